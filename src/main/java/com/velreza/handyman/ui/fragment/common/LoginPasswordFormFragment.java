/*
 * A deprecated form fragment that passes a synchronous save on to the base handling only when the
 * status is OK. Any other status is ignored here.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;

@Deprecated
public class LoginPasswordFormFragment extends FormFragment {

	@Override
	protected void onSynchronousSave(SaveStatus saveStatus, FormControlModel controlModel) {
		if (SaveStatus.Status.OK.equals(saveStatus.getStatus())) {
			super.onSynchronousSave(saveStatus, controlModel);
		}
	}

}
