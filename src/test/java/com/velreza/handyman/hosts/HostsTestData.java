package com.velreza.handyman.hosts;

import android.content.Context;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.standin.FtpStandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared setup of the outside-host tests: the other areas' data helpers, host settings, the FTP stand-in. */
final class HostsTestData {

    private HostsTestData() {
    }

    /**
     * Calls a static helper of another test area (e.g. "materials.MaterialsTestData", "wholesaler"),
     * which is package-private there, so its rows are set up as that area's tests do.
     */
    static Object call(String helper, String method, Object... args) throws Exception {
        Class<?> type = Class.forName("com.velreza.handyman." + helper);
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(helper + "." + method);
    }

    /** Calls a member method the screen's own button or result handler calls (they are not public). */
    static Object invoke(Object target, String method, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method m : type.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Points the app at a stand-in: a host setting in the "config" preferences (AppConfigUTL.getHost). */
    static void host(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /** The FTP stand-in on port 21 (the app's FTP port is fixed), in a fresh root folder. */
    static FtpStandIn ftp() throws Exception {
        return new FtpStandIn(Files.createTempDirectory("ftp-standin").toFile()).start(21);
    }

    /** The texts shown on the activity, joined. */
    static String texts(android.app.Activity activity) {
        return String.join(" | ", AppStart.visibleTexts(activity));
    }

    /** Runs the main looper until the condition holds (background tasks talk to the stand-ins). */
    static void until(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
            AppStart.idle();
        }
    }
}
