/*
 * Checks two order-menu items against a fresh registered database that holds customer 900 and its
 * order 501. Item 111 opens a form whose entered message is saved to the order row. Item 117 opens
 * a form that shows the order's contract and service level. Each test opens the menu of the first
 * order row, picks the item by id as a tap would, then inspects the active FORM fragment and, for
 * the message, the stored database value.
 */
package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O9 (message to the office) and the contract item (O6, O7 in SyncedOrderJobsTest; O8 in OrderFormsTest, on a synced device). */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * Runs before each test, so every test starts from a new database; order 501 names customer
     * 900 through KundeNummer, so that customer row is inserted as well.
     */
    @Before
    public void order() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertCustomer(900, "Ola Hansen", "Storgata 1");
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
    }

    /**
     * Joins all visible texts into one string, used both for the contains checks and as each
     * assertion's message.
     */
    private static String texts(Activity activity) {
        return AppStart.visibleTexts(activity).toString();
    }

    /** O9: item 111 → messages form; the message to the office is stored on the order. */
    @Test
    public void messageToTheOfficeIsStoredOnTheOrder() throws Exception {
        Activity activity = OrdersTestData.openOrderMenu();
        OrdersTestData.menuItem(activity, FragmentType.ORDER_MENU, 111);

        GenericFragment form = OrdersTestData.active(activity, FragmentType.FORM);
        assertNotNull(texts(activity), form);
        assertTrue(texts(activity), texts(activity).contains("Message to the office"));
        // Sets the field's value and marks it dirty, as a user edit would; saveForm then saves
        // through the form's own BLL.
        OrdersTestData.enter(form, 2131493571, "Bring a ladder");
        OrdersTestData.saveForm(form);
        // scalar returns the first column of the first row as text, or null when order 501 has no
        // row.
        assertEquals("Bring a ladder", OrdersTestData.scalar("SELECT DeltMelding FROM Ordre WHERE IdOrdre = 501"));
    }

    /** O9: item 117 → the order's contract and service level agreement, with the SLA's hours and response time. */
    @Test
    public void contractItemShowsTheContractAndServiceLevel() throws Exception {
        // The installation, contract and SLA rows exist only in this test; the order created in
        // setup carries no links to them until the update below sets them on order 501.
        OrdersTestData.insertInstallationWithContract();
        ContentValues contract = new ContentValues();
        contract.put("FR_Installation", 31);
        contract.put("FR_Contract", 5);
        contract.put("FR_InstallationServiceLevel", 6);
        OrdersTestData.db().update("Ordre", contract, "IdOrdre = ?", new String[] {"501"});
        Activity activity = OrdersTestData.openOrderMenu();
        OrdersTestData.menuItem(activity, FragmentType.ORDER_MENU, 117);

        assertNotNull(texts(activity), OrdersTestData.active(activity, FragmentType.FORM));
        // The expected "C5 - Full" is the contract's IdBaksystem "C5" and ContractName "Full" as
        // the helper inserts them.
        assertTrue(texts(activity), texts(activity).contains("C5 - Full"));
        assertTrue(texts(activity), texts(activity).contains("Gold"));
        // The SLA's RequestResponseTime is stored as 4 * 3600 = 14400 seconds, and the form is
        // expected to show it as "Response time: 4 hours".
        assertTrue(texts(activity), texts(activity).contains("Response time: 4 hours"));
    }
}
