/*
 * Holds store setting flags whose codes are distinct powers of two (1, 2, 4 and 8), so they can be
 * OR-ed into one int mask.
 */
package com.velreza.handyman.utl.enums;

public enum EStoreSettingsUTL {
    USE_PACKAGE_SIZE(1),
    PURCHASE_ORDER_CHECKED_BY_OIC(2),
    USE_PREFERRED_SUPPLIER(4),
    NUMERIC_PURCHASE_ORDER_ID (8);

    private int code;

    private EStoreSettingsUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
