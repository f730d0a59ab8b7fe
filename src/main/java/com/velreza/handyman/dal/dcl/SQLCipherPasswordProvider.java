/*
 * Declares an empty interface that SQLCipherDatabaseHelper takes in its constructor.
 */
package com.velreza.handyman.dal.dcl;

public interface SQLCipherPasswordProvider {
}
