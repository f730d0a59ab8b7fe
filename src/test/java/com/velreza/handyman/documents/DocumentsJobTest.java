package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C3 documents of an order, C7 department documents. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
    }

    /** C3: order item 107 opens ORDER_DOCUMENT_DATA_LIST, which lists the order's stored document. */
    @Test
    public void orderDocumentsListShowsTheOrdersDocuments() throws Exception {
        DocsData.insert("Document", "IdDocument", 900, "FR_Ordre", 501, "Name", "Koblingsskjema",
                "FilePath", "Documents/501/skjema.pdf", "DocDate", "2026-12-02 10:00:00");
        DocsData.insert("File", "FilePath", "Documents/501/skjema.pdf", "Content", "%PDF-1.4".getBytes(), "Size", 8, "Finished", 1);
        DocsData.insert("Document", "IdDocument", 901, "FR_Ordre", 777, "Name", "Annen ordre",
                "FilePath", "Documents/777/x.pdf", "DocDate", "2026-12-02 10:00:00");
        Bundle attributes = new Bundle();
        attributes.putLong("IdOrder", 501);

        List<String> texts = AppStart.visibleTexts(DocsData.open(FragmentType.ORDER_DOCUMENT_DATA_LIST, attributes));

        assertTrue(texts.toString(), texts.contains("Koblingsskjema"));
        assertTrue(texts.toString(), texts.contains("1 document"));
        assertTrue(texts.toString(), !texts.contains("Annen ordre"));
    }

    /** C7: Documents item 85 opens DEPARTMENT_DOCUMENT_DATA_LIST with the files published under the department folder. */
    @Test
    public void departmentDocumentsListsThePublishedFiles() throws Exception {
        DocsData.insert("File", "FilePath", "\\My Documents\\Handyman\\HMS-rutiner.pdf", "Content", "%PDF".getBytes(),
                "Size", 4, "LastWriteTime", "2026-11-30 12:00:00", "Finished", 1);
        DocsData.insert("File", "FilePath", "Documents/501/skjema.pdf", "Content", "%PDF".getBytes(), "Size", 4, "Finished", 1);

        List<String> texts = AppStart.visibleTexts(DocsData.open(FragmentType.DEPARTMENT_DOCUMENT_DATA_LIST, new Bundle()));

        assertTrue(texts.toString(), texts.contains("HMS-rutiner"));
        assertTrue(texts.toString(), texts.contains("1 document"));
    }
}
