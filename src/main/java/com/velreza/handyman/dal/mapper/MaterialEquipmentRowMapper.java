/*
 * Extends the shared equipment mapping with article counts and an order reference for material
 * equipment rows.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.vo.MaterialEquipmentVO;

public class MaterialEquipmentRowMapper extends AEquipmentRowMapper<MaterialEquipmentVO> {

    @Override
    protected MaterialEquipmentVO getInitialObject() {
        return new MaterialEquipmentVO();
    }

    @Override
    public MaterialEquipmentVO mapRow(ResultSetDCL resultSet, long rowNum) {
        // Through the generic parameter, super.mapRow already returns a MaterialEquipmentVO, so
        // the three extra columns are set without a cast.
        MaterialEquipmentVO equipment = super.mapRow(resultSet, rowNum);
        equipment.setArticles(resultSet.getInt("Articles"));
        equipment.setInstalledArticles(resultSet.getInt("InstalledArticles"));
        equipment.setFrOrdre(resultSet.getLong("FR_Ordre"));
        return equipment;
    }
}
