/*
 * Provides the preset date ranges for time reports, and ties each one to a string resource that
 * serves as its label.
 */
package com.velreza.handyman.utl.enums;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.Option;

import java.util.ArrayList;
import java.util.List;

public enum ETimeReportDateRangeUTL {

    TODAY(R.string.today),
    THIS_WEEK(R.string.Denneuken),
    LAST_WEEK(R.string.lastFullWeek),
    OTHER(R.string.velgUtvalgsperiode);

    private int label;

    private ETimeReportDateRangeUTL(int label) {
        this.label = label;
    }

    public int getLabel() {
        return label;
    }

    /**
     * Builds a new list with one Option per constant, in declaration order, and uses the ordinal
     * as the Option id. For example, OTHER has id 3, so reordering the constants changes the ids.
     */
    public static List<Option> getOptions() {
        List<Option> dateRangeOptions = new ArrayList<>();

        for (ETimeReportDateRangeUTL dateRangeOption : ETimeReportDateRangeUTL.values()) {
            dateRangeOptions.add(new Option(dateRangeOption.ordinal(), dateRangeOption.getLabel()));
        }

        return dateRangeOptions;
    }
}
