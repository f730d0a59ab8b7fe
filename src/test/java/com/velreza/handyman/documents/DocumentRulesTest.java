/*
 * Robolectric tests of the refusal and error paths behind checklists, checklist points, circuit
 * lists, files shared from other apps and event alarms. Each test starts from the fresh database,
 * registration, order 501 and checklist type 11 that setUp prepares. The tests either call the
 * business-logic classes directly or start an activity or receiver. They then check returned
 * statuses, row action maps, database counts, or whether an activity finished or was started. The
 * circuit test sets its document on CircuitListPVL's static and reads it back from there, so the
 * business-logic object and the test share that document.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.DocumentCircuitListBLL;
import com.velreza.handyman.bll.OrderChecklistAddBLL;
import com.velreza.handyman.bll.OrderChecklistDetailsBLL;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.ui.activity.ReceiveDataFromAnotherAppActivity;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.vo.circuit.Circuit;
import com.velreza.handyman.vo.circuit.CircuitList;
import com.velreza.handyman.vo.circuit.CircuitListDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.util.ArrayList;
import java.util.List;

/** Rules the checklist, document, circuit and helper jobs rest on: refusals and error paths. */
@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {

    /**
     * The Robolectric application, whose content resolver and started-activity queue the share and
     * alarm tests inspect.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database is reset before registering, so no rows from an earlier test reach the
        // counts below.
        TestApp.freshDatabase();
        TestApp.register(7);
        // Order 501 is the order every checklist test creates its checklists on.
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        // Checklist type 11, passed as the type argument of createChecklist below.
        DocsData.insert("SluttkontrollType", "ID_SluttkontrollType", 11, "Navn", "Sluttkontroll bolig");
    }

    /** C1: the first checklist of a type may be unnamed; a second one needs a name, and names are unique per order and type. */
    @Test
    public void checklistNamesAreRequiredAndUnique() {
        OrderChecklistAddBLL add = new OrderChecklistAddBLL();
        // Trace: the first unnamed checklist passes, a second unnamed one is refused, "Bad"
        // passes, and a second "Bad" is refused as not unique.
        assertEquals(OrderChecklistAddBLL.Status.OK, add.createChecklist(501, 11, ""));
        assertEquals(OrderChecklistAddBLL.Status.NAME_REQUIRED, add.createChecklist(501, 11, ""));
        assertEquals(OrderChecklistAddBLL.Status.OK, add.createChecklist(501, 11, "Bad"));
        assertEquals(OrderChecklistAddBLL.Status.NOT_UNIQUE_NAME, add.createChecklist(501, 11, "Bad"));
        // Only the two accepted calls left rows, so a refused create stores nothing.
        assertEquals("2", DocsData.text("SELECT count(*) FROM SluttReg WHERE Ordrenummer = 501"));
    }

    /** C1: a point that requires a description cannot be set to deviation while the order has no description. */
    @Test
    public void deviationNeedsAnOrderDescription() throws Exception {
        // One point under checklist type 11, which the new checklist is expected to list as the
        // first item of its first group.
        DocsData.insert("Sluttkontroll", "FR_SluttkontrollType", 11, "Id", 1, "Pos", 1, "Datatype", 3, "Regler", 512, "Tekst", "Skjulte koblinger");
        new OrderChecklistAddBLL().createChecklist(501, 11, "Bad");
        // Only one checklist exists for order 501, so this query yields a single id.
        long checklistId = Long.parseLong(DocsData.text("SELECT ID_Sluttkontrollreg FROM SluttReg WHERE Ordrenummer = 501"));
        OrderChecklistDetailsBLL details = new OrderChecklistDetailsBLL();
        ExpandableDataListModel list = details.getChecklistsItems(501, checklistId, false, false);
        ChecklistModel point = (ChecklistModel) list.getItemsForGroup(list.getGroups().get(0).getItemId()).get(0).getItemContent();

        // The order was inserted without a description, so state 2 is refused with NO_DESCRIPTION,
        // while state 1 on the same point passes.
        assertEquals(OrderChecklistDetailsBLL.Status.NO_DESCRIPTION, details.updateState(point, 2L).getStatus());
        assertEquals(OrderChecklistDetailsBLL.Status.OK, details.updateState(point, 1L).getStatus());
    }

    /** E5: a circuit list's only circuit offers edit but no delete; with two circuits both can be deleted. */
    @Test
    public void lastCircuitCannotBeDeleted() {
        // The circuit list is built in memory and set through CircuitListPVL, which getCircuits
        // reads from.
        List<Circuit> circuits = new ArrayList<>();
        Circuit circuit = new Circuit();
        circuit.setCircuitNo("1");
        circuit.setDescription("Stikk stue");
        circuits.add(circuit);
        CircuitList list = new CircuitList();
        list.setCircuits(circuits);
        CircuitListDocument document = new CircuitListDocument();
        document.setCircuitList(list);
        CircuitListPVL.setDocument(document);
        DocumentCircuitListBLL bll = new DocumentCircuitListBLL();

        // With one circuit, the row offers the edit action and no delete action.
        DataModel only = bll.getCircuits().getItems().get(0);
        assertTrue(only.getActionsMap().containsKey(R.id.itemEditIcon));
        assertTrue(!only.getActionsMap().containsKey(R.id.itemDeleteIcon));

        // The second circuit is added to the same list object that the stored document holds, so
        // the next getCircuits call sees two circuits.
        Circuit second = new Circuit();
        second.setCircuitNo("2");
        circuits.add(second);
        DataListModel two = bll.getCircuits();
        assertTrue(two.getItems().get(0).getActionsMap().containsKey(R.id.itemDeleteIcon));
        // Deletion is by circuit number, and leaves the one circuit numbered "1".
        bll.deleteCircuit("2");
        assertEquals(1, CircuitListPVL.getDocument().getCircuitList().getCircuits().size());
    }

    /** C6: a share without a usable file closes at once, without asking for an order. */
    @Test
    public void shareWithoutAFileIsDropped() throws Exception {
        // A file URI whose path does not exist, so there is no file to take in.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///no/such/file.pdf"));

        // setup() drives the activity through create, start and resume, which is where the refusal
        // must already happen.
        Activity activity = Robolectric.buildActivity(ReceiveDataFromAnotherAppActivity.class, send).setup().get();

        assertTrue(activity.isFinishing());

        Uri unnamed = Uri.parse("content://com.example.files/7");     // the sharing app gives the file no name
        // The faked cursor returns exactly one row, and every column of that row reads as null, so
        // the shared file has no display name.
        shadowOf(app.getContentResolver()).setCursor(unnamed, new BaseCursor() {
            private boolean read;
            // Returns true on the first call and false on every later call, which ends the read
            // after one row.
            @Override public boolean moveToNext() { return !read && (read = true); }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, unnamed);
        assertTrue(Robolectric.buildActivity(ReceiveDataFromAnotherAppActivity.class, send).setup().get().isFinishing());
    }

    /** Z6: an alarm for an event that no longer exists shows nothing. */
    @Test
    public void alarmOfADeletedEventShowsNothing() {
        // checkNextEvent runs before the alarm arrives; the alarm names event 99, which setUp
        // never inserted.
        EventWarningReceiver.checkNextEvent();
        Intent alarm = new Intent(app, EventWarningReceiver.class).putExtra("com.velreza.handyman.ID", 99L);

        new EventWarningReceiver().onReceive(app, alarm);

        // No activity was started, so no warning screen opened for the missing event.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
