package com.velreza.handyman.utl.enums;

/**
 * Used for values of cmd_ordercontact, some additional values in values of hr_contact, representing different type of contact
 * For the values of hr_contact see ECustomerContactTypeUTL
 */
public enum EContactTypeUTL {
    /**
     * Normal contact, value of hr_ordercontact
     */
    CONTACT(1),

    /**
     * Lokalisation for first contact, does not hold any information about the contact as such, is always the same 0 id
     */
    ORDER_CONTACT_1(2),

    /**
     * Lokalisation for second contact, does not hold any information about the contact as such, is always the same 1 id
     */
    ORDER_CONTACT_2(3);

    private int code;

    EContactTypeUTL( int code ) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes start at 1, so 0 and any other unknown code give null; there is no entry for code 0.
     */
    public static EContactTypeUTL valueOf(int code) {
        EContactTypeUTL type;
        switch (code) {
            case 1: type = CONTACT; break;
            case 2: type = ORDER_CONTACT_1; break;
            case 3: type = ORDER_CONTACT_2; break;
            default: type = null; break;
        }
        return type;
    }
}
