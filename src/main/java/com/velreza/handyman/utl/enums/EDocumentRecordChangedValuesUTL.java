package com.velreza.handyman.utl.enums;

/**
 * Describes what type of change in dcd_record_changed is made
 */
public enum EDocumentRecordChangedValuesUTL {
    /**
     * Nothing changed for the current dcd_record_changed record
     */
    RECORD_CHANGED_NOCHANGE(0),

    /**
     * Change of the metadata of the current dcd_record_changed record has been made
     */
    RECORD_CHANGED_PROPERTIES(1),

    /**
     * Change of the file content of the current dcd_record_changed record has been made
     */
    RECORD_CHANGED_FILECONTENT(2);

    /**
     * Only getCode exists; there is no reverse lookup from a stored code.
     */
    int code;

    EDocumentRecordChangedValuesUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
