/*
 * Adapts an Android SQLiteStatement to DatabaseStatement by plain delegation.
 */
package com.velreza.handyman.dal.dcl;

import android.database.sqlite.SQLiteStatement;

public class NativeDatabaseStatement implements DatabaseStatement {

    private SQLiteStatement statement;

    public NativeDatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public String simpleQueryForString() {
        // Returns the first column of the first row; SQLite reports an empty result as
        // SQLiteDoneException.
        return statement.simpleQueryForString();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public void close() {
        statement.close();
    }
}
