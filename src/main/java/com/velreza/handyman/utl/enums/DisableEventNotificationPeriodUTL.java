/*
 * Periods for which event notifications stay disabled, each tied to an integer code from 0 to 9
 * that getCode stores and valueOf(int) turns back into the constant.
 */
package com.velreza.handyman.utl.enums;

/**
 * EnumUtil for disabling notifications for APM Events
 */
public enum DisableEventNotificationPeriodUTL {
    NOT_DISABLED(0),
    UNLIMITED(1),
    DAY_1(2),
    DAY_2(3),
    DAY_3(4),
    DAY_4(5),
    WEEK_1(6),
    WEEK_2(7),
    WEEK_3(8),
    WEEK_4(9);

    private int code;

    DisableEventNotificationPeriodUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each code matches its constructor argument, so 6 gives WEEK_1; any code outside 0 to 9,
     * negatives included, yields null, so callers must check the result.
     */
    public static DisableEventNotificationPeriodUTL valueOf(int code) {
        DisableEventNotificationPeriodUTL type;
        switch (code) {
            case 0: type = NOT_DISABLED; break;
            case 1: type = UNLIMITED; break;
            case 2: type = DAY_1; break;
            case 3: type = DAY_2; break;
            case 4: type = DAY_3; break;
            case 5: type = DAY_4; break;
            case 6: type = WEEK_1; break;
            case 7: type = WEEK_2; break;
            case 8: type = WEEK_3; break;
            case 9: type = WEEK_4; break;
            default: type = null; break;
        }
        return type;
    }
}
