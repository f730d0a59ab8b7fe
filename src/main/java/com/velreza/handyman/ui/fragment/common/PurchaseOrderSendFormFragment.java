/*
 * Saves a purchase-order send form on a background task, then decides from the send-to and
 * sending-method pickers whether to show the order as an HTML page, hand it to email, ask for a
 * confirmation, or close with a result. On the final save of the root layout, saveWizard runs the
 * save off the UI thread, and onPostExecute routes to showPhoneReport, sendEmailOrder, a
 * confirmation dialog (request 100) or finishSending. handleResults takes the answers of those
 * screens and ends in finishSending. The business object is the inherited formBLL cast to
 * PurchaseOrderSendBLL.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.PurchaseOrderSendBLL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.progress.ActivityResult;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderSendFormFragment extends FormFragment {
	
	@Override
	protected void saveWizard(int id, boolean finalSave, final Bundle params) throws HandymanException {
		if (finalSave) {
			// Only the wizard's root layout takes the background-save path; any other page uses
			// the superclass save.
			if (getRootLayoutId() == getLayoutId()) {
				
				new ProgressAsyncTask<Bundle, ActivityResult>(
						new ProgressDialog(getGenericActivity())) {

					@Override
					protected ActivityResult doInBackground(
							Bundle... item) {
						// The monitor is attached before saving so that the save can report
						// progress into the dialog created above.
						getPurchaseOrderSendBLL().setProgressMonitor(getProgressMonitor());
						HandymanException exception = null;
						try {
							// This resolves to the private one-argument overload below, not back
							// to this method.
							saveWizard(item[0]);
						} catch (HandymanException ex) {
							exception = ex;
						} catch (RuntimeException ex) {
							// Runtime failures are wrapped so that the result carries either null
							// or a HandymanException.
							exception = new HandymanException(ex, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
						}
						return new ActivityResult(exception);
					}

					@Override
					protected void onPostExecute(ActivityResult result) {
						// The task can complete after the fragment is detached; in that case no
						// dialog or navigation is attempted.
						if (PurchaseOrderSendFormFragment.this.isAdded()) {
							super.onPostExecute(result);
							if (result.getException() != null) {
								showErrorDialog(result.getException());
							} else {
								ButtonFieldModel sendTo = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.view_purchase_order_send);
								// A selected id of 0 on the send-to picker skips sending: either a
								// removal confirmation is asked (answered as request 100) or the
								// form finishes at once.
								if (PickerUTL.getSelectedId(sendTo) == 0) {
									if(getPurchaseOrderSendBLL().needRemoveRecords()){
										showConfirmationDialog(getString(R.string.purchaseorderupdatesaved), true, 100);
									} else {
										finishSending();
									}
								} else {
									ButtonFieldModel sendingMethod = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.picker_sending_method_field_model);
									// A hidden sending-method picker is ignored even if it holds a
									// value, and the form just finishes.
									if(EVisibility.VISIBLE.equals(sendingMethod.getVisibility())) {
										if (PurchaseOrderSendBLL.SendingMethod.PHONE.getId() == PickerUTL.getSelectedId(sendingMethod)){
											showPhoneReport();
										} else if (PurchaseOrderSendBLL.SendingMethod.EMAIL.getId() == PickerUTL.getSelectedId(sendingMethod)) {
											sendEmailOrder();
										} else {
											finishSending();
										}
									} else {
										finishSending();
									}
								}
							}
						}
					}
				}.executeTask(params);              
			} else {
				super.saveWizard(id, finalSave, params);
			}
		}
	}

	/**
	 * The fragment's own arguments bundle is returned, so every caller argument comes back with
	 * the two flags added.
	 */
	private void finishSending() {
		Bundle params = getArguments();
		params.putSerializable("PurchaseOrderSent", true);
		params.putSerializable("PurchaseOrderSentAndFinished", getPurchaseOrderSendBLL().getPurchaseOrderSentAndFinishedFlag(controlModel));
		finish(Activity.RESULT_OK, params);
	}
	
	@Override
	public void handleResults(int fragmentType, int resultCode, Bundle resultData) {
		// The confirmation's answer is passed on as a boolean (true only for RESULT_OK) before the
		// form finishes.
		if (fragmentType == 100) {
			getPurchaseOrderSendBLL().finishPurchaseOrder(controlModel, resultCode == Activity.RESULT_OK);
			finishSending();
		} else if (fragmentType == 38 || fragmentType == 173) {
			finishSending();
		} else {
			super.handleResults(fragmentType, resultCode, resultData);
		}
		
		// This is a separate check, so request 7 has already gone through super.handleResults
		// above; its returned control model then supplies the supplier store id and
		// project-changed flag.
		if (fragmentType == 7 && resultData != null) {
			FormControlModel supplerControlModel = (FormControlModel)resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
			long supplierStoreId = getPurchaseOrderSendBLL().getSupplierStoreId(supplerControlModel);
			getPurchaseOrderSendBLL().setSupplierStoreId(controlModel, supplierStoreId);

			boolean projectChanged = getPurchaseOrderSendBLL().isProjectChanged(supplerControlModel);
			getPurchaseOrderSendBLL().setProjectChanged(controlModel, projectChanged);
		}
	}
	
	/**
	 * Runs on the background thread: saves the form, puts the control model into the bundle and
	 * marks the result OK.
	 */
	private void saveWizard(Bundle params) throws HandymanException {
		formBLL.save(formScreenModel, controlModel);
		params.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
		setResult(Activity.RESULT_OK, params);
	}

	protected String getEmailSubject() {
		return getString(R.string.purchaseorder);
	}
	
	protected String getEmailText() {
		return "";
	}

    public void showPhoneReport() {
    	Bundle params = new Bundle();
    	params.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getArguments().getString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL"));
		params.putSerializable("com.velreza.handyman.URL", "file://" + getPurchaseOrderSendBLL().getHtmlFile().getAbsolutePath());
		startFragmentForResult(FragmentType.DISPLAY_HTML, params, 38);
    }
    
	public void sendEmailOrder() {
		String mailTo = getPurchaseOrderSendBLL().getEmailAddress(controlModel);
		List<String> mailToList = new ArrayList<String>();
		// A blank address leaves the recipient list empty instead of adding an empty entry.
		if (!StringUTL.isBlank(mailTo)) {
			mailToList.add(mailTo);
		}
		
		File htmlFile = getPurchaseOrderSendBLL().getHtmlFile();
		try {
			// The whole HTML file is read into a string and passed as the mail content, with its
			// base file name passed alongside.
			String html = FileUTL.readAsString(new FileInputStream(htmlFile));
			String fileName = FileUTL.getFileNameWithoutExtension(htmlFile.getAbsolutePath());
			sendEmail(controlModel.getThirdId(), html, mailToList, getEmailSubject(), getEmailText(), fileName, null,
					FileUTL.DEFAULT_TEMPORARY_DIRECTORY, false);
		} catch (IOException ex) {
			// A read failure is shown as an error and the form stays open.
			showErrorDialog(new HandymanException(ex, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
		}
	}
	
	protected PurchaseOrderSendBLL getPurchaseOrderSendBLL() {
		return ((PurchaseOrderSendBLL)formBLL);
	}
}
