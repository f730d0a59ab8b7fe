/*
 * Holds process-wide static state for the app's SQLite file: one open helper chosen from the
 * configured driver, native or SQLCipher, and lazily opened readable and writable connections that
 * are reopened when found closed. prepareDatabase checks whether the file exists, copies it from
 * Handyman.zip if not, and reports whether the stored version lags the app's versionCode. upgrade
 * then opens the database, so the helper's upgrade callback runs doUpgrade with the saved progress
 * monitor. applyPassword and changePassword encrypt a plain file or rekey an encrypted one, then
 * null the helper so the next access rebuilds it from the current driver setting.
 */
package com.velreza.handyman.dal.dcl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.event.ExceptionEvent;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DatabaseUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.cip.Cip;
import com.velreza.handyman.utl.enums.DatabaseDriver;
import com.velreza.handyman.utl.progress.ProgressMonitor;

import java.io.File;

/** Database SQLiteOpen Helper. */
public class DatabaseHelper {

    /**
     * Cached connections; a null or closed one is reopened on the next request through
     * databaseOpenHelper.
     */
    private static Database readableDatabase;
    private static Database writableDatabase;
    /**
     * Created lazily by initializeOpenHelper and set to null whenever the driver or password
     * changes, so the next access builds a matching helper.
     */
    private static DatabaseOpenHelper databaseOpenHelper;
    /**
     * Read by doUpgrade; it stays null unless upgrade has been called and is not cleared
     * afterwards.
     */
    private static ProgressMonitor progressMonitor;

    private DatabaseHelper() {
        // static utility class
    }

    public static Database getReadableDatabase() {
        if (readableDatabase == null || !readableDatabase.isOpen()) {
            if (databaseOpenHelper == null) {
                initializeOpenHelper();
            }
            // Opening can trigger the helper's create or upgrade callbacks.
            readableDatabase = databaseOpenHelper.openReadableDatabase();
        }
        return readableDatabase;
    }

    public static Database getWritableDatabase() {
        if (writableDatabase == null || !writableDatabase.isOpen()) {
            if (databaseOpenHelper == null) {
                initializeOpenHelper();
            }
            writableDatabase = databaseOpenHelper.openWritableDatabase();
        }
        return writableDatabase;
    }

    /**
     * Closes without nulling the fields; later getters see isOpen false and reopen through the
     * same helper object.
     */
    public static void close() {
        if (readableDatabase != null && readableDatabase.isOpen()) readableDatabase.close();
        if (writableDatabase != null && writableDatabase.isOpen()) writableDatabase.close();
        if (databaseOpenHelper != null) databaseOpenHelper.close();
    }

    /**
     * Forgets the cached connections and the helper, then builds a new helper from the current
     * driver setting; the next getter call opens fresh connections.
     */
    public static void reconnect() {
        readableDatabase = null;
        writableDatabase = null;
        databaseOpenHelper = null;
        initializeOpenHelper();
    }

    /**
     * The monitor is stored before opening because the open triggers onUpgrade and therefore
     * doUpgrade, which reads progressMonitor. If a readable connection is already open, nothing
     * reopens and no upgrade runs.
     */
    public static void upgrade(ProgressMonitor progressMonitor) {
        DatabaseHelper.progressMonitor = progressMonitor;
        getReadableDatabase();
    }

    public static int getApplicationDatabaseVersion() {
        return getApplicationDatabaseVersion(0);
    }

    /**
     * The package versionCode serves as the target schema version; defaultVersion is returned only
     * when the package lookup fails.
     */
    public static int getApplicationDatabaseVersion(int defaultVersion) {
        int version;
        try {
            PackageInfo packageInfo =
                    HandymanApplication.getContext()
                            .getPackageManager()
                            .getPackageInfo(HandymanApplication.getContext().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = defaultVersion;
        }
        return version;
    }

    /**
     * Reads the version stored in the file through the current helper, creating the helper first
     * if needed.
     */
    public static int getDatabaseVersion() {
        if (databaseOpenHelper == null) {
            initializeOpenHelper();
        }
        return databaseOpenHelper.getDatabaseVersion();
    }

    public static void setDatabaseVersion(int version) {
        if (databaseOpenHelper == null) {
            initializeOpenHelper();
        }
        databaseOpenHelper.setDatabaseVersion(version);
    }

    public static String getDataBasePath() {
        return AppConfigUTL.getInstance().getDatabaseLocation();
    }

    public static File getDatabaseFile() {
        return new File(getDataBasePath());
    }

    /**
     * Always the context's database directory plus Handyman.sqlite, whatever location is
     * configured.
     */
    public static String getDefaultDataBasePath() {
        return HandymanApplication.getContext().getDatabasePath("Handyman.sqlite").getPath();
    }

    /**
     * True when the configured path lies under the device data directory.
     */
    public static boolean isInternalDatabase() {
        return AppConfigUTL.getInstance()
                .getDatabaseLocation()
                .startsWith(Environment.getDataDirectory().getPath());
    }

    /**
     * Any driver other than NATIVE gets the SQLCipher helper, whose provider calls Cip.getPass()
     * each time it is asked for the key.
     */
    private static void initializeOpenHelper() {
        DatabaseDriver driver = AppConfigUTL.getInstance().getDatabaseDriver();
        if (DatabaseDriver.NATIVE.equals(driver)) {
            databaseOpenHelper = new NativeDatabaseHelper();
        } else {
            databaseOpenHelper =
                    new SQLCipherDatabaseHelper(
                            new SQLCipherPasswordProvider() {

                                public String getPassword() {
                                    return Cip.getPass();
                                }
                            });
        }
    }

    /**
     * Returns whether the file exists, its stored version and an upgrade flag. A missing file is
     * copied from Handyman.zip through a temporary native helper, which is then dropped so the
     * next access picks the helper from the configured driver; needUpgrade stays false in that
     * case. For an existing file, needUpgrade is set only when the stored version is above 0 and
     * below the app versionCode: stored 40 with versionCode 42 sets it, stored 0 does not.
     */
    public static DatabaseInfo prepareDatabase() {
        DatabaseInfo databaseInfo = new DatabaseInfo();
        // Check if database exists or we have to first load it from an archive.
        boolean databaseExists = DatabaseUTL.databaseExists();
        databaseInfo.setExists(databaseExists);
        if (!databaseExists) {
            databaseOpenHelper = new NativeDatabaseHelper();
            DatabaseUTL.copyDatabase("Handyman.zip", HandymanApplication.getContext(), 0);
            databaseInfo.setDatabaseVersion(getDatabaseVersion());
            databaseOpenHelper = null;
        } else {
            int databaseVersion = DatabaseHelper.getDatabaseVersion();
            if (databaseVersion > 0
                    && DatabaseHelper.getApplicationDatabaseVersion() > databaseVersion) {
                databaseInfo.setNeedUpgrade(true);
            }
            databaseInfo.setDatabaseVersion(databaseVersion);
        }
        return databaseInfo;
    }

    /**
     * Called from the open helper's upgrade callback with the connection being opened;
     * DatabaseUTL.upgrade applies the changes and reports to the monitor saved by upgrade. Any
     * failure is broadcast as an ExceptionEvent and rethrown, so the open fails.
     */
    static void doUpgrade(Database database, int oldVersion, int newVersion) throws Exception {
        try {
            int oldAppVer =
                    DatabaseUTL.upgrade(
                            database, HandymanApplication.getContext().getAssets(), progressMonitor);
            LoggerUTL.w(
                    DatabaseHelper.class,
                    "Upgrading database from version " + oldVersion + " to " + oldAppVer);
        } catch (Exception e) {
            HandymanApplication.getContext()
                    .sendBroadcast(new ExceptionEvent(45, e));
            throw e;
        }
    }

    /**
     * Writes an encrypted copy of the current plain file, keyed with password, and swaps it in.
     * The cached connections are closed first and the export runs through a SQLCipher helper.
     * Single quotes in the password are doubled so it fits inside the SQL literal. On success the
     * helper built here stays in databaseOpenHelper until the caller clears it.
     */
    private static void convertDatabase(final String password) {
        close();

        File referenceDBFile = getDatabaseFile();
        // Temporary target placed in the database's own directory.
        File encryptedDB = new File(referenceDBFile.getParent() + "/Encrypted_tmp.sqlite");

        databaseOpenHelper =
                new SQLCipherDatabaseHelper(
                        new SQLCipherPasswordProvider() {

                            public String getPassword() {
                                return "";
                            }
                        });

        Database db = databaseOpenHelper.openReadableDatabase();
        db.rawExecSQL(
                "ATTACH DATABASE '" + encryptedDB.getPath() + "' AS encrypted KEY '" + password.replace("'", "''") + "'");
        // sqlcipher_export copies the schema and data of the main database into the attached one.
        db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
        db.rawExecSQL("DETACH DATABASE encrypted");
        db.close();

        // The plain file is deleted and the temporary file renamed to Handyman.sqlite only if the
        // temporary file exists. Otherwise the plain file stays and the caller keeps its driver.
        if (encryptedDB.exists()) {
            FileUTL.deleteFile(referenceDBFile.getPath());
            FileUTL.renameFile(encryptedDB, "Handyman.sqlite");
        } else {
            databaseOpenHelper = null;
            throw new IllegalStateException("Encrypted database was not created");
        }
    }

    private static void replacePassword(final String password) {
        close();

        Database db = getReadableDatabase();
        db.rawExecSQL("PRAGMA rekey = '" + password.replace("'", "''") + "';");
        db.close();
    }

    /**
     * Acts only on a NATIVE driver: it encrypts with the password from Cip.getPass(), records
     * SQL_CIPHER, and clears the helper so the next access builds the SQLCipher one. If
     * convertDatabase throws, the driver setting stays NATIVE.
     */
    public static void applyPassword() {
        DatabaseDriver driver = AppConfigUTL.getInstance().getDatabaseDriver();
        if (DatabaseDriver.NATIVE.equals(driver)) {
            convertDatabase(Cip.getPass());
            AppConfigUTL.getInstance().setDatabaseDriver(DatabaseDriver.SQL_CIPHER);
            databaseOpenHelper = null;
        }
    }

    /**
     * A NATIVE database is converted with the new password, as in applyPassword. An encrypted one
     * is rekeyed only when password differs from Cip.getPass(); an equal password changes nothing.
     */
    public static void changePassword(String password) {
        DatabaseDriver driver = AppConfigUTL.getInstance().getDatabaseDriver();
        if (DatabaseDriver.NATIVE.equals(driver)) {
            convertDatabase(password);
            AppConfigUTL.getInstance().setDatabaseDriver(DatabaseDriver.SQL_CIPHER);
            databaseOpenHelper = null;
        } else {
            String oldPassword = Cip.getPass();
            if (!oldPassword.equals(password)) {
                replacePassword(password);
                databaseOpenHelper = null;
            }
        }
    }
}
