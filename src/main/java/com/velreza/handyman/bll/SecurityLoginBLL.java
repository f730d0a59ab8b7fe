/*
 * Builds the login screen model (an empty password field, an OK button, no back button and a
 * hidden toolbar) and handles its save step. Saving first calls
 * SecurityUTL.applicationMovedToForeground, then clears password protection when a removal request
 * is pending, and reapplies the database password when database encryption is on.
 * getFormScreenModel hands no value object to disassemble, because the screen shows no stored
 * data.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class SecurityLoginBLL extends AFormListBLL
{
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException
	{
		// disassemble never reads vo, so passing null is fine here.
		return disassemble(null, formControlModel);
	}

	@Override
	public void save(FormScreenModel model, FormControlModel formControlModel) throws HandymanException
	{
		// Runs on every save, before either configuration flag is checked.
		SecurityUTL.applicationMovedToForeground();
		AppConfigUTL config = AppConfigUTL.getInstance();
		if (config.isRemovePasswordProtection())
		{
			// Both flags are cleared together, so a pending removal request is used up once and
			// protection stays off afterwards.
			config.setRemovePasswordProtection(false);
			config.setPasswordProtection(false);
		}
		if (config.isDatabaseEncryption())
		{
			try
			{
				// Any RuntimeException from applying the password becomes a HandymanException of
				// the database encryption type, and the original exception is not attached.
				DatabaseHelper.applyPassword();
			} catch (RuntimeException e)
			{
				throw new HandymanException(HandymanExceptionTypeUTL.DATABASE_ENCRYPTION_ERROR);
			}
		}
	}

	/**
	 * Disassemble Wrapped Model to FormScreen Model
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException
	{
		FormScreenModel model = new FormScreenModel(formControlModel.getRootLayoutId());

		NavigationBarModel navigationBar = new NavigationBarModel();
		navigationBar.setBackButtonVisible(false);

		navigationBar.setChanged(true);
		model.setNavigationBarModel(navigationBar);

		ToolbarModel toolbarModel = new ToolbarModel();
		toolbarModel.setVisibility(EVisibility.GONE);
		model.setToolBarModel(toolbarModel);

		EditStringFieldModel password = new EditStringFieldModel();
		// The password field starts empty and gets no validator here.
		model.addField(R.id.PASSWORD, password);

		ButtonFieldModel ok = new ButtonFieldModel<String>();
		ok.setBehaviour(ButtonFieldModel.Behaviour.OK);
		model.addField(R.id.SECURITY_LOGIN, ok);

		return model;
	}

	@Override
	public boolean isAsynchronousSaving()
	{
		return false;
	}
}
