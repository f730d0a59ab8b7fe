/*
 * Shows a contact, passed in the control model under the key "com.velreza.handyman.CONTACT", as a
 * form of string fields and writes edited values back into that same object. disassemble builds
 * the fields with their visibility and enabled state, and save calls assemble only in EDIT mode,
 * which mutates the existing ContactVO and returns it rather than creating a new one. Role and
 * comment apply only to OrderContactVO and are never editable on this screen.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.OrderContactVO;
import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Business logic for viewing and editing a contact
 */
public class EditContactBLL extends AFormListBLL {

	
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		// The data argument is unused, since disassemble takes the contact from the control model.
		return disassemble(null,controlModel);
	}
	
	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // In any other mode save does nothing and the contact is left unchanged.
        if (FormControlModel.Mode.EDIT.equals(controlModel.getMode())) {
            assemble(screenModel,controlModel);
        }
	}
	
	
	/**
	 * Assemble data from to the view model to the data model and return the result
	 * @param screenmodel
	 * @param controlModel
	 * @return
	 */
	public IVO assemble(FormScreenModel screenmodel, FormControlModel controlModel) throws HandymanException {
	
		// Field ids read here must match those added in disassemble, or the lookups and casts
		// below fail.
		ContactVO contact = (ContactVO)controlModel.getParameter("com.velreza.handyman.CONTACT");
		
		contact.setName(((EditStringFieldModel) screenmodel.getFieldFromId(2131493256)).getValue());
		contact.setTelephone(((EditStringFieldModel) screenmodel.getFieldFromId(R.id.editorderdetailStringField_telephone)).getValue());
		contact.setMobile(((EditStringFieldModel) screenmodel.getFieldFromId(R.id.editorderdetailStringField_mobile)).getValue());
		contact.setEmail(((EditStringFieldModel) screenmodel.getFieldFromId(R.id.editorderdetailStringField_email)).getValue());

		// Role and comment are written back only for order contacts; for a plain ContactVO those
		// fields are ignored.
		if (contact instanceof OrderContactVO) {
			OrderContactVO orderContact = (OrderContactVO)contact;
			orderContact.setRole(((EditStringFieldModel) screenmodel.getFieldFromId(R.id.editorderdetailStringField_role)).getValue());
			orderContact.setComment(((EditStringFieldModel) screenmodel.getFieldFromId(R.id.editorderdetailStringField_comment)).getValue());
		}
		
		return contact;
	}
	
	/**
	 * Disassemble data from the data model to the view model and returns the result
	 * @param data
	 * @param controlModel
	 * @return
	 */
	public FormScreenModel disassemble(IVO data, FormControlModel controlModel) throws HandymanException {
	
		ContactVO contact = (ContactVO)controlModel.getParameter("com.velreza.handyman.CONTACT");
		
		// Controls both the four main fields and the edit toolbar button.
		boolean enabled =  controlModel.getMode().equals(FormControlModel.Mode.EDIT); 
		// Role and comment are never editable here
		boolean editable = false;
		
		
		FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
		
		EditStringFieldModel model;
		
		// Add model for name
		model = new EditStringFieldModel();
		// In view mode a blank name is hidden, not shown as empty.
		setValue(model,contact.getName(),enabled);
		rootModel.addField(2131493256,model);
		rootModel.addToGroup(0,2131493256);
		
		
		// Role model
		model = new EditStringFieldModel();
		// For a plain ContactVO the role is null and non-editable, so setValue hides the field.
		setValue(model,getRole(contact),editable);
		rootModel.addField(R.id.editorderdetailStringField_role,model);
		rootModel.addToGroup(0, R.id.editorderdetailStringField_role);


		// Telephone model
		EditStringFieldModel telephone = new EditStringFieldModel();
		setValue(telephone,contact.getTelephone(),enabled);
		rootModel.addField(R.id.editorderdetailStringField_telephone,telephone);
		rootModel.addToGroup(0,R.id.editorderdetailStringField_telephone);

		
		// Mobile model
		model = new EditStringFieldModel();
		setValue(model,contact.getMobile(),enabled);
		rootModel.addField(R.id.editorderdetailStringField_mobile,model);
		rootModel.addToGroup(0, R.id.editorderdetailStringField_mobile);

		// Email model
		model = new EditStringFieldModel();
		setValue(model,contact.getEmail(),enabled);
		rootModel.addField(R.id.editorderdetailStringField_email,model);
		rootModel.addToGroup(0, R.id.editorderdetailStringField_email);

		
		// Comment model
		model = new EditStringFieldModel();
		setValue(model,getComment(contact),editable);
		rootModel.addField(R.id.editorderdetailStringField_comment,model);
		rootModel.addToGroup(0, R.id.editorderdetailStringField_comment);

		
		
		
		

		
		           
		// Add design toolbar
		ToolbarModel toolbarModel = new ToolbarModel();
		toolbarModel.addButton(R.id.toolbar_function_button_help, EVisibility.VISIBLE);
		// The help button is always visible, while the edit button appears only in EDIT mode.
		toolbarModel.addButton(R.id.button_order_documents_edit, enabled?EVisibility.VISIBLE:EVisibility.GONE);
		rootModel.setToolBarModel(toolbarModel);
		
	
		return rootModel;
	
	}
    
    /**
     * A field is visible when it is editable or holds text: enabled false with "" gives GONE,
     * enabled false with "555" gives a visible read-only field, and enabled true with "" gives a
     * visible editable field.
     */
    private void setValue(EditStringFieldModel model,String value, boolean enabled) {   	
    	boolean visible = (enabled || !StringUTL.isBlank(value)); 

    	model.setEnabled(enabled);
    	model.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
    	model.setValue(value);
    }
    
    private String getRole(ContactVO contact) {
    	// Returns null for any contact that is not an OrderContactVO.
    	return (contact instanceof OrderContactVO) ? ((OrderContactVO)contact).getRole() : null;
    }

    private String getComment(ContactVO contact) {
    	return (contact instanceof OrderContactVO) ? ((OrderContactVO)contact).getComment() : null;
    }
    
    
    

}
