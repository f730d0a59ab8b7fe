package com.velreza.handyman.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.PickerDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user's taps on popup menus, toolbars and pickers, on the real views. */
final class Taps {

    private Taps() {
    }

    /** Registers the device and opens the order menu of 24017 (the first row of the order list) from the main menu. */
    static Activity orderMenu(SyncedDevice device) throws Exception {
        Activity main = device.register();
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
        OrdersTestData.tapFirstRow(main, FragmentType.ORDER_DATA_LIST);
        return main;
    }

    /** Presses a button of the fragment's toolbar (e.g. R.id.addButtonFromActionBar, which carries 901 on list screens). */
    static void toolbar(GenericFragment fragment, int buttonId) throws InterruptedException {
        AppStart.tappable(fragment.getToolBar().findViewById(buttonId), buttonId).performClick();
        OrdersTestData.settle();
    }

    /**
     * On the shown mail form, Subject stands before Message and Send is a finger's height (48dp); a subject typed:
     * its Send, enabled, sends the mail to that address (SMTP stand-in).
     */
    static void sendMail(Activity host, com.velreza.handyman.standin.SmtpServer smtp, String to) throws Exception {
        AppStart.draw(host);
        View subject = AppStart.tappable(host.findViewById(R.id.SEND_MAIL_SUBJECT), R.id.SEND_MAIL_SUBJECT);
        assertTrue(subject.getTop() + " / " + host.findViewById(R.id.SEND_MAIL_MESSAGE).getTop(), subject.getTop() < host.findViewById(R.id.SEND_MAIL_MESSAGE).getTop());
        View send = AppStart.tappable(host.findViewById(R.id.SEND_MAIL_SEND), R.id.SEND_MAIL_SEND);
        assertTrue(send.getHeight() + " px", send.getHeight() >= 48 * host.getResources().getDisplayMetrics().density);
        AppStart.firstEditText(host.findViewById(R.id.SEND_MAIL_SUBJECT)).setText("Befaring");
        OrdersTestData.settle();
        assertTrue(host.findViewById(R.id.SEND_MAIL_SEND).isEnabled());
        AppStart.tapShown(host.findViewById(R.id.SEND_MAIL_SEND));
        AppStart.runUntil(() -> !smtp.getMessages().isEmpty(), "the mail at the SMTP stand-in");
        assertTrue(smtp.getMessages().get(0).recipients.toString(), smtp.getMessages().get(0).recipients.contains(to));
    }

    /** The rows of the popup menu shown last. */
    static List<View> popupRows() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shown", popup != null && popup.isShowing());
        ViewGroup container = popup.getContentView().findViewById(R.id.container);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).findViewById(R.id.title) != null) {
                rows.add(container.getChildAt(i));
            }
        }
        return rows;
    }

    /** The titles of the popup menu's rows. */
    static List<String> popupTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : popupRows()) {
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the popup row with this title. */
    static void popup(String title) throws InterruptedException {
        int index = popupTitles().indexOf(title);
        assertTrue(title + " not in " + popupTitles(), index >= 0);
        popupRows().get(index).performClick();
        OrdersTestData.settle();
    }

    /** The texts a view shows, top to bottom. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The picker the caller opened (a dialog activity), as Android shows it. */
    static Activity openedPicker(Activity caller) {
        Activity picker = AppStart.find(caller, PickerDataListFragment.class) != null ? caller : AppStart.openStarted(caller);
        assertTrue("no picker opened: " + AppStart.visibleTexts(caller), picker != null && AppStart.find(picker, PickerDataListFragment.class) != null);
        return picker;
    }

    /** The texts of the picker's rows, as its adapter draws them. */
    static List<String> pickerRows(Activity picker) throws Exception {
        ExpandableListView list = AppStart.find(picker, PickerDataListFragment.class).getView().findViewById(R.id.list);
        AppStart.runUntil(() -> list.getExpandableListAdapter() != null, "the picker's rows loaded");
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                rows.add(String.join(" | ", texts(list.getExpandableListAdapter().getChildView(g, c, false, null, list))));
            }
        }
        return rows;
    }

    /** Taps the picker row showing this text and hands the picker's result back to the caller. */
    static void pick(Activity caller, Activity picker, String text) throws Exception {
        ExpandableListView list = AppStart.find(picker, PickerDataListFragment.class).getView().findViewById(R.id.list);
        List<String> rows = pickerRows(picker);
        int flat = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (rows.get(flat++).contains(text)) {
                    int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(list.getExpandableListAdapter().getChildView(g, c, false, null, list), position,
                            list.getExpandableListAdapter().getChildId(g, c));
                    OrdersTestData.settle();
                    if (picker != caller) {
                        AppStart.deliverResult(caller, picker);
                    }
                    return;
                }
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }
}
