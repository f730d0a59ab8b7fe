/*
 * Builds the three equipment lists shown for an order: service-task equipment, material equipment
 * and plain equipment. Each public method loads rows from OrderEquipmentPVL, sorted by the chosen
 * field and direction. It turns each row into a DataModel through the shared
 * getEquipmentDataModel, then adds list-specific indicators, icons and an ActionModel. A row is
 * added only if isPassedSearchFiltering accepts its labels. The total quantity is always the
 * unfiltered row count, so it can exceed the number of items added.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.OrderEquipmentPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Indicator;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.MaterialEquipmentVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.ServiceTaskEquipmentVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Turns order equipment rows into DataListModels; the label ids set in getEquipmentDataModel are
 * the ones the search filter later reads back.
 */
public class OrderEquipmentDataListBLL extends ADataListBLL {

    private OrderEquipmentPVL equipmentPVL = new OrderEquipmentPVL();

    public DataListModel getServiceTaskEquipmentDataList(DataListController.DataListParameters dataListParameters, long orderId) {
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();
        SearchModel searchModel = dataListParameters.getSearchModel();
        DataListModel dataListModel = new DataListModel();
        // Any sort order other than ASC is passed as false, so it loads in descending order.
        List<ServiceTaskEquipmentVO> equipments = equipmentPVL.getServiceTaskEquipments(sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), orderId);
        for (ServiceTaskEquipmentVO equipment : equipments) {
            int tasks = equipment.getTasks();
            int finished = equipment.getFinishedTasks();
            // For example, 3 tasks with 1 finished and 2 discrepancies give remaining 2, which
            // selects the full description with plural task and discrepancy words.
            int remaining = tasks - finished;
            int discrepancies = equipment.getDiscrepancies();
            String description;
            // The singular or plural resource is chosen per count, so 1 task yields the task_sing
            // word and 2 yield tasks.
            if (discrepancies > 0 && remaining > 0) {
                description = ResourceUTL.getString(R.string.description_service_task_equipment_full,
                                                    tasks,
                                                    ResourceUTL.getString(tasks > 1 ? R.string.tasks : R.string.task_sing),
                                                    remaining,
                                                    discrepancies,
                                                    ResourceUTL.getString(discrepancies > 1 ? R.string.discrepancies : R.string.discrepancy_sing));
            } else if (remaining > 0) {
                description = ResourceUTL.getString(R.string.description_service_task_equipment_short,
                                                    tasks,
                                                    ResourceUTL.getString(tasks > 1 ? R.string.tasks : R.string.task_sing),
                                                    remaining);
            } else {
                description = ResourceUTL.getString(R.string.description_service_task_equipment_compact,
                                                    tasks,
                                                    ResourceUTL.getString(tasks > 1 ? R.string.tasks : R.string.task_sing),
                                                    discrepancies);
            }

            // The description goes into the last-service slot, so it is also among the fields the
            // search matches.
            DataModel equipmentsModel = getEquipmentDataModel(equipment, description, null);
            // A red indicator shows remaining tasks and a yellow one shows discrepancies; both sit
            // in the same indicator group, so a row can show zero, one or two.
            if (remaining > 0) {
                equipmentsModel.addIndicatorToGroup(R.id.indicator, new Indicator(getColor(R.color.round_red_indicator), remaining));
            }
            if (discrepancies > 0) {
                equipmentsModel.addIndicatorToGroup(R.id.indicator, new Indicator(getColor(R.color.round_yellow_indicator), discrepancies));
            }

            List<Icon> bottomIcons = new ArrayList<>();
            // The finished icon appears only on exact equality; an empty group is still added when
            // the tasks are not finished.
            if (tasks == finished) {
                bottomIcons.add(new Icon(R.drawable.ic_finished_task));
            }
            equipmentsModel.addIconGroup(R.id.bottom_icons, bottomIcons);

            // This reads back the R.id.name label that getEquipmentDataModel always adds, so that
            // call must come first or this lookup has nothing to read.
            String installationName = equipmentsModel.getLabelsMap().get(R.id.name).getText();
            // Action code 21 carries the installation id and its display name, and the same action
            // serves both the row tap and the R.id.action control.
            ActionModel action = new ActionModel(21, equipment.getIdInstallation(), installationName);
            equipmentsModel.setItemAction(action);
            equipmentsModel.addAction(R.id.action, action);
            if (isPassedSearchFiltering(searchModel, equipmentsModel)) {
                dataListModel.addItem(equipmentsModel);
            }
        }
        // This is the size of the loaded list, counted before search filtering.
        dataListModel.setTotalQuantity(equipments.size());
        return dataListModel;
    }

    /**
     * Builds the common row: name, serial number, scanning value, two free-text labels and a top
     * icon group. Callers reuse lastServiceLabel for any description text.
     */
    private DataModel getEquipmentDataModel(EquipmentVO equipment, String lastServiceLabel, String lastRepairLabel) {
        DataModel equipmentModel = new DataModel(equipment.getIdInstallation());

        equipmentModel.addLabel(R.id.name, new Label(EquipmentUTL.getEquipmentName(equipment.getIdInstallation(), equipment.getIdBaksystem(), equipment.getInstallationName())));
        // A blank value still gets an empty label, so each row has the same label ids for the
        // layout and the search filter.
        if (StringUTL.isBlank(equipment.getSerialNumber())) {
            equipmentModel.addLabel(R.id.serial_number, new Label(""));
        } else {
            equipmentModel.addLabel(R.id.serial_number, new Label(getString(R.string.serial) + ":" + equipment.getSerialNumber()));
        }
        if (StringUTL.isBlank(equipment.getScanningValue())) {
            equipmentModel.addLabel(R.id.scanning_value, new Label(""));
        } else {
            equipmentModel.addLabel(R.id.scanning_value, new Label(getString(R.string.scanning_code) + equipment.getScanningValue()));
        }
        equipmentModel.addLabel(R.id.last_service, new Label(lastServiceLabel));
        equipmentModel.addLabel(R.id.last_repair, new Label(lastRepairLabel));

        List<Icon> topIcons = new ArrayList<>();
        // Only EQUIPMENT and SITE types get a top icon; any other type gets an empty group.
        if (equipment.getEquipmentType() == EEquipmentTypeUTL.EQUIPMENT) {
            topIcons.add(new Icon(OriginUTL.PREINSTALLED.equals(equipment.getInstallationOrigin()) ?
                                          R.drawable.ic_pre_installed :
                                          R.drawable.ic_installed));
        }
        if (equipment.getEquipmentType() == EEquipmentTypeUTL.SITE) {
            topIcons.add(new Icon(R.drawable.ic_site));
        }
        equipmentModel.addIconGroup(R.id.top_icons, topIcons);
        return equipmentModel;
    }

    public DataListModel getMaterialEquipmentDataList(DataListController.DataListParameters dataListParameters, long orderId) {
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();
        SearchModel searchModel = dataListParameters.getSearchModel();
        DataListModel dataListModel = new DataListModel();
        List<MaterialEquipmentVO> equipments = equipmentPVL.getMaterialEquipments(sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), orderId);

        // The order comes from the cache because its type is needed for every material action.
        OrdreVO order = _orderCacheBLL.getOrder(orderId);
        int totalArticles = 0;
        int totalInstalledArticles = 0;
        for (MaterialEquipmentVO equipment : equipments) {
            int articles = equipment.getArticles();
            int installedArticles = equipment.getInstalledArticles();
            // Totals cover every loaded row, including rows the search later drops, and feed the
            // all-equipments row.
            totalArticles += articles;
            totalInstalledArticles += installedArticles;
            DataModel equipmentModel = getEquipmentDataModel(equipment, getMaterialEquipmentDescription(articles, installedArticles), null);

            updateMaterialEquipment(equipmentModel, orderId, order.getOrdreType(), equipment.getIdInstallation(), articles, installedArticles);

            if (isPassedSearchFiltering(searchModel, equipmentModel)) {
                dataListModel.addItem(equipmentModel);
            }
        }
        dataListModel.setTotalQuantity(equipments.size());
        // The all-equipments row is added only when there is more than one row and no search text,
        // because it sums all rows and would not match a filtered view.
        if (equipments.size() > 1 && StringUTL.isBlank(searchModel.getSearchString())) {
            MaterialEquipmentVO allEquipments = new MaterialEquipmentVO();
            // Id 0 marks the aggregate row, and the same 0 is passed as the equipment id of its
            // action.
            allEquipments.setIdInstallation(0L);
            DataModel allEquipmentsModel = getEquipmentDataModel(allEquipments, getMaterialEquipmentDescription(totalArticles, totalInstalledArticles), null);
            // This sets the R.id.name label to the all-equipments string instead of the name built
            // from the empty VO.
            allEquipmentsModel.addLabel(R.id.name, new Label(R.string.all_equipments));
            updateMaterialEquipment(allEquipmentsModel, orderId, order.getOrdreType(), 0, totalArticles, totalInstalledArticles);
            dataListModel.addExtraItem(allEquipmentsModel);
        }
        return dataListModel;
    }

    /**
     * Returns null when articles is 0, which leaves the description label with null text.
     */
    private String getMaterialEquipmentDescription(int articles, int installedArticles) {
        String description = null;
        if (articles > 0) {
            description = getString(articles > 1 ? R.string.description_articles_equipment_plural : R.string.description_articles_equipment_sing, articles);
            if (installedArticles > 0) {
                // For example, 3 articles with 2 installed give the plural text for 3, followed by
                // ", 2 installed articles" in lower case.
                description = description + ", " + installedArticles + " " + getString(R.string.installed_articles).toLowerCase();
            }
        }
        return description;
    }

    private void updateMaterialEquipment(DataModel equipmentModel, long orderId, EOrderTypeUTL orderType, long equipmentId, int articles, int installedArticles) {
        // The green article indicator is added even when the count is 0; the installed-article
        // indicator is added only when that count is above 0.
        equipmentModel.addIndicatorToGroup(R.id.indicator, new Indicator(getColor(R.color.round_green_indicator), articles));
        if (installedArticles > 0) {
            equipmentModel.addIndicatorToGroup(R.id.indicator, new Indicator(getColor(2131296408), installedArticles));
        }

        // Action code 47 carries the order id, the order type and the equipment id, which is 0 for
        // the all-equipments row.
        ActionModel action = new ActionModel(47, orderId, orderType, equipmentId);
        equipmentModel.setItemAction(action);
        equipmentModel.addAction(R.id.action, action);
    }

    public DataListModel getEquipmentDataList(DataListController.DataListParameters dataListParameters, long orderId) {
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();
        SearchModel searchModel = dataListParameters.getSearchModel();
        DataListModel dataListModel = new DataListModel();
        List<EquipmentVO> equipments = equipmentPVL.getEquipments(sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), orderId);
        for (EquipmentVO equipment : equipments) {
            String lastService = null;
            // Each date label is built only when its date exists, as the label text followed by
            // the formatted date; otherwise null is stored.
            if (equipment.getLastServiceDate() != null) {
                lastService = String.format("%s %s", getString(R.string.last_service), DateUTL.getDateString(equipment.getLastServiceDate()));
            }
            String lastRepair = null;
            if (equipment.getLastRepairDate() != null) {
                lastRepair = String.format("%s %s", getString(R.string.last_repair), DateUTL.getDateString(equipment.getLastRepairDate()));
            }
            DataModel equipmentModel = getEquipmentDataModel(equipment, lastService, lastRepair);

            List<Icon> bottomIcons = new ArrayList<>();
            if (equipment.getWarrantyStartDate() != null) {
                // Expiry is the warranty start plus the period in months. For example, a 24-month
                // period that started 30 months ago ends before now, so the expired icon is shown.
                Calendar warrantyExpiresDate = Calendar.getInstance();
                warrantyExpiresDate.setTime(equipment.getWarrantyStartDate());
                warrantyExpiresDate.add(Calendar.MONTH, equipment.getWarrantyPeriod());
                if (warrantyExpiresDate.getTime().before(new Date())) {
                    bottomIcons.add(new Icon(R.drawable.ic_warranty_time_is_out));
                } else {
                    bottomIcons.add(new Icon(R.drawable.ic_warranty_time_are_now));
                }
            }

            // Rows with no warranty start date get an empty bottom icon group.
            equipmentModel.addIconGroup(R.id.bottom_icons, bottomIcons);

            // Action code 20 carries only the installation id.
            ActionModel action = new ActionModel(20, equipment.getIdInstallation());
            equipmentModel.setItemAction(action);
            equipmentModel.addAction(R.id.action, action);

            if (isPassedSearchFiltering(searchModel, equipmentModel)) {
                dataListModel.addItem(equipmentModel);
            }
        }
        dataListModel.setTotalQuantity(equipments.size());
        return dataListModel;
    }

    /**
     * The search covers five labels: name, serial number, scanning value and the two text slots,
     * which hold the description in the other two lists.
     */
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel orderModel) {
        List<Label> fields = new ArrayList<>();
        addField(fields, orderModel.getLabelsMap().get(R.id.name));
        addField(fields, orderModel.getLabelsMap().get(R.id.serial_number));
        addField(fields, orderModel.getLabelsMap().get(R.id.scanning_value));

        addField(fields, orderModel.getLabelsMap().get(R.id.last_service));
        addField(fields, orderModel.getLabelsMap().get(R.id.last_repair));

        // With blank search text every row passes; otherwise the selected category's matcher alone
        // decides.
        if (!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
            if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString())) {
                return false;
            }
        }
        return true;
    }
}
