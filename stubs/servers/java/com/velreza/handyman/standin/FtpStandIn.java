package com.velreza.handyman.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the FTP servers: the support FTP (sync/SyncUtilities.uploadToFTP into notify and
 * notify/databases, bll/SettingsSystemToolsBLL.uploadFile into EJ&lt;job number&gt;,
 * bll/DownloadDatabaseBLL from DownloadToPDA/) and the wholesalers' FTP servers of the GrossistFTP
 * table (orders into Katalog or Import/BESTILL then READY, delivery notes from KatalogPakkseddel).
 * A served Apache FtpServer on 127.0.0.1 with the users, folders and seed files of ftp-data.txt,
 * each user closed in its own home folder below the root folder; files stay on disk, so a test
 * reads uploads from (and puts downloads into) {@link #getRoot()}.
 * Run: {@code FtpStandIn [port=21] [root folder=/tmp/ftp-standin] [data file]}; in tests
 * {@code new FtpStandIn(rootDir).start(21)} (the wholesalers' FTP has no port setting: it is 21).
 */
public class FtpStandIn {

    private final File root;
    private final StandInData data;
    private FtpServer server;
    private int port;

    public FtpStandIn(File root) throws Exception {
        this(root, "ftp-data.txt");
    }

    public FtpStandIn(File root, String dataFile) throws Exception {
        this.root = root.getAbsoluteFile();
        this.data = StandInData.load(dataFile);
    }

    public static void main(String[] args) throws Exception {
        FtpStandIn ftp = new FtpStandIn(new File(HttpStandIn.arg(args, 1, "/tmp/ftp-standin")), HttpStandIn.arg(args, 2, "ftp-data.txt"));
        ftp.start(HttpStandIn.portArg(args, 0, 21));
        System.out.println("FtpStandIn listening on ftp://127.0.0.1:" + ftp.getPort() + "/ (root " + ftp.getRoot() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(ftp::stop));
        Thread.currentThread().join();
    }

    public File getRoot() {
        return root;
    }

    /** The file below the root, e.g. file("support/notify/databases"). */
    public File file(String path) {
        return new File(root, path);
    }

    public int getPort() {
        return port;
    }

    public synchronized FtpStandIn start(int port) throws Exception {
        for (String[] r : data.rows("dir")) {
            Files.createDirectories(file(r[0]).toPath());
        }
        for (String[] r : data.rows("file")) {
            File f = file(r[0]);
            if (!f.exists()) {
                Files.createDirectories(f.getParentFile().toPath());
                Files.write(f.toPath(), r[1].replace("\\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager users = userManagerFactory.createUserManager();
        for (String[] r : data.rows("user")) {
            File home = file(r[2]);
            Files.createDirectories(home.toPath());
            BaseUser user = new BaseUser();
            user.setName(r[0]);
            user.setPassword(r[1]);
            user.setHomeDirectory(home.getPath());
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            authorities.add(new ConcurrentLoginPermission(20, 20));
            user.setAuthorities(authorities);
            users.save(user);
        }
        DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
        dataConnection.setPassiveAddress("127.0.0.1");
        for (String[] r : data.rows("passive")) {
            dataConnection.setPassivePorts(r[0]);
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        listener.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        this.port = factory.getListener("default").getPort();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Names of the files in a folder below the root (empty when it is missing). */
    public List<String> list(String folder) throws IOException {
        List<String> names = new ArrayList<>();
        String[] found = file(folder).list();
        if (found != null) {
            for (String name : found) {
                names.add(name);
            }
        }
        Collections.sort(names);
        return names;
    }
}
