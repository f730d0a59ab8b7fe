package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.bll.SettingsNotificationsBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

/** Pickers (short mode up to 7 rows) on what a full sync brought: H1, C9, X4, X5, X6. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)     // one sandbox for the class: the dictionary choice's picture decoded as a device decodes it
public class PickerJobsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * H1: the order's hours list (item 103) → add (901); the salary-code field's picker lists the office's codes, the pick is saved with the hours.
     * H2: with the several-line licence (MULTI_HOURS_COSTS, 64) the list's toolbar reads Add several (905) beside Add (901).
     */
    @Test
    public void hoursAreSavedWithTheSalaryCodePicked() throws Exception {
        device.server.execute("UPDATE Settings SET LisensInfo = 33 | 64");
        Activity main = Taps.orderMenu(device);
        OrdersTestData.menuItem(main, FragmentType.ORDER_MENU, 103);
        View toolbar = OrdersTestData.active(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST).getToolBar();
        AppStart.draw(main);
        assertEquals("Add several", ((TextView) AppStart.tappable(toolbar.findViewById(R.id.id_add_multiple_button), R.id.id_add_multiple_button)).getText().toString());
        assertEquals("Add", ((TextView) AppStart.tappable(toolbar.findViewById(R.id.addButtonFromActionBar), R.id.addButtonFromActionBar)).getText().toString());
        Taps.toolbar(OrdersTestData.active(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST), R.id.toolbar_invalidate_button);     // the shown Report (921)
        assertTrue(OrdersTestData.active(main, FragmentType.HOURS_AND_COSTS_REPORT) != null);
        main.onBackPressed();     // back to the hours list
        OrdersTestData.settle();
        Taps.toolbar(OrdersTestData.active(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST), R.id.addButtonFromActionBar);
        GenericFragment form = OrdersTestData.active(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD);

        form.getView().findViewById(R.id.form_hours_and_cost_add_sc_button).performClick();
        OrdersTestData.settle();
        Activity picker = Taps.openedPicker(main);
        assertTrue(Taps.pickerRows(picker).toString(), Taps.pickerRows(picker).toString().contains("Normaltid"));
        AppStart.draw(picker);
        assertEquals(0, picker.findViewById(R.id.barcodescanner).getWidth());     // the picker hides its scanner: no blank box
        Taps.pick(main, picker, "Overtid 50%");
        form.getView().findViewById(R.id.amountNumberField).performClick();
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.value_dialog_field)).setText("2.5");
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrdersTestData.settle();
        Taps.toolbar(form, 2131493043);

        assertEquals("2", OrdersTestData.scalar("SELECT IdLonn FROM TidAnnet WHERE Ordrenummer = 20001 AND Antall = 2.5"));
    }

    /** C9: the message to the office (order item 111) → the text's dictionary button (40), the form's dictionary choice worded and its text labelled; phrases picked in the task, what and where pickers are added to the text. */
    @Test
    public void dictionaryPhrasesPickedAreAddedToTheText() throws Exception {
        Activity main = Taps.orderMenu(device);
        OrdersTestData.menuItem(main, FragmentType.ORDER_MENU, 111);
        AppStart.tapShown(OrdersTestData.active(main, FragmentType.FORM).getView().findViewById(2131493571)
                .findViewById(R.id.dictionary_or_barcode));
        OrdersTestData.settle();
        GenericFragment dictionary = OrdersTestData.active(main, FragmentType.DICTIONARY_FORM);
        assertTrue(AppStart.worded(dictionary.getView().findViewById(R.id.dictionary_field_model), R.id.icon));
        assertEquals("Text", AppStart.visibleTexts(dictionary.getView().findViewById(R.id.text_field)).get(0));

        dictionary.getView().findViewById(R.id.view_dictionary).performClick();
        OrdersTestData.settle();
        Activity picker = Taps.openedPicker(main);
        assertEquals(Arrays.asList("Byttet jordfeilbryter", "Målt isolasjonsmotstand"), Taps.pickerRows(picker));
        Taps.pick(main, picker, "Byttet jordfeilbryter");
        Taps.pick(main, Taps.openedPicker(main), "2P 40A 30mA");
        Taps.pick(main, Taps.openedPicker(main), "i hovedtavle");
        back(main);

        String text = AppStart.firstEditText(OrdersTestData.active(main, FragmentType.FORM).getView().findViewById(2131493571)).getText().toString();
        assertTrue(text, text.contains("Byttet jordfeilbryter 2P 40A 30mA i hovedtavle"));
    }

    /** Taps the Settings tab, then the settings item (100033 ...), then the picker field of its screen; returns the picker. */
    private Activity settingsPicker(GenericActivity main, int item, int field) throws Exception {
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_settings);
        OrdersTestData.settle();
        main.getActiveFragment(FragmentLocation.TAB).executeAction(new ActionModel(item));
        OrdersTestData.settle();
        main.findViewById(field).performClick();
        OrdersTestData.settle();
        return Taps.openedPicker(main);
    }

    /** The device's back button; a settings screen saves on back. */
    private static void back(Activity main) throws InterruptedException {
        main.onBackPressed();
        OrdersTestData.settle();
    }

    /** X4 (item 33): the resolution picked is stored. */
    @Test
    public void pictureResolutionPickedIsStored() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        Activity picker = settingsPicker(main, 100033, R.id.settings_images_resolution);
        assertTrue(Taps.pickerRows(picker).toString(), Taps.pickerRows(picker).toString().contains("(1280x960)"));
        Taps.pick(main, picker, "(1280x960)");
        back(main);

        assertEquals(1280000000960L, AppConfigUTL.getInstance().getImageMaxResolution());
    }

    /** X5 (item 29): the default delivery address picked (the store) is stored. */
    @Test
    public void defaultDeliveryAddressPickedIsStored() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        Activity picker = settingsPicker(main, 100029, R.id.settings_store_ordering_default_delivery_address);
        assertEquals(Arrays.asList("Customer", "Store"), Taps.pickerRows(picker));
        Taps.pick(main, picker, "Store");
        back(main);

        SettingsLocalCacheBLL.getInstance().invalidate();
        assertEquals(1L, SettingsLocalCacheBLL.getInstance().getSettingsLocal().getPurchaseOrderDefaultAddress());
    }

    /** X6 (item 31): a two-day pause picked pauses event notifications until a date two days on. */
    @Test
    public void notificationPausePickedIsStored() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        Activity picker = settingsPicker(main, 100031, R.id.settings_notifications_disable_period);
        Taps.pick(main, picker, RuntimeEnvironment.getApplication().getString(R.string.settings_notifications_2_days));
        back(main);

        Date end = SettingsNotificationsBLL.getDisableEventNotificationsEndDate();
        long days = (end.getTime() - System.currentTimeMillis()) / (24L * 3600 * 1000);
        assertTrue("ends in " + days + " days", days >= 1 && days <= 2);
    }

    /** The device's media store: one ringtone on internal and one on external storage, both with media id 1. */
    public static class MediaStandIn extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            String title = uri.toString().contains("/internal/") ? "Argon" : "Zeta Song";
            cursor.addRow(new Object[] {1L, title, title, title.toLowerCase()});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** X6 (item 31): the ringtone picked is stored, also where an internal and an external ringtone share their media id. */
    @Test
    public void ringtonePickedIsStored() throws Exception {
        org.robolectric.Robolectric.buildContentProvider(MediaStandIn.class).create("media");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.velreza.handyman.bll.picker.RingtonePickerBLL.class, "availableRingtones", null);     // a process reads the list once
        GenericActivity main = (GenericActivity) device.register();
        Activity picker = settingsPicker(main, 100031, R.id.settings_notifications_ringtone);
        Taps.pick(main, picker, "Zeta Song");
        back(main);

        assertEquals("content://media/external/audio/media/1", AppConfigUTL.getInstance().getSelectedRingtone());
    }
}
