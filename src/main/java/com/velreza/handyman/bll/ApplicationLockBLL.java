/*
 * Builds a fixed lock screen with no data behind it: a navigation bar without a back button, a
 * hidden toolbar, a description label and an OK button. getFormScreenModel passes a null value
 * object to disassemble, and save does nothing.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.interfaces.IVO;

public class ApplicationLockBLL extends AFormListBLL
{
	public ApplicationLockBLL()
	{
	}


	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
	{
		return disassemble(null, controlModel);
	}


	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException
	{
	}


	@Override
	public boolean isAsynchronousSaving()
	{
		// Saving runs synchronously, and save itself has no body.
		return false;
	}


	/**
	 * vo is not read, so the screen is the same on every call, and the description label is added
	 * with no text set.
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
	{
		FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

		NavigationBarModel navigationBarModel = new NavigationBarModel();
		navigationBarModel.setBackButtonVisible(false);
		navigationBarModel.setChanged(true);
		rootModel.setNavigationBarModel(navigationBarModel);
		ToolbarModel toolbar = new ToolbarModel();
		toolbar.setVisibility(EVisibility.GONE);
		rootModel.setToolBarModel(toolbar);

		LabelFieldModel<String> lockDescription = new LabelFieldModel<String>();
		rootModel.addField(R.id.lock_description_text_view, lockDescription);

		ButtonFieldModel okButton = new ButtonFieldModel<String>();
		okButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
		rootModel.addField(R.id.bottomOkButton, okButton);

		return rootModel;
	}
}
