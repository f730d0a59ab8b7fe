/*
 * A form fragment for editing a service task with picture support. Taking a picture (request 17)
 * stores the path and opens the image fragment (request 48), which returns either a deletion or a
 * picked image. The path is written through AInstallationFormListBLL, but the picture button and
 * edit extras come from OrderEditServiceTaskBLL. After the base validation, updateAndValidate maps
 * the form status to actions that take a picture, open it, or show an instruction image decoded
 * from the control model.
 */
package com.velreza.handyman.ui.fragment.common;

import java.io.Serializable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.AInstallationFormListBLL;
import com.velreza.handyman.bll.OrderEditServiceTaskBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;
import com.velreza.handyman.utl.BundleUTL;

public class OrderEditServiceTaskFragment extends FormFragment {

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle resultExtras) {
		// Request codes 17, 48 and 55 bypass the base handler, and only 17 and 48 are handled
		// below.
		if(requestCode != 17 && requestCode != 48 && requestCode != 55) {
			super.handleResults(requestCode, resultCode, resultExtras);
		}
		if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				// After a picture is taken, the views are refreshed, the path is stored, and the
				// picture is opened for editing.
				String image = resultExtras.getString("com.velreza.handyman.PICTURE_FILE_PATH");
				updateViews(formScreenModel);
				updatePictureFile(image);
				executeAction(new ActionModel(858));
			}
		} else if (requestCode == 48){
			if (resultCode == Activity.RESULT_OK && resultExtras != null) {
				// A deletion clears the path, and otherwise the picked content becomes the new
				// path.
				if(resultExtras.getBoolean("com.velreza.handyman.DELETED_EXTRA", false)) {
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

	/**
	 * The button refresh casts formBLL to OrderEditServiceTaskBLL, so this form must be backed by
	 * that class.
	 */
	private void updatePictureFile(String newPicturePath) {
		controlModel.addParameter("com.velreza.handyman.FORM_CHANGED", true);
		AInstallationFormListBLL.setPicturePath(controlModel, newPicturePath);
		((OrderEditServiceTaskBLL) formBLL).updatePictureButton(formScreenModel, controlModel);
		updateViews(formScreenModel);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		// The back button is bound to action 818 only when a tool bar exists.
		if(toolBar != null) {
			toolBar.setOnClickListener(R.id.activity_tool_bar_back_button, clickListenerProvider.getClickListener(new ActionModel(818)));
		}
	}
	
	@Override
	protected void updateAndValidate(int fieldId) {
		super.updateAndValidate(fieldId);
		OrderEditServiceTaskBLL.Status status = (OrderEditServiceTaskBLL.Status) controlModel.getParameter("com.velreza.handyman.FORM_STATUS");
		// A missing status, or any status not listed below, leaves the form as it is.
		if(status != null) {
			switch (status) {
			case OPEN_PICTURE:
				executeAction(new ActionModel(858));
				break;
			case OPEN_INSTRUCTION_IMAGE:
				executeAction(new ActionModel(857));
				break;
			case TAKE_PICTURE:
				executeAction(new ActionModel(810));
				break;
			}
		}
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new EditServiceTaskClickListenerProvider(this);
	}
	
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
	}

	protected class EditServiceTaskClickListenerProvider extends FormClickListenerProvider {

		public EditServiceTaskClickListenerProvider(GenericFragment fragment) {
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
						startActivityForResult(newIntent, 17);
					}
				};
				break;
			case 858:
				listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.IMAGE, 48) {
					@Override
					protected Bundle getAttributes() {
						// The edit extras come from OrderEditServiceTaskBLL, and the result
						// returns under request 48.
						return OrderEditServiceTaskBLL.getEditPictureExtras(formScreenModel, controlModel);
					}
				};
				break;
			case 857:
				listener = new View.OnClickListener() {
					public void onClick(View v) {
						// The instruction picture is stored as a serialized Bundle string and is
						// decoded on each click before being passed to the image fragment with
						// request 55.
						Bundle serializedBundle = BundleUTL.deserializeBundle((String) controlModel.getParameter("com.velreza.handyman.INSTRUCTION_PICTURE"));
						startFragmentForResult(FragmentType.IMAGE, serializedBundle, 55);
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
