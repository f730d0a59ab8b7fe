/*
 * Creates need lists in Plukkliste and their item rows in Plukkvare, and checks whether a list
 * name is already taken.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.PlukkvareRowMapper;
import com.velreza.handyman.vo.PlukkvareVO;

import java.util.List;
import java.util.Map;

public class PicklistPVL extends ABaseDAL {

    public boolean isPicklistWithName(String name) {
        Criteria criteria = new Criteria("Plukkliste", null);
        criteria.add(Criteria.getEqual("Navn", name));
        List<Map<String, Object>> rows = queryForValuesMap(criteria);
        // True when any Plukkliste row has exactly this Navn.
        return !rows.isEmpty();
    }

    public long createNeedlist(String name, String referance){
        ContentValues cv = new ContentValues();
        cv.put("Navn", name);
        // New lists are stored with Mal 0 and IdOrdre 0. The method returns the result of insert.
        cv.put("Mal", 0);
        cv.put("IdOrdre", 0);
        cv.put("Referanse", referance);

        return insert("Plukkliste", "", cv);
    }

    public long createNeedlistItem (PlukkvareVO vo){
        return insert("Plukkvare", "", new PlukkvareRowMapper().getContentValues(vo));
    }
}
