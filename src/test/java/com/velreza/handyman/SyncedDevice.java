package com.velreza.handyman;

import android.app.Activity;

import com.velreza.handyman.standin.SmtpServer;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.syncserver.SyncServer;

/**
 * A test's sync-server stand-in (its seed company) and a new device whose Connections settings name
 * it; the stand-in is stopped after the test. register() then takes the user's path: the app started
 * from its launcher, a full sync from the Sync tab as the first user of the server's list, and a
 * second start, which opens the main menu on the data the sync brought. Change the office's data
 * (server.execute) before register() where a job needs it.
 */
public final class SyncedDevice extends ExternalResource {

    public SyncServer server;

    private SmtpServer mailServer;

    @Override
    protected void before() throws Throwable {
        server = new SyncServer(0, null).start();
        // AppConfigUTL keeps its preferences object in a static that outlives one Robolectric application.
        TestApp.reset();
        AppConfigUTL.reset();
        AppStart.useSyncServer("127.0.0.1", server.getPort());
        AppStart.serveSyncService();
    }

    @Override
    protected void after() {
        try {
            AppStart.finishBackgroundSyncs();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.stop();
        if (mailServer != null) {
            mailServer.stop();
        }
    }

    /** An SMTP stand-in (stopped after the test) that the administrator's file (S2) makes the in-app sender's server. */
    public SmtpServer mailServer() throws Exception {
        return mailServer(false);
    }

    /** The same, with the sender's "enable SSL" as given. */
    public SmtpServer mailServer(boolean ssl) throws Exception {
        mailServer = new SmtpServer().start(0);
        configure("<EmailSettings><ExternalEmailClient>false</ExternalEmailClient><SMTPAddress>127.0.0.1</SMTPAddress><Port>" + mailServer.getPort()
                + "</Port><EnableSSL>" + ssl + "</EnableSSL><EmailAddress>mailer@handyman.test</EmailAddress><UseDefaultCredentials>false</UseDefaultCredentials>"
                + "<UserID>mailer@handyman.test</UserID><Password>mail-pass</Password></EmailSettings>");
        return mailServer;
    }

    /**
     * Places an administrator's configuration file (S2), read at the next start, that names the
     * stand-in and holds the given settings elements (e.g. the security or e-mail settings).
     */
    public void configure(String settings) throws Exception {
        File source = File.createTempFile("conf", ".xml");
        Files.write(source.toPath(), ("<DeviceConfiguration><SyncServer><Address>127.0.0.1</Address><Port>" + server.getPort()
                + "</Port></SyncServer>" + settings + "</DeviceConfiguration>").getBytes(StandardCharsets.UTF_8));
        AppStart.provideConfigurationFile(source);
    }

    /** Registers the device by a full sync as Kari Nilsen (kari123) and returns the main screen of a new start. */
    public Activity register() throws Exception {
        return register("kari123");
    }

    /** The same with the first user's password given (a wrong one leaves the device locked). */
    public Activity register(String password) throws Exception {
        AppStart.syncFromTab(AppStart.launch(), password);
        return AppStart.launch();
    }
}
