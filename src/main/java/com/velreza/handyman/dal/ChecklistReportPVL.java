/*
 * Reads the data behind a checklist report through Criteria queries on report views: heading
 * values, item rows and attached documents for one order and checklist, plus the checklist's type
 * id.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.LongMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChecklistReportPVL extends ABaseDAL {

    /**
     * Returns the first row of ReportChecklistHeadingView for the given order and checklist. An
     * empty result makes get(0) throw, so the caller needs a matching row.
     */
    public Map<String, Object> getChecklistValuesMap(long handymanNo, long slutkontrollId) {
        final Criteria criteria = new Criteria("ReportChecklistHeadingView", null);
        criteria.add(Criteria.getEqual("HandymanNo", handymanNo));
        criteria.add(Criteria.getEqual("HSChecklistID", slutkontrollId));
        return queryForValuesMap(criteria).get(0);
    }

    public List<Map<String,Object>> getChecklistItemListValuesMap(long handymanNo, long slutkontrollId) {
        final Criteria criteria = new Criteria("ReportChecklistView", null);
        criteria.add(Criteria.getEqual("HandymanNo", handymanNo));
        criteria.add(Criteria.getEqual("HSChecklistID", slutkontrollId));
        return queryForValuesMap(criteria);
    }

    /**
     * Selects five columns from ReportPictureView, matching FR_Ordre and FR_Sluttkontroll. It then
     * adds a Content entry to each row, holding the file loaded through getLargeFile from that
     * row's FilePath, so each row needs a non-null FilePath.
     */
    public List<Map<String,Object>> getDocumentListValuesMap(long handymanNo, long slutkontrollId) {
        List<String> selection = new ArrayList<>();
        selection.add("Name");
        selection.add("FilePath");
        selection.add("DocDate");
        selection.add("Comment");
        selection.add("LastWriteTime");
        final Criteria criteria = new Criteria("ReportPictureView", selection);
        criteria.add(Criteria.getEqual("FR_Ordre", handymanNo));
        criteria.add(Criteria.getEqual("FR_Sluttkontroll", slutkontrollId));
        List<Map<String, Object>> valuesMap = queryForValuesMap(criteria);
        for (Map<String, Object> map : valuesMap) {
            map.put("Content", getLargeFile(map.get("FilePath").toString()).getContent());
        }
        return valuesMap;
    }

    /**
     * Reads FR_SluttkontrollType of the SluttReg row whose ID_Sluttkontrollreg matches, mapped by
     * LongMapper. The Long is unboxed on return, so a null result would throw.
     */
    public long getChecklistTypeId(long slutkontrollId) {
        List<String> selection = new ArrayList<>();
        selection.add("FR_SluttkontrollType");
        final Criteria criteria = new Criteria("SluttReg", selection);
        criteria.add(Criteria.getEqual("ID_Sluttkontrollreg", slutkontrollId));

        return this.<Long>queryForObject(criteria, new LongMapper());
    }

}
