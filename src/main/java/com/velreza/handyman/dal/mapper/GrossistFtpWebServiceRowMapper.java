/*
 * Maps a supplier row to a GrossistFTPWebServiceListViewVO holding the identity columns, Kundenr,
 * the VS connection columns, the VS file format and SupplierID and SupplierName; none of the main
 * BrukerID, Passord or ServerIP columns are read.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.vo.GrossistFTPWebServiceListViewVO;

public class GrossistFtpWebServiceRowMapper implements IRowMapperDCL<GrossistFTPWebServiceListViewVO> {
    @Override
    public GrossistFTPWebServiceListViewVO mapRow(ResultSetDCL resultSet, long rowNum) {
        GrossistFTPWebServiceListViewVO vo = new GrossistFTPWebServiceListViewVO();
        vo.setIDGrossistFTP(resultSet.getLong("IDGrossistFTP"));
        vo.setNavn(resultSet.getString("Navn"));
        vo.setFR_Grossist(resultSet.getLong("FR_Grossist"));
        vo.setKundenr(resultSet.getString("Kundenr"));
        // The column is named VSKundeNr, spelled differently from the setter setVSKundenr and from
        // the plain Kundenr column above.
        vo.setVSKundenr(resultSet.getString("VSKundeNr"));
        vo.setVSBrukerID(resultSet.getString("VSBrukerID"));
        vo.setVSPassord(resultSet.getString("VSPassord"));
        vo.setVSServerIP(resultSet.getString("VSServerIP"));
        vo.setVSKommando(resultSet.getString("VSKommando"));
        // FR_Filformat_VS arrives as an int and goes through EFileFormatUTL.valueOf(int) before it
        // reaches the VO.
        vo.setFR_Filformat_VS(
                EFileFormatUTL.valueOf(resultSet.getInt("FR_Filformat_VS"))
        );
        vo.setSupplierID(resultSet.getString("SupplierID"));
        vo.setSupplierName(resultSet.getString("SupplierName"));
        return vo;
    }
}
