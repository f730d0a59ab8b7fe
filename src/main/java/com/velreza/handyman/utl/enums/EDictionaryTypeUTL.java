/*
 * Categories of dictionary entries coded 0 to 6; getCode stores a category and valueOf(int)
 * converts a stored code back.
 */
package com.velreza.handyman.utl.enums;

/**
 * Dictionary Type
 */
public enum EDictionaryTypeUTL {
    GENERAL(0),
    MESSAGE(1),
    MATERIAL(2),
    HOURS_COSTS(3),
    CHECKLIST(4),
    ORDER_NAME(5),
    CUSTOMER_DESCRIPTION(6);

    int code;

    EDictionaryTypeUTL(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes fall back to GENERAL rather than null, so 9 and -1 both yield GENERAL and
     * callers always receive a constant.
     */
    public static EDictionaryTypeUTL valueOf(int code) {
        EDictionaryTypeUTL eDictionaryTypeUTL;
        switch (code) {
            case 0: eDictionaryTypeUTL = GENERAL; break;
            case 1: eDictionaryTypeUTL = EDictionaryTypeUTL.MESSAGE; break;
            case 2: eDictionaryTypeUTL = MATERIAL; break;
            case 3: eDictionaryTypeUTL = HOURS_COSTS; break;
            case 4: eDictionaryTypeUTL = CHECKLIST; break;
            case 5: eDictionaryTypeUTL = ORDER_NAME; break;
            case 6: eDictionaryTypeUTL = CUSTOMER_DESCRIPTION; break;
            default: eDictionaryTypeUTL = EDictionaryTypeUTL.GENERAL;
        }
        return eDictionaryTypeUTL;
    }
}
