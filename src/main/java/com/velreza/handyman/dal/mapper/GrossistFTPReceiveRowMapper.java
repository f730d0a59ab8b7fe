/*
 * Maps one supplier FTP row to a GrossistFTPReceiveVO, reading a smaller set of the columns
 * GrossistFtpRowMapper reads and adding SupplierID and SupplierName, which that mapper does not
 * read.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.vo.GrossistFTPReceiveVO;

public class GrossistFTPReceiveRowMapper implements IRowMapperDCL<GrossistFTPReceiveVO> {
	@Override
	public GrossistFTPReceiveVO mapRow(ResultSetDCL resultSet, long rowNum) {

        GrossistFTPReceiveVO grossistFTPReceive = new GrossistFTPReceiveVO();
        grossistFTPReceive.setIdGrossistFTP(resultSet.getLong("IDGrossistFTP"));
        grossistFTPReceive.setNavn(resultSet.getString("Navn"));
        grossistFTPReceive.setFrGrossist(resultSet.getLong("FR_Grossist"));
        grossistFTPReceive.setKundenr(resultSet.getString("Kundenr"));
        grossistFTPReceive.setBrukerID(resultSet.getString("BrukerID"));
        grossistFTPReceive.setPassord(resultSet.getString("Passord"));
        grossistFTPReceive.setServerIP(resultSet.getString("ServerIP"));

        grossistFTPReceive.setKatalogPakkseddel(resultSet.getString("KatalogPakkseddel"));
        // The format is stored as an int column and turned into an EFileFormatUTL through its
        // int-taking valueOf, so the stored code has to be one that method accepts.
        grossistFTPReceive.setFrFilformatPakkseddel(EFileFormatUTL.valueOf(resultSet.getInt("FR_Filformat_Pakkseddel")));
        grossistFTPReceive.setOrgNummer(resultSet.getString("OrgNummer"));
        grossistFTPReceive.setFilprefiks(resultSet.getString("Filprefiks"));
        // PakkseddelMottaBestillt is the only boolean in this mapper; IDGrossistFTP and
        // FR_Grossist are longs and the rest are strings.
        grossistFTPReceive.setPakkseddelMottaBestillt(resultSet.getBoolean("PakkseddelMottaBestillt"));
        grossistFTPReceive.setSupplierID(resultSet.getString("SupplierID"));
        grossistFTPReceive.setSupplierName(resultSet.getString("SupplierName"));

        return grossistFTPReceive;
    }
}
