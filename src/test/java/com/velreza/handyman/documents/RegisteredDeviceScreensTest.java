package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.orders.SyncedOrderJobsTest;
import com.velreza.handyman.standin.SmtpServer;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.EventWarningReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Z1, C7 and Z4 on a device registered by a full sync: the e-mail to an order's contact and the department documents. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)     // all jobs in one sandbox: a second finds no JDBC driver for the stand-in
public class RegisteredDeviceScreensTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * Z1: with the in-app sender set by the administrator's file (S2), the order list's report (2)
     * of 24017 offers e-mail (952); its contact's address is picked in the shown "Choose recipient"
     * list and confirmed by the shown OK; the mail form shows one Send, which can't be pressed once
     * the clear button beside To (its picture drawn) empties To and, with the address typed back,
     * sends the mail to it (SMTP stand-in).
     */
    @Test
    public void orderReportMailGoesToTheContactPickedInTheChooser() throws Exception {
        SmtpServer smtp = device.mailServer();
        GenericActivity main = (GenericActivity) device.register();    // contacts not shared: the host has no contacts provider
        click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
        ActionModel report = null;
        AExpandableDataListFragment orders = (AExpandableDataListFragment) active(main, FragmentType.ORDER_DATA_LIST);
        int row = orders.getItem(0, 0).getItemId() == 20001 ? 0 : 1;    // 24017, whose contact Anne Holm has an e-mail address
        for (ActionModel action : orders.getItem(0, row).getActionsMap().values()) {
            report = action.getId() == 2 ? action : report;
        }
        click(main, FragmentType.ORDER_DATA_LIST, report);
        click(main, FragmentType.ORDER_REPORT, new ActionModel(952));

        Activity chooser = AppStart.openStarted(main);
        assertNotNull("no recipient chooser", chooser);
        assertTrue(AppStart.visibleTexts(chooser).toString(), AppStart.visibleTexts(chooser).contains("Choose recipient"));
        ListView recipients = chooser.findViewById(R.id.chooseList);
        View anne = null;
        for (int i = 0; i < recipients.getChildCount(); i++) {
            anne = texts(recipients.getChildAt(i)).contains("anne@bryggenbakeri.example") ? recipients.getChildAt(i) : anne;
        }
        assertNotNull("no row for the contact in " + AppStart.visibleTexts(chooser), anne);
        AppStart.tapShown(anne);
        AppStart.tapShown(chooser.findViewById(R.id.yes));
        AppStart.deliverResult(main, chooser);
        DocsData.settle();

        assertNotNull("e-mail form", active(main, FragmentType.SEND_MAIL));
        List<String> texts = AppStart.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("To", "Subject")) && Collections.frequency(texts, "Send") == 1);
        View send = main.findViewById(R.id.SEND_MAIL_SEND);
        android.widget.EditText to = AppStart.firstEditText(main.findViewById(R.id.SEND_MAIL_TO));
        assertTrue(AppStart.colours(android.graphics.BitmapFactory.decodeResource(main.getResources(), R.drawable.ic_clear)).size() > 1);  // the clear button beside To carries its picture
        press(AppStart.tappable(to, R.id.SEND_MAIL_TO), to.getWidth() - 5);    // it empties To: the one Send can't be pressed
        assertEquals("", to.getText().toString());
        assertFalse(send.isEnabled());
        press(AppStart.tappable(send, R.id.SEND_MAIL_SEND), send.getWidth() / 2f);
        assertTrue(smtp.getMessages().isEmpty());
        to.setText("anne@bryggenbakeri.example");
        DocsData.settle();
        press(AppStart.tappable(send, R.id.SEND_MAIL_SEND), send.getWidth() / 2f);
        AppStart.runUntil(() -> !smtp.getMessages().isEmpty(), "the mail at the SMTP stand-in");
        assertTrue(smtp.getMessages().get(0).recipients.toString(), smtp.getMessages().get(0).recipients.contains("anne@bryggenbakeri.example"));
    }

    /** C7: Documents item 85 lists, under its title, the files the office publishes to the department. */
    @Test
    public void departmentDocumentsListsThePublishedFiles() throws Exception {
        device.server.execute("INSERT INTO SrvFile (ID, Name, FilePath, Created, Content) VALUES (220001, 'HMS-rutiner', ?, '2026-11-30 12:00:00', ?)",
                "\\My Documents\\Handyman\\HMS-rutiner.pdf", "%PDF".getBytes(StandardCharsets.US_ASCII));
        GenericActivity main = (GenericActivity) device.register();
        tapRow(main, "Documents");
        AMenuFragment documents = (AMenuFragment) active(main, FragmentType.DOCUMENTS_MENU);
        documents.executeAction(documents.getMenuItemById(85), null);
        DocsData.settle();

        List<String> texts = AppStart.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Department documents", "HMS-rutiner", "1 document", "Sort")));
    }

    /** Z4: without a scanner app, the order list's barcode search (910) starts nothing and offers to install the scanner. */
    @Test
    public void scanWithoutScannerOffersTheInstall() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // requests made before the scan
        }

        AppStart.tapShown(main.findViewById(2131493026));     // the bar's search button (1303) opens the search panel
        assertEquals("All", SyncedOrderJobsTest.category(active(main, FragmentType.ORDER_DATA_LIST), null));     // its category buttons apart, "All" marked
        assertTrue(AppStart.worded(main.findViewById(R.id.barcodescanner), R.id.barcodescannerIcon));     // the scanner shows its worded picture
        AppStart.tapShown(main.findViewById(R.id.barcodescanner));     // and scans (910)

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("The barcode scanner app is not installed. Install it now?", shadowOf(offer).getMessage().toString());
    }

    /** Presses a view with a finger (down and up at x, half-way down): a disabled view takes no click. */
    private static void press(View view, float x) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        }
        DocsData.settle();
    }

    /** Taps the row of the list on screen that shows the given text, as the user does. */
    private static void tapRow(Activity activity, String text) throws InterruptedException {
        ListView list = AppStart.first(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.visibleTexts(activity).contains(text) && texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                DocsData.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    private static GenericFragment active(GenericActivity activity, FragmentType type) {
        for (GenericFragment fragment : activity.getActiveFragments()) {
            if (fragment.getType() == type) {
                return fragment;
            }
        }
        return null;
    }

    private static void click(GenericActivity activity, FragmentType on, ActionModel action) throws InterruptedException {
        active(activity, on).getClickListener(action).onClick(null);
        DocsData.settle();
    }
}
