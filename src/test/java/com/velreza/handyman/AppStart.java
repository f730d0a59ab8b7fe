package com.velreza.handyman;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.velreza.handyman.sync.SyncService;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.SynchronisePickUserFragment;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.vo.ConnectionsModel;

import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.activity.StartupActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Starts the app as Android's launcher does, under Robolectric: the real application, then the
 * launcher activity StartupActivity, which prepares the database and opens MainTabActivity.
 * Used by the tests and by the README's start command (StartScreen).
 */
public final class AppStart {

    private static ServiceController<SyncService> syncService;
    private static int startId;
    private static final Set<ServiceConnection> connections = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<Activity, ShadowActivity.IntentForResult> openRequests = new IdentityHashMap<>();
    private static final List<Activity> otherDialogs = new ArrayList<>();

    /** Dialog-location screens that opened while finishSync ran (not the pick-user form). */
    public static List<Activity> otherDialogs() {
        return otherDialogs;
    }

    private AppStart() {
    }

    /** Places an administrator's configuration file where StartupActivity reads it. */
    public static void provideConfigurationFile(File source) throws Exception {
        File target = new File(Environment.getExternalStorageDirectory(), "Handyman/HandymanConfiguration.xml");
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Launches StartupActivity, as after a new process start (statics reset; the database file and
     * preferences stay), and follows it to the main screen, which it returns.
     */
    public static Activity launch() throws Exception {
        TestApp.reset();
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // its database check and menu cache run in a background task, which then opens the main screen
        if (!idleUntil(() -> startup.get().isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 90000)) {
            throw new AssertionError("timed out waiting for the start to open its next screen");
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return startup.get();
        }
        Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().get();
        settle(1);
        return main;
    }

    /** Runs what the main looper has due, including delayed posts up to a few seconds ahead. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the main looper (idle() at least that often) until the app's background tasks (its
     * AsyncTasks, as CountedAsyncTask counts them) have ended and their results reached the
     * screen, at most 90 s (a loaded machine).
     */
    public static void settle(int idles) throws InterruptedException {
        for (int i = 1; i < idles; i++) {
            idle();
        }
        idleUntil(() -> CountedAsyncTask.unfinished.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 90000);
    }

    /** Runs the main looper (serving no service starts) until the condition holds or the time is up; tells which. */
    private static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts a person sees on the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts a person sees in a view (e.g. a list row), top to bottom. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Points the app at a sync server the way its Connections screen saves it (AppConfigUTL, the
     * "config" preferences): primary and alternative address and port.
     */
    public static void useSyncServer(String host, int port) {
        ConnectionsModel connections = AppConfigUTL.getInstance().getConnectionSettings();
        connections.setServerIpAddress(host);
        connections.setServerPort(port);
        connections.setAlternativeServerIpAddress(host);
        connections.setAlternativeServerPort(port);
        AppConfigUTL.getInstance().setConnectionSettings(connections);
    }

    /**
     * Opens the Sync tab of the main screen, which starts a full sync (when the tab is open already,
     * its start button does), and follows the sync to its end (see finishSync). The permissions the tab asks for are granted, as a person taps Allow.
     */
    public static void syncFromTab(Activity main, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        serveSyncService();
        if (!idleUntil(() -> main.findViewById(R.id.tab_synchronise) != null, 90000)) {
            throw new AssertionError("no Sync tab: " + visibleTexts(main));
        }
        for (int i = 0; i < 5 && !main.findViewById(R.id.tab_synchronise).isShown(); i++) {     // a screen covers the tab row: Back
            main.onBackPressed();
            settle(1);
        }
        tap(main.getWindow().getDecorView(), R.id.tab_synchronise);
        if (!SynchroniseFragment.isSyncRunning()) {     // the tab was open already: its start button (action 500)
            tap(find(main, SynchroniseFragment.class).getView(), R.id.btnSyncStart);
        }
        finishSync(main, password);
    }

    /**
     * Serves the app until no background sync runs and no request waits for one (StartSyncThread), as the
     * process would before it ends, so that none starts in the next test's app.
     */
    public static void finishBackgroundSyncs() throws Exception {
        runUntil(() -> !SyncService.syncRunning.get() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().endsWith("$StartSyncThread")), "the background syncs");
    }

    /**
     * Runs a started sync to its end as a person would: the pick-user form (shown when the server
     * asks who uses the device) gets the preselected first user and the password, message boxes
     * are confirmed with OK. Other screens opened meanwhile are kept in otherDialogs().
     */
    public static void finishSync(Activity main, String password) throws Exception {
        runUntil(() -> {
            Activity dialog = openStarted(main);
            GenericFragment pick = dialog != null ? find(dialog, SynchronisePickUserFragment.class) : null;
            if (dialog != null && pick == null) {
                otherDialogs.add(dialog);
            } else if (dialog != null) {
                firstEditText(pick.getView().findViewById(R.id.TextField)).setText(password);
                pick.getView().findViewById(R.id.ok_button_0630).performClick();
                idle();
                deliverResult(main, dialog);
            }
            Dialog box = ShadowDialog.getLatestDialog();
            if (box instanceof AlertDialog && box.isShowing() && ((AlertDialog) box).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                ((AlertDialog) box).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return !SynchroniseFragment.isSyncRunning();
        }, "the sync to finish");
    }

    /**
     * Lets bindService hand out the real SyncService's binder (Robolectric binds nothing by
     * itself); its start commands are given by runUntil, and IntentService then runs the sync on
     * its own thread as on a device.
     */
    public static void serveSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        if (syncService != null && syncService.get().getApplication() == app) {
            return;
        }
        startId = 0;
        connections.clear();
        otherDialogs.clear();
        syncService = Robolectric.buildService(SyncService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
                syncService.get().onBind(null));
    }

    /** Runs the main looper, and due SyncService start commands, until the condition holds. */
    public static void runUntil(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 90000;     // a loaded machine's first sync in a JVM can take half a minute
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            startRequestedServices();
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Robolectric records bindService as a started service too: per new connection one recorded
     * intent is the bind, the others are startService calls, which get their start command.
     */
    private static void startRequestedServices() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        int binds = 0;
        for (ServiceConnection connection : shadow.getBoundServiceConnections()) {
            if (connections.add(connection)) {
                binds++;
            }
        }
        Intent started;
        while ((started = shadow.getNextStartedService()) != null) {
            if (binds > 0) {
                binds--;
            } else if (syncService != null && SyncService.class.getName().equals(started.getComponent().getClassName())) {
                syncService.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /**
     * Opens the activity the caller started for a result (a fragment shown in a dialog location,
     * e.g. the pick-user form), as Android would, or returns null.
     */
    public static Activity openStarted(Activity caller) {
        ShadowActivity.IntentForResult request;
        do {    // plain startActivity calls (request code -1) and permission requests are kept there too
            request = shadowOf(caller).getNextStartedActivityForResult();
            if (request == null) {
                return null;
            }
        } while (request.requestCode < 0 || request.intent.getComponent() == null);
        Class<? extends Activity> type;
        try {
            type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity shown = Robolectric.buildActivity(type, request.intent).setup().visible().get();
        idle();
        openRequests.put(shown, request);
        return shown;
    }

    /**
     * Hands a closed dialog activity's result back to its caller under the request code of its own
     * start, as Android does (Robolectric's receiveResult looks the code up by an equal intent, and
     * a later start of the same activity class, e.g. an error dialog, overwrites it).
     */
    public static void deliverResult(Activity caller, Activity dialog) {
        if (!dialog.isFinishing()) {
            throw new AssertionError(dialog.getClass().getSimpleName() + " did not close");
        }
        shadowOf(caller).internalCallDispatchActivityResult(null, openRequests.remove(dialog).requestCode,
                shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
    }

    /** The fragment of that class shown in the activity (at any depth), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(Activity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (fragment == null) {
                continue;
            }
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
            all.addAll(fragment.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The first text field in a view (a form field view wraps its EditText). */
    public static EditText firstEditText(View view) {
        return first(view, EditText.class);
    }

    /** The first view of that class in a view tree (e.g. the RadioGroup a form field view wraps), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The app's error lines (LoggerUTL.e writes errors and caught exceptions at SEVERE) from now on;
     * the list fills while the app runs.
     */
    public static List<String> logErrors() {
        Logger root = Logger.getLogger("");
        if (!Arrays.asList(root.getHandlers()).contains(SEVERE_LOG)) {
            root.addHandler(SEVERE_LOG);
        }
        severe.clear();
        return severe;
    }

    private static final List<String> severe = Collections.synchronizedList(new ArrayList<>());
    private static final Handler SEVERE_LOG = new Handler() {
        @Override
        public void publish(LogRecord record) {
            if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
                severe.add(record.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        Bitmap bitmap = draw(activity);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lays out and draws the activity's window as a device's first two frames do, and returns the
     * second. Robolectric lays a window out when it is shown; fragments added later (the tab
     * content) wait for a layout pass a device would run on the next frame. A ButtonView sizes
     * itself to its icon and word while it draws, and the next frame lays it out at that size.
     */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        for (int frame = 0; frame < 2; frame++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
            bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** The list model a shown data-list screen holds (null until it has loaded). */
    public static com.velreza.handyman.ui.model.DataListModel listModel(GenericFragment list) throws Exception {
        for (Class<?> type = list.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField("dataListController");
                field.setAccessible(true);
                return ((com.velreza.handyman.ui.fragment.DataListController<?>) field.get(list)).getDataListModel();
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("dataListController");
    }

    /** The action of that id a shown list's row offers (its own or one of its buttons), as its button runs it. */
    public static com.velreza.handyman.ui.model.ActionModel rowAction(GenericFragment list, long itemId, int actionId) throws Exception {
        com.velreza.handyman.ui.model.DataModel row = listModel(list).getItem(itemId);
        if (row == null) {
            throw new AssertionError("no row " + itemId + " in " + list.getType());
        }
        List<com.velreza.handyman.ui.model.ActionModel> actions = new ArrayList<>(row.getActionsMap().values());
        actions.add(row.getItemAction());
        for (com.velreza.handyman.ui.model.ActionModel action : actions) {
            if (action != null && action.getId() == actionId) {
                return action;
            }
        }
        throw new AssertionError("row " + itemId + " offers no action " + actionId);
    }

    /** Taps a view of a screen (a toolbar or filter button) as a person does; it must be shown. */
    public static void tap(View screen, int viewId) {
        tappable(screen.findViewById(viewId), viewId).performClick();
        idle();
    }

    /** Taps a view as a person does: it must be shown and drawn with a size (a 0-px view can't be hit). */
    public static void tapShown(View view) {
        tappable(view, view == null ? 0 : view.getId()).performClick();
        idle();
    }

    /** The colours of a picture's opaque pixels. */
    public static java.util.Set<Integer> colours(android.graphics.Bitmap picture) {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (android.graphics.Color.alpha(picture.getPixel(x, y)) == 255) {
                    colours.add(picture.getPixel(x, y));
                }
            }
        }
        return colours;
    }

    /** The colours of the opaque pixels of the picture a row button shows: one for a bare placeholder shape, more with its word. */
    public static java.util.Set<Integer> pictureColours(View button) {
        return colours(((android.graphics.drawable.BitmapDrawable) button.getBackground().getCurrent()).getBitmap());
    }

    /** The first two texts that run together in a shown row of a laid-out list (in each row's group); null when every row reads apart. */
    public static String rowsRunTogether(android.widget.AbsListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            String together = runTogether(list.getChildAt(i).findViewById(R.id.list_row_group));
            if (together != null) {
                return together;
            }
        }
        return null;
    }

    /** The first two texts of a laid-out line (a row's group) that run together, the one ending where the next begins with no space between; null when each stands apart. */
    public static String runTogether(View line) {
        android.widget.TextView previous = null;
        for (int i = 0; i < ((ViewGroup) line).getChildCount(); i++) {
            View child = ((ViewGroup) line).getChildAt(i);
            if (child instanceof android.widget.TextView && child.isShown() && ((android.widget.TextView) child).length() > 0) {
                String before = previous == null ? " " : previous.getText().toString();
                String after = ((android.widget.TextView) child).getText().toString();
                if (!before.endsWith(" ") && !after.startsWith(" ") && child.getLeft() <= previous.getRight()) {
                    return "\"" + before + "\" and \"" + after + "\"";
                }
                previous = (android.widget.TextView) child;
            }
        }
        return null;
    }

    /** True when the picture a shown row button carries (its background) holds more than its shape's one colour: its word. */
    public static boolean worded(View screen, int buttonId) {
        return pictureColours(tappable(screen.findViewById(buttonId), buttonId)).size() > 1;
    }

    /** The view a person taps: it must be shown and, once laid out, have a size (no tap lands on a 0-px view). */
    public static View tappable(View view, int viewId) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("view " + viewId + " is not shown");
        }
        if (view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            throw new AssertionError("view " + viewId + " has no size (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        return view;
    }

    /**
     * Installs the barcode scanner app (ZXing) for its scan intent and drops the activity starts the screen has already
     * queued (its permission requests), so the next start read is the scan; returns the scan intent.
     */
    public static android.content.Intent installScanner(Activity screen) {
        android.content.Intent scanner = new android.content.Intent("com.google.zxing.client.android.SCAN");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.google.zxing.client.android";
        info.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scanner, info);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the screen's permission requests
        }
        return scanner;
    }

    /** Scans as a person does: the scanner app installed, the shown Scan button tapped, the scan it starts answered with the code. */
    public static void scan(Activity screen, View scanButton, String code) {
        Intent scanner = installScanner(screen);
        tapShown(scanButton);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!scanner.getAction().equals(started.getAction())) {
            throw new AssertionError("started " + started + ", not the scan");
        }
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** The words of the buttons a toolbar shows, left to right ("" for one without a word). */
    public static List<String> shownButtons(View view) {
        List<String> words = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView && view.isShown()) {
            words.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.addAll(shownButtons(((ViewGroup) view).getChildAt(i)));
        }
        return words;
    }

    /** Swipes the scrolling row that holds the shown view until the view lies in the screen (drawn there, it takes its word's width). */
    public static void swipeTo(Activity screen, View view) {
        for (int swipe = 0; swipe < 2; swipe++) {
            tappable(view, view.getId()).requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            draw(screen);
        }
    }

    /**
     * Sorts a shown list as a person does: its toolbar swiped to Sort (drawn there, the button takes its word's width),
     * which must then lie in the screen; Sort tapped and the sort field of this title picked in the choices it shows.
     */
    public static void sortBy(Activity screen, View sort, String field) throws InterruptedException {
        swipeTo(screen, sort);
        int[] at = new int[2];
        sort.getLocationOnScreen(at);
        if (at[0] < 0 || at[0] + sort.getWidth() > screen.getResources().getDisplayMetrics().widthPixels) {
            throw new AssertionError("Sort at " + at[0] + ".." + (at[0] + sort.getWidth()) + ", past the screen's edge");
        }
        tapShown(sort);
        android.widget.PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> titles = new ArrayList<>();
        if (sorts != null && sorts.isShowing()) {
            sorts.getContentView().findViewsWithText(titles, field, View.FIND_VIEWS_WITH_TEXT);
        }
        if (titles.isEmpty()) {
            throw new AssertionError("no sort choice " + field + " shown");
        }
        ((View) titles.get(0).getParent()).performClick();     // the field's row
        settle(15);
    }

    /**
     * Runs a button's popup action on a screen (the popup menu shows, as when a person taps the
     * button) and taps the popup's entry that carries the action of that id.
     */
    public static void choose(GenericFragment screen, com.velreza.handyman.ui.model.ActionModel popup, int actionId) {
        screen.executeAction(popup);
        idle();
        choose(popup.getId(), actionId);
    }

    /** Taps the entry that carries the action of that id in the popup menu shown last (the one the action of id popup opened). */
    public static void choose(int popup, int actionId) {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no popup menu shown for action " + popup);
        }
        View entry = popupEntry(window, com.velreza.handyman.ui.view.ContextMenuPopupWindow.class, R.id.container, actionId);
        if (entry == null) {
            throw new AssertionError("the popup of action " + popup + " has no entry " + actionId);
        }
        entry.performClick();
        idle();
    }

    /**
     * Taps the button that carries the action of that id in the row's "more" popup shown last (the row buttons that found no
     * room), as a person does: shown, with a size, and its picture worded.
     */
    public static void tapMoreButton(int actionId) {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (!(window instanceof com.velreza.handyman.ui.view.ButtonsPopupWindow) || !window.isShowing()) {
            throw new AssertionError("no \"more\" popup shown");
        }
        View entry = popupEntry(window, com.velreza.handyman.ui.view.ButtonsPopupWindow.class, R.id.bar_menu_container, actionId);
        if (entry == null) {
            throw new AssertionError("the \"more\" popup has no button " + actionId);
        }
        View button = tappable(entry, 0);
        if (pictureColours(button).size() < 2) {
            throw new AssertionError("the \"more\" popup's button " + actionId + " carries no word");
        }
        button.performClick();
        idle();
    }

    /** The view of a popup's menu item (the container's clickable children, in the order of its items) that carries the action of that id, or null. */
    private static View popupEntry(android.widget.PopupWindow window, Class<?> type, int containerId, int actionId) {
        List<View> entries = new ArrayList<>();     // one a menu item, between separators (or after the "more" popup's empty list)
        ViewGroup container = window.getContentView().findViewById(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).hasOnClickListeners()) {
                entries.add(container.getChildAt(i));
            }
        }
        List<?> items;
        try {
            java.lang.reflect.Field shown = type.getDeclaredField("items");
            shown.setAccessible(true);
            items = (List<?>) shown.get(window);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < items.size(); i++) {
            com.velreza.handyman.ui.model.ActionModel entry = ((com.velreza.handyman.ui.model.MenuItem) items.get(i)).getItemAction();
            if (entry != null && entry.getId() == actionId) {
                return entries.get(i);
            }
        }
        return null;
    }

    /** The row of a list as the screen draws it (a child of the list, not a fresh adapter view) that shows this text. */
    public static View shownRow(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", visibleTexts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " shown in " + visibleTexts(list));
    }

    /** Taps the shown row of a list that shows this text, as a person does (it must have a size). */
    public static void tapShownRow(android.widget.AbsListView list, String text) {
        View row = tappable(shownRow(list, text), 0);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the check mark of a radio field's option that shows this text (the mark and the option in one row), as a person does; returns the mark. */
    public static android.widget.CheckedTextView tapOption(View view, String text) {
        if (view.getId() == R.id.controllerContentContainer && visibleTexts(view).contains(text)) {
            android.widget.CheckedTextView mark = first(view, android.widget.CheckedTextView.class);
            tapShown(mark);
            return mark;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.CheckedTextView mark = tapOption(((ViewGroup) view).getChildAt(i), text);
            if (mark != null) {
                return mark;
            }
        }
        return null;
    }

    /** Taps the row of that item in a shown list (in an expandable one its group opened first), as a person does. */
    public static void tapRow(GenericFragment list, long itemId) {
        android.widget.ExpandableListView view = first(list.getView(), android.widget.ExpandableListView.class);
        if (view == null) {     // a flat list
            android.widget.ListView flat = first(list.getView(), android.widget.ListView.class);
            for (int i = 0; flat.getAdapter() != null && i < flat.getAdapter().getCount(); i++) {
                if (((com.velreza.handyman.ui.model.DataModel) flat.getAdapter().getItem(i)).getItemId() == itemId) {
                    flat.performItemClick(flat.getAdapter().getView(i, null, flat), i, flat.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
            throw new AssertionError("no row " + itemId + " in " + list.getType());
        }
        android.widget.ExpandableListAdapter adapter = view.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((com.velreza.handyman.ui.model.DataModel) adapter.getChild(g, c)).getItemId() == itemId) {
                    view.expandGroup(g);
                    int position = view.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c));
                    view.performItemClick(adapter.getChildView(g, c, false, null, view), position, adapter.getChildId(g, c));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + itemId + " in " + list.getType());
    }

    /**
     * Signs on a signature form as a person does: its Edit opens the pad, a stroke is drawn there and the pad's OK
     * keeps it; the drawing comes back to the form, which then has to settle (no endless layout).
     */
    public static void sign(Activity host, View form) throws Exception {
        tap(form, R.id.EDIT_BUTTON);
        Activity pad = openStarted(host);
        View panel = first(pad.getWindow().getDecorView(), com.velreza.handyman.ui.view.DrawingPanelView.class);
        long now = android.os.SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 60, 30, 0));
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 120, 20, 0));
        tap(pad.getWindow().getDecorView(), R.id.btnSignatureOK);
        deliverResult(host, pad);
        runUntil(() -> !form.isLayoutRequested(), "the signed form to settle");
    }

    /** The shown screen of that type on the activity, or null. */
    public static com.velreza.handyman.ui.fragment.GenericFragment shown(Activity activity, com.velreza.handyman.ui.fragment.FragmentType type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GenericFragment && fragment.isAdded() && ((GenericFragment) fragment).getType() == type) {
                return (GenericFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The activity showing a screen of that type after a click on the given one: that activity,
     * or the one it started for the screen (as Android opens it).
     */
    public static Activity follow(Activity from, com.velreza.handyman.ui.fragment.FragmentType type) throws Exception {
        Intent[] started = new Intent[1];     // a start with a component, one of that type first: the activity that shows the screen
        idleUntil(() -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                boolean ofType = started[0] != null && type.equals(started[0].getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE"));
                started[0] = intent.getComponent() != null && !ofType ? intent : started[0];
            }
            return shown(from, type) != null
                    || started[0] != null && type.equals(started[0].getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE"));
        }, 90000);
        settle(10);
        if (shown(from, type) != null) {
            return from;
        }
        Intent next = started[0];
        if (next == null) {
            throw new AssertionError(type + " not opened: " + visibleTexts(from));
        }
        Activity opened = Robolectric.buildActivity(com.velreza.handyman.ui.activity.DialogActivity.class, next).setup().visible().get();
        idleUntil(() -> shown(opened, type) != null, 90000);
        settle(10);
        if (shown(opened, type) == null) {
            throw new AssertionError(type + " not shown: " + visibleTexts(opened));
        }
        return opened;
    }

    /** Opens a main-menu submenu (main item 3, 4 or 5) as a person taps it; returns it, shown in a popup or in the tab content. */
    public static com.velreza.handyman.ui.fragment.AMenuFragment submenu(Activity main, int mainItem, com.velreza.handyman.ui.fragment.FragmentType submenuType) {
        com.velreza.handyman.ui.fragment.AMenuFragment menu = (com.velreza.handyman.ui.fragment.AMenuFragment)
                shown(main, com.velreza.handyman.ui.fragment.FragmentType.MAIN_MENU);
        menu.executeAction(menu.getMenuItemById(mainItem), menu.getView());
        idle();
        Activity dialog = openStarted(main);     // a popup submenu, else it shows in the tab content
        return (com.velreza.handyman.ui.fragment.AMenuFragment) shown(shown(main, submenuType) == null ? dialog : main, submenuType);
    }

    /**
     * Opens a main-menu submenu (main item 3, 4 or 5) and picks its item, as a person taps them
     * (the popup's result handed back to the main menu); returns the activity showing the screen
     * of that type the item opens.
     */
    public static Activity submenuItem(Activity main, int mainItem, com.velreza.handyman.ui.fragment.FragmentType submenuType, int item,
                                       com.velreza.handyman.ui.fragment.FragmentType opens) throws Exception {
        return submenuItem(main, submenu(main, mainItem, submenuType), item, opens);
    }

    /** Picks the item of a shown submenu as a person taps it; returns the activity showing the screen of that type the item opens. */
    public static Activity submenuItem(Activity main, com.velreza.handyman.ui.fragment.AMenuFragment submenu, int item,
                                       com.velreza.handyman.ui.fragment.FragmentType opens) throws Exception {
        Activity dialog = submenu.getActivity();
        boolean popup = dialog != main;
        if (submenu.getMenuItemById(item) == null) {
            throw new AssertionError("item " + item + " not in " + submenu.getType());
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts are not the item's
        }
        submenu.executeAction(submenu.getMenuItemById(item), submenu.getView());
        idle();
        if (popup) {
            deliverResult(main, dialog);
        }
        return follow(main, opens);
    }
}
