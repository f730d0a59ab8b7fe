package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.CheckSupplierStatusFormBLL;
import com.velreza.handyman.bll.MaterialSearchBLLFactory;
import com.velreza.handyman.standin.SupplierServer;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.vo.webservice.CheckSupplierResult;
import java.math.BigDecimal;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.FilterButtonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs P1-P5: purchase-order list, create, supplier status, send, receive. */
@RunWith(DeviceHttpRunner.class)
public class PurchaseOrderJobsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** P1: Materials submenu item 63 lists the purchase orders not sent yet, and only those. */
    @Test
    public void purchaseOrderListShowsNotSentOrders() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.insert("Bestilling", "IdBestilling", 301, "Navn", "Bestilling kabel", "Sendt", 0,
                "BestilltDato", "2026-12-02 10:00:00");
        MaterialsTestData.insert("Bestilling", "IdBestilling", 302, "Navn", "Sendt bestilling", "Sendt", 1,
                "BestilltDato", "2026-12-01 10:00:00");

        Bundle arguments = new Bundle();
        arguments.putString("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.NOT_SENT_PURCHASE_ORDER.name());
        Activity screen = MaterialsTestData.open(FragmentType.PURCHASE_ORDER_DATA_LIST, arguments);

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("Bestilling kabel"));
        assertFalse(texts, texts.contains("Sendt bestilling"));
    }

    /** P2: the add form (901) creates a purchase-order header for an order, then a line is picked from the store. */
    @Test
    public void purchaseOrderIsCreatedAndGetsALine() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.settings("Rettigheter", 64);
        MaterialsTestData.order(7001);
        MaterialsTestData.ownStoreItem("5550004", "Jordfeilbryter 2P", 3.0);

        IFormListBLL form = FormBLLFactory.getFormBLL(2130903151);
        FormControlModel control = new FormControlModel(2130903151, 0, 7001);
        control.setMode(FormControlModel.Mode.ADD);
        FormScreenModel screen = form.getFormScreenModel(control);
        ((EditStringFieldModel) screen.getFieldFromId(R.id.fm_purchase_order_add_name_edit)).setValue("Til 7001");
        ((RadioGroupFieldModel) screen.getFieldFromId(R.id.fm_purchase_order_add_type_picker)).setValueById(2L);
        form.validate(screen, R.id.fm_purchase_order_add_type_picker, control);
        form.save(screen, control);
        long purchaseOrderId = control.getPrimaryId();
        MaterialSearchBLLFactory.getBLL(MaterialSourceUTL.OWN_STORE).createPurchaseOrderMaterial(purchaseOrderId, "5550004", 0, 2.0);

        assertEquals("Til 7001|7001|0", MaterialsTestData.scalar("SELECT Navn || '|' || IdOrdre || '|' || Sendt FROM Bestilling WHERE IdBestilling = " + purchaseOrderId));
        assertEquals("Jordfeilbryter 2P|2", MaterialsTestData.scalar("SELECT Beskrivelse || printf('|%g', Antall) FROM BestillingVare WHERE IdBestilling = " + purchaseOrderId));
    }

    /** P5: confirming a received quantity (918, form 2130903152) books it into the own store and reports it for sync. */
    @Test
    public void receivingAPurchaseOrderBooksTheStock() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.ownStoreItem("5550005", "Downlight LED", 2.0);
        MaterialsTestData.insert("Bestilling", "IdBestilling", 401, "Navn", "Lager", "Sendt", 1, "UnikID", "U-401",
                "BestilltDato", "2026-12-02 10:00:00");
        MaterialsTestData.insert("BestillingVare", "IdBestillingVare", 411, "IdBestilling", 401, "VareNummer", "5550005",
                "Beskrivelse", "Downlight LED", "Enhet", "STK", "Antall", 10.0, "AntallBruk", 4.0);

        MaterialsTestData.receive(401, 0, false);

        assertEquals("6", MaterialsTestData.scalar("SELECT printf('%g', Beholdning) FROM EgetLager WHERE VareNummer = '5550005'"));
        assertEquals("4|0", MaterialsTestData.scalar("SELECT printf('%g|%d', RestAntall, Mottatt) FROM BestillingVare WHERE IdBestillingVare = 411"));
        assertEquals("1", MaterialsTestData.scalar("SELECT count(*) FROM SyncMottak WHERE UnikID = 'U-401'"));
    }

    /** P3: purchase-order details 453 asks the wholesaler's web service for stock of each line. */
    @Test
    public void supplierStatusShowsTheWholesalersStock() throws Exception {
        SupplierServer supplier = new SupplierServer();
        supplier.start(0);
        try {
            MaterialsTestData.freshDevice(1, 11);
            MaterialsTestData.wholesaler(supplier.getPort(), 10, 3, "solar-user", "solar-pass", "7654321");
            MaterialsTestData.purchaseOrder(501, 0, 511, "1012345", 2.0);

            CheckSupplierStatusFormBLL form = (CheckSupplierStatusFormBLL) FormBLLFactory.getFormBLL(2130903076);
            FormControlModel control = new FormControlModel(2130903076, 501);
            CheckSupplierResult result = form.check(form.getFormScreenModel(control), control);

            assertNull(result.fault);
            assertEquals(0, new BigDecimal(40).compareTo(result.checkEntries.get(511L).stockLevel));
            assertEquals("12", result.checkEntries.get(511L).warehouseId);
        } finally {
            supplier.stop();
        }
    }

    /** P4: a Handyman-format order is sent online with SendOrder and is then marked as sent. */
    @Test
    public void purchaseOrderIsSentOnline() throws Exception {
        SupplierServer supplier = new SupplierServer();
        supplier.start(0);
        try {
            MaterialsTestData.freshDevice(1, 11);
            MaterialsTestData.wholesaler(supplier.getPort(), 17, 17, "hm-user", "hm-pass", "1234567");
            MaterialsTestData.purchaseOrder(601, 0, 611, "1400100", 20.0);

            IFormListBLL form = FormBLLFactory.getFormBLL(2130903155);
            FormControlModel control = new FormControlModel(2130903155, 601);
            control.setMode(FormControlModel.Mode.ADD);
            FormScreenModel screen = form.getFormScreenModel(control);
            PickerUTL.selectItem((ButtonFieldModel) screen.getFieldFromId(2131493657), 60L);
            form.validate(screen, 2131493657, control);
            form.save(screen, control);

            assertEquals(1, supplier.getOrders().size());
            assertEquals("1400100", supplier.getOrders().get(0).lines.get(0)[0]);
            assertEquals("1", MaterialsTestData.scalar("SELECT Sendt FROM Bestilling WHERE IdBestilling = 601"));
        } finally {
            supplier.stop();
        }
    }
}
