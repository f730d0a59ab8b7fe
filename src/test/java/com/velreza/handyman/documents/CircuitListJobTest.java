package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.DocumentCircuitEditBLL;
import com.velreza.handyman.bll.OrderDocumentsListBLL;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.vo.circuit.Circuit;
import com.velreza.handyman.vo.circuit.CircuitList;
import com.velreza.handyman.vo.circuit.CircuitListDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** E5: a circuit-list document of an order is opened, its circuits listed, and an edited circuit written back to the File blob. */
@RunWith(RobolectricTestRunner.class)
public class CircuitListJobTest {

    @Test
    public void circuitListIsListedAndAnEditIsStored() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        DocsData.insert("Document", "IdDocument", 910, "FR_Ordre", 501, "Name", "Kursfortegnelse tavle 1",
                "FilePath", "Documents/501/kurs.xml", "DocType", 10, "DocDate", "2026-12-02 10:00:00");
        DocsData.insert("File", "FilePath", "Documents/501/kurs.xml", "Content", CircuitListPVL.serialize(document()), "Finished", 1);

        new OrderDocumentsListBLL().updateCircuitDocument(910);   // what action 418 does for KURSFORTEGNELSE
        Bundle attributes = new Bundle();
        attributes.putLong("IdOrder", 501);
        attributes.putLong("IdDocument", 910);
        List<String> texts = AppStart.visibleTexts(DocsData.open(FragmentType.CIRCUIT_DATA_LIST, attributes));
        assertTrue(texts.toString(), texts.contains("Stikk stue"));
        assertTrue(texts.toString(), texts.contains("Lys gang"));

        DocumentCircuitEditBLL edit = new DocumentCircuitEditBLL();
        FormControlModel control = new FormControlModel(2130903085, 910L, 501L);
        control.setMode(FormControlModel.Mode.EDIT);
        control.addParameter("com.velreza.handyman.CIRCUIT_ID", "2");
        FormScreenModel screen = edit.getFormScreenModel(control);
        ((EditStringFieldModel) screen.getFieldFromId(R.id.circuit_edit_description_edit)).setValue("Lys gang og bad");
        edit.save(screen, control);

        CircuitListDocument stored = CircuitListPVL.parse(blob());
        assertEquals("Lys gang og bad", stored.getCircuitList().getCircuits().get(1).getDescription());
        assertEquals("Stikk stue", stored.getCircuitList().getCircuits().get(0).getDescription());
    }

    private static byte[] blob() {
        android.database.Cursor cursor = DocsData.db().rawQuery("SELECT Content FROM File WHERE FilePath = 'Documents/501/kurs.xml'");
        try {
            cursor.moveToFirst();
            return cursor.getBlob(0);
        } finally {
            cursor.close();
        }
    }

    private static CircuitListDocument document() {
        List<Circuit> circuits = new ArrayList<>();
        circuits.add(circuit("1", "Stikk stue", "16"));
        circuits.add(circuit("2", "Lys gang", "10"));
        CircuitList list = new CircuitList();
        list.setCircuits(circuits);
        CircuitListDocument document = new CircuitListDocument();
        document.setCircuitList(list);
        return document;
    }

    private static Circuit circuit(String no, String description, String current) {
        Circuit circuit = new Circuit();
        circuit.setCircuitNo(no);
        circuit.setDescription(description);
        circuit.setProtectionNominalCurrent(current);
        circuit.setCableSize("2.5");
        return circuit;
    }
}
