/*
 * Lists the kinds of time registration entries, with no attached values.
 */
package com.velreza.handyman.utl.enums;

public enum TimeRegistrationTypeUTL {
    TRAVEL,
    WORK,
    BREAK,
    START_DAY,
    END_DAY,
    HOLIDAY,
    SICKNESS;
}
