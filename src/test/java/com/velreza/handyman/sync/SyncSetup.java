package com.velreza.handyman.sync;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.rules.ExternalResource;

import stubs.syncserver.SyncServer;

/** Shared setup of the sync tests. */
final class SyncSetup {

    private SyncSetup() {
    }

    /** Whether the activity shows a fragment of that type. */
    static boolean shows(Activity activity, FragmentType type) {
        try {
            return AppStart.find(activity, Class.forName(type.getClassName()).asSubclass(GenericFragment.class)) != null;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new device (AppConfigUTL keeps its preferences object in a static that outlives one
     * Robolectric application) whose Connections settings name the stand-in server.
     */
    private static void newDevice(SyncServer server) throws Exception {
        TestApp.reset();
        AppConfigUTL.reset();
        AppStart.useSyncServer("127.0.0.1", server.getPort());
        AppStart.serveSyncService();
    }

    /** Each test's sync-server stand-in, on a new device that names it (newDevice); stopped after the test. */
    static final class NewDevice extends ExternalResource {

        SyncServer server;

        @Override
        protected void before() throws Throwable {
            server = new SyncServer(0, null).start();
            newDevice(server);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
