package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.bll.caches.InstallationCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.CustomerDataListPVL;
import com.velreza.handyman.dal.EquipmentDataListPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.CustomerDataModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EquipmentFilterUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.CustomerListVO;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.shortsync.EquipmentHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Builds the equipment list models for the flat and tree views, sets the row actions and context
 * buttons, and stores the view mode chosen for the picker and for the ordinary list.
 */
public class EquipmentDataListBLL extends ADataListBLL {

	protected EquipmentDataListPVL equipmentPVL;
	private CustomerDataListPVL customerPVL;

	public EquipmentDataListBLL() {
		equipmentPVL = new EquipmentDataListPVL();
		customerPVL = new CustomerDataListPVL();
	}

	/**
	 * Returns only the total count and the slow-loading flag, with no items. Like getDataList, it
	 * still preselects or stores the flat/tree mode as a side effect.
	 */
	public DataListModel getDataListStub(
			DataListController.DataListParameters dataListParameters, long idKunde,
			long frInstallationExceptChildren, long installationIdExcept,
			boolean hierarchyMode, boolean isSelectSiteMode,
			long installationIdForRecreateTree, EOrderTypeUTL equipmentType) {

		RadioGroupModel filterModel = dataListParameters.getFilterModel();
		boolean isNeedPreselection = dataListParameters.isNeedPreselection();
		boolean pickerMode = dataListParameters.isPickerMode();
		boolean isPlainView;
		DataListModel dataListModel = new DataListModel();

		// Depending on current tab - correct parent installation id
		if (filterModel != null) {
			if (isNeedPreselection)
				preselectTab(filterModel, dataListParameters.isPickerMode());
			else
				storeInstallationListMode(filterModel,
						dataListParameters.isPickerMode());
			if (isFlatMode(filterModel)) {
				frInstallationExceptChildren = -999888L;
				isPlainView = true;
			} else
				isPlainView = false;
		} else {
			frInstallationExceptChildren = -999888L;
			isPlainView = true;
		}

		long preferredEmployeeId;
		if (pickerMode
				|| EquipmentFilterUTL.ALL.equals(AppConfigUTL.getInstance()
						.getEquipmentFilterSettings()))
			preferredEmployeeId = 0;
		else
			preferredEmployeeId = _settingsCacheBLL.getEmployeeId();
		// Highlight mode is only used in the tree view with a preferred employee. Rows are then
		// loaded for every employee and the non-preferred ones are marked rather than left out.
		boolean highlightEmpMode = preferredEmployeeId != 0 && !isPlainView;

		// Requesting cached children of the current parent installation
		List<Long> cachedTree = null;
		if (highlightEmpMode)
			cachedTree = InstallationCacheBLL.getInstance()
					.getInstallationChildren(frInstallationExceptChildren);

		// Getting installations if tree deploying requested
		List<Long> treeIds = null;
		// An installationIdForRecreateTree of 0 means no tree needs to be rebuilt.
		if (installationIdForRecreateTree != 0)
			treeIds = buildEquipmentTree(installationIdForRecreateTree);

		// Loading items to paging adapter
		dataListModel.setTotalQuantity((int) InstallationCacheBLL.getInstance()
				.getAmountOfEquipments());
		// The int cast comes before the comparison, so a count above Integer.MAX_VALUE would wrap
		// before it is checked against 20000.
		dataListModel
				.setSlowDataRetrieving((int) InstallationCacheBLL.getInstance()
						.getAmountOfEquipments() > 20000);

		return dataListModel;
	}

	/**
	 * Loads installations, drops the excluded one, applies the order-type filter and the search
	 * filter, and builds one DataModel per remaining row. sortingField and searchModel must not be
	 * null.
	 */
	public DataListModel getDataList(DataListController.DataListParameters dataListParameters,
			long idKunde, long frInstallationExceptChildren,
			long installationIdExcept, boolean hierarchyMode,
			boolean isSelectSiteMode, long installationIdForRecreateTree,
			EOrderTypeUTL equipmentType) {

		SortFieldModel sortingField = dataListParameters.getSortField();
		SortOrderModel sortOrder = dataListParameters.getSortOrder();
		SearchModel searchModel = dataListParameters.getSearchModel();
		RadioGroupModel filterModel = dataListParameters.getFilterModel();
		boolean isNeedPreselection = dataListParameters.isNeedPreselection();
		boolean pickerMode = dataListParameters.isPickerMode();
		boolean isPlainView;
		DataListModel dataListModel = new DataListModel();

		// Depending on current tab - correct parent installation id
		if (filterModel != null) {
			if (isNeedPreselection)
				preselectTab(filterModel, dataListParameters.isPickerMode());
			else
				storeInstallationListMode(filterModel,
						dataListParameters.isPickerMode());
			if (isFlatMode(filterModel)) {
				// Flat mode overrides the caller's parent id, so the flat view is never limited to
				// one parent's children.
				frInstallationExceptChildren = -999888L;
				isPlainView = true;
			} else
				isPlainView = false;
		} else {
			frInstallationExceptChildren = -999888L;
			isPlainView = true;
		}

		long preferredEmployeeId;
		if (pickerMode
				|| EquipmentFilterUTL.ALL.equals(AppConfigUTL.getInstance()
						.getEquipmentFilterSettings()))
			preferredEmployeeId = 0;
		else
			preferredEmployeeId = _settingsCacheBLL.getEmployeeId();
		boolean highlightEmpMode = preferredEmployeeId != 0 && !isPlainView;

		// Requesting cached children of the current parent installation
		List<Long> cachedTree = null;
		if (highlightEmpMode) {
			cachedTree = InstallationCacheBLL.getInstance()
					.getInstallationChildren(frInstallationExceptChildren);
		}

		// Getting installations if tree deploying requested
		List<Long> treeIds = null;
		if (installationIdForRecreateTree != 0)
			treeIds = buildEquipmentTree(installationIdForRecreateTree);

		// If filtering activated than apply filtering to tree mode
		if (cachedTree != null && treeIds == null)
			treeIds = cachedTree;

		// Getting installations data
		List<InstallationVO> installations = equipmentPVL.getInstallations(
				sortingField.getMainSorting(),
				SortOrderModel.ASC.equals(sortOrder),
				sortingField.getAdditionalSorting(), idKunde,
				frInstallationExceptChildren, hierarchyMode, searchModel,
				treeIds, highlightEmpMode ? 0 : preferredEmployeeId);

		// Loading items to paging adapter
		dataListModel
				.setTotalQuantity((int) EquipmentDataListPVL
						.getInstallationsTotalQuantity(idKunde,
								frInstallationExceptChildren, treeIds));
		// This uses the cached equipment count, not the filtered total set just above.
		dataListModel.setSlowDataRetrieving((int) InstallationCacheBLL.getInstance()
				.getAmountOfEquipments() > 20000);

		// Only the first row with this ID is removed. The break is needed because removing shifts
		// the indexes of the rows that follow.
		if (installationIdExcept != 0) {
			for (int i = 0; i < installations.size(); i++) {
				if (installations.get(i).getIDInstallation() == installationIdExcept) {
					installations.remove(i);
					break;
				}
			}
		}

		for (InstallationVO installation : installations) {
			// If only certain equipment types must be shown - filter entities
			if (equipmentType != null) {
				// Repair orders also exclude NEW installations. Every order type other than these
				// two hides all rows.
				switch (equipmentType) {
				case REPAIR_ORDER:
					if (skipInstallation(installation)
							|| installation.getInstallationStatus() == InstallationStatusUTL.NEW
									.getCode())
						continue;
					break;
				case INSTALLATION_ORDER:
					if (skipInstallation(installation))
						continue;
					break;
				default:
					continue;
				}
			}

			String equipmentName = EquipmentUTL.getEquipmentName(
					installation.getIDInstallation(),
					installation.getIdBaksystem(),
					installation.getInstallationName());
			DataModel installationModel = new DataModel(
					installation.getIDInstallation(), equipmentName);

			Label equipmentNameLabel = new Label(equipmentName);
			// The alternate colour applies only when the equipment number is shown and the
			// back-system ID is blank.
			if (SettingsCacheBLL.getInstance().getSettings()
					.isDisplayEquipmentNumber()
					&& StringUTL.isBlank(installation.getIdBaksystem()))
				equipmentNameLabel.setTextColor(getColor(R.color.equipmentNumberBgr));
			else
				equipmentNameLabel
						.setTextColorStateListId(R.drawable.data_list_item1_primary_color);
			installationModel.addLabel(R.id.item_text1, equipmentNameLabel);
			installationModel.addLabel(R.id.item_text2, new Label(installation
					.getKundeNavn()));

			// When preferredEmployeeId is 0, no row is ever marked. A row is preferred if either
			// preferred-employee field matches.
			boolean isNotPreferredEmp = preferredEmployeeId != 0
					&& installation.getFrPreferredEmployee() != preferredEmployeeId
					&& installation.getFrPreferredEmployee2() != preferredEmployeeId;

			// Highlight list item if not preferred
			if (isNotPreferredEmp)
				installationModel.setMarked(true);

			// Set serial number
			if (!StringUTL.isBlank(installation.getSerialNumber()))
				installationModel.addLabel(
						R.id.equipment_row_serial_number,
						new Label(getString(R.string.equipment_serial_number)
								+ ":" + installation.getSerialNumber()));
			else
				installationModel.addLabel(R.id.equipment_row_serial_number,
						new Label(""));
			// Set scanning value
			if (StringUTL.isBlank(installation.getScanningValue()))
				installationModel.addLabel(R.id.equipment_row_scanning_value,
						new Label(""));
			else
				installationModel.addLabel(R.id.equipment_row_scanning_value,
						new Label(getString(R.string.equipment_scanning_value)
								+ ":" + installation.getScanningValue()));
			// getAdresseNavn() must not be null here, or compareToIgnoreCase throws a
			// NullPointerException.
			Boolean isDifferentNames = installation.getAdresseNavn().compareToIgnoreCase(
					installation.getKundeNavn()) != 0;
			String address_easy = StringUTL.formatAddress(installation.getAdresseNavn(), installation.getAdresse1(),
																			installation.getGatenummer(), installation.getAdresse2(),
																			installation.getAdresse3(), installation.getPostnummer(),
																			installation.getPoststed(), installation.getAdresse4(),
																			true, false, true, isDifferentNames);
			installationModel.addLabel(R.id.item_details,
					new Label(address_easy));

			List<Icon> topIconGroup = new ArrayList<Icon>();
			// Icon depends on the equipment type (site or equipment)
			if(installation.getEquipmentType() == EEquipmentTypeUTL.EQUIPMENT){
				// Equipment rows get one of two icons depending on isInstallationOrigin. Sites get
				// the site icon. Any other type gets no top icon.
				topIconGroup.add(new Icon(installation
						.isInstallationOrigin() ? R.drawable.equipment_type_1
						: R.drawable.equipment_type_0));
			}
			if(installation.getEquipmentType() == EEquipmentTypeUTL.SITE){
				topIconGroup.add(new Icon(R.drawable.site_icon));
			}
			installationModel.addIconGroup(R.id.item_icon1, topIconGroup);
			
			List<Icon> bottomIconGroup = new ArrayList<Icon>();
			// The green dot appears if any of the three contract kinds is active.
			if (installation.isActiveContract()
					|| installation.isActiveServiceContact()
					|| installation.isActiveRepairContract())
				bottomIconGroup.add(new Icon(R.drawable.green_dot_small));
			installationModel.addIconGroup(R.id.item_icon3, bottomIconGroup);

			if (!isNotPreferredEmp)
				populateButtons(installation, installationModel);

			ActionModel action;
			// Tree view only. A cached leaf is selected with action 20, which is the same action
			// the flat view uses. A branch opens in navigation mode with action 32 and carries its
			// name for the navigation bar.
			if (frInstallationExceptChildren != -999888L && !isPlainView) {
				/*
				 * Leaf installations known from the cache are selected
				 * directly
				 */
				if (highlightEmpMode
						&& !InstallationCacheBLL
								.getInstance()
								.hasChildrens(
										installation.getIDInstallation()))
					action = new ActionModel(
							20,
							installation.getIDInstallation());
				/*
				 * Launch data list request in Navigation Bar Mode
				 */
				else {
					action = new ActionModel(
							32,
							installation.getIDInstallation(), equipmentName);
					action.setNavigationMode(true);
				}
				installationModel.setItemAction(action);
				installationModel.addAction(R.id.equipmentRowButton, action);
				if (!isNotPreferredEmp) {
					// The arrow-down icon selects a branch directly with action 20, instead of
					// opening it.
					installationModel.addIconToGroup(
							R.id.equipmentRowBottomButtonsGroup, new Icon(
									R.drawable.button_arrow_down,
									R.id.equipmentArrowDownIcon));
					installationModel.addAction(
							R.id.equipmentArrowDownIcon,
							new ActionModel(
									20,
									installation.getIDInstallation()));
				}
			} else {
				action = new ActionModel(20,
						installation.getIDInstallation());
				installationModel.setItemAction(action);
				installationModel.addAction(R.id.equipmentRowButton, action);
			}
			/*
			 * Apply list search filtering
			 */
			if (isPassedSearchFiltering(searchModel, installationModel)) {
				/*
				 * If only equipments requested disable sites
				 */
				if (isSelectSiteMode
						&& installation.getEquipmentType() == EEquipmentTypeUTL.SITE)
					installationModel.setEnabled(false);
				dataListModel.addItem(installationModel);
			}
		}
		return dataListModel;
	}

	private boolean skipInstallation(InstallationVO installation) {
		return installation.getInstallationStatus() == InstallationStatusUTL.PAUSED
				.getCode()
				|| installation.getInstallationStatus() == InstallationStatusUTL.HISTORICAL
						.getCode()
				|| (installation.getEquipmentType() == EEquipmentTypeUTL.SITE && SettingsCacheBLL
						.getInstance().getSettings()
						.isCreateOrdersOnEquipmentOnly());
	}

	/**
	 * Filters list entries according to search filter options selected 
	 * @param searchModel Search filter model
	 * @param orderModel List item model to analyze
	 * @return true if passed filter
	 */
	private boolean isPassedSearchFiltering(SearchModel searchModel,
			DataModel orderModel) {
		/*
		 * If only equipment number, name or serial number requested, construct
		 * filter to match only with that category. Otherwise filter string
		 * will be matched with all text labels
		 */
		List<Label> fields = new ArrayList<Label>();
		// The switch on the category throws a NullPointerException if the category is null.
		// Equipment number and equipment name both match item_text1, because that label holds the
		// combined name from EquipmentUTL.getEquipmentName.
		switch (searchModel.getSearchCategory()) {
		case EQUIPMENT_NUMBER:
			addField(fields,
					orderModel.getLabelsMap().get(R.id.item_text1));
			break;
		case EQUIPMENT_NAME:
			addField(fields,
					orderModel.getLabelsMap().get(R.id.item_text1));
			break;
		case EQUIPMENT_SERIAL_NUMBER:
			addField(fields,
					orderModel.getLabelsMap().get(
							R.id.equipment_row_serial_number));
			break;
		default:
			addField(fields,
					orderModel.getLabelsMap().get(R.id.item_text1));
			addField(fields,
					orderModel.getLabelsMap()
							.get(R.id.equipment_row_serial_number));
			addField(fields,
					orderModel.getLabelsMap().get(
									R.id.equipment_row_scanning_value));
			addField(fields,
					orderModel.getLabelsMap().get(
									R.id.item_text2));
			addField(fields,
					orderModel.getLabelsMap().get(
									R.id.item_details));
		}
		// A blank search string accepts every row, whatever the category.
		if (!StringUTL.isBlank(searchModel.getSearchString())) {
			SearchCategoryModel searchCategoryModel = searchModel
					.getSearchCategory();
			if (!searchCategoryModel
					.getMatcher()
					.match(fields, searchModel.getSearchString()))
				return false;
		}
		return true;
	}

	/**
	 * Populate and add list item context actions icons
	 * @param installation Item model
	 * @param installationModel List item model
	 */
	private void populateButtons(InstallationVO installation,
			DataModel installationModel) {
		if (SettingsCacheBLL.getInstance().isAddNewOrderAllowed()
				&& installation.getInstallationStatus() != InstallationStatusUTL.PAUSED
						.getCode()
				&& installation.getInstallationStatus() != InstallationStatusUTL.HISTORICAL
						.getCode()
				&& !(installation.getEquipmentType() == EEquipmentTypeUTL.SITE && SettingsCacheBLL
						.getInstance().getSettings()
						.isCreateOrdersOnEquipmentOnly())) {
			
			// Repair orders are not offered for NEW installations, matching the REPAIR_ORDER
			// filter in getDataList. Installation orders below are still offered for them.
			if(installation.getInstallationStatus() != InstallationStatusUTL.NEW
					.getCode()){
				installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup,
						new Icon(R.drawable.list_icon_repair,
								R.id.equipmentAddRepairOrderIcon));
				installationModel.addAction(R.id.equipmentAddRepairOrderIcon,
						new ActionModel(
								432,
								installation.getFrKunde(),
								installation.getIDInstallation(),
								installation.getKundeNavn()));
			}
			
			/*
			 * Allow creating installation orders for all installations except
			 * paused and historical
			 */
			if (SettingsCacheBLL.getInstance().getSettings()
					.isOrderAllowToCreateInstallationOrders()) {
				installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup,
						new Icon(R.drawable.list_icon_installation,
								R.id.equipmentAddInstallationOrderIcon));
				installationModel.addAction(
						R.id.equipmentAddInstallationOrderIcon,
						new ActionModel(
								433,
								installation.getFrKunde(),
								installation.getIDInstallation(),
								installation.getKundeNavn()));
			}
		}

		if (_settingsCacheBLL.getSettings().isQuoteCreateAllowed()
				&& installation.getInstallationStatus() != InstallationStatusUTL.PAUSED
						.getCode()
				&& installation.getInstallationStatus() != InstallationStatusUTL.HISTORICAL
						.getCode()
				&& !(installation.getEquipmentType() == EEquipmentTypeUTL.SITE && SettingsCacheBLL
						.getInstance().getSettings()
						.isCreateOrdersOnEquipmentOnly())) {
			// A NEW installation can only get an installation quote.
			boolean isRepairQuote = installation.getInstallationStatus() != InstallationStatusUTL.NEW
					.getCode()
					&& _settingsCacheBLL.getSettings()
							.isQuoteAllowedOnRepairOrders();
			boolean isInstallationQuote = _settingsCacheBLL.getSettings()
					.isQuoteAllowedOnInstallationOrders();

			if (isRepairQuote || isInstallationQuote) {
				installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup,
						new Icon(R.drawable.list_icon_service_order,
								R.id.equipmentAddQuoteOrderIcon));
				// 557 is used when both quote kinds apply, 559 for repair only and 560 for
				// installation only.
				int action;
				if (isRepairQuote && isInstallationQuote)
					action = 557;
				else if (isRepairQuote)
					action = 559;
				else
					action = 560;
				installationModel.addAction(R.id.equipmentAddQuoteOrderIcon,
						new ActionModel(action, installation.getFrKunde(),
								installation.getIDInstallation(), installation
										.getKundeNavn()));
			}
		}
		// The contracts button is added for every row that reaches this method.
		installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup,
				new Icon(R.drawable.button_username, R.id.equipmentContractsButton));
		installationModel.addAction(R.id.equipmentContractsButton, new ActionModel(
				1,
				installation.getIDInstallation()));

		if (_settingsCacheBLL.hasLicenseService() && _settingsCacheBLL.isAllowEditEquipment()) {
			installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup, new Icon(
					R.drawable.create_new_equipment_button,
					R.id.equipmentAddEquipmentButton));
			installationModel
					.addAction(R.id.equipmentAddEquipmentButton,
							new ActionModel(
									515,
									installation.getIDInstallation(),
									installation.getFrKunde()));

			installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup,
					new Icon(R.drawable.modify_equipment_button, R.id.editEquipmentIcon));
			installationModel.addAction(R.id.editEquipmentIcon, new ActionModel(
					514, installation
							.getIDInstallation(), installation
							.getFrKunde()));
			// Only negative IDs get the delete button and only positive IDs get the tasks button.
			// An ID of 0 gets neither.
			if (installation.getIDInstallation() < 0) {
				installationModel.addIconToGroup(
						R.id.equipmentRowBottomButtonsGroup, new Icon(
								R.drawable.delete_equipment_button,
								R.id.equipmentDeleteInstallationIcon));
				installationModel
						.addAction(
								R.id.equipmentDeleteInstallationIcon,
								new ActionModel(
										521,
										installation.getIDInstallation()));
			}
		}
		if (installation.getIDInstallation() > 0) {
			installationModel.addIconToGroup(R.id.equipmentRowBottomButtonsGroup,
					new Icon(R.drawable.tasks_button, R.id.tasksIcon));
			installationModel.addAction(R.id.tasksIcon, new ActionModel(
					527,
					installation.getIDInstallation()));
		}
	}

	/**
	 * Gets Google Map attributes for requested installation
	 * @param id Installation ID to load data from
	 * @return Bundle with map attributes
	 */
	public Bundle getGoogleMapAttributes(long id) {
		InstallationVO installation = equipmentPVL.getInstallation(id);
		return MapUTL.getGoogleMapAttributes(installation);
	}

	/**
	 * Delete specified installation record
	 * @param id ID of the installation to delete
	 * @return result of the deletion
	 */
	public boolean deleteInstallation(long id) {
		return equipmentPVL.deleteInstallation(id);
	}

	/**
	 * Sets checked button action according to persisted preferences for
	 * installation list display mode
	 * @param filterModel Represents preferred installation list display mode
	 * @param pickerMode determines whether selection of the mode occurs in
	 *        Picker or ordinary Installation List
	 */
	private void preselectTab(RadioGroupModel filterModel,
			boolean pickerMode) {
		// The initial value is always overwritten by one of the two branches below.
		boolean isFlatView = true;
		if (pickerMode) {
			long listModePicker = AppConfigUTL.getInstance()
					.getInstallationListPickerMode();
			// A stored 0 means the flat view. Any other value selects the tree view.
			isFlatView = listModePicker == 0;
		} else {
			long listMode = AppConfigUTL.getInstance()
					.getInstallationListMode();
			isFlatView = listMode == 0;
		}
		if (isFlatView)
			filterModel
					.setChecked(FilterButtonModel.INSTALLATION_FLAT_VIEW.getId());
		else
			filterModel
					.setChecked(FilterButtonModel.INSTALLATION_TREE_VIEW.getId());
	}

	/**
	 * Saves selected tab (Flat / Tree view) into preferences. If flat view
	 * selected then "0" will be set to persisted list mode, otherwise "1"
	 * @param filterModel Flat\Tree view model
	 * @param pickerMode whether the mode of the Picker or of the ordinary
	 *        Installation List is stored
	 */
	public void storeInstallationListMode(
			RadioGroupModel filterModel, boolean pickerMode) {
		// The picker and the ordinary list keep separate stored modes, so changing one never
		// affects the other.
		if (pickerMode) {
			if (isFlatMode(filterModel)) {
				AppConfigUTL.getInstance().setInstallationListPickerMode(0);
			} else {
				AppConfigUTL.getInstance().setInstallationListPickerMode(1);
			}
		} else {
			if (isFlatMode(filterModel)) {
				AppConfigUTL.getInstance().setInstallationListMode(0);
			} else {
				AppConfigUTL.getInstance().setInstallationListMode(1);
			}
		}
	}

	/**
	 * Determines whether the selected tab is Flat view
	 * @param filterModel Flat\Tree view model
	 * @return true if Flat view mode is enabled
	 */
	private boolean isFlatMode(RadioGroupModel filterModel) {
		// A null model counts as flat, matching the null branch in getDataList.
		return filterModel == null || filterModel.getChecked() == FilterButtonModel.INSTALLATION_FLAT_VIEW
				.getId();
	}

	/**
	 * Extracts list of installations IDs in equipment structure for specified
	 * installation from_id record
	 * @param from_id installation record ID that not deeper element of the tree
	 * @return List of installations IDs included in the tree with specified
	 *         installation ID
	 */
	private List<Long> buildEquipmentTree(long from_id) {
		// Walks up while getParent returns a nonzero ID. An ID of 0 means the node has no parent,
		// so the loop ends only when the root is reached.
		long parent_id = from_id;
		// Find the parent for the tree
		while (true) {
			long actual_parent_id = equipmentPVL.getParent(parent_id);
			if (actual_parent_id == 0)
				break;
			else
				parent_id = actual_parent_id;
		}
		// Save root of the tree in final list
		List<Long> AllIds = new ArrayList<Long>();
		// The result starts with the root and then adds one level of children per pass.
		AllIds.add(parent_id);
		// Requesting children of current root
		List<Long> childrenIds = new ArrayList<Long>();
		childrenIds.addAll(AllIds);
		while (true) {
			childrenIds = equipmentPVL.getChildren(childrenIds);
			// removeParent edits childrenIds in place, so the root leaves that level before the
			// level is added or used to fetch the next one.
			List<Long> ids = removeParent(childrenIds, parent_id);
			// Stops at the first empty level.
			if (ids.size() > 0)
				AllIds.addAll(childrenIds);
			else {
				break;
			}
		}
		return AllIds;
	}

	/**
	 * In case the parent occurred in children list remove it to avoid recreate
	 * root element
	 * @param childrenIds List of children id
	 * @param parentId Parent ID to remove
	 * @return the same children list without the parent ID
	 */
	private List<Long> removeParent(List<Long> childrenIds, long parentId) {
		// parentId is a long, so this call resolves to remove(Object) and removes by value, not by
		// index. Only the first occurrence is removed.
		if (childrenIds.contains(parentId))
			childrenIds.remove(parentId);
		return childrenIds;
	}

	/**
	 * Extracts Equipment history
	 * @param equipmentHistoryXmlFilePath Path to XML file
	 * @return Equipment history read from the file
	 * @throws HandymanException
	 */
	public static EquipmentHistory getEquipmentHistory(
			String equipmentHistoryXmlFilePath) throws HandymanException {
		try {
			Serializer serializer = new Persister();
			File xmlFile = new File(equipmentHistoryXmlFilePath);
			// Any failure here is rethrown as WRONG_RESPONSE_FORMAT, including a missing file as
			// well as malformed XML.
			return serializer.read(EquipmentHistory.class, xmlFile);
		} catch (Exception e) {
			throw new HandymanException(e,
					HandymanExceptionTypeUTL.WRONG_RESPONSE_FORMAT);
		}
	}

	/**
	 * Returns CustomerDataModel by idCustomer either idOrder  
	 * @param idCustomer ID of customer
	 * @param idOrder Order ID to load customer info from
	 * @return CustomerDataModel, holding data about customer
	 */
	public CustomerDataModel getCustomerModel(long idCustomer, long idOrder){
		// The customer ID is resolved from either argument before the lookup.
		long customerId = EquipmentPickerDataListBLL.getCustomerId(idCustomer, idOrder);
		CustomerListVO customerVo = customerPVL.getCustomerFromList(customerId);
		CustomerDataModel customer = null;
		// Returns null when no customer is found.
		if(customerVo!=null){
			customer = new CustomerDataModel(
					customerId, customerVo.getKundeNavn(), idOrder);
			// hasAddress is true only for two or more addresses. A single address gives false.
			customer.setHasAddress(customerVo.getAddresses()!=null && customerVo.getAddresses().length>1);
			customer.setContacts(CustomerDataListBLL.getCustomerContacts(customerVo));
			customer.setHasEquipments(customerVo.isEquipmentExists());
		}
		return customer;
	}
	
	/**
	 * Whether it is allowed to delete equipment
	 * @param installationID Equipment ID
	 * @return true if allowed
	 */
	public boolean isDeleteAllowed(long installationID) {
		return equipmentPVL.isDeleteAllowed(installationID);
	}
	
	/**
	 * Verifies if there are children nodes over this installation in hierarchy 
	 * @param installationId Installation ID to verify existence of children nodes
	 * @return true if there is at least one child in hierarchy over specified  installation
	 */
	public boolean hasChildren(long installationId) {
		return equipmentPVL.hasChildren(installationId);
	}

}
