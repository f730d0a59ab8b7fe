package com.velreza.handyman.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.R;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.orders.SyncedOrderJobsTest;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** O3 add a known order number: the check is a Y3 short sync whose answer comes back to the form; Use order downloads the order (KnownOrderAdd). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class KnownOrderTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * Opens "add a known order number" from the main menu's Orders and the order list's shown Known
     * order button (907); the number comes in by the scanner (the toolbar's Scan) or typed, then the
     * shown button that checks it is tapped: the toolbar's OK or the form's verify arrow.
     */
    private Activity verify(String number, boolean scan, int checkButton, String answerText) throws Exception {
        Activity main = device.register();
        SyncedOrderJobsTest.mainItem(main, "Orders");
        AppStart.tap(AppStart.shown(main, FragmentType.ORDER_DATA_LIST).getToolBar(), 2131493034);
        Activity form = AppStart.follow(main, FragmentType.ORDER_VERIFY_KNOWN_NUMBER);
        View arrow = AppStart.tappable(form.findViewById(R.id.verifyButton), R.id.verifyButton);     // with a size before a number is typed
        String word = RuntimeEnvironment.getApplication().getString(R.string.text_known_order_verify);
        assertTrue(AppStart.visibleTexts(arrow).toString(), AppStart.visibleTexts(arrow).contains(word));

        EditText field = AppStart.firstEditText(form.findViewById(R.id.orderNumberField));
        if (scan) {     // the scanner app (ZXing) answers the scan intent with the scanned number
            AppStart.scan(form, form.findViewById(R.id.scanButton), number);
            AppStart.idle();
            assertEquals(number, field.getText().toString());
        } else {
            field.setText(number);
            AppStart.idle();
        }
        AppStart.tap(form.getWindow().getDecorView(), checkButton);
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(form)).contains(answerText), "the server's answer");
        return form;
    }

    @Test
    public void aScannedKnownOrderNumberVerifiedByTheServerIsDownloadedByUseOrder() throws Exception {
        Activity form = verify("24019", true, R.id.okButton, "Nordnes");
        String shown = String.join("\n", AppStart.visibleTexts(form));
        assertTrue(shown, shown.contains("Ola Berge"));
        for (int label : new int[] {R.string.sort_start_date, R.string.sort_finish_date, R.string.text_invoice_status_title, R.string.default_main_participant}) {
            assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(label)));     // the result's fields are labelled
        }
        View use = AppStart.tappable(form.findViewById(R.id.useOrderButton), R.id.useOrderButton);
        assertTrue(AppStart.visibleTexts(use).toString(), AppStart.visibleTexts(use).contains(RuntimeEnvironment.getApplication().getString(R.string.text_known_order_use)));
        AppStart.tapShown(use);     // Use order: the KnownOrderAdd sync downloads Ola's order, which Kari's device lacks
        Activity sync = AppStart.openStarted(form);
        assertNotNull("the KnownOrderAdd sync opens", sync);
        AppStart.finishSync(sync, "kari123");
        AppStart.deliverResult(form, sync);
        assertEquals(1, DatabaseHelper.getWritableDatabase().rawQuery("SELECT * FROM Ordre WHERE IdOrdre = 20003").getCount());
        GenericFragment list = AppStart.shown(form, FragmentType.ORDER_DATA_LIST);
        assertNotNull("back to the order list", list);
        AppStart.runUntil(() -> AppStart.visibleTexts(list.getView()).toString().contains("24019"), "the order list showing 24019");
    }

    @Test
    public void anUnknownOrderNumberIsReportedMissingWithoutTheCreateChoice() throws Exception {
        String missing = RuntimeEnvironment.getApplication().getString(R.string.text_order_missing_no_create);
        Activity form = verify("99999", false, R.id.verifyButton, missing);
        assertFalse("no order to use", form.findViewById(R.id.useOrderButton).isShown());
        assertFalse("the seed company does not allow new orders with an unknown number",
                form.findViewById(R.id.createOrderButton).isShown());
    }
}
