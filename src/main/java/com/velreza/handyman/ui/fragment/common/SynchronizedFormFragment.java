/*
 * Form fragment whose save stores the form and immediately refreshes it in the same call, showing
 * any failure in an error dialog.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class SynchronizedFormFragment extends FormFragment {
	@Override
	protected void save(Object... params) {
		try {
			// Save gets a new FormControlModel built from controlModel, and refresh gets
			// controlModel itself. If save throws, refresh is skipped.
			formBLL.save(formScreenModel, new FormControlModel(controlModel));
			formBLL.refresh(formScreenModel, controlModel);
		} catch (HandymanException e) {
			showErrorDialog(e);
		}catch (RuntimeException e){
			showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
		}
	}

}
