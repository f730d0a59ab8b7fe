package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.QuickListItemInfoVO;

/**
 * Maps a quick list item, joined with its salary code, employee and income category, into a
 * QuickListItemInfoVO.
 */
public class QuickListItemInfoRawMapper implements IRowMapperDCL<QuickListItemInfoVO> {

    /**
     * Implementations must implement this method to map each row of data
     * in the ResultSet. This method should not call {@code next()} on
     * the ResultSet; it is only supposed to map values of the current row.
     *
     * @param rs     the ResultSet to map (pre-initialized for the current row)
     * @param rowNum the number of the current row
     * @return the result object for the current row (may be {@code null})
     */
    @Override
    public QuickListItemInfoVO mapRow(ResultSetDCL rs, long rowNum) {
        QuickListItemInfoVO itemInfo = new QuickListItemInfoVO();

        itemInfo.setIdQuickListItem(rs.getLong("ID_QuickListItem"));
        itemInfo.setFrQuickList(rs.getLong("FR_QuickList"));
        itemInfo.setFrAnsatt(rs.getLong("FR_Ansatt"));
        itemInfo.setFrLonnsart(rs.getLong("FR_Lonnsart"));
        itemInfo.setPosition(rs.getLong("Position"));
        itemInfo.setQuantity(rs.getDouble("Quantity"));
        itemInfo.setStartTime(rs.getString("StartTime"));
        itemInfo.setStopTime(rs.getString("StopTime"));

        // The columns before this line match QuickListItemRawMapper. These and the later ones come
        // from the joined tables.
        itemInfo.setLonnsartId(rs.getString("LonnsartID"));
        itemInfo.setBeskrivelse(rs.getString("Beskrivelse"));
        // Both enum lookups pass -1 as the reader's default, so valueOf receives -1 whenever that
        // default is used. Enhet is read with getInt and HoursType with getInteger.
        itemInfo.setEnhet(ESalaryCodeUnitUTL.valueOf(rs.getInt("Enhet", -1)));
        itemInfo.setHoursType(EHoursTypeUTL.valueOf(rs.getInteger("HoursType", -1)));
        itemInfo.setAnsattId(rs.getLong("AnsattID"));
        itemInfo.setNavn(rs.getString("Navn"));
        itemInfo.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));
        itemInfo.setIncomeCategoryID(rs.getString("IncomeCategoryID"));
        itemInfo.setIncomeCategoryName(rs.getString("IncomeCategoryName"));
        itemInfo.setIncomeCategoryDescription(rs.getString("IncomeCategoryDescription"));

        return itemInfo;
    }
}
