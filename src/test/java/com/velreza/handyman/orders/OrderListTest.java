package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.start.StartScreens;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

/** O1 (its filter buttons), O11 and O16 on a device registered by a full sync with the stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)     // the row buttons' pixels as drawn
public class OrderListTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** Main menu "Orders" (item 6) on the synced device, once its rows are loaded. */
    static GenericFragment orderList(Activity main) throws Exception {
        SyncedOrderJobsTest.mainItem(main, "Orders");
        GenericFragment list = OrdersTestData.active(main, FragmentType.ORDER_DATA_LIST);
        AppStart.runUntil(() -> OrdersTestData.find(main.getWindow().getDecorView(), android.widget.ExpandableListView.class) != null
                && !OrdersTestData.rows(main).isEmpty(), "the order list's rows");
        return list;
    }

    /**
     * O1 on a phone: an order put in the folder (503) brings the folder filter button, which lists it alone; taken out again (504), both orders
     * are listed. The toolbar, wider than the screen, scrolls Sort into it, and Sort by customer name (downwards) puts Lars Vik's 24018 first.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void folderFilterListsTheFolderedOrder() throws Exception {
        Activity main = device.register();
        GenericFragment list = orderList(main);

        list.executeAction(AppStart.rowAction(list, 20002, 503));
        OrdersTestData.settle();
        AppStart.tap(list.getView(), R.id.filter_button_model_view_0098);
        OrdersTestData.settle();
        List<String> rows = OrdersTestData.rows(main);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("24018"));

        list.executeAction(AppStart.rowAction(list, 20002, 504));
        OrdersTestData.settle();
        assertEquals(OrdersTestData.rows(main).toString(), 2, OrdersTestData.rows(main).size());
        android.widget.ExpandableListView shown = OrdersTestData.find(main.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        for (int i = 0; i < shown.getChildCount(); i++) {     // each row's customer and order read apart, neither squeezed to nothing
            android.view.View customer = shown.getChildAt(i).findViewById(R.id.label_order_list_7);
            android.view.View order = shown.getChildAt(i).findViewById(R.id.label_order_list_3);
            assertTrue(customer == null || customer.getWidth() > 0 && order.getLeft() > customer.getRight());
        }
        AppStart.sortBy(main, list.getToolBar().findViewById(R.id.sortingButtonFromActionBar), main.getString(R.string.generic_customer_name));
        assertTrue(OrdersTestData.rows(main).toString(), OrdersTestData.rows(main).get(0).contains("24018"));
    }

    /**
     * O1 grouped by start date (Settings → order settings → list content → "Group the list by"): 24017, starting on
     * Monday 29 Dec 2025, is in ISO week 1 of 2026, and its group names that week with 2026, not 2025.
     */
    @Test
    public void startDateGroupNamesTheWeekOfTheNewYear() throws Exception {
        device.server.execute("UPDATE Ordre SET StartDato = '2025-12-29 07:00:00' WHERE IdOrdre = ?", 20001);
        GenericActivity main = (GenericActivity) device.register();
        StartScreens.openSetting(main, 100022);
        StartScreens.tap(main, 2131493772);     // the list content subscreen
        StartScreens.pickSetting(main, 2131493792, 7L);     // "Group the list by": Start date
        StartScreens.back(main);     // settings forms save on back
        StartScreens.back(main);
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
        orderList(main);

        android.widget.ExpandableListView shown = OrdersTestData.find(main.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        List<String> groups = new java.util.ArrayList<>();
        for (int g = 0; g < shown.getExpandableListAdapter().getGroupCount(); g++) {
            groups.addAll(AppStart.visibleTexts(shown.getExpandableListAdapter().getGroupView(g, false, null, shown)));
        }
        String week1 = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) == 2026 ? "Week 1" : "Week 1 - 2026";
        assertTrue(groups.toString(), groups.contains(week1));
    }

    /** O11: "My tasks" (item 2) → add (901): the order picked in the list the form opens, a subject typed, Back saves the appointment. */
    @Test
    public void newAppointmentIsSavedForThePickedOrder() throws Exception {
        device.server.execute("UPDATE Ordre SET ShowIncalendar = 1 WHERE IdOrdre = ?", 20001);   // the office shows it in calendars
        Activity main = device.register();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100002));
        OrdersTestData.settle();
        GenericFragment tasks = OrdersTestData.active(main, FragmentType.ORDER_APPOINTMENT_DATA_LIST);
        AppStart.tap(tasks.getView(), R.id.addButtonFromActionBar);
        OrdersTestData.settle();
        GenericFragment picker = OrdersTestData.active(main, FragmentType.ORDER_DATA_LIST);
        AppStart.runUntil(() -> row(picker, 20001) != null, "the orders to pick from");
        AppStart.tapRow(picker, 20001);
        OrdersTestData.settle();
        GenericFragment form = OrdersTestData.active(main, FragmentType.ORDER_APPOINTMENT_EDIT);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(), AppStart.visibleTexts(form.getView()).contains("Subject"));
        AppStart.firstEditText(form.getView().findViewById(R.id.subject)).setText("Befaring tavle");
        java.util.Date start = (java.util.Date) ((com.velreza.handyman.ui.model.form.FormScreenModel) OrdersTestData.field(form, "formScreenModel"))
                .getFieldFromId(R.id.start_date).getValue();
        OrdersTestData.enter(form, R.id.finish_date, new java.util.Date(start.getTime() + 3600000));   // an hour's visit
        main.onBackPressed();
        // the office's own task on 24017 (Appointment 190001) came with the sync
        AppStart.runUntil(() -> OrdersTestData.scalar("SELECT count(*) FROM Appointment").equals("2"), "the appointment to be saved");
        assertEquals("Befaring tavle", OrdersTestData.scalar("SELECT Subject FROM Appointment WHERE FR_Ordre = 20001 AND ID_Appointment <> 190001"));
    }

    /**
     * O16: the shown order row's report, finish, signature, folder, map and actions buttons carry their words; its
     * signature button's popup (512) → "employee signature" (426): Edit opens the pad, a drawn stroke kept with its OK,
     * the form settled, Back stores it on the order.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")     // the screen where the signed form kept laying out
    public void employeeSignatureIsStoredOnTheOrder() throws Exception {
        ShadowChoreographer.setPaused(true);     // frames come as the clock moves: a form that keeps laying out is seen, not waited on forever
        Activity main = device.register();
        orderList(main);
        AppStart.draw(main);     // the first row, 24017's, shows its buttons
        for (int button : new int[] {2131492907, 2131492886, 2131492896, 2131492887, 2131492892, 2131492917, 2131494222}) {
            assertTrue(String.valueOf(button), AppStart.pictureColours(main.findViewById(button)).size() > 1);
        }
        AppStart.tapShown(main.findViewById(2131492896));
        Taps.popup(main.getString(2131166194));
        GenericFragment form = OrdersTestData.active(main, FragmentType.EDIT_SIGNATURE_FORM);
        AppStart.sign(main, form.getView());
        main.onBackPressed();
        AppStart.runUntil(() -> !"0".equals(OrdersTestData.scalar("SELECT ifnull(length(Signatur), 0) FROM Ordre WHERE IdOrdre = 20001")), "the signature to be stored");
        assertTrue(OrdersTestData.scalar("SELECT SignaturDato FROM Ordre WHERE IdOrdre = 20001") != null);
    }

    private static com.velreza.handyman.ui.model.DataModel row(GenericFragment list, long id) {
        try {
            com.velreza.handyman.ui.model.DataListModel model = AppStart.listModel(list);
            return model == null ? null : model.getItem(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
