/*
 * Stores where a cost came from as a database integer from 0 to 2 through DatabaseEnum, converts
 * stored values back to constants, and picks a drawable icon for each stored value.
 */
package com.velreza.handyman.utl.enums;

import com.velreza.handyman.R;

/**
 * Enum for cost origin database column values.
 */
public enum ETidAnnetCostOriginUTL implements DatabaseEnum {
    /*
     * 0 - Salary code
     * 1 - Employee
     * 2 - Income category
     */
    SalaryCode(0),
    Employee(1),
    IncomeCategory(2);

    private int code;

    ETidAnnetCostOriginUTL(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * A code outside 0 to 2 matches no case and returns SalaryCode, so the result is never null.
     */
    public static ETidAnnetCostOriginUTL valueOf(int code) {
        switch (code) {
            case 0:
                return SalaryCode;
            case 1:
                return Employee;
            case 2:
                return IncomeCategory;
        }

        return SalaryCode;
    }

    /**
     * Takes the raw column value rather than a constant. Unknown values return 0, which is not a
     * drawable resource.
     */
    public static int getIconForValue(int value) {
        switch (value) {
            case 0:
                return R.drawable.money;
            case 1:
                return R.drawable.account;
            case 2:
                return R.drawable.kommandobro;
        }
        return 0;
    }
}
