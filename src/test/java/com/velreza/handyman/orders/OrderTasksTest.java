package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** O15 rejecting an order (O13 in SyncedOrderJobsTest; O11, O16 in OrderListTest, O12 in EventAndFileJobsTest, O14 in SyncedOrderJobsTest, on a synced device). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class OrderTasksTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * O15 on a phone: with the office's reject reason "Feil adresse", the order row's "more" popup holds the worded Actions
     * button (202), whose "reject" (403) opens the reject form: 24017 on the preselected "Customer is not at home", 24018 on the
     * office's reason picked; each form's Reject, enabled, starts the sync that takes the rejected order and its reason
     * (0: not at home) to the office.
     */
    @Test
    public void rejectingAnOrderStoresTheReasonAndSyncs() throws Exception {
        device.server.execute("INSERT INTO Kategori (ID_Kategori, Kategoritype, IdBaksystem, Navn) VALUES (211002, 11, 'ADR', 'Feil adresse')");
        device.register();
        reject("24017", "Customer is not at home");
        reject("24018", "Feil adresse");

        assertEquals("3/0, 3/211002", String.valueOf(device.server.scalar("SELECT group_concat(Lest || '/' || ReasonToReject, ', ') FROM "
                + "(SELECT Lest, ReasonToReject FROM Ordre WHERE IdOrdre IN (20001, 20002) ORDER BY IdOrdre)")));
    }

    /** The app started, the order's row (the selected one) "more", Actions, "reject", the reason (labelled) shown or else picked, Reject, and the sync that follows to its end. */
    private static void reject(String order, String reason) throws Exception {
        Activity main = AppStart.launch();
        OrderListTest.orderList(main);
        AppStart.draw(main);
        AppStart.tapShown(AppStart.shownRow(OrdersTestData.find(main.getWindow().getDecorView(), ExpandableListView.class), order)
                .findViewById(R.id.list_row_more_button));
        AppStart.tapMoreButton(202);
        AppStart.choose(202, 403);
        Activity form = AppStart.follow(main, FragmentType.REJECT);
        if (!AppStart.visibleTexts(form).contains(reason)) {
            AppStart.tap(form.getWindow().getDecorView(), R.id.rejectReason);
            Activity picker = AppStart.openStarted(form);
            OrdersTestData.tapRow(picker, FragmentType.PICKER_DATA_LIST, reason);
            AppStart.deliverResult(form, picker);
        }
        assertTrue(AppStart.visibleTexts(form).toString(), AppStart.visibleTexts(form).containsAll(java.util.List.of("Reason", reason)) && form.findViewById(R.id.reject).isEnabled());
        AppStart.tap(form.getWindow().getDecorView(), R.id.reject);
        Activity[] sync = new Activity[1];
        AppStart.runUntil(() -> (sync[0] = AppStart.openStarted(form)) != null, "the sync screen");
        AppStart.finishSync(sync[0], "kari123");
    }
}
