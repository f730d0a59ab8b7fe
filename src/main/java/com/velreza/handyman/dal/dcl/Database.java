/*
 * Driver-neutral view of an open SQLite database. It covers transactions, raw and plain SQL
 * execution, queries returning a Cursor, compiled statements, and ContentValues-based insert,
 * update and delete, so DatabaseHelper can hand out either driver behind one type.
 */
package com.velreza.handyman.dal.dcl;

import android.content.ContentValues;
import android.database.Cursor;

public interface Database {

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void rawExecSQL(String sql);

    void execSQL(String sql);

    Cursor rawQuery(String selectQuery);

    DatabaseStatement compileStatement(String sql);

    void close();

    boolean isOpen();

    int getVersion();

    long insert(String tableName, String nullColumnHack, ContentValues contentValues);

    int update(String tableName, ContentValues contentValues, String selection, String[] selectionArgs);

    int delete(String tableName, String whereClause, String[] whereArgs);

}
