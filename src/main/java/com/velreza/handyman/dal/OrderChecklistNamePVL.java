package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.mapper.ChecklistNameRowMapper;
import com.velreza.handyman.vo.ChecklistNameVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends OrderChecklistAddPVL and works on the SluttReg header row of a checklist.
 */
public class OrderChecklistNamePVL extends OrderChecklistAddPVL {

    /**
     * Returns instance of ChecklistNameVO for given order and checklist IDs
     * @param orderId Order number
     * @param checklistId checklist ID
     * @return instance of ChecklistNameVO
     */
    public ChecklistNameVO getChecklistName(long orderId, long checklistId) {
        List<String> select = new ArrayList<String>();
        select.add("Ordrenummer");
        select.add("ID_Sluttkontrollreg");
        select.add("FR_SluttkontrollType");
        select.add("Navn");
        select.add("Sluttkommentar");
        select.add("FR_Ansatt");
        select.add("FR_Installation");
        Criteria criteria = new Criteria("SluttReg", select);
        criteria.add(Criteria.getEqual("Ordrenummer", orderId));
        criteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForObject(criteria, new ChecklistNameRowMapper());
    }

    /**
     * Updates checklist name
     * @param checklistName Instance of ChecklistNameVO
     * @param updateComment true if comment field should be updated, false - otherwise
     * @param idAns Employee ID
     * @return true on success
     */
    public boolean updateChecklistName(ChecklistNameVO checklistName, boolean updateComment, long idAns) {
        boolean success = false;
        ContentValues valuesChecklist = new ContentValues();
        valuesChecklist.put("Navn", checklistName.getNavn());
        valuesChecklist.put("FR_Ansatt", idAns);
        valuesChecklist.put("Endret", 1);
        // Sluttkommentar is written only when updateComment is true; otherwise the stored comment
        // is kept.
        if (updateComment) {
            valuesChecklist.put("Sluttkommentar", checklistName.getSluttkommentar());
        }
        // An installation ID of 0 leaves FR_Installation unchanged instead of clearing it.
        if (checklistName.getFrInstallation() != 0) {
            valuesChecklist.put("FR_Installation", checklistName.getFrInstallation());
        }
        // Matched on both register ID and order number. Returns true only when at least one row
        // changed.
        long result = update("SluttReg", valuesChecklist, "ID_Sluttkontrollreg = ? AND Ordrenummer = ?", new String[]{"" + checklistName.getIdSluttkontrollreg(), "" + checklistName.getOrdrenummer()});
        if (result > 0) {
            success = true;
        }
        return success;
    }
}
