package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Popup menus (ContextMenuPopupWindow) on what a full sync brought: O10, O11, C3, E2, E3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // one sandbox for the class: the pictures' pixels and the words' widths as a device draws them
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PopupJobsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** O10: item 115 lists the order's contacts; the call button of a contact with two numbers asks which, and the pick calls it; its shown e-mail button opens the mail form to the contact, whose Send mails it (Z1). */
    @Test
    public void callingAContactWithTwoNumbersAsksWhichAndCallsThePickedOne() throws Exception {
        com.velreza.handyman.standin.SmtpServer smtp = device.mailServer();    // the in-app sender
        device.server.execute("UPDATE OrderContact SET ContactType = 2 WHERE ID_OrderContact = 190001");     // the order's first contact, as the office marks it
        device.server.execute("INSERT INTO OrderContact (ID_OrderContact, FR_Ordre, FR_Kunde, Name, Telephone, Mobile, Role, ContactType) VALUES "
                + "(190002, 20001, 5001, 'Per Lund', '+47 55 10 20 32', NULL, 'Vaktmester', 1)");     // another, of whom the office holds no mobile number
        Activity main = Taps.orderMenu(device);
        OrdersTestData.menuItem(main, FragmentType.ORDER_MENU, 115);
        ListView list = OrdersTestData.find(OrdersTestData.active(main, FragmentType.ORDER_CONTACTS).getView(), ListView.class);
        assertTrue(Taps.texts(list.getAdapter().getView(0, null, list)).toString(),
                Taps.texts(list.getAdapter().getView(0, null, list)).contains("Anne Holm"));
        assertTrue(Taps.texts(list.getAdapter().getView(1, null, list)).toString(),
                Taps.texts(list.getAdapter().getView(1, null, list)).contains("+47 55 10 20 32"));     // its telephone alone
        // A tap selects the contact (and shows it); back on the list, the selected row shows its buttons.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        OrdersTestData.settle();
        main.onBackPressed();
        OrdersTestData.settle();
        list = OrdersTestData.find(OrdersTestData.active(main, FragmentType.ORDER_CONTACTS).getView(), ListView.class);
        View contact = list.getAdapter().getView(0, null, list);
        for (int button : new int[] {2131492897, 2131492912}) {     // call, SMS: each shape carries its word
            assertTrue(contact.getResources().getResourceEntryName(button), AppStart.pictureColours(contact.findViewById(button)).size() > 1);
        }

        contact.findViewById(2131492897).performClick();
        OrdersTestData.settle();
        List<View> choices = Taps.popupRows();
        assertEquals(2, choices.size());
        assertEquals("+47 55 10 20 31", Taps.popupTitles().get(0));
        assertEquals("+47 900 55 666", Taps.popupTitles().get(1));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        choices.get(1).performClick();
        OrdersTestData.settle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString(), call.getDataString().contains("900"));

        View shown = row(OrdersTestData.active(main, FragmentType.ORDER_CONTACTS), "Anne Holm");
        assertTrue(AppStart.worded(shown, 2131492911));
        AppStart.tapShown(shown.findViewById(2131492911));
        OrdersTestData.settle();
        String to = AppStart.firstEditText(main.findViewById(R.id.SEND_MAIL_TO)).getText().toString();
        assertTrue(to, to.startsWith("anne@bryggenbakeri.example"));
        Taps.sendMail(main, smtp, "anne@bryggenbakeri.example");
    }

    /** E2: the equipment list's add (901) offers a new site or new equipment; the site choice opens the site wizard. */
    @Test
    public void equipmentListAddOffersSiteOrEquipmentAndOpensTheSiteWizard() throws Exception {
        device.server.execute("UPDATE Settings SET AllowEditEquipment = 1");     // the office lets units be added
        Activity main = device.register();
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100008));
        Taps.toolbar(OrdersTestData.active(main, FragmentType.EQUIPMENT_DATA_LIST), R.id.addButtonFromActionBar);

        List<View> choices = Taps.popupRows();
        assertEquals(2, choices.size());
        choices.get(0).performClick();
        OrdersTestData.settle();
        assertTrue(OrdersTestData.active(main, FragmentType.INSTALLATION_WIZARD_FORM) != null
                || OrdersTestData.startedDialogFragment() == FragmentType.INSTALLATION_WIZARD_FORM);
    }

    /** The row of the fragment's list that shows this text, as the screen lays it out and draws it. */
    private static View row(GenericFragment fragment, String text) {
        ListView list = OrdersTestData.find(fragment.getView(), ListView.class);
        AppStart.draw(fragment.getActivity());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Taps.texts(row).toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * O11: an order's "Appointments" (order menu item 102): 24018, which has no task, lists the one made from its dates; 24017
     * lists the office's task (no finish time), whose hours button carries its word; its shown status button, worded, lists the other statuses,
     * and the one picked reaches the office. "Appointments" of the main menu lists the task with its order's worded map button.
     */
    @Test
    public void taskStatusPickedInThePopupReachesTheOffice() throws Exception {
        // the office has task status changes sent at once (AutoSyncTaskStatusChanged) and the resource planner (right 65536)
        device.server.execute("UPDATE Settings SET AutoSyncInnstillinger = 16, Rettigheter = Rettigheter | 65536");
        device.server.execute("UPDATE Ordre SET ShowIncalendar = 1 WHERE IdOrdre IN (?, ?)", 20001, 20002);     // Kari's orders shown in calendars
        device.server.execute("UPDATE Appointment SET FinishDate = NULL WHERE ID_Appointment = 190001");     // the office's task has no finish time
        Activity main = device.register();
        List<String> made = AppStart.visibleTexts(appointments(main, "24018").getView());     // the task made from the order's start and finish
        assertTrue(made.toString(), made.toString().contains("16.12"));     // 16.12 08:00 - 18.12 15:00
        View task = row(appointments(main, "24017"), "Bytte jordfeilbryter kurs 5");
        assertTrue(AppStart.worded(task, 2131492869));     // its hours button (435)
        assertTrue(AppStart.worded(task, 2131492874));     // its status button
        AppStart.tapShown(task.findViewById(2131492874));
        OrdersTestData.settle();
        assertFalse(Taps.popupTitles().toString(), Taps.popupTitles().contains("Not started"));

        Taps.popup("Started");
        assertEquals("1", OrdersTestData.scalar("SELECT TaskStatus FROM Appointment WHERE ID_Appointment = 190001"));
        AppStart.runUntil(() -> "1".equals(String.valueOf(office("SELECT TaskStatus FROM Appointment WHERE ID_Appointment = 190001"))),
                "the status at the office");
        SyncedOrderJobsTest.mainItem(main, "Appointments");
        OrdersTestData.settle();
        assertTrue(AppStart.worded(row(OrdersTestData.active(main, FragmentType.ORDER_APPOINTMENT_DATA_LIST), "Bytte jordfeilbryter kurs 5"), 2131492892));     // its order's map button (1)
    }

    /**
     * O11 and Y3: the task's status set to started, paused and finished, each change sent while the
     * one before is still being sent. The two that wait start one at a time once the first ends,
     * so the office gets each status, not the last one twice.
     */
    @Test
    public void taskStatusChangesSentWhileOneIsSendingEachReachTheOffice() throws Exception {
        device.server.execute("UPDATE Settings SET AutoSyncInnstillinger = 16");     // task status changes sent at once
        device.register();
        for (int status : new int[] {1, 2, 3}) {
            DatabaseHelper.getWritableDatabase().execSQL("UPDATE Appointment SET TaskStatus = " + status + " WHERE ID_Appointment = 190001");
            SyncUtilities.StartShortSyncTaskStatusChanged(190001, 0, null, false);
        }
        AppStart.finishBackgroundSyncs();     // the first change's sync, then the two that wait for it
        AppStart.runUntil(() -> "3".equals(String.valueOf(office("SELECT count(*) FROM SrvMessage WHERE SyncType = 5"))), "the three changes at the office");
        List<String> statuses = new ArrayList<>();
        for (Map<String, Object> row : device.server.query("SELECT Tekst FROM SrvMessage WHERE SyncType = 5")) {
            statuses.add(String.valueOf(row.get("Tekst")).split("\t")[2]);     // order, task, status, ...
        }
        Collections.sort(statuses);
        assertEquals(Arrays.asList("1", "2", "3"), statuses);
    }

    /** The order's "Appointments" (order menu item 102), from its row in the order list (a row not yet selected: the first tap selects it, the second opens it). */
    private static GenericFragment appointments(Activity main, String order) throws Exception {
        SyncedOrderJobsTest.openOrder(main, order);
        if (OrdersTestData.active(main, FragmentType.ORDER_MENU) == null) {
            SyncedOrderJobsTest.tapRow(main, order);
        }
        AppStart.tapShownRow(OrdersTestData.find(OrdersTestData.active(main, FragmentType.ORDER_MENU).getView(), com.velreza.handyman.ui.view.MenuListView.class), "Appointments");
        OrdersTestData.settle();
        return OrdersTestData.active(main, FragmentType.ORDER_APPOINTMENT_DATA_LIST);
    }

    private Object office(String sql) {
        try {
            return device.server.scalar(sql);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** C3: the order's documents (item 107) list the office's document; add (901) offers photo, gallery, file and sketch; the gallery choice opens the picture screen in gallery mode. */
    @Test
    public void addToTheOrdersDocumentsOffersItsChoices() throws Exception {
        Activity main = Taps.orderMenu(device);
        OrdersTestData.menuItem(main, FragmentType.ORDER_MENU, 107);
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Kursfortegnelse hovedtavle"));
        Taps.toolbar(OrdersTestData.active(main, FragmentType.ORDER_DOCUMENT_DATA_LIST), R.id.addButtonFromActionBar);
        assertTrue(Taps.popupTitles().toString(), Taps.popupTitles().containsAll(Arrays.asList("New document", "Take picture", "New sketch")));

        Taps.popup("Take picture");
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getBooleanExtra("GalleryMode", false));
    }

    /** E3: an equipment row's history button lists orders, checklists, history and documents; "Orders" fetches the installation's orders from the office. */
    @Test
    public void equipmentHistoryFetchesTheInstallationsOrders() throws Exception {
        Activity main = device.register();
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100008));
        row(OrdersTestData.active(main, FragmentType.EQUIPMENT_DATA_LIST), "Hovedtavle bakeri").findViewById(R.id.tasksIcon).performClick();
        OrdersTestData.settle();
        assertEquals(Arrays.asList("Orders", "Checklists", "Equipment history", "Documents"), Taps.popupTitles());

        Taps.popup("Orders");
        AppStart.runUntil(() -> OrdersTestData.scalar("SELECT count(*) FROM OfflineDocument WHERE FR_Record = 7001").equals("1"),
                "the equipment history");
        OrdersTestData.settle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).toString().contains("23850"));
    }
}
