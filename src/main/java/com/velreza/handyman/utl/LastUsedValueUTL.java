/*
 * Keeps short most-recent-first lists of user-entered values for each LastUsedTypeUTL. The lists
 * are stored through AppConfigUTL and offered back as numbered Option entries.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.ui.model.Option;

import java.util.ArrayList;
import java.util.List;

public class LastUsedValueUTL {

    /**
     * Cap on stored values per type; entries past it are dropped.
     */
    private static int MAX_LAST_USED_VALUES_AMOUNT = 8;

    public static List<Option> getLastUsedValues(LastUsedTypeUTL lastUsedType) {
        List<Option> options = new ArrayList<>();
        // Ids start at 1 and follow stored order, so id 1 is the most recently used value.
        long i = 1;
        AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
        for (String value : appConfigUTL.getLastUsedValues(lastUsedType)) {
            options.add(new Option(i++, value));
        }

        return options;
    }

    public static void addLastUsedValue(LastUsedTypeUTL lastUsedType, String value) {
        // Blank values are ignored and leave the stored list untouched.
        if (!StringUTL.isBlank(value)) {
            AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
            List<String> lastUsedValues = appConfigUTL.getLastUsedValues(lastUsedType);
            // Removing an existing copy before inserting at index 0 moves a repeated value to the
            // front instead of storing it twice.
            if (lastUsedValues.contains(value)) {
                lastUsedValues.remove(value);
            }
            lastUsedValues.add(0, value);

            // With 8 values stored, adding a new one makes 9, and the last and oldest is cut off,
            // keeping 8.
            if (lastUsedValues.size() > MAX_LAST_USED_VALUES_AMOUNT) {
                lastUsedValues = lastUsedValues.subList(0, MAX_LAST_USED_VALUES_AMOUNT);
            }

            appConfigUTL.setLastUsedValues(lastUsedType, lastUsedValues);
        }
    }
}
