/*
 * Implements the DatabaseOpenHelper contract for a SQLCipher database: it opens readable and
 * writable Database handles, gets and sets the schema version, and closes, and it is built from a
 * SQLCipherPasswordProvider.
 */
package com.velreza.handyman.dal.dcl;

public class SQLCipherDatabaseHelper implements DatabaseOpenHelper {

    public SQLCipherDatabaseHelper(SQLCipherPasswordProvider passwordProvider) {

    }


    @Override
    public Database openReadableDatabase() {
        return null;
    }

    @Override
    public Database openWritableDatabase() {
        return null;
    }

    @Override
    public int getDatabaseVersion() {
        return 0;
    }

    @Override
    public void setDatabaseVersion(int version) {

    }

    @Override
    public void close() {

    }
}
