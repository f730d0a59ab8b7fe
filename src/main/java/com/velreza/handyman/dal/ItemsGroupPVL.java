/*
 * Reads the item group types from VaregruppeType and the item groups from Varegruppe. Each table
 * is mapped by its own row mapper, and neither query adds a filter.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.ItemsGroupMapper;
import com.velreza.handyman.dal.mapper.ItemsGroupTypeRowMapper;
import com.velreza.handyman.vo.ItemsGroupTypeVO;
import com.velreza.handyman.vo.ItemsGroupVO;

import java.util.List;

public class ItemsGroupPVL extends ABaseDAL {

    public List<ItemsGroupTypeVO> getItemsGroupTypes() {
        // No conditions are added to this Criteria, so the whole VaregruppeType table is
        // requested.
        Criteria criteria = new Criteria("VaregruppeType", null);
        return queryForList(criteria, new ItemsGroupTypeRowMapper());
    }


    /**
     * get items groups from ITEMS GROUP table {Varegruppe table}
     *
     * @return items groups list
     */
    public List<ItemsGroupVO> getItemsGroups() {
        Criteria criteria = new Criteria("Varegruppe", null);
        return queryForList(criteria, new ItemsGroupMapper());
    }

}
