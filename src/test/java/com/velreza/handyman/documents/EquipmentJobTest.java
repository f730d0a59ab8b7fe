package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderEquipmentReportBLL;
import com.velreza.handyman.bll.SiteWizardFormListBLL;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** E1 equipment list, E2 site wizard, E3 equipment history, E4 NFC tag dialog, E6 equipment report of an order. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentJobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.insert("Installation", "ID_Installation", 40, "IdBaksystem", "ANL-0040", "InstallationName", "Varmepumpe stue",
                "FR_Kunde", 300, "KundeNavn", "Berg Elektro AS", "AdresseNavn", "Berg Elektro AS", "Adresse1", "Storgata 1",
                "SerialNumber", "SN-99812", "EquipmentType", 1);
    }

    /** E1: main item 8 opens EQUIPMENT_DATA_LIST with the stored equipment. */
    @Test
    public void equipmentListShowsTheEquipment() throws Exception {
        List<String> texts = AppStart.visibleTexts(DocsData.open(FragmentType.EQUIPMENT_DATA_LIST, new Bundle()));

        assertTrue(texts.toString(), texts.contains("Varmepumpe stue"));
        assertTrue(texts.toString(), texts.contains("1 piece of equipment"));
    }

    /** E4: the equipment edit toolbar's 570 opens the NFC write dialog with the values to write. */
    @Test
    public void nfcWriteDialogOffersTheEquipmentValues() throws Exception {
        Map<String, Serializable> values = new HashMap<>();
        values.put("com.velreza.handyman.PARAM_EQUIPMENT_NUMBER", "ANL-0040");
        values.put("com.velreza.handyman.PARAM_SERIAL_NUMBER", "SN-99812");
        Bundle arguments = BaseClickListenerProvider.getFormParameters(R.layout.form_equipment_write_nfc_tag, 40L, values);
        arguments.putBoolean("com.velreza.handyman.POPUP_MODE", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        intent.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", arguments);
        intent.putExtra("com.velreza.handyman.FRAGMENT_TYPE", FragmentType.EQUIPMENT_WRITE_NFC_TAG_DIALOG);
        intent.putExtra("com.velreza.handyman.FRAGMENT_LOCATION", FragmentLocation.DIALOG_CONTENT);

        Activity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().visible().get();
        DocsData.settle();

        List<String> texts = AppStart.visibleTexts(dialog);
        assertTrue(texts.toString(), texts.contains("ANL-0040"));
        assertTrue(texts.toString(), texts.contains("SN-99812"));
    }

    /** E6: the equipment report of an order lists each equipment's service tasks with their status. */
    @Test
    public void orderEquipmentReportListsTheServiceTasks() throws Exception {
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        DocsData.insert("OrderTask", "ID_OrderTask", 81, "FR_Ordre", 501, "FR_Installation", 40, "TaskListName", "Service varmepumpe",
                "TaskName", "Rens filter", "TaskStatus", 1, "Comment", "Filter byttet", "TaskDate", "2026-12-03 09:00:00");
        OrderEquipmentReportBLL report = new OrderEquipmentReportBLL();
        long typeId = report.getOrderTypeId(501);

        String html = AReportFragment.generateReport(report, report.getXsltSource(typeId),
                report.getEquipmentXml(501, typeId, null)).getHtmlReport();

        assertTrue(html, html.contains("Varmepumpe stue"));
        assertTrue(html, html.contains("Service varmepumpe"));
        assertTrue(html, html.contains("Rens filter"));
        assertTrue(html, html.contains("Filter byttet"));
    }

    /** E3: equipment history (531) with a cached copy shows the cached documents of the equipment. */
    @Test
    public void cachedEquipmentHistoryShowsItsDocuments() throws Exception {
        String history = "<EquipmentHistory><ID_Installation>40</ID_Installation><Documents><Document>"
                + "<DocumentID>77</DocumentID><Name>Servicerapport 2025</Name><Description>Arskontroll</Description>"
                + "<FilePath>Equipment/40/rapport.pdf</FilePath><FileExtension>pdf</FileExtension><FileSize>2048</FileSize>"
                + "</Document></Documents></EquipmentHistory>";
        DocsData.insert("OfflineDocument", "FR_Record", 40, "FR_SecondaryRecord", 0, "DataType", 3,
                "Date", "2026-12-01 10:00:00", "Content", history);
        GenericActivity activity = (GenericActivity) DocsData.open(FragmentType.EQUIPMENT_DATA_LIST, new Bundle());

        activity.getActiveFragment(FragmentLocation.CENTER).executeAction(new ActionModel(531, 40L));
        DocsData.settle();

        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Servicerapport 2025"));
    }

    /** E2: the new-site wizard (2130903185) for a customer stores a site with its name, address and customer. */
    @Test
    public void siteWizardStoresANewSite() throws Exception {
        DocsData.insert("Kunde", "KundeNummer", 300, "KundeNavn", "Berg Elektro AS", "IdBaksystem", "K300", "Adresse1", "Storgata 1",
                "Postnr", "0155", "Poststed", "Oslo", "Addresses", new byte[0], "Contacts", new byte[0], "Installations", new byte[0]);
        SiteWizardFormListBLL wizard = new SiteWizardFormListBLL();
        FormControlModel control = new FormControlModel(2130903185, 0L, 300L);
        control.setMode(FormControlModel.Mode.ADD);
        control.addParameter("com.velreza.handyman.PARAM_CUSTOMER_ID", 300L);   // as the customer list's 514 passes them
        control.addParameter("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 0L);
        control.addParameter("com.velreza.handyman.CUSTOMER_ADDRESS_ID", -2L);   // no address chosen in the list
        FormScreenModel screen = wizard.getFormScreenModel(control);
        assertEquals("Storgata 1", ((EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentcustomer_txb_addressline1)).getValue());
        ((EditStringFieldModel) screen.getFieldFromId(R.id.field_name_edit)).setValue("Bygg B");
        ((EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentcustomer_txb_addressline1)).setValue("Industriveien 4");
        ((EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentcustomer_txb_postcode)).setValue("1473");
        ((EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentcustomer_txb_cityname)).setValue("Lørenskog");

        wizard.save(screen, control);

        long id = (Long) control.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");
        assertEquals("Bygg B", DocsData.text("SELECT InstallationName FROM Installation WHERE ID_Installation = " + id));
        assertEquals("Industriveien 4", DocsData.text("SELECT Adresse1 FROM Installation WHERE ID_Installation = " + id));
        assertEquals("300", DocsData.text("SELECT FR_Kunde FROM Installation WHERE ID_Installation = " + id));
        assertEquals("1", DocsData.text("SELECT EquipmentType FROM Installation WHERE ID_Installation = " + id));
    }
}
