/*
 * Looks up one article row by item number and wholesaler in the table named by the ETableUTL
 * constant, returning its columns as a name-to-value map.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.Map;

public class ArticleDetailsPVL extends ABaseDAL {

    public Map<String, Object> getArticleDetailsValuesMap(String varenummer, ETableUTL table, long frGrossist) {
        Criteria criteria = new Criteria(table.name(), null);
        criteria.add(Criteria.getEqual("VareNummer", varenummer));
        criteria.add(Criteria.getEqual("FR_Grossist", frGrossist));
        criteria.setLimit(1);
        // The limit leaves at most one map in the list, and get(0) assumes a match exists.
        return queryForValuesMap(criteria).get(0);
    }
}
