/*
 * Maps one joined row into a ChecklistVO that describes a single checklist item. The row holds
 * both the answer (State, Info) and the item's definition: text, validation flags, numeric bounds,
 * unit, group, instruction image details and list choices. The Datatype code is converted into
 * ECheckDataTypeUTL here, so the rest of the app works with the enum.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;
import com.velreza.handyman.vo.ChecklistVO;

public class ChecklistRowMapper implements IRowMapperDCL<ChecklistVO> {

    @Override
    public ChecklistVO mapRow(ResultSetDCL rs, long l) {

        ChecklistVO checklist = new ChecklistVO();

        // The item, order and checklist keys use the two-argument getLong with 0L.
        // FR_SluttkontrollType and Id below use the single-argument form.
        checklist.setChecklistItemId(rs.getLong("ID_ChecklistItem", 0L));
        checklist.setOrdrenummer(rs.getLong("Ordrenummer", 0L));
        checklist.setIDSluttkontrollreg(rs.getLong("ID_Sluttkontrollreg", 0L));
        checklist.setFRSluttkontrollType(rs.getLong("FR_SluttkontrollType"));

        checklist.setId(rs.getLong("Id"));
        // State and Info are the answer columns written by ChecklistItemValuesProvider from getSpm
        // and getKomm. They use the two-argument getString with null.
        checklist.setState(rs.getString("State", null));
        checklist.setInfo(rs.getString("Info", null));

        checklist.setPos(rs.getLong("Pos"));
        // The integer code is converted through ECheckDataTypeUTL.valueOf(int). Adding a new code
        // to the data therefore means adding it to that enum as well.
        checklist.setDatatype(ECheckDataTypeUTL.valueOf(rs.getInt("Datatype")));
        
        checklist.setTekst(rs.getString("Tekst"));
        checklist.setUtskrift(rs.getLong("Utskrift"));
        checklist.setMaaFyllesUt(rs.getBoolean("MaaFyllesUt"));
        checklist.setSjekkMateriell(rs.getBoolean("SjekkMateriell"));
        checklist.setTilleggMaaFyllesUt(rs.getBoolean("TilleggMaaFyllesUt"));
        checklist.setFyllesUtForst(rs.getLong("FyllesUtForst"));
        checklist.setBeskrivelseKreves(rs.getBoolean("BeskrivelseKreves"));
        checklist.setMaaleverdiKreves(rs.getBoolean("MaaleverdiKreves"));
        checklist.setIkkeSkrivIkkeAktuelt(rs.getLong("IkkeSkrivIkkeAktuelt"));
        checklist.setInstruks(rs.getString("Instruks"));
        checklist.setEnhet(rs.getString("Enhet"));
        checklist.setGruppenavn(rs.getString("Gruppenavn"));
        checklist.setInstruksBildeSize(rs.getLong("InstruksBildeSize"));
        checklist.setInstruksBildeFiltype(rs.getString("InstruksBildeFiltype"));
        checklist.setNivaa(rs.getBoolean("Nivaa"));
        // NumMin and NumMaks are read as long, and NumHeltall is a separate boolean. The bounds
        // are therefore whole numbers, whatever that flag holds.
        checklist.setNumMin(rs.getLong("NumMin"));
        checklist.setNumMaks(rs.getLong("NumMaks"));
        checklist.setNumHeltall(rs.getBoolean("NumHeltall"));
        checklist.setDatoKlokkeslett(rs.getBoolean("DatoKlokkeslett"));
        checklist.setListevalgKreves(rs.getBoolean("ListevalgKreves"));
        checklist.setAktiverGruppeRespons(rs.getLong("AktiverGruppeRespons"));
        // Liste is read as a blob holding the item's selectable choices, which ListevalgKreves may
        // require an answer from.
        checklist.setListe(rs.getBlob("Liste"));
        checklist.setDependencyID(rs.getLong("DependencyID"));
        checklist.setInstruksBildeFile(rs.getString("InstruksBildeFile"));
        
        return checklist;
    }
}
