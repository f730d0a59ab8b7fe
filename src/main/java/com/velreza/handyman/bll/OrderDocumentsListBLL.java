/*
 * Builds the data and menu models for the documents screen of an order, a quote or an equipment
 * history, and writes document changes back through the data layer. The list and grid builders
 * fetch documents either from the database, when an order or quote id is set, or by parsing an
 * equipment-history file. They turn each document into a DataModel with labels, icons and actions,
 * then drop rows that fail the search text. Buttons come from one shared builder, so list rows and
 * popup menus offer the same actions. The update methods save new file content or paths and then
 * mark the owning order or quote as changed.
 */
package com.velreza.handyman.bll;

import android.os.Build;
import android.support.compat.R;

import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.dal.DocumentsEditFormListPVL;
import com.velreza.handyman.dal.FilePVL;
import com.velreza.handyman.dal.OfflineDocumentPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.FileInfo;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EurolinkUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MasterlinkUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringOutputStream;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentRecordChangedValuesUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;
import com.velreza.handyman.vo.DocumentFileVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrderDocumentVO;
import com.velreza.handyman.vo.shortsync.EquipmentDocument;
import com.velreza.handyman.vo.shortsync.EquipmentHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.core.Persister;

/**
 * Shares documentsPVL, _settingsCacheBLL, getString, getTypeIcon, isDocumentLocked and the
 * tab-mode helpers with ADocumentsListBLL; everything else used here is local or static.
 */
public class OrderDocumentsListBLL extends ADocumentsListBLL {

	/**
	 * Instance used for removeFile, updateFilePath and getFileSize, while getDocumentFile and
	 * updateDocument are called statically on the class.
	 */
	private DocumentsEditFormListPVL documentsEditFormListPVL = new DocumentsEditFormListPVL();

	public DataListModel getOrderDocuments(DataListController.DataListParameters dataListParameters, long ordreID, long quoteID, long _FR_JobOrdreBehov, String equipmentHistoryFilePath) throws HandymanException {
		// Either picks the starting tab from the filter or, when no preselection is asked for,
		// remembers the current mode, so the next load opens the same way.
		if (dataListParameters.isNeedPreselection())
			preselectTab(dataListParameters.getFilterModel());
		else
			storeDocumentsListMode(dataListParameters.getFilterModel());
		SortFieldModel sortField = dataListParameters.getSortField();
		SortOrderModel sortOrder = dataListParameters.getSortOrder();
		SearchModel searchModel = dataListParameters.getSearchModel();

		List<OrderDocumentVO> orderDocuments = null;
		// Order or quote ids take priority, and sorting and search go to the query; the
		// equipment-history file is read only when both ids are zero.
		if (ordreID != 0 || quoteID != 0)
			orderDocuments = documentsPVL.getOrderDocuments(ordreID, quoteID, _FR_JobOrdreBehov, sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchModel);
		else
			if (equipmentHistoryFilePath != null)
				orderDocuments = getVOfromEquipmentHistory(equipmentHistoryFilePath);
		// Both ids zero with a null history path leaves the list null, which is reported as an
		// unknown error rather than an empty list.
		if (orderDocuments == null)
			throw new HandymanException(HandymanExceptionTypeUTL.UNKNOWN_ERROR);
		DataListModel modelList = new DataListModel(orderDocuments.size());

		for (OrderDocumentVO orderDocumentVO : orderDocuments) {
			// Computed once per row and reused both for the bottom icons and for the open action's
			// last argument.
			boolean lock = isDocumentLocked(orderDocumentVO);
			DataModel model = new DataModel(orderDocumentVO.getIdDocument());
			// A null size string counts as 0; a non-numeric one makes Long.parseLong throw
			// NumberFormatException and aborts the whole list.
			long fileSize = getFileSize(orderDocumentVO.getFileSize());
			// Zero-size documents get a bold italic name, the same case the grid view marks with
			// an extra icon.
			model.addLabel(2131493924, getDocumentName(orderDocumentVO, fileSize));
			model.addLabel(2131493409, new Label(orderDocumentVO.getComment()));
			Label dateLabel = new Label(DateUTL.getDateStringWithOptionalYear(DateUTL.getDateTime(orderDocumentVO.getDocDate())));
			model.addLabel(2131493841, dateLabel);
			// Size is formatted with a unit text taken from resources; 0 passes through unchanged.
			Label parsedLabel = FormatterUTL.getParsedFileSize(fileSize, getString(2131166249));
			model.addLabel(2131494164, parsedLabel);

			model.addIconGroup(2131494108, getTypeIcon(orderDocumentVO.getDocType()));

			model.addIconGroup(2131494109, getBottomIcons(orderDocumentVO, lock));
			
			// The checklist icon and its display name are added only when the screen is not scoped
			// by _FR_JobOrdreBehov and the document has a nonzero FRSluttkontroll.
			if (_FR_JobOrdreBehov == 0 && orderDocumentVO.getFRSluttkontroll() != 0) {
				// Group -1 is also used by the grid view to add loose icons outside any named
				// group.
				model.addIconToGroup(-1, new Icon(2130837743, 2131494163));
				model.addLabel(2131494132, new Label(orderDocumentVO.getChecklistDisplayName()));
			}
			
			

			// Adds every button's icon and action to the row, using the same rules as the popup
			// menu.
			populateButtons(orderDocumentVO, model);
			// The last argument is true when the document is locked or when both ids are zero, as
			// in the equipment-history case.
			ActionModel action = new ActionModel(418, orderDocumentVO.getDocType(), orderDocumentVO.getFilePath(), orderDocumentVO.getIdDocument(), orderDocumentVO.getFROrdre(), lock || !isFromOrderOrQuote(ordreID, quoteID));
			// A null or non-positive size makes the row not clickable: both the item action and
			// the action slot stay empty.
			if (!isDocumentEditable(orderDocumentVO))
				action = null;
			model.setItemAction(action);
			if (action != null) {
				model.addAction(2131494107, action);
			}

			// Filtering runs after the model is built because it matches the labels placed on it.
			if (isPassedSearchFiltering(searchModel, model))
				modelList.addItem(model);
		}

		return modelList;
	}

	/**
	 * Grid counterpart of getOrderDocuments with the same source choice and null handling, but
	 * each cell shows a thumbnail or type icon instead of text columns.
	 */
	public DataListModel getOrderDocumentsGridView(DataListController.DataListParameters dataListParameters, long orderId, long quoteId, long _FR_JobOrdreBehov, String equipmentHistory) throws HandymanException {
		if (dataListParameters.isNeedPreselection())
			preselectTab(dataListParameters.getFilterModel());
		else
			storeDocumentsListMode(dataListParameters.getFilterModel());
		SortFieldModel sortField = dataListParameters.getSortField();
		SortOrderModel sortOrder = dataListParameters.getSortOrder();
		SearchModel searchModel = dataListParameters.getSearchModel();

		List<OrderDocumentVO> orderDocuments = null;
		if (orderId != 0 || quoteId != 0)
			orderDocuments = documentsPVL.getOrderDocuments(orderId, quoteId, _FR_JobOrdreBehov, sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchModel);
		else if (equipmentHistory != null)
			orderDocuments = getVOfromEquipmentHistory(equipmentHistory);
		if (orderDocuments == null)
			throw new HandymanException(HandymanExceptionTypeUTL.UNKNOWN_ERROR);
		DataListModel modelList = new DataListModel(orderDocuments.size());

		for (OrderDocumentVO orderDocumentVO : orderDocuments) {
			boolean lock = isDocumentLocked(orderDocumentVO);
			DataModel model = new DataModel(orderDocumentVO.getIdDocument());
			model.addLabel(2131493924, new Label(orderDocumentVO.getName()));
			Icon icon;
			// Pictures get a FileInfo so the view can load the image from the database, falling
			// back to the picture type's default icon; other types show the first icon of their
			// type.
			if (EDocumentTypeUTL.PICTURE.equals(orderDocumentVO.getDocType())) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.setId(orderDocumentVO.getIdDocument());
				fileInfo.setFilePath(orderDocumentVO.getFilePath());
				fileInfo.setFromDatabase(true);
				fileInfo.setDefaultResourceId(EDocumentTypeUTL.PICTURE.getIcon().getResourceId());
				icon = new Icon(fileInfo);
			} else {
				icon = new Icon(getTypeIcon(orderDocumentVO.getDocType()).get(0).getResourceId());
				icon.setSourceImage(true);
			}
			icon.setIconId(2131493920);
			model.addIconToGroup(-1, icon);
			// Locked state is checked again here rather than reusing lock, with the same result.
			if (isDocumentLocked(orderDocumentVO)) {
				Icon lockIcon = new Icon(2130837722, 2131493921);
				model.addIconToGroup(-1, lockIcon);
			}

			long fileSize = getFileSize(orderDocumentVO.getFileSize());
			List<Icon> iconsList = new ArrayList<Icon>();
			// The grid shows the checklist icon for any nonzero FRSluttkontroll, without the
			// _FR_JobOrdreBehov condition the list view applies.
			if (orderDocumentVO.getFRSluttkontroll() != 0L) {
				Icon finalCheckIcon = new Icon(2130837710);
				iconsList.add(finalCheckIcon);
			}
			// A null or zero size adds a second status icon to the same group.
			if (fileSize == 0) {
				Icon notDownloadedIcon = new Icon(2130837719);
				iconsList.add(notDownloadedIcon);
			}
			model.addIconGroup(2131493922, iconsList);
			ActionModel action = new ActionModel(418, orderDocumentVO.getDocType(), orderDocumentVO.getFilePath(), orderDocumentVO.getIdDocument(), orderDocumentVO.getFROrdre(), lock || !isFromOrderOrQuote(orderId, quoteId));
			ActionModel actionModel = new ActionModel(542, orderDocumentVO.getIdDocument(), orderDocumentVO.getFROrdre());
			// Unlike the list view, documents without content still respond to a tap, with action
			// 542 instead of 418.
			if (!isDocumentEditable(orderDocumentVO))
				action = actionModel;
			model.setItemAction(action);
			// Long press always carries the order, document and quote ids, so the popup from
			// getOrderDocumentPopupItems can find the document again.
			model.setItemLongClickAction(new ActionModel(543, orderDocumentVO.getFROrdre(), orderDocumentVO.getIdDocument(), orderDocumentVO.get_FR_QuoteOrder()));
			// Only the name label is set in grid cells, so search here matches on the name alone.
			if (isPassedSearchFiltering(searchModel, model))
				modelList.addItem(model);
		}
		return modelList;
	}

	/**
	 * Finds one document by id, in the database or in the history file, and turns getButtons'
	 * results into menu entries; an unknown id or a history read error yields an empty menu.
	 */
	public ArrayList<MenuItem> getOrderDocumentPopupItems(long _FR_Ordre, long _FR_ordreTilbud, long idDocument, String equipmentHistpry) {
		OrderDocumentVO orderDocumentVO = null;
		if (_FR_Ordre != 0 || _FR_ordreTilbud != 0)
			orderDocumentVO = documentsPVL.getOrderDocument(_FR_Ordre, _FR_ordreTilbud, idDocument);
		else if (equipmentHistpry != null) {
			try {
				// Linear scan of the parsed history; the first document with a matching id wins.
				for (OrderDocumentVO vo : getVOfromEquipmentHistory(equipmentHistpry)) {
					if (vo.getIdDocument() == idDocument) {
						orderDocumentVO = vo;
						break;
					}
				}
			} catch (HandymanException e) {
				orderDocumentVO = null;
			}
		}
		if (orderDocumentVO == null)
			return new ArrayList<MenuItem>();
		// Each button's label is used only here; list rows use only its icon and action.
		List<ButtonModel> buttons = getButtons(orderDocumentVO);
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

		for (ButtonModel buttonModel : buttons) {
			MenuItem menuItem = new MenuItem();
			menuItem.setItemAction(buttonModel.action);
			menuItem.addIcon(R.id.icon, buttonModel.icon);
			menuItem.addLabel(R.id.title, buttonModel.label);
			menuItems.add(menuItem);
		}

		return menuItems;
	}

	/**
	 * Matches the search text against the labels stored under the name and comment slots; a blank
	 * search string keeps every row.
	 */
	private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel orderModel) {
		List<Label> fields = new ArrayList<Label>();
		// addField receives whatever the map holds, including null when a slot was never set, as
		// with the comment slot in grid cells.
		addField(fields, orderModel.getLabelsMap().get(2131493924));
		addField(fields, orderModel.getLabelsMap().get(2131493409));

		String searchString = searchModel.getSearchString();
		if (!StringUTL.isBlank(searchString)) {
			SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
			if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString()))
				return false;
		}
		return true;
	}

	/**
	 * Returns 0 for null, so callers treat missing and empty files the same way.
	 */
	private long getFileSize(String fileSizeString) {
		long fileSize = 0;
		if (fileSizeString != null)
			fileSize = Long.parseLong(fileSizeString);
		return fileSize;
	}

	private Label getDocumentName(OrderDocumentVO orderDocumentVO, long fileSize) {
		Label label = new Label(orderDocumentVO.getName());
		if (fileSize == 0)
			label.setTypeface(Typeface.BOLD_ITALIC);
		else
			label.setTypeface(Typeface.NORMAL);
		return label;
	}

	/**
	 * Editable means the size string is present and greater than zero, e.g. "0" or null is not
	 * editable, "2048" is.
	 */
	private boolean isDocumentEditable(OrderDocumentVO orderDocumentVO) {
		return orderDocumentVO.getFileSize() != null && (Long.parseLong(orderDocumentVO.getFileSize())) > 0;
	}

	/**
	 * Builds up to four buttons, and each is added only when its own ownership, lock, source and
	 * size conditions hold.
	 */
	private List<ButtonModel> getButtons(OrderDocumentVO orderDocumentVO) {
		// Unlocked when the document is not locked and belongs to the current employee, or
		// whenever it belongs to a quote. Example: not locked, FRAnsatt 7, idAns 7, quote 0 gives
		// lock false; FRAnsatt 8 gives lock true; any nonzero quote id gives lock false.
		boolean lock = !((!isDocumentLocked(orderDocumentVO) && orderDocumentVO.getFRAnsatt() == _settingsCacheBLL.getSettings().getIdAns()) || orderDocumentVO
				.get_FR_QuoteOrder() != 0);

		List<ButtonModel> buttons = new ArrayList<ButtonModel>();

		// Edit button: needs an unlocked document that comes from an order or quote.
		if (!lock && isFromOrderOrQuote(orderDocumentVO.getFROrdre(), orderDocumentVO.get_FR_QuoteOrder()))
			buttons.add(new ButtonModel(2131494130, new Icon(2130837921, 2131492898), 2131492898, new ActionModel(14, orderDocumentVO
					.getIdDocument(), orderDocumentVO.getFROrdre(), 0L, FormControlModel.Mode.EDIT, getString(2131165507), getString(2131166336), null, null,
					36, null, false, orderDocumentVO.get_FR_QuoteOrder()), new Label(2131165585)));
		// Change document type button
		if (isDocumentEditable(orderDocumentVO) && isFromOrder(orderDocumentVO.getFROrdre()) && orderDocumentVO.getDocType() == EDocumentTypeUTL.KURSFORTEGNELSE) {
			// Offered only for documents with content, on an order and of type KURSFORTEGNELSE;
			// identity comparison works because the types are enum constants.
			buttons.add(new ButtonModel(2131494130, new Icon(2130837795, 2131492907), 2131492907, new ActionModel(
					15, orderDocumentVO.getIdDocument(), orderDocumentVO.getFROrdre()), new Label(2131166218)));
		}
		// Second unlocked-only button, withheld for order-specific checklists (.chk files) so they
		// cannot get this action.
		if (!lock && !isOrderSpecificChecklist(orderDocumentVO.getFilePath()) && isFromOrderOrQuote(orderDocumentVO.getFROrdre(), orderDocumentVO.get_FR_QuoteOrder()))
			buttons.add(new ButtonModel(2131494130, new Icon(2130837750, 2131492879), 2131492879, new ActionModel(419,
					orderDocumentVO.getIdDocument(), orderDocumentVO.getFilePath()), new Label(2131166495)));
		// The last two buttons need a positive document id and no quote, and exactly one of them
		// is chosen by the file size.
		if (orderDocumentVO.getIdDocument() > 0) {
			if (orderDocumentVO.get_FR_QuoteOrder() == 0) {	
				// Size 0 or missing takes the else branch (action 508); a positive size may add
				// action 507 instead.
				long fileSize = getFileSize(orderDocumentVO.getFileSize());
				if ((fileSize > 0)) {
					// Action 507 is further limited to order or quote documents that are not
					// checklists.
					if (isFromOrderOrQuote(orderDocumentVO.getFROrdre(), orderDocumentVO.get_FR_QuoteOrder()) &&  !isOrderSpecificChecklist(orderDocumentVO.getFilePath()))
						buttons.add(new ButtonModel(2131494130, new Icon(2130837584, 2131492883), 2131492883, new ActionModel(
								507, orderDocumentVO.getIdDocument(), orderDocumentVO.getFROrdre(), orderDocumentVO.get_FR_QuoteOrder()), new Label(2131166669)));
				} else
					buttons.add(new ButtonModel(2131494130, new Icon(2130837585, 2131492882), 2131492882, new ActionModel(
							508, orderDocumentVO.getIdDocument(), orderDocumentVO.getFROrdre()), new Label(2131166517)));
			}
		}

		return buttons;
	}

	/**
	 * Attaches every button to a list row: the icon into its group and the action into its
	 * component slot.
	 */
	private void populateButtons(OrderDocumentVO orderDocumentVO, DataModel model) {
		List<ButtonModel> buttons = getButtons(orderDocumentVO);

		for (ButtonModel buttonModel : buttons) {
			model.addIconToGroup(buttonModel.iconGroupId, buttonModel.icon);
			model.addAction(buttonModel.actionComponentId, buttonModel.action);
		}
	}

	/**
	 * Loads the stored document and hands its content to CircuitListPVL; a document without a file
	 * passes null.
	 */
	public void updateCircuitDocument(long orderDocumentId) {
		DocumentFileVO doc = DocumentsEditFormListPVL.getDocumentFile(orderDocumentId);
		byte[] fileContent = doc.getFile() == null ? null : doc.getFile().getContent();
		CircuitListPVL.setDocumentFromBytes(fileContent);
	}

	/**
	 * Takes the bytes currently held by CircuitListPVL and saves them as the document content of
	 * an order; the quote id is always 0 here.
	 */
	public void updateCircuitDocument(long orderDocumentId, long orderId) {
		byte[] fileContent = CircuitListPVL.getDocumentBytes();
		updateDocumentFile(orderDocumentId, orderId, 0, fileContent);
	}

	/**
	 * Replaces content, size and write time when the document has a file, then flags the content
	 * as changed and saves. imageBytes must be non-null in that case, since its length is read.
	 */
	public void updateDocumentFile(long orderDocumentId, long orderId, long quoteId, byte[] imageBytes) {
		DocumentFileVO doc = DocumentsEditFormListPVL.getDocumentFile(orderDocumentId);
		if (doc.getFile() != null) {
			doc.getFile().setContent(imageBytes);
			doc.getFile().setSize(imageBytes.length);
			doc.getFile().setLastWriteTime(new Date());
		}
		// The change flag is set even when there is no file record, so the document record is
		// always saved as modified.
		doc.getDocument().setRecordChanged(EDocumentRecordChangedValuesUTL.RECORD_CHANGED_FILECONTENT.getCode());
		DocumentsEditFormListPVL.updateDocument(doc);

		// An order id takes precedence; the quote is marked changed only when the order id is 0,
		// and nothing is marked when both are 0.
		if (orderId != 0)
			ABaseDAL.endreTilstand(orderId, -1, 0);
		else if (quoteId != 0)
			ABaseDAL.setQuoteChanged(quoteId);
	}

	/**
	 * Drops the cached thumbnail first, so it is rebuilt even when the content is not replaced.
	 */
	public void updateImage(long idDokument, long orderId, long quoteId, String pathStoreDB, String pathToImageLocal) throws HandymanException {
		PictureUTL.removeThumbnail(idDokument, pathStoreDB);

		// Content is written only when the stored path names an existing file record and the local
		// image file exists; otherwise nothing is saved.
		if (!StringUTL.isBlank(pathStoreDB)) {
			FileVO doc = ABaseDAL.getFile(pathStoreDB, false);
			if (doc != null) {
				File file = new File(pathToImageLocal);

				if (file.exists()) {
					updateDocumentFile(idDokument, orderId, quoteId, FileUTL.getBytesFromFile(file));
				}
			}
		}
	}

	/**
	 * Thumbnail removal comes before the delete, while the id and path still name the document.
	 */
	public void deleteOrderDocument(long idDocument, String filePath, boolean quoteMode) {
		PictureUTL.removeThumbnail(idDocument, filePath);
		documentsPVL.deleteOrderDocument(idDocument, filePath, quoteMode);
	}

	/**
	 * At most two icons: a finished order-specific checklist and a lock marker, in that order.
	 */
	private List<Icon> getBottomIcons(OrderDocumentVO orderDocumentVO, boolean lock) {
		List<Icon> bottomIcons = new ArrayList<Icon>();
		if (isOrderSpecificChecklist(orderDocumentVO.getFilePath()) && orderDocumentVO.isFinished()) {
			bottomIcons.add(new Icon(2130837762));
		}
		if (isDocumentLocked(orderDocumentVO)) {
			bottomIcons.add(new Icon(2130837775));
		}
		return bottomIcons;
	}

	/**
	 * Carries one button's data for both uses: iconGroupId and actionComponentId place it on a
	 * list row, label names it in the popup menu.
	 */
	private class ButtonModel {

		private int iconGroupId;
		private Icon icon;
		private int actionComponentId;
		private ActionModel action;
		private Label label;

		public ButtonModel(int iconGroupId, Icon icon, int actionComponentId, ActionModel action, Label label) {
			super();
			this.iconGroupId = iconGroupId;
			this.icon = icon;
			this.actionComponentId = actionComponentId;
			this.action = action;
			this.label = label;
		}

	}

	/**
	 * Builds the add menu: fixed entries first, then entries that depend on the platform version,
	 * the order, the settings and installed helpers, then blank templates and other Word or Excel
	 * templates.
	 */
	public ArrayList<MenuItem> getMenuItems(long orderId) {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

		MenuItem menuItem = new MenuItem();
		menuItem.setItemAction(new ActionModel(408, 0L));
		menuItem.addIcon(R.id.icon, new Icon(2130837918));
		menuItem.addLabel(R.id.title, new Label(2131166230));
		menuItems.add(menuItem);

		MenuItem menuItem2 = new MenuItem();
		menuItem2.setItemAction(new ActionModel(424));
		menuItem2.addIcon(R.id.icon, new Icon(2130837593));
		menuItem2.addLabel(R.id.title, new Label(2131165769));
		menuItems.add(menuItem2);

		// The scan entry is offered only from API level 19 upward.
		if (Build.VERSION.SDK_INT >= 19) {
			MenuItem scanItem = new MenuItem();
			scanItem.setItemAction(new ActionModel(526));
			scanItem.addIcon(R.id.icon, new Icon(2130837591));
			scanItem.addLabel((R.id.title), new Label(2131166451));
			menuItems.add(scanItem);
		}

		MenuItem attachNewFileMenuItem = new MenuItem();
		attachNewFileMenuItem.setItemAction(new ActionModel(480));
		attachNewFileMenuItem.addIcon(R.id.icon, new Icon(2130837917));
		attachNewFileMenuItem.addLabel(R.id.title, new Label(2131166362));
		menuItems.add(attachNewFileMenuItem);

		// Both entries need an order; the settings flag controls them together.
		if (orderId != 0 && _settingsCacheBLL.showAddCircuitList()) {
			MenuItem menuItem4 = new MenuItem();
			menuItem4.setItemAction(new ActionModel(425, orderId, false));
			menuItem4.addIcon(R.id.icon, new Icon(2130837914));
			menuItem4.addLabel(R.id.title, new Label(2131165557));
			menuItems.add(menuItem4);

			MenuItem actionSiteInstructionMenuItem = new MenuItem();
			actionSiteInstructionMenuItem.setItemAction(new ActionModel(525, orderId));
			actionSiteInstructionMenuItem.addIcon(R.id.icon, new Icon(2130837534));
			actionSiteInstructionMenuItem.addLabel((R.id.title), new Label(2131166558));
			menuItems.add(actionSiteInstructionMenuItem);
		}
		// The next two entries need an order and their own install check, and they share the same
		// icon.
		if (orderId != 0 && MasterlinkUTL.isMasterLinkInstalled()) {
			MenuItem menuItem5 = new MenuItem();
			menuItem5.setItemAction(new ActionModel(498, orderId));
			menuItem5.addIcon(R.id.icon, new Icon(2130837598));
			menuItem5.addLabel(R.id.title, new Label(2131166033));
			menuItems.add(menuItem5);
		}
		if (orderId != 0 && EurolinkUTL.isEuroLinkInstalled()) {
			MenuItem allFilesMenuItem = new MenuItem();
			allFilesMenuItem.setItemAction(new ActionModel(537, orderId));
			allFilesMenuItem.addIcon(R.id.icon, new Icon(2130837598));
			allFilesMenuItem.addLabel(R.id.title, new Label(2131166450));
			menuItems.add(allFilesMenuItem);
		}

		// Template paths are matched by substring with backslash separators; if several files
		// match one kind, the last one found wins.
		List<FileVO> templateDocuments = new FilePVL().GetTemplateDocuments();
		String blankWordDocument = "";
		String blankWordDocument2 = "";
		String blankExcelDocument = "";
		String blankExcelDocument2 = "";
		for (FileVO fileVO : templateDocuments) {
			// .docx and .xlsx are tested before .doc and .xls because "BlankDocument.doc" is a
			// substring of "BlankDocument.docx", so the reverse order would file .docx paths as
			// .doc.
			if (fileVO.getFilePath().contains("\\Templates\\BlankDocument.docx")) {
				blankWordDocument2 = fileVO.getFilePath();
				continue;
			} else if (fileVO.getFilePath().contains("\\Templates\\BlankDocument.xlsx")) {
				blankExcelDocument2 = fileVO.getFilePath();
				continue;
			} else if (fileVO.getFilePath().contains("\\Templates\\BlankDocument.doc")) {
				blankWordDocument = fileVO.getFilePath();
				continue;
			} else if (fileVO.getFilePath().contains("\\Templates\\BlankDocument.xls")) {
				blankExcelDocument = fileVO.getFilePath();
				continue;
			}
		}
		// The newer format is preferred: the .docx path is used when present, otherwise the .doc
		// path, and the entry is omitted when both are blank.
		String blankWordPath = StringUTL.isBlank(blankWordDocument2) ? blankWordDocument : blankWordDocument2;
		boolean isBlankWordExist = !StringUTL.isBlank(blankWordPath);
		if (isBlankWordExist) {
			MenuItem blankWordItem = new MenuItem();
			blankWordItem.setItemAction(new ActionModel(467, blankWordPath));
			blankWordItem.addIcon(R.id.icon, new Icon(2130837597));
			blankWordItem.addLabel(R.id.title, new Label(ResourceUTL.getString(2131166601) + " " + ResourceUTL.getString(2131166191)));
			menuItems.add(blankWordItem);

		}
		// Same rule for spreadsheets: .xlsx before .xls.
		String blankExcelPath = StringUTL.isBlank(blankExcelDocument2) ? blankExcelDocument : blankExcelDocument2;
		boolean isBlankExcelExist = !StringUTL.isBlank(blankExcelPath);
		if (isBlankExcelExist) {
			MenuItem blankExcelItem = new MenuItem();
			blankExcelItem.setItemAction(new ActionModel(468, blankExcelPath));
			blankExcelItem.addIcon(R.id.icon, new Icon(2130837587));
			blankExcelItem.addLabel(R.id.title, new Label(ResourceUTL.getString(2131166601) + " " + ResourceUTL.getString(2131166192)));
			menuItems.add(blankExcelItem);
		}
		// Second pass over the same list: the blank templates are skipped, and each remaining
		// template becomes its own entry if its extension maps to Excel or Word.
		for (FileVO fileVO : templateDocuments) {
			if (fileVO.getFilePath().contains("\\Templates\\BlankDocument.docx") || fileVO.getFilePath().contains("\\Templates\\BlankDocument.xlsx")
					|| fileVO.getFilePath().contains("\\Templates\\BlankDocument.doc") || fileVO.getFilePath().contains("\\Templates\\BlankDocument.xls")) {
				continue;
			}

			String documentExtension = StringUTL.getFileExtensionFromFullPath(fileVO.getFilePath());
			EDocumentTypeUTL documentType = EDocumentTypeUTL.getDocumentType(documentExtension);
			if (documentType.equals(EDocumentTypeUTL.EXCEL) || documentType.equals(EDocumentTypeUTL.WORD)) {
				MenuItem linkItem = new MenuItem();
				linkItem.setItemAction(new ActionModel(469, fileVO.getFilePath()));
				linkItem.addIcon(R.id.icon, new Icon(documentType.getIcon()));
				// The entry is labelled with the file name from the path.
				linkItem.addLabel(R.id.title, new Label(StringUTL.getFileNameFromFullPath(fileVO.getFilePath())));
				menuItems.add(linkItem);
			}
		}
		return menuItems;
	}

	/**
	 * Removes the file through the instance data layer, then marks the order or quote as changed
	 * with the same precedence as updateDocumentFile.
	 */
	public void removeFile(long idDocument, long orderId, long quoteId) {
		documentsEditFormListPVL.removeFile(idDocument);
		if (orderId != 0)
			ABaseDAL.endreTilstand(orderId, -1, 0);
		else if (quoteId != 0)
			ABaseDAL.setQuoteChanged(quoteId);
	}

	/**
	 * True when the lower-cased extension contains "chk", e.g. "List.CHK" and "a.chkx" both match;
	 * a null path or extension gives false.
	 */
	public static boolean isOrderSpecificChecklist(String filePath) {
		boolean result = false;
		if (filePath != null) {
			String extension = StringUTL.getFileExtensionFromFullPath(filePath);
			if (extension != null)
				extension = extension.toLowerCase(Locale.getDefault());
			result = (extension != null && extension.contains("chk"));
		}
		return result;
	}

	/**
	 * Fails if the downloaded file is missing. A history document gets its offline copy's write
	 * time refreshed and the history rewritten, and the new history path is returned. A database
	 * document gets its path updated, and null is returned.
	 */
	public String documentReceived(long documentId, String equipmentHistoryFilePath, String newFilePath) throws HandymanException {
		String updatedEquipmentHistoryFilePath = null;
		if (!FilePVL.fileExists(newFilePath))
			throw new HandymanException(HandymanExceptionTypeUTL.DOCUMENT_GET_FROM_SERVER_EXCEPTION);
		if (!StringUTL.isBlank(equipmentHistoryFilePath)) {
			FilePVL.update_OfflineDocument_WriteTime(newFilePath);
			updatedEquipmentHistoryFilePath = updateFilePathInEquipmentHistory(documentId, equipmentHistoryFilePath, newFilePath);
		} else
			documentsEditFormListPVL.updateFilePath(documentId, newFilePath);
		return updatedEquipmentHistoryFilePath;
	}

	/**
	 * Returns the path of a temporary file holding the rewritten history, or null when the history
	 * is missing, empty or has no document with this id.
	 */
	private String updateFilePathInEquipmentHistory(long idDocument, String equipmentHistoryFilePath, String newFilePath) throws HandymanException {
		String updatedEquipmentHistoryFilePath = null;
		EquipmentHistory equipmentHistoryVO = EquipmentDataListBLL.getEquipmentHistory(equipmentHistoryFilePath);
		if (equipmentHistoryVO != null && !equipmentHistoryVO.getDocuments().isEmpty()) {
			for (EquipmentDocument doc : equipmentHistoryVO.getDocuments()) {
				if (doc.getDocumentID() == idDocument) {
					doc.setFilePath(newFilePath);
					// The size is read from the new file so the stored entry matches the
					// downloaded content.
					doc.setFileSize(documentsEditFormListPVL.getFileSize(newFilePath));
					// The history is only stored again when the document was found in it
					try {
						StringOutputStream out = new StringOutputStream();
						// Serialised with the Simple XML Persister; the same text is saved as the
						// installation's offline document and written to the temporary file.
						new Persister().write(equipmentHistoryVO, out);
						OfflineDocumentPVL.addOfflineDocument(equipmentHistoryVO.getIdInstallation(), 0, EEquipmentHistoryType.eDocuments, out.getString());
						updatedEquipmentHistoryFilePath = FileUTL.createTemporaryFile(out.getString().getBytes(), "updated_equipment_history.xml");
					} catch (Exception e) {
						throw new HandymanException(e);
					}
					break;
				}
			}
		}
		return updatedEquipmentHistoryFilePath;
	}
	
	/**
	 * Maps each history document onto an OrderDocumentVO with id, type from the extension, path,
	 * size as a string, name and comment; a null or empty history gives an empty list.
	 */
	private List<OrderDocumentVO> getVOfromEquipmentHistory(String equipmentHistoryFilePath) throws HandymanException {
		List<OrderDocumentVO> orderDocumentVOList = new ArrayList<OrderDocumentVO>();
		EquipmentHistory equipmentHistoryVO = EquipmentDataListBLL.getEquipmentHistory(equipmentHistoryFilePath);
		if (equipmentHistoryVO != null && !equipmentHistoryVO.getDocuments().isEmpty()) {
			for (EquipmentDocument doc : equipmentHistoryVO.getDocuments()) {
				OrderDocumentVO orderDocumentVO = new OrderDocumentVO();
				orderDocumentVO.setIdDocument(doc.getDocumentID());
				EDocumentTypeUTL documentType = EDocumentTypeUTL.getDocumentType(doc.getFileExtension());
				orderDocumentVO.setDocType(documentType);
				orderDocumentVO.setFilePath(doc.getFilePath());
				orderDocumentVO.setFileSize(Long.toString(doc.getFileSize()));
				orderDocumentVO.setName(doc.getName());
				orderDocumentVO.setComment(doc.getDescription());
				orderDocumentVOList.add(orderDocumentVO);
			}
		}
		return orderDocumentVOList;
	}
	
	/**
	 * Nonzero order id means the document is attached to an order.
	 */
	private boolean isFromOrder(long ordreID) {
		return ordreID != 0;
	}

	/**
	 * True when either id is set; both zero means the documents come from an equipment history.
	 */
	private boolean isFromOrderOrQuote(long ordreID, long quoteID) {
		return ordreID != 0 || quoteID != 0;
	}
}
