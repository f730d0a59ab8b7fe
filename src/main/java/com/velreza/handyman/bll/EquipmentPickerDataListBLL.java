/*
 * Extends the equipment data list logic with order-type choices and customer-based checks. It
 * builds the order-type picker and decides whether a customer has installations that allow repair
 * or installation orders, or quotes. All of these first resolve a customer id from an (id, kind)
 * pair through getCustomerId. They then combine flags from the cached SettingsVO with repair and
 * installation counts from EquipmentDataListPVL. The static helpers create their own
 * EquipmentDataListPVL because they cannot use the instance's equipmentPVL.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.EquipmentDataListPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;

import java.util.ArrayList;
import java.util.List;

public class EquipmentPickerDataListBLL extends EquipmentDataListBLL {

    public ButtonFieldModel getOrderTypeModel(long frCustomer, long frOrder, boolean quote) {
        // frOrder is passed as the kind selector of getCustomerId (0, 1 or 2), not as an id.
        long customerId = getCustomerId(frCustomer, frOrder);
        SettingsVO settings = _settingsCacheBLL.getSettings();
        long preSelectedOrderType = -1;

        boolean searchOnMultipleTables = _settingsCacheBLL.getSettings().isCreateOrdersOnEquipmentOnly();
        long installationsForRepairCount = equipmentPVL.getInstallationCountForRepair(customerId, searchOnMultipleTables);

        List<DataModel> orderTypeDatas = new ArrayList<>();
        // && binds tighter than ||, so this reads (quote and quotes allowed on work orders) or
        // (not quote and work orders allowed); work orders need no installation count.
        if (quote && settings.isQuoteAllowedOnWorkOrders() || !quote && settings.isOrderAllowToCreateWorkOrders()) {
            DataModel workOrderModel = new DataModel(EOrderTypeUTL.NORMAL.getId(), getString(quote ? 2131166726 : 2131166725));
            workOrderModel.addIconToGroup(-1, new Icon(2130837884, R.id.icon));
            orderTypeDatas.add(workOrderModel);
            // The first option added becomes the pre-selection; later options only take it while
            // it is still -1.
            preSelectedOrderType = workOrderModel.getItemId();
        }
        // Outside quotes, a repair option needs only at least one installation available for
        // repair; for quotes the settings flag must also be on.
        if ((!quote || settings.isQuoteAllowedOnRepairOrders()) && installationsForRepairCount > 0) {
            DataModel repairOrderData = new DataModel(EOrderTypeUTL.REPAIR_ORDER.getId(), getString(quote ? 2131166671 : 2131166670));
            repairOrderData.addIconToGroup(-1, new Icon(2130837886, R.id.icon));
            orderTypeDatas.add(repairOrderData);
            if (preSelectedOrderType < 0) {
                preSelectedOrderType = repairOrderData.getItemId();
            }
        }
        // Short-circuiting means the installation count is queried only when the settings allow
        // installation orders for this mode.
        if ((quote && settings.isQuoteAllowedOnInstallationOrders() || !quote && settings.isOrderAllowToCreateInstallationOrders())
                && equipmentPVL.getInstallationCountForInstallation(customerId, searchOnMultipleTables) > 0) {
            DataModel installationOrderData = new DataModel(EOrderTypeUTL.INSTALLATION_ORDER.getId(), getString(quote ? 2131166561 : 2131166560));
            installationOrderData.addIconToGroup(-1, new Icon(2130837879, R.id.icon));
            orderTypeDatas.add(installationOrderData);
            if (preSelectedOrderType < 0) {
                preSelectedOrderType = installationOrderData.getItemId();
            }
        }

        ButtonFieldModel orderTypeModel = PickerUTL.getPicker(orderTypeDatas, false);
        PickerUTL.selectItem(orderTypeModel, preSelectedOrderType);
        // The picker is editable only with two or more options. For example, with quote false,
        // work orders allowed, no repair installations and three installation ones, there are two
        // options, NORMAL is pre-selected, and the picker is enabled. With no options at all, -1
        // stays selected and the picker is disabled.
        orderTypeModel.setEnabled(orderTypeDatas.size() > 1);

        return orderTypeModel;
    }

    public static boolean hasApplicableInstallations(long frCustomer, long frInstallation, boolean quote) {
        long customerId = getCustomerId(frCustomer, frInstallation);
        SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
        boolean searchOnMultipleTable = settings.isCreateOrdersOnEquipmentOnly();

        EquipmentDataListPVL equipmentPVL = new EquipmentDataListPVL();
        long installationsForRepairCount = equipmentPVL.getInstallationCountForRepair(customerId, searchOnMultipleTable);

        // If repair is unavailable (a quote with repair quotes disallowed, or no repair
        // installations), the result depends on installation orders being allowed and at least one
        // installation existing. Otherwise it is true. The repair count is queried even when the
        // quote flag already rules repair out.
        return (quote && !settings.isQuoteAllowedOnRepairOrders() || installationsForRepairCount <= 0)
                ? (quote && settings.isQuoteAllowedOnInstallationOrders() || !quote && settings.isOrderAllowToCreateInstallationOrders())
                && equipmentPVL.getInstallationCountForInstallation(customerId, searchOnMultipleTable) > 0
                : true;
    }

    public static boolean hasApplicableInstallationsForQuote(long frCustomer, long frInstallation) {
        long customerId = getCustomerId(frCustomer, frInstallation);
        SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
        boolean searchOnMultipleTable = settings.isCreateOrdersOnEquipmentOnly();

        EquipmentDataListPVL equipmentPVL = new EquipmentDataListPVL();
        // True when either the repair path or the installation path is open for quotes; each count
        // is queried only if its settings flag is on.
        return (settings.isQuoteAllowedOnRepairOrders() && equipmentPVL.getInstallationCountForRepair(customerId, searchOnMultipleTable) > 0)
                || (settings.isQuoteAllowedOnInstallationOrders() && equipmentPVL.getInstallationCountForInstallation(customerId, searchOnMultipleTable) > 0);
    }

    public static long getCustomerId(long frCustomer, long frOrderOrInstallation) {
        // The kind selector is 0 when frCustomer is already a customer id, 1 when it is an order
        // id, and 2 when it is an installation id. Any other value yields 0. For example,
        // getCustomerId(42, 1) returns the customer number of cached order 42, or 0 if that order
        // is not found.
        long customerId = frCustomer;
        // 0: id is already a customer, 1: id is an order, 2: id is an installation
        if (frOrderOrInstallation != 0) {
            if (frOrderOrInstallation == 1) {
                customerId = getCustomerIdFromOrder(frCustomer);
            } else if (frOrderOrInstallation == 2) {
                customerId = getCustomerIdFromInstallation(frCustomer);
            } else {
                customerId = 0;
            }
        }
        return customerId;
    }

    private static long getCustomerIdFromOrder(long frOrder) {
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(frOrder);
        long customerId = 0;
        // An order missing from OrderCacheBLL yields customer id 0.
        if (order != null) {
            customerId = order.getKundeNummer();
        }
        return customerId;
    }

    private static long getCustomerIdFromInstallation(long frInstallation) {
        InstallationVO installation = new EquipmentDataListPVL().getInstallation(frInstallation);
        long customerId = 0;
        // An installation not found yields customer id 0.
        if (installation != null) {
            customerId = installation.getFrKunde();
        }
        return customerId;
    }

    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, long frCustomer, long frOrderOrInstallation, long frInstallation, long equipmentExceptEquipment, boolean sitesForSelect, boolean pickerFilterForNormalOrders, long buildTreeFromId, EOrderTypeUTL orderType) {
        // Resolves the customer id first and substitutes NORMAL for a null order type before
        // delegating to the inherited overload.
        return getDataList(dataListParameters, getCustomerId(frCustomer, frOrderOrInstallation), frInstallation, equipmentExceptEquipment, sitesForSelect, pickerFilterForNormalOrders, buildTreeFromId, orderType == null ? EOrderTypeUTL.NORMAL : orderType);
    }
}
