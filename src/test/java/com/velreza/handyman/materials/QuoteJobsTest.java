package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import java.util.Collections;
import java.util.List;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs Q1, Q3, Q4: quote list, edit, report and approval (Q2, a new quote: orders.CustomersTest). */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Q1: main item 10 opens the quote list with the device's quotes. */
    @Test
    public void quoteListShowsQuotes() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.quote(-5, "Ny varmekabel bad");

        Activity screen = MaterialsTestData.open(FragmentType.QUOTE_DATA_LIST, new Bundle());

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("Fjordlys Kunde"));
    }

    /** Q3: a material added with the quote's material form (2130903162) shows in its material list (120). */
    @Test
    public void quoteMaterialAddedIsListedOnTheQuote() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.quote(-5, "Ny varmekabel bad");

        IFormListBLL form = FormBLLFactory.getFormBLL(2130903162);
        FormControlModel control = new FormControlModel(2130903162, 0, -5);
        control.setMode(FormControlModel.Mode.ADD);
        FormScreenModel addForm = form.getFormScreenModel(control);
        ((EditStringFieldModel) addForm.getFieldFromId(R.id.EditStringField_MaterialArticleNumber)).setValue("7770001");
        ((EditStringFieldModel) addForm.getFieldFromId(R.id.EditStringField_MaterialDescription)).setValue("Varmekabel 10m");
        ((EditNumberFieldModel) addForm.getFieldFromId(R.id.EditNumberField_MaterialQuantity)).setValue(2);
        form.save(addForm, control);
        assertEquals("2|0", MaterialsTestData.scalar("SELECT printf('%g|%d', Quantity, PricesSynced) FROM QuoteOrderMaterial WHERE FR_QuoteOrder = -5"));

        Bundle arguments = new Bundle();
        arguments.putLong("IdQuote", -5);
        Activity screen = MaterialsTestData.open(FragmentType.QUOTE_MATERIAL_DATA_LIST, arguments);

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("7770001"));
        assertTrue(texts, texts.contains("Varmekabel 10m"));
    }

    /** Q4: the report action (53) on a priced quote with positive margin opens the quote report. */
    @Test
    public void quoteReportOpensForAPricedQuote() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.quote(-5, "Ny varmekabel bad");
        MaterialsTestData.quoteMaterial(-11, -5, 1500.0, 900.0, 1);

        Activity list = MaterialsTestData.open(FragmentType.QUOTE_DATA_LIST, new Bundle());
        List<String> errors = AppStart.logErrors();
        Activity report = MaterialsTestData.click(list, FragmentType.QUOTE_DATA_LIST, new ActionModel(53, -5L));

        assertNotNull(MaterialsTestData.active(report, FragmentType.QUOTE_REPORT));
        assertEquals(Collections.emptyList(), errors);
    }
}
