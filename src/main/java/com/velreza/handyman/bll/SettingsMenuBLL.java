/*
 * Adjusts the settings menu items loaded for EMenuTypeUTL.SETTINGS before they are returned. It
 * gives the change-language item the icon of the current language, and shows or drops the store
 * item according to the store flags in SettingsCacheBLL. Finally, it disables most items while the
 * application is locked.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsMenuBLL extends AXmlMenuBLL
{
    public SettingsMenuBLL()
    {
        super(EMenuTypeUTL.SETTINGS);
    }

    @Override
    public List<MenuItem> buildMenu(Map<Integer, MenuItem> iMenuItemMap, Object... iExtraParams) throws HandymanException
    {

        // Looks up the language menu's item keyed by the code of the configured language. When no
        // such item exists, the change-language item keeps its own icon. When one exists, item 25
        // is assumed to be present in the map.
        MenuItem mLanguageDecorator = getMenuMap(EMenuTypeUTL.LANGUAGE).get(getLanguageCode(AppConfigUTL.getInstance().getLanguage()));
        if (mLanguageDecorator != null)
        {
            // 25: change language item
            iMenuItemMap.get(25).addIcon(getIconId(), mLanguageDecorator.getReadableIconsMap().get(getIconId()));
        }

        // 29: store item
        if (iMenuItemMap.containsKey(29))
        {
            // With the license, an own store gets the my-store icon and the empty-string label;
            // otherwise the item gets the customer-store icon and list label. Without the license,
            // item 29 is removed, so it is neither locked below nor returned.
            if (SettingsCacheBLL.getInstance().hasStoreOrderingLicense()){
                boolean hasStore= SettingsCacheBLL.getInstance().hasOwnStore();
                MenuItem storeItem=iMenuItemMap.get(29);
                storeItem.addIcon(getIconId(),new Icon( hasStore? R.drawable.my_store_icon:R.drawable.customer_store_icon));
                storeItem.addLabel(getTitleId(),new Label( hasStore? R.string.empty_string:R.string.store_to_customer_settings_list));
            }else{
                iMenuItemMap.remove(29);
            }

        }


        //dynamic lock of features depend on device locking
        for (MenuItem mItem : iMenuItemMap.values())
        {
            // Ids 21, 25, 27, 28 and 32 keep whatever enabled state they already had. Every other
            // item is disabled while isApplicationLocked is true and enabled otherwise.
            if (mItem.getId() != 21 &&
                    mItem.getId() != 25 &&
                    mItem.getId() != 27 &&
                    mItem.getId() != 32 &&
                    mItem.getId() != 28)
            {
                mItem.setEnabled(!SettingsCacheBLL.getInstance().isApplicationLocked());
            }
        }

        // The returned list follows the iteration order of the map's values.
        return new ArrayList<>(iMenuItemMap.values());
    }
}
