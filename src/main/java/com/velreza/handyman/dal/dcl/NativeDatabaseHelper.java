/*
 * Android SQLiteOpenHelper for the unencrypted driver, opened at the configured database path with
 * the app versionCode as its target version. The framework therefore calls onUpgrade when the
 * file's stored version is nonzero but lower. Connections come back wrapped in NativeDatabase, and
 * version reads and writes use a separate short-lived connection.
 */
package com.velreza.handyman.dal.dcl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.utl.AppConfigUTL;

public class NativeDatabaseHelper extends SQLiteOpenHelper implements DatabaseOpenHelper {

    public NativeDatabaseHelper() {
        super(
                HandymanApplication.getContext(),
                AppConfigUTL.getInstance().getDatabaseLocation(),
                null,
                DatabaseHelper.getApplicationDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only logs; no schema is created here.
        LoggerUTL.w(getClass(), "Create new  database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Wraps the raw connection so the shared upgrade code works through the Database
            // interface.
            DatabaseHelper.doUpgrade(new NativeDatabase(db), oldVersion, newVersion);
        } catch (Exception e) {
            // Runtime exceptions abort the open. Checked ones are wrapped and abort it too.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public Database openReadableDatabase() {
        return new NativeDatabase(getReadableDatabase());
    }

    @Override
    public Database openWritableDatabase() {
        return new NativeDatabase(getWritableDatabase());
    }

    @Override
    public int getDatabaseVersion() {
        // Opens its own connection with mode 0 and no cursor factory, bypassing the helper, and
        // closes it after reading user_version. A missing file would be created by this call.
        SQLiteDatabase db =
                HandymanApplication.getContext()
                        .openOrCreateDatabase(AppConfigUTL.getInstance().getDatabaseLocation(), 0, null);
        int databaseVersion = db.getVersion();
        db.close();
        return databaseVersion;
    }

    @Override
    public void setDatabaseVersion(int version) {
        SQLiteDatabase db =
                HandymanApplication.getContext()
                        .openOrCreateDatabase(AppConfigUTL.getInstance().getDatabaseLocation(), 0, null);
        db.setVersion(version);
        db.close();
    }
}
