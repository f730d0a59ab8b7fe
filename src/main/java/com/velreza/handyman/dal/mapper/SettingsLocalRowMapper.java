/*
 * Converts between one row of the local settings table and a SettingsLocalVO, in both directions.
 * mapRow reads each named column through the typed getters of ResultSetDCL and copies the value
 * into the matching setter of a new value object. getContentValues walks the same column names in
 * the same order, reads each value back through the object's getters, and collects the pairs in a
 * ContentValuesBuilderUTL, which yields Android ContentValues for a write. The two methods share
 * no state; the column name strings are the only link between them, so a row mapped in and written
 * back keeps every one of its 96 columns under the name it came from.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.SettingsLocalVO;

/**
 * Stateless apart from what each call creates, so a single instance can serve any number of rows;
 * it plugs into code written against IRowMapperDCL and adds getContentValues for the reverse
 * direction.
 */
public class SettingsLocalRowMapper implements IRowMapperDCL<SettingsLocalVO>
{
    /**
     * Every column is read by name rather than by position, so the order of columns in the query
     * does not matter, but each name must exist in the result set and match the schema exactly,
     * including case-sensitive spellings such as SistGrossistmottak beside SistGrossistLager.
     */
    @Override
    public SettingsLocalVO mapRow(ResultSetDCL resultSet, long rowNum)
    {
        // A fresh value object per row means no field carries over from a previously mapped row;
        // anything the steps below do not set keeps whatever the SettingsLocalVO constructor gives
        // it.
        SettingsLocalVO settingsLocal = new SettingsLocalVO();
        // Most columns go through getLong even when the value works as a switch or a count, so the
        // object holds the raw number and any meaning such as on or off is decided by the code
        // that reads the object, not here; for example a stored 42 becomes setSistIdOrdre(42).
        settingsLocal.setSistIdOrdre(resultSet.getLong("SistIdOrdre"));
        settingsLocal.setSistIdMatr(resultSet.getLong("SistIdMatr"));
        settingsLocal.setSistIdBeskr(resultSet.getLong("SistIdBeskr"));
        settingsLocal.setSistIdTid(resultSet.getLong("SistIdTid"));
        settingsLocal.setSistIdDoc(resultSet.getLong("SistIdDoc"));
        settingsLocal.setSistIdQuote(resultSet.getLong("SistIdQuote"));
        settingsLocal.setSistIdQuoteHoursAndCosts(resultSet.getLong("SistIdQuoteHoursAndCosts"));
        settingsLocal.setSistIdQuoteMaterial(resultSet.getLong("SistIdQuoteMaterial"));
        settingsLocal.setOrdreNr(resultSet.getLong("OrdreNr"));
        settingsLocal.setSistTabOrdre(resultSet.getLong("SistTabOrdre"));
        settingsLocal.setSistTabLager(resultSet.getLong("SistTabLager"));
        // The text columns are only KB1, KB2, Fase, SisteOrdreIdBaksystem, ConnectionGuid, SyncIP,
        // SyncIP2, TidMal, DefaultSIP and DefaultNumericSIP; each one is read with getString and
        // handed on unchanged.
        settingsLocal.setKB1(resultSet.getString("KB1"));
        settingsLocal.setKB2(resultSet.getString("KB2"));
        settingsLocal.setFase(resultSet.getString("Fase"));
        settingsLocal.setTimerPrDag(resultSet.getLong("TimerPrDag"));
        settingsLocal.setVisPrisOversikt(resultSet.getLong("VisPrisOversikt"));
        settingsLocal.setPlukkAnt(resultSet.getLong("PlukkAnt"));
        settingsLocal.setTidIntervall(resultSet.getLong("TidIntervall"));
        // VisAnsNr and VisLonnNr are the only columns read with getBoolean, so their setters and
        // the isVisAnsNr and isVisLonnNr getters take booleans, while look-alike columns such as
        // VisListe stay numeric.
        settingsLocal.setVisAnsNr(resultSet.getBoolean("VisAnsNr"));
        settingsLocal.setVisLonnNr(resultSet.getBoolean("VisLonnNr"));
        settingsLocal.setVisListe(resultSet.getLong("VisListe"));
        settingsLocal.setAutoInfo(resultSet.getLong("AutoInfo"));
        settingsLocal.setAutoKommFerdig(resultSet.getLong("AutoKommFerdig"));
        settingsLocal.setAutoKommNy(resultSet.getLong("AutoKommNy"));
        settingsLocal.setVisTallSjekkliste(resultSet.getLong("VisTallSjekkliste"));
        settingsLocal.setSistSluttkontroll(resultSet.getLong("SistSluttkontroll"));
        settingsLocal.setSistTekstType(resultSet.getLong("SistTekstType"));
        settingsLocal.setSistLonnsart(resultSet.getLong("SistLonnsart"));
        settingsLocal.setSistGrossist(resultSet.getLong("SistGrossist"));
        settingsLocal.setSistePostAddr(resultSet.getLong("SistePostAddr"));
        settingsLocal.setTimelisteUtvalg(resultSet.getLong("TimelisteUtvalg"));
        settingsLocal.setKartBildeX(resultSet.getLong("KartBildeX"));
        settingsLocal.setKartBildeY(resultSet.getLong("KartBildeY"));
        settingsLocal.setKartEkstraSymboler(resultSet.getLong("KartEkstraSymboler"));
        settingsLocal.setKartZoom(resultSet.getLong("KartZoom"));
        settingsLocal.setKartZoomOnline(resultSet.getLong("KartZoomOnline"));
        settingsLocal.setSistIdSlutt(resultSet.getLong("SistIdSlutt"));
        settingsLocal.setTimelisteDetaljer(resultSet.getLong("TimelisteDetaljer"));
        settingsLocal.setPlukkSokFelt(resultSet.getLong("PlukkSokFelt"));
        settingsLocal.setPlukkVisFelt(resultSet.getLong("PlukkVisFelt"));
        settingsLocal.setHuskDato(resultSet.getLong("HuskDato"));
        settingsLocal.setSisteOrdreIdBaksystem(resultSet.getString("SisteOrdreIdBaksystem"));
        settingsLocal.setSisteSortOrdre(resultSet.getLong("SisteSortOrdre"));
        settingsLocal.setKartBreddeMeter(resultSet.getLong("KartBreddeMeter"));
        settingsLocal.setSistTekstTypeLonn(resultSet.getLong("SistTekstTypeLonn"));
        settingsLocal.setConnectionGuid(resultSet.getString("ConnectionGuid"));
        settingsLocal.setVisPostnrForst(resultSet.getLong("VisPostnrForst"));
        // SyncIP and SyncIP2 are strings while SyncPort and SyncPort2 are longs, so an address and
        // its port live in separate columns and no parsing or range check happens in this mapper.
        settingsLocal.setSyncIP(resultSet.getString("SyncIP"));
        settingsLocal.setSyncIP2(resultSet.getString("SyncIP2"));
        settingsLocal.setSyncPort(resultSet.getLong("SyncPort"));
        settingsLocal.setSyncPort2(resultSet.getLong("SyncPort2"));
        // SistPaaslag and LastMileage are the only columns read with getDouble, so they keep
        // fractional parts that a getLong read would drop.
        settingsLocal.setSistPaaslag(resultSet.getDouble("SistPaaslag"));
        settingsLocal.setStandardLonnsart(resultSet.getLong("StandardLonnsart"));
        settingsLocal.setBackUpEnabled_gml(resultSet.getLong("BackUpEnabled_gml"));
        settingsLocal.setTidMal(resultSet.getString("TidMal"));
        settingsLocal.setSistTekstTypeSams(resultSet.getLong("SistTekstTypeSams"));
        settingsLocal.setSistTekstTypeMelding(resultSet.getLong("SistTekstTypeMelding"));
        settingsLocal.setAutoSynkSporForst(resultSet.getLong("AutoSynkSporForst"));
        settingsLocal.setVisNrSjekkliste(resultSet.getLong("VisNrSjekkliste"));
        settingsLocal.setVisFelterOversikt(resultSet.getLong("VisFelterOversikt"));
        settingsLocal.setVisTallKeysVarenr(resultSet.getLong("VisTallKeysVarenr"));
        settingsLocal.setLagreBilderPaaKort(resultSet.getLong("LagreBilderPaaKort"));
        settingsLocal.setStandardLonnsartKlokke(resultSet.getLong("StandardLonnsartKlokke"));
        // BitFlags is read as one long and stored whole; no single bit is picked out here, so any
        // packing or unpacking of flags is left to the code that uses the value object.
        settingsLocal.setBitFlags(resultSet.getLong("BitFlags"));
        settingsLocal.setSistGrossistmottak(resultSet.getLong("SistGrossistmottak"));
        settingsLocal.setSistVaresjekkWEB(resultSet.getLong("SistVaresjekkWEB"));
        settingsLocal.setWM5BrukGamleMenyer(resultSet.getLong("WM5BrukGamleMenyer"));
        settingsLocal.setDefaultSIP(resultSet.getString("DefaultSIP"));
        settingsLocal.setKopierAdresseNyOrdre(resultSet.getLong("KopierAdresseNyOrdre"));
        settingsLocal.setSistOrdreKategori_0(resultSet.getLong("SistOrdreKategori_0"));
        settingsLocal.setSistOrdreKategori_999(resultSet.getLong("SistOrdreKategori_999"));
        settingsLocal.setSistTekstTypeMatr(resultSet.getLong("SistTekstTypeMatr"));
        // FormalListe is the only column read with getBytes, so the object receives the stored
        // bytes as one block with no decoding step in this mapper.
        settingsLocal.setFormalListe(resultSet.getBytes("FormalListe"));
        settingsLocal.setSistGrossistLager(resultSet.getLong("SistGrossistLager"));
        settingsLocal.setSistGrossistProsjekt(resultSet.getLong("SistGrossistProsjekt"));
        settingsLocal.setSistIdSyncBestilling(resultSet.getLong("SistIdSyncBestilling"));
        settingsLocal.setSistIdSyncMottak(resultSet.getLong("SistIdSyncMottak"));
        settingsLocal.setSistOrdreKategori(resultSet.getLong("SistOrdreKategori"));
        settingsLocal.setMestBruktVarerMax(resultSet.getLong("MestBruktVarerMax"));
        settingsLocal.setMestBruktVarerAnt(resultSet.getLong("MestBruktVarerAnt"));
        settingsLocal.setSpraak(resultSet.getLong("Spraak"));
        settingsLocal.setVisFelterOrdreliste(resultSet.getLong("VisFelterOrdreliste"));
        settingsLocal.setDefaultNumericSIP(resultSet.getString("DefaultNumericSIP"));
        settingsLocal.setLastMileage(resultSet.getDouble("LastMileage"));
        settingsLocal.setAddAlarms(resultSet.getLong("AddAlarms"));
        settingsLocal.setNotUsed(resultSet.getLong("NotUsed"));
        // TMSLastTimerStartTime is the only column read with getDate, so how the stored value
        // becomes a date is decided inside ResultSetDCL, not here.
        settingsLocal.setTMSLastTimerStartTime(resultSet.getDate("TMSLastTimerStartTime"));
        settingsLocal.setChecklistCollapseGroups(resultSet.getLong("ChecklistCollapseGroups"));
        settingsLocal.setPurchaseOrderGenerateTestType(resultSet.getLong("PurchaseOrderGenerateTestType"));
        settingsLocal.setStoreAutomaticStockLevelUpdate(resultSet.getLong("StoreAutomaticStockLevelUpdate"));
        settingsLocal.setStoreAutomaticPurchaseOrder(resultSet.getLong("StoreAutomaticPurchaseOrder"));
        settingsLocal.setPurchaseOrderDefaultAddress(resultSet.getLong("PurchaseOrderDefaultAddress"));
        settingsLocal.setLastTextTypeOrderName(resultSet.getLong("LastTextTypeOrderName"));
        settingsLocal.setLastTextTypeCustomerDescription(resultSet.getLong("LastTextTypeCustomerDescription"));
        settingsLocal.setLastUsedQuote(resultSet.getLong("LastUsedQuote"));
        settingsLocal.setLastUsedIncomeCategory(resultSet.getLong("LastUsedIncomeCategory"));
        // The object is returned fully populated from this row alone; callers that want several
        // rows call mapRow once per row.
        return settingsLocal;
    }

    /**
     * Builds the values for an insert or update from a settings object, using the same 96 column
     * names that mapRow reads, so a row read by mapRow and written back through this method keeps
     * each value under the name it came from; a null settingsLocal fails at the first getter call.
     */
    public ContentValues getContentValues(SettingsLocalVO settingsLocal)
    {
        // The builder gathers every pair before any ContentValues is handed out, so the result
        // only exists once all the puts below have run.
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
        // Each put pairs a column name with the getter of the same field, so renaming a column
        // means changing both its line here and its line in mapRow, or the value is read from one
        // column and written to another.
        cv.put("SistIdOrdre", settingsLocal.getSistIdOrdre());
        cv.put("SistIdMatr", settingsLocal.getSistIdMatr());
        cv.put("SistIdBeskr", settingsLocal.getSistIdBeskr());
        cv.put("SistIdTid", settingsLocal.getSistIdTid());
        cv.put("SistIdDoc", settingsLocal.getSistIdDoc());
        cv.put("SistIdQuote", settingsLocal.getSistIdQuote());
        cv.put("SistIdQuoteHoursAndCosts", settingsLocal.getSistIdQuoteHoursAndCosts());
        cv.put("SistIdQuoteMaterial", settingsLocal.getSistIdQuoteMaterial());
        cv.put("OrdreNr", settingsLocal.getOrdreNr());
        cv.put("SistTabOrdre", settingsLocal.getSistTabOrdre());
        cv.put("SistTabLager", settingsLocal.getSistTabLager());
        cv.put("KB1", settingsLocal.getKB1());
        cv.put("KB2", settingsLocal.getKB2());
        cv.put("Fase", settingsLocal.getFase());
        cv.put("TimerPrDag", settingsLocal.getTimerPrDag());
        cv.put("VisPrisOversikt", settingsLocal.getVisPrisOversikt());
        cv.put("PlukkAnt", settingsLocal.getPlukkAnt());
        cv.put("TidIntervall", settingsLocal.getTidIntervall());
        // The boolean getters for VisAnsNr and VisLonnNr feed the builder's boolean put, in step
        // with the getBoolean reads in mapRow.
        cv.put("VisAnsNr", settingsLocal.isVisAnsNr());
        cv.put("VisLonnNr", settingsLocal.isVisLonnNr());
        cv.put("VisListe", settingsLocal.getVisListe());
        cv.put("AutoInfo", settingsLocal.getAutoInfo());
        cv.put("AutoKommFerdig", settingsLocal.getAutoKommFerdig());
        cv.put("AutoKommNy", settingsLocal.getAutoKommNy());
        cv.put("VisTallSjekkliste", settingsLocal.getVisTallSjekkliste());
        cv.put("SistSluttkontroll", settingsLocal.getSistSluttkontroll());
        cv.put("SistTekstType", settingsLocal.getSistTekstType());
        cv.put("SistLonnsart", settingsLocal.getSistLonnsart());
        cv.put("SistGrossist", settingsLocal.getSistGrossist());
        cv.put("SistePostAddr", settingsLocal.getSistePostAddr());
        cv.put("TimelisteUtvalg", settingsLocal.getTimelisteUtvalg());
        cv.put("KartBildeX", settingsLocal.getKartBildeX());
        cv.put("KartBildeY", settingsLocal.getKartBildeY());
        cv.put("KartEkstraSymboler", settingsLocal.getKartEkstraSymboler());
        cv.put("KartZoom", settingsLocal.getKartZoom());
        cv.put("KartZoomOnline", settingsLocal.getKartZoomOnline());
        cv.put("SistIdSlutt", settingsLocal.getSistIdSlutt());
        cv.put("TimelisteDetaljer", settingsLocal.getTimelisteDetaljer());
        cv.put("PlukkSokFelt", settingsLocal.getPlukkSokFelt());
        cv.put("PlukkVisFelt", settingsLocal.getPlukkVisFelt());
        cv.put("HuskDato", settingsLocal.getHuskDato());
        cv.put("SisteOrdreIdBaksystem", settingsLocal.getSisteOrdreIdBaksystem());
        cv.put("SisteSortOrdre", settingsLocal.getSisteSortOrdre());
        cv.put("KartBreddeMeter", settingsLocal.getKartBreddeMeter());
        cv.put("SistTekstTypeLonn", settingsLocal.getSistTekstTypeLonn());
        // ConnectionGuid passes through as text in both directions, with no format check in either
        // method.
        cv.put("ConnectionGuid", settingsLocal.getConnectionGuid());
        cv.put("VisPostnrForst", settingsLocal.getVisPostnrForst());
        cv.put("SyncIP", settingsLocal.getSyncIP());
        cv.put("SyncIP2", settingsLocal.getSyncIP2());
        cv.put("SyncPort", settingsLocal.getSyncPort());
        cv.put("SyncPort2", settingsLocal.getSyncPort2());
        // The double values SistPaaslag and LastMileage reach the builder as doubles, keeping any
        // fractional part that mapRow read.
        cv.put("SistPaaslag", settingsLocal.getSistPaaslag());
        cv.put("StandardLonnsart", settingsLocal.getStandardLonnsart());
        cv.put("BackUpEnabled_gml", settingsLocal.getBackUpEnabled_gml());
        cv.put("TidMal", settingsLocal.getTidMal());
        cv.put("SistTekstTypeSams", settingsLocal.getSistTekstTypeSams());
        cv.put("SistTekstTypeMelding", settingsLocal.getSistTekstTypeMelding());
        cv.put("AutoSynkSporForst", settingsLocal.getAutoSynkSporForst());
        cv.put("VisNrSjekkliste", settingsLocal.getVisNrSjekkliste());
        cv.put("VisFelterOversikt", settingsLocal.getVisFelterOversikt());
        cv.put("VisTallKeysVarenr", settingsLocal.getVisTallKeysVarenr());
        cv.put("LagreBilderPaaKort", settingsLocal.getLagreBilderPaaKort());
        cv.put("StandardLonnsartKlokke", settingsLocal.getStandardLonnsartKlokke());
        cv.put("BitFlags", settingsLocal.getBitFlags());
        cv.put("SistGrossistmottak", settingsLocal.getSistGrossistmottak());
        cv.put("SistVaresjekkWEB", settingsLocal.getSistVaresjekkWEB());
        cv.put("WM5BrukGamleMenyer", settingsLocal.getWM5BrukGamleMenyer());
        cv.put("DefaultSIP", settingsLocal.getDefaultSIP());
        cv.put("KopierAdresseNyOrdre", settingsLocal.getKopierAdresseNyOrdre());
        cv.put("SistOrdreKategori_0", settingsLocal.getSistOrdreKategori_0());
        cv.put("SistOrdreKategori_999", settingsLocal.getSistOrdreKategori_999());
        cv.put("SistTekstTypeMatr", settingsLocal.getSistTekstTypeMatr());
        // The byte block from FormalListe goes to the builder as it is, in step with the getBytes
        // read in mapRow.
        cv.put("FormalListe", settingsLocal.getFormalListe());
        cv.put("SistGrossistLager", settingsLocal.getSistGrossistLager());
        cv.put("SistGrossistProsjekt", settingsLocal.getSistGrossistProsjekt());
        cv.put("SistIdSyncBestilling", settingsLocal.getSistIdSyncBestilling());
        cv.put("SistIdSyncMottak", settingsLocal.getSistIdSyncMottak());
        cv.put("SistOrdreKategori", settingsLocal.getSistOrdreKategori());
        cv.put("MestBruktVarerMax", settingsLocal.getMestBruktVarerMax());
        cv.put("MestBruktVarerAnt", settingsLocal.getMestBruktVarerAnt());
        cv.put("Spraak", settingsLocal.getSpraak());
        cv.put("VisFelterOrdreliste", settingsLocal.getVisFelterOrdreliste());
        cv.put("DefaultNumericSIP", settingsLocal.getDefaultNumericSIP());
        cv.put("LastMileage", settingsLocal.getLastMileage());
        cv.put("AddAlarms", settingsLocal.getAddAlarms());
        cv.put("NotUsed", settingsLocal.getNotUsed());
        // TMSLastTimerStartTime is handed to the builder as the date object from the getter; which
        // put overload receives it and how it is stored is decided by ContentValuesBuilderUTL.
        cv.put("TMSLastTimerStartTime", settingsLocal.getTMSLastTimerStartTime());
        cv.put("ChecklistCollapseGroups", settingsLocal.getChecklistCollapseGroups());
        cv.put("PurchaseOrderGenerateTestType", settingsLocal.getPurchaseOrderGenerateTestType());
        cv.put("StoreAutomaticStockLevelUpdate", settingsLocal.getStoreAutomaticStockLevelUpdate());
        cv.put("StoreAutomaticPurchaseOrder", settingsLocal.getStoreAutomaticPurchaseOrder());
        cv.put("PurchaseOrderDefaultAddress", settingsLocal.getPurchaseOrderDefaultAddress());
        cv.put("LastTextTypeOrderName", settingsLocal.getLastTextTypeOrderName());
        cv.put("LastTextTypeCustomerDescription", settingsLocal.getLastTextTypeCustomerDescription());
        cv.put("LastUsedQuote", settingsLocal.getLastUsedQuote());
        cv.put("LastUsedIncomeCategory", settingsLocal.getLastUsedIncomeCategory());

        // Only here do the collected pairs come back as ContentValues, ready for a database write;
        // the builder is local to this call and is not reused.
        return cv.getContentValues();
    }
}
