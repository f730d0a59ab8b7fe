package com.velreza.handyman.utl.enums;

/**
 * EnumUtil for modes of DateTimePicker
 */
public enum DateTimeMode {
    /**
     * Has no code field, so only the constant names identify a mode.
     */
    DATE,
    TIME,
    DATETIME;
}
