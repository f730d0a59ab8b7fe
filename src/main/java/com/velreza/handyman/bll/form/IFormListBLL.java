/*
 * Declares the operations a form's logic object offers to its screen. These cover building the
 * FormScreenModel from a FormControlModel, validating for an action, and saving with its pre-save
 * step, confirmation and message. They also include hooks for refresh, subscreens, keys, gestures
 * and back navigation. Nearly every method receives the same pair of screen and control models.
 */
package com.velreza.handyman.bll.form;

import android.view.KeyEvent;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;

public interface IFormListBLL {
	/**
	 * @return object to manage the data on the form screen
	 */
	FormScreenModel getFormScreenModel(final FormControlModel formControlModel) throws HandymanException;
	
	/**
	 * Validates the form for the given action.
	 * 
	 * @return Boolean value indicating if the validation was successful or not.
	 */
	boolean validate(FormScreenModel formScreenModel, Integer actionId, final FormControlModel formControlModel) throws HandymanException;

	boolean validateActionDone(FormScreenModel formScreenModel, Integer actionId, final FormControlModel formControlModel);
	
	/**
	 * Saves the form data.
	 */
	void save(final FormScreenModel formScreenModel, final FormControlModel formControlModel) throws HandymanException;
	
	/**
	 * Get the message that is shown after saving.
	 * 
	 * @return message to display
	 */
	String getSaveMessage(final FormScreenModel formScreenModel, final FormControlModel formControlModel);
	
	void beforeOpenSubscreen(FormScreenModel formScreenModel, FormControlModel formControlModel, int rowId);
	
	void updateModel(FormScreenModel formScreenModel, FormControlModel formControlModel);
	
	void preSave(FormScreenModel formScreenModel, FormControlModel formControlModel);
	
	/**
	 * Takes the save type plus an explicitly supplied SaveConfirmation and returns one, which
	 * carries an id, message, title, button style and a status of OK or CANCELLED.
	 */
	SaveConfirmation getSaveConfirmation(FormScreenModel formScreenModel, FormControlModel formControlModel, FormFragment.SaveType saveType, SaveConfirmation explicitSaveConfirmation) throws HandymanException;
	
	int showHideSoftKeyboard(FormScreenModel formScreenModel, final FormControlModel formControlModel);
	
	/**
	 * Unlike most methods here, this one takes the control model first and the screen model
	 * second, and it returns a long.
	 */
	long getOrderForRealStartDateDialog(FormControlModel formControlModel, FormScreenModel formScreenModel);
	
	boolean closeWhenSynchronousException();
	
	void refresh(FormScreenModel formScreenModel, final FormControlModel formControlModel);
	
	boolean isAsynchronousInitialization();
	
	boolean isAsynchronousSaving();
	
	String getFieldChangedUpdatedMessage(FormScreenModel formScreenModel, FormControlModel formControlModel, int id);
	
	boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel);
	
	boolean isGesturesAllowed();
	
	boolean onKeyUp(int keyCode, KeyEvent event, final FormScreenModel formScreenModel, final FormControlModel formControlModel);
}
