package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.ChecklistReportBLL;
import com.velreza.handyman.bll.OrderChecklistAddBLL;
import com.velreza.handyman.bll.OrderChecklistDetailsBLL;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.ui.model.ExpandableDataListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1 order checklists (a point answered lands in SluttReg), C2 the checklist report. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistJobTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        DocsData.insert("SluttkontrollType", "ID_SluttkontrollType", 11, "Navn", "Sluttkontroll bolig");
        DocsData.insert("Sluttkontroll", "FR_SluttkontrollType", 11, "Id", 1, "Pos", 1, "Datatype", 0, "Tekst", "Tavle");
        DocsData.insert("Sluttkontroll", "FR_SluttkontrollType", 11, "Id", 2, "Pos", 2, "Datatype", 3, "Tekst", "Jordfeilbryter testet");
    }

    /** C1: a checklist of a type is added to an order and a point answered; the answer lands in SluttReg. */
    @Test
    public void addChecklistToOrderAndAnswerAPoint() throws Exception {
        OrderChecklistAddBLL add = new OrderChecklistAddBLL();
        assertEquals(OrderChecklistAddBLL.Status.OK, add.createChecklist(501, 11, "Leilighet 2"));
        long checklistId = Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Ordrenummer = 501"));

        OrderChecklistDetailsBLL details = new OrderChecklistDetailsBLL();
        ExpandableDataListModel list = details.getChecklistsItems(501, checklistId, false, false);
        DataModel group = list.getGroups().get(0);
        assertEquals("Tavle", group.getItemName());
        ChecklistModel point = (ChecklistModel) list.getItemsForGroup(group.getItemId()).get(0).getItemContent();
        assertEquals("Jordfeilbryter testet", point.getTekst());

        assertEquals(OrderChecklistDetailsBLL.Status.OK, details.updateState(point, 1L).getStatus());
        details.saveModel(point, false, false);

        assertEquals("1", DocsData.text("SELECT Spm2 FROM SluttReg WHERE ID_Sluttkontrollreg = " + checklistId));
        assertEquals("Leilighet 2", DocsData.text("SELECT Navn FROM SluttReg WHERE ID_Sluttkontrollreg = " + checklistId));
    }

    /** C2: the checklist report (CHECKLIST_REPORT) renders the checklist's points and answers through its XSLT. */
    @Test
    public void checklistReportShowsThePoints() throws Exception {
        DocsData.insert("Ansatte", "IdAns", 7, "Navn", "Kari Nilsen");
        assertEquals(OrderChecklistAddBLL.Status.OK, new OrderChecklistAddBLL().createChecklist(501, 11, "Leilighet 2"));
        long checklistId = Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Ordrenummer = 501"));
        OrderChecklistDetailsBLL details = new OrderChecklistDetailsBLL();
        ExpandableDataListModel list = details.getChecklistsItems(501, checklistId, false, false);
        ChecklistModel point = (ChecklistModel) list.getItemsForGroup(list.getGroups().get(0).getItemId()).get(0).getItemContent();
        details.updateState(point, 1L);
        details.saveModel(point, false, false);

        ChecklistReportBLL report = new ChecklistReportBLL();
        long typeId = report.getChecklistTypeId(checklistId);
        String html = AReportFragment.generateReport(report, report.getXsltSource(typeId),
                report.getChecklistXml(501, checklistId, typeId, false, null)).getHtmlReport();

        org.junit.Assert.assertTrue(html, html.contains("Sluttkontroll bolig"));
        org.junit.Assert.assertTrue(html, html.contains("Jordfeilbryter testet"));
        org.junit.Assert.assertTrue(html, html.contains("Berg Elektro AS"));
    }
}
