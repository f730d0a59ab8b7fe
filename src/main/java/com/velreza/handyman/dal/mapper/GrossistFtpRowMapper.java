/*
 * Maps a full supplier FTP configuration row to a GrossistFtpVO: the main connection strings
 * (Kundenr, BrukerID, Passord, ServerIP, Katalog), a parallel set of VS columns, three file-format
 * codes and a run of boolean switches. GrossistFTPReceiveRowMapper and
 * GrossistFtpWebServiceRowMapper read overlapping sets of the same columns, so renaming a column
 * means changing each mapper that reads it.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.vo.GrossistFtpVO;

public class GrossistFtpRowMapper implements IRowMapperDCL<GrossistFtpVO> {

    @Override
    public GrossistFtpVO mapRow(ResultSetDCL resultSet, long rowNum) {

        GrossistFtpVO grossistFtp = new GrossistFtpVO();

        grossistFtp.setIdGrossistFTP(resultSet.getLong("IDGrossistFTP"));

        grossistFtp.setNavn(resultSet.getString("Navn"));
        grossistFtp.setFrGrossist(resultSet.getLong("FR_Grossist"));
        grossistFtp.setKundenr(resultSet.getString("Kundenr"));
        grossistFtp.setBrukerID(resultSet.getString("BrukerID"));
        grossistFtp.setPassord(resultSet.getString("Passord"));
        grossistFtp.setServerIP(resultSet.getString("ServerIP"));
        grossistFtp.setKatalog(resultSet.getString("Katalog"));
        // FR_Filformat, FR_Filformat_VS and FR_Filformat_Pakkseddel are three separate int
        // columns, each converted through EFileFormatUTL.valueOf(int), so one row carries an
        // independent format for the main, VS and Pakkseddel settings.
        grossistFtp.setFrFilformat( EFileFormatUTL.valueOf(resultSet.getInt("FR_Filformat")));
        grossistFtp.setOrgNummer(resultSet.getString("OrgNummer"));
        grossistFtp.setKatalogPakkseddel(resultSet.getString("KatalogPakkseddel"));
        // The VS columns mirror Kundenr, BrukerID, Passord and ServerIP with a VS prefix, plus
        // VSKommando, which has no main counterpart; note the column is spelled VSKundeNr while
        // the main one is Kundenr.
        grossistFtp.setVsKundeNr(resultSet.getString("VSKundeNr"));
        grossistFtp.setVsBrukerID(resultSet.getString("VSBrukerID"));
        grossistFtp.setVsPassord(resultSet.getString("VSPassord"));
        grossistFtp.setVsServerIP(resultSet.getString("VSServerIP"));
        grossistFtp.setVsKommando(resultSet.getString("VSKommando"));
        grossistFtp.setFrFilformatVs( EFileFormatUTL.valueOf(resultSet.getInt("FR_Filformat_VS")));
        grossistFtp.setFrFilformatPakkseddel(EFileFormatUTL.valueOf(resultSet.getInt("FR_Filformat_Pakkseddel")));
        // From here on the columns are mostly booleans (PakkseddelTillatt, KundeNrTilProsjekt,
        // PakkseddelMottaBestillt, BestillingVisBudbil, both AutomaticUpdate flags and
        // SendVarenummer2); Filprefiks is a string and KundeRefInnhold is a long.
        grossistFtp.setPakkseddelTillatt(resultSet.getBoolean("PakkseddelTillatt"));
        grossistFtp.setFilprefiks(resultSet.getString("Filprefiks"));
        grossistFtp.setKundeNrTilProsjekt(resultSet.getBoolean("KundeNrTilProsjekt"));
        grossistFtp.setKundeRefInnhold(resultSet.getLong("KundeRefInnhold"));
        grossistFtp.setPakkseddelMottaBestillt(resultSet.getBoolean("PakkseddelMottaBestillt"));
        grossistFtp.setBestillingVisBudbil(resultSet.getBoolean("BestillingVisBudbil"));
        grossistFtp.setAutomaticUpdateAfterSend(resultSet.getBoolean("AutomaticUpdateAfterSend"));
        grossistFtp.setAutomaticUpdateUpdateLocal(resultSet.getBoolean("AutomaticUpdateUpdateLocal"));
        grossistFtp.setSendVarenummer2(resultSet.getBoolean("SendVarenummer2"));

        return grossistFtp;
    }
}
