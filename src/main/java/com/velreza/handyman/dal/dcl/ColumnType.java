/*
 * Maps Android Cursor field-type codes onto a small enum of SQLite storage classes.
 */
package com.velreza.handyman.dal.dcl;

import android.database.Cursor;

public enum ColumnType {

    Unknown, Integer, Float, String, Blob;

    /**
     * FIELD_TYPE_NULL maps to Unknown; any code outside the five Cursor constants leaves type
     * null, so callers get null rather than an exception.
     */
    public static ColumnType valueOf(int value) {
        ColumnType type = null;
        switch (value) {
            case Cursor.FIELD_TYPE_NULL:
                type = ColumnType.Unknown;
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                type = ColumnType.Integer;
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                type = ColumnType.Float;
                break;
            case Cursor.FIELD_TYPE_STRING:
                type = ColumnType.String;
                break;
            case Cursor.FIELD_TYPE_BLOB:
                type = ColumnType.Blob;
                break;
        }
        return type;

    }

}
