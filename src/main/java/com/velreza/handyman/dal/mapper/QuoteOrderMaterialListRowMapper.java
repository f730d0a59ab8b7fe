/*
 * Maps a quote material row that also carries wholesaler and installation details.
 * QuoteOrderMaterialRowMapper.mapQuoteMaterial fills the shared material columns first, then four
 * extra columns are read on top.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.QuoteOrderMaterialListVO;

public class QuoteOrderMaterialListRowMapper implements IRowMapperDCL<QuoteOrderMaterialListVO> {

    @Override
    public QuoteOrderMaterialListVO mapRow(ResultSetDCL rs, long rowNum) {
        QuoteOrderMaterialListVO quoteMaterial = new QuoteOrderMaterialListVO();

        // The shared mapping runs on the same row, so the query must select both the material
        // columns it reads and the four extra columns below.
        QuoteOrderMaterialRowMapper.mapQuoteMaterial(quoteMaterial, rs);
        quoteMaterial.setWholesalerId(rs.getString("WholesalerId"));
        quoteMaterial.setWholesalerName(rs.getString("WholesalerName"));
        quoteMaterial.setInstallationBaksystemId(rs.getString("InstallationBaksystemId"));
        quoteMaterial.setInstallationName(rs.getString("InstallationName"));

        return quoteMaterial;
    }

}
