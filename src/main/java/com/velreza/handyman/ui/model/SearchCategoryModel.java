/*
 * Lists the search categories, each pairing a string resource id for its display text with the
 * SearchListMatcher used for it. Some constants use a plain GenericSearchListMatcher. The others
 * use an anonymous subclass that overrides getComparableDBFields to return the database column
 * names compared for that category. Each matcher is built once, when the enum is initialised, and
 * every caller of getMatcher shares it.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.R;

import java.util.Arrays;
import java.util.List;

public enum SearchCategoryModel {
    ORDER(R.string.order, new GenericSearchListMatcher()), CUSTOMER(R.string.customer,
            new GenericSearchListMatcher()), ADDRESS(R.string.address, new GenericSearchListMatcher()), ALL(
            R.string.setting_value_all, new GenericSearchListMatcher()), CUSTOMER_CATEGORY(R.string.setting_value_all, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            // Arrays.asList builds a new fixed-size list on each call, so callers cannot add
            // entries to it or remove entries from it.
            return Arrays.asList(new String[]{"SortCustomerNumber"
                    , "KundeNavn", "SortAddress1", "SortAddress2"});
        }
    }), ORDER_INSTALLATION(R.string.equipment, new GenericSearchListMatcher()), INSTALLATION(R.string.setting_value_all,
            new GenericSearchListMatcher() {
                @Override
                protected List<String> getComparableDBFields() {
                    return Arrays.asList(new String[]{"IdBaksystem"
                            , "InstallationName", "SerialNumber", "ScanningValue"
                            , "KundeNavn", "Adresse1", "Adresse2", "Poststed"
                            , "AdresseNavn"});
                }
            }), DOCUMENT(R.string.setting_value_all, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            return Arrays.asList(new String[]{"Name", "Comment"});
        }
    }), DEPARTMENT_DOCUMENT(R.string.setting_value_all, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            return Arrays.asList(new String[]{"FilePath"});
        }
    }), EQUIPMENT_NUMBER(R.string.equipment_number, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            return Arrays.asList(new String[]{"IdBaksystem"});
        }
    }), EQUIPMENT_NAME(R.string.equipment_name, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            return Arrays.asList(new String[]{"InstallationName"});
        }
    }), EQUIPMENT_SERIAL_NUMBER(R.string.equipment_serial_number, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            return Arrays.asList(new String[]{"SerialNumber"});
        }
    }), EQUIPMENT_ALL(R.string.setting_value_all, new GenericSearchListMatcher() {
        @Override
        protected List<String> getComparableDBFields() {
            return Arrays.asList(new String[]{"SearchField"});
        }
    });

    private int textId;
    private SearchListMatcher matcher;

    private SearchCategoryModel(final int textId, final SearchListMatcher matcher) {
        this.textId = textId;
        this.matcher = matcher;
    }

    public int getTextId() {
        return textId;
    }

    /**
     * Returns the same matcher instance on every call, so any state kept inside it is seen by
     * every search in this category.
     */
    public SearchListMatcher getMatcher() {
        return matcher;
    }
}
