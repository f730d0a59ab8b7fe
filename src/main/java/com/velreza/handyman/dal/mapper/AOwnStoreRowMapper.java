/*
 * Shared helper for mappers that fill an EgetLagerVO from a result row, copying item, price and
 * stock columns.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.vo.EgetLagerVO;

public abstract class AOwnStoreRowMapper {

    protected void mapOwnStore(EgetLagerVO ownStoreItem, ResultSetDCL rs) {
        // The item number column is tried as VareNummer first. If that lookup throws, the
        // Varenummer spelling is read instead, and if that also throws, the exception propagates.
        try {
            ownStoreItem.setVareNummer(rs.getString("VareNummer"));
        } catch (Exception e) {
            ownStoreItem.setVareNummer(rs.getString("Varenummer"));
        }
        ownStoreItem.setfR_Grossist(rs.getLong("FR_Grossist"));
        ownStoreItem.setBeskrivelse(rs.getString("Beskrivelse"));
        ownStoreItem.setEnhet(rs.getString("Enhet"));
        ownStoreItem.setPris(rs.getDouble("Pris"));
        ownStoreItem.setmVASats(rs.getDouble("MVASats"));
        ownStoreItem.setBestillingsEnhet(rs.getDouble("BestillingsEnhet"));
        ownStoreItem.setVareNummer2(rs.getString("VareNummer2"));
        ownStoreItem.setKostPris(rs.getDouble("KostPris"));
        ownStoreItem.setuRL(rs.getString("URL"));
        ownStoreItem.setVareGruppe(rs.getString("VareGruppe"));
        // From here on each read passes a fallback value (0, null or false) to ResultSetDCL,
        // unlike the columns above, which are read without one.
        ownStoreItem.setBeholdning(rs.getDouble("Beholdning", 0));
        ownStoreItem.setBeholdningMaks(rs.getLong("BeholdningMaks", 0));
        ownStoreItem.setBeholdningMin(rs.getLong("BeholdningMin", 0L));
        ownStoreItem.setLagerstyres(rs.getLong("Lagerstyres", 0L));
        ownStoreItem.setDatoSistBrukt(rs.getString("DatoSistBrukt", null));
        ownStoreItem.setIsCounted(rs.getBoolean("IsCounted", false));
        ownStoreItem.setCountQuantity(rs.getDouble("CountQuantity", 0));
    }
}
