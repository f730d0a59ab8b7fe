/*
 * Maps each store management filter to an integer code from 0 to 7 and back again. For those eight
 * codes, getCode and valueOf undo each other.
 */
package com.velreza.handyman.utl.enums;

public enum EStoreManagementFilterUTL {
    /**
     * Code 0 is also the constant that valueOf falls back to.
     */
    eSMFAll(0),
    eSMFStockControlled(1),
    eSMFStockNotControlled(2),
    eSMFWithMaxAndMin(3),
    eSMFWithStockMoreEqualThanMax(4),
    eSMFWithStockLessThanMax(5),
    eSMFWithStockLessEqualThanZero(6),
    eSMFWithStockLessThanMin(7);

    private int code;

    private EStoreManagementFilterUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Any unknown code, such as 8 or -1, falls back to eSMFAll rather than to null, so an invalid
     * stored value selects everything instead of failing.
     */
    public static EStoreManagementFilterUTL valueOf(int code) {
        switch (code) {
            case 0:
                return eSMFAll;

            case 1:
                return eSMFStockControlled;

            case 2:
                return eSMFStockNotControlled;

            case 3:
                return eSMFWithMaxAndMin;

            case 4:
                return eSMFWithStockMoreEqualThanMax;

            case 5:
                return eSMFWithStockLessThanMax;

            case 6:
                return eSMFWithStockLessEqualThanZero;

            case 7:
                return eSMFWithStockLessThanMin;

            default:
                return eSMFAll;
        }
    }
}
