/*
 * Turns stored orders into the rows, groups, icons and actions of an expandable order list, and
 * carries out the actions the list offers. getDataList loads orders, either from a given equipment
 * history or sorted by the persistence layer. It keeps those that pass isPassedFiltering and
 * builds each row through getOrderModel, which fills labels, applies the search, then adds icons,
 * buttons and menus. Rows are gathered per group in a TreeMap keyed by GroupInfo before being
 * copied into the model. availableCategories is shared state: getDataList rebuilds it, so
 * getCategories only reflects the orders of the most recent getDataList call.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;
import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.abstractes.AContactsDataListBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.dal.OrderDataListPVL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.SignMultipleDataListPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.EventUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EContactTypeUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.utl.enums.EOrderListGroupingUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.CategoryOrderExtraVO;
import com.velreza.handyman.vo.CategoryOrderVO;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.EventVO;
import com.velreza.handyman.vo.OrderContactVO;
import com.velreza.handyman.vo.OrderListVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsLocalVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.shortsync.EquipmentHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OrderDataListBLL extends AContactsDataListBLL {
	public static Integer _REQUEST_CODE_CAMERA = 198;
	private SignMultipleDataListPVL signMultiplePVL = new SignMultipleDataListPVL();
	/**
	 * Cleared at the start of each getDataList and filled by isPassedFiltering with the category
	 * of every order that passes all filters except the category one; read by getCategories. The
	 * synchronizedSet wrapper makes each single add, contains or clear call synchronized.
	 */
	private Set<Long> availableCategories = Collections.synchronizedSet(new HashSet<Long>());
	private OrderDataListPVL _orderDataListPVL = new OrderDataListPVL();
	private OrderPVL _orderPVL = new OrderPVL();
	private EquipmentPVL equipmentPVL = EquipmentPVL.getInstance();

	/**
	 * Builds the category picker from the cached category list, keeping only categories seen in
	 * the last getDataList run, so it must be called after getDataList to list anything beyond the
	 * first entry.
	 */
	public List<PickerItemModel> getCategories() {
		List<PickerItemModel> categories = new ArrayList<PickerItemModel>();
		// Id 0 is the entry isPassedFiltering treats as no category filter, since it accepts every
		// order when categoryId is 0.
		categories.add(new PickerItemModel(0L, getString(2131165980)));
		List<DataModel> allAvailableCategoryItems = _categoryCacheBLL.getAllAvailableCategoryOrderItems();
		for (DataModel categoryItem : allAvailableCategoryItems) {
			if (availableCategories.contains(categoryItem.getItemId())) {
				categories.add(new PickerItemModel(categoryItem.getItemId(), categoryItem.getItemName()));
			}
		}
		return categories;
	}

	/**
	 * Builds the whole list model. Orders come from equipmentHistoryVO when given, otherwise from
	 * the persistence layer sorted by the chosen field. Each order that passes isPassedFiltering
	 * is counted, turned into a row by getOrderModel and placed in a group chosen by the
	 * configured grouping. Grouped rows are collected in groupItemsMapping and copied into the
	 * model at the end with per-group not-read counts.
	 */
	public ExpandableDataListModel getDataList(DataListController.DataListParameters dataListParameters,
	                                           OrderDataListParameters parameters,
	                                           EquipmentHistory equipmentHistoryVO) throws
			HandymanException {
		LoggerUTL.d(
				this.getClass(),
				"getDataList:sF=" + dataListParameters.getSortField() + ",sO=" + dataListParameters.getSortOrder()
				+ ",fM" + dataListParameters.getFilterModel() + ",sM="
				+ dataListParameters.getSearchModel()
		);
		ExpandableDataListModel dataListModel = new ExpandableDataListModel();
		// Reset here because isPassedFiltering adds to it for each order of this run; without the
		// clear, categories of earlier runs would stay in the picker.
		availableCategories.clear();

		int total = 0;

		// In picker mode an extra group with id 0 holds a single item with id 0, already selected
		// and shown without a header, so the user can pick no order.
		if (dataListParameters.isPickerMode() && parameters.isShowNoneItem()) {
			DataModel noneItemGroupModel = new DataModel(0l);
			dataListModel.addExtraGroup(noneItemGroupModel);
			DataModel noneItem = new DataModel(0l, getString(2131166360));
			noneItem.addLabel(2131494217, new Label(2131166360));
			dataListModel.addItemToGroup(noneItemGroupModel.getItemId(), noneItem);
			dataListModel.addSelectedGroupId(noneItemGroupModel.getItemId());
			dataListModel.addGroupWithoutHeaderId(noneItemGroupModel.getItemId());
		}
		List<OrderListVO> orders;
		// With an equipment history the orders are taken as given and the sort field and mode are
		// not passed on; getOrderModel also hides most row buttons in that case.
		if (null != equipmentHistoryVO) {
			orders = equipmentHistoryVO.getOrders();
		} else {
			orders = _orderDataListPVL.getOrders(
					dataListParameters.getSortField().getMainSorting(),
					SortOrderModel.ASC.equals(dataListParameters.getSortOrder()),
					parameters.getMode());
		}
		SettingsLocalVO settingsLocal = _settingsLocalCacheBLL.getSettingsLocal();
		// preselectTab changes the checked filter tab before filtering runs, so the last used
		// order's tab decides which orders pass below.
		if (dataListParameters.isNeedPreselection() && !dataListParameters.isPickerMode()) {
			preselectTab(orders, dataListParameters.getFilterModel(), settingsLocal.getOrdreNr());
		}

		// A TreeMap keyed by GroupInfo orders groups by name or by id, depending on each key's
		// sortByName, and finds an existing group through compareTo rather than equals.
		Map<GroupInfo, List<DataModel>> groupItemsMapping = new TreeMap<GroupInfo, List<DataModel>>();
		Map<Long, EventVO> upcomingEvents = EventUTL.getFirstEventWithDatetimeForOrders(
				OrderEventsPVL.getInstance().getEvents(0L));
		boolean slackDatesDisplay =
				_settingsLocalCacheBLL.getSettingsLocal().isOrderListDisplaySlackDates();

		for (OrderListVO order : orders) {
			// isPassedFiltering also records filter options and available categories as a side
			// effect, so it runs for every order even if the row is later dropped.
			if (isPassedFiltering(
					order,
					dataListParameters.getFilterModel(),
					parameters.getMode(),
					dataListModel,
					parameters.isShowFinishedOrders(),
					parameters.isShowLockedOrders(),
					parameters.isShowFreeOrders(),
					parameters.isShowFolderedOrders(),
					parameters.isShowOrdersExcludedFromCalendar(),
					dataListParameters.getSearchModel().getSearchFilterId())) {
				// Counted before getOrderModel, so the total includes orders the search filter or
				// picker mode later turn into a null row.
				total++;
				DataModel orderModel = getOrderModel(
						order, dataListParameters, parameters, upcomingEvents, equipmentHistoryVO);
				// A null row means the search did not match, or an SMS order was met in picker
				// mode; such orders get no row and no group.
				if (orderModel != null) {
					if (!dataListParameters.isPickerMode()
					    && settingsLocal.getOrdreNr() == order.getIdOrdre()
					    && dataListParameters.isNeedPreselection()) {
						dataListModel.addSelectedItemId(orderModel.getItemId());
					}
					// itemContent is true only when lest is 0; the group pass below casts it back
					// to boolean to count not-read rows.
					orderModel.setItemContent(order.getLest() == 0);

					long groupId = -999888L; //default group when grouping is not needed
					EOrderListGroupingUTL orderListGrouping =
							AppConfigUTL.getInstance().getOrderListGrouping();
					switch (orderListGrouping) {
						// Without grouping every row goes into one group with id -999888 that is
						// created on first use, preselected and shown without a header;
						// groupItemsMapping stays empty, so the final group pass is skipped.
						case NONE:
							groupId = -999888L;
							//required for no grouping
							if (!dataListModel.containsGroup(groupId)) {
								DataModel groupModel = new DataModel(groupId);
								dataListModel.addGroup(groupModel);
								dataListModel.addSelectedGroupId(groupId);
								dataListModel.addGroupWithoutHeaderId(groupId);
							}
							dataListModel.addItemToGroup(groupId, orderModel);
							break;
						case ORDER_CATEGORY:
							// A category id missing from the cache falls back to one resource
							// string, and id 0 uses a different one; both ids still become their
							// own group.
							groupId = order.getOrdreKategori();
							String categoryName =
									getCategoryName(_categoryCacheBLL.getCategoriesOrders(), groupId);
							if (categoryName == null) {
								categoryName = ResourceUTL.getString(2131165489);
							}
							addItemToGroup(
									groupId,
									groupId == 0 ? getString(2131165574) : categoryName,
									groupItemsMapping,
									orderModel,
									true
							);
							break;
						case EXTRA_ORDER_CATEGORY_1:
							groupId = order.getOrdreKategori0();
							String extraCategoryName =
									getCategoryExtraName(_categoryCacheBLL.getCategoryExtraOrder1(), groupId);
							if (extraCategoryName == null) {
								extraCategoryName = ResourceUTL.getString(2131165489);
							}
							addItemToGroup(
									groupId,
									groupId == 0 ? getString(2131165574) : extraCategoryName,
									groupItemsMapping,
									orderModel,
									true
							);
							break;
						case EXTRA_ORDER_CATEGORY_2:
							groupId = order.getOrdreKategori999();
							String extraCategoryName2 =
									getCategoryExtraName(_categoryCacheBLL.getCategoryExtraOrder2(), groupId);
							if (extraCategoryName2 == null) {
								extraCategoryName2 = ResourceUTL.getString(2131165489);
							}
							addItemToGroup(
									groupId,
									groupId == 0 ? getString(2131165574) : extraCategoryName2,
									groupItemsMapping,
									orderModel,
									true
							);
							break;
						case CUSTOMER:
							// The customer number picks the label: -999888 and 0 each map to a
							// fixed resource string, any other number to the customer name stored
							// on the order.
							groupId = order.getKundeNummer();
							addItemToGroup(
									groupId,
									groupId == -999888L
									? getString(2131166690)
									: groupId == 0 ? getString(2131166609) : order.getKundeNavn(),
									groupItemsMapping,
									orderModel,
									true
							);
							break;
						case EQUIPMENT:
							groupId = order.getIdInstallation();
							addItemToGroup(
									groupId,
									groupId == 0 ? getString(2131166613) : order.getInstallationName(),
									groupItemsMapping,
									orderModel,
									true
							);
							break;
						case MAIN_ORDER:
							String mainOrder = order.getHovedordre();
							// A non-blank main order name becomes a group id through the hash of
							// its trimmed text, so names differing only in outer spaces share a
							// group; a blank name uses -999888, which is placed after the sorted
							// groups.
							groupId = StringUTL.isBlank(mainOrder) ? -999888L : mainOrder.trim().hashCode();
							addItemToGroup(
									groupId,
									FormatterUTL.getMainOrderName(mainOrder),
									groupItemsMapping,
									orderModel,
									true
							);
							break;
						case START_DATE:
							Date date = order.getStartDato();
							// Date groups sort by id, not by name, so weeks stay in calendar
							// order; a missing date gives id 0.
							groupId = getWeekId(date);
							addItemToGroup(groupId, FormatterUTL.getWeekName(date), groupItemsMapping, orderModel, false);
							break;
						case FINISH_DATE:
							date = order.getFerdigDato();
							groupId = getWeekId(date);
							addItemToGroup(groupId, FormatterUTL.getWeekName(date), groupItemsMapping, orderModel, false);
							break;
					}
					// Repeated after the switch because only now is the group id known, so the
					// group holding the last used order is also selected and expanded.
					if (!dataListParameters.isPickerMode()
					    && settingsLocal.getOrdreNr() == order.getIdOrdre()
					    && dataListParameters.isNeedPreselection()) {
						dataListModel.addSelectedItemId(orderModel.getItemId());
						dataListModel.addSelectedGroupId(groupId);
					}
				}
			}
		}

		// Groups come out of the TreeMap in sorted order; those with id 0 or -999888 are held back
		// in a LinkedHashMap and appended after all other groups, in their sorted order.
		if (!groupItemsMapping.isEmpty()) {
			Map<GroupInfo, List<DataModel>> unsortedGroups = new LinkedHashMap<GroupInfo, List<DataModel>>();
			for (Map.Entry<GroupInfo, List<DataModel>> groupItemsEntry : groupItemsMapping.entrySet()) {
				int notReadCount = 0;
				for (DataModel model : groupItemsEntry.getValue()) {
					// Example: a group with three rows, two of them with lest 0, gets 2 as its
					// itemContent.
					notReadCount += ((boolean) model.getItemContent()) ? 1 : 0;
				}
				groupItemsEntry.getKey().model.setItemContent(notReadCount);
				if (groupItemsEntry.getKey().id != 0L
				    && groupItemsEntry.getKey().id != -999888L) {
					dataListModel.addGroup(groupItemsEntry.getKey().model);
					dataListModel.addItemsToGroup(groupItemsEntry.getKey().id, groupItemsEntry.getValue());
				} else {
					unsortedGroups.put(groupItemsEntry.getKey(), groupItemsEntry.getValue());
				}
			}
			for (Map.Entry<GroupInfo, List<DataModel>> itemEntry : unsortedGroups.entrySet()) {
				dataListModel.addGroup(itemEntry.getKey().model);
				dataListModel.addItemsToGroup(itemEntry.getKey().id, itemEntry.getValue());
			}
		}
		// Set once after the loop from the counter above, not from the number of rows placed in
		// groups.
		dataListModel.setTotalQuantity(total);
		return dataListModel;
	}

	/**
	 * Adds one row to its group in groupItemsMapping, creating the group's header model with a
	 * title label on first use; a blank name becomes a single space in the label.
	 */
	private void addItemToGroup(long groupId,
	                            String groupName,
	                            Map<GroupInfo, List<DataModel>> groupItemsMapping,
	                            DataModel orderModel,
	                            boolean sortByName) {
		// The new GroupInfo serves as a lookup key first; its model is set only when it becomes a
		// new map entry, so existing entries keep their first model.
		GroupInfo groupInfo = new GroupInfo(groupId, groupName, null, sortByName);
		List<DataModel> items = groupItemsMapping.get(groupInfo);
		if (items == null) {
			DataModel groupModel = new DataModel(groupId, groupName);
			groupModel.addLabel(R.id.title, new Label(StringUTL.isBlank(groupName) ? " " : groupName));
			groupInfo.model = groupModel;
			items = new ArrayList<DataModel>();
			groupItemsMapping.put(groupInfo, items);
		}
		items.add(orderModel);
	}

	/**
	 * Returns 0 for a null date, which sends undated orders to the trailing groups of getDataList.
	 */
	private long getWeekId(Date date) {
		long weekId;
		if (date == null) {
			weekId = 0;
		} else {
			Calendar calendar = DateUTL.getNormalizedCalendar(date);
			// Week-based year times 100 plus week, so week 7 of year Y becomes Y*100+7. Ids then
			// sort by year first and week second.
			weekId = DateUTL.getWeekYear(calendar) * 100 + calendar.get(Calendar.WEEK_OF_YEAR);
		}
		return weekId;
	}

	/**
	 * Linear search of the cached categories by id; returns null when the list is null or the id
	 * is absent, and the caller then uses a fallback name.
	 */
	private String getCategoryName(List<CategoryOrderVO> categories, long category) {
		if (categories != null) {
			for (CategoryOrderVO categoryOrderVO : categories) {
				if (categoryOrderVO.getID_Kategori() == category) {
					return FormatterUTL.getCategoryName(categoryOrderVO);
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getCategoryName, over the extra category list.
	 */
	private String getCategoryExtraName(List<CategoryOrderExtraVO> categories, long category) {
		if (categories != null) {
			for (CategoryOrderExtraVO categoryOrderExtraVO : categories) {
				if (categoryOrderExtraVO.getID_Kategori() == category) {
					return FormatterUTL.getCategoryName(categoryOrderExtraVO);
				}
			}
		}
		return null;
	}

	/**
	 * Builds one order row, or returns null. Labels are added first because
	 * isPassedSearchFiltering reads them by key; only rows that pass the search get icons,
	 * buttons, actions and menus. With an equipment history most buttons are left out and no row
	 * menu action is set. A null order gives null.
	 */
	public DataModel getOrderModel(OrderListVO order,
	                               DataListController.DataListParameters dataListParameters,
	                               OrderDataListParameters parameters,
	                               Map<Long, EventVO> upcomingEvents,
	                               EquipmentHistory equipmentHistoryVO) {
		DataModel orderModel = null;
		if (null != order) {
			SettingsLocalVO settingsLocal = _settingsLocalCacheBLL.getSettingsLocal();
			orderModel = new DataModel(
					order.getIdOrdre(), StringUTL.getOrderNumber(order.getIdOrdre(), order.getOrdrenummer()));

			String orderPriority = null;
			// A priority text is only built when prioritySetting is 3: priorityId wins, otherwise
			// a non-zero ruteSekvens is used, for example ruteSekvens 7 gives "7".
			if (order.getPrioritySetting() == 3L) {
				if (!StringUTL.isBlank(order.getPriorityId())) {
					orderPriority = order.getPriorityId();
				} else if (order.getRuteSekvens() != 0) {
					orderPriority = Long.toString(order.getRuteSekvens());
				}
			}
			// With a non-blank order name the label reads number, " - ", name, then optional
			// ",priority" and ",rekvisisjon", for example "1234 - Pump,7,R-55"; without a name the
			// number stands alone and the other parts go to separate labels below.
			if (settingsLocal.isOrderListShowOrderNumber()) {
				String orderNumberText =
						StringUTL.getOrderNumber(order.getIdOrdre(), order.getOrdrenummer());
				if (!StringUTL.isBlank(order.getOrderName())) {
					orderNumberText += " - " + order.getOrderName();

					if (!StringUTL.isBlank(orderPriority)) {
						orderNumberText +=	"," + orderPriority;
					}
					if (!StringUTL.isBlank(order.getRekvisisjon())) {
						orderNumberText += "," + order.getRekvisisjon();
					}
				}
				Label orderNumber = new Label(orderNumberText);
				// A blank ordrenummer or one of the three listed tilstand values gets a fixed
				// colour; every other order uses a colour state list.
				if (StringUTL.isBlank(order.getOrdrenummer())
				    || order.getTilstand() == EOrdreTilstandUTL.KL_TA_NTA_ENDR
				    || order.getTilstand() == EOrdreTilstandUTL.KL_TA_NTA_ENDR_AVSL
				    || order.getTilstand() == EOrdreTilstandUTL.KL_TA_NTAU_ENDR) {
					orderNumber.setTextColor(getColor(2131296331));
				} else {
					orderNumber.setTextColorStateListId(2130837577);
				}
				orderModel.addLabel(2131493618, orderNumber);
			}

			String equipmentName = null;
			int equipmentIcon = 0;
			EVisibility equipmentIconVisibility = EVisibility.GONE;
			// Name and icon are only filled for an order with an installation id; EQUIPMENT picks
			// one of two icons by installation origin, SITE a third, and any other type keeps the
			// icon hidden.
			if (order.getIdInstallation() != 0) {
				equipmentName = EquipmentUTL.getEquipmentName(
						order.getIdInstallation(), order.getIdBaksystem(), order.getInstallationName());
				switch (order.getEquipmentType()) {
					case EQUIPMENT:
						if (order.isInstallationOrigin()) {
							equipmentIcon = 2130837609;
						} else {
							equipmentIcon = 2130837610;
						}
						equipmentIconVisibility = EVisibility.VISIBLE;
						break;
					case SITE:
						equipmentIcon = 2130838062;
						equipmentIconVisibility = EVisibility.VISIBLE;
						break;
				}
			}
			if (settingsLocal.isOrderListShowEquipment()) {
				orderModel.addLabel(2131494216, new Label(equipmentName));
				orderModel.addIconToGroup(
						-1,
						new Icon(equipmentIcon, 2131494215, equipmentIconVisibility)
				);
			}
			// Only when the order name is blank do priority and rekvisisjon get labels of their
			// own: priority with optional rekvisisjon under one key, or just rekvisisjon, possibly
			// empty, under another.
			if (StringUTL.isBlank(order.getOrderName())) {
				if (!StringUTL.isBlank(orderPriority)) {
					if (StringUTL.isBlank(order.getRekvisisjon())) {
						orderModel.addLabel(2131494212, new Label(orderPriority));
					} else {
						orderModel.addLabel(2131494212, new Label(orderPriority + "," + order.getRekvisisjon()));
					}
				} else {
					orderModel.addLabel(
							2131494213, new Label(StringUTL.isBlank(order.getRekvisisjon()) ? "" : order.getRekvisisjon()));
				}
			}
			// An empty Label is still stored when the setting is off, so the key exists for
			// searching and display.
			if (settingsLocal.isOrderListShowDescription()) {
				orderModel.addLabel(2131493627, new Label(order.getOrderDescriptionLine()));
			} else {
				orderModel.addLabel(2131493627, new Label());
			}

			if (settingsLocal.isOrderListShowCustomer()) {
				orderModel.addLabel(2131494217, new Label(order.getKundeNavn()));
			} else {
				orderModel.addLabel(2131494217, new Label());
			}
			// The address is always added, and the two settings decide which of its parts
			// compileAddress includes.
			orderModel.addLabel(2131494218,
		  new Label(compileAddress(
				  order,
				  settingsLocal.isOrderListShowWorkLocation(),
				  settingsLocal.isOrderListShowWorkLocationName()
		  )));
			// With slack dates on, the post-slack date replaces the finish date and the pre-slack
			// date replaces the start date in the same label keys.
			if (settingsLocal.isOrderListShowDates()) {
				boolean slackDatesDisplay =
						_settingsLocalCacheBLL.getSettingsLocal().isOrderListDisplaySlackDates();
				mapFinishDate(orderModel, slackDatesDisplay ? order.getPostSlackDate() : order.getFerdigDato());
				mapStartDate(orderModel, slackDatesDisplay ? order.getPreSlackDate() : order.getStartDato());
			}

			// upcomingEvents is keyed by order id; an order without an event gets neither the
			// status icon nor the event label.
			EventVO event = upcomingEvents.get(order.getIdOrdre());
			if (event != null) {
				Icon statusIcon = EventUTL.getEventIcon(EventUTL.getEventStatus(event), true, true);
				statusIcon.setIconId(2131494220);
				orderModel.addIconToGroup(-1, statusIcon);
				orderModel.addLabel(2131494221, new Label(FormatterUTL.getEventName(event)));
			}

			// Runs after every searchable label is set and before buttons are added, so dropped
			// rows cost no further work.
			if (!isPassedSearchFiltering(dataListParameters.getSearchModel(), orderModel)) {
				orderModel = null;
			} else {
				populateIcons(order, orderModel);
				populateButtons(order, orderModel, equipmentHistoryVO);
				// Non-SMS orders get an open button, whose icon differs with an equipment history,
				// and on service orders in equipment history a second button with action code 50.
				if (!order.isSmsOrder()) {
					orderModel.addIconToGroup(2131494130, new Icon(
							null == equipmentHistoryVO ? 2130837795 : 2130837884,
							2131492907
					));
					orderModel.addAction(
							2131492907, new ActionModel(2, order.getIdOrdre()));
					if (equipmentHistoryVO != null
					    && EOrderTypeUTL.SERVICE_ORDER.equals(order.getOrdreType())) {
						orderModel.addIconToGroup(2131494130, new Icon(
								2130837948, 2131492908));
						orderModel.addAction(
								2131492908,
								new ActionModel(50,
								                order.getIdOrdre()
								)
						);
					}
				} else if (dataListParameters.isPickerMode()) {
					// SMS orders are left out of picker lists entirely, after the search has
					// already passed.
					return null;
				}
				// The purchase-count and purchasing buttons are only added when the
				// hours-and-costs client license is absent and no equipment history is shown.
				if (!_settingsCacheBLL.hasHoursAndCostsClientLicense()) {
					if (order.getPurchaseCount() > 0 && null == equipmentHistoryVO) {
						orderModel.addIconToGroup(2131494130, new Icon(
								2130837985, 2131492899));
						orderModel.addAction(
								2131492899, new ActionModel(24, order.getIdOrdre()));
					}
					if (isPurchasingAllowed(order) && null == equipmentHistoryVO) {
						orderModel.addIconToGroup(2131494130, new Icon(
								2130838011, 2131492872));
						orderModel.addAction(
								2131492872, new ActionModel(447, order.getIdOrdre()));
					}
				}

				// Held false, so the folder action goes onto the row's own button further down
				// instead of into the sub-menu.
				boolean folderButtonInSubMenu = false;
				// Folder actions apply only to non-internal orders with ledig of 0 or less, and
				// never in RUSH mode.
				boolean showFolderButton =
						!order.isInternalOrder()
						&& order.getLedig() <= 0L
						&& !parameters.mode.equals(Mode.RUSH);
				// When the foldered-orders tab is checked the button moves the order out of the
				// folder; otherwise it moves it in.
				boolean showFolderInButton =
						dataListParameters.getFilterModel().getChecked() == FilterButtonModel.FOLDERED_ORDER.getId();
				// The finish button depends only on ledig being 0; isOrderFinished then picks
				// between two action codes, 509 for a finished order and 34 otherwise.
				boolean showFinishButton = order.getLedig() == 0L;

				if (showFinishButton && null == equipmentHistoryVO) {
					if (isOrderFinished(order.getTilstand(),
					                    order.isFinishedNotSigned()
					)) {
						orderModel.addIconToGroup(2131494130, new Icon(
								2130837736, 2131492886));
						orderModel.addAction(
								2131492886, new ActionModel(509, order.getIdOrdre()));
					} else {
						 orderModel.addIconToGroup(2131494130, new Icon(
								2130837761, 2131492886));
						orderModel.addAction(
								2131492886, new ActionModel(34, order.getIdOrdre()));
					}
				}

				// The signature button needs the order's main owner flag and a checklist that is
				// not locked; its action carries the two-item signature popup from
				// getOrderSignaturePopupItems.
				if (order.isHovedeier()
				    && !ABaseBLL.isLockedChecklist(order.getIdOrdre())
				    && null == equipmentHistoryVO) {
					orderModel.addIconToGroup(2131494130, new Icon(
							2130837805, 2131492896));
					orderModel.addAction(
							2131492896, new ActionModel(512, order.getIdOrdre(), getOrderSignaturePopupItems(order, 0L)));
				}

				SettingsVO settingsVO = _settingsCacheBLL.getSettings();
				if (!order.isSmsOrder()) {
					// Moving to the ledig pool needs an unfinished order, both server settings,
					// main ownership, no other participant still unfinished, and ledig of 0.
					boolean changeToFreeOrder = !isOrderFinished(
							order.getTilstand(),
							order.isFinishedNotSigned()
					) && settingsVO.getLedigeVis() == 1
					                            && settingsVO.isAllowSetOrderToFree()
					                            && order.isHovedeier()
					                            && countNonFinishedParticipants(order.getAndreDeltagere()) == 0
					                            && order.getLedig() == 0L;
					boolean activateFreeOrder = order.getLedig() == 1L;
					// Parsed as (disabled && id >= 0) || (ledig != 0 && (ledig != 1 || id >= 0)),
					// and true means delete is offered. Example: disable setting 0 and ledig 0
					// gives true; ledig 1 with id -5 gives true; ledig 2 gives false.
					boolean deleteOrder = settingsVO.getDisableOrderDelete() != 0 && order.getIdOrdre() >= 0
					                      || order.getLedig() != 0L
					                      && (order.getLedig() != 1L || order.getIdOrdre() >= 0)
							? false
							: true;
					List<String> callNumbers = new ArrayList<String>();
					if (!StringUTL.isBlank(order.getTelefon1())) {
						callNumbers.add(order.getTelefon1());
					}
					if (!StringUTL.isBlank(order.getTelefon2())) {
						callNumbers.add(order.getTelefon2());
					}
					// Offered only when the device can place calls and at least one of the two
					// phone fields is non-blank.
					boolean callOrder = InternetUTL.canMakeCall() && callNumbers.size() > 0;
					// Rejecting needs ledig 0 and at least one cached reject reason.
					boolean rejectOrder =
							order.getLedig() == 0L
							&& _categoryCacheBLL.getCategoryReasonsToReject().size() > 0;

					// The more-button and its sub-menu exist only if at least one sub-menu entry
					// would be shown, and never with an equipment history.
					if (changeToFreeOrder || activateFreeOrder || deleteOrder || callOrder || rejectOrder) {
						if (null == equipmentHistoryVO) {
							orderModel.addIconToGroup(2131494130, new Icon(
									2130837815, 2131492917));
							orderModel.addAction(
									2131492917,
									new ActionModel(202,
									                order.getIdOrdre(),
									                getSubMenu(
											                order.getIdOrdre(),
											    changeToFreeOrder,
											    activateFreeOrder,
											    callOrder,
											    rejectOrder,
											    deleteOrder,
											    callNumbers,
											    folderButtonInSubMenu && showFolderButton,
											    showFolderInButton,
											    showFinishButton
									                )
									)
							);
						}
					}
				}

				// SMS orders get an icon with no action id.
				if (order.isSmsOrder()) {
					orderModel.addIconToGroup(2131494130, new Icon(
							2130837905));
				}
				// Folder-out is the icon isOrderInExtraFolder later looks for in this button
				// group.
				if (!folderButtonInSubMenu && showFolderButton && null == equipmentHistoryVO) {
					if (showFolderInButton) {
					    orderModel.addIconToGroup(2131494130, getFolderOutIcon());
						orderModel.addAction(
								2131492888,
								new ActionModel(504, order.getIdOrdre())
						);
					} else {
					    orderModel.addIconToGroup(2131494130, getFolderInIcon());
						orderModel.addAction(
								2131492887,
								new ActionModel(503, order.getIdOrdre())
						);
					}
				}

				// Copy shares the isCopyAllowed rules with other callers through the static
				// method.
				if (isCopyAllowed(order.getOrdreType(), order.getEquipmentType(),
				                  order.getInstallationStatus(), order.isSmsOrder()
				)) {
					orderModel.addIconToGroup(2131494130, new Icon(
							2130837748, 2131492876));
					orderModel.addAction(
							2131492876, new ActionModel(549, order.getIdOrdre()));
				}

				// The same menu action is both the row's tap action and the menu button's action;
				// for SMS orders both are null.
				if (null == equipmentHistoryVO) {
					// menu
					ActionModel model = order.isSmsOrder()
					                    ? null
							: new ActionModel(
							3,
							getOrderMenuExtras(order.getIdOrdre(), order.getOrdrenummer()),
										order.getIdOrdre()
	                );
					orderModel.setItemAction(model);
					orderModel.addAction(2131494107, model);
				}
				// A non-blank melding adds an action carrying the message text; populateIcons
				// shows the matching icon under the same blank check.
				if (!StringUTL.isBlank(order.getMelding())) {
					orderModel.addAction(2131494222, new ActionModel(
							201, order.getMelding()));
				}
			}
		}
		return orderModel;
	}

	/**
	 * Decides whether an order can be copied. SMS orders, sites when orders must be on equipment,
	 * paused or historical installations, and repair orders on new installations are refused.
	 * Service orders are always refused, normal and installation orders need their own permission,
	 * and any type that passes ends on regelNyeOrdre, which must be 0 or 2. Example: a repair
	 * order on an active installation with regelNyeOrdre 2 is allowed.
	 */
	public static boolean isCopyAllowed(
			EOrderTypeUTL orderType,
			EEquipmentTypeUTL installationType,
			InstallationStatusUTL installationStatus,
			boolean smsOrder) {
		boolean allowed = false;
		if (!smsOrder) {
			SettingsVO settingsVO = SettingsCacheBLL.getInstance().getSettings();
			// The site check only applies when the create-orders-on-equipment-only setting is on.
			if (!(settingsVO.isCreateOrdersOnEquipmentOnly()
			      && EEquipmentTypeUTL.SITE.equals(installationType))
			    && !InstallationStatusUTL.PAUSED.equals(installationStatus)
			    && !InstallationStatusUTL.HISTORICAL.equals(installationStatus)
			    && !(InstallationStatusUTL.NEW.equals(installationStatus)
			         && orderType == EOrderTypeUTL.REPAIR_ORDER)) {
				long addAllowed = settingsVO.getRegelNyeOrdre();
				// Types without a case here, such as REPAIR_ORDER, skip straight to the
				// regelNyeOrdre check.
				switch (orderType) {
					case NORMAL:
						if (!settingsVO.isOrderAllowToCreateWorkOrders()) {
							return allowed;
						}
						break;
					case INSTALLATION_ORDER:
						if (!settingsVO.isOrderAllowToCreateInstallationOrders()) {
							return allowed;
						}
						break;
					case SERVICE_ORDER:
						return allowed;
				}
				if (addAllowed == 2L
				    || addAllowed == 0L) {
					allowed = true;
				}
			}
		}
		return allowed;
	}

	/**
	 * Swaps in a rebuilt row, then resets selection to the last used order id stored in local
	 * settings, whatever was selected before.
	 */
	public void invalidateDataItem(ExpandableDataListModel dataListModel, DataModel dataItem) {
		dataListModel.replaceItem(dataItem);
		dataListModel.clearSelectedItemsIds();
		dataListModel.addSelectedItemId(_settingsLocalCacheBLL.getSettingsLocal().getOrdreNr());
	}

	/**
	 * Rebuilds a single row for an order, with events fetched for that order id where getDataList
	 * passes 0L, and without equipment history.
	 */
	public DataModel getDataItem(long orderId,
	                             DataListController.DataListParameters dataListParameters,
	                             OrderDataListParameters parameters) {
		OrderListVO order = _orderDataListPVL.getOrder(orderId);
		Map<Long, EventVO> upcomingEvents = EventUTL.getFirstEventWithDatetimeForOrders(
				OrderEventsPVL.getInstance().getEvents(orderId));
		return getOrderModel(order, dataListParameters, parameters, upcomingEvents, null);
	}

	private Icon getFolderOutIcon() {
		Icon folderOutIcon = new Icon(2130837645, 2131492888);
		folderOutIcon.setVisibility(EVisibility.VISIBLE);
		return folderOutIcon;
	}

	private Icon getFolderInIcon() {
		Icon folderInIcon = new Icon(2130837644, 2131492887);
		folderInIcon.setVisibility(EVisibility.VISIBLE);
		return folderInIcon;
	}

	private boolean isPurchasingAllowed(OrderListVO order) {
		return isPurchasingAllowed(
				order.getOrdrenummer(),
				order.getLedig(),
				order.getTilstand()
		);
	}

	/**
	 * Returns whether an order belongs in the list. Before filtering, outside RUSH mode, it
	 * registers filter option 1 for internal orders and 2 for orders with ledig 1, so those tabs
	 * appear even when the order is filtered out later. The checks then run in order: rush,
	 * finished, locked, ledig, calendar flag, the checked tab, the folder flag, and last the
	 * category. Only an order that passed every check but the category adds its category to
	 * availableCategories.
	 */
	private boolean isPassedFiltering(OrderListVO order,
	                                  RadioGroupModel filterModel,
	                                  Mode mode,
	                                  DataListModel dataListModel,
	                                  boolean showFinishedOrders,
	                                  boolean showLockedOrders,
	                                  boolean showFreeOrders,
	                                  boolean showFolderedOrders,
	                                  boolean showOrdersExcludedFromCalendar,
	                                  Long categoryId) {
		if (!Mode.RUSH.equals(mode)) {
			if (order.isInternalOrder()) {
				dataListModel.addFilterOption(
						1, true
				);
			} else if (order.getLedig() == 1L) {
				dataListModel.addFilterOption(
						2, true
				);
			}
		}

		if (Mode.RUSH.equals(mode)
		    && !order.isRushOrder()) {
			return false;
		}
		// An order is treated as finished here if isOrderFinished says so or if it is finished but
		// not signed.
		if (!showFinishedOrders
		    && (isOrderFinished(
						order.getTilstand(),
						order.isFinishedNotSigned()
		) || order.isFinishedNotSigned())) {
			return false;
		}
		if (!showLockedOrders
		    && isLocked(order.getIdOrdre())) {
			return false;
		}
		if (!showFreeOrders && order.getLedig() > 0L) {
			return false;
		}
		
		if (!showOrdersExcludedFromCalendar &&
		    !order.isShowInCalendar()) {
			return false;
		}

		// The checked tab narrows further: internal only, ledig exactly 1 only, common orders with
		// neither and not in the extra folder, or foldered orders only; any other tab id adds no
		// condition.
		if (FilterButtonModel.INTERNAL_ORDER.getId() == filterModel.getChecked()) {
			if (!order.isInternalOrder()) {
				return false;
			}
		} else if (FilterButtonModel.FREE_ORDER.getId() == filterModel.getChecked()) {
			if (order.getLedig() != 1L) {
				return false;
			}
		} else if (FilterButtonModel.COMMON_ORDER.getId() == filterModel.getChecked()) {
			if (order.isInternalOrder()
			    || order.getLedig() == 1L) {
				return false;
			} else if (order.isOrderInExtraFolder()) {
				return false;
			}
		} else if (FilterButtonModel.FOLDERED_ORDER.getId() == filterModel.getChecked()) {
			if (!order.isOrderInExtraFolder()) {
				return false;
			}
		}
		// When showFolderedOrders is set, only orders in the extra folder pass, whichever tab is
		// checked.
		if (showFolderedOrders && !order.isOrderInExtraFolder()) {
			return false;
		}
		availableCategories.add(order.getOrdreKategori());
		// A categoryId of 0 lets every category through.
		return categoryId == 0 || order.getOrdreKategori() == categoryId;
	}

	/**
	 * Collects the row labels for the chosen search category and matches the search text against
	 * them with that category's matcher; a blank search string passes every row. A label key
	 * missing from the row is handed to addField as null.
	 */
	private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel orderModel) {
		List<Label> fields = new ArrayList<>();
		switch (searchModel.getSearchCategory()) {
			case ORDER:
				addField(fields, orderModel.getLabelsMap().get(2131493618));
				addField(fields, orderModel.getLabelsMap().get(2131494212));
				addField(fields, orderModel.getLabelsMap().get(2131494213));
				break;
			case CUSTOMER:
				addField(fields, orderModel.getLabelsMap().get(2131494217));
				break;
			case ADDRESS:
				addField(fields, orderModel.getLabelsMap().get(2131494218));
				break;
			default:
				addField(fields, orderModel.getLabelsMap().get(2131493618));
				addField(fields, orderModel.getLabelsMap().get(2131494212));
				addField(fields, orderModel.getLabelsMap().get(2131494213));
				addField(fields, orderModel.getLabelsMap().get(2131494217));
				addField(fields, orderModel.getLabelsMap().get(2131494218));
				addField(fields, orderModel.getLabelsMap().get(2131494205));
				addField(fields, orderModel.getLabelsMap().get(2131494206));
				addField(fields, orderModel.getLabelsMap().get(2131494207));
				addField(fields, orderModel.getLabelsMap().get(2131494208));
				addField(fields, orderModel.getLabelsMap().get(2131494216));
				break;
		}
		if (!StringUTL.isBlank(searchModel.getSearchString())) {
			SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
			if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the priority, message, order type and status icons to the row's -1 icon group. Each is
	 * added even when hidden, with GONE visibility instead of being left out.
	 */
	private void populateIcons(OrderListVO order, DataModel orderModel) {
		int priorityIconId = 2130837801;
		EVisibility priorityIconVisibility = EVisibility.GONE;
		// The priority icon shows only when ruteSekvens is 0 and prioritySetting is 0 or 2; other
		// settings keep the default id but hidden.
		if (order.getRuteSekvens() == 0) {
			switch ((int) order.getPrioritySetting()) {
				case 0:
					priorityIconId = 2130837801;
					priorityIconVisibility = EVisibility.VISIBLE;
					break;
				case 2:
					priorityIconId = 2130837799;
					priorityIconVisibility = EVisibility.VISIBLE;
					break;
			}
		}
		orderModel.addIconToGroup(-1, new Icon(priorityIconId, 2131494211, priorityIconVisibility));
		orderModel.addIconToGroup(-1, new Icon(
				2130837947, 2131494055,
				StringUTL.isBlank(order.getMelding()) ? EVisibility.GONE : EVisibility.VISIBLE));

		int orderTypeIconId = 0;
		switch (order.getOrdreType()) {
			case INSTALLATION_ORDER:
				orderTypeIconId = 2130837881;
				break;
			case SERVICE_ORDER:
				orderTypeIconId = 2130837892;
				break;
			case REPAIR_ORDER:
				orderTypeIconId = 2130837888;
				break;
		}
		orderModel.addIconToGroup(-1, new Icon(orderTypeIconId, 2131494210,
				orderTypeIconId == 0 ? EVisibility.GONE : EVisibility.VISIBLE));

		// Status picks the first case that holds: finished, with a separate icon if not signed,
		// then a running travel, work or break timer, then a rush order, then lest of 0; otherwise
		// the icon is hidden.
		int statusIconId = 0;
		if (isOrderFinished(
				order.getTilstand(),
				order.isFinishedNotSigned()
		)) {
			if (order.isFinishedNotSigned()) {
				statusIconId = 2130838058;
			} else {
				statusIconId = 2130837762;
			}
		} else {
			if (_timerCacheBLL.isTravelTimerRunning(order.getIdOrdre())) {
				statusIconId = 2130837894;
			} else if (_timerCacheBLL.isWorkTimerRunning(order.getIdOrdre())) {
				statusIconId = 2130837899;
			} else if (_timerCacheBLL.isBreakTimerRunning(order.getIdOrdre())) {
				statusIconId = 2130837871;
			} else {
				if (order.isRushOrder()) {
					statusIconId = 2130837890;
				} else {
					if (order.getLest() == 0) {
						statusIconId = 2130837956;
					}
				}
			}
		}
		orderModel.addIconToGroup(-1, new Icon(statusIconId, 2131493282,
				statusIconId == 0 ? EVisibility.GONE : EVisibility.VISIBLE));
	}

	/**
	 * Adds the timer button when all licence, salary code and timer conditions allow it and the
	 * order type supports timers, then the button with action code 1; both are left out with an
	 * equipment history. Returns the number of buttons added: 0, 1 or 2.
	 */
	private int populateButtons(OrderListVO order,
	                            DataModel orderModel,
	                            EquipmentHistory equipmentHistoryVO) {
		boolean displayTimerButton = true;
		int buttonCount = 0;

		// With TMS and continuous timers in use, the timer button also needs a running start-day
		// timer.
		if (!SettingsCacheBLL.getInstance().hasTmsLicense()
		    || !SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode()
		    || (SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse()
				&& TimerCacheBLL.getInstance().getStartDayTimer() == null)
		    || isOrderFinished(
		    	order.getTilstand(),
		    	order.isFinishedNotSigned()
		    )
		    || isLocked(order.getIdOrdre())
		    || order.isSmsOrder()
		    || order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE
		    || order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE_COUNTING
		    || order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE_PROJECT
		    || order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE_PRODUCTION
		    || order.getOrdreType() == EOrderTypeUTL.COUNTING_ORDER
		    || order.getOrdreType() == EOrderTypeUTL.TRANSFER_ORDER
		    || order.getOrdreType() == EOrderTypeUTL.PURCHASE_ORDER
		) {
			displayTimerButton = false;
		}
		if (displayTimerButton && null == equipmentHistoryVO) {
			orderModel.addIconToGroup(2131494130, new Icon(
					2130837898, 2131492919));
			orderModel.addAction(
					2131492919, new ActionModel(209, order.getIdOrdre()));
			buttonCount++;
		}
		if (null == equipmentHistoryVO) {
			orderModel.addIconToGroup(2131494130, new Icon(
					2130837778, 2131492892));
			orderModel.addAction(
					2131492892, new ActionModel(1, order.getIdOrdre()));
			buttonCount++;
		}
		return buttonCount;
	}

	/**
	 * Checks the common tab first, then switches to the tab of the order whose id matches the last
	 * used order: internal before ledig above 0, before extra folder. If no order matches, the
	 * common tab stays checked.
	 */
	private void preselectTab(List<OrderListVO> orders,
	                          RadioGroupModel filterModel,
	                          long preselectedId) {
		filterModel.setChecked(FilterButtonModel.COMMON_ORDER.getId());
		for (OrderListVO order : orders) {
			if (order.getIdOrdre() == preselectedId) {
				if (order.isInternalOrder()) {
					filterModel.setChecked(FilterButtonModel.INTERNAL_ORDER.getId());
				} else if (order.getLedig() > 0) {
					filterModel.setChecked(FilterButtonModel.FREE_ORDER.getId());
				} else if (order.isOrderInExtraFolder()) {
					filterModel.setChecked(FilterButtonModel.FOLDERED_ORDER.getId());
				}
			}
		}
	}

	/**
	 * Loads the cached order to decide, from its tilstand, whether the delete is a real one before
	 * handing it to the persistence layer.
	 */
	public void deleteOrder(long orderId) {
		OrdreVO order = _orderCacheBLL.getOrder(orderId);
		_orderPVL.deleteOrder(orderId, isRealDelete(order.getTilstand()), false);
	}

	/**
	 * Only the four listed tilstand values count as a real delete.
	 */
	private boolean isRealDelete(EOrdreTilstandUTL state) {
		return state == EOrdreTilstandUTL.KL_TA_NY_USP
		       || state == EOrdreTilstandUTL.KL_TA_NY_USP_AVSL
		       || state == EOrdreTilstandUTL.KL_TA_NY_SP
		       || state == EOrdreTilstandUTL.KL_TA_NY_SP_AVSL;
	}

	/**
	 * Builds the map bundle for one order, flagging it finished only when it is finished and also
	 * not in the finished-but-unsigned state.
	 */
	public Bundle getGoogleMapAttributes(long orderId) {
		OrdreVO order = _orderCacheBLL.getOrder(orderId);
		return MapUTL.getGoogleMapAttributes(
				order, isOrderFinished(
						order.getTilstand(),
						order.isFinishedNotSigned()
				) && !order.isFinishedNotSigned()
		);
	}

	/**
	 * Collects map attributes for every item id in the list model, with the same finished rule as
	 * getGoogleMapAttributes.
	 */
	public Bundle getGoogleMapOrdersAttributes(ExpandableDataListModel dataListModel) {
		Long[] orderIds = new Long[dataListModel.getQuantity()];
		dataListModel.getItemIds().toArray(orderIds);
		Bundle googleMapAttributes = new Bundle();
		for (OrdreVO order : _orderDataListPVL.getOrders(orderIds)) {
			MapUTL.addGoogleMapAttributes(
					googleMapAttributes, order,
					isOrderFinished(order.getTilstand(), order.isFinishedNotSigned())
			                          && !order.isFinishedNotSigned()
					);
		}
		return googleMapAttributes;
	}

	/**
	 * Bundle for the row menu: the order id plus a picker model with the formatted order number
	 * under the result key.
	 */
	private Bundle getOrderMenuExtras(long orderId, String orderNumber) {
		Bundle orderMenuExtras = new Bundle();
		orderMenuExtras.putLong("IdOrder", orderId);
		orderMenuExtras.putSerializable(
				"com.velreza.handyman.RESULT_PICKER_MODEL",
				new PickerModel(orderId, StringUTL.getOrderNumber(orderId, orderNumber)));
		return orderMenuExtras;
	}

	/**
	 * Builds the two signature menu items, user then customer, each with an icon only when that
	 * signature exists. With an order given, its dates are checked for null and orderId is
	 * ignored. Without one, the cached order for orderId is read and its date strings are checked
	 * for blank. A customer signature also counts as present when the no-signature reason code is
	 * above the one for signing later.
	 */
	public static ArrayList<MenuItem> getOrderSignaturePopupItems(
			OrderListVO order, long orderId) {
		boolean existsOrderUserSignature;
		boolean existsOrderCustomerSignature;
		long orderIdInside;
		if (order != null) {
			existsOrderUserSignature = (order.getSignaturDato() != null);
			existsOrderCustomerSignature = (order.getSignaturDatoKunde() != null
			                                || order.getKundeSignaturNoneReason()
			                                   > ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode());
			orderIdInside = order.getIdOrdre();
		} else {
			existsOrderUserSignature =
					(!StringUTL.isBlank(OrderCacheBLL.getInstance().getOrder(orderId).getSignaturDato()));
			existsOrderCustomerSignature =
					(!StringUTL.isBlank(OrderCacheBLL.getInstance().getOrder(orderId).getSignaturDatoKunde())
					 || OrderCacheBLL.getInstance().getOrder(orderId).getKundeSignaturNoneReason()
					    > ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode());
			orderIdInside = orderId;
		}
		ArrayList<MenuItem> items = new ArrayList<>();
		MenuItem menuItem = new MenuItem();
		menuItem.setItemAction(
				new ActionModel(426, orderIdInside));
		menuItem.addIcon(R.id.icon, new Icon(
				existsOrderUserSignature ? 2130837762 : 0));
		menuItem.addLabel(R.id.title, new Label(2131166194));
		items.add(menuItem);
		MenuItem customerMenuItem = new MenuItem();
		customerMenuItem.setItemAction(
				new ActionModel(427, orderIdInside));
		customerMenuItem.addIcon(R.id.icon, new Icon(existsOrderCustomerSignature
				? 2130837762 : 0));
		customerMenuItem.addLabel(R.id.title, new Label(2131166193));
		items.add(customerMenuItem);
		return items;
	}

	/**
	 * Builds the more-button sub-menu in a fixed order: to ledig pool, activate, call entries,
	 * reject, delete, then the folder entry, each included only when its flag is true.
	 */
	private ArrayList<MenuItem> getSubMenu(long orderId,
	                                       boolean changeToFreeOrder,
	                                       boolean activateFreeOrder,
	                                       boolean callOrder,
	                                       boolean rejectOrder,
	                                       boolean deleteOrder,
	                                       List<String> callNumbers,
	                                       boolean folderButton,
	                                       boolean folderInButton,
	                                       boolean checklistsAvailable) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();

		if (changeToFreeOrder) {
			MenuItem menuItem = new MenuItem();
			menuItem.setItemAction(
					new ActionModel(401, orderId));
			menuItem.addIcon(R.id.icon,
					new Icon(2130838115));
			menuItem.addLabel(R.id.title, new Label(2131166235));
			items.add(menuItem);
		}

		if (activateFreeOrder) {
			MenuItem menuItem = new MenuItem();
			menuItem.setItemAction(
					new ActionModel(402, orderId));
			menuItem.addIcon(R.id.icon,
					new Icon(2130837884));
			menuItem.addLabel(R.id.title, new Label(2131165255));
			items.add(menuItem);
		}

		// Each number appears twice: first every number with action code 413, then every number
		// with 414. Example: numbers A and B give A, B, A, B.
		if (callOrder) {
			for (String callNumber : callNumbers) {
				MenuItem menuItem = new MenuItem();
				menuItem.setItemAction(
						new ActionModel(413, callNumber));
				menuItem.addIcon(R.id.icon, new Icon(2130837793));
				menuItem.addLabel(R.id.title, new Label(callNumber));
				items.add(menuItem);
			}

			for (String callNumber : callNumbers) {
				MenuItem menuItem = new MenuItem();
				menuItem.setItemAction(
						new ActionModel(414, callNumber));
				menuItem.addIcon(R.id.icon, new Icon(2130837807));
				menuItem.addLabel(R.id.title, new Label(callNumber));
				items.add(menuItem);
			}
		}
		if (rejectOrder) {
			MenuItem menuItem = new MenuItem();
			menuItem.setItemAction(
					new ActionModel(403, orderId));
			menuItem.addIcon(R.id.icon,
					new Icon(2130837803));
			menuItem.addLabel(R.id.title, new Label(2131165256));
			items.add(menuItem);
		}
		if (deleteOrder) {
			MenuItem menuItem = new MenuItem();
			menuItem.setItemAction(
					new ActionModel(404, orderId));
			menuItem.addIcon(R.id.icon,
					new Icon(2130837750));
			menuItem.addLabel(R.id.title, new Label(2131165257));
			items.add(menuItem);
		}

		// The folder entry moves the order out when folderInButton is true, otherwise in, matching
		// the row buttons in getOrderModel.
		if (folderButton) {
			MenuItem menuItem = new MenuItem();
			if (folderInButton) {
				menuItem.setItemAction(
						new ActionModel(504, orderId));
				menuItem.addIcon(R.id.icon, getFolderOutIcon());
				menuItem.addLabel(R.id.title, new Label(2131166087));
			} else {
				menuItem.setItemAction(
						new ActionModel(503, orderId));
				menuItem.addIcon(R.id.icon, getFolderInIcon());
				menuItem.addLabel(R.id.title, new Label(2131166086));
			}
			items.add(menuItem);
		}

		return items;
	}

	public boolean unFinishOrder(long orderId) {
		_orderDataListPVL.unFinishOrder(orderId);
		return true;
	}

	/**
	 * Counts participants other than the current employee whose status is not "2". The string
	 * holds entries split by ";", each an employee id optionally followed by "+" and a status.
	 * Example: "12+2;15;;17+1" with own id 12 counts 15 and 17, giving 2. An entry without a
	 * numeric id makes Long.parseLong throw NumberFormatException.
	 */
	private int countNonFinishedParticipants(String participantsString) {
		int participants = 0;
		long myId = _settingsCacheBLL.getEmployeeId();
		String[] participantsArray = participantsString.split(";");
		for (String participant : participantsArray) {
			if (!StringUTL.isBlank(participant)) {
				String[] participantPartArray = participant.split("\\+");
				long employee = Long.parseLong(participantPartArray[0]);
				String participantStatus = "";
				if (participantPartArray.length > 1) {
					participantStatus = participantPartArray[1];
				}
				if (employee != myId && !"2".equals(participantStatus)) {
					participants++;
				}
			}
		}
		return participants;
	}

	/**
	 * A null date gives " " for both labels, and a time of exactly "00:00" is shown as date only;
	 * for example 14:30 gives "14:30" in the time label.
	 */
	private void mapStartDate(DataModel order, Date date) {
		String dateLabel = " ";
		String timeLabel = " ";
		if (date != null) {
			dateLabel = DateUTL.getDateStringWithOptionalYear(date);
			String time = DateUTL.getTimeString(date);
			if (!"00:00".equals(time)) {
				timeLabel = time;
			}
		}
		order.addLabel(2131494205, new Label(dateLabel));
		order.addLabel(2131494206, new Label(timeLabel));
	}

	/**
	 * Same rules as mapStartDate, written to the finish date and time label keys.
	 */
	private void mapFinishDate(DataModel order, Date date) {
		String dateLabel = " ";
		String timeLabel = " ";
		if (date != null) {
			dateLabel = DateUTL.getDateStringWithOptionalYear(date);
			String time = DateUTL.getTimeString(date);
			if (!"00:00".equals(time)) {
				timeLabel = time;
			}
		}
		order.addLabel(2131494207, new Label(dateLabel));
		order.addLabel(2131494208, new Label(timeLabel));
	}

	/**
	 * Formats the work location address; the postnr-first setting from local settings decides the
	 * order of postal code and place.
	 */
	private String compileAddress(OrderListVO order,
	                              boolean displayAddress,
	                              boolean displayName) {
		return StringUTL.formatAddress(order.getArbAddresseNavn(),
	      order.getArbArbeidssted(),
	      order.getArbGateNummer(),
	      order.getArbAddresse2(),
	      order.getArbAddresse3(),
	      order.getArbPostnr(),
	      order.getArbPoststed(),
	      order.getArbAddresse4(),
	      true,
	      _settingsLocalCacheBLL.hasPostnrForst(),
	      displayAddress,
	      displayName);
	}

	/**
	 * Marks the cached order with ledig 1, records a state change, stores it, then invalidates its
	 * lock cache entry so lock checks are recomputed after the update.
	 */
	public void setAsFree(long orderId) {
		OrdreVO order = _orderCacheBLL.getOrder(orderId);
		order.setLedig(1L);
		ABaseDAL.endreTilstand(order, -1, 0);
		_orderCacheBLL.updateOrder(order);
		_orderLockCacheBLL.invalidate(orderId);
	}

	public void putOrderInExtraFolder(long orderId) {
		_orderPVL.putOrderIntoFolder(_orderPVL.getOrder(orderId));
	}

	public void removeOrderFromExtraFolder(long orderId) {
		_orderPVL.removeOrderFromFolder(orderId);
	}

	public boolean isExtraFolderEmpty(ExpandableDataListModel dataListModel) {
		return _orderPVL.isOrderExtraFolderEmpty();
	}

	/**
	 * Reads folder membership from the row model, not the database: true only when the row has a
	 * visible folder-out icon, which getOrderModel adds only while the foldered-orders tab is
	 * checked.
	 */
	public boolean isOrderInExtraFolder(long orderId, ExpandableDataListModel dataListModel) {
		DataModel dataModel = dataListModel.getItem(orderId);
		return dataModel.getIcon(2131494130, 2131492888) != null
				&& dataModel.getIcon(2131494130, 2131492888).getVisibility().equals(EVisibility.VISIBLE);
	}

	/**
	 * A negative id is handled locally: the order is taken over with ledig 0, main ownership and,
	 * when the employee is cached, the responsible name. A non-negative id is stored as the last
	 * used order, removed locally, and a sync to activate it is started.
	 */
	public void activateFree(long orderId, GenericFragment fragment) {
		OrdreVO order = _orderPVL.getOrder(orderId);
		long idAns = _settingsCacheBLL.getSettings().getIdAns();
		if (orderId < 0) {
			order.setLedig(0L);
			order.setHovedeier(true);
			EmployeeVO employee = _employeeCacheBLL.getEmployeeById(idAns);
			if (employee != null) {
				order.setNavnHovedansvarlig(StringUTL.getEmployeeName(
						employee.getIdBaksystem(), employee.getNavn()));
			}
			_orderCacheBLL.updateOrder(order);
		} else {
			_settingsLocalCacheBLL.setLastUsedOrder(orderId);
			_orderPVL.deleteOrder(orderId, true, true);
			// The request code is the negated order id cast to int, for example id 42 gives -42.
			SyncUtilities.startSync(fragment, FragmentLocation.DIALOG_CONTENT, getString(2131166337),
			   ESyncTypeUTL.AktiverOrdre, "", orderId, (int) -orderId);
		}
	}

	public void setLastUsedOrder(long orderId) {
		_settingsLocalCacheBLL.setLastUsedOrder(orderId);
	}

	/**
	 * True when the persistence layer reports at least one unsigned item.
	 */
	public boolean isSignMultipleAvailable() {
		return signMultiplePVL.getUnsignedItemsCount() > 0;
	}

	/**
	 * Map key for one list group. compareTo is the only identity used by the TreeMap, so two
	 * name-sorted keys with equal names share one entry even with different ids, and id-sorted
	 * keys match by id.
	 */
	private class GroupInfo implements Comparable<OrderDataListBLL.GroupInfo> {
		private Long id;
		private String name;
		private DataModel model;
		boolean sortByName;

		private GroupInfo(Long id, String name, DataModel model, boolean sortByName) {
			this.id = id;
			this.name = name;
			this.model = model;
			this.sortByName = sortByName;
		}

		@Override
		public int compareTo(GroupInfo another) {
			// The receiving key's sortByName decides which field is compared; each grouping mode
			// uses a single value for all its keys.
			return sortByName ? name.compareTo(another.name) : id.compareTo(another.id);
		}
	}

	/**
	 * Loads the order's contacts and hands them to the shared contact list builder with the
	 * current sort, picker mode and search.
	 */
	public DataListModel getContactsDataList(DataListController.DataListParameters dataListParameters, long orderId) {
		List<OrderContactVO> contacts = _orderDataListPVL.getContacts(orderId);
		return getContactsDataList(contacts, dataListParameters.getSortField(), dataListParameters.getSortOrder(),
				dataListParameters.isPickerMode(), dataListParameters.getSearchModel());
	}

	/**
	 * False when the order is not cached or has no customer number; otherwise asks whether that
	 * customer has installations.
	 */
	public boolean isOrderCustomerHasInstallations(long orderId) {
		OrdreVO order = _orderCacheBLL.getOrder(orderId);
		return (order != null && order.getKundeNummer() != 0
				? equipmentPVL.isCustomerHasInstallations(order.getKundeNummer())
				: false);
	}

	public enum Mode {
		NORMAL,
		RUSH,
		PURCHASING
	}

	/**
	 * Settings read by getDataList and its helpers; the no-argument constructor leaves mode null.
	 */
	public static class OrderDataListParameters {
		private Mode mode;
		private boolean showNoneItem;
		private boolean showFinishedOrders;
		private boolean showLockedOrders;
		private boolean showFreeOrders;
		private boolean showFolderedOrders;
		private boolean showOrdersExcludedFromCalendar;

		public OrderDataListParameters() {
			super();
		}

		public OrderDataListParameters(Mode mode,
									   boolean showNoneItem,
									   boolean showFinishedOrders,
									   boolean showLockedOrders,
									   boolean showFreeOrders,
									   boolean showFolderedOrders,
									   boolean showOrdersExcludedFromCalendar) {
			super();
			this.mode = mode;
			this.showNoneItem = showNoneItem;
			this.showFinishedOrders = showFinishedOrders;
			this.showLockedOrders = showLockedOrders;
			this.showFreeOrders = showFreeOrders;
			this.showFolderedOrders = showFolderedOrders;
			this.showOrdersExcludedFromCalendar = showOrdersExcludedFromCalendar;
		}

		public Mode getMode() {
			return mode;
		}

		public boolean isShowNoneItem() {
			return showNoneItem;
		}

		public boolean isShowFinishedOrders() {
			return showFinishedOrders;
		}

		public boolean isShowLockedOrders() {
			return showLockedOrders;
		}

		public boolean isShowFreeOrders() {
			return showFreeOrders;
		}

		public boolean isShowFolderedOrders() {
			return showFolderedOrders;
		}

		public boolean isShowOrdersExcludedFromCalendar() {
			return showOrdersExcludedFromCalendar;
		}
	}

	public static class ContactCustomerComparator extends ContactComparator<OrderContactVO> {
		public ContactCustomerComparator(boolean asc) {
			super(asc);
		}

		@Override
		public int compare(OrderContactVO lhs, OrderContactVO rhs) {
			return compare(lhs.getCustomerName(), rhs.getCustomerName());
		}
	}

	public static class ContactTypeComparator extends ContactComparator<OrderContactVO> {
		public ContactTypeComparator(boolean asc) {
			super(asc);
		}

		@Override
		public int compare(OrderContactVO lhs, OrderContactVO rhs) {
			// Equal types compare by customer name, or by contact name when the customer name is
			// blank, and the result is negated for descending order. Unequal types return -1 when
			// lhs comes first in the chosen direction, else 1; for example ascending with types 1
			// and 3 gives -1.
			int result = 1;
			int lhsType = lhs.getContactType().getCode();
			int rhsType = rhs.getContactType().getCode();
			if (lhsType == rhsType) {
				result = compare(StringUTL.isBlank(lhs.getCustomerName()) ? lhs.getName()
				                                                          : lhs.getCustomerName(),
								 StringUTL.isBlank(rhs.getCustomerName()) ? rhs.getName()
								                                          : rhs.getCustomerName());
				if (!asc) {
					result *= -1;
				}
			} else if (asc) {
				if (lhsType <= rhsType) result = -1;
			} else {
				if (rhsType <= lhsType) result = -1;
			}
			return result;
		}
	}

	public static class ContactRoleComparator extends ContactComparator<OrderContactVO> {
		public ContactRoleComparator(boolean asc) {
			super(asc);
		}

		@Override
		public int compare(OrderContactVO lhs, OrderContactVO rhs) {
			return compare(lhs.getRole(), rhs.getRole());
		}
	}

	/**
	 * Picks a contact comparator by sort field; any field without its own case sorts by name.
	 */
	@Override
	protected Comparator<OrderContactVO> getSortingComparator(SortFieldModel sortFieldModel, boolean asc) {
		ContactComparator comparator;
		switch (sortFieldModel) {
			case CONTACT_TYPE:
				comparator = new ContactTypeComparator(asc);
				break;
			case CONTACT_ROLE:
				comparator = new ContactRoleComparator(asc);
				break;
			case CONTACT_CUSTOMER:
				comparator = new ContactCustomerComparator(asc);
				break;
			default:
				comparator = new ContactNameComparator<>(asc);
				break;
		}
		return comparator;
	}

	/**
	 * Adds an icon for ORDER_CONTACT_1 plus role and customer name labels to the base mapping;
	 * getContactFieldsForSearch makes both labels searchable.
	 */
	@Override
	public <Contact extends ContactVO> void mapContact(Contact contact, DataModel contactModel, boolean pickerMode) {
		super.mapContact(contact, contactModel, pickerMode);
		OrderContactVO orderContact = (OrderContactVO) contact;
		if (EContactTypeUTL.ORDER_CONTACT_1.equals(orderContact.getContactType())) {
			contactModel.addIconToGroup(-1, new Icon(
					2130837885, 2131494148));
		}
		contactModel.addLabel(2131493405, new Label(orderContact.getRole()));
		contactModel.addLabel(2131493266, new Label(orderContact.getCustomerName()));
	}

	@Override
	protected List<Label> getContactFieldsForSearch(DataModel contactModel) {
		List<Label> fields = super.getContactFieldsForSearch(contactModel);
		addField(fields, contactModel.getLabelsMap().get(2131493405));
		addField(fields, contactModel.getLabelsMap().get(2131493266));
		return fields;
	}

	/**
	 * Without the hours-and-costs client license, ORDER_CONTACT_1 opens an edit form with action
	 * code 479; every other contact keeps the base action.
	 */
	@Override
	protected <Contact extends ContactVO> ActionModel getItemAction(Contact contact) {
		OrderContactVO orderContact = (OrderContactVO) contact;
		return !_settingsCacheBLL.hasHoursAndCostsClientLicense()
		       && EContactTypeUTL.ORDER_CONTACT_1.equals(orderContact.getContactType()) ?
                        new ActionModel(
                        		479,
					                    contact,
					                    FormControlModel.Mode.EDIT) : super.getItemAction(contact);
	}

	public boolean isUnsyncedMaterialsAndHours(long orderId) {
		return _orderDataListPVL.getUnsyncedMaterialsAndHoursCount(orderId) > 0;
	}

	public boolean isPurchaseOrderSent(long orderId) {
		return _orderDataListPVL.getPurchaseOrderSentCount(orderId) > 0;
	}

	public boolean isPurchaseOrderWarning(long orderId) {
		return _orderDataListPVL.getPurchaseOrderWarningCount(orderId) > 0;
	}

	/**
	 * Writes only ORDER_CONTACT_1 back into the cached order's contact name, two phone fields and
	 * email, matching the one contact type getItemAction opens for editing.
	 */
	public <Contact extends ContactVO> void saveContact(Contact contact) {
		OrderContactVO orderContact = (OrderContactVO) contact;
		if (EContactTypeUTL.ORDER_CONTACT_1.equals(orderContact.getContactType())) {
			OrdreVO order = _orderCacheBLL.getOrder(orderContact.getOrderId());
			order.setKontakt(contact.getName());
			order.setTelefon1(contact.getTelephone());
			order.setTelefon2(contact.getMobile());
			order.setContactEmail(contact.getEmail());
			_orderCacheBLL.updateOrder(order);
		}
	}
}
