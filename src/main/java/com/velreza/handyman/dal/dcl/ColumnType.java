package com.velreza.handyman.dal.dcl;

public enum ColumnType {

    Unknown, Integer, Float, String, Blob;

    /**
     * Codes follow Cursor.getType: 0 is a null field, mapped here to Unknown. Any code outside 0–4
     * returns null.
     */
    public static ColumnType valueOf(int value) {
        ColumnType type = null;
        switch (value) {
            case 0:
                type = ColumnType.Unknown;
                break;
            case 1:
                type = ColumnType.Integer;
                break;
            case 2:
                type = ColumnType.Float;
                break;
            case 3:
                type = ColumnType.String;
                break;
            case 4:
                type = ColumnType.Blob;
                break;
        }
        return type;

    }

}
