package com.velreza.handyman.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.PickerDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.utl.AppConfigUTL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the start and settings tests: start the app, open a settings item, type, go back. */
public final class StartScreens {

    private StartScreens() {
    }

    /** Forgets the settings of an earlier test (AppConfigUTL keeps its preferences in a static). */
    static void newDevice() throws Exception {
        AppConfigUTL.reset();
        TestApp.reset();
    }

    /** A registered device (employee 1), started from the launcher; returns the main screen. */
    static GenericActivity startRegistered() throws Exception {
        newDevice();
        TestApp.freshDatabase();
        TestApp.register(1);
        return (GenericActivity) AppStart.launch();
    }

    /** Taps the Settings tab and then the settings item with the given action (100021...). */
    public static GenericFragment openSetting(GenericActivity main, int action) throws InterruptedException {
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_settings);
        main.getActiveFragment(FragmentLocation.TAB).executeAction(new ActionModel(action));
        settle();
        return main.getActiveFragment(FragmentLocation.TAB);
    }

    /**
     * A first start on a registered device, with the permission request (209) answered as a user
     * does; later starts then make the security checks.
     */
    static void firstStartAnswered() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(1);
        answerFirstStart(AppStart.launch());
    }

    /** Answers the first start's permission request (209) as a user does and closes the main screen. */
    static void answerFirstStart(Activity main) {
        main.onRequestPermissionsResult(209,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        main.finish();
        AppStart.idle();
    }

    /** Builds the activity the app started last (a dialog screen), or null if none. */
    static Activity startedActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
            AppStart.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types text into a form field as a user does (its edit box). */
    static void type(Activity activity, int fieldId, String text) {
        AFieldView<?, ?> field = activity.findViewById(fieldId);
        ((EditText) field.findViewById(R.id.value)).setText(text);
        AppStart.idle();
    }

    /** The model behind a form field on screen. */
    static Object model(Activity activity, int fieldId) {
        AFieldView<?, ?> field = activity.findViewById(fieldId);
        return field.getFieldModel();
    }

    /** Taps a settings picker field and the picker's row with this id, the picker in its own window or in place. */
    public static void pickSetting(GenericActivity main, int fieldId, long item) throws Exception {
        AppStart.tapShown(main.findViewById(fieldId));
        Activity picker = AppStart.openStarted(main);
        AppStart.tapRow(AppStart.find(picker != null ? picker : main, PickerDataListFragment.class), item);
        if (picker != null) {
            AppStart.deliverResult(main, picker);
        }
    }

    /** Presses back on the shown tab screen (settings forms save on back) and waits for the save. */
    public static void back(GenericActivity main) throws InterruptedException {
        main.getActiveFragment(FragmentLocation.TAB).onBackPressed();
        settle();
    }

    /** Taps a view and waits for what it started in the background (forms save in a task). */
    public static void tap(Activity activity, int viewId) throws InterruptedException {
        AppStart.tappable(activity.findViewById(viewId), viewId).performClick();
        settle();
    }

    /** Runs the main looper while background tasks finish and post their results. */
    static void settle() throws InterruptedException {
        AppStart.settle(10);
    }
}
