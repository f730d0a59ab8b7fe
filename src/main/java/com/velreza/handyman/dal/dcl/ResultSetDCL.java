/*
 * Reads the current row of an Android Cursor by column name and converts the values to Java types.
 * Each plain getter looks the name up with getColumnIndex and hands that index straight to the
 * cursor. Each overload with a default instead returns the default when the name is not a column.
 * Dates are read as strings and parsed by DateUTL. The cursor is neither moved nor closed here;
 * its owner positions and releases it.
 */
package com.velreza.handyman.dal.dcl;

import android.database.Cursor;
import android.os.Build;

import com.velreza.handyman.utl.DateUTL;

import java.util.Date;

public class ResultSetDCL {

    private Cursor cursor;

    public ResultSetDCL(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Zero-based cursor position; -1 before the first row.
     */
    public int getRowNumber() {
        return cursor.getPosition();
    }

    public byte[] getBlob(String fieldName) {
        return cursor.getBlob(cursor.getColumnIndex(fieldName));
    }

    public String getString(String fieldName) {
        return cursor.getString(cursor.getColumnIndex(fieldName));
    }

    public int getInt(String fieldName) {
        return cursor.getInt(cursor.getColumnIndex(fieldName));
    }

    public long getLong(String fieldName) {
        return cursor.getLong(cursor.getColumnIndex(fieldName));
    }

    public float getFloat(String fieldName) {
        return cursor.getFloat(cursor.getColumnIndex(fieldName));
    }

    public double getDouble(String fieldName) {
        return cursor.getDouble(cursor.getColumnIndex(fieldName));
    }

    /**
     * Boxes getInt, so this never returns null; a SQL NULL yields whatever int the cursor gives
     * for it.
     */
    public Integer getInteger(String fieldName) {
        return cursor.getInt(cursor.getColumnIndex(fieldName));
    }

    public byte[] getBytes(String fieldName) {
        return cursor.getBlob(cursor.getColumnIndex(fieldName));
    }

    /**
     * Any nonzero integer reads as true and 0 as false.
     */
    public boolean getBoolean(String fieldName) {
        return cursor.getInt(cursor.getColumnIndex(fieldName)) != 0;
    }

    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    /**
     * The default applies only to an absent column; a present column holding NULL returns what the
     * cursor gives.
     */
    public byte[] getBlob(String fieldName, byte[] defaultValue) {
        byte[] value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getBlob(columnIndex);
        }
        return value;
    }

    public String getString(String fieldName, String defaultValue) {
        String value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getString(columnIndex);
        }
        return value;
    }

    public int getInt(String fieldName, int defaultValue) {
        int value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getInt(columnIndex);
        }
        return value;
    }

    public long getLong(String fieldName, long defaultValue) {
        long value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getLong(columnIndex);
        }
        return value;
    }

    public double getDouble(String fieldName, double defaultValue) {
        double value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getDouble(columnIndex);
        }
        return value;
    }

    /**
     * Returns defaultValue, which may be null, only when the column is absent.
     */
    public Integer getInteger(String fieldName, Integer defaultValue) {
        Integer value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getInt(columnIndex);
        }
        return value;
    }

    public boolean getBoolean(String fieldName, boolean defaultValue) {
        boolean value = defaultValue;
        int columnIndex = getColumnIndex(fieldName);
        if (columnIndex >= 0) {
            value = cursor.getInt(columnIndex) != 0;
        }
        return value;
    }

    public int getColumnIndex(String fieldName) {
        return cursor.getColumnIndex(fieldName);
    }

    /**
     * Uses the plain getString, so the column must exist.
     */
    public Date getDate(String fieldName) {
        String dateTimeValue = getString(fieldName);
        return DateUTL.getDateTime(dateTimeValue);
    }

    /**
     * Falls back to defaultValue whenever DateUTL.getDateTime returns null; an absent column
     * passes null to it.
     */
    public Date getDate(String fieldName, Date defaultValue) {
        String dateTimeValue = getString(fieldName, null);
        Date dateTime = DateUTL.getDateTime(dateTimeValue);
        if (dateTime == null) {
            dateTime = defaultValue;
        }
        return dateTime;
    }

    /**
     * Cursor.getType exists from Honeycomb on, so older levels report Unknown because 0 is
     * FIELD_TYPE_NULL. An unrecognised type code gives null from ColumnType.valueOf.
     */
    public ColumnType getColumnType(String fieldName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return ColumnType.valueOf(cursor.getType(cursor.getColumnIndex(fieldName)));
        } else {
            return ColumnType.valueOf(0);
        }
    }
}
