/*
 * Checks the order list's rules against a seeded local database under Robolectric. Before each
 * test, four orders are inserted that differ in one way each: a plain one, one with customer
 * number 0, one flagged Ledig, and one referenced by an OrderExtraFolder row. The list tests open
 * the list from the main menu and call the listed helper. That helper reaches into the fragment's
 * data list controller to set a filter tab, a search category and a text, then returns the sorted
 * item ids. The copy test calls OrderDataListBLL.isCopyAllowed directly after rewriting the
 * Settings row and invalidating the settings cache.
 */
package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules of the order list (O1/O2): filter tabs, search, rush orders, and when an order may be copied. */
@RunWith(RobolectricTestRunner.class)
public class OrderListRulesTest {

    /**
     * Runs before each test, so every test starts from the same four orders, and some tests add
     * rows on top.
     */
    @Before
    public void orders() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
        // order() builds the row values without inserting them, so a column can be overridden
        // first. Customer number 0 is what puts 502 alone under the internal tab.
        ContentValues internal = OrdersTestData.order(502, "Berg Bygg AS", "Kongens gate 9");
        internal.put("KundeNummer", 0);
        OrdersTestData.insert("Ordre", internal);
        ContentValues free = OrdersTestData.order(503, "Kari Dahl", "Torget 3");
        // Ledig = 1 makes 503 the one order the free tab lists.
        free.put("Ledig", 1);
        OrdersTestData.insert("Ordre", free);
        OrdersTestData.insertOrder(504, "Per Olsen", "Bryggen 2");
        // 504 is inserted as a plain order, and this folder row pointing at it is what makes it
        // foldered.
        ContentValues folder = new ContentValues();
        folder.put("FR_Order", 504);
        OrdersTestData.insert("OrderExtraFolder", folder);
    }

    /** The order ids the shown list holds after the user picks a filter tab and searches (the list's update callback). */
    private static List<Long> listed(OrderDataListFragment list, FilterButtonModel tab, String search, SearchCategoryModel category) throws Exception {
        // The controller is read by field name through OrdersTestData.field, so renaming that
        // field breaks this helper.
        DataListController<?> controller = (DataListController<?>) OrdersTestData.field(list, "dataListController");
        // The tab is checked on the filter model before the search, so the update below filters by
        // it.
        controller.getFilterModel().setChecked(tab.getId());
        controller.activateSearchPanel();
        controller.getSearchPanel().getSearchModel().setSearchCategory(category);     // before the text, whose typing searches at once
        OrdersTestData.find(controller.getSearchPanel(), android.widget.EditText.class).setText(search);
        // Calling the update callback reloads the list with the tab and search just set, also when
        // the search text is empty.
        controller.getUpdateCallback().update();
        OrdersTestData.settle();
        // The ids are copied into a new list so sorting leaves the model's own list untouched.
        // Sorting lets the asserts compare against ascending literals whatever order the list
        // shows.
        List<Long> ids = new java.util.ArrayList<>(((com.velreza.handyman.ui.model.ExpandableDataListModel) controller.getDataListModel()).getItemIds());
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void filterTabsSplitCommonInternalFreeAndFolderedOrders() throws Exception {
        Activity activity = OrdersTestData.openFromMainMenu(100006);
        OrderDataListFragment list = (OrderDataListFragment) OrdersTestData.active(activity, FragmentType.ORDER_DATA_LIST);

        // Each tab holds exactly one seeded order. For example, 501 has a customer, no Ledig flag
        // and no folder row, so it appears only under common.
        assertEquals(Arrays.asList(501L), listed(list, FilterButtonModel.COMMON_ORDER, "", SearchCategoryModel.ORDER));
        assertEquals(Arrays.asList(502L), listed(list, FilterButtonModel.INTERNAL_ORDER, "", SearchCategoryModel.ORDER));
        assertEquals(Arrays.asList(503L), listed(list, FilterButtonModel.FREE_ORDER, "", SearchCategoryModel.ORDER));
        assertEquals(Arrays.asList(504L), listed(list, FilterButtonModel.FOLDERED_ORDER, "", SearchCategoryModel.ORDER));
    }

    @Test
    public void searchMatchesOrderNumberOrCustomerOfTheChosenCategory() throws Exception {
        // 505 shares "Ola" with 501's customer but has its own address, so the chosen category
        // decides which order matches.
        OrdersTestData.insertOrder(505, "Ola Berg", "Strandveien 5");
        Activity activity = OrdersTestData.openFromMainMenu(100006);
        OrderDataListFragment list = (OrderDataListFragment) OrdersTestData.active(activity, FragmentType.ORDER_DATA_LIST);

        // "505" under the order category matches by order number, not by customer or address.
        assertEquals(Arrays.asList(505L), listed(list, FilterButtonModel.COMMON_ORDER, "505", SearchCategoryModel.ORDER));
        assertEquals(Arrays.asList(501L, 505L), listed(list, FilterButtonModel.COMMON_ORDER, "Ola", SearchCategoryModel.CUSTOMER));
        assertEquals(Arrays.asList(505L), listed(list, FilterButtonModel.COMMON_ORDER, "Strandveien", SearchCategoryModel.ADDRESS));
        // The address text under the customer category matches nothing, so the search only looks
        // at the chosen category.
        assertEquals(Collections.<Long>emptyList(), listed(list, FilterButtonModel.COMMON_ORDER, "Strandveien", SearchCategoryModel.CUSTOMER));
    }

    @Test
    public void rushOrderListShowsOnlyRushOrders() throws Exception {
        // Only 501 gets a RushOrder value, so the rush list must show exactly one row.
        ContentValues rush = new ContentValues();
        rush.put("RushOrder", "2026-12-17 06:00:00");
        OrdersTestData.db().update("Ordre", rush, "IdOrdre = 501", null);

        Activity activity = OrdersTestData.openFromMainMenu(100001);

        List<String> rows = OrdersTestData.rows(activity);
        assertEquals(rows.toString(), 1, rows.size());
        // The row for 501 reads as "A-501" in the list's text.
        assertTrue(rows.toString(), rows.get(0).contains("A-501"));
    }

    @Test
    public void copyIsAllowedOnlyForPermittedOrderKindsAndInstallations() throws Exception {
        // With no where clause, these values go into every Settings row.
        ContentValues settings = new ContentValues();
        settings.put("RegelNyeOrdre", 0);
        settings.put("Order_AllowToCreateWorkOrders", 1);
        settings.put("CreateOrdersOnEquipmentOnly", 1);
        OrdersTestData.db().update("Settings", settings, null, null);
        // Without invalidating the cache, isCopyAllowed could read the old settings, and the
        // assertions would test stale values.
        SettingsCacheBLL.getInstance().invalidate();

        assertTrue(OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.NORMAL, null, null, false));
        // The last argument is the flag the SMS-order case sets, and setting it alone refuses the
        // copy.
        assertFalse("SMS order", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.NORMAL, null, null, true));
        assertFalse("service order", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.SERVICE_ORDER, null, null, false));
        // With CreateOrdersOnEquipmentOnly at 1, a site equipment type refuses the copy.
        assertFalse("site, orders on equipment only", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.NORMAL, EEquipmentTypeUTL.SITE, null, false));
        // For repair orders the installation status decides: paused and new refuse, and installed
        // allows.
        assertFalse("paused installation", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.REPAIR_ORDER, null, InstallationStatusUTL.PAUSED, false));
        assertFalse("repair on new installation", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.REPAIR_ORDER, null, InstallationStatusUTL.NEW, false));
        assertTrue("repair on active installation", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.REPAIR_ORDER, null, InstallationStatusUTL.INSTALLED, false));

        // The same ContentValues is reused, so CreateOrdersOnEquipmentOnly stays 1 in the second
        // write.
        settings.put("Order_AllowToCreateWorkOrders", 0);
        settings.put("RegelNyeOrdre", 1);
        OrdersTestData.db().update("Settings", settings, null, null);
        // Invalidated again so the second set of settings is the one read.
        SettingsCacheBLL.getInstance().invalidate();
        assertFalse("work orders not allowed", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.NORMAL, null, null, false));
        // Under RegelNyeOrdre = 1, even the repair order on an installed installation, allowed
        // above, is refused.
        assertFalse("new-order rule 1", OrderDataListBLL.isCopyAllowed(EOrderTypeUTL.REPAIR_ORDER, null, InstallationStatusUTL.INSTALLED, false));
    }
}
