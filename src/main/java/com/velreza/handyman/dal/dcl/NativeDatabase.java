/*
 * Adapts an Android SQLiteDatabase to the app's Database interface. Each method forwards to the
 * handle passed to the constructor and returns its result unchanged. Only compileStatement wraps
 * its result, in a NativeDatabaseStatement.
 */
package com.velreza.handyman.dal.dcl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database over Android's own SQLiteDatabase; every call goes straight to the wrapped handle.
 */
public class NativeDatabase implements Database {

    private SQLiteDatabase database;

    /**
     * The handle is kept as given and not opened here. Its owner passes it already open, and close
     * below closes that same shared handle.
     */
    public NativeDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Calls must pair as SQLiteDatabase requires: begin, then setTransactionSuccessful to commit,
     * then endTransaction, which rolls back if success was not marked.
     */
    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * The native driver has no separate raw execution, so this runs the statement as execSQL does.
     */
    @Override
    public void rawExecSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String selectQuery) {
        // The selection arguments are null, so the query must carry its values inline, with no ?
        // placeholders to bind.
        return database.rawQuery(selectQuery, null);
    }

    @Override
    public DatabaseStatement compileStatement(String sql) {
        return new NativeDatabaseStatement(database.compileStatement(sql));
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public long insert(String tableName, String nullColumnHack, ContentValues contentValues) {
        // Returns the new row id, or -1 on an error, as SQLiteDatabase.insert does.
        return database.insert(tableName, nullColumnHack, contentValues);
    }

    @Override
    public int update(String tableName, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row of the table.
        return database.update(tableName, contentValues, selection, selectionArgs);
    }

    @Override
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted; a null where clause deletes every row.
        return database.delete(tableName, whereClause, whereArgs);
    }
}
