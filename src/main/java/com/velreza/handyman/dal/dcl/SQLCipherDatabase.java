package com.velreza.handyman.dal.dcl;

/**
 * The SQLCipher driver. Its library is not part of this build (SQLCipherDatabaseHelper opens
 * nothing), so database encryption is reported as not implemented.
 */
public class SQLCipherDatabase {

    private SQLCipherDatabase() {
        // static utility class
    }

    public static boolean isImplemented() {
        return false;
    }
}
