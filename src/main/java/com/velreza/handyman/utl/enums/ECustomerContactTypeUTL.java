package com.velreza.handyman.utl.enums;

/**
 * Used for values of hr_contact
 * For the values of cmd_ordercontact see EContactTypeUTL
 */
public enum ECustomerContactTypeUTL {
    /**
     * Normal customer contact, may be associated with one or more orders
     */
    NORMAL_CONTACT(0),

    /**
     * Main contact
     */
    MAIN_CONTACT(1),


    /**
     * The lone semicolon after the trailing comma ends the constant list; this is legal Java.
     */
    ;

    private int code;

    private ECustomerContactTypeUTL( int code ) {
        this.code = code;
    }

    /**
     * Only 0 and 1 map to a constant; anything else returns null.
     */
    public static ECustomerContactTypeUTL valueOf(int code) {
        ECustomerContactTypeUTL type;
        switch (code) {
            case 0:
                type = NORMAL_CONTACT; break;
            case 1:
                type = MAIN_CONTACT; break;
            default:
                type = null; break;
        }
        return type;
    }

}
