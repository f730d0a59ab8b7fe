/*
 * Turns one ChecklistItemVO into ContentValues for writing a single checklist item row. The item
 * is keyed by its position and by the checklist and order it belongs to.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.ChecklistItemVO;

public class ChecklistItemValuesProvider {
    
    public ContentValues getValues(ChecklistItemVO checklistItem){
        
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
        
        // The Id column is filled from the item's position (getPos), not from a separate
        // identifier.
        cv.put("Id", checklistItem.getPos());
        
        cv.put("ID_Sluttkontrollreg", checklistItem.getIdSluttkontrollreg());
        cv.put("Ordrenummer", checklistItem.getOrdrenummer());
        
        cv.put("FR_SluttkontrollType", checklistItem.getFrSluttkontrollType());
        
        // State and Info take the item's getSpm and getKomm values. ChecklistRowMapper reads these
        // two columns back through setState and setInfo.
        cv.put("State", checklistItem.getSpm());
        cv.put("Info", checklistItem.getKomm());
        
        return cv.getContentValues();
    }
}
