package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.TerminologyRowMapper;
import com.velreza.handyman.vo.TerminologyVO;

/**
 * Persistence Data Layer for terminology.
 */
public class TerminologyPVL extends ABaseDAL {
    /**
     * Object constructor.
     */
    public TerminologyPVL() {
    }

    /**
     * Gets the terminology row.
     *
     * @return A TerminologyVO (if one exists).
     */
    public TerminologyVO getTerminology() {
        // Read through getQueryString, the same path getStores uses, and mapped to a single
        // object.
        return queryForObject(getQueryString("TerminologyView"), new TerminologyRowMapper());
    }
}
