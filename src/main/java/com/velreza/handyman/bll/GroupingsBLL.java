/*
 * Builds the groupings form for an order or quote from a PickerModelGroupings passed in the
 * control model parameters. disassemble sets the navigation bar title and back label, lets
 * GroupingsUTL create the grouping controls, and adds a toolbar whose default-value button shows
 * only when GroupingsUTL allows it. save does nothing, and getSalaryCodeId reads the hours-cost
 * salary code from the same parameter model.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.interfaces.IVO;

public class GroupingsBLL extends AFormListBLL {

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		// This parameter must be set: its back label, visibility and salary code are read from it
		// without a null check.
		PickerModelGroupings groupingsModel = (PickerModelGroupings) controlModel.getParameter("com.velreza.handyman.RESULT_PICKER_MODEL");
	    // The layout id is fixed here rather than taken from the control model.
	    FormScreenModel rootModel = new FormScreenModel(2130903206);
	    NavigationBarModel navigationBarModel = null;
        // Reuses a navigation bar already on the model, otherwise creates and attaches a new one.
        if (rootModel.getNavigationBarModel() == null) {
            navigationBarModel = new NavigationBarModel();
            rootModel.setNavigationBarModel(navigationBarModel);
        } else navigationBarModel = rootModel.getNavigationBarModel();
		long orderId = 0;
		long quoteId = 0;    	
    	// In quote mode the primary id is the quote id and the order id stays 0, otherwise the
    	// reverse; GroupingsUTL uses this pair for the header and for the default-button check.
    	if (isQuoteMode(controlModel))
    		quoteId = controlModel.getPrimaryId();
    	else orderId = controlModel.getPrimaryId();
    	navigationBarModel.setTitle(GroupingsUTL.getKBHeader(orderId, quoteId));
    	navigationBarModel.setLeftButtonText(groupingsModel.getBackButtonLabel());
        navigationBarModel.setChanged(true);
        
    	GroupingsUTL.initGroupingControls(rootModel, controlModel, groupingsModel, GroupingsUTL.getGroupingsVisibility(groupingsModel), false);
        // Passes false only in VIEW mode and true in every other mode.
        addDefaultSubscreenToolbarModel(rootModel, controlModel.getMode() == FormControlModel.Mode.VIEW? false : true);
        ToolbarModel tm = rootModel.getToolBarModel();
	    // The toolbar may be null, so the default-value button is added only when one exists.
	    if (tm != null) tm.addButton(R.id.action_default, GroupingsUTL.isShowDefaultValueButton(controlModel, orderId, quoteId)? EVisibility.VISIBLE : EVisibility.GONE);
        return rootModel;
    }

	@Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
	    return disassemble(null, controlModel);
    }

	@Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
    }

	@Override
	public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
		return controlModel.getPrimaryId();
	}

	@Override
	protected long getSalaryCodeId(FormScreenModel screenModel,
			FormControlModel controlModel) {
		PickerModelGroupings groupingsModel = (PickerModelGroupings) controlModel.getParameter("com.velreza.handyman.RESULT_PICKER_MODEL");
		return groupingsModel.getHoursCostRegistrationSC();
	}


}
