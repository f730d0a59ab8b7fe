/*
 * A form fragment for the installation wizard that adds picture handling on top of the base form.
 * Taking a picture (request 17) stores the new file path and then opens it in the image fragment
 * (request 48), and the image fragment returns either a deletion or a picked image. Each change is
 * written into controlModel through AInstallationFormListBLL, which also refreshes the picture
 * button before the views are redrawn. After the base validation, updateAndValidate reads the form
 * status and starts the matching picture action.
 */
package com.velreza.handyman.ui.fragment.common;

import java.io.Serializable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.AInstallationFormListBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;

public class InstallationWizardFormFragment extends FormFragment {

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle resultExtras) {
		// Results for requests 17 and 48 are handled only here, and every other result goes to the
		// base handler.
		if (requestCode != 17 && requestCode != 48) {
			super.handleResults(requestCode, resultCode, resultExtras);
		}
		if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				String image = resultExtras.getString("com.velreza.handyman.PICTURE_FILE_PATH");
				// After a picture is taken, the path is stored and the image fragment is opened at
				// once, so the new picture can be edited.
				updateViews(formScreenModel);
				updatePictureFile(image);
				executeAction(new ActionModel(858));
			}
		} else if (requestCode == 48) {
			if (resultCode == Activity.RESULT_OK && resultExtras != null) {
				// When the image fragment reports a deletion, the stored path is cleared with
				// null.
				if (resultExtras.getBoolean("com.velreza.handyman.DELETED_EXTRA", false)) {
					updatePictureFile(null);
				} else {
					Serializable serializable = resultExtras.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
					ItemPickerModel pickerModel = (ItemPickerModel) serializable;
					String image = pickerModel.getPickedContent();
					updatePictureFile(image);
				}
			}
		}
	}

	private void updatePictureFile(String newPicturePath) {
		// Every picture change also sets the FORM_CHANGED parameter before the path is stored.
		controlModel.addParameter("com.velreza.handyman.FORM_CHANGED", true);
		AInstallationFormListBLL.setPicturePath(controlModel, newPicturePath);
		((AInstallationFormListBLL) formBLL).updatePictureButton(formScreenModel, controlModel);
		updateViews(formScreenModel);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		if (toolBar != null) {
			// The tool bar can be null, so the back button is bound to action 818 only when it
			// exists.
			toolBar.setOnClickListener(R.id.activity_tool_bar_back_button, clickListenerProvider.getClickListener(new ActionModel(818)));
		}
	}

	@Override
	protected void updateAndValidate(int fieldId) {
		super.updateAndValidate(fieldId);
		// The status is read after the base update, so it reflects the field that was just
		// changed. Only OPEN_PICTURE and TAKE_PICTURE start an action.
		AInstallationFormListBLL.Status status = (AInstallationFormListBLL.Status) controlModel.getParameter("com.velreza.handyman.FORM_STATUS");
		switch (status) {
		case OPEN_PICTURE:
			executeAction(new ActionModel(858));
			break;
		case TAKE_PICTURE:
			executeAction(new ActionModel(810));
			break;
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new InstallationWizardClickListenerProvider(this);
	}

	protected class InstallationWizardClickListenerProvider extends FormClickListenerProvider {

		public InstallationWizardClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			View.OnClickListener listener = null;
			switch (action.getId()) {
			case 810:
				listener = new View.OnClickListener() {
					public void onClick(View v) {
						LoggerUTL.i(getClass(), "Init taking picture from service task item");
						Intent newIntent = new Intent(getGenericActivity(), TakePictureActivity.class);
						// The result comes back to handleResults under request 17.
						startActivityForResult(newIntent, 17);
					}
				};
				break;
			case 858:
				listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.IMAGE, 48) {
					@Override
					protected Bundle getAttributes() {
						// Opens the current picture in EDIT mode, and its result returns under
						// request 48.
						return AInstallationFormListBLL.getEditPictureExtras(formScreenModel, controlModel, ImageFragment.ImageEditMode.EDIT);
					}
				};
				break;
			default:
				listener = super.getClickListener(action);
			}
			return listener;
		}
	}

}
