package com.velreza.handyman.utl.enums;

/**
 * What kind of timer will be started automatically
 */
public enum EAutoTimerTaskActivationUTL {
    /**
     * Do not activate timer automatically
     */
    NONE(0),

    /**
     * Activate travel timer to task
     */
    TRAVEL(1),

    /**
     * Activate work timer to task
     */
    WORK(2),

    /**
     * Activate first travel timer and after send travel time start work timer
     */
    TRAVEL_WORK(3);

    private int code;

    private EAutoTimerTaskActivationUTL( int code ) {
        this.code = code;
    }

    /**
     * Only code-to-constant exists here, since no getCode is defined; codes outside 0-3 return
     * null.
     */
    public static EAutoTimerTaskActivationUTL valueOf(int code) {
        EAutoTimerTaskActivationUTL tpe;
        switch (code) {
            case 0: tpe = NONE; break;
            case 1: tpe = TRAVEL; break;
            case 2: tpe = WORK; break;
            case 3: tpe = TRAVEL_WORK; break;
            default: tpe = null; break;
        }
        return tpe;
    }
}
