/*
 * Converts order records between a database row and an OrdreVO, in both directions. mapRow reads
 * one ResultSetDCL row column by column with typed getters and fills a new OrdreVO.
 * getContentValues walks the same columns in the same order and collects the VO's values into a
 * ContentValues for writing. The two methods share no state. They agree only because each column
 * name string appears once in each method and refers to the same property. Tilstand and OrdreType
 * are held as enums on the VO and stored as numeric ids, converted with valueOf on read and getId
 * on write.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.vo.OrdreVO;

/**
 * Holds no fields, so one instance can serve any number of rows. A column added to the table needs
 * a matching read in mapRow and a matching put in getContentValues under the identical name
 * string. Otherwise that column is dropped on one side of the round trip.
 */
public class OrdreRowMapper implements IRowMapperDCL<OrdreVO> {

    /**
     * Creates a fresh OrdreVO on each call and sets every property from its column. The getter
     * used for each column decides how the stored value is read, so that choice must be kept in
     * step with the type of the value written for the same column in getContentValues.
     */
    @Override
    public OrdreVO mapRow(ResultSetDCL rs, long rowNum) {

        OrdreVO Ordre = new OrdreVO();

        Ordre.setIdOrdre(rs.getLong("IdOrdre"));
        Ordre.setIdAns(rs.getLong("IdAns"));
        // Tilstand is read as an int and turned into EOrdreTilstandUTL through valueOf, and
        // getContentValues writes it back with getId(). The id an enum constant reports must
        // therefore be the same number valueOf accepts for it. For example, if a row holds 3, the
        // constant valueOf returns for 3 must report 3 from getId, or a read followed by a write
        // changes the row.
        Ordre.setTilstand(EOrdreTilstandUTL.valueOf(rs.getInt("Tilstand")));
        Ordre.setOrdrenummer(rs.getString("Ordrenummer"));
        Ordre.setHovedeier(rs.getBoolean("Hovedeier"));
        Ordre.setFerdigKryss(rs.getLong("FerdigKryss"));
        Ordre.setArbeidssted(rs.getString("Arbeidssted"));
        // OrdreDato and StartDato go through getDate. Some other date-like columns further down,
        // such as SignaturDato and SignaturDatoKunde, are read with getString and stay as text in
        // the VO.
        Ordre.setOrdreDato(rs.getDate("OrdreDato"));
        Ordre.setStartDato(rs.getDate("StartDato"));
        Ordre.setAnbud(rs.getLong("Anbud"));
        Ordre.setFastpris(rs.getLong("Fastpris"));
        // KB1 and KB2 are read as booleans. The related KB1_Endret, KB2_Endret and KB3_Endret
        // columns below are read as longs, so each column's getter must be checked on its own.
        Ordre.setKB1(rs.getBoolean("KB1"));
        Ordre.setKB2(rs.getBoolean("KB2"));
        Ordre.setFase(rs.getLong("Fase"));
        Ordre.setMelding(rs.getString("Melding"));
        Ordre.setKundeNummer(rs.getLong("KundeNummer"));
        Ordre.setKundeNavn(rs.getString("KundeNavn"));
        Ordre.setKontakt(rs.getString("Kontakt"));
        Ordre.setAdresse1(rs.getString("Adresse1"));
        Ordre.setAdresse2(rs.getString("Adresse2"));
        Ordre.setPostnr(rs.getString("Postnr"));
        Ordre.setPoststed(rs.getString("Poststed"));
        Ordre.setTelefon1(rs.getString("Telefon1"));
        Ordre.setTelefon2(rs.getString("Telefon2"));
        Ordre.setContactEmail(rs.getString("ContactEmail"));
        Ordre.setKundeKategori(rs.getString("KundeKategori"));
        Ordre.setTimelisteOppdatert(rs.getLong("TimelisteOppdatert"));
        Ordre.setLest(rs.getLong("Lest"));
        Ordre.setSignaturDato(rs.getString("SignaturDato"));
        Ordre.setSignaturDatoKunde(rs.getString("SignaturDatoKunde"));
        Ordre.setSluttKommentar(rs.getString("SluttKommentar"));
        Ordre.setAntDeltagere(rs.getLong("AntDeltagere"));
        Ordre.setFerdigDato(rs.getDate("FerdigDato"));
        // EstimatAntallTimer is the only column read with getDouble, so its fractional part
        // reaches the VO.
        Ordre.setEstimatAntallTimer(rs.getDouble("EstimatAntallTimer"));
        Ordre.setDeltMelding(rs.getString("DeltMelding"));
        // Columns whose names contain underscores, such as Std_KB1, feed setters without the
        // underscore. The quoted column string, not the setter name, is what must match the table.
        Ordre.setStdKB1(rs.getString("Std_KB1"));
        Ordre.setStdKB2(rs.getString("Std_KB2"));
        Ordre.setStdFase(rs.getString("Std_Fase"));
        Ordre.setDokumentinfo(rs.getLong("Dokumentinfo"));
        Ordre.setSaksbehandler(rs.getLong("Saksbehandler"));
        Ordre.setPrioritet(rs.getLong("Prioritet"));
        Ordre.setFRSluttkontrollType(rs.getLong("FR_SluttkontrollType"));
        Ordre.setNavnHovedansvarlig(rs.getString("NavnHovedansvarlig"));
        Ordre.setSpm1(rs.getLong("Spm1"));
        Ordre.setReasonToReject(rs.getLong("ReasonToReject"));
        Ordre.setKundeSignaturNoneReason(rs.getLong("KundeSignaturNoneReason"));
        // OrdreType is read with getLong, unlike Tilstand which uses getInt, and is converted with
        // EOrderTypeUTL.valueOf. getContentValues stores getOrdreType().getId(), so the two
        // conversions must stay inverse of each other.
        Ordre.setOrdreType(EOrderTypeUTL.valueOf(rs.getLong("OrdreType")));
        Ordre.setShowIncalendar(rs.getBoolean("ShowIncalendar"));
        Ordre.setOrdreKategori(rs.getLong("OrdreKategori"));
        Ordre.setFirmakunde(rs.getBoolean("Firmakunde"));
        Ordre.setOrdreKategori999(rs.getLong("OrdreKategori_999"));
        Ordre.setKB1Endret(rs.getLong("KB1_Endret"));
        Ordre.setKB2Endret(rs.getLong("KB2_Endret"));
        Ordre.setKB3Endret(rs.getLong("KB3_Endret"));
        Ordre.setLagLedigOrdre(rs.getLong("LagLedigOrdre"));
        Ordre.setLagOrdrebekreftelse(rs.getLong("LagOrdrebekreftelse"));
        Ordre.setRuteSekvens(rs.getLong("RuteSekvens"));
        // Latitude, Longitude, ArbLatitude and ArbLongitude are read with getLong, so the VO holds
        // them as long values, not as floating-point numbers.
        Ordre.setLatitude(rs.getLong("Latitude"));
        Ordre.setLongitude(rs.getLong("Longitude"));
        Ordre.setArbLatitude(rs.getLong("ArbLatitude"));
        Ordre.setArbLongitude(rs.getLong("ArbLongitude"));
        Ordre.setFRAvdeling(rs.getLong("FR_Avdeling"));
        Ordre.setDatoFraDeltager(rs.getLong("DatoFraDeltager"));
        Ordre.setOrdreKategori0(rs.getLong("OrdreKategori_0"));
        Ordre.setLedig(rs.getLong("Ledig"));
        Ordre.setKategori(rs.getLong("Kategori"));
        Ordre.setElementer(rs.getLong("Elementer"));
        Ordre.setKartBredde(rs.getLong("KartBredde"));
        Ordre.setKomm1(rs.getString("Komm1"));
        Ordre.setLand(rs.getString("Land"));
        Ordre.setArbLand(rs.getString("ArbLand"));
        Ordre.setAdresse3(rs.getString("Adresse3"));
        Ordre.setAdresse4(rs.getString("Adresse4"));
        Ordre.setArbAdresse3(rs.getString("ArbAdresse3"));
        Ordre.setArbAdresse4(rs.getString("ArbAdresse4"));
        Ordre.setSignaturNavnKunde(rs.getString("SignaturNavnKunde"));
        Ordre.setOrgNummer(rs.getString("OrgNummer"));
        Ordre.setHovedordre(rs.getString("Hovedordre"));
        Ordre.setKunderef(rs.getString("Kunderef"));
        Ordre.setNyeKB1(rs.getString("NyeKB1"));
        Ordre.setNyeKB2(rs.getString("NyeKB2"));
        Ordre.setNyeKB3(rs.getString("NyeKB3"));
        Ordre.setNyeDeltagere(rs.getString("NyeDeltagere"));
        Ordre.setAdresseNavn(rs.getString("AdresseNavn"));
        Ordre.setArbAdresseNavn(rs.getString("ArbAdresseNavn"));
        Ordre.setRekvisisjon(rs.getString("Rekvisisjon"));
        Ordre.setePostAdresse(rs.getString("ePostAdresse"));
        Ordre.setLabelKBHeading(rs.getString("Label_KB_Heading"));
        Ordre.setLabelKB1(rs.getString("Label_KB1"));
        Ordre.setLabelKB2(rs.getString("Label_KB2"));
        Ordre.setLabelFase(rs.getString("Label_Fase"));
        Ordre.setKundeKommentar(rs.getString("KundeKommentar"));
        // Signatur, SignaturKunde, Kart and the Verdier_ columns are read with getBlob and handed
        // to the VO as returned. No decoding happens in this mapper.
        Ordre.setSignatur(rs.getBlob("Signatur"));
        Ordre.setSignaturKunde(rs.getBlob("SignaturKunde"));
        Ordre.setKBInputKreves(rs.getLong("KBInputKreves"));
        Ordre.setKundeIdBaksystem(rs.getString("KundeIdBaksystem"));
        Ordre.setAndreDeltagere(rs.getString("AndreDeltagere"));
        Ordre.setKart(rs.getBlob("Kart"));
        Ordre.setArbAdresse2(rs.getString("ArbAdresse2"));
        Ordre.setArbPostnr(rs.getString("ArbPostnr"));
        Ordre.setArbPoststed(rs.getString("ArbPoststed"));
        Ordre.setDokumentTekst1(rs.getString("DokumentTekst1"));
        Ordre.setDokumentTekst2(rs.getString("DokumentTekst2"));
        Ordre.setDokumentTekst3(rs.getString("DokumentTekst3"));
        Ordre.setGateNummer(rs.getString("GateNummer"));
        Ordre.setArbGateNummer(rs.getString("ArbGateNummer"));
        Ordre.setVerdierKB1(rs.getBlob("Verdier_KB1"));
        Ordre.setVerdierKB2(rs.getBlob("Verdier_KB2"));
        Ordre.setVerdierFase(rs.getBlob("Verdier_Fase"));
        Ordre.setDatoEndretArbeidssted(rs.getString("DatoEndretArbeidssted"));
        Ordre.setDatoEndretKunderef(rs.getString("DatoEndretKunderef"));
        Ordre.setReellStartDatoDeltager(rs.getDate("ReellStartDatoDeltager"));
        Ordre.setDateFirstSyncToPDA(rs.getString("DateFirstSyncToPDA"));
        Ordre.setKundeSigLaasCheckboxOn(rs.getLong("KundeSigLaasCheckboxOn"));
        Ordre.setRushOrder(rs.getString("RushOrder"));
        Ordre.setCustomerDefectDescription(rs.getString("CustomerDefectDescription"));
        Ordre.setInvoiceCostTypeAdditions(rs.getBoolean("InvoiceCostTypeAdditions"));
        Ordre.setInvoiceCostTypeChanges(rs.getBoolean("InvoiceCostTypeChanges"));
        Ordre.setInvoiceCostTypeRework(rs.getBoolean("InvoiceCostTypeRework"));
        Ordre.setInvoiceCostTypeWarranty(rs.getBoolean("InvoiceCostTypeWarranty"));
        Ordre.setInvoiceCostTypeAgreedWork(rs.getBoolean("InvoiceCostTypeAgreedWork"));
        Ordre.setFRInstallation(rs.getLong("FR_Installation"));
        Ordre.setFRInstallationServiceLevel(rs.getLong("FR_InstallationServiceLevel"));
        Ordre.setFRRepairCause(rs.getLong("FR_RepairCause"));
        Ordre.setFinishedNotSigned(rs.getBoolean("FinishedNotSigned"));
        Ordre.setSecondaryCustomerLocked(rs.getBoolean("SecondaryCustomerLocked"));
        // FR_Customer2 and the C2_ columns that follow form a separate block of customer fields
        // that parallels KundeNavn, Kontakt, the address lines and the coordinates above. Each one
        // needs its own entry in both methods.
        Ordre.setFrCustomer2(rs.getLong("FR_Customer2"));
        Ordre.setC2_KundeIdBaksystem(rs.getString("C2_KundeIdBaksystem"));
        Ordre.setC2_Firmakunde(rs.getBoolean("C2_Firmakunde"));
        Ordre.setC2_KundeKommentar(rs.getString("C2_KundeKommentar"));
        Ordre.setC2_OrgNummer(rs.getString("C2_OrgNummer"));
        Ordre.setC2_KundeNavn(rs.getString("C2_KundeNavn"));
        Ordre.setC2_Kontakt(rs.getString("C2_Kontakt"));
        Ordre.setC2_Telefon1(rs.getString("C2_Telefon1"));
        Ordre.setC2_Telefon2(rs.getString("C2_Telefon2"));
        Ordre.setC2_ePostAdresse(rs.getString("C2_ePostAdresse"));
        Ordre.setC2_AdresseNavn(rs.getString("C2_AdresseNavn"));
        Ordre.setC2_Adresse1(rs.getString("C2_Adresse1"));
        Ordre.setC2_Gatenummer(rs.getString("C2_Gatenummer"));
        Ordre.setC2_Adresse2(rs.getString("C2_Adresse2"));
        Ordre.setC2_PostNr(rs.getString("C2_PostNr"));
        Ordre.setC2_Poststed(rs.getString("C2_Poststed"));
        Ordre.setC2_Adresse3(rs.getString("C2_Adresse3"));
        Ordre.setC2_Adresse4(rs.getString("C2_Adresse4"));
        Ordre.setC2_Land(rs.getString("C2_Land"));
        Ordre.setC2_Latitude(rs.getLong("C2_Latitude"));
        Ordre.setC2_Longitude(rs.getLong("C2_Longitude"));
        Ordre.setC2_KundeKategori(rs.getString("C2_KundeKategori"));
        // FR_Contract is the column whose property name differs by more than underscores: it feeds
        // setFrContractId.
        Ordre.setFrContractId(rs.getLong("FR_Contract"));
        Ordre.setPreSlackDate(rs.getDate("PreSlackDate"));
        Ordre.setPostSlackDate(rs.getDate("PostSlackDate"));
        Ordre.setOrderName(rs.getString("OrderName"));
        Ordre.setFrQuoteOrder(rs.getLong("FR_QuoteOrder"));

        // A new instance is returned per row, so callers can keep each result without later rows
        // overwriting it.
        return Ordre;
    }

    /**
     * Builds the write-side map for one OrdreVO, putting each property under the same column name
     * mapRow reads it from. This keeps values written here in line with the values read back.
     * Ordre must not be null, and getTilstand and getOrdreType must return non-null enums, because
     * getId is called on them directly.
     */
    public ContentValues getContentValues(OrdreVO Ordre) {
        // The builder accumulates the column and value pairs. The ContentValues is taken from it
        // only once, at the end.
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        cv.put("IdOrdre", Ordre.getIdOrdre());
        cv.put("IdAns", Ordre.getIdAns());
        // Stores the enum's numeric id rather than the enum, as the inverse of the valueOf call in
        // mapRow. A null Tilstand throws NullPointerException here, before any map is returned.
        cv.put("Tilstand", Ordre.getTilstand().getId());
        cv.put("Ordrenummer", Ordre.getOrdrenummer());
        // Boolean properties are reached through both isX and getX style accessors, as with
        // Hovedeier here and Firmakunde, ShowIncalendar and FinishedNotSigned below. The value put
        // is whatever the accessor returns.
        cv.put("Hovedeier", Ordre.isHovedeier());
        cv.put("FerdigKryss", Ordre.getFerdigKryss());
        cv.put("Arbeidssted", Ordre.getArbeidssted());
        cv.put("OrdreDato", Ordre.getOrdreDato());
        cv.put("StartDato", Ordre.getStartDato());
        cv.put("Anbud", Ordre.getAnbud());
        cv.put("Fastpris", Ordre.getFastpris());
        cv.put("KB1", Ordre.getKB1());
        cv.put("KB2", Ordre.getKB2());
        cv.put("Fase", Ordre.getFase());
        cv.put("Melding", Ordre.getMelding());
        cv.put("KundeNummer", Ordre.getKundeNummer());
        cv.put("KundeNavn", Ordre.getKundeNavn());
        cv.put("Kontakt", Ordre.getKontakt());
        cv.put("Adresse1", Ordre.getAdresse1());
        cv.put("Adresse2", Ordre.getAdresse2());
        cv.put("Postnr", Ordre.getPostnr());
        cv.put("Poststed", Ordre.getPoststed());
        cv.put("Telefon1", Ordre.getTelefon1());
        cv.put("Telefon2", Ordre.getTelefon2());
        cv.put("ContactEmail", Ordre.getContactEmail());
        cv.put("KundeKategori", Ordre.getKundeKategori());
        cv.put("TimelisteOppdatert", Ordre.getTimelisteOppdatert());
        cv.put("Lest", Ordre.getLest());
        cv.put("SignaturDato", Ordre.getSignaturDato());
        cv.put("SignaturDatoKunde", Ordre.getSignaturDatoKunde());
        cv.put("SluttKommentar", Ordre.getSluttKommentar());
        cv.put("AntDeltagere", Ordre.getAntDeltagere());
        cv.put("FerdigDato", Ordre.getFerdigDato());
        cv.put("EstimatAntallTimer", Ordre.getEstimatAntallTimer());
        cv.put("DeltMelding", Ordre.getDeltMelding());
        cv.put("Std_KB1", Ordre.getStdKB1());
        cv.put("Std_KB2", Ordre.getStdKB2());
        cv.put("Std_Fase", Ordre.getStdFase());
        cv.put("Dokumentinfo", Ordre.getDokumentinfo());
        cv.put("Saksbehandler", Ordre.getSaksbehandler());
        cv.put("Prioritet", Ordre.getPrioritet());
        cv.put("FR_SluttkontrollType", Ordre.getFRSluttkontrollType());
        cv.put("NavnHovedansvarlig", Ordre.getNavnHovedansvarlig());
        cv.put("Spm1", Ordre.getSpm1());
        cv.put("ReasonToReject", Ordre.getReasonToReject());
        cv.put("KundeSignaturNoneReason", Ordre.getKundeSignaturNoneReason());
        // Writes the OrdreType id that EOrderTypeUTL.valueOf turns back into the enum when mapRow
        // reads the row.
        cv.put("OrdreType", Ordre.getOrdreType().getId());
        cv.put("ShowIncalendar", Ordre.getShowIncalendar());
        cv.put("OrdreKategori", Ordre.getOrdreKategori());
        cv.put("Firmakunde", Ordre.getFirmakunde());
        cv.put("OrdreKategori_999", Ordre.getOrdreKategori999());
        cv.put("KB1_Endret", Ordre.getKB1Endret());
        cv.put("KB2_Endret", Ordre.getKB2Endret());
        cv.put("KB3_Endret", Ordre.getKB3Endret());
        cv.put("LagLedigOrdre", Ordre.getLagLedigOrdre());
        cv.put("LagOrdrebekreftelse", Ordre.getLagOrdrebekreftelse());
        cv.put("RuteSekvens", Ordre.getRuteSekvens());
        cv.put("Latitude", Ordre.getLatitude());
        cv.put("Longitude", Ordre.getLongitude());
        cv.put("ArbLatitude", Ordre.getArbLatitude());
        cv.put("ArbLongitude", Ordre.getArbLongitude());
        cv.put("FR_Avdeling", Ordre.getFRAvdeling());
        cv.put("DatoFraDeltager", Ordre.getDatoFraDeltager());
        cv.put("OrdreKategori_0", Ordre.getOrdreKategori0());
        cv.put("Ledig", Ordre.getLedig());
        cv.put("Kategori", Ordre.getKategori());
        cv.put("Elementer", Ordre.getElementer());
        cv.put("KartBredde", Ordre.getKartBredde());
        cv.put("Komm1", Ordre.getKomm1());
        cv.put("Land", Ordre.getLand());
        cv.put("ArbLand", Ordre.getArbLand());
        cv.put("Adresse3", Ordre.getAdresse3());
        cv.put("Adresse4", Ordre.getAdresse4());
        cv.put("ArbAdresse3", Ordre.getArbAdresse3());
        cv.put("ArbAdresse4", Ordre.getArbAdresse4());
        cv.put("SignaturNavnKunde", Ordre.getSignaturNavnKunde());
        cv.put("OrgNummer", Ordre.getOrgNummer());
        cv.put("Hovedordre", Ordre.getHovedordre());
        cv.put("Kunderef", Ordre.getKunderef());
        cv.put("NyeKB1", Ordre.getNyeKB1());
        cv.put("NyeKB2", Ordre.getNyeKB2());
        cv.put("NyeKB3", Ordre.getNyeKB3());
        cv.put("NyeDeltagere", Ordre.getNyeDeltagere());
        cv.put("AdresseNavn", Ordre.getAdresseNavn());
        cv.put("ArbAdresseNavn", Ordre.getArbAdresseNavn());
        cv.put("Rekvisisjon", Ordre.getRekvisisjon());
        cv.put("ePostAdresse", Ordre.getePostAdresse());
        cv.put("Label_KB_Heading", Ordre.getLabelKBHeading());
        cv.put("Label_KB1", Ordre.getLabelKB1());
        cv.put("Label_KB2", Ordre.getLabelKB2());
        cv.put("Label_Fase", Ordre.getLabelFase());
        cv.put("KundeKommentar", Ordre.getKundeKommentar());
        // The blob-valued properties, Signatur, SignaturKunde, Kart and the Verdier_ group, are
        // put exactly as the VO's getters return them.
        cv.put("Signatur", Ordre.getSignatur());
        cv.put("SignaturKunde", Ordre.getSignaturKunde());
        cv.put("KBInputKreves", Ordre.getKBInputKreves());
        cv.put("KundeIdBaksystem", Ordre.getKundeIdBaksystem());
        cv.put("AndreDeltagere", Ordre.getAndreDeltagere());
        cv.put("Kart", Ordre.getKart());
        cv.put("ArbAdresse2", Ordre.getArbAdresse2());
        cv.put("ArbPostnr", Ordre.getArbPostnr());
        cv.put("ArbPoststed", Ordre.getArbPoststed());
        cv.put("DokumentTekst1", Ordre.getDokumentTekst1());
        cv.put("DokumentTekst2", Ordre.getDokumentTekst2());
        cv.put("DokumentTekst3", Ordre.getDokumentTekst3());
        cv.put("GateNummer", Ordre.getGateNummer());
        cv.put("ArbGateNummer", Ordre.getArbGateNummer());
        cv.put("Verdier_KB1", Ordre.getVerdierKB1());
        cv.put("Verdier_KB2", Ordre.getVerdierKB2());
        cv.put("Verdier_Fase", Ordre.getVerdierFase());
        cv.put("DatoEndretArbeidssted", Ordre.getDatoEndretArbeidssted());
        cv.put("DatoEndretKunderef", Ordre.getDatoEndretKunderef());
        cv.put("ReellStartDatoDeltager", Ordre.getReellStartDatoDeltager());
        cv.put("DateFirstSyncToPDA", Ordre.getDateFirstSyncToPDA());
        cv.put("KundeSigLaasCheckboxOn", Ordre.getKundeSigLaasCheckboxOn());
        cv.put("RushOrder", Ordre.getRushOrder());
        cv.put("CustomerDefectDescription", Ordre.getCustomerDefectDescription());
        cv.put("InvoiceCostTypeAdditions", Ordre.getInvoiceCostTypeAdditions());
        cv.put("InvoiceCostTypeChanges", Ordre.getInvoiceCostTypeChanges());
        cv.put("InvoiceCostTypeRework", Ordre.getInvoiceCostTypeRework());
        cv.put("InvoiceCostTypeWarranty", Ordre.getInvoiceCostTypeWarranty());
        cv.put("InvoiceCostTypeAgreedWork", Ordre.getInvoiceCostTypeAgreedWork());
        cv.put("FR_Installation", Ordre.getFRInstallation());
        cv.put("FR_InstallationServiceLevel", Ordre.getFRInstallationServiceLevel());
        cv.put("FR_RepairCause", Ordre.getFRRepairCause());
        cv.put("FinishedNotSigned", Ordre.isFinishedNotSigned());
        cv.put("SecondaryCustomerLocked", Ordre.isSecondaryCustomerLocked());
        // The C2_ block is written in the same order as it is read in mapRow, which makes a
        // missing or misspelled column easy to spot by comparing the two lists side by side.
        cv.put("FR_Customer2", Ordre.getFrCustomer2());
        cv.put("C2_KundeIdBaksystem", Ordre.getC2_KundeIdBaksystem());
        cv.put("C2_Firmakunde", Ordre.isC2_Firmakunde());
        cv.put("C2_KundeKommentar", Ordre.getC2_KundeKommentar());
        cv.put("C2_OrgNummer", Ordre.getC2_OrgNummer());
        cv.put("C2_KundeNavn", Ordre.getC2_KundeNavn());
        cv.put("C2_Kontakt", Ordre.getC2_Kontakt());
        cv.put("C2_Telefon1", Ordre.getC2_Telefon1());
        cv.put("C2_Telefon2", Ordre.getC2_Telefon2());
        cv.put("C2_ePostAdresse", Ordre.getC2_ePostAdresse());
        cv.put("C2_AdresseNavn", Ordre.getC2_AdresseNavn());
        cv.put("C2_Adresse1", Ordre.getC2_Adresse1());
        cv.put("C2_Gatenummer", Ordre.getC2_Gatenummer());
        cv.put("C2_Adresse2", Ordre.getC2_Adresse2());
        cv.put("C2_PostNr", Ordre.getC2_PostNr());
        cv.put("C2_Poststed", Ordre.getC2_Poststed());
        cv.put("C2_Adresse3", Ordre.getC2_Adresse3());
        cv.put("C2_Adresse4", Ordre.getC2_Adresse4());
        cv.put("C2_Land", Ordre.getC2_Land());
        cv.put("C2_Latitude", Ordre.getC2_Latitude());
        cv.put("C2_Longitude", Ordre.getC2_Longitude());
        cv.put("C2_KundeKategori", Ordre.getC2_KundeKategori());
        // Uses getFrContractId under the FR_Contract key, matching the setFrContractId read in
        // mapRow.
        cv.put("FR_Contract", Ordre.getFrContractId());
        cv.put("PreSlackDate", Ordre.getPreSlackDate());
        cv.put("PostSlackDate", Ordre.getPostSlackDate());
        cv.put("OrderName", Ordre.getOrderName());
        cv.put("FR_QuoteOrder", Ordre.getFrQuoteOrder());

        // Hands back the accumulated pairs as a ContentValues for the caller.
        return cv.getContentValues();
    }

}
