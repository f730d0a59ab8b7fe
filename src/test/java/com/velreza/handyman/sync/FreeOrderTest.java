/*
 * Checks the free-order pool on a phone-sized screen, with rows drawn as real pixels. The server
 * first turns on free orders and the set-free right, and a sync brings them to the device.
 * orderList opens the order list from the main menu, where the row labelled 24018 is selected and
 * option 401 is chosen from its "more" popup. After a sync, the server must mark order 20002 as
 * free. A second orderList call then filters the free orders and takes 20002 back with option 402.
 * That starts the AktiverOrdre sync, after which server and device both show the order as taken by
 * employee 101.
 */
package com.velreza.handyman.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** O4 free orders on a phone: release an order to the pool (401), list it under the free orders' filter and take it again (402, sync AktiverOrdre). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // the row buttons' pixels as drawn
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class FreeOrderTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * Each call launches a new main screen and runs main-menu action 100006, then looks up the
     * OrderDataListFragment. It polls until that fragment's view holds at least one
     * expandable-list group, so callers always get a list with its rows loaded.
     */
    private static OrderDataListFragment orderList() throws Exception {
        Activity main = AppStart.launch();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        AppStart.idle();
        OrderDataListFragment list = AppStart.find(main, OrderDataListFragment.class);
        AppStart.runUntil(() -> rows(list.getView()) > 0, "the order list's rows");
        return list;
    }

    /** Rows of the expandable list in the view (the orders, once loaded). */
    private static int rows(View view) {
        // The search is depth-first. The first ExpandableListView found answers with its adapter's
        // group count, or 0 while no adapter is set. Other view groups add up their children's
        // counts, and plain views count 0. For example, a layout with a toolbar and one list of
        // two orders yields 2.
        if (view instanceof ExpandableListView) {
            ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
            return adapter == null ? 0 : adapter.getGroupCount();
        }
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += rows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * The server's scalar result is read as a Number, so any integer type it returns gives the
     * long value here.
     */
    private long ledig(long order) throws Exception {
        return ((Number) device.server.scalar("SELECT Ledig FROM Ordre WHERE IdOrdre = ?", order)).longValue();
    }

    @Test
    public void anOrderSetFreeReachesThePoolAndActivatingItTakesItBack() throws Exception {
        device.server.execute("UPDATE Settings SET LedigeVis = 1, Rettigheter = Rettigheter | 262144");   // the office runs a pool of free orders (right 262144: set free)
        // The sync runs on a launched screen of its own, so the device is registered and has the
        // server's orders before the list is opened.
        AppStart.syncFromTab(AppStart.launch(), "kari123");
        OrderDataListFragment list = orderList();
        ExpandableListView shown = AppStart.first(list.getView(), ExpandableListView.class);
        // Rows and their buttons are tapped as shown on screen, so the list is drawn before each
        // tap to lay them out.
        AppStart.draw(list.getActivity());
        AppStart.tapShownRow(shown, "24018");     // selected, the row shows its buttons: those that find no room in its "more" popup
        AppStart.draw(list.getActivity());
        AppStart.tapShown(AppStart.shownRow(shown, "24018").findViewById(R.id.list_row_more_button));
        // This opens the popup of row action 202 and picks option 401. The popup window read next
        // must contain "Set as free".
        AppStart.tapMoreButton(202);
        AppStart.choose(202, 401);
        assertTrue(AppStart.visibleTexts(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("Set as free"));
        AppStart.syncFromTab(list.getActivity(), "kari123");
        // The pick only takes effect on the server through this sync. Order 20002 is the one
        // behind the row labelled 24018.
        assertEquals(1, ledig(20002));

        OrderDataListFragment free = orderList();
        Activity main = free.getActivity();
        AppStart.tap(free.getView(), R.id.filter_free_order);   // the free orders' filter lists the order
        // With the filter on, the list must shrink to exactly one group: the released order.
        AppStart.runUntil(() -> rows(free.getView()) == 1, "the free orders");
        // Option 402 on order 20002 must start a separate sync screen, which openStarted returns.
        AppStart.choose(free, AppStart.rowAction(free, 20002, 202), 402);
        Activity syncDialog = AppStart.openStarted(main);
        assertNotNull("the AktiverOrdre sync opens", syncDialog);
        AppStart.finishSync(syncDialog, "kari123");

        // After the AktiverOrdre sync, the server shows the order as no longer free and assigned
        // to employee 101. The local Ordre table must also hold it with Ledig 0.
        assertEquals(0, ledig(20002));
        assertEquals(101, ((Number) device.server.scalar("SELECT IdAns FROM Ordre WHERE IdOrdre = ?", 20002)).intValue());
        assertEquals(1, DatabaseHelper.getWritableDatabase().rawQuery("SELECT * FROM Ordre WHERE IdOrdre = 20002 AND Ledig = 0").getCount());
    }
}
