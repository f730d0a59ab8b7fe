package com.velreza.handyman;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import stubs.syncserver.SyncServer;

/**
 * The README's start command:
 * {@code mvn -B test -Dtest=StartScreen [-Dhandyman.config=FILE] [-Dhandyman.sync=HOST:PORT]
 * [-Dhandyman.syncserver=PORT] [-Dhandyman.password=PASSWORD]}.
 * Starts the app from its launcher, prints the texts of the screen it shows and writes
 * target/start.png. FILE is a HandymanConfiguration.xml (server address and port, ...), which the
 * app reads at start as it does on a device; HOST:PORT sets the sync server in the connection
 * settings as the Connections screen saves them; PORT starts the sync-server stand-in in this
 * process (0 = a free port) and points the connection settings at it. With a password the start
 * then runs a full sync from the Sync tab (the first user of the server's list, with that
 * password) and starts the app a second time: its screen goes to target/start-after-sync.png.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        List<String> errors = AppStart.logErrors();
        String config = System.getProperty("handyman.config");
        if (config != null && !config.isEmpty()) {
            AppStart.provideConfigurationFile(new File(config));
        }
        Activity shown = AppStart.launch();
        show(shown, new File("target/start.png"));

        String password = System.getProperty("handyman.password");
        String sync = System.getProperty("handyman.sync");
        String serverPort = System.getProperty("handyman.syncserver");
        SyncServer server = null;
        if (serverPort != null && !serverPort.isEmpty()) {
            server = new SyncServer(Integer.parseInt(serverPort), null).start();
            sync = "127.0.0.1:" + server.getPort();
            System.out.println("Sync server stand-in on " + sync);
        }
        if (sync != null && !sync.isEmpty()) {
            int colon = sync.lastIndexOf(':');
            AppStart.useSyncServer(sync.substring(0, colon), Integer.parseInt(sync.substring(colon + 1)));
        }
        try {
            if (password != null) {
                AppStart.syncFromTab(shown, password);
                System.out.println("Sync tab after the sync:");
                for (String text : AppStart.visibleTexts(shown)) {
                    System.out.println("  " + text);
                }
                show(AppStart.launch(), new File("target/start-after-sync.png"));
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
        System.out.println(errors.isEmpty() ? "Log: no errors" : "Log errors: " + errors);
    }

    private static void show(Activity shown, File png) throws Exception {
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : AppStart.visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        AppStart.screenshot(shown, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
