package com.velreza.handyman.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderVerifyKnownNumberFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** O3 add a known order number: the check is a Y3 short sync whose answer comes back to the form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class KnownOrderTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** Opens "add a known order number" from the order list (922 -> 907) and checks the number. */
    private static Activity verify(String number, String answerText) throws Exception {
        AppStart.syncFromTab(AppStart.launch(), "kari123");
        Activity main = AppStart.launch();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        AppStart.idle();
        AppStart.find(main, OrderDataListFragment.class).executeAction(new ActionModel(907));
        AppStart.idle();
        Activity opened = AppStart.openStarted(main);
        Activity form = opened != null ? opened : main;
        OrderVerifyKnownNumberFragment verify = AppStart.find(form, OrderVerifyKnownNumberFragment.class);
        assertNotNull(verify);

        AppStart.firstEditText(verify.getView().findViewById(R.id.orderNumberField)).setText(number);
        AppStart.idle();
        verify.getView().findViewById(R.id.verifyButton).performClick();
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(form)).contains(answerText), "the server's answer");
        return form;
    }

    @Test
    public void theServerVerifiesAKnownOrderNumberForTheForm() throws Exception {
        Activity form = verify("24019", "Nordnes");
        String shown = String.join("\n", AppStart.visibleTexts(form));
        assertTrue(shown, shown.contains("Ola Berge"));
    }

    @Test
    public void anUnknownOrderNumberIsReportedMissingWithoutTheCreateChoice() throws Exception {
        String missing = RuntimeEnvironment.getApplication().getString(R.string.text_order_missing_no_create);
        Activity form = verify("99999", missing);
        assertFalse("no order to use", form.findViewById(R.id.useOrderButton).isShown());
        assertFalse("the seed company does not allow new orders with an unknown number",
                form.findViewById(R.id.createOrderButton).isShown());
    }
}
