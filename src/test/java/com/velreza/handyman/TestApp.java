package com.velreza.handyman;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Looper;

import com.velreza.handyman.bll.MaterialSearchBLLFactory;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.activity.FragmentPool;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.utl.AppConfigUTL;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support: the app keeps its caches and its database connection in statics, which outlive
 * one Robolectric test. reset() makes each test start as a freshly installed app (classes not yet
 * initialised are left alone: touching them would run their static initialisers too early).
 */
public final class TestApp {

    private static final sun.misc.Unsafe UNSAFE = unsafe();

    private TestApp() {
    }

    private static sun.misc.Unsafe unsafe() {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgets cached singletons, pooled fragments and BLLs, the preferences instance (not the preferences: they are the
     * device's, kept between starts), the database connection and the start flag.
     */
    public static void reset() throws Exception {
        finishBackgroundWork();
        MainTabActivity.setApplicationStarted(false);
        FragmentPool.getInstance().clear();
        for (Class<?> factory : new Class<?>[] {FormBLLFactory.class, MaterialSearchBLLFactory.class}) {     // their pooled BLLs hold the caches of the process that made them
            Field pool = factory.getDeclaredField("_BLLS_POOL");
            pool.setAccessible(true);
            ((Map<?, ?>) pool.get(null)).clear();
        }
        clearSingleton(AppConfigUTL.class);
        Field provider = com.velreza.handyman.utl.TravelLogServiceUTL.class.getDeclaredField("guardSystem");     // the travel-log provider a process reads once
        provider.setAccessible(true);
        provider.set(null, null);
        ClassLoader loader = TestApp.class.getClassLoader();
        URL caches = loader.getResource("com/velreza/handyman/bll/caches");
        for (String name : new File(caches.toURI()).list()) {
            if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> type = Class.forName("com.velreza.handyman.bll.caches." + name.replace(".class", ""), false, loader);
                if (!UNSAFE.shouldBeInitialized(type)) {
                    clearSingleton(type);
                }
            }
        }
        DatabaseHelper.reconnect();
    }

    /**
     * Lets background tasks that an earlier test started (AsyncTask.THREAD_POOL_EXECUTOR, which the
     * app's Task uses) end and deliver their results while that test's state still stands, instead
     * of inside the next test.
     */
    private static void finishBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearSingleton(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Creates the database from the app's asset, as StartupActivity does on a new device. */
    public static Database freshDatabase() throws Exception {
        reset();
        DatabaseHelper.prepareDatabase();
        return DatabaseHelper.getWritableDatabase();
    }

    /**
     * Marks the device as registered with a server (what the first sync does), so the main menu is
     * no longer locked. Licence bits stay 0 unless a test sets them.
     */
    public static void register(long employeeId) {
        ContentValues values = new ContentValues();
        values.put("IdKl", 1001);
        values.put("IdAns", employeeId);
        values.put("Versjon", "8_1_2310");
        DatabaseHelper.getWritableDatabase().update("Settings", values, null, null);
        SettingsCacheBLL.getInstance().invalidate();
    }
}
