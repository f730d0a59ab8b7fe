/*
 * Shows the documents attached to an order, a quote or a checklist, as a list or a grid, and
 * optionally in equipment-history mode. The ids come from the fragment arguments, and
 * OrderDocumentsListBLL builds the list model from them. Clicks arrive as ActionModel ids, which
 * the nested provider maps to listeners. Those listeners open forms, external apps, pickers or
 * short syncs, and the replies return through handleResults or through three broadcast receivers
 * that live only between onResume and onPause. editedActionModel carries the clicked action into
 * that later reply, and executeActionId carries a downloaded document id into onPostUpdate.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderDocumentsListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.dal.OfflineDocumentPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.ADocumentDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.EurolinkUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MasterlinkUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;
import com.velreza.handyman.vo.shortsync.GetCircuitLists;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class OrderDocumentDataListFragment extends ADocumentDataListFragment {

	/**
	 * An id of 0 means "not set": initAttributes defaults each missing argument to 0, and
	 * showAddButton and initAttributes both test against 0.
	 */
	private long orderId;
	private long quoteId;
	private long checklistId;
	/**
	 * Passed to the BLL when the list and the long-click popup are built. It is replaced when an
	 * equipment-history broadcast arrives or when a downloaded document yields a non-blank path.
	 */
	private String equipmentHistoryFilePath;
	private OrderDocumentsListBLL orderDocumentsListBLL = new OrderDocumentsListBLL();
	/**
	 * Holds the clicked action until its reply arrives, so the attribute layout depends on who set
	 * it. Action 418 stores path at index 1, id at 2 and the lock flag at 4, which the 153 and 180
	 * result blocks read. Action 508 stores the document id at index 0, which the document
	 * receiver reads.
	 */
	private ActionModel editedActionModel = null;
	/**
	 * Id of a freshly downloaded document that onPostUpdate should open once the list has been
	 * refreshed; 0 means nothing is pending.
	 */
	private long executeActionId;

    /**
     * Only action 536 is handled here: its first attribute is the equipment-history file path,
     * which is parsed into the shared equipmentHistoryVO before the views are refreshed. Every
     * other action goes to the base receiver.
     */
    private BroadcastReceiver getEquipmentHistoryReceiver = new EquipmentHistoryBroadcastReceiver(){
        @Override
        protected void executeActionAfterReception(ActionModel actionModel) throws HandymanException
        {
            if (actionModel != null && actionModel.getId() == 536)
            {
                equipmentHistoryFilePath = (String) actionModel.getAttributes().get(0);
                equipmentHistoryVO = OrderDocumentDataListFragment.this.parseEquipmentData(equipmentHistoryFilePath);
                dataListController.updateViews();
            }
            else
            {
                super.executeActionAfterReception(actionModel);
            }
        }
    };

	/**
	 * Answers the document short sync started by action 508. The progress dialog is dismissed
	 * first, so it closes even when nothing else happens.
	 */
	private BroadcastReceiver getDocumentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialogForSync != null) {
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			try {
				if (editedActionModel != null) {
					// Reads the 508 layout, where attribute 0 is the requested document id.
					long documentId = (Long) editedActionModel.getAttributes().get(0);
                    // Set before updateViews so that onPostUpdate finds the new item and opens it.
                    executeActionId = documentId;
                    String updatedEquipmentHistoryFilePath = orderDocumentsListBLL.documentReceived(documentId, equipmentHistoryFilePath, intent.getStringExtra("com.velreza.handyman.PARAM_KNOWN_GET_DOCUMENT"));
                    if (!StringUTL.isBlank(updatedEquipmentHistoryFilePath))
                    {
                        equipmentHistoryFilePath = updatedEquipmentHistoryFilePath;
                    }
					dataListController.updateViews();
				}
			} catch (HandymanException e) {
				showErrorDialog(e);
			}
		}
	};

	/**
	 * Answers the short sync started by action 525. The reply is XML that is read into
	 * GetCircuitLists with the Simple XML Persister. A non-empty list opens the picker through
	 * action 926 with the raw XML string. An empty list shows a no-circuits error, and any parsing
	 * or other exception is wrapped and shown.
	 */
	private BroadcastReceiver getCircuitListsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialogForSync != null) {
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			try {
				String result = intent.getStringExtra("com.velreza.handyman.PARAM_GET_CIRCUIT_LISTS");
				Serializer serializer = new Persister();
				GetCircuitLists circuitLists = serializer.read(GetCircuitLists.class, result);
				if (circuitLists.getCircuitLists().size() > 0) {
					executeAction(new ActionModel(926, result));
				} else {
					showErrorDialog(new HandymanException(HandymanExceptionTypeUTL.CIRCUIT_LIST_FROM_SERVER_NO_CIRCUITS));
				}
			} catch (Exception e) {
				showErrorDialog(new HandymanException(e));
			}
		}
	};

	/**
	 * Reads the ids and the equipment-history path from the arguments. The back-button label is
	 * set only outside checklist mode: it is the order number when orderId is non-zero, otherwise
	 * the quote number, so orderId 0 with quoteId 12 shows the number of quote 12.
	 */
	@Override
	public void initAttributes() {
		super.initAttributes();
		orderId = getArguments().getLong("IdOrder", 0);
		quoteId = getArguments().getLong("IdQuote", 0);
		checklistId = getArguments().getLong("checklistId", 0);
        equipmentHistoryFilePath = getArguments().getString("EquipmentHistory");
        equipmentHistoryVO = parseEquipmentData(getArguments());
		navigationBarTitle = getString(2131166336);
		if (checklistId == 0) {
			navigationBarBackButtonLabel = orderId != 0 ? orderDocumentsListBLL.getOrderNumber(orderId) : QuoteCacheBLL.getInstance().getQuoteNumber(quoteId);
		}
	}

	/**
	 * The add button runs action 408 with attribute 0 and appears only when showAddButton allows
	 * it. action3 runs 536 and is visible only in equipment-history mode. updateView is called
	 * last so that these visibility changes take effect.
	 */
	@Override
	protected void initToolBar() {
		super.initToolBar();
		ToolbarModel toolbarModel = toolBar.getToolbarModel();
		// The popup button has no action of its own (Add, 901, opens the documents' popup), so it stays hidden.
		toolbarModel.getButton(R.id.toolbar_popup_button).setVisibility(EVisibility.GONE);
		toolbarModel.getButton(R.id.toolbar_add_button).setVisibility(showAddButton() ? EVisibility.VISIBLE : EVisibility.GONE);
		toolBar.setOnClickListener(R.id.toolbar_add_button, clickListenerProvider.getClickListener(new ActionModel(408, 0l)));
		toolBar.setOnClickListener(R.id.toolbar_action3, clickListenerProvider.getClickListener(new ActionModel(536)));
        toolBar.getToolbarModel().addButton(R.id.toolbar_action3, isEquipmentHistoryMode() ? EVisibility.VISIBLE : EVisibility.GONE);
		toolBar.updateView();
	}

	/**
	 * Both the grid and the list are built from the same controller parameters and ids; only
	 * gridMode picks which BLL call is used.
	 */
	@Override
	public DataListModel createDataModel() throws HandymanException {
		return gridMode ?
               orderDocumentsListBLL.getOrderDocumentsGridView(dataListController.getDataListParameters(), orderId, quoteId, checklistId, equipmentHistoryFilePath) :
               orderDocumentsListBLL.getOrderDocuments(dataListController.getDataListParameters(), orderId, quoteId, checklistId, equipmentHistoryFilePath);
	}

	/**
	 * In equipment-history mode the only sort field is the name; otherwise the list sorts by date,
	 * name and type.
	 */
	@Override
	public List<SortFieldModel> getSorterFields() {
		return !isEquipmentHistoryMode() ? Arrays.asList(SortFieldModel.DOCUMENT_DATE, SortFieldModel.DOCUMENT_NAME, SortFieldModel.DOCUMENT_TYPE) : Arrays.asList(SortFieldModel.DOCUMENT_NAME);
	}

	@Override
	public List<SearchCategoryModel> getSearchFilterButtons() {
		return Arrays.asList(SearchCategoryModel.DOCUMENT);
	}

	@Override
	public SearchCategoryModel getDefaultSearchFilterButton() {
		return SearchCategoryModel.DOCUMENT;
	}

	@Override
	public boolean hasSearch() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return 2130903385;
	}

	/**
	 * For orders, adding is allowed only while the order is not locked; a quote id alone always
	 * allows it. Example: orderId 5 locked with quoteId 0 gives false, and orderId 0 with quoteId
	 * 3 gives true.
	 */
	@Override
	public boolean showAddButton() {
		return (orderId != 0 && !ABaseBLL.isLocked(orderId)) || quoteId != 0;
	}

	/**
	 * The request-code checks are separate ifs, not else-ifs, so one result can run several
	 * blocks: code 48 runs both the image update and the deletion check. super.handleResults runs
	 * for every code at the end.
	 */
	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		// Code 93 comes back from the confirmation shown by action 419. Its dialog attributes are
		// the document id and the file path, in that order.
		if (requestCode == 93 && resultCode == Activity.RESULT_OK) {
			long documentId = (Long) getDialogAttribute(data, 0);
			String filePath = (String) getDialogAttribute(data, 1);
			orderDocumentsListBLL.deleteOrderDocument(documentId, filePath, isQuoteMode());
			removeItemById(documentId);
			dataListController.updateViews();
		}
		// Code 188 comes back from the checkbox confirmation of action 542. The checkbox is saved
		// as the don't-ask preference only when result data exists, and then the download action
		// 508 runs with the two ids in their original order.
		if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				boolean dontAskAgain = data.getBoolean("com.velreza.handyman.DIALOG_CHECKBOX_RESULT", false);
				AppConfigUTL.getInstance().setDontAskWhenDownloadDocument(dontAskAgain);
			}
			executeAction(new ActionModel(508, (Long) getDialogAttribute(data, 0), (Long) getDialogAttribute(data, 1)));
		}
		// Code 157 is the checklist list started from the PLUGIN case; returning from it only
		// refreshes.
		if (requestCode == 157 && resultCode == Activity.RESULT_OK) {
			dataListController.updateViews();
		}
		// No resultCode check is made here, because MasterlinkUTL inspects the result itself. The
		// add form opened by action 499 also reports under 147, so its result passes through the
		// same check.
		if (requestCode == 147) {
			String filePath = MasterlinkUTL.fileChangedinMasterlinkApp(requestCode, resultCode, data);
			if (!StringUTL.isBlank(filePath)) {
				executeAction(new ActionModel(499, filePath));
			}
		}
		// This is the same handling as 147, for Eurolink, with action 538, whose form also reports
		// under 179.
		if (requestCode == 179) {
			String filePath = EurolinkUTL.fileChangedinEurolinkApp(requestCode, resultCode, data);
			if (!StringUTL.isBlank(filePath)) {
				executeAction(new ActionModel(538, filePath));
			}
		}
		// The URI from the system picker of action 526 is turned into a local file asynchronously.
		// Action 860 runs only from the listener's success callback, and errors are shown as a
		// dialog.
		if (requestCode == 172 && resultCode == Activity.RESULT_OK) {
			Uri documentUri = (Uri) data.getParcelable("com.velreza.handyman.DATA_URI");
			FileUTL.createFile(documentUri, getGenericActivity(), new FileUTL.FileCreationListener() {
				@Override
				public void onFileCreated(String filePath) {
					executeAction(new ActionModel(860, orderId, filePath, getNavigationBarTitle(), checklistId, quoteId));
				}

				@Override
				public void onError(HandymanException e) {
					showErrorDialog(e);
				}
			});
		}
		// Code 24 is the gallery pick of action 424, and 49 is the document opened by actions 467
		// to 469. For 24 (and 17) the add dialog always appears with the picture path and an empty
		// file path, and missing data gives an empty photo path. For 49 the dialog appears only
		// when NewDocument is true, with the temporary path as the photo and the picture path as
		// the file.
		if ((requestCode == 17 || requestCode == 24 || requestCode == 49) && resultCode == Activity.RESULT_OK) {
			boolean displayEditDocDialog = true;
			String photoPath = data != null ? data.getString("com.velreza.handyman.PICTURE_FILE_PATH") : "";
			String filePath = "";
			if (requestCode == 49) {
				displayEditDocDialog = data != null ? data.getBoolean("NewDocument", false) : false;
				photoPath = data != null ? data.getString("com.velreza.handyman.FILE_PATH_TEMP") : "";
				filePath = data != null ? data.getString("com.velreza.handyman.PICTURE_FILE_PATH") : "";
			}
			if (displayEditDocDialog) {
				executeAction(new ActionModel(14, 0l, orderId, checklistId, FormControlModel.Mode.ADD, getString(2131165229), getString(2131166336), photoPath, filePath, Integer.valueOf(35), null, false, quoteId));
			}
		}
		// Code 29 returns a form whose primary id is the circuit document updated for this order.
		if (requestCode == 29 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				FormControlModel formControlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
				orderDocumentsListBLL.updateCircuitDocument(formControlModel.getPrimaryId(), orderId);
			}
		}
		// Code 48 returns an item picker whose id, path and picked content replace the document's
		// image. Runtime failures are wrapped so that every failure shows the same error dialog.
		if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				ItemPickerModel pickerModel = (ItemPickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
				try {
					orderDocumentsListBLL.updateImage(pickerModel.getItemId(), orderId, quoteId, pickerModel.getItemPath(), pickerModel.getPickedContent());
					dataListController.updateViews();
				} catch (HandymanException e) {
					showErrorDialog(e);
				} catch (RuntimeException e) {
					showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
				}
			}
		}
		// The Masterlink reply for a document opened through action 418: the path and the id come
		// from the attribute layout that 418 stored in editedActionModel.
		if (requestCode == 153) {
			String filePath = MasterlinkUTL.fileChangedinMasterlinkApp(requestCode, resultCode, data);
			if (!StringUTL.isBlank(filePath) && editedActionModel != null) {
				try {
					String documentPath = (String) editedActionModel.getAttributes().get(1);
					long documentId = (Long) editedActionModel.getAttributes().get(2);
					orderDocumentsListBLL.updateImage(documentId, orderId, quoteId, documentPath, filePath);
					dataListController.updateViews();
				} catch (HandymanException e) {
					showErrorDialog(e);
				} catch (RuntimeException e) {
					showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
				}
			}
		}
		// Like 153, but the image is updated only when the lock flag at index 4 is false, so edits
		// to a locked document are dropped.
		if (requestCode == 180) {
			String filePath = EurolinkUTL.fileChangedinEurolinkApp(requestCode, resultCode, data);
			if (!StringUTL.isBlank(filePath) && editedActionModel != null) {
				try {
					String documentPath = (String) editedActionModel.getAttributes().get(1);
					long documentId = (Long) editedActionModel.getAttributes().get(2);
					boolean locked = (Boolean) editedActionModel.getAttributes().get(4);
					if (!locked) {
						orderDocumentsListBLL.updateImage(documentId, orderId, quoteId, documentPath, filePath);
						dataListController.updateViews();
					}
				} catch (HandymanException e) {
					showErrorDialog(e);
				} catch (RuntimeException e) {
					showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
				}
			}
		}
		// Code 170 is the circuit-list picker opened by action 926. Both the picked id and the raw
		// XML it was given are needed to apply the choice to this order.
		if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
				String circuitLists = data.getString("IdCircuitLists");
				usePickedCircuitList(pickerModel.getPickedId(), circuitLists, orderId);
			}
		}
		// Deletion reported by a viewer. Code 48 takes the id and path from the picker model, and
		// 36 takes them from plain extras. An id still 0, for example because the picker model was
		// missing, deletes nothing.
		if ((requestCode == 48 || requestCode == 36) && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getBoolean("com.velreza.handyman.DELETED_EXTRA", false)) {
				long documentId = 0;
				String filePath = null;
				if (requestCode == 48) {
					ItemPickerModel pickerModel = (ItemPickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
					if (pickerModel != null) {
						documentId = pickerModel.getItemId();
						filePath = pickerModel.getPickedContent();
					}
				} else {
					documentId = data.getLong("com.velreza.handyman.DOCUMENT_ID", 0);
					filePath = data.getString("com.velreza.handyman.FILE_PATH");
				}
				if (documentId != 0) {
					orderDocumentsListBLL.deleteOrderDocument(documentId, filePath, isQuoteMode());
					removeSelectedItem();
					dataListController.updateViews();
				}
			}
		}
			// The base class still sees every result, including ones already handled above.
			super.handleResults(requestCode, resultCode, data);
	}

	/**
	 * Maps action ids to listeners; any id not listed falls through to the base provider.
	 * Attribute indexes mean something different for each id.
	 */
	protected class OrderDocumentsDataListClickListenerProvider extends ADataListFragment.DataListClickListenerProvider {

		public OrderDocumentsDataListClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnLongClickListener getLongClickListener(final ActionModel actionModel) {
			View.OnLongClickListener clickListener;
			switch (actionModel.getId()) {
				// The popup items are built from attributes 0, 2 and 1 in that order, plus the
				// equipment-history path. Returning true consumes the long click so that no normal
				// click follows.
				case 543:
					clickListener = new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							new ContextMenuPopupWindow(OrderDocumentDataListFragment.this.getGenericActivity(), orderDocumentsListBLL.getOrderDocumentPopupItems(getLong(actionModel, 0), getLong(actionModel, 2), getLong(actionModel, 1), equipmentHistoryFilePath), clickListenerProvider).showAtLocation(OrderDocumentDataListFragment.this.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
							return true;
						}
					};
					break;
				default:
					clickListener = super.getLongClickListener(actionModel);
					break;
			}
			return clickListener;
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener clickListener;
			switch (actionModel.getId()) {
				// Opens the circuit-list report with the document id from attribute 0 and the
				// order id from attribute 1.
				case 15:
					clickListener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.CIRCUIT_LIST_REPORT) {
						@Override
						protected Bundle getAttributes() {
							Bundle returnBundle = new Bundle();
							returnBundle.putSerializable("IdDocument", getLong(actionModel, 0));
                            returnBundle.putSerializable("IdOrder", getLong(actionModel, 1));
							returnBundle.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166336));
							returnBundle.putSerializable("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(2131166218));
							return returnBundle;
						}
					};
					break;
				// Opens the document edit form for result 35, always typed as KURSFORTEGNELSE;
				// attribute 1 says whether the document came from the server.
				case 425:
					clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 35) {
						@Override
						protected Bundle getAttributes() {
							HashMap<String, Serializable> dialogAttributes = new HashMap<String, Serializable>();
							dialogAttributes.put("com.velreza.handyman.IS_FROM_SERVER", getBoolean(actionModel, 1));
                            dialogAttributes.put("com.velreza.handyman.FILE_TYPE", EDocumentTypeUTL.KURSFORTEGNELSE);
							return getFormParameters(2130903123, null, getLong(actionModel, 0), checklistId, null, getString(2131165229), getString(2131166336), dialogAttributes, null);
						}
					};
					break;
				// The id and path ride along as dialog attributes, so the 93 result block can
				// delete without looking anything up.
				case 419:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderDocumentDataListFragment.this.showConfirmationDialog(getString(2131166221), 93, new Serializable[]{getLong(actionModel, 0), getString(actionModel, 1)});
						}
					};
					break;
				// Attributes are 0 type, 1 path, 2 id, 3 order id and 4 lock flag. The local
				// orderId hides the field, so the branches below use the document's own order id.
				case 418:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EDocumentTypeUTL docType = (EDocumentTypeUTL) getObject(actionModel, 0);
							String filePath = getString(actionModel, 1);
							long documentId = getLong(actionModel, 2);
							long orderId = getLong(actionModel, 3);
							boolean lockedDocument = getBoolean(actionModel, 4);

							switch (docType) {
								// Pictures are routed by extension. With no extension, the image
								// view opens, editable unless the document is locked. Unsupported
								// formats go to an external app. Partially supported formats go to
								// an external app if one handles the MIME type, otherwise to a
								// read-only image view.
								case PICTURE: {
									String pictureFileExtension = FileUTL.getFileExtension(filePath);

									if (pictureFileExtension != null) {
										switch (PictureUTL.getPictureStatus(pictureFileExtension)) {
											case NOT_SUPPORTED:
												openDocument(orderId, documentId, filePath);
												break;

											case PARTIALLY_SUPPORTED:
												String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(pictureFileExtension);

												if (FileUTL.hasApplicationForFile(mimeType)) {
													openDocument(orderId, documentId, filePath);
													break;
												}

												openImageFragment(filePath, documentId, false);
												break;

											case SUPPORTED:
												openImageFragment(filePath, documentId, !lockedDocument);
												break;
										}
									} else {
										openImageFragment(filePath, documentId, !lockedDocument);
									}
								}
								break;

								// The circuit document is updated before its edit form opens; the
								// form model carries document id, order id and path.
								case KURSFORTEGNELSE:
									orderDocumentsListBLL.updateCircuitDocument(documentId);
									FormControlModel formControlModel = new FormControlModel(2130903088);
									formControlModel.setPrimaryId(documentId);
									formControlModel.setSecondaryId(orderId);
									formControlModel.setContentString(filePath);
									Bundle fragmentArguments = OrderDocumentDataListFragment.this.getFragmentArguments();
									fragmentArguments.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
									OrderDocumentDataListFragment.this.startFragment(FragmentType.CIRCUIT_LIST_EDIT, fragmentArguments);
									break;
								case MASTERLINK: {
									// kept until the Masterlink app returns its result
									editedActionModel = actionModel;
									MasterlinkUTL.launchMasterlinkFileInDB(null, OrderDocumentDataListFragment.this, filePath, lockedDocument);
								}
								break;
								case EUROLINK: {
									// kept until the Eurolink app returns its result
									editedActionModel = actionModel;
									EurolinkUTL.launchEurolinkFileInDB(null, OrderDocumentDataListFragment.this, filePath, lockedDocument);
								}
								break;
								// Only unlocked order-specific checklists open, for result 157;
								// any other plugin document is ignored.
								case PLUGIN:
									if (OrderDocumentsListBLL.isOrderSpecificChecklist(filePath) && !lockedDocument) {
										Bundle extras = new Bundle();
										extras.putLong("IdOrder", orderId);
										extras.putString("OrderSpecificChecklistFilePath", filePath);
										extras.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166336));
										OrderDocumentDataListFragment.this.startFragmentForResult(FragmentType.ORDER_CHECKLIST_DATA_LIST, extras, 157);
									}
									break;
								// Every other type is opened externally with the order, quote and
								// document ids.
								default:
									openDocument(orderId, documentId, filePath);
									break;
							}
						}
					};
					break;
				// Creates a blank sketch file and opens the add form in sketch mode for result 25.
				// If the template cannot be created, an error dialog is shown and a null bundle is
				// returned.
				case 480:
					clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 25) {

						@Override
						protected Bundle getAttributes() {
							Bundle returnBundle = null;
							try {
								String sketchFilePath = PictureUTL.createSketchTemplate();
								Map<String, Serializable> dialogAttributes = new HashMap<String, Serializable>();
								dialogAttributes.put("com.velreza.handyman.SKETCH_MODE", true);
								dialogAttributes.put("IdQuote", quoteId);
								returnBundle = getFormParameters(2130903123, null, orderId, checklistId, FormControlModel.Mode.ADD, getString(2131165229), getString(2131166336), dialogAttributes, sketchFilePath);
							} catch (HandymanException e) {
								OrderDocumentDataListFragment.this.showErrorDialog(e);
							}
							return returnBundle;
						}
					};
					break;
				// The toast is shown before the removal call, which receives the three ids in
				// attribute order.
				case 507:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(OrderDocumentDataListFragment.this.getGenericActivity(), getString(2131166142), Toast.LENGTH_SHORT).show();
							orderDocumentsListBLL.removeFile(getLong(actionModel, 0), getLong(actionModel, 1), getLong(actionModel, 2));
						}
					};
					break;
				// Picks from the gallery through TakePictureActivity with resizing; result 24 is
				// handled together with 17 and 49.
				case 424:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LoggerUTL.d(getClass(), "Adding picture by firing up an existing gallery intent");
							Intent intent = new Intent(OrderDocumentDataListFragment.this.getGenericActivity(), TakePictureActivity.class);
							intent.putExtra("GalleryMode", true);
							intent.putExtra("PostResizing", true);
							OrderDocumentDataListFragment.this.startActivityForResult(intent, 24);
						}
					};
					break;
				// The three ids share one handler. The path in attribute 0 is sent with zero ids
				// and NewDocument true, so the 49 result block shows the add dialog.
				case 467:
				case 468:
				case 469:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String document = getString(actionModel, 0);
							PickerModel picker = new PickerModel();
							picker.setPickedContent(document);
							picker.setPickedId(0L);

							Intent intent = new Intent();
							intent.setAction("com.velreza.handyman.actions.OPEN_DOCUMENT");
							intent.putExtra("com.velreza.handyman.RESULT_PICKER_MODEL", (Serializable) picker);
							intent.putExtra("com.velreza.handyman.FILE_PATH", document);
							intent.putExtra("IdOrder", 0);
							intent.putExtra("IdQuote", 0);
							intent.putExtra("IdDocument", 0);
							intent.putExtra("NewDocument", true);
							OrderDocumentDataListFragment.this.startActivityForResult(intent, 49);
						}
					};
					break;
				// Shows a progress dialog that getCircuitListsReceiver, or the base error
				// handling, dismisses when the sync answers. Attribute 0 is the id sent with the
				// request.
				case 525:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressDialogForSync = new IndeterminateProgressDialog(OrderDocumentDataListFragment.this.getGenericActivity());
							progressDialogForSync.show();
							SyncUtilities.StartShortSyncGetCircuitLists(OrderDocumentDataListFragment.this, getLong(actionModel, 0));
						}
					};
					break;
				// The raw circuit-list XML is passed under the IdCircuitLists key. Picker mode
				// makes the list return a selection as result 170.
				case 926:
					clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CIRCUIT_LISTS_FROM_SERVER_DATA_LIST, 170) {
						@Override
						protected Bundle getAttributes() {
							Bundle bundle = new Bundle();
							bundle.putSerializable("IdCircuitLists", getString(actionModel, 0));
							bundle.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", OrderDocumentDataListFragment.this.getNavigationBarTitle());
							bundle.putSerializable("picker-mode", true);
							return bundle;
						}
					};
					break;
				// Any MIME type is allowed; the chosen URI returns as result 172.
				case 526:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ask user to select a document
							Intent fileChooserIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
							fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
							fileChooserIntent.setType("*/*");
							OrderDocumentDataListFragment.this.startActivityForResult(fileChooserIntent, 172);
						}
					};
					break;
				// Opens the add form preset with the file path in attribute 0. The form's result
				// returns as 147 and is checked again there.
				case 499:
					clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 147) {

						@Override
						protected Bundle getAttributes() {
							return getFormParameters(2130903123, null, orderId, checklistId, FormControlModel.Mode.ADD, getString(2131165229), getString(2131166336), null, getString(actionModel, 0));
						}
					};
					break;
				// Starts Masterlink with an empty path and no lock, so it is not tied to any
				// listed document.
				case 498: {
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MasterlinkUTL.launchMasterlink(null, OrderDocumentDataListFragment.this, "", false);
						}
					};
				}
				break;
				// Shows the document menu for this order at the top-left of the content view.
				case 901:
					clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ContextMenuPopupWindow popupWindow = new ContextMenuPopupWindow(OrderDocumentDataListFragment.this.getGenericActivity(), orderDocumentsListBLL.getMenuItems(orderId), clickListenerProvider);
							popupWindow.showAtLocation(OrderDocumentDataListFragment.this.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
						}
					};
					break;
				// Stores the action so that the document receiver can read its id. The request
				// string is "0;" followed by attribute 1 and attribute 0, so attributes (42, 7)
				// send "0;7;42".
				case 508:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            editedActionModel = actionModel;
							progressDialogForSync = new IndeterminateProgressDialog(OrderDocumentDataListFragment.this.getGenericActivity());
							progressDialogForSync.show();
							SyncUtilities.StartShortSyncGetDocument(OrderDocumentDataListFragment.this, "0;" + getLong(actionModel, 1) + ";" + getLong(actionModel, 0));
						}
					};
					break;
				// When the don't-ask preference is set, the download starts at once; otherwise the
				// checkbox confirmation returns as 188 with the same two ids.
				case 542:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AppConfigUTL.getInstance().isDontAskWhenDownloadDocument()) {
								OrderDocumentDataListFragment.this.executeAction(new ActionModel(508, getLong(actionModel, 0), getLong(actionModel, 1)));
							} else {
								OrderDocumentDataListFragment.this.showConfirmationDialogWithCheckbox(getString(2131166518), 188, getString(2131166516), getLong(actionModel, 0), getLong(actionModel, 1));
							}
						}
					};
					break;
				// The Eurolink counterpart of 498, also with an empty path and no lock.
				case 537: {
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EurolinkUTL.launchEurolink(null, OrderDocumentDataListFragment.this, "", false);
						}
					};
				}
				break;
				// The same as 499, but the result returns as 179 for the Eurolink check.
				case 538: {
					clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 179) {

						@Override
						protected Bundle getAttributes() {
							return getFormParameters(2130903123, null, orderId, checklistId, FormControlModel.Mode.ADD, getString(2131165229), getString(2131166336), null, getString(actionModel, 0));
						}
					};
				}
				break;
				// Needs equipmentHistoryVO to be set. The cached documents of the installation are
				// deleted before action 531 reloads them with the installation id and 0.
				case 536:
					clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eDocuments);
                            OrderDocumentDataListFragment.this.executeAction(new ActionModel(531, equipmentHistoryVO.getIdInstallation(), 0));
						}
					};
					break;
				default:
					clickListener = super.getClickListener(actionModel);
					break;
			}
			return clickListener;
		}

		/**
		 * Combines the document's order id with this fragment's quote id, so the viewer receives
		 * all three ids.
		 */
		private void openDocument(long orderId, long documentId, String filePath) {
			Map<String, Serializable> parameters = new HashMap<String, Serializable>();
			parameters.put("IdOrder", orderId);
			parameters.put("IdQuote", quoteId);
			parameters.put("IdDocument", documentId);
			openDocument(filePath, parameters);
		}
	}

	/**
	 * A new provider bound to this fragment is returned on each call.
	 */
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new OrderDocumentsDataListClickListenerProvider(this);
	}

    /**
     * Registers the document, circuit-list, equipment-history and inherited error receivers. Each
     * is unregistered in onPause, so a sync that answers while the fragment is paused is not
     * handled here.
     */
    @Override
    public void onResume() {
        IntentFilter getDocumentFilter = new IntentFilter();
        getDocumentFilter.addAction("com.velreza.handyman.ui.GET_DOCUMENT_BROADCAST_ACTION");
        registerReceiver(getDocumentReceiver, getDocumentFilter);

        IntentFilter getCircuitListsFilter = new IntentFilter();
        getCircuitListsFilter.addAction("com.velreza.handyman.ui.GET_CIRCUIT_LISTS_BROADCAST_ACTION");
        registerReceiver(getCircuitListsReceiver, getCircuitListsFilter);

        IntentFilter getChecklistReportFilter = new IntentFilter();
        getChecklistReportFilter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
        registerReceiver(getEquipmentHistoryReceiver, getChecklistReportFilter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(getDocumentReceiver);
        unregisterReceiver(getCircuitListsReceiver);
        unregisterReceiver(getEquipmentHistoryReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    /**
     * After each refresh, a pending downloaded document is executed as though its list item had
     * been clicked. The id is cleared once the list has items, even if that id is absent, so it
     * runs at most once. While the list is empty, the id stays pending for a later refresh.
     */
    @Override
    public void onPostUpdate() {
        super.onPostUpdate();
        if (executeActionId > 0 && !dataListController.getDataListModel().getAllItems().isEmpty()) {
            DataModel item = dataListController.getDataListModel().getItem(executeActionId);
            if (item != null) {
                executeAction(item, null);
            }
            executeActionId = 0;
        }
    }

    /**
     * Hidden in equipment-history mode, where getSorterFields offers only the name.
     */
    @Override
    public boolean showSortButton() {
        return !isEquipmentHistoryMode();
    }

    @Override
    protected boolean isUpdateInfoBarDuringInitialization() {
        return false;
    }

    /**
     * The equipment-history details are added after the base info bar has been filled.
     */
    @Override
    public void updateInfoBar() {
        super.updateInfoBar();
        updateInfoBar_equipmentHistory();
    }
}
