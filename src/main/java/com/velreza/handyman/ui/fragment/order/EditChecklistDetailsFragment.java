/*
 * Edits one checklist item in a form and returns the outcome to the caller with RESULT_OK. Edits
 * pass through updateAndValidate: FormFragment updates the model first, then the UpdateStatus that
 * OrderChecklistDetailsBLL stored in controlModel under FORM_STATUS decides the next step. That
 * step is an error dialog, a chain of confirmation dialogs, the instruction image, or marking the
 * form changed. Leaving via next, previous or back goes through close, which saves, strips invalid
 * item details and returns controlModel tagged with a ChecklistEditingResultUTL. handleResults
 * resumes the flows started here: confirmation replies, a taken picture that opens the
 * add-document form, a scan result, and a result under code 35.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderChecklistDetailsBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.dal.OrderChecklistDetailsPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.ChecklistEditingResultUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a checklist. This has a list of multiple types of fields to manipulate
 * 
 */
public class EditChecklistDetailsFragment extends FormFragment {
	/**
	 * Takes care of checklist details actions
	 */
    protected class EditChecklistDetailsClickListenerProvider extends FormClickListenerProvider {

		public EditChecklistDetailsClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		/**
		 * Builds a new listener on each call; action ids not matched here fall through to
		 * FormClickListenerProvider.
		 */
		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener onClickListener;
			int actionId = actionModel.getId();
			switch (actionId) {
			case 3: {
				// Action 3 opens the order menu under request code 11, passing the order id taken
				// from action argument 0.
				onClickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_MENU,
						11) {

					@Override
					protected Bundle getAttributes() {
						// Entries are added to the bundle returned by getFragmentArguments rather
						// than to a fresh bundle.
						Bundle attributes = getFragmentArguments();
						attributes.putLong("IdOrder", getLong(actionModel, 0));
						attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarBackButtonLabel());
						return attributes;
					}

					@Override
					public void onClick(View view) {
						// The order is recorded as last used in the settings cache before the
						// parent click starts the fragment.
						SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
						super.onClick(view);
					}
				};
			}
			break;
			case 37: {
				// Action 37 opens the image fragment under request code 55. Argument 0 holds the
				// image bytes and argument 1 the title, which is the order openImage builds them
				// in.
				onClickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.IMAGE,
						55) {

					@Override
					protected Bundle getAttributes() {
						Bundle attributes = new Bundle();
						String title = getString(actionModel, 1);
						// A null or empty title falls back to this screen's navigation bar title.
						if (title == null || title.length() == 0) {
							title = getNavigationBarTitle();
						}
						attributes.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", title);
						attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", EditChecklistDetailsClickListenerProvider.getString(2131165322));
						attributes.putByteArray("com.velreza.handyman.IMAGE_BYTES", (byte[]) getSerializable(actionModel, 0));
						return attributes;
					}
				};
			}
			break;
			case 804: {
				onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Both navigation buttons run updateAndValidate with field id 0 and then
						// close; 804 reports NEXT, while 805 passes true and reports PREVIOUS.
						updateAndValidate(0);
						goToNext(false);
					}
				};
			}
			break;
			case 805: {
				onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						updateAndValidate(0);
						goToNext(true);
					}
				};
			}
			break;
			case 810: {
				onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						LoggerUTL.i(getClass(), "Init taking picture from checklist item");
						// Request code 17 is the one the picture branch of handleResults waits
						// for.
						Intent intent = new Intent(getGenericActivity(), TakePictureActivity.class);
						startActivityForResult(intent, 17);
					}
				};
			}
			break;
			default:
				onClickListener = super.getClickListener(actionModel);
			break;
		}

		return onClickListener;

	}
}

	/**
	 * Always updates the back button as changed
	 * @see com.velreza.handyman.ui.fragment.common.FormFragment#updateBackButton(boolean)
	 */
	@Override
	protected void updateBackButton(boolean hasChanged) {
		// The flag from the caller is ignored, so the parent always treats the form as changed.
		super.updateBackButton(true);
	}

	/**
	 * Back click
	 * @see com.velreza.handyman.ui.fragment.common.FormFragment#performBackClick()
	 */
	@Override
	protected void performBackClick() {
        // In VIEW mode the fragment closes without saving.
        if (controlModel.getMode() == FormControlModel.Mode.VIEW) {
            finish();
        } else if (!isSubscreen && getLayoutId() == getRootLayoutId()) {
			if (getRootLayoutId() == getLayoutId() && formBLL.saveOnBack(formScreenModel, controlModel)) {
				// Validation runs before close, so the status it leaves can still raise dialogs.
				updateAndValidate(0);
				goBack();
			} else {
				finish();
			}
		} else {
			// A subscreen returns its form screen model inside its own argument bundle instead of
			// saving.
			Bundle returnAttributes = getArguments();
			returnAttributes.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", formScreenModel);
			finish(Activity.RESULT_OK, returnAttributes);
		}
	}

	/**
	 * Updates the form and reacts to the resulting status
	 * @see com.velreza.handyman.ui.fragment.common.FormFragment#updateAndValidate(int)
	 */
	@Override
	protected void updateAndValidate(int modifiedFieldId) {
		// The parent call runs first, so the status read next belongs to this update.
		super.updateAndValidate(modifiedFieldId);
        OrderChecklistDetailsBLL.UpdateStatus status = (OrderChecklistDetailsBLL.UpdateStatus) controlModel.getParameter("com.velreza.handyman.FORM_STATUS");
		// With no status stored, nothing further happens.
		if (status != null) {
			switch (status.getStatus()) {
			case OK:
				// Only OK marks the form changed; the error cases show a dialog and leave it
				// unchanged.
				onChanged(modifiedFieldId);
				break;
			case NO_DESCRIPTION:
				showErrorDialog(getString(R.string.ORDRELISTE_KONTROLLSJEKKLISTE_FEIL_HAR_IKKE_LEST_INFORMASJON));
				break;
			case MATERIAL_QUANTITY_REQUIRED:
				showErrorDialog(getString(R.string.ORDRELISTE_KONTROLLSJEKKLISTE_MATERIALE_MANGLER_VERDI));
				break;
			case TIME_QUANTITY_REQUIRED:
				showErrorDialog(getString(R.string.ORDRELISTE_KONTROLLSJEKKLISTE_TIME_MANGLER_VERDI));
				break;
			case NEED_CONFIRMATION:
				// The value stays unapplied until the confirmation chain ends with RESULT_OK.
				showConfirmationDialogs(status);
				break;
			case GO_TO_INSTRUCTION_IMAGE:
				openImage();
				break;
			}
		}
	}

	/**
	 * Goes to the next or the previous checklist item
	 */
	private void goToNext(boolean toPrevious) {
		// For example, goToNext(true) closes with PREVIOUS and goToNext(false) with NEXT.
		close(toPrevious ? ChecklistEditingResultUTL.PREVIOUS : ChecklistEditingResultUTL.NEXT);
	}

	/**
	 * Goes back to the checklist
	 */
	private void goBack() {
		close(ChecklistEditingResultUTL.UPDATE);
	}

	/**
	 * Saves the form and finishes with the given result type
	 */
	private void close(ChecklistEditingResultUTL resultType) {
		// Failures inside the try show an error dialog and skip finish, so the fragment stays
		// open.
		try {
			
		// These null checks only write to the log; they do not stop the save.
		if (formScreenModel == null) {
			LoggerUTL.e(getClass(), "close:formScreenModel==null");
		}
		if (controlModel == null) {
			LoggerUTL.e(getClass(), "close:controlModel==null");
		}
		// Saving comes before reading the item index and before invalid details are removed.
		formBLL.save(formScreenModel, controlModel);
		LoggerUTL.i(getClass(), "close:formBLL.save passed");
		if (controlModel == null) {
			LoggerUTL.e(getClass(), "close:controlModel==null2");
		}
		Bundle result = new Bundle();
        // The item index stored in controlModel is copied as is into the result.
        result.putSerializable("com.velreza.handyman.FORM_ITEM_INDEX", controlModel
                .getParameter("com.velreza.handyman.FORM_ITEM_INDEX"));
		LoggerUTL.i(getClass(), "close:result.putSerializable(ITEM_INDEX_EXTRA passed");
		((OrderChecklistDetailsBLL) formBLL).removeInvalidChecklistItemDetails(formScreenModel, controlModel);
		LoggerUTL.i(getClass(), "close:removeInvalidChecklistItemDetails passed");
        // The result type is set on controlModel before controlModel is put in the result, so the
        // receiver can tell which way to move.
        controlModel.addParameter("com.velreza.handyman.FORM_RESULT_TYPE", resultType);
        result.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
		LoggerUTL.i(getClass(), "close:result.putSerializable(FORM_CONTROL_MODEL passed");
		finish(Activity.RESULT_OK, result);
		} catch (HandymanException exception) {
			showErrorDialog(exception);
		}catch (RuntimeException rte) {
			showErrorDialog(new HandymanException(rte,HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
		}
	}

	/**
	 * Shows confirmation dialogs for the status
	 */
	private void showConfirmationDialogs(OrderChecklistDetailsBLL.UpdateStatus status) {
		// Each NO_MATERIAL or NO_TIME confirmation adds one message; any other confirmation adds
		// none.
		List<String> messages = new ArrayList<String>();
		for (OrderChecklistDetailsBLL.Confirmation confirmation : status.getConfirmations()) {
			switch (confirmation) {
			case NO_MATERIAL:
				messages.add(getString(R.string.ORDRELISTE_KONTROLLSJEKKLISTE_MATERIALE_MANGLER_BEKREFTELSE));
				break;
			case NO_TIME:
				messages.add(getString(R.string.ORDRELISTE_KONTROLLSJEKKLISTE_TIME_MANGLER_BEKREFTELSE));
				break;
			default:
				break;
			}
		}

		// Request code 109 routes the dialog replies back to handleResults.
		showConfirmationDialogChain(messages, true, 109);
	}

	/**
	 * Marks the form as changed and moves to the next item when needed
	 */
	private void onChanged(int fieldId) {
		// The changed flag is set before deciding whether to advance.
		controlModel.addParameter("com.velreza.handyman.FORM_CHANGED", true);
		// Item management mode is off when temporaryParameters is null or lacks the flag.
		boolean isInChecklistItemManagementMode = temporaryParameters != null
				&& temporaryParameters.getBoolean("com.velreza.handyman.FORM_PARAMETER_ITEM_SELETED",
						false);
		// A change to the first field id always advances. A change to the second advances only in
		// item management mode and when canItemBeChanged allows it.
		if (fieldId == 2131493385 || (isInChecklistItemManagementMode
				&& fieldId == 2131493387
				&& ((OrderChecklistDetailsBLL) formBLL).canItemBeChanged(formScreenModel, controlModel))) {
			goToNext(false);
		}
	}

	/**
	 * Sets the value to the model
	 */
	private void setValueToModel(ChecklistModel model, int modifiedFieldId, Object value) {
		((OrderChecklistDetailsBLL) formBLL).setValueToModel(formScreenModel, model, modifiedFieldId, value);
		// Applies a confirmed value and then goes through the same change handling as an OK
		// status.
		onChanged(modifiedFieldId);
	}

	/**
	 * Opens up the image
	 */
	private void openImage() {
        ChecklistModel checklistItem = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
		if (checklistItem != null) {
			// When no bytes come back, nothing is shown.
			byte[] imageBytes = OrderChecklistDetailsPVL.addInstructionPicture(checklistItem.getInstruksBildeFile(),
					checklistItem.getItemId(), checklistItem.getFrSluttkontrollType());
			if (imageBytes != null) {
				// Goes through action 37, with the bytes as argument 0 and the item text as
				// argument 1, matching what that listener reads.
				executeAction(new ActionModel(37, imageBytes, checklistItem.getTekst()));
			}
		}
	}

	/**
	 * Initalises the screen attributes
	 * @see com.velreza.handyman.ui.fragment.GenericFragment#initAttributes()
	 */
	@Override
	public void initAttributes() {
		super.initAttributes();
		// NFC is switched on for every instance of this form.
		setNfcEnabled(true);
	}

	/**
	 * Inititalises the toolbars
	 * @see com.velreza.handyman.ui.fragment.common.FormFragment#initToolBar()
	 */
	@Override
	protected void initToolBar() {
		super.initToolBar();
		// The NFC button is shown only for list or text items, and it is wired to the scan
		// listener.
		if (toolBar.getToolbarModel().getButton(R.id.nfc) != null) {
            ChecklistModel mItem = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
			EVisibility visibility = mItem != null
					&& (mItem.getDataType() == ECheckDataTypeUTL.SjekkDataTypeListe ||
							mItem.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTekst) ? EVisibility.VISIBLE : EVisibility.GONE;
			toolBar.getToolbarModel().getButton(R.id.nfc).setVisibility(visibility);
			toolBar.setOnClickListener(R.id.nfc, clickListenerProvider.getClickListener(getToolbarScanListenerModel()));
		}
		if (toolBar != null) {
			// Right-hand toolbar buttons are cleared after the parent has built them.
			toolBar.getToolbarModel().getRightButtons().clear();
		}
	}

	/**
     * Handle results
     *
     * @see com.velreza.handyman.ui.fragment.common.FormFragment#handleResults(int,
     *      int, android.os.Bundle)
     */
    @Override
    public void handleResults(int requestCode, int resultCode, Bundle results) {
    	// Each RESULT_OK reply shows the next message while any remain. When the chain is used up,
    	// the unconfirmed value from the stored status is applied; any other result code leaves it
    	// unapplied.
    	if (requestCode == 109) {
    		if (resultCode == Activity.RESULT_OK) {
                if (hasMessageInChain(results)) {
                    showNextConfirmation(results);
                } else {
                    OrderChecklistDetailsBLL.UpdateStatus status = (OrderChecklistDetailsBLL.UpdateStatus) controlModel.getParameter("com.velreza.handyman.FORM_STATUS");
					setValueToModel(status.getModel(), status.getFieldId(), status.getUnconfirmedValue());
                }
            }
        } else if (17 == requestCode && resultCode == Activity.RESULT_OK) { // Picture taken
                // Without an item model, the taken picture is not passed on.
                ChecklistModel checklistModel = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
                if (checklistModel != null) {
                    long checklistId = checklistModel.getChecklistId();
                    long orderId = checklistModel.getOrderId();

                    Bundle attributes = new Bundle();

                    attributes.putSerializable("com.velreza.handyman.FORM_NAV_BAR_TITLE",
                            getString(R.string.ORDRELISTE_KONTROL_LEGG_TIL_DOKUMENT));
                    attributes.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                            getString(2131165322));

                    // The new document form opens in ADD mode, with the order id as secondary id,
                    // the checklist id as third id and the picture file path as content.
                    FormControlModel documentControlModel = new FormControlModel(R.layout.add_document_form);
                    documentControlModel.setSecondaryId(orderId);
                    documentControlModel.setThirdId(checklistId);

					String filePath = results.getString("com.velreza.handyman.PICTURE_FILE_PATH");
					documentControlModel.setContentString(filePath);
                    documentControlModel.setMode(FormControlModel.Mode.ADD);
					Boolean isOrderSpecificChecklist = (Boolean) controlModel.getParameter("OrderSpecificChecklistFile");

                    /*
                     *  See if we got some predefined description from before for the checklist item.
                     */
                    EditStringFieldModel descriptionField = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.KONTROLL_SJEKKELINJE_BESKRIVELSE);
					// A description already typed for the item is passed on only when it is not
					// blank.
					if (descriptionField != null && !StringUTL.isBlank(descriptionField.getValue())) {
						documentControlModel.addParameter("com.velreza.handyman.CHECKLIST_ITEM_DESCRIPTION", descriptionField.getValue());
					}

					// A null order-specific flag counts as false.
					if (isOrderSpecificChecklist != null && isOrderSpecificChecklist) {
						documentControlModel.addParameter("OrderSpecificChecklistFile_ChecklistID", checklistId);
						documentControlModel.addParameter("OrderSpecificChecklistFile_ChecklistItemID", checklistModel.getItemId());
					}
					attributes.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", documentControlModel);
					// The reply under request code 19 is not matched above, so it goes to the
					// parent handler.
					startFragmentForResult(FragmentType.EDIT_DOCUMENTS_FORM, attributes, 19);
				}
		} else if (28 == requestCode) {
            if (Activity.RESULT_OK == resultCode && results != null) {
                // Scan results that ScanUTL.isURLLink reports as links skip the state update.
                if (!ScanUTL.isURLLink(results, this)) {
                    String extra = results.getString("SCAN_RESULT");
					// The form is validated and advanced only when the scanned value changed the
					// state.
					if (((OrderChecklistDetailsBLL) formBLL).updateStateFromScannedValue(formScreenModel,
							controlModel, extra)) {
						updateAndValidate(0);
						goToNext(false);
					}
                }
            }
        } else if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK && results != null) {
                FormControlModel formControlModel = (FormControlModel) results
                        .getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL"); // Extract the actual updated state of form

				if (formControlModel != null) {
					// Runs action 3 with the returned primary id, which opens the order menu and
					// records that order as last used.
					executeAction(new ActionModel(3, formControlModel.getPrimaryId()));
				}
			}
		} else if (requestCode != 35 &&
					requestCode != 55) {
			super.handleResults(requestCode, resultCode, results);
		}
	}

    @Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new EditChecklistDetailsClickListenerProvider(this);
	}
}
