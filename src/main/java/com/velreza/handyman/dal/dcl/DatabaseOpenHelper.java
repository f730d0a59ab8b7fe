/*
 * Opens connections for one database driver and reads or writes the file's stored version.
 */
package com.velreza.handyman.dal.dcl;

public interface DatabaseOpenHelper {

    Database openReadableDatabase();

    Database openWritableDatabase();

    void close();

    int getDatabaseVersion();

    void setDatabaseVersion(int version);
}
