/*
 * Robolectric tests of the equipment list's history and new-equipment wizard, plus the rule for
 * how wizard steps look up each other's fields. setUp gives each test a fresh database, a
 * registration and installation 40 for customer 300. The UI tests open the equipment list and run
 * an action by its code on the centre fragment. They then settle and read either the visible texts
 * or the stored Installation rows. The pick helper feeds a picker's result back into a form the
 * same way a picker screen would.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.EquipmentWizardFormListBLL;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.PickerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** E2 equipment wizard, E3 equipment history (E1 and E6 in orders.SyncedOrderJobsTest, E2 site wizard in orders.CustomersTest, E4 in DocumentFormsJobTest). */
@RunWith(RobolectricTestRunner.class)
public class EquipmentJobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        // Installation 40 serves as the history's subject and as the parent the wizard test picks.
        DocsData.insert("Installation", "ID_Installation", 40, "IdBaksystem", "ANL-0040", "InstallationName", "Varmepumpe stue",
                "FR_Kunde", 300, "KundeNavn", "Berg Elektro AS", "AdresseNavn", "Berg Elektro AS", "Adresse1", "Storgata 1",
                "SerialNumber", "SN-99812", "EquipmentType", 1);
    }

    /** E3: equipment history (531) with a cached copy shows the cached documents of the equipment. */
    @Test
    public void cachedEquipmentHistoryShowsItsDocuments() throws Exception {
        // A cached history holding one document named "Servicerapport 2025", the text the test
        // then looks for.
        String history = "<EquipmentHistory><ID_Installation>40</ID_Installation><Documents><Document>"
                + "<DocumentID>77</DocumentID><Name>Servicerapport 2025</Name><Description>Arskontroll</Description>"
                + "<FilePath>Equipment/40/rapport.pdf</FilePath><FileExtension>pdf</FileExtension><FileSize>2048</FileSize>"
                + "</Document></Documents></EquipmentHistory>";
        // The cache row is tied to installation 40 through FR_Record.
        DocsData.insert("OfflineDocument", "FR_Record", 40, "FR_SecondaryRecord", 0, "DataType", 3,
                "Date", "2026-12-01 10:00:00", "Content", history);
        GenericActivity activity = (GenericActivity) DocsData.open(FragmentType.EQUIPMENT_DATA_LIST, new Bundle());

        // Action 531 carries installation id 40, so the history shown is the cached one just
        // inserted.
        activity.getActiveFragment(FragmentLocation.CENTER).executeAction(new ActionModel(531, 40L));
        DocsData.settle();

        List<String> texts = AppStart.visibleTexts(activity);
        // The message prints every visible text, which shows what was on screen when the check
        // fails.
        assertTrue(texts.toString(), texts.contains("Servicerapport 2025"));
    }

    /** E2: the equipment list's new equipment (515) opens the wizard 2130903090; Next, the customer and site picked, Finish stores it. */
    @Test
    public void equipmentWizardStoresNewEquipment() throws Exception {
        DocsData.customer();
        // Type 3 carries the name prefix "VP-", which becomes the new equipment's stored name.
        DocsData.insert("EquipmentType", "ID_EquipmentType", 3, "Name", "Varmepumpe", "PrefixEquipmentName", "VP-");
        GenericActivity activity = (GenericActivity) DocsData.open(FragmentType.EQUIPMENT_DATA_LIST, new Bundle());
        activity.getActiveFragment(FragmentLocation.CENTER).executeAction(new ActionModel(515));
        DocsData.settle();
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Equipment number"));

        // Tapping this button moves from the first step to the second.
        DocsData.tap(DocsData.active(activity, FragmentType.INSTALLATION_WIZARD_FORM), R.id.button_purchase_order_send);
        // The active wizard fragment is fetched again because the step changed.
        GenericFragment step2 = DocsData.active(activity, FragmentType.INSTALLATION_WIZARD_FORM);
        assertTrue(AppStart.visibleTexts(step2.getView()).toString(), AppStart.visibleTexts(step2.getView()).contains("Installation date"));
        pick(step2, R.id.field_customer_button, new CustomerPickerModel(), 300L);   // as the customer and equipment pickers return
        pick(step2, R.id.field_belongs_to_button, new PickerModel(), 40L);
        step2.getView().findViewById(R.id.field_equipment_installed_date).findViewById(R.id.required).performClick();   // the installed date: today
        DocsData.settle();
        // The second step's finish button stores the equipment.
        DocsData.tap(step2, R.id.button_purchase_order_send_2);

        // Trace: the name "VP-", customer 300 and parent 40 join into "VP-|300|40", and the filter
        // skips setUp's installation 40 so that only the new row is read.
        assertEquals("VP-|300|40", DocsData.text("SELECT InstallationName || '|' || FR_Kunde || '|' || FR_Installation FROM Installation WHERE ID_Installation <> 40"));
    }

    /** E2 rule: a wizard step finds a field of another step, and an id no step has gives null (not an endless search). */
    @Test
    public void wizardStepsFindEachOthersFieldsOnly() throws Exception {
        FormScreenModel firstStep = new EquipmentWizardFormListBLL().getFormScreenModel(new FormControlModel(2130903090));
        // The step after the first is the last step this test uses.
        FormScreenModel lastStep = firstStep.getNextStep();

        assertNotNull(lastStep.getFieldFromId(R.id.field_name_edit));
        assertNotNull(firstStep.getFieldFromId(R.id.field_customer_button));
        // checklist_info belongs to no step, so the lookup returns null.
        assertNull(lastStep.getFieldFromId(R.id.checklist_info));
    }

    /** Returns a picker's result to the form under request 5, as a picker screen does on its pick. */
    private static void pick(GenericFragment form, int fieldId, PickerModel picked, long id) throws InterruptedException {
        // The picked id and the field it fills travel inside the picker model that is placed in
        // the result bundle.
        picked.setPickedId(id);
        picked.setFieldModelId(fieldId);
        Bundle result = new Bundle();
        result.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", picked);
        // Request code 5 with RESULT_OK is the pair the form takes as a picker result.
        form.handleResults(5, Activity.RESULT_OK, result);
        DocsData.settle();
    }
}
