/*
 * Adjusts menu contents according to licences held in SettingsCacheBLL. applyMenuLicense strips
 * item ids from a given menu map, and getDefaultDisabledItems reports ids that start disabled.
 * Both branch on the menu type, and every licence check is read from the settings cache on each
 * call.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.bll.caches.InstallationCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LicenseUTL {

    /**
     * Removes entries from the caller's map in place and returns that same map; remove ignores ids
     * that are absent from it.
     */
    public static Map<Integer, MenuItem> applyMenuLicense(EMenuTypeUTL menuType, Map<Integer, MenuItem> itemsMap, Object... params) {
        SettingsCacheBLL settingsCacheBLL = SettingsCacheBLL.getInstance();
        // ResoursePlanner
        if (!settingsCacheBLL.hasResourcePlannerLicence()) {
            // Without the resource planner licence, item 2 goes from the main and configure menus
            // and item 102 from the order menu; other menu types are left unchanged.
            switch (menuType) {
                case CONFIGURE_MENU:
                case MENU:
                    itemsMap.remove(2);
                    break;
                case ORDER_MENU:
                    itemsMap.remove(102);
                    break;
            }
        }
        // ClientService Type
        if (!settingsCacheBLL.hasLicenseService()) {
            // Without the service licence, item 8 is removed from the main and configure menus
            // only.
            switch (menuType) {
                case CONFIGURE_MENU:
                case MENU:
                    itemsMap.remove(8);
                    break;
            }
        }

        // Unlike the checks above, these removals happen when the hours-and-costs client licence
        // is present. One menu can be hit by several blocks; e.g. MENU without the resource
        // planner licence but with this one loses items 2 and 4.
        if (settingsCacheBLL.hasHoursAndCostsClientLicense()) {
            switch (menuType) {
                // The configure menu loses items 4 and 5, while the main menu loses only 4.
                case CONFIGURE_MENU:
                    itemsMap.remove(4);
                    itemsMap.remove(5);
                    break;
                case MENU:
                    itemsMap.remove(4);
                    break;
                case ORDER_MENU: {
                    itemsMap.remove(104);
                    itemsMap.remove(105);
                    itemsMap.remove(107);
                    itemsMap.remove(113);
                    itemsMap.remove(114);
                    break;
                }
                case SETTINGS: {
                    itemsMap.remove(29);
                    break;
                }
                case DOCUMENTS: {
                    itemsMap.remove(81);
                    itemsMap.remove(82);
                    itemsMap.remove(83);
                    itemsMap.remove(84);
                    itemsMap.remove(86);
                    itemsMap.remove(87);
                    itemsMap.remove(88);
                    itemsMap.remove(89);
                    itemsMap.remove(90);
                    break;
                }
            }
        }

        return itemsMap;
    }

    /**
     * Builds a new set on each call; without the hours-and-costs client licence, or for other menu
     * types, the set is empty.
     */
    public static Set<Integer> getDefaultDisabledItems(EMenuTypeUTL menuType) {
        Set<Integer> result = new HashSet<>();
        SettingsCacheBLL settingsCacheBLL = SettingsCacheBLL.getInstance();
        if (settingsCacheBLL.hasHoursAndCostsClientLicense()) {
            switch (menuType) {
                case CONFIGURE_MENU:
                case MENU:
                    result.add(2);
                    result.add(7);
                    // The equipment count is only queried when the service licence is held;
                    // without that licence it counts as 0, so item 8 is disabled in that case.
                    long equipmentsCount = settingsCacheBLL.hasLicenseService() ? InstallationCacheBLL.getInstance().getAmountOfEquipments() : 0;
                    if (equipmentsCount == 0) {
                        result.add(8);
                    }
                    break;
            }
        }
        return result;
    }
}
