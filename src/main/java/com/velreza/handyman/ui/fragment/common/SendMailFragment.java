/*
 * Mail form whose send field, on click, sends the form content through SendMailBLL on a background
 * task, then shows a short toast and finishes with RESULT_OK, or shows the error and stays open.
 * initView binds the send field to action 809, which the nested provider maps to
 * sendMailAndFinish. Results for request 66 are dropped; all others go to the superclass.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SendMailBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;

public class SendMailFragment extends FormFragment {

	private ButtonFieldView sendButton;

	@Override
	protected void initView(View view) {
		super.initView(view);
		sendButton = (ButtonFieldView)findViewById(R.id.SEND_MAIL_SEND);
		if (sendButton != null) {
			// The form's send field, which SendMailBLL enables only with To and Subject filled.
			// Action 809 matches the case handled by SendMailClickListenerProvider.
			sendButton.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(809)));
		}
	}

	@Override
	public void handleResults(int fragmentType, int resultCode, Bundle resultData) {
		// Results for request 66 never reach the superclass handling.
		if (fragmentType != 66) {
			super.handleResults(fragmentType, resultCode, resultData);
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new SendMailClickListenerProvider(this);
	}

	protected class SendMailClickListenerProvider extends FormClickListenerProvider {
		public SendMailClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener onClickListener = null;
			switch (actionModel.getId()) {
			case 809:
				onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sendMailAndFinish();
					}
				};
				break;
			default:
				onClickListener = super.getClickListener(actionModel);
				break;
			}
			return onClickListener;
		}
	}

	private void sendMailAndFinish() {
		ProgressDialog progressDialog = new ProgressDialog(getActivity(), true);
		// The dialog is indeterminate; the single progress call below reports 0 of 100 only to set
		// the title and message.
		progressDialog.setIndeterminate();

		new ProgressAsyncTask<Void, HandymanException>(progressDialog) {

			@Override
			protected HandymanException doInBackground(Void... item) {
				getProgressMonitor().onProgressChanged(getString(R.string.background_sendingemail),
						getString(R.string.pleasewait),	0L, 100L);
				HandymanException exception = null;
				try {
					((SendMailBLL)formBLL).sendMail(formScreenModel, controlModel);
				} catch (HandymanException ex) {
					exception = ex;
					// Business failures are logged at info level and returned; wrapped runtime
					// failures are returned without logging.
					LoggerUTL.i(getClass(), exception.toString());
				} catch (RuntimeException ex) {
					exception = new HandymanException(ex, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
				}
				return exception;
			}

			@Override
			protected void onPostExecute(HandymanException result) {
				// The superclass step runs even if the fragment has been detached; only the toast,
				// finish and error dialog depend on isAdded.
				super.onPostExecute(result);
				if (SendMailFragment.this.isAdded()) {
					if (result == null) {
						Toast.makeText(getGenericActivity(), getString(R.string.mailsent), Toast.LENGTH_SHORT).show();
						// The fragment's own arguments are returned as the result data.
						SendMailFragment.this.finish(Activity.RESULT_OK, getArguments());
					} else {
						showErrorDialog(result);
					}
				}
			}
		}.executeTask();
	}
}
