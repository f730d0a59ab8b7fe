/*
 * Settings form that saves itself when the user backs out. saveOnBackButton sets finished and
 * posts finish. onPause then saves through onSavePressed when the root layout is showing, while
 * setResultAndFinish does nothing once finished is set. A FORCE_FINISH flag in a returned result
 * triggers forceFinish, which marks this fragment's own arguments and goes back.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.os.Bundle;
import android.os.Handler;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;

public class SettingsFormFragment extends FormFragment {

	/**
	 * This is volatile so the flag set during back handling is visible to the later pause and
	 * finish calls.
	 */
	protected volatile boolean finished;

	@Override
	public void onPause() {
		super.onPause();
		// Only the root layout saves on pause. A missing toolbar model is created first so that
		// onSavePressed has one to work with.
		if (finished && formScreenModel.getLayoutId() == controlModel.getRootLayoutId()) {
			if (formScreenModel.getToolBarModel() == null) {
				formScreenModel.setToolBarModel(new ToolbarModel());
			}
			onSavePressed(SaveType.FORM);
		}
	}

	@Override
	protected void saveOnBackButton() {
		finished = true;
		// finish is posted so that it runs after the current back handling returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	protected void setResultAndFinish(FormControlModel dataModel) {
		if (!finished) {
			super.setResultAndFinish(dataModel);
		}
	}
	
	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);
		// A missing key reads as false, so ordinary results do not force a finish.
		if (data != null && data.getBoolean("com.velreza.handyman.FORCE_FINISH", false)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					forceFinish();
				}
			});
		}
	}
	
	@Override
	public void forceFinish() {
		LoggerUTL.d(getClass(), "Force finish");
		getArguments().putBoolean("com.velreza.handyman.FORCE_FINISH", true);
		onBackPressed();
	}
}
