/*
 * Builds the item lists for each menu: getMenuItems picks one private builder per menu type, each
 * builder fills a new insertion-ordered map through addMenuItem, and the shorter addMenuItem
 * overloads all forward to the eight-argument one that assembles a MenuItem. No state is kept
 * between calls, so every request creates fresh MenuItem objects and a caller can change the
 * returned map without affecting later requests. Entries iterate in the order they are added, not
 * in numeric key order.
 */
package com.velreza.handyman.utl;

import android.support.compat.R;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class which contains the definition of menus.
 */
public class MenuUTL {

    /**
     * Gets the specific menu items for each menu type.
     * 
     * @param menuType
     *            type of menu (main menu/setting menu...)
     * @return a filled menu item map, according to the menu type.
     */
    public static Map<Integer, MenuItem> getMenuItems(EMenuTypeUTL menuType) {
        // Each case delegates to one builder and stores its map here so the single return at the
        // end serves every branch. A null menuType makes the switch throw a NullPointerException
        // before any case runs.
        Map<Integer, MenuItem> menuItems;
        switch (menuType) {
            case MENU:
                menuItems = getMainMenuItems();
                break;
            case SETTINGS:
                menuItems = getSettingsMenuItems();
                break;
            case HOURS_AND_COSTS:
                menuItems = getHoursAndCostsMenuItems();
                break;
            case MATERIALS:
                menuItems = getMaterialsMenuItems();
                break;
            case DOCUMENTS:
                menuItems = getDocumentsMenuItems();
                break;
            case ORDER_MENU:
                menuItems = getOrderMenuItems();
                break;
            case QUOTE_MENU:
                menuItems = getQuoteMenuItems();
                break;
            // The configure menu has no builder of its own and gets a fresh copy of the main menu
            // items, so any change to getMainMenuItems shows up in both menus.
            case CONFIGURE_MENU:
                menuItems = getMainMenuItems();
                break;
            case LANGUAGE:
                menuItems = getLanguageMenuItems();
                break;
            case TIMERS:
                menuItems = getTimersMenuItems();
                break;
            case CUSTOMER_MENU:
                menuItems = getCustomerMenuItems();
                break;
            case SIMPLE_TIMERS:
                menuItems = getSimpleTimersMenuItems();
                break;
            // Any menu type not listed above yields null rather than an empty map, so callers must
            // check the result before iterating it.
            default:
                menuItems = null;
        }
        return menuItems;
    }

    /**
     * Main menu of eleven items, each with an action, an icon and a label; because the map keeps
     * insertion order, iteration gives 11, 1, 2, 9, 3, 4, 5, 6, 10, 7, 8 rather than ascending
     * IDs.
     */
    private static Map<Integer, MenuItem> getMainMenuItems() {

        // LinkedHashMap keeps the listed order; a repeated item ID in one builder would replace
        // the earlier MenuItem but keep the earlier position.
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();

        // After the map the arguments are the item ID, which is also the map key, the action ID,
        // the value wrapped in an Icon and the value wrapped in a Label.
        addMenuItem(menuItemMap, 11, 100043, 2130837694, 2131166709);
        addMenuItem(menuItemMap, 1, 100001, 2130837936, 2131166317);

        addMenuItem(menuItemMap, 2, 100002, 2130837868, 2131166332);

        addMenuItem(menuItemMap, 9, 100009, 2130837613, 2131166536);
        addMenuItem(menuItemMap, 3, 100003, 2130837878, 2131166333);
        addMenuItem(menuItemMap, 4, 100004, 2130837882, 2131166334);
        addMenuItem(menuItemMap, 5, 100005, 2130837877, 2131166336);

        addMenuItem(menuItemMap, 6, 100006, 2130837884, 2131166337);

        addMenuItem(menuItemMap, 10, 100010, 2130837522, 2131166665);

        addMenuItem(menuItemMap, 7, 100007, 2130837875, 2131166338);
        addMenuItem(menuItemMap, 8, 100008, 2130837606, 2131165380);

        return menuItemMap;
    }

    /**
     * Settings menu of twelve items; two of them use zeros to drop parts of the item, as noted
     * below.
     */
    private static Map<Integer, MenuItem> getSettingsMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 21, 100021, 2130837905, 2131166319);
        addMenuItem(menuItemMap, 30, 100030, 2130837776, 2131165541);
        addMenuItem(menuItemMap, 22, 100022, 2130837884, 2131166344);
        addMenuItem(menuItemMap, 33, 100033, 2130837593, 2131166364);
        // Zero for both icon and label makes addMenuItem skip the Icon and the Label, leaving an
        // item with only its ID and action.
        addMenuItem(menuItemMap, 29, 100029, 0, 0);
        addMenuItem(menuItemMap, 31, 100031, 2130837521, 2131166624);
        addMenuItem(menuItemMap, 32, 100032, 2130837944, 2131166468);
        addMenuItem(menuItemMap, 23, 100023, 2130837904, 2131166321);
        addMenuItem(menuItemMap, 24, 100024, 2130837909, 2131166320);
        // Zero icon value with a nonzero label: this item gets a label but no icon.
        addMenuItem(menuItemMap, 25, 100025, 0, 2131166310);
        addMenuItem(menuItemMap, 27, 100027, 2130838114, 2131165982);
        addMenuItem(menuItemMap, 28, 100028, 2130837903, 2131165556);

        return menuItemMap;
    }

    /**
     * Hours-and-costs menu; items 44 and 45 share one icon value but differ in label, which is
     * allowed because only item IDs need to be distinct within a map.
     */
    private static Map<Integer, MenuItem> getHoursAndCostsMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();

        addMenuItem(menuItemMap, 41, 100041, 2130837866, 2131166323);
        addMenuItem(menuItemMap, 51, 100051, 2130837638, 2131165977);
        addMenuItem(menuItemMap, 42, 100042, 2130837991, 2131165821);
        addMenuItem(menuItemMap, 44, 100044, 2130837895, 2131166318);
        addMenuItem(menuItemMap, 45, 100045, 2130837895, 2131166324);
        addMenuItem(menuItemMap, 46, 100046, 2130837900, 2131166325);
        addMenuItem(menuItemMap, 47, 100047, 2130837872, 2131165339);
        addMenuItem(menuItemMap, 48, 100048, 2130837921, 2131166196);
        addMenuItem(menuItemMap, 49, 100049, 2130837923, 2131166326);
        addMenuItem(menuItemMap, 52, 100052, 2130837640, 2131165978);

        return menuItemMap;
    }

    /**
     * Materials menu of eight items; item 67 is added first and so iterates first even though 61
     * is the smallest ID.
     */
    private static Map<Integer, MenuItem> getMaterialsMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 67, 100067, 2130838067, 2131166329);
        addMenuItem(menuItemMap, 61, 100061, 2130837866, 2131166323);
        addMenuItem(menuItemMap, 62, 100062, 2130837937, 2131165594);
        addMenuItem(menuItemMap, 63, 100063, 2130837938, 2131165482);
        addMenuItem(menuItemMap, 64, 100064, 2130837939, 2131165869);
        addMenuItem(menuItemMap, 65, 100065, 2130837985, 2131165759);
        addMenuItem(menuItemMap, 66, 100066, 2130838068, 2131166328);
        addMenuItem(menuItemMap, 68, 100068, 2130837944, 2131165450);
        return menuItemMap;
    }

    /**
     * Documents menu of nine items; items 86 and 90 share one icon value with different labels.
     */
    private static Map<Integer, MenuItem> getDocumentsMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 81, 100081, 2130837918, 2131166230);
        addMenuItem(menuItemMap, 88, 100088, 2130837917, 2131166362);
        addMenuItem(menuItemMap, 82, 100082, 2130837593, 2131165769);
        addMenuItem(menuItemMap, 89, 100089, 2130837591, 2131166451);
        addMenuItem(menuItemMap, 83, 100083, 2130837914, 2131165557);
        addMenuItem(menuItemMap, 87, 100087, 2130837534, 2131166558);
        addMenuItem(menuItemMap, 86, 100086, 2130837598, 2131166033);
        addMenuItem(menuItemMap, 90, 100090, 2130837598, 2131166450);
        addMenuItem(menuItemMap, 85, 100085, 2130837581, 2131165932);
        return menuItemMap;
    }

    /**
     * Order menu of sixteen items; several entries reuse the icon and label values of main-menu
     * items under other item and action IDs, e.g. item 102 here has the same icon and label values
     * as main item 2, yet each call builds its own MenuItem.
     */
    private static Map<Integer, MenuItem> getOrderMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 112, 100112, 2130837580, 2131165782);
        addMenuItem(menuItemMap, 101, 100101, 2130837948, 2131165377);
        addMenuItem(menuItemMap, 108, 100108, 2130837606, 2131165380);
        addMenuItem(menuItemMap, 117, 100117, 2130837746, 2131166482);
        addMenuItem(menuItemMap, 102, 100102, 2130837868, 2131166332);
        addMenuItem(menuItemMap, 116, 100116, 2130837613, 2131166536);
        addMenuItem(menuItemMap, 103, 100103, 2130837878, 2131166333);
        addMenuItem(menuItemMap, 104, 100104, 2130837882, 2131165378);
        addMenuItem(menuItemMap, 113, 100113, 2130837985, 2131166327);
        addMenuItem(menuItemMap, 105, 100105, 2130837941, 2131166335);
        addMenuItem(menuItemMap, 106, 100106, 2130837944, 2131165226);
        addMenuItem(menuItemMap, 107, 100107, 2130837877, 2131166336);
        addMenuItem(menuItemMap, 115, 100115, 2130837557, 2131166019);
        addMenuItem(menuItemMap, 109, 100109, 2130837875, 2131166305);
        addMenuItem(menuItemMap, 110, 100110, 2130837884, 2131165357);
        addMenuItem(menuItemMap, 111, 100111, 2130837946, 2131165379);
        return menuItemMap;
    }

    /**
     * Quote menu; items 112, 108, 117, 106, 115, 109 and 110 repeat the order menu's arguments
     * exactly, so both menus get equal but separate MenuItem objects.
     */
    private static Map<Integer, MenuItem> getQuoteMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 118, 100118, 2130837522, 2131166662);
        addMenuItem(menuItemMap, 112, 100112, 2130837580, 2131165782);
        addMenuItem(menuItemMap, 108, 100108, 2130837606, 2131165380);
        addMenuItem(menuItemMap, 117, 100117, 2130837746, 2131166482);
        addMenuItem(menuItemMap, 119, 100119, 2130837878, 2131166333);
        addMenuItem(menuItemMap, 120, 100120, 2130837882, 2131165378);
        addMenuItem(menuItemMap, 106, 100106, 2130837944, 2131165226);
        addMenuItem(menuItemMap, 121, 100121, 2130837877, 2131166336);
        addMenuItem(menuItemMap, 115, 100115, 2130837557, 2131166019);
        addMenuItem(menuItemMap, 109, 100109, 2130837875, 2131166305);
        addMenuItem(menuItemMap, 110, 100110, 2130837884, 2131165357);
        return menuItemMap;
    }

    /**
     * Language menu: action ID 0 means no ActionModel is attached, and each item instead carries
     * the result of the matching LanguageUTL constant's getLanguage() as its content through the
     * six-argument overload.
     */
    private static Map<Integer, MenuItem> getLanguageMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 121, 0, 2130837932, 2131165660, LanguageUTL.LANGUAGE_NORSK.getLanguage());
        addMenuItem(menuItemMap, 122, 0, 2130837934, 2131165701, LanguageUTL.LANGUAGE_SVENSKA.getLanguage());
        addMenuItem(menuItemMap, 123, 0, 2130837926, 2131165581, LanguageUTL.LANGUAGE_DANSK.getLanguage());
        addMenuItem(menuItemMap, 124, 0, 2130837928, 2131165584, LanguageUTL.LANGUAGE_DEUTSCH.getLanguage());
        addMenuItem(menuItemMap, 125, 0, 2130837929, 2131165588, LanguageUTL.LANGUAGE_ENGLISH.getLanguage());
        addMenuItem(menuItemMap, 126, 0, 2130837925, 2131165595, LanguageUTL.LANGUAGE_FRANCIAS.getLanguage());
        addMenuItem(menuItemMap, 127, 0, 2130837925, 2131165658,
                LanguageUTL.LANGUAGE_NIDERLANDS.getLanguage());
        addMenuItem(menuItemMap, 128, 0, 2130837927, 2131165733, LanguageUTL.LANGUAGE_FINISH.getLanguage());
        addMenuItem(menuItemMap, 129, 0, 2130837930, 2131166565, LanguageUTL.LANGUAGE_HUNGARIAN.getLanguage());
        addMenuItem(menuItemMap, 130, 0, 2130837931, 2131166566, LanguageUTL.LANGUAGE_ITALIAN.getLanguage());
        addMenuItem(menuItemMap, 131, 0, 2130837933, 2131166567, LanguageUTL.LANGUAGE_SPANISH.getLanguage());
        return menuItemMap;
    }

    /**
     * Timers menu of seven items, mixing the full overload and the short one.
     */
    private static Map<Integer, MenuItem> getTimersMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        // The first four items call the eight-argument overload directly, giving their own icon
        // and label keys in place of R.id.icon and R.id.title and Boolean.TRUE as content; the
        // last three use the default keys and carry no content.
        addMenuItem(menuItemMap, 133, 100133, 2131494293, 2130838102, 2131494295, 2131165317, Boolean.TRUE);
        addMenuItem(menuItemMap, 134, 100134, 2131494293, 2130838104, 2131494295, 2131165318, Boolean.TRUE);
        addMenuItem(menuItemMap, 135, 100135, 2131494293, 2130838097, 2131494295, 2131165338, Boolean.TRUE);
        addMenuItem(menuItemMap, 136, 100136, 2131494293, 2130838099, 2131494295, 2131165967, Boolean.TRUE);
        addMenuItem(menuItemMap, 137, 100137, 2130838066, 2131165319);
        addMenuItem(menuItemMap, 131, 100131, 2130837884, 2131165959);
        addMenuItem(menuItemMap, 132, 100132, 2130838100, 2131165341);
        return menuItemMap;
    }

    /**
     * Simple timers menu; items 131 and 132 repeat the timers menu's last two entries with
     * identical arguments.
     */
    private static Map<Integer, MenuItem> getSimpleTimersMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 141, 100141, 2130837895, 2131166318);
        addMenuItem(menuItemMap, 142, 100138, 2130837895, 2131166324);
        addMenuItem(menuItemMap, 143, 100139, 2130837900, 2131166325);
        addMenuItem(menuItemMap, 144, 100140, 2130837872, 2131165339);
        addMenuItem(menuItemMap, 131, 100131, 2130837884, 2131165959);
        addMenuItem(menuItemMap, 132, 100132, 2130838100, 2131165341);
        return menuItemMap;
    }
    
    /**
     * Customer menu of three items; item 161 uses the same icon and label values as main item 8
     * and order item 108.
     */
    private static Map<Integer, MenuItem> getCustomerMenuItems() {
        Map<Integer, MenuItem> menuItemMap = new LinkedHashMap<Integer, MenuItem>();
        addMenuItem(menuItemMap, 161, 100161, 2130837606, 2131165380);
        addMenuItem(menuItemMap, 162, 100162, 2130837767, 2131166018);
        addMenuItem(menuItemMap, 163, 100163, 2130837990, 2131166019);
        return menuItemMap;
    }

    /**
     * Add a MenuItem to the menuItems map, without content.
     * 
     * @param menuItems
     *            the map to insert the item into
     * @param menuItemId
     *            ID of the menu item to be added
     * @param menuItemActionId
     *            ID of the action associated with the menu item
     * @param menuItemIconId
     *            resource ID of the icon of the menu item
     * @param menuItemLabelId
     *            ID of the menu as it should show in the UI
     */
    private static void addMenuItem(Map<Integer, MenuItem> menuItems, int menuItemId, int menuItemActionId,
            int menuItemIconId, int menuItemLabelId) {
        // Forwards R.id.icon and R.id.title as the keys under which the icon and label are stored,
        // and null content, so the full overload leaves content unset.
        addMenuItem(menuItems, menuItemId, menuItemActionId, R.id.icon, menuItemIconId,
                R.id.title, menuItemLabelId, null);
    }

    /**
     * Add a MenuItem to the menuItems map, with content.
     * 
     * @param menuItems
     *            the map to insert the item into
     * @param menuItemId
     *            ID of the menu item to be added
     * @param menuItemActionId
     *            ID of the action associated with the menu item
     * @param menuItemIconId
     *            resource ID of the icon of the menu item
     * @param menuItemLabelId
     *            ID of the menu as it should show in the UI
     * @param menuItemContent
     *            the content of the menu
     */
    private static void addMenuItem(Map<Integer, MenuItem> menuItems, int menuItemId, int menuItemActionId,
            int menuItemIconId, int menuItemLabelId, Serializable menuItemContent) {
        // Same default keys as the five-argument overload but forwards the given content; passing
        // null behaves exactly like the five-argument form.
        addMenuItem(menuItems, menuItemId, menuItemActionId, R.id.icon, menuItemIconId,
                R.id.title, menuItemLabelId, menuItemContent);
    }

    /**
     * Add a MenuItem to the menuItems map
     * 
     * @param menuItems
     *            the map to insert the item into
     * @param menuItemId
     *            ID of the menu item to be added
     * @param menuItemActionId
     *            ID of the action associated with the menu item
     * @param menuItemIconNameId
     *            view ID under which the icon is registered
     * @param menuItemIconId
     *            resource ID of the icon of the menu item
     * @param menuItemLabelNameId
     *            view ID under which the label is registered
     * @param menuItemLabelId
     *            ID of the menu as it should show in the UI
     * @param menuItemContent
     *            the content of the menu
     */
    private static void addMenuItem(Map<Integer, MenuItem> menuItems, int menuItemId, int menuItemActionId,
            int menuItemIconNameId, int menuItemIconId, int menuItemLabelNameId, int menuItemLabelId,
            Serializable menuItemContent) {

        // A new MenuItem per call means no two menus, and no two calls for the same menu, share
        // item objects.
        MenuItem menuItemModel = new MenuItem();
        menuItemModel.setId(menuItemId);
        // Zero marks a missing action, icon or label, and each check skips the matching setter;
        // e.g. a language item with action 0 gets its icon and label but no ActionModel.
        if (menuItemActionId != 0) {
            menuItemModel.setItemAction(new ActionModel(menuItemActionId));
        }
        // Only the icon value is checked; the key it is stored under is passed through unchecked.
        if (menuItemIconId != 0) {
            menuItemModel.addIcon(menuItemIconNameId, new Icon(menuItemIconId));
        }
        // Mirrors the icon check, so settings item 29, with zero for both values, ends up with
        // neither an Icon nor a Label.
        if (menuItemLabelId != 0) {
            menuItemModel.addLabel(menuItemLabelNameId, new Label(menuItemLabelId));
        }
        // Null content leaves setContent uncalled, so the MenuItem keeps whatever it holds by
        // default.
        if (menuItemContent != null) {
            menuItemModel.setContent(menuItemContent);
        }
        // The map key is the same value given to setId, so a lookup by key and the item's own ID
        // always agree.
        menuItems.put(menuItemId, menuItemModel);
    }
}
