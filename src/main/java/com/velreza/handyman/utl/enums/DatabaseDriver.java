/*
 * Two database driver choices; neither constant carries a code or other data.
 */
package com.velreza.handyman.utl.enums;

public enum DatabaseDriver {
    NATIVE,
    SQL_CIPHER;
}
