/*
 * Calendar notification choices stored as integer codes 0 to 2, read with getCode and turned back
 * into constants by valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum CalendarNotificationUTL {

    /**
     * Ingen varsler fra avtaler og alarm
     */
    NONE(0),

    APPOINTMENT_AND_ALARM(1),

    APPOINTMENT(2);

    private int code;

    CalendarNotificationUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Overloads the built-in valueOf(String); codes outside 0 to 2 yield null rather than
     * throwing.
     */
    public static CalendarNotificationUTL valueOf(int code) {
        CalendarNotificationUTL type;
        switch (code) {
            case 0: type = NONE; break;
            case 1: type = APPOINTMENT_AND_ALARM; break;
            case 2: type = APPOINTMENT; break;
            default: type = null; break;
        }
        return type;
    }
}
