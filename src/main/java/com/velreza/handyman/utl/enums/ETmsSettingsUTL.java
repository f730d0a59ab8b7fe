/*
 * Holds TMS setting flags, each a distinct single bit from 1 up to 1<<17, so one int mask can hold
 * any combination. Whether a flag is set can be tested with mask & getCode().
 */
package com.velreza.handyman.utl.enums;

public enum ETmsSettingsUTL {
    ON(1),
    ALLOW_MANUAL_ADJUSTMENTS(2),
    USE_SECONDS(4),
    START_DAY_PASSWORD(8),
    START_DAY_GPS(16),
    START_DAY_GPS_USE_LAST_POSITION(32),
    START_DAY_ODOMETER(64),
    END_DAY_PASSWORD(128),
    END_DAY_GPS(256),
    END_DAY_GPS_USE_LAST_POSITION(512),
    END_DAY_ODOMETER(1024),
    START_WORK_GPS(2048),
    START_WORK_GPS_USE_LAST_POSITION(4096),
    START_TRAVEL_GPS(8192),
    START_TRAVEL_GPS_USE_LAST_POSITION(16384),
    START_BREAK_GPS(32768),
    START_BREAK_GPS_USE_LAST_POSITION(65536),
    /**
     * 1<<17 is 131072, the next bit after 65536.
     */
    ORDER_WORK_TIMER_REQUIRED(1<<17);

    private int code;

    private ETmsSettingsUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
