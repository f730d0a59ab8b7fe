/*
 * Result holder filled by DatabaseHelper.prepareDatabase: whether the file already existed, the
 * version stored in it, and whether that version lags the app version.
 */
package com.velreza.handyman.dal.dcl;

public class DatabaseInfo {

    private boolean exists;
    private int databaseVersion;
    /**
     * Stays false for a freshly copied file.
     */
    private boolean needUpgrade;

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(int databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }
}
