/*
 * Lets the user reject an order, dismiss an event or reject a quote from one form, choosing the
 * path by asking RejectBLL which mode the form's control model is in. The toolbar action model and
 * the click provider share action id 853, and that click is where the choice happens. An order
 * rejection is followed by a sync for the order's id. An event dismissal finishes the screen at
 * once. A quote rejection first builds the quote's PDF report off the UI thread and only then
 * updates the form model and finishes.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.RejectBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteReportFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;

import java.io.File;

public class RejectFragment extends FormFragment {

	/**
	 * Handles action 853 itself and hands every other action id to the form's default listeners.
	 */
	protected class RejectClickListenerProvider extends FormFragment.FormClickListenerProvider {

		public RejectClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel actionModel) {
			switch (actionModel.getId()) {
			case 853:
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// formBLL must be a RejectBLL here, or each cast throws
						// ClassCastException. Order mode is tested before event mode, and anything
						// that is neither falls through to the quote path.
						if (((RejectBLL) formBLL).isOrderMode(controlModel)) {
							((RejectBLL)formBLL).rejectOrder(formScreenModel, controlModel);
							// The primary id is passed twice, once narrowed to int by the cast, so
							// only its low 32 bits reach that argument for ids beyond int range.
							SyncUtilities.startSync(RejectFragment.this, FragmentLocation.DIALOG_CONTENT, getString(R.string.sync_progress_dialog_message),
									ESyncTypeUTL.Normal, "", controlModel.getPrimaryId(), (int)controlModel.getPrimaryId());
						} else if (((RejectBLL)formBLL).isEventMode(controlModel)) {
							((RejectBLL)formBLL).dismissEvent(formScreenModel, controlModel, getGenericActivity());
							setResultAndFinish();
						} else {
							rejectQuote();
						}
					}
				};
			default:
				return super.getClickListener(actionModel);
			}
		}
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		// For request 21 the caller gets RESULT_OK with the original arguments plus ORDER_ID set
		// to this form's primary id. Every other request code goes to the form's default handling.
		if (requestCode == 21) {
			Bundle attr = getArguments();
			attr.putLong("ORDER_ID", controlModel.getPrimaryId());
			finish(Activity.RESULT_OK, attr);
		} else {
			super.handleResults(requestCode, resultCode, data);
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new RejectClickListenerProvider(this);
	}

	@Override
	protected void saveForm() throws HandymanException {
		// The form is saved first, and the sync starts only if super.saveForm returns without
		// throwing.
		super.saveForm();
		SyncUtilities.startSync(RejectFragment.this, FragmentLocation.DIALOG_CONTENT, getString(R.string.sync_progress_dialog_message),
				ESyncTypeUTL.Normal, "", controlModel.getPrimaryId(), (int)controlModel.getPrimaryId());
	}

	private void rejectQuote() {
		// Exceptions are returned from the background step instead of thrown, so onPostExecute can
		// choose between finishing and showing the error. A RuntimeException is wrapped as
		// UNKNOWN_ERROR so a single type crosses threads.
		new ProgressAsyncTask<Void, HandymanException>(new ProgressDialog(getGenericActivity())) {
			@Override
			protected HandymanException doInBackground(Void... params) {
				// Progress is reported at 0 of 100 before the report is built and at 100 of 100
				// after the quote is updated. The report generator gets the same monitor, so it
				// can report the steps in between.
				getProgressMonitor().onProgressChanged(getString(R.string.quote_report_creation), getString(R.string.prepare_quote_report_data), 0, 100);
				long quoteId = controlModel.getPrimaryId();
				try {
					File quoteReport = QuoteReportFragment.generateQuotePdfReport(quoteId, false, true, getProgressMonitor());
					((RejectBLL)formBLL).updateQuoteForReject(quoteId, quoteReport);
					getProgressMonitor().onProgressChanged(getString(R.string.quote_report_creation), getString(R.string.prepare_quote_report_data), 100, 100);
					return null;
				} catch (HandymanException e) {
					return e;
				} catch (RuntimeException e) {
					return new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_ERROR);
				}
			}

			@Override
			protected void onPostExecute(HandymanException result) {
				super.onPostExecute(result);
				// The form model is changed only after the report and the quote update have both
				// succeeded, and that change runs on the UI thread. On failure the screen stays
				// open with an error dialog.
				if (result == null) {
					((RejectBLL)formBLL).rejectQuote(formScreenModel, controlModel);
					setResultAndFinish();
				} else {
					showErrorDialog(result);
				}
			}
		}.executeTask();
	}

	@Override
	protected ActionModel getToolbarAddListenerModel() {
		return new ActionModel(853);
	}
}
