/*
 * Tailors the documents menu before display and fills in item indicators. buildMenu drops entries
 * from the supplied map according to cached settings, the server version, whether the MasterLink
 * and EuroLink apps are installed and the Android version. populateIndicators resets each item and
 * adds a count description only to the department documents entry.
 */
package com.velreza.handyman.bll;

import android.os.Build;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.dal.DocumentsPVL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.EurolinkUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MasterlinkUTL;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentsMenuBLL extends AXmlMenuBLL {

    /**
     * Source of the department documents count used for the indicator text.
     */
    private DocumentsPVL documentsPVL = new DocumentsPVL();

    public DocumentsMenuBLL() {
        super(EMenuTypeUTL.DOCUMENTS);
    }

    /**
     * Removal happens on the caller's map itself, and the returned list follows that map's value
     * order.
     */
    @Override
    public List<MenuItem> buildMenu(Map<Integer, MenuItem> menuItems, Object... params)
            throws HandymanException {

        // circuit list items
        if(!_settingsCacheBLL.showAddCircuitList()){
            menuItems.remove(Integer.valueOf(83));
            menuItems.remove(Integer.valueOf(87));
        }
        // add document item
        if(!_settingsCacheBLL.showAddDocument()){
            menuItems.remove(Integer.valueOf(84));
        }
        // department documents item
        if(_settingsCacheBLL.getServerVersion() < 2286){
            // Department documents are hidden when the cached server version is below 2286.
            menuItems.remove(Integer.valueOf(85));
        }
        // launch MasterLink item
        if(!MasterlinkUTL.isMasterLinkInstalled()){
            menuItems.remove(Integer.valueOf(86));
        }
        // launch EuroLink item
        if(!EurolinkUTL.isEuroLinkInstalled()){
            menuItems.remove(Integer.valueOf(90));
        }
        // Item 89 is removed on devices running an Android release older than KitKat.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            menuItems.remove(Integer.valueOf(89));
        }

        return new ArrayList<MenuItem>(menuItems.values());
    }



    @Override
    public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {
        // Indicators are cleared first so an item never keeps text from an earlier call; only item
        // 85 gets new text.
        clearIndicators(menuItem);

        switch (menuItem.getId()) {
            // department documents item
            case 85:
                populateDepartmentDocumentsIndicators(menuItem, params);
                break;
        }
    }

    private void populateDepartmentDocumentsIndicators(MenuItem menuItem, Object[] params) {
        long count = documentsPVL.getDepartmentDocumentsCount();
        // Exactly one document uses the singular string; zero and every other count use the
        // plural, with the count passed as a format argument.
        setDescriptionText(menuItem, getString(count == 1 ? R.string.departmentDocument_singular : R.string.departmentDocument_plural, count));
    }
}
