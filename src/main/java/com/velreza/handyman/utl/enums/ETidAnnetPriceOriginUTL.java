/*
 * Stores where a price came from as a database integer from 0 to 8 through DatabaseEnum. It also
 * converts stored values back to constants and picks a drawable icon for each value. The four
 * income category origins (5 to 8) share one icon, and AgreedCustomerPrice has none.
 */
package com.velreza.handyman.utl.enums;

import com.velreza.handyman.R;

/**
 * Enum for price origin database column values.
 */
public enum ETidAnnetPriceOriginUTL implements DatabaseEnum {
    /*
     * 0 - Salary code
     * 1 - Employee
     * 2 - Customer
     * 3 - Contract
     * 4 - Agreed customer prices
     * 5 - Income Category company
     * 6 - Income Category department
     * 7 - Income Category customer
     * 8 - Income Category contract
     */
    SalaryCode(0),
    Employee(1),
    Customer(2),
    Contract(3),
    AgreedCustomerPrice(4),
    CompanyIncomeCategory(5),
    DepartmentIncomeCategory(6),
    CustomerIncomeCategory(7),
    ContractIncomeCategory(8);

    private int code;

    ETidAnnetPriceOriginUTL(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * A value outside 0 to 8 matches no case and returns SalaryCode, the same constant as code 0,
     * so an invalid column value cannot be told apart from a salary code origin here.
     */
    public static ETidAnnetPriceOriginUTL valueOf(int code) {
        switch (code) {
            case 0:
                return SalaryCode;
            case 1:
                return Employee;
            case 2:
                return Customer;
            case 3:
                return Contract;
            case 4:
                return AgreedCustomerPrice;
            case 5:
                return CompanyIncomeCategory;
            case 6:
                return DepartmentIncomeCategory;
            case 7:
                return CustomerIncomeCategory;
            case 8:
                return ContractIncomeCategory;
        }
        return SalaryCode;
    }

    /**
     * Works on the raw int, so a column value can be passed without converting it first. Both code
     * 4 and unknown values, such as 9, return 0.
     */
    public static int getIconForValue(int value) {
        switch (value) {
            case 0:
                return R.drawable.money;
            case 1:
                return R.drawable.account;
            case 2:
                return R.drawable.layout;
            case 3:
                return R.drawable.text;
            case 4:
                return 0; // no icon
            case 5:
            case 6:
            case 7:
            case 8:
                return R.drawable.kommandobro;
        }
        return 0;
    }

}
