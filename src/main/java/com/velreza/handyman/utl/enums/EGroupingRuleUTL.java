/*
 * Grouping rule options coded 0 to 3, read through getCode; the enum has no reverse lookup.
 */
package com.velreza.handyman.utl.enums;

public enum EGroupingRuleUTL {
    StandardBehaviour(0),
    Mandatory(1),
    Optional(2),
    Hidden(3);
    private int code;

    private EGroupingRuleUTL(int code ) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

}
