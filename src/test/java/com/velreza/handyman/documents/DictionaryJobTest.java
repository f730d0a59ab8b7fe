package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.DictionaryBLL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.PickerUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C9: a stock phrase picked in the dictionary form (2130903218) is inserted at the caret of the text. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryJobTest {

    @Test
    public void pickedPhraseIsInsertedIntoTheText() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.insert("TekstType", "ID_Teksttype", 1, "Navn", "Elektro");
        DocsData.insert("txtOppgave", "ID", 31, "FR_TekstType", 1, "Tekst", "Byttet stikkontakt");
        DocsData.insert("txtHva", "ID", 41, "FR_TekstType", 1, "Tekst", "jordet");
        DocsData.insert("txtHvor", "ID", 51, "FR_TekstType", 1, "Tekst", "på kjøkken");
        DictionaryBLL dictionary = new DictionaryBLL();
        FormControlModel control = new FormControlModel(2130903218, 1L);
        control.setContentString("Utført:");

        FormScreenModel screen = dictionary.getFormScreenModel(control);
        ButtonFieldModel tasks = (ButtonFieldModel) screen.getFieldFromId(2131493996);
        // phrase rows are keyed by their dictionary (FR_TekstType)
        assertTrue(PickerUTL.selectItem(tasks, 1L));
        assertTrue(dictionary.validate(screen, 2131493996, control));
        ButtonFieldModel where = (ButtonFieldModel) screen.getFieldFromId(2131493998);
        assertTrue(PickerUTL.selectItem(where, 1L));
        dictionary.validate(screen, 2131493998, control);

        assertEquals("Utført:Byttet stikkontakt på kjøkken ", ((EditStringFieldModel) screen.getFieldFromId(2131493995)).getValue());
    }
}
