/*
 * Ties each material source option to the id of its radio button, so a checked button can be
 * turned into a source and a source back into its button.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.R;

public enum MaterialSourceUTL {
    OWN_STORE(R.id.radioButton_ownStore),
    DEPARTMENT_STORE(R.id.radioButton_departmentStore),
    SUPPLIER(R.id.radioButton_supplier),
    FAVOURITE(R.id.radioButton_favourite),
    PURCHASE(R.id.radioButton_purchase),
    PACKAGE(R.id.radioButton_package),
    ORDER(R.id.radioButton_order),
    ITEM_GROUPS(R.id.radioButton_itemGroup)
    ;

    /**
     * Resource id of the option's radio button, returned by getId.
     */
    private int id;

    MaterialSourceUTL(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Overloads the generated valueOf(String) with a lookup by radio button id. An id not listed
     * in the switch returns null, so callers must handle null. The case labels compile only
     * because the R.id values are constants.
     */
    public static MaterialSourceUTL valueOf(int id){
        MaterialSourceUTL materialSource = null;
        switch(id){
            case R.id.radioButton_ownStore:
                materialSource = OWN_STORE;
                break;
            case R.id.radioButton_departmentStore:
                materialSource = DEPARTMENT_STORE;
                break;
            case R.id.radioButton_supplier:
                materialSource = SUPPLIER;
                break;
            case R.id.radioButton_favourite:
                materialSource = FAVOURITE;
                break;
            case R.id.radioButton_purchase:
                materialSource = PURCHASE;
                break;
            case R.id.radioButton_package:
                materialSource = PACKAGE;
                break;
            case R.id.radioButton_order:
                materialSource = ORDER;
                break;
            case R.id.radioButton_itemGroup:
                materialSource = ITEM_GROUPS;
                break;
        }
        return materialSource;
    }
}
