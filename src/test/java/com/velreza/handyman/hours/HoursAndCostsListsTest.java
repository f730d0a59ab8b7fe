/*
 * Drives the order's hours-and-costs list and the quick-list screens under Robolectric, then
 * checks the local database with SQL through HoursData.count. The UI tests register through the
 * device rule, move through menus with AppStart, fill form fields with HoursData.enter and press
 * toolbar views with HoursData.press or save. Each press is followed by a settle so that
 * background saves have landed. The copy and edit tests instead seed rows with HoursData.start and
 * reach the BLL or the add form directly through a FormControlModel. Every assertion comes after
 * settle or runUntil, because the screens load and save on background threads.
 */
package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.R;
import com.velreza.handyman.orders.SyncedOrderJobsTest;
import com.velreza.handyman.bll.QuickListAddBLL;
import com.velreza.handyman.bll.QuickListsAddBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.vo.TidAnnetVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** H2 the order's hours list, H3 quick lists applied to an order. */
@RunWith(RobolectricTestRunner.class)
public class HoursAndCostsListsTest {

    /**
     * H2 (order 24017's item 103): each row and the footer read apart; a line the list's Add registered opens
     * from its row in edit mode, whose toolbar shows Delete and Save, and its Delete, confirmed, deletes it.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void orderListShowsTheOrdersHoursAndDeletesOne() throws Exception {
        // The device field is a JUnit rule declared further down, so it is already set up for this
        // test before register returns the main activity.
        Activity main = device.register();
        SyncedOrderJobsTest.openOrder(main, "24017");
        SyncedOrderJobsTest.menuRow(main, "Hours and costs");
        GenericFragment list = AppStart.shown(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST);
        HoursData.press(list, R.id.addButtonFromActionBar);
        FormFragment form = HoursData.form(main, 2130903132);
        // This field is a picker, so HoursData.enter hands the long 2 to PickerUTL.selectItem as
        // the picked item's id instead of setting it as a value.
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 2L);
        HoursData.enter(form, R.id.amountNumberField, 2.5);
        HoursData.save(form);
        // Cancel closes the add form after its save, which leaves the list on top with the new
        // line among its rows.
        HoursData.press(form, R.id.action_cancel);
        AbsListView rows = AppStart.first(list.getView(), AbsListView.class);
        // Both checks pass only when the helpers return null: first for the list rows, then for
        // the first child of the info bar footer.
        assertNull(AppStart.rowsRunTogether(rows));
        assertNull(AppStart.runTogether(((ViewGroup) list.getView().findViewById(R.id.infoBar)).getChildAt(0)));

        // The row is found by the text of the line added above, and tapping it reopens the same
        // form layout, now in edit mode.
        AppStart.tapShownRow(rows, "Overtid 50%");
        HoursData.settle();
        form = HoursData.form(main, 2130903132);
        // The order matters: the toolbar must show exactly Delete, then Save.
        assertEquals(Arrays.asList("Delete", "Save"), AppStart.shownButtons(form.getToolBar()));
        HoursData.press(form, R.id.button_amaterial_search_3);
        // The confirmation runs as a separate started activity, so it is built by hand, and its
        // result is passed back to main before main acts on the Yes.
        Activity confirm = AppStart.openStarted(main);
        AppStart.tapShown(confirm.findViewById(R.id.yes));
        AppStart.deliverResult(main, confirm);
        HoursData.settle();

        // The filter matches the amount 2.5 entered earlier, so a count of zero means the delete
        // reached the database.
        assertEquals(0, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Antall = 2.5"));
    }

    /**
     * Each test gets its own SyncedDevice; its server is also used to change synced data before
     * registration.
     */
    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** H3: the H&C submenu's quick lists (item 52) add a list (901) whose toolbar save stores it. */
    @Test
    public void quickListIsSaved() throws Exception {
        Activity main = device.register();
        // Opens submenu item 52 of the hours-and-costs menu under main item 3 and returns the
        // activity that shows the quick lists.
        Activity lists = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 52, FragmentType.QUICK_LISTS_DATA_LIST);
        HoursData.press(AppStart.shown(lists, FragmentType.QUICK_LISTS_DATA_LIST), R.id.addButtonFromActionBar);
        // The add form opens in another activity, which follow returns.
        Activity host = AppStart.follow(lists, FragmentType.FORM);
        FormFragment form = HoursData.form(host, R.layout.form_quick_lists_add);
        HoursData.enter(form, R.id.quicklists_elements_data_text, "Standard day");
        HoursData.save(form);

        // Exactly one row must match, so a double insert would also fail this check.
        assertEquals(1, HoursData.count("SELECT count(*) FROM QuickList WHERE Name = 'Standard day'"));
    }

    /**
     * H3 apply: a list made through the quick-list screens (item 52, a new list, its row's items,
     * a new line) offers H&C item 51, whose screen turns the checked line into an hours entry of
     * the picked order; the office's code asks for an info text, so its OK (the toolbar's one button:
     * no Save, Add or empty Sort) opens form 2130903159 first.
     */
    @Test
    public void quickListIsAppliedToAnOrder() throws Exception {
        // This changes the server's copy of salary code 1 before registration, so the synced code
        // requires an info text and the OK later opens the additional form.
        device.server.execute("UPDATE Lonnsart SET InfoKreves = 1 WHERE IdLonn = 1");
        Activity main = device.register();
        Activity lists = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 52, FragmentType.QUICK_LISTS_DATA_LIST);
        HoursData.press(AppStart.shown(lists, FragmentType.QUICK_LISTS_DATA_LIST), R.id.addButtonFromActionBar);
        FormFragment form = HoursData.form(AppStart.follow(lists, FragmentType.FORM), R.layout.form_quick_lists_add);
        HoursData.enter(form, R.id.quicklists_elements_data_text, "Standard day");
        HoursData.save(form);
        // count returns the first column of the first row, so this passes the new list's id to
        // tapRow rather than a count.
        AppStart.tapRow(AppStart.shown(lists, FragmentType.QUICK_LISTS_DATA_LIST), HoursData.count("SELECT ID_QuickList FROM QuickList"));
        Activity items = AppStart.follow(lists, FragmentType.QUICK_LIST_EDIT_DATA_LIST);
        HoursData.press(AppStart.shown(items, FragmentType.QUICK_LIST_EDIT_DATA_LIST), R.id.addButtonFromActionBar);
        FormFragment line = HoursData.form(AppStart.follow(items, FragmentType.FORM), R.layout.form_quick_list_item_add);
        HoursData.enter(line, R.id.fr_salarycode, 1L);
        HoursData.enter(line, R.id.quantity_number, 7.5);
        HoursData.save(line);
        // Two Backs return to the home screen, so the next submenuItem starts from main again.
        AppStart.tap(AppStart.shown(items, FragmentType.QUICK_LIST_EDIT_DATA_LIST).getView(), NavigationBarView.BACK_BUTTON_ID);
        AppStart.tap(AppStart.shown(lists, FragmentType.QUICK_LISTS_DATA_LIST).getView(), NavigationBarView.BACK_BUTTON_ID);   // Home

        Activity host = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 51, FragmentType.QUICK_LIST_ADD_DATA_LIST);
        GenericFragment apply = AppStart.shown(host, FragmentType.QUICK_LIST_ADD_DATA_LIST);
        // On failure, the message lists every visible text.
        assertTrue(AppStart.visibleTexts(host).toString(), AppStart.visibleTexts(host).containsAll(Arrays.asList("Normaltid", "7.5")));
        assertEquals(Arrays.asList("OK"), AppStart.visibleTexts(apply.getToolBar()));
        // This drains the queue of activities already started, so the peek after the OK tap only
        // sees starts that the tap causes.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts (the submenu's) are not the add button's
        }
        // No order has been picked yet, so this OK must neither start an activity nor show the
        // additional screen.
        AppStart.tap(apply.getView(), R.id.action_ok);     // before an order is picked OK adds nothing
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(AppStart.shown(host, FragmentType.QUICK_LIST_ADD_ADDITIONAL));
        AppStart.tap(apply.getView(), R.id.orderNumber);
        // The order picker rows have no click listener of their own, so the row is tapped the way
        // its AdapterView hands a tap on.
        HoursData.tapListRow(AppStart.shown(AppStart.follow(host, FragmentType.ORDER_DATA_LIST), FragmentType.ORDER_DATA_LIST).getView(), "24017 - Feilsøking jordfeil");
        HoursData.press(apply, R.id.action_ok);
        FormFragment additional = HoursData.form(AppStart.follow(host, FragmentType.QUICK_LIST_ADD_ADDITIONAL), 2130903159);
        // Opens the info subscreen, enters the text into its info field and confirms with OK.
        HoursData.subscreen(additional, R.id.id_ttsp_info_button, R.layout.form_info, R.id.action_ok, R.id.infoField, "Lamp fitted");
        HoursData.save(additional);

        // This polls because the applied line is saved in the background; the row must carry the
        // order, code 1, quantity 7.5 and the info text.
        AppStart.runUntil(() -> HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 1 AND Antall = 7.5 AND Info = 'Lamp fitted'") == 1, "the applied line stored");
        // No entry may be stored with order number 0.
        assertEquals(0, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 0"));
    }

    /** H3 maintenance: copying a quick list (form 2130903158, COPY) copies its lines to the new list. */
    @Test
    public void copiedQuickListKeepsItsLines() throws Exception {
        HoursData.start();
        // List 1 gets one line for salary code 10, which start creates, with quantity 7.5.
        HoursData.insert("QuickList", HoursData.values("ID_QuickList", 1, "Name", "Standard day"));
        HoursData.insert("QuickListItem", HoursData.values("ID_QuickListItem", 1, "FR_QuickList", 1, "FR_Ansatt", HoursData.EMPLOYEE,
                "FR_Lonnsart", 10, "Quantity", 7.5, "Position", 1));
        QuickListsAddBLL bll = new QuickListsAddBLL();
        // The primary id 1 names the list to copy; COPY mode makes save write a new list.
        FormControlModel control = new FormControlModel(2130903158, 1L);
        control.setMode(FormControlModel.Mode.COPY);

        // The screen model comes from the same control, as it would on the real form.
        bll.save(bll.getFormScreenModel(control), control);

        // The count is 2: the original list plus the copy.
        assertEquals(2, HoursData.count("SELECT count(*) FROM QuickList"));
        // The line must also exist under a list other than 1, with the same code and quantity.
        assertEquals(1, HoursData.count("SELECT count(*) FROM QuickListItem WHERE FR_QuickList <> 1 AND FR_Lonnsart = 10 AND Quantity = 7.5"));
    }

    /** H2 edit (row action 10): the add form opens the stored entry in EDIT mode and saving updates it. */
    @Test
    public void editedEntryIsUpdated() throws Exception {
        HoursData.start();
        // Seeds entry 32 on ORDER with code 10 and quantity 3.5.
        HoursData.hours(32, 10, 3.5, new Date());
        Activity main = AppStart.launch();
        // The control copies what the row's edit action passes: primary id is the entry, secondary
        // id is the order id.
        FormControlModel control = new FormControlModel(2130903132);
        control.setMode(FormControlModel.Mode.EDIT);
        control.setPrimaryId(32);
        control.setSecondaryId(HoursData.ORDER);
        Bundle parameters = new Bundle();
        parameters.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", control);
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD, parameters, OrderHoursAndCostAddFragment.class);
        // The form must show the stored 3.5 before any change is made.
        assertTrue(AppStart.visibleTexts(form.getActivity()).toString(), AppStart.visibleTexts(form.getActivity()).contains("3.5"));

        HoursData.enter(form, R.id.amountNumberField, 5.0);
        HoursData.save(form);

        // The count stays at one row, so the save updated the entry instead of adding one.
        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet"));
        // count reads the first column, so this is a value: 5.0 × 10 rounds to 50, which avoids
        // comparing doubles.
        assertEquals(50, HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE IdTid = 32"));
    }
}
