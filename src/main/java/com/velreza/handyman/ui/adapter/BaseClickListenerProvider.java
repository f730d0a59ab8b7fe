/*
 * Turns an ActionModel into an Android click or long-click listener for one GenericFragment,
 * chosen by the model's numeric id, and returns null for ids it does not handle. Most listeners
 * read their inputs from the model's attribute list by position. They then open another fragment,
 * start an activity, show a popup or confirmation dialog, start a sync, or dispatch a further
 * ActionModel back through fragment.executeAction. The fragment-opening listeners share two inner
 * base classes, which build a Bundle in getAttributes just before navigating. Bundles are built
 * with the getFormParameters overloads, all of which end in a single builder that wraps a
 * FormControlModel. The timer actions also consult the TimerCacheBLL and SettingsCacheBLL
 * singletons to decide whether to stop a running timer first.
 */
package com.velreza.handyman.ui.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.compat.R;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Checkable;
import android.widget.Toast;

import com.velreza.handyman.bll.MaterialBLL;
import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.TimersMenuBLL;
import com.velreza.handyman.bll.TimersSimpleMenuBLL;
import com.velreza.handyman.bll.TimersStartTimerBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.dal.OfflineDocumentPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.activity.PermissionCallback;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.DictionaryFormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.ButtonsPopupWindow;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.SimpleTimersContextMenuPopupWindow;
import com.velreza.handyman.ui.view.TimersContextMenuPopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.Constants;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;
import com.velreza.handyman.utl.enums.FrameSize;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.TimerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ClickListenerProvider, so callers ask it for listeners per action; the inner listener
 * classes are non-static and reach the provider and its fragment through the enclosing instance.
 */
public class BaseClickListenerProvider implements ClickListenerProvider, Constants {

	/**
	 * Every listener created here acts on this fragment: it starts fragments and activities from
	 * it, shows dialogs on it and writes its sync fields, so it must be set before any listener is
	 * clicked.
	 */
	protected GenericFragment fragment;
	
	public BaseClickListenerProvider(GenericFragment fragment) {
		super();
		this.fragment = fragment;

	}

	@Override
	public OnClickListener getClickListener(final ActionModel actionModel) {
		// A new listener object is made on every call, so state held in anonymous listener fields
		// belongs to that listener instance only.
		OnClickListener listener = null;
		switch (actionModel.getId()) {
		case 14: {
			// Attribute 8 supplies the request code, so callers choose which result code the
			// document form returns under; it must be a non-null Integer or unboxing fails.
			int requestCode = getInteger(actionModel, 8);
			listener = new StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, requestCode) {
				@Override
				protected Bundle getAttributes() {
					Map<String, Serializable> formParameters = new HashMap<String, Serializable>();
					// Attribute 7 holds a full path, and only its file-name part is passed on,
					// while attribute 6 is passed whole as the scanned-code argument, which the
					// builder stores as the model's content string.
					formParameters.put("com.velreza.handyman.FILE_NAME", StringUTL.getFileNameFromFullPath(getString(actionModel, 7)));
					// The checklist id is optional: with fewer than ten attributes or a non-Long
					// at position 9 the key is left out of the form parameters.
					Long checklistId = getLong(actionModel, 9);
					if (checklistId != null) {
						formParameters.put("OrderSpecificChecklistFile_ChecklistID", checklistId);
					}
					formParameters.put("PostResizing", getBoolean(actionModel, 10, false));
					formParameters.put("IdQuote", getLong(actionModel, 11, 0L));
					// Attributes 0 to 2 become the primary, secondary and third ids, 3 the form
					// mode, and 4 and 5 the navigation-bar title and button label.
					return getFormParameters(2130903123, getLong(actionModel, 0), getLong(actionModel, 1), getLong(actionModel, 2),
							(FormControlModel.Mode) getSerializable(actionModel, 3), getString(actionModel, 4), getString(actionModel, 5),
							formParameters, getString(actionModel, 6));
				}
				
			};
			}
			break;
		case 35:
			listener = new StartFragmentClickListener(FragmentType.ARTICLE_QUERY_RESULT_DATA_LIST) {
				@Override
				protected Bundle getAttributes() {
					Bundle result = new Bundle();
					result.putString("com.velreza.handyman.PARAM_ARTICLE_REQUEST_RESPONSE", getString(actionModel, 0));
					return result;
				}
				
			};
			break;
		case 39:	
			// The listener keeps its own fields, because the mode and material id are only known
			// after the click has checked the scanned code against the order.
			listener = new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL, 35) {
				private FormControlModel.Mode mode;
				private Long materialId;
				private String scannedCode;
				// Stays 0; it is used both as the supplier filter for MaterialBLL.getMaterial and
				// as the primary id whenever no material was found.
				private long frGrossist = 0;
				// Read once when the listener is built, so attribute 0 must be a non-null Long at
				// that point or unboxing throws.
				private long orderId = getLong(actionModel, 0);
				
				{
					scannedCode = getString(actionModel, 1);	
				}

				@Override
				protected Bundle getAttributes() {
					// Called from super.onClick after onClick below has set mode and possibly
					// materialId, so the primary id is the found material id, or 0 when materialId
					// is still null.
					return getFormParameters(2130903102,
							materialId == null ? frGrossist : materialId, orderId, null, mode,
							getString(2131165229),
							getString(2131166233),
							null,
							scannedCode);
				}

				// Mode is decided in up to three steps and must be final before super.onClick
				// builds the bundle. Example: a code already on the order with a known material
				// gives EDIT with that material's id; otherwise getModeForScannedCode may supply
				// both a replacement item number and a mode; if nothing matched, ADD.
				@Override
				public void onClick(View v) {
					
					if (MaterialBLL.isMaterialOnOrder(scannedCode, orderId)) {
						MateriellVO material = MaterialBLL.getMaterial(scannedCode, frGrossist);
						if (material != null) {
							materialId = material.getIdMatr();
							mode = FormControlModel.Mode.EDIT;
						}
					}
					// Because mode is a field, a mode chosen on an earlier click of the same
					// listener is still set here and skips this lookup.
					if (mode == null) {
						MaterialBLL.getModeForScannedCodeReturnValue returnValue = MaterialBLL.getModeForScannedCode(scannedCode);
						if (returnValue != null) {
							scannedCode = returnValue.ItemNr;
							mode = returnValue.mode;
						}
					}
					
					mode = mode==null ? FormControlModel.Mode.ADD : mode;
					
					super.onClick(v);
					
				}
			};
			break;

		case 40:
			listener = new StartFragmentForResultClickListener(FragmentType.DICTIONARY_FORM, 119) {
				@Override
				protected Bundle getAttributes() {
					PickerModel resultPickerModel = new PickerModel();
					// Attribute 0 is kept in a PickerModel placed next to the form model under
					// RESULT_PICKER_MODEL.
					resultPickerModel.setFieldModelId(getInteger(actionModel, 0));
					
					DictionaryFormControlModel formControlModel = new DictionaryFormControlModel(2130903218);
					formControlModel.setMaxLength(getInteger(actionModel, 3));
					int dictionaryType = getInteger(actionModel, 2);
					// The int dictionary type from attribute 2 is boxed to Long and used as the
					// primary id; attribute 1 becomes the content string, and attribute 3 the
					// control's max length.
					Bundle result = getFormParameters(formControlModel, Long.valueOf(dictionaryType), null, null, null,null,null, null, getString(actionModel, 1));
	
					result.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", resultPickerModel);
					return result;
				}
			};
			break;
			
		case 41:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Start the code scanner activity
					Map<String, Serializable> formParams = new HashMap<String, Serializable>();
					// Attribute 0 travels with the scan under _FIELD_MODEL_ID_EXTRA, and the scan
					// is started for request code 120 with the fragment as the result receiver.
					formParams.put("_FIELD_MODEL_ID_EXTRA", getInteger(actionModel, 0));
					ScanUTL.initiateScan(fragment.getGenericActivity(), fragment, 120, formParams);
				}
			};
			break;
			
		case 43:
			listener = new StartFragmentForResultClickListener(FragmentType.ORDER_SET_REAL_START_DATE, 121) {
				@Override
				protected Bundle getAttributes() {
					// No primary id is set; attributes 0 and 1 become the secondary and third ids.
					Bundle result = getFormParameters(2130903147, null, getLong(actionModel, 0), getLong(actionModel, 1), null);
					// The two-argument default means a model with only two attributes yields null
					// here and the confirmation key is left out.
					Serializable saveConfirmation = getSerializable(actionModel, 2, null);
					if (saveConfirmation != null) {
						result.putSerializable("com.velreza.handyman.PARAM_SAVE_CONFIRMATION", saveConfirmation);
					}
					return result;
				}
			};
			break;	
			
		case 57:
			listener = new StartFragmentForResultClickListener(FragmentType.QUOTE_REPORT, 205) {
				@Override
				protected Bundle getAttributes() {
					Bundle result = new Bundle();
					// Attribute 0 must be present here because putLong unboxes it; the accept flag
					// defaults to false when attribute 1 is missing or not a Boolean.
					result.putLong("IdQuote", getLong(actionModel, 0));
					result.putBoolean("com.velreza.handyman.ACCEPT_MODE", getBoolean(actionModel, 1, false));
					return result;
				}
				
				@Override
				public void onClick(View v) {
					// The quote is recorded as last used before the report fragment opens, so the
					// recorded value is set even if navigation fails.
					SettingsLocalCacheBLL.getInstance().setLastUsedQuote(getLong(actionModel, 0));
					super.onClick(v);
				}
			};
			break;
			
		case 53:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle result = new Bundle();
					
					// The checks run in a fixed order and only the first match shows a dialog.
					// Unsynchronized data wins over any quote warning, and both zero-amount
					// running costs and a negative CM use the same request code 519. The trailing
					// false in every dialog and in the final dispatch is the value that case 57
					// reads as its accept-mode flag.
					long quoteId = getLong(actionModel, 0);					
					QuoteEditBLL.QuoteWarningEnum warning = QuoteEditBLL.getQuoteWarning(getLong(actionModel,0));

					if (QuoteEditBLL.hasUnsynchronizeData(quoteId)) {
						fragment.showConfirmationDialog(getString(2131166480), true, 517, quoteId, false);
					} else if (warning == QuoteEditBLL.QuoteWarningEnum.FixedPriceWithZeroAmount) {
						fragment.showConfirmationDialog(getString(2131166747), true, 518, quoteId, false);
					} else if (warning == QuoteEditBLL.QuoteWarningEnum.RunningCostOrGroupingsWithZeroAmount) {
						fragment.showConfirmationDialog(getString(2131166749), true, 519, quoteId, false);
					} else if (warning == QuoteEditBLL.QuoteWarningEnum.NegativeCM) {
						fragment.showConfirmationDialog(getString(2131166748), true, 519, quoteId, false);
					} else {
						// Dispatches action 57 with attributes quote id and false, which opens the
						// quote report with accept mode off.
						fragment.executeAction(new ActionModel(57, getLong(actionModel, 0), false));
					}
				}
			};
			break;
			
		case 209:
			listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both ids default to 0 when missing, so the timer menu can also be opened
					// without an order or task.
					long orderId = getLong(actionModel, 0, 0L);
					long taskId = getLong(actionModel, 1, 0L);
					try {
						// The simple menu is only used when no day has been started and the
						// continuous-timer setting is off; every other combination goes to the
						// full timer menu.
						if (TimerCacheBLL.getInstance().getStartDayTimer() == null && !SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse()) {

							TimersSimpleMenuBLL timersSimpleMenuBLL = new TimersSimpleMenuBLL();
							List<MenuItem> popupItems = timersSimpleMenuBLL.getPopupMenuItems(fragment.getNavigationBarTitle(), orderId, taskId);
							SimpleTimersContextMenuPopupWindow contextMenuPopupWindow = new SimpleTimersContextMenuPopupWindow(
									fragment.getGenericActivity(), popupItems, BaseClickListenerProvider.this);
							contextMenuPopupWindow.showAtLocation(fragment.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
						} else {
							TimersMenuBLL timersMenuBLL = new TimersMenuBLL();
							List<MenuItem> popupItems = timersMenuBLL.getPopupMenuItems(fragment.getNavigationBarTitle(), orderId, taskId);
							
							MenuItem startStopMenuItem = null;
							// Without a started day, the start day item is executed directly
							if (TimerCacheBLL.getInstance().getStartDayTimer() == null) {
								for (MenuItem menuItem : popupItems) { 
									if (menuItem.getId() == 137) {
										startStopMenuItem = menuItem;
										break;
									}
								}
							}
							
							// When the item is found its action runs at once and no popup is
							// shown; otherwise the full popup gets the menu items together with
							// the timers map from the same TimersMenuBLL instance.
							if (startStopMenuItem != null) {
								fragment.executeAction(startStopMenuItem.getItemAction());
							} else {

								TimersContextMenuPopupWindow contextMenuPopupWindow = new TimersContextMenuPopupWindow(fragment.getGenericActivity(),
										popupItems,timersMenuBLL.getTimersMap(), BaseClickListenerProvider.this);
								contextMenuPopupWindow.showAtLocation(fragment.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
							}
						}
					} catch (HandymanException e) {
						// Any HandymanException from either menu builder is shown to the user
						// instead of opening a popup.
						fragment.showErrorDialog(e);
					}
				}
			};
			break;
			
		case 211:
			listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Attribute 1 is the message and attribute 0 an Integer passed with request
					// code 110 to the confirmation dialog.
					fragment.showConfirmationDialog(getString(actionModel, 1), 110, getInteger(actionModel, 0));
				}
			};
			break;
		case 212:
			listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
					// Every attribute is cast to MenuItem, so a model carrying any other attribute
					// type throws ClassCastException on click.
					for (Serializable attribute : actionModel.getAttributes()) {
						menuItems.add((MenuItem) attribute);
					}
						
					ButtonsPopupWindow contextMenuPopupWindow = new ButtonsPopupWindow(fragment.getGenericActivity(), menuItems, BaseClickListenerProvider.this);
					// The popup drops down from the clicked view itself, offset vertically by a
					// dimension read from resources in pixels.
					contextMenuPopupWindow.showAsDropDown(v, 0, ResourceUTL.getResources().getDimensionPixelSize(2131230736));
				}
			};
			break;
		case 408:
			listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentPictureQuality = new Intent(fragment.getGenericActivity(),TakePictureActivity.class);
					// Attribute 0 is the picture id; PostResizing is always true for this action,
					// unlike case 14, which takes it from the model.
					intentPictureQuality.putExtra("com.velreza.handyman.PICTURE_ID", getLong(actionModel, 0));
		    		boolean postResizing = true;
		    		intentPictureQuality.putExtra("PostResizing", postResizing);		    		
					fragment.startActivityForResult(intentPictureQuality, 17);
				}
			};
			break;
		case 413:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The call is placed only after the CALL_PHONE permission check in
					// PhoneCallCallback succeeds.
					GenericActivity.runWithPermissions(new PhoneCallCallback(getString(actionModel, 0)));
				}
			};
			break;
		case 414:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendSMS(getString(actionModel, 0));
				}
			};
			break;
			
		case 415:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The app configuration decides between an external mail app and the in-app
					// composer; both get attribute 0 as the single recipient.
					if (AppConfigUTL.getInstance().getUseExternalEmailClient()){
						InternetUTL.sendEmailUsingExternalApp(fragment, null, new String[] {getString(actionModel, 0)}, null, null, null, null, null);
					} else {
						InternetUTL.sendEmailInHandyman(new String[] {getString(actionModel, 0)}, null, "", null, null, null, fragment, true, null);
					}
				}
			};
			break;
			
		case 448:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on views that are not Checkable are ignored. The view is toggled
					// first so that the state reported to the list fragment is the new one; other
					// fragment types only see the toggle.
					if (v instanceof Checkable) {
						Checkable checkbox = (Checkable) v;
						checkbox.toggle();
						if (fragment instanceof ADataListFragment) {
							((ADataListFragment) fragment).setChecked(getLong(actionModel, 0), checkbox.isChecked());
						} else if (fragment instanceof AExpandableDataListFragment) {
							((AExpandableDataListFragment) fragment).setChecked(getLong(actionModel, 0), checkbox.isChecked());
						}
					}
				}
			};
			break;
			
		case 527:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long installationID = getLong(actionModel, 0);
					// Builds a popup of the four equipment-history choices for this installation,
					// each of which dispatches one of actions 528 to 531.
					ArrayList<MenuItem> menuItems = getEquipmentHistoryPopupItems(installationID);
					ContextMenuPopupWindow contextMenuPopupWindow = new ContextMenuPopupWindow(fragment.getGenericActivity(), menuItems, BaseClickListenerProvider.this);
					contextMenuPopupWindow.showAtLocation(fragment.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
				}
			}; 
			break;

		case 530:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long installationID = getLong(actionModel, 0);
					// Each history case passes through showEquipmentHistoryOnlineOffline, which
					// decides between the offline copy (533) and a sync (532); only the checklist
					// case passes a non-zero checklist id.
					showEquipmentHistoryOnlineOffline(installationID, EEquipmentHistoryType.eServiceReports, 0);
				}
			};
			break;

		case 528:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long installationID = getLong(actionModel, 0);
					showEquipmentHistoryOnlineOffline(installationID, EEquipmentHistoryType.eOrders, 0);
				}
			};
			break;
			
		case 529:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long installationID = getLong(actionModel, 0);
					long checklistID = getLong(actionModel, 1);
					showEquipmentHistoryOnlineOffline(installationID, EEquipmentHistoryType.eChecklists, checklistID);
				}
			};
			break;

		case 531:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long installationID = getLong(actionModel, 0);
					showEquipmentHistoryOnlineOffline(installationID, EEquipmentHistoryType.eDocuments, 0);
				}
			};
			break;
		case 532:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is stored on the fragment so the code that handles the sync
					// result can reach and close it.
					fragment.progressDialogForSync = new IndeterminateProgressDialog(fragment.getGenericActivity());
					fragment.progressDialogForSync.show();
					
					long installationId = getLong(actionModel, 0);
					// Attribute order matches the model built in
					// showEquipmentHistoryOnlineOffline: installation id, history type, checklist
					// id.
					EEquipmentHistoryType equipmentHistoryType = (EEquipmentHistoryType)getObject(actionModel, 1);
					long checklistId = getLong(actionModel, 2);
					
					SyncUtilities.StartShortSyncGetEquipmentHistory(fragment, installationId, equipmentHistoryType.getCode(), 0, 0, checklistId);
				}
			};
			break;

		case 533:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long installationId = getLong(actionModel, 0);
					long idChecklist = getLong(actionModel, 2);
					EEquipmentHistoryType equipmentHistoryType = (EEquipmentHistoryType)getObject(actionModel, 1);
					// The stored history content is written to a temporary file whose path is
					// dispatched onward. Documents go to 534, orders and service reports both go
					// to 535, and checklists go to 536; any other type writes the file but
					// dispatches nothing.
					String equipmentHistoryXml = OfflineDocumentPVL.getOfflineDocumentsContent(installationId, idChecklist, equipmentHistoryType);
					final String tempDoc = FileUTL.createTemporaryFile(equipmentHistoryXml.getBytes(), "local_equipment_history.xml");
					
					if (equipmentHistoryType == EEquipmentHistoryType.eDocuments) {
						fragment.executeAction(new ActionModel(534, tempDoc));
					} else if (equipmentHistoryType == EEquipmentHistoryType.eOrders) {
						fragment.executeAction(new ActionModel(535, tempDoc));
					} else if (equipmentHistoryType == EEquipmentHistoryType.eServiceReports) {
						fragment.executeAction(new ActionModel(535, tempDoc));
					} else if (equipmentHistoryType == EEquipmentHistoryType.eChecklists) {
						fragment.executeAction(new ActionModel(536, tempDoc));
					}
				}
			};
			break;

		case 534:
			listener = new StartFragmentForResultClickListener(FragmentType.ORDER_DOCUMENT_DATA_LIST, FragmentLocation.RIGHT, 175) {
				@Override
				protected Bundle getAttributes() {
					// Starts from the current fragment's arguments and overwrites IdOrder with 0,
					// which together with EquipmentHistory gives the document list a history path
					// rather than an order.
					Bundle result = fragment.getFragmentArguments();
					result.putLong("IdOrder", 0);
					result.putString("EquipmentHistory", getString(actionModel, 0));
					result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", fragment.getNavigationBarTitle());
					return result;
				}
			};
			break;
			
		case 535:
			listener = new StartFragmentForResultClickListener(FragmentType.ORDER_DATA_LIST, FragmentLocation.RIGHT, 177) {
				@Override
				protected Bundle getAttributes() {
					// Also starts from the current fragment's arguments, but unlike 534 leaves any
					// IdOrder already there untouched.
					Bundle result = fragment.getFragmentArguments();
					result.putString("EquipmentHistory", getString(actionModel, 0));
					result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", fragment.getNavigationBarTitle());
					return result;
				}
			};
			break;
			
		case 536:
			listener = new StartFragmentForResultClickListener(FragmentType.ORDER_CHECKLIST_DATA_LIST, FragmentLocation.RIGHT, 178) {
				@Override
				protected Bundle getAttributes() {
					// Starts with an empty bundle, so nothing from the current fragment's
					// arguments reaches the checklist list.
					Bundle result = new Bundle();
					result.putString("EquipmentHistory", getString(actionModel, 0));
					result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", fragment.getNavigationBarTitle());
					return result;
				}
			};
			break;
			
		case 551:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					long quoteId = getLong(actionModel, 0);
					// Adds two steps to the order used in case 53: the over-limit check runs right
					// after the unsynchronized-data check, and a true attribute 1 skips only the
					// fixed-price zero-amount warning. Every dialog and the final dispatch pass
					// true, the accept-mode value for case 57.
					boolean skipFixedPriceZeroCheck = getBoolean(actionModel, 1, false);
					SettingsLocalCacheBLL.getInstance().setLastUsedQuote(quoteId);
					QuoteEditBLL.QuoteWarningEnum warning = QuoteEditBLL.getQuoteWarning(quoteId);

					if (QuoteEditBLL.hasUnsynchronizeData(quoteId)) {
						fragment.showConfirmationDialog(getString(2131166480), true, 517, quoteId, true);
					} else if (QuoteEditBLL.isQuoteOverTheLimit(quoteId)) {
						fragment.showConfirmationDialog(getString(2131166653), 516, quoteId);
					} else if (!skipFixedPriceZeroCheck && warning == QuoteEditBLL.QuoteWarningEnum.FixedPriceWithZeroAmount) {
						fragment.showConfirmationDialog(getString(2131166747), true, 518, quoteId, true);
					} else if (warning == QuoteEditBLL.QuoteWarningEnum.RunningCostOrGroupingsWithZeroAmount) {
						fragment.showConfirmationDialog(getString(2131166749), true, 519, quoteId, true);
					} else if (warning == QuoteEditBLL.QuoteWarningEnum.NegativeCM) {
						fragment.showConfirmationDialog(getString(2131166748), true, 519, quoteId, true);
					} else {
						fragment.executeAction(new ActionModel(57, quoteId, true));
					}
				}
			};
			break;
			
		case 1201:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					GenericActivity activity = fragment.getGenericActivity();
					// Only a MainTabActivity can change menu size; in any other activity the click
					// does nothing.
					if (activity instanceof MainTabActivity) {
						((MainTabActivity) activity).toggleMenuSize();
					}
				}
			};
			break;

		case 1301:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.finish();
				}
			};
			break;

		case 100131:
			listener = new StartFragmentClickListener(FragmentType.ORDER_MENU) {
				@Override
				protected Bundle getAttributes() {
					Bundle result = new Bundle();
					result.putLong("IdOrder", getLong(actionModel, 0));
					result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(actionModel, 1));
					return result;
				}
			};
			break;
		case 100132:
			listener = new StartFragmentClickListener(FragmentType.TIMERS_REPORT) {
				@Override
				protected Bundle getAttributes() {
					Bundle result = new Bundle();
					result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(actionModel, 0));
					return result;
				}
			};
			break;

			
		case 100133:
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER, 72){
				@Override
				protected Bundle getAttributes() {
					// The trailing string is the button label for these timer forms; attributes 1
					// and 2 become the secondary and third ids.
					return getFormParameters(2130903189, null, getLong(actionModel, 1), getLong(actionModel, 2), FormControlModel.Mode.TRAVEL, null, getString(actionModel, 0));
				}
				
				@Override
				public void onClick(View v) {
					// isRunningTimerOnLockedOrder shows its own toast, so a blocked click gives
					// feedback without opening the form.
					if(!isRunningTimerOnLockedOrder()) {
						super.onClick(v);
					}
				}
				
			};
			break;
		case 100134:
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER, 73){
				@Override
				protected Bundle getAttributes() {
					return getFormParameters(2130903189, null, getLong(actionModel, 1), getLong(actionModel, 2), FormControlModel.Mode.WORK, null, getString(actionModel, 0));
				}
				
				@Override
				public void onClick(View v) {
					if(!isRunningTimerOnLockedOrder()) {
						super.onClick(v);
					}
				}
				
			};
			break;
		case 100135:
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER, 74){
				@Override
				protected Bundle getAttributes() {
					return getFormParameters(2130903189, null, getLong(actionModel, 1), getLong(actionModel, 2), FormControlModel.Mode.BREAK, null, getString(actionModel, 0));
				}
				
				@Override
				public void onClick(View v) {
					if(!isRunningTimerOnLockedOrder()) {
						super.onClick(v);
					}
				}
			};
			break;
			
		case 100137:
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_DAY_PASSWORD, FragmentLocation.CENTER, 82){
				@Override
				protected Bundle getAttributes() {
					Map<String, Serializable> attributesTempMap = new HashMap<String, Serializable>();
					// The popup mode comes from attribute 1 without a type check and is placed in
					// the form model's parameters.
					attributesTempMap.put("com.velreza.handyman.POPUP_MODE", getSerializable(actionModel, 1));
					return getFormParameters(2130903199, null, getLong(actionModel, 2), getLong(actionModel, 3), null, null, getString(actionModel, 0), attributesTempMap);
				}
			};
			break;
			
        case 100136:
            listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_END_DAY_TIMER, 71){
                @Override
                protected Bundle getAttributes() {
                    // No ids are set for the end-of-day form, only END mode and the label from
                    // attribute 0.
                    return getFormParameters(2130903187, null, null, null, FormControlModel.Mode.END, null, getString(actionModel, 0));
                }
                
                @Override
                public void onClick(View v) {
                    if(!isRunningTimerOnLockedOrder()) {
                        super.onClick(v);
                    }
                }
            };
            break;
			
		case 100141:
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_ODOMETER, 81){
				@Override
				protected Bundle getAttributes() {
					// Both the title and the button label come from resources here; nothing is
					// read from the model.
					return getFormParameters(2130903198, null, null, null, null, getString(2131165276), getString(2131165958));
				}
			};
			break;
			
		case 100138: {
			// Attribute 0 must be a non-null Boolean, since it is unboxed; it picks request code
			// 75 for stop mode and 72 otherwise.
			final boolean stopModeTravel = getBoolean(actionModel, 0);
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER_SIMPLE, 
					stopModeTravel ? 75 : 72){

				// Inside case 100138 the id test is always true, so the order id is attribute 2,
				// or 0 when it is missing or not a Long.
				private long orderIdTravel = actionModel.getId() == 100138 || actionModel.getId() == 100139
						|| actionModel.getId() == 100140 ? getLong(actionModel,2,0L) : 0;
				private long taskIdTravel = getLong(actionModel, 4, 0L);
				@Override
				protected Bundle getAttributes() {
					Map<String, Serializable> attributesTravelHashMap = new HashMap<String, Serializable>();
					attributesTravelHashMap.put("STOP_MODE", stopModeTravel);
					// TASK_ID is only added for a non-zero task, while STOP_MODE is always added.
					if (taskIdTravel != 0){
						attributesTravelHashMap.put("TASK_ID", taskIdTravel);
					}
					return getFormParameters(2130903191, null, orderIdTravel, null, FormControlModel.Mode.TRAVEL, null, getString(actionModel, 1), attributesTravelHashMap);
				}
				
				@Override
				public void onClick(View v) {
					TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
					boolean breakTimerOverlap = SettingsCacheBLL.getInstance().getSettings().isStoppeklokkePauseOverlap();
					// A running timer is stopped before travel starts unless stop mode is set, or
					// break overlap is allowed and the running timer is a break. Example: overlap
					// on and a break running opens the travel form directly and leaves the break
					// running; overlap off stops any running timer first.
					if (runningTimer != null && (!breakTimerOverlap || !TimerTypeUTL.BREAK.equals(runningTimer.getType())) && !stopModeTravel) {
						stopRunningTimer(runningTimer, TimerTypeUTL.TRAVEL, orderIdTravel, taskIdTravel);
					} else {
						super.onClick(v);
					}
				}
			};
			}
			break;
			
		case 100139: {
			final boolean stopModeWork = getBoolean(actionModel, 0);
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER_SIMPLE, 
					stopModeWork ? 76 : 73){

				private long orderIdWork = actionModel.getId() == 100138 || actionModel.getId() == 100139
						|| actionModel.getId() == 100140
						? getLong(actionModel,2,0L) : 0;
				// Read from attribute 4 with a default of 0, as in the travel and break cases.
				final long taskIdWork = getLong(actionModel, 4, 0L);
				@Override
				protected Bundle getAttributes() {
					Map<String, Serializable> attributesWorkHashMap = new HashMap<String, Serializable>();
					attributesWorkHashMap.put("STOP_MODE", stopModeWork);
					if (taskIdWork != 0){
						attributesWorkHashMap.put("TASK_ID", taskIdWork);
					}
					return getFormParameters(2130903191, null, orderIdWork, null, FormControlModel.Mode.WORK, null, getString(actionModel, 1), attributesWorkHashMap);
				}
				
				@Override
				public void onClick(View v) {
					TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
					boolean breakTimerOverlap = SettingsCacheBLL.getInstance().getSettings().isStoppeklokkePauseOverlap();
					// Same rule as the travel case, with WORK passed as the next timer type so the
					// stop form comes back under request code 79.
					if (runningTimer != null && (!breakTimerOverlap || !TimerTypeUTL.BREAK.equals(runningTimer.getType())) && !stopModeWork) {
						stopRunningTimer(runningTimer, TimerTypeUTL.WORK, orderIdWork, taskIdWork);
					} else {
						super.onClick(v);
					}
				}
			};
			}
			break;
			
		case 100140: {
			final boolean stopModeBreak = getBoolean(actionModel, 0);
			listener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER_SIMPLE, 
					stopModeBreak ? 77 : 74){

				final long taskIdPause = getLong(actionModel, 4, 0L);
				final long orderIdPause = actionModel.getId() == 100138 || actionModel.getId() == 100139
						|| actionModel.getId() == 100140
						? getLong(actionModel,2,0L) : 0;
				@Override
				protected Bundle getAttributes() {
					Map<String, Serializable> attributesPauseHashMap = new HashMap<String, Serializable>();
					attributesPauseHashMap.put("STOP_MODE", stopModeBreak);
					if (taskIdPause != 0){
						attributesPauseHashMap.put("TASK_ID", taskIdPause);
					}

					return getFormParameters(2130903191, null, orderIdPause, null, FormControlModel.Mode.BREAK, null, getString(actionModel, 1), attributesPauseHashMap);
				}
				
				@Override
				public void onClick(View v) {
					// A running break timer is looked up first, so with overlap on the break
					// itself is found even while another timer runs.
					TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer(TimerTypeUTL.BREAK);
					if(runningTimer == null) {
						runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
					}
					boolean breakTimerOverlap = SettingsCacheBLL.getInstance().getSettings().isStoppeklokkePauseOverlap();
					// The break test is the reverse of travel and work: with overlap on, only a
					// running break is stopped. Example: overlap on with only work running opens
					// the break form and work keeps running; overlap off stops whatever runs.
					if (runningTimer != null && (!breakTimerOverlap || TimerTypeUTL.BREAK.equals(runningTimer.getType())) && !stopModeBreak) {
						stopRunningTimer(runningTimer, TimerTypeUTL.BREAK, orderIdPause, taskIdPause);
					} else {
						super.onClick(v);
					}
				}
			};
			}
			break;
			
		case 556:
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.progressDialogForSync = new IndeterminateProgressDialog(fragment.getGenericActivity());
					fragment.progressDialogForSync.show();
					// Attribute 1 is used as an ordinal into SyncQuoteEnum, so it must be between
					// 0 and the last constant or an ArrayIndexOutOfBoundsException is thrown.
					fragment.syncQuoteActual = GenericFragment.SyncQuoteEnum.values()[getInteger(actionModel, 1)];
					SyncUtilities.startShortSyncGetPricingInfo(fragment);
				}
			};
			break;
			
		case 860:
			listener = new StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 35) {
				@Override
				protected Bundle getAttributes() {
					String filePath = getString(actionModel, 1);
					// The document type is resolved from the full path, and the name is stored
					// without its extension, unlike case 14, which keeps the whole file name.
					EDocumentTypeUTL fileType = EDocumentTypeUTL.resolve(filePath);
					Map<String, Serializable> formParameters = new HashMap<String, Serializable>();
					formParameters.put("com.velreza.handyman.FROM_MENU", true);
					formParameters.put("com.velreza.handyman.FILE_NAME", FileUTL.getFileNameWithoutExtension(filePath));
					formParameters.put("com.velreza.handyman.FILE_TYPE", fileType);
					formParameters.put("IdQuote", getLong(actionModel, 4));
					// Attribute 3 may be absent because of its null default, which leaves the
					// third id unset; attribute 0 is the secondary id and attribute 2 the button
					// label.
					return getFormParameters(2130903123, null, getLong(actionModel,0), getLong(actionModel, 3, null), FormControlModel.Mode.ADD, getString(2131165229), getString(actionModel,2), formParameters, filePath);
				}
			};
		break;
		
		default:
			listener = null;
		}
		return listener;
	}

	@Override
	public OnLongClickListener getLongClickListener(final ActionModel actionModel) {
		OnLongClickListener listener = null;
		switch (actionModel.getId()) {
		case 1302:
			listener = new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// When minimizing is allowed a long press resets a MainTabActivity menu to
					// normal size. Otherwise the fragment's own arguments are marked with
					// FINISH_FRAGMENT_CHAIN and the fragment finishes with result code 0, passing
					// those arguments as its result.
					if (AppConfigUTL.getInstance().isAllowMinimizeMenu()){
						GenericActivity activity = fragment.getGenericActivity();
						if (activity instanceof MainTabActivity) {
							((MainTabActivity) activity).changeMenuSize(FrameSize.NORMAL);
						}
					} else {
						Bundle fragmentResult = fragment.getArguments();
						fragmentResult.putSerializable("com.velreza.handyman.FINISH_FRAGMENT_CHAIN", true);
						fragment.finish(0, fragmentResult);
					}
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			};
			break;
		default:
			listener = null;
		}
		return listener;
	}
	
	/**
	 * Opens the simple timer form in stop mode for the running timer, and the request code records
	 * which timer should follow. Both the next type and the running timer's type must be TRAVEL,
	 * WORK or BREAK, or IllegalArgumentException is thrown.
	 */
	private void stopRunningTimer(TimerVO runningTimer, TimerTypeUTL nextTimerType, long orderId, long taskId) {
		if (nextTimerType == null 
				|| !(TimerTypeUTL.TRAVEL.equals(nextTimerType) || TimerTypeUTL.WORK.equals(nextTimerType) || TimerTypeUTL.BREAK.equals(nextTimerType))
				|| !(TimerTypeUTL.TRAVEL.equals(runningTimer.getType()) || TimerTypeUTL.WORK.equals(runningTimer.getType()) || TimerTypeUTL.BREAK.equals(runningTimer.getType()))) {
			throw new IllegalArgumentException("Unsupported timer type");
		}
		
		// Only one toast is shown: a different order takes precedence over the running timer
		// having a task, and an order id of 0 skips the order comparison.
		if (orderId != 0 && runningTimer.getfROrder() != orderId){
			Toast.makeText(fragment.getGenericActivity(), getString(2131165235), Toast.LENGTH_LONG).show();
		}else if(runningTimer.getfRTask()!=0){
			Toast.makeText(fragment.getGenericActivity(), getString(2131165280), Toast.LENGTH_LONG).show();
		}
		
		Bundle result = new Bundle();
		FormControlModel.Mode mode = null;
		// The stop form's mode follows the running timer's type, not the timer about to be
		// started.
		switch(runningTimer.getType()) {
		case TRAVEL:
			mode = FormControlModel.Mode.TRAVEL;
			break;
		case BREAK:
			mode = FormControlModel.Mode.BREAK;
			break;
		case WORK:
			mode = FormControlModel.Mode.WORK;
		default:
			break;
		}
		
		FormControlModel formControlModel = new FormControlModel(2130903191, 0L, 0L);
		formControlModel.setMode(mode);
		// STOP_MODE is always true here, and the order and task ids are those of the next timer,
		// not of the running one.
		formControlModel.addParameter("STOP_MODE", true);
		formControlModel.addParameter("IdOrder", orderId);
		formControlModel.addParameter("TASK_ID", taskId);
		result.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
		result.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165958));
		
		// The request code depends only on the next type: TRAVEL gives 78, WORK 79 and BREAK 80.
		int requestCode = 0;
		switch (nextTimerType) {
		case TRAVEL :
			requestCode = 78; break;
		case WORK : 
			requestCode = 79; break;
		case BREAK:
			requestCode = 80; break;
		default:
		}
		fragment.startFragmentForResult(FragmentType.TIMERS_START_TIMER_SIMPLE, result, requestCode);
	}

	/**
	 * Plain cast with no checks: a null list or an index that is too small throws, a non-Long
	 * throws ClassCastException, and a null element is returned as null.
	 */
	public Long getLong(ActionModel actionModel, int pos) {
		return (Long) actionModel.getAttributes().get(pos);
	}

	/**
	 * Returns the default when the list is null, too short or holds a non-Long at pos. Example:
	 * attributes [5L] and pos 1 return the default, and an Integer 5 at pos 0 also returns the
	 * default rather than being converted.
	 */
	public Long getLong(ActionModel actionModel, int pos, Long defaultValue) {
		return actionModel.getAttributes() != null
			    && actionModel.getAttributes().size() > pos 
				&& actionModel.getAttributes().get(pos) instanceof Long
				? (Long) actionModel.getAttributes().get(pos) : defaultValue;
	}

	public Integer getInteger(ActionModel actionModel, int pos) {
		return (Integer) actionModel.getAttributes().get(pos);
	}

	public Double getDouble(ActionModel actionModel, int pos) {
		return (Double) actionModel.getAttributes().get(pos);
	}

	/**
	 * Safe against a short or null list because it delegates to the defaulting overload with null.
	 */
	public String getString(ActionModel actionModel, int pos) {
		return getString(actionModel, pos, null);
	}

	public String getString(ActionModel actionModel, int pos, String defaultValue) {
		return actionModel.getAttributes() != null
				&& actionModel.getAttributes().size() > pos 
				&& actionModel.getAttributes().get(pos) instanceof String 
				? (String) actionModel.getAttributes().get(pos) : defaultValue;
	}

	public Boolean getBoolean(ActionModel actionModel, int pos) {
		return (Boolean) actionModel.getAttributes().get(pos);
	}

	/**
	 * Same checks as the defaulting getLong, so a missing flag falls back to the default instead
	 * of throwing.
	 */
	public Boolean getBoolean(ActionModel actionModel, int pos, Boolean defaultValue) {
		return actionModel.getAttributes() != null
			    && actionModel.getAttributes().size() > pos 
				&& actionModel.getAttributes().get(pos) instanceof Boolean 
				? (Boolean) actionModel.getAttributes().get(pos) : defaultValue;
	}

	public Date getDate(ActionModel actionModel, int pos) {
		return (Date) actionModel.getAttributes().get(pos);
	}

	public Object getObject(ActionModel actionModel, int pos) {
		return (Object) actionModel.getAttributes().get(pos);
	}
	
	public Serializable getSerializable(ActionModel actionModel, int pos) {
		return actionModel.getAttributes().get(pos);
	}

	/**
	 * Checks only list length, not type, so a null stored at pos is returned as null rather than
	 * the default.
	 */
	public Serializable getSerializable(ActionModel actionModel, int pos, Serializable defaultValue) {
		return actionModel.getAttributes() != null
			    && actionModel.getAttributes().size() > pos 
				? actionModel.getAttributes().get(pos) : defaultValue;
	}
	
	/**
	 * Static, so calls with a single int such as getString(2131165229) resolve here and not to the
	 * varargs overload below.
	 */
	protected static String getString(int resourceId) {
		return ResourceUTL.getString(resourceId);
	}

	protected String getString(int resourceId, Object... parameters) {
		return ResourceUTL.getString(resourceId, parameters);
	}


	public static Bundle getFormParameters (int layoutId) {
		return getFormParameters(layoutId, null, null, null, null);
	}

	public static Bundle getFormParameters (int layoutId, Long frId) {
		return getFormParameters(layoutId, frId, null, null, null);
	}

	public static Bundle getFormParameters (int layoutId, Long frId, Map<String, Serializable> params) {
		return getFormParameters(layoutId, frId, null, null, null, null, null, params, null);
	}
	
	public static Bundle getFormParameters (int layoutId, Long frId, Long ordId, Long taskId, FormControlModel.Mode mode) {
		// The (String) cast picks the String title overload; a bare null would match both the
		// String and the Integer overloads and fail to compile.
		return getFormParameters(layoutId, frId, ordId, taskId, mode, (String)null, null);	
	}
	
	public static Bundle getFormParameters (int layoutId, Long frId, Long ordId, Long taskId, FormControlModel.Mode mode, Integer titleResourceId, Integer buttonResourceId) {
		// Resource ids are turned into strings here; a null id leaves that bar text out.
		return getFormParameters(layoutId, frId, ordId, taskId, mode, titleResourceId == null ? null : getString(titleResourceId), buttonResourceId != null ? getString(buttonResourceId) : null);	
	}

	public static Bundle getFormParameters (int layoutId, Long frId, Long ordId, Long taskId, FormControlModel.Mode mode, String title, String buttonLabel) {
		return getFormParameters(layoutId, frId, ordId, taskId, mode, title, buttonLabel, null);	
	}

	public static Bundle getFormParameters (int layoutId, Long frId, Long ordId, Long taskId, FormControlModel.Mode mode, String title, String buttonLabel, Map<String, Serializable> params) {
		return getFormParameters(layoutId, frId, ordId, taskId, mode, title, buttonLabel, params, null);	
	}

	public static Bundle getFormParameters (int layoutId, Long frId, Long ordId, Long taskId, FormControlModel.Mode mode, String title, String buttonLabel, Map<String, Serializable> params, String scannedCode) {
		// Every overload ends here with a fresh FormControlModel made from the int value; callers
		// who need a subclass, like the dictionary case, call the next method directly.
		return getFormParameters(new FormControlModel(layoutId), frId, ordId, taskId, mode, title, buttonLabel, params, scannedCode);	
	}

	/**
	 * Only non-null arguments are applied, so the model keeps its own defaults for any id, mode or
	 * content left null. The form model is always placed in the bundle, while the title and button
	 * label keys appear only when given.
	 */
	public static Bundle getFormParameters (FormControlModel formControlModel, Long frId, Long ordId, Long taskId, FormControlModel.Mode mode, String title, String buttonLabel, Map<String, Serializable> params, String scannedCode) {
		Bundle result = new Bundle();		
		if (frId != null) {
			formControlModel.setPrimaryId(frId);
		}
		if (ordId != null) {
			formControlModel.setSecondaryId(ordId);
		}
		if (taskId != null) {
			formControlModel.setThirdId(taskId);			
		}
		if (mode != null) {
			formControlModel.setMode(mode);
		}
		if (params != null){
			formControlModel.addParameters(params);
		}
		if(scannedCode != null) {
			formControlModel.setContentString(scannedCode);
		}
		result.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
		if(title != null) {
			result.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", title);
		}
		if(buttonLabel != null) {
			result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", buttonLabel);
		}
		return result;
	}
	
	
	/**
	 * Used to call a phone number
	 */
	private class PhoneCallCallback implements PermissionCallback {

		/**
		 * Kept until the permission result arrives, so the number dialed is the one captured when
		 * the listener was clicked.
		 */
		private String callNumber;

		PhoneCallCallback(String phoneNumber) {
			callNumber = phoneNumber;
		}

		@Override
		public String[] getPermissions() {
			return new String[] { Manifest.permission.CALL_PHONE };
		}

		@Override
		public int getRequestCode() {
			// The request code identifies this permission request when the result comes back
			// through GenericActivity.
			return 213;
		}

		@Override
		public void onPermissionsGranted() {
			placeCall(callNumber);
		}

		@Override
		public void onPermissionsDenied() {
			// Shown on GenericActivity.getInstance rather than the fragment's activity, so it
			// works without the fragment.
			Toast.makeText(GenericActivity.getInstance(), 2131166641, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses ACTION_CALL with a tel: URI, so the call is dialed without a further prompt; a missing
	 * handler is logged and not reported to the user.
	 */
	protected void placeCall(String callNumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + callNumber));
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LoggerUTL.e(getClass(), "Call failed. placeCall: callNumber = " + callNumber);
		}
	}

	protected void sendSMS(String smsRecipient) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromParts encodes the recipient, so characters like '+' in a number survive in the
		// sms: URI.
		intent.setData(Uri.fromParts("sms", smsRecipient, null));
		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LoggerUTL.e(getClass(), "Send SMS failed. sendSMS: smsRecipient = " + smsRecipient);
		}
	}
	
	/**
	 * Check if there is a running timer on locked order.
	 * @return true if there is running timer on locked order.
	 */
	private boolean isRunningTimerOnLockedOrder() {
		boolean runningTimerOnLockedOrder = false;
		// Only a running WORK timer can block; travel and break timers never do. A toast is shown
		// as a side effect whenever true is returned.
		TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
		if (runningTimer != null){
			if(TimerTypeUTL.WORK.equals(runningTimer.getType())){
				long orderId = TimerCacheBLL.getInstance().getRunningTimer().getfROrder();
				if(TimersStartTimerBLL.isLocked(orderId)){
					Toast.makeText(fragment.getGenericActivity(), 2131166046, Toast.LENGTH_SHORT).show();
					runningTimerOnLockedOrder = true;
				}
			}
		}
		return runningTimerOnLockedOrder;
	}
	
	/**
	 * Items appear in a fixed order: orders, checklists, service reports, documents. The checklist
	 * item passes checklist id 0, which case 529 reads as attribute 1.
	 */
	private ArrayList<MenuItem> getEquipmentHistoryPopupItems(long idInstallation) {
		ArrayList<MenuItem> popupItems = new ArrayList<MenuItem>();
		MenuItem menuItem;
		
		menuItem = new MenuItem();
		menuItem.setItemAction(new ActionModel(528, idInstallation));
		menuItem.addIcon(R.id.icon, new Icon(2130837884));
		menuItem.addLabel(R.id.title, new Label(2131166337));
		popupItems.add(menuItem);

		menuItem = new MenuItem();
		menuItem.setItemAction(new ActionModel(529, idInstallation, 0L));
		menuItem.addIcon(R.id.icon, new Icon(2130837941));
		menuItem.addLabel(R.id.title, new Label(2131166335));
		popupItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setItemAction(new ActionModel(530, idInstallation));
		menuItem.addIcon(R.id.icon, new Icon(2130837948));
        menuItem.addLabel(R.id.title, new Label(2131166684));
        popupItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setItemAction(new ActionModel(531, idInstallation));
		menuItem.addIcon(R.id.icon, new Icon(2130837876));
        menuItem.addLabel(R.id.title, new Label(2131166336));
        popupItems.add(menuItem);
		
		return popupItems;
	}
	
	private void showEquipmentHistoryOnlineOffline(long idInstallation, EEquipmentHistoryType equipmentHistoryType, long checklistId) {
		// When offline content exists it is shown through action 533 without a network call;
		// otherwise action 532 starts a short sync. Both get the same three attributes in the
		// order those cases read them.
		if (OfflineDocumentPVL.isOfflineDocumentsCount(idInstallation, checklistId, equipmentHistoryType)) {
			fragment.executeAction(new ActionModel(533, idInstallation, equipmentHistoryType, checklistId));
		} else {
			fragment.executeAction(new ActionModel(532, idInstallation, equipmentHistoryType, checklistId));
		}	
	}


	/**
	 * A {@link View.OnClickListener} that starts fragment with type {@link FragmentType} and
	 * substitutes the attributes from {@link #getAttributes()}
	 */
	public class StartFragmentClickListener implements View.OnClickListener {

		protected FragmentType fragmentType;
		/**
		 * Stays null when the single-argument constructor is used, and is passed to startFragment
		 * as is.
		 */
		protected FragmentLocation fragmentLocation;

		public StartFragmentClickListener(FragmentType fragmentType) {
			this.fragmentType = fragmentType;
		}

		public StartFragmentClickListener(FragmentType fragmentType, FragmentLocation location) {
			this.fragmentType = fragmentType;
			this.fragmentLocation = location;
		}

		@Override
		public void onClick(View v) {
			// The no-argument getAttributes is tried first; only when it returns null is the
			// view-based one asked, and a null from both starts the fragment with null attributes.
			Bundle newAttributes = getAttributes();
			if (newAttributes == null) {
				newAttributes = getAttributes(v);
			}
			fragment.startFragment(fragmentType, fragmentLocation, newAttributes);
		}

		protected Bundle getAttributes() {
			return null;
		}

		protected Bundle getAttributes(View v) {
			return null;
		}

	}

	/**
	 * A {@link View.OnClickListener} that starts fragment with type {@link FragmentType}  for result 
	 * and substitutes the attributes from {@link #getAttributes()}
	 */
	public class StartFragmentForResultClickListener extends StartFragmentClickListener {
		/**
		 * Passed to startFragmentForResult so the fragment can tell which action the returned
		 * result belongs to.
		 */
		protected int requestCode;

		public StartFragmentForResultClickListener(FragmentType fragmentType, int requestCode) {
			super(fragmentType);
			this.requestCode = requestCode;
		}
		
		public StartFragmentForResultClickListener(FragmentType fragmentType, FragmentLocation location, int requestCode) {
			super(fragmentType, location);
			this.requestCode = requestCode;
		}

		@Override
		public void onClick(View v) { 
			// Same attribute lookup as the parent, but navigation goes through
			// startFragmentForResult with the request code; subclasses that override onClick must
			// call super to navigate.
			Bundle newAttributes = getAttributes();
			if (newAttributes == null) {
				newAttributes = getAttributes(v);
			}
			fragment.startFragmentForResult(fragmentType, fragmentLocation, newAttributes, requestCode);
		}
	}

}
