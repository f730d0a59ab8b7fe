/*
 * Edits and stores the GPS travel log login, password and customer id kept in AppConfigUTL.
 * disassemble prefills three text fields from the config and adds an OK button; save reads the
 * same fields back, checks the credentials through GpsTravelLogBLL and only then writes all three
 * values to the config.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class GpsTravelLogLoginBLL extends AFormListBLL {

	@Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
	    return disassemble(null, controlModel);
    }

	@Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		String login = (String)screenModel.getFieldFromId(R.id.field_gps_travel_log_login).getValue();
		String password = (String)screenModel.getFieldFromId(R.id.field_gps_travel_log_password).getValue();
		String customerString = (String)screenModel.getFieldFromId(R.id.field_gps_travel_log_customer_id).getValue();
		// A blank customer field maps to 0, the same value disassemble shows as empty; non-numeric
		// text makes Long.valueOf throw NumberFormatException before anything is stored.
		long customerId = StringUTL.isBlank(customerString)? 0 : Long.valueOf(customerString);

		// Runs before any config write, so if it throws, the stored login, password and customer
		// id stay as they were.
		GpsTravelLogBLL.checkCredentials(login, password, customerId);
		
		AppConfigUTL config = AppConfigUTL.getInstance(); 
		config.setGpsTravelLogLogin(login);
		config.setGpsTravelLogPassword(password);
		config.setGpsTravelLogCustomerId(customerId);    
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());		
		
		EditStringFieldModel login = new EditStringFieldModel(AppConfigUTL.getInstance().getGpsTravelLogLogin());
	    // Only the login field gets a blank check; password and customer id may be left empty.
	    login.addValidator(new BlankValidator());
		rootModel.addField(R.id.field_gps_travel_log_login, login);
		EditStringFieldModel password = new EditStringFieldModel(AppConfigUTL.getInstance().getGpsTravelLogPassword()); 
		rootModel.addField(R.id.field_gps_travel_log_password, password);
		long customerId = AppConfigUTL.getInstance().getGpsTravelLogCustomerId();
		// Customer id 0 shows as an empty field, e.g. 0 gives "" and 1234 gives "1234", matching
		// how save parses it back.
		EditStringFieldModel customer = new EditStringFieldModel(customerId == 0? "" : "" + customerId);
		rootModel.addField(R.id.field_gps_travel_log_customer_id, customer);

		ButtonFieldModel confirmButton = new ButtonFieldModel();
		confirmButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
	    rootModel.addField(R.id.field_btn_save, confirmButton);
	    return rootModel;
    }

	@Override
    public boolean isAsynchronousSaving() {
	    return false;
    }

}
