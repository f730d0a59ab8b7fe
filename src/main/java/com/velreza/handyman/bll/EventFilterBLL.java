/*
 * Builds a two-toggle filter form from the app config flags for showing resolved and dismissed
 * events, and writes the toggles back to those flags on save. disassemble reads the current flags
 * into the form, save reads the toggle values back by the same field ids, and saveOnBack returns
 * true.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.interfaces.IVO;

public class EventFilterBLL extends AFormListBLL {

	@Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
	    // No value object backs this form; all of its state is read from and written to
	    // AppConfigUTL.
	    return disassemble(null, controlModel);
    }

	@Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		// The casts rely on disassemble having registered ToggleFieldModel instances under these
		// same field ids.
		AppConfigUTL.getInstance().setShowDoneEvents(((ToggleFieldModel)screenModel.getFieldFromId(R.id.field_show_resolved)).getValue());
		AppConfigUTL.getInstance().setShowDismissedEvents(((ToggleFieldModel)screenModel.getFieldFromId(R.id.field_show_dismissed)).getValue());
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
		ToggleFieldModel doneModel=new ToggleFieldModel(AppConfigUTL.getInstance().isShowDoneEvents());
		rootModel.addField(R.id.field_show_resolved, doneModel);
		ToggleFieldModel dismissedModel=new ToggleFieldModel(AppConfigUTL.getInstance().isShowDismissedEvents());
		rootModel.addField(R.id.field_show_dismissed, dismissedModel);
	    return rootModel;
    }

	@Override
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
		return true;
	}

	@Override
    public boolean isAsynchronousInitialization() {
		return false;
    }
}
