/*
 * Drives the order list's new-order path under Robolectric. It seeds a registered database with a
 * customer and an installation that has a contract, then opens the order list from the main menu.
 * It hands the list an action that carries a customer picker model and an installation picker set
 * to a repair order. The test checks that the wizard fragment is active and shows the contract's
 * texts, then pages forward with the toolbar button until the last page's label appears. It
 * finishes the wizard and reads the saved order's contract reference back from the database.
 */
package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.EquipmentPickerModel;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

/** O2 repair order: a customer and installation picked from the order list's "+" open the repair-order wizard (the work order: CustomersTest). */
@RunWith(RobolectricTestRunner.class)
public class NewOrderWizardTest {

    /** O2 repair order: customer and installation picked from "+" open the repair-order wizard with the installation's contract. */
    @Test
    public void pickedInstallationOpensTheRepairOrderWizardWithItsContract() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertCustomer(900, "Ola Hansen", "Storgata 1");
        OrdersTestData.insertInstallationWithContract();
        Activity activity = OrdersTestData.openFromMainMenu(100006);

        // Customer id 900 matches the inserted customer, and the final query finds the saved order
        // by KundeNummer = 900.
        CustomerPickerModel customer = new CustomerPickerModel(900L, "Ola Hansen", 0, 0, 0);
        EquipmentPickerModel installation = new EquipmentPickerModel();
        // Picked id 31 is the installation that the final query matches through FR_Installation =
        // 31.
        installation.setPickedId(31L);
        installation.setOrderType(EOrderTypeUTL.REPAIR_ORDER);
        // The action goes straight to the order list fragment instead of through taps on "+", with
        // the customer and installation as its payload.
        OrdersTestData.click(activity, FragmentType.ORDER_DATA_LIST, new ActionModel(492, customer, (Serializable) null, installation));
        List<String> texts = AppStart.visibleTexts(activity);
        // The visible texts serve as the failure message, so a failed check shows what the screen
        // held.
        assertNotNull(texts.toString(), OrdersTestData.active(activity, FragmentType.ORDER_WIZARD));
        assertTrue(texts.toString(), texts.contains("C5 - Full"));
        assertTrue(texts.toString(), texts.contains("Parts and labour included"));

        // Next up to the last page (the one with Finish): its toggles are labelled.
        for (int page = 0; page < 8 && !AppStart.visibleTexts(activity).contains("Plan at the office"); page++) {
            // Each tap moves one page. The loop ends as soon as the last page's label is visible,
            // or after 8 taps, so a wizard that never gets there fails below instead of looping
            // forever.
            AppStart.tap(OrdersTestData.active(activity, FragmentType.ORDER_WIZARD).getView().findViewById(R.id.toolBar), R.id.button_purchase_order_send);
            // Settling after each tap renders the next page before the loop checks its texts.
            OrdersTestData.settle();
        }
        // Proves the label, not the 8-tap cap, ended the loop.
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Plan at the office"));
        OrdersTestData.nextUntilFinish(activity);
        // The order is found by the seeded customer and installation, and its FR_Contract must
        // read "5".
        assertEquals("5", OrdersTestData.scalar("SELECT FR_Contract FROM Ordre WHERE KundeNummer = 900 AND FR_Installation = 31"));
    }
}
