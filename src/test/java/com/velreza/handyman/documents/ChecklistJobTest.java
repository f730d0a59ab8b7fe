/*
 * Tests checklists on order 501, whose checklist type 11 has two points. setUp builds a fresh
 * registered database and seeds the rows. The first test drives the screens: it opens the
 * checklist's details list, opens a point, answers it and leaves with Back, then reads SluttReg.
 * The second presses the groupings screen's default button. The third calls the BLLs directly to
 * answer a point and render the checklist report's HTML.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.ChecklistReportBLL;
import com.velreza.handyman.bll.OrderChecklistAddBLL;
import com.velreza.handyman.bll.OrderChecklistDetailsBLL;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1 order checklists (a point answered lands in SluttReg), C2 the checklist report. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistJobTest {

    /**
     * Every test starts on a newly created database registered as employee 7; register sets IdKl
     * 1001, so the main menu is not locked.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        // DocsData.order makes employee 7 both IdAns and Hovedeier, matching the registered
        // employee.
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        // Type 11 gets two points, Id 1 and Id 2; the first test opens the point showing Id 2's
        // text and reads its answer from Spm2.
        DocsData.insert("SluttkontrollType", "ID_SluttkontrollType", 11, "Navn", "Sluttkontroll bolig");
        DocsData.insert("Sluttkontroll", "FR_SluttkontrollType", 11, "Id", 1, "Pos", 1, "Datatype", 0, "Tekst", "Tavle");
        DocsData.insert("Sluttkontroll", "FR_SluttkontrollType", 11, "Id", 2, "Pos", 2, "Datatype", 3, "Tekst", "Jordfeilbryter testet");
    }

    /** C1: a checklist of a type is added to an order; its point opened from the list (26), answered OK and left with Back lands in SluttReg. */
    @Test
    public void addChecklistToOrderAndAnswerAPoint() throws Exception {
        // createChecklist writes a SluttReg row for order 501; only one exists, since the database
        // is new, so text() reads its id.
        assertEquals(OrderChecklistAddBLL.Status.OK, new OrderChecklistAddBLL().createChecklist(501, 11, "Leilighet 2"));
        long checklistId = Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Ordrenummer = 501"));
        Bundle checklist = new Bundle();   // as the order's checklist list (action 4) passes it
        checklist.putLong("IdOrder", 501);
        checklist.putLong("checklistId", checklistId);
        checklist.putLong("checklistType", 11);
        // open launches the app, starts the fragment from the tab content and returns the
        // DialogActivity it started, if any.
        Activity activity = DocsData.open(FragmentType.ORDER_CHECKLIST_DETAILS_DATA_LIST, checklist);

        ((AExpandableDataListFragment) DocsData.active(activity, FragmentType.ORDER_CHECKLIST_DETAILS_DATA_LIST)).executeAction(0, 0, null);
        DocsData.settle();
        // follow picks up a DialogActivity started by that action; otherwise the same activity is
        // kept.
        activity = DocsData.follow(activity);
        GenericFragment details = DocsData.active(activity, FragmentType.ORDER_EDIT_CHECKLIST_DETAILS);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Jordfeilbryter testet"));
        RadioGroup answers = AppStart.first(details.getView().findViewById(R.id.checklist_radio_group), RadioGroup.class);
        answers.findViewById(1).performClick();   // the option buttons' ids are their indexes: not done, OK, deviation, not relevant
        DocsData.settle();
        // The answer is checked only after Back and settle, when leaving the point has written it
        // to SluttReg.
        activity.onBackPressed();
        DocsData.settle();

        // Option index 1 (OK) is stored as "1"; the name given to createChecklist stays in Navn.
        assertEquals("1", DocsData.text("SELECT Spm2 FROM SluttReg WHERE ID_Sluttkontrollreg = " + checklistId));
        assertEquals("Leilighet 2", DocsData.text("SELECT Navn FROM SluttReg WHERE ID_Sluttkontrollreg = " + checklistId));
    }

    /** C1: a checklist's groupings (its list's action 8 → GROUPINGS 2130903206): the toolbar's default button takes the order's standard value, Back stores it. */
    @Test
    public void checklistGroupingsTakeTheOrdersStandardValue() throws Exception {
        // The order's grouping KB1 is set to 1 with the standard value "12", which the default
        // button should copy into the checklist.
        ContentValues grouping = new ContentValues();
        grouping.put("KB1", 1);
        grouping.put("Std_KB1", "12");
        DocsData.db().update("Ordre", grouping, "IdOrdre = ?", new String[] {"501"});
        assertEquals(OrderChecklistAddBLL.Status.OK, new OrderChecklistAddBLL().createChecklist(501, 11, "Leilighet 2"));
        long checklistId = Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Ordrenummer = 501"));
        PickerModelGroupings groupings = new PickerModelGroupings();   // as OrderChecklistDataListBLL builds action 8
        groupings.setOrderId(501L);
        groupings.setQuoteId(0L);
        groupings.setChecklistID(checklistId);
        groupings.setBackButtonLabel("Sjekklister");
        Bundle attributes = new Bundle();
        attributes.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", groupings);
        // The picker model travels under the RESULT_PICKER_MODEL key, as the list's action passes
        // it.
        Activity activity = DocsData.open(FragmentType.GROUPINGS, attributes);

        // tap fails with an AssertionError if the default button is not shown, then clicks it and
        // settles.
        DocsData.tap(DocsData.active(activity, FragmentType.GROUPINGS), R.id.action_default);
        activity.onBackPressed();
        DocsData.settle();

        // The order's standard value "12" is now the checklist's KB1.
        assertEquals("12", DocsData.text("SELECT KB1 FROM SluttReg WHERE ID_Sluttkontrollreg = " + checklistId));
    }

    /** C2: the checklist report (CHECKLIST_REPORT) renders the checklist's points and answers through its XSLT. */
    @Test
    public void checklistReportShowsThePoints() throws Exception {
        DocsData.insert("Ansatte", "IdAns", 7, "Navn", "Kari Nilsen");
        assertEquals(OrderChecklistAddBLL.Status.OK, new OrderChecklistAddBLL().createChecklist(501, 11, "Leilighet 2"));
        long checklistId = Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Ordrenummer = 501"));
        OrderChecklistDetailsBLL details = new OrderChecklistDetailsBLL();
        // Without screens: the first item of the first group is set to state 1 and saved, so the
        // report has an answered point.
        ExpandableDataListModel list = details.getChecklistsItems(501, checklistId, false, false);
        ChecklistModel point = (ChecklistModel) list.getItemsForGroup(list.getGroups().get(0).getItemId()).get(0).getItemContent();
        details.updateState(point, 1L);
        details.saveModel(point, false, false);

        ChecklistReportBLL report = new ChecklistReportBLL();
        // The report's XSLT is chosen by the checklist's type; generateReport applies it to the
        // checklist's XML.
        long typeId = report.getChecklistTypeId(checklistId);
        String html = AReportFragment.generateReport(report, report.getXsltSource(typeId),
                report.getChecklistXml(501, checklistId, typeId, false, null)).getHtmlReport();

        // The HTML must hold the type's name, the point's text and the order's customer.
        org.junit.Assert.assertTrue(html, html.contains("Sluttkontroll bolig"));
        org.junit.Assert.assertTrue(html, html.contains("Jordfeilbryter testet"));
        org.junit.Assert.assertTrue(html, html.contains("Berg Elektro AS"));
    }
}
