/*
 * Builds menus from a per-type map loaded by MenuUTL and cached in a static synchronized map
 * shared by all instances. getMenuItems copies the cached map, passes it through
 * LicenseUTL.applyMenuLicense and then the subclass's buildMenu. getActiveMenu turns a
 * semicolon-separated settings string into the items shown, and the helpers give the view ids for
 * labels and indicators.
 */
package com.velreza.handyman.bll.abstractes;

import android.support.compat.R;

import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.Indicator;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.LanguageUTL;
import com.velreza.handyman.utl.LicenseUTL;
import com.velreza.handyman.utl.MenuUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AXmlMenuBLL extends ABaseBLL implements IMenuBLL {

    /**
     * Filled lazily by getMenuMap or all at once by updateCache, and emptied by clearCache.
     */
    private static final Map<EMenuTypeUTL, Map<Integer, MenuItem>> menuCache =
            Collections.synchronizedMap(new HashMap<EMenuTypeUTL, Map<Integer, MenuItem>>());

    protected EMenuTypeUTL menuType;

    public AXmlMenuBLL(EMenuTypeUTL menuType) {
        this.menuType = menuType;
    }

    @Override
    public List<MenuItem> getMenuItems(Object... params) throws HandymanException {
        // The license filter gets a fresh copy, so it and buildMenu may remove entries without
        // changing the cached map.
        Map<Integer, MenuItem> menuMap = LicenseUTL.applyMenuLicense(menuType, getMenuMap(menuType), params);
        return buildMenu(menuMap, params);
    }

    protected abstract List<MenuItem> buildMenu(Map<Integer, MenuItem> menuMap, Object... params) throws HandymanException;

    @Override
    public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {
    }

    @Override
    public List<MenuItem> getMenuItemsWithIndicators(List<MenuItem> availableMenuItems) {
        return availableMenuItems;
    }

    /**
     * Undoes setDescriptionText and addIndicator by removing the label and indicator group under
     * their ids.
     */
    protected void clearIndicators(MenuItem menuItem) {
        menuItem.removeLabel(getDescriptionId());
        menuItem.removeIndicatorsGroup(getIndicatorId());
    }

    protected void setDescriptionText(MenuItem menuItem, String text) {
        menuItem.addLabel(getDescriptionId(), new Label(text));
    }

    protected int getIconId() {
        return R.id.icon;
    }

    protected int getTitleId() {
        return R.id.title;
    }

    protected int getDescriptionId() {
        return 2131494118;
    }

    protected int getIndicatorId() {
        return 2131494125;
    }

    /**
     * Loads every menu type from MenuUTL, replacing any cached maps.
     */
    public static void updateCache() {
        for (EMenuTypeUTL menuType : EMenuTypeUTL.values()) {
            menuCache.put(menuType, MenuUTL.getMenuItems(menuType));
        }
    }

    public static void clearCache() {
        menuCache.clear();
    }

    /**
     * Loads and caches on first use for a type; the LinkedHashMap copy keeps the source's
     * iteration order while callers add or remove entries.
     */
    protected Map<Integer, MenuItem> getMenuMap(EMenuTypeUTL menuType) throws HandymanException {
        Map<Integer, MenuItem> menuMap = menuCache.get(menuType);
        if (menuMap == null) {
            menuMap = MenuUTL.getMenuItems(menuType);
            menuCache.put(menuType, menuMap);
        }

        return new LinkedHashMap<>(menuMap);
    }

    /**
     * Each settings entry is a menu id, plus 1000 when inactive: "5;1007" selects item 5 and marks
     * item 7 inactive, added disabled only when showInactiveAsDisabled is true. Ids left
     * unmentioned are appended as selected, except key 1. Without settings, every item but key 1
     * is added, selected unless LicenseUTL lists it as disabled by default.
     */
    protected List<MenuItem> getActiveMenu(Map<Integer, MenuItem> menuMap, String menuSettings, boolean showInactiveAsDisabled) {
        LoggerUTL.d(this.getClass(), "Menu settings: " + menuSettings);
        // keySet is a live view: removing an id also removes that entry from menuMap, which leaves
        // the second loop only ids the settings did not mention.
        Set<Integer> menuItemIds = menuMap.keySet();
        List<MenuItem> activeItems = new ArrayList<>();
        if (!StringUTL.isBlank(menuSettings)) {
            // set active menu items
            for (String menuId : menuSettings.split(";")) {
                // A non-numeric piece, such as the empty one in "5;;7", throws
                // NumberFormatException.
                int nativeMenuId = Integer.valueOf(menuId);
                int menuIdValue = nativeMenuId % 1000;
                boolean set = nativeMenuId < 1000;
                if (set || showInactiveAsDisabled) {
                    // Settings order decides item order; an id absent from the map is skipped by
                    // addMenuItem.
                    this.addMenuItem(activeItems, menuMap.get(menuIdValue), set);
                }
                menuItemIds.remove(menuIdValue);
            }

            // add licensed menu items
            for (Integer languageLicOption : menuItemIds) {
                if (1 != languageLicOption) {
                    this.addMenuItem(activeItems, menuMap.get(languageLicOption), true);
                }
            }
        } else {
            LoggerUTL.d(this.getClass(), "No menu settings were passed along...");
            Set<Integer> disabledMenuItemIds = LicenseUTL.getDefaultDisabledItems(menuType);
            for (Map.Entry<Integer, MenuItem> entry : menuMap.entrySet()) {
                if (1 != entry.getKey()) {
                    boolean set = !disabledMenuItemIds.contains(entry.getKey());
                    if (set || showInactiveAsDisabled) {
                        addMenuItem(activeItems, entry.getValue(), set);
                        LoggerUTL.d(this.getClass(), "Added to menu: " + entry.toString());
                    }
                }
            }
        }
        return activeItems;
    }

    /**
     * Adds a new MenuItem built from the configured one and sets the flag on it; a null item is
     * ignored.
     */
    private void addMenuItem(List<MenuItem> menuItems, MenuItem configurationItem, boolean selected) {
        if (configurationItem != null) {
            MenuItem menuItem = new MenuItem(configurationItem);
            menuItem.setSelected(selected);
            menuItems.add(menuItem);
        }
    }

    protected void addIndicator(MenuItem menuGroupItem, int colorId, int amount) {
        menuGroupItem.addIndicatorToGroup(getIndicatorId(), new Indicator(ResourceUTL.getColor(colorId), amount));
    }

    /**
     * Compares case-insensitively; unknown or null input falls back to 125, the same code as
     * English.
     */
    protected int getLanguageCode(String lang) {
        int languageCode = 125;

        if (LanguageUTL.LANGUAGE_NORSK.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 121;
        } else if (LanguageUTL.LANGUAGE_SVENSKA.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 122;
        } else if (LanguageUTL.LANGUAGE_DANSK.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 123;
        } else if (LanguageUTL.LANGUAGE_DEUTSCH.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 124;
        } else if (LanguageUTL.LANGUAGE_ENGLISH.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 125;
        } else if (LanguageUTL.LANGUAGE_FRANCIAS.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 126;
        } else if (LanguageUTL.LANGUAGE_NIDERLANDS.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 127;
        } else if (LanguageUTL.LANGUAGE_FINISH.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 128;
        } else if (LanguageUTL.LANGUAGE_HUNGARIAN.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 129;
        } else if (LanguageUTL.LANGUAGE_ITALIAN.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 130;
        } else if (LanguageUTL.LANGUAGE_SPANISH.getLanguage().equalsIgnoreCase(lang)) {
            languageCode = 131;
        }
        return languageCode;
    }
}
