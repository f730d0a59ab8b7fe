/*
 * Holds a flat set of local settings as private fields, each with a plain getter and setter that
 * only read or assign it, with no validation or conversion. Most values are longs; the rest are
 * ten Strings, two booleans, two doubles, one byte array and one Date. An instance that has never
 * been set holds Java defaults (0, 0.0, false, null). The _VisFelterOrdreliste value is also read
 * as a bit set: the isOrderList... methods each mask it with one EOrderListDataUTL code. clone
 * makes a shallow copy through Object.clone.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EOrderListDataUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * No constructor is declared, so a new instance starts from field defaults and is filled only
 * through the setters. The clone override narrows the return type, so callers get a
 * SettingsLocalVO back without casting.
 */
public class SettingsLocalVO implements IVO {
    /**
     * Unset long fields read back as 0, so a caller cannot tell a stored 0 from a value that was
     * never set.
     */
    private long _OrdreNr;
    /**
     * String fields start as null and the setters accept null, so callers reading any String here
     * must handle null.
     */
    private String _KB1;
    private String _KB2;
    private String _Fase;
    /**
     * The SistId... counters are plain longs that the setters overwrite as given. Nothing here
     * increments them or keeps them unique, so any sequencing is up to callers.
     */
    private long _SistIdOrdre;
    private long _SistIdMatr;
    private long _SistIdBeskr;
    private long _SistIdTid;
    private long _SistTabOrdre;
    private long _SistTabLager;
    private long _TimerPrDag;
    private long _VisPrisOversikt;
    private long _PlukkAnt;
    private long _PlukkVisFelt;
    private long _PlukkSokFelt;
    private long _HuskDato;
    private long _TidIntervall;
    /**
     * These are the only boolean-typed values, which is why their getters use the is-prefix while
     * every other getter uses get.
     */
    private boolean _VisAnsNr;
    private boolean _VisLonnNr;
    private long _VisListe;
    private long _AutoInfo;
    private long _AutoKommFerdig;
    private long _AutoKommNy;
    private long _VisTallSjekkliste;
    private long _SistSluttkontroll;
    private long _SistTekstType;
    private long _SistLonnsart;
    private long _SistGrossist;
    private long _SistGrossistmottak;
    private long _SistePostAddr;
    private long _TimelisteUtvalg;
    /**
     * The two image coordinates are separate longs with no shared setter, so updating one leaves
     * the other unchanged, and negative values are stored as given.
     */
    private long _KartBildeX;
    private long _KartBildeY;
    private long _KartEkstraSymboler;
    private long _KartZoom;
    private long _KartZoomOnline;
    private long _SistIdSlutt;
    private long _SistIdDoc;
    private long _TimelisteDetaljer;
    private String _SisteOrdreIdBaksystem;
    private long _SisteSortOrdre;
    private long _KartBreddeMeter;
    private long _SistTekstTypeLonn;
    /**
     * Held as a plain String with no format check; whatever the caller passes, including null, is
     * returned unchanged.
     */
    private String _ConnectionGuid;
    private long _VisPostnrForst;
    /**
     * The two address/port pairs are four independent fields. Setting one address does not touch
     * its port or the other pair, so callers must keep each pair consistent themselves.
     */
    private String _SyncIP;
    private String _SyncIP2;
    /**
     * Ports are held as long with no range check, so a value outside 0..65535 is stored and
     * returned exactly as passed.
     */
    private long _SyncPort;
    private long _SyncPort2;
    /**
     * One of the two double fields; unset it reads as 0.0, and NaN or infinity are stored as
     * given.
     */
    private double _SistPaaslag;
    private long _StandardLonnsart;
    private long _BackUpEnabled_gml;
    private String _TidMal;
    private long _SistTekstTypeSams;
    private long _SistTekstTypeMelding;
    private long _AutoSynkSporForst;
    private long _VisNrSjekkliste;
    private long _Spraak;
    private long _VisFelterOversikt;
    private long _VisTallKeysVarenr;
    private long _LagreBilderPaaKort;
    private long _StandardLonnsartKlokke;
    /**
     * Kept as one whole long. No method in this class masks or splits it, so any meaning of its
     * bits is applied by the code that reads it.
     */
    private long _BitFlags;
    private long _SistTekstTypeMatr;
    private long _SistVaresjekkWEB;
    private long _WM5BrukGamleMenyer;
    private String _DefaultSIP;
    private long _KopierAdresseNyOrdre;
    private long _SistOrdreKategori_0;
    private long _SistOrdreKategori_999;
    /**
     * Holds an array reference rather than a copy; see the accessors below for the sharing this
     * causes.
     */
    private byte[] _FormalListe;
    private long _SistGrossistLager;
    private long _SistGrossistProsjekt;
    private long _NotUsed;
    private long _SistIdSyncBestilling;
    private long _SistIdSyncMottak;
    /**
     * Read bit by bit by the isOrderList... methods. The only way to write it is
     * setVisFelterOrdreliste, which replaces every bit at once.
     */
    private long _VisFelterOrdreliste;
    private long _SistOrdreKategori;
    private long _MestBruktVarerMax;
    private long _MestBruktVarerAnt;
    private String _DefaultNumericSIP;
    private double _LastMileage;
    private long _AddAlarms;
    /**
     * The only Date field; it is mutable and stored by reference, and it reads as null until set.
     */
    private Date _TMSLastTimerStartTime;
    private long _ChecklistCollapseGroups;
    /**
     * From here on, fields drop the underscore prefix and their accessors use this-qualified
     * names. They behave the same way as the earlier fields.
     */
    private long purchaseOrderGenerateTestType;
    private long storeAutomaticStockLevelUpdate;
    private long purchaseOrderDefaultAddress;
    private long lastUsedStore;
    private long storeAutomaticPurchaseOrder;
    private long sistIdQuote;
    private long sistIdQuoteHoursAndCosts;
    private long sistIdQuoteMaterial;
    private long lastTextTypeOrderName;
    private long lastTextTypeCustomerDescription;
    private long lastUsedQuote;
    private long lastUsedIncomeCategory;

    /**
     * The getters and setters are direct field reads and assignments. Calling a setter twice keeps
     * only the last value, and a getter called before any setter returns the type default.
     */
    public long getSistIdOrdre() {
        return _SistIdOrdre;
    }

    public void setSistIdOrdre(long sistIdOrdre) {
        _SistIdOrdre = sistIdOrdre;
    }

    public long getSistIdMatr() {
        return _SistIdMatr;
    }

    public void setSistIdMatr(long sistIdMatr) {
        _SistIdMatr = sistIdMatr;
    }

    public long getSistIdBeskr() {
        return _SistIdBeskr;
    }

    public void setSistIdBeskr(long sistIdBeskr) {
        _SistIdBeskr = sistIdBeskr;
    }

    public long getSistIdTid() {
        return _SistIdTid;
    }

    public void setSistIdTid(long sistIdTid) {
        _SistIdTid = sistIdTid;
    }

    public long getOrdreNr() {
        return _OrdreNr;
    }

    public void setOrdreNr(long ordreNr) {
        _OrdreNr = ordreNr;
    }

    public long getSistTabOrdre() {
        return _SistTabOrdre;
    }

    public void setSistTabOrdre(long sistTabOrdre) {
        _SistTabOrdre = sistTabOrdre;
    }

    public long getSistTabLager() {
        return _SistTabLager;
    }

    public void setSistTabLager(long sistTabLager) {
        _SistTabLager = sistTabLager;
    }

    /**
     * KB1 and KB2 are independent Strings; setting one never clears or copies the other.
     */
    public String getKB1() {
        return _KB1;
    }

    public void setKB1(String KB1) {
        _KB1 = KB1;
    }

    public String getKB2() {
        return _KB2;
    }

    public void setKB2(String KB2) {
        _KB2 = KB2;
    }

    public String getFase() {
        return _Fase;
    }

    public void setFase(String fase) {
        _Fase = fase;
    }

    public long getTimerPrDag() {
        return _TimerPrDag;
    }

    public void setTimerPrDag(long timerPrDag) {
        _TimerPrDag = timerPrDag;
    }

    public long getVisPrisOversikt() {
        return _VisPrisOversikt;
    }

    public void setVisPrisOversikt(long visPrisOversikt) {
        _VisPrisOversikt = visPrisOversikt;
    }

    public long getPlukkAnt() {
        return _PlukkAnt;
    }

    public void setPlukkAnt(long plukkAnt) {
        _PlukkAnt = plukkAnt;
    }

    /**
     * Stored as a raw long with no unit conversion and no lower bound, so 0 or negative values
     * pass through unchanged.
     */
    public long getTidIntervall() {
        return _TidIntervall;
    }

    public void setTidIntervall(long tidIntervall) {
        _TidIntervall = tidIntervall;
    }

    public boolean isVisAnsNr() {
        return _VisAnsNr;
    }

    public void setVisAnsNr(boolean visAnsNr) {
        _VisAnsNr = visAnsNr;
    }

    public boolean isVisLonnNr() {
        return _VisLonnNr;
    }

    public void setVisLonnNr(boolean visLonnNr) {
        _VisLonnNr = visLonnNr;
    }

    public long getVisListe() {
        return _VisListe;
    }

    public void setVisListe(long visListe) {
        _VisListe = visListe;
    }

    public long getAutoInfo() {
        return _AutoInfo;
    }

    public void setAutoInfo(long autoInfo) {
        _AutoInfo = autoInfo;
    }

    public long getAutoKommFerdig() {
        return _AutoKommFerdig;
    }

    public void setAutoKommFerdig(long autoKommFerdig) {
        _AutoKommFerdig = autoKommFerdig;
    }

    public long getAutoKommNy() {
        return _AutoKommNy;
    }

    public void setAutoKommNy(long autoKommNy) {
        _AutoKommNy = autoKommNy;
    }

    public long getVisTallSjekkliste() {
        return _VisTallSjekkliste;
    }

    public void setVisTallSjekkliste(long visTallSjekkliste) {
        _VisTallSjekkliste = visTallSjekkliste;
    }

    public long getSistSluttkontroll() {
        return _SistSluttkontroll;
    }

    public void setSistSluttkontroll(long sistSluttkontroll) {
        _SistSluttkontroll = sistSluttkontroll;
    }

    public long getSistTekstType() {
        return _SistTekstType;
    }

    public void setSistTekstType(long sistTekstType) {
        _SistTekstType = sistTekstType;
    }

    public long getSistLonnsart() {
        return _SistLonnsart;
    }

    public void setSistLonnsart(long sistLonnsart) {
        _SistLonnsart = sistLonnsart;
    }

    public long getSistGrossist() {
        return _SistGrossist;
    }

    public void setSistGrossist(long sistGrossist) {
        _SistGrossist = sistGrossist;
    }

    public long getSistePostAddr() {
        return _SistePostAddr;
    }

    public void setSistePostAddr(long sistePostAddr) {
        _SistePostAddr = sistePostAddr;
    }

    public long getTimelisteUtvalg() {
        return _TimelisteUtvalg;
    }

    public void setTimelisteUtvalg(long timelisteUtvalg) {
        _TimelisteUtvalg = timelisteUtvalg;
    }

    /**
     * Returns exactly what setKartBildeX last stored, or 0 if it was never called.
     */
    public long getKartBildeX() {
        return _KartBildeX;
    }

    public void setKartBildeX(long kartBildeX) {
        _KartBildeX = kartBildeX;
    }

    public long getKartBildeY() {
        return _KartBildeY;
    }

    public void setKartBildeY(long kartBildeY) {
        _KartBildeY = kartBildeY;
    }

    public long getKartEkstraSymboler() {
        return _KartEkstraSymboler;
    }

    public void setKartEkstraSymboler(long kartEkstraSymboler) {
        _KartEkstraSymboler = kartEkstraSymboler;
    }

    public long getKartZoom() {
        return _KartZoom;
    }

    public void setKartZoom(long kartZoom) {
        _KartZoom = kartZoom;
    }

    public long getKartZoomOnline() {
        return _KartZoomOnline;
    }

    public void setKartZoomOnline(long kartZoomOnline) {
        _KartZoomOnline = kartZoomOnline;
    }

    public long getSistIdSlutt() {
        return _SistIdSlutt;
    }

    public void setSistIdSlutt(long sistIdSlutt) {
        _SistIdSlutt = sistIdSlutt;
    }

    public long getTimelisteDetaljer() {
        return _TimelisteDetaljer;
    }

    public void setTimelisteDetaljer(long timelisteDetaljer) {
        _TimelisteDetaljer = timelisteDetaljer;
    }

    public long getPlukkSokFelt() {
        return _PlukkSokFelt;
    }

    public void setPlukkSokFelt(long plukkSokFelt) {
        _PlukkSokFelt = plukkSokFelt;
    }

    public long getPlukkVisFelt() {
        return _PlukkVisFelt;
    }

    public void setPlukkVisFelt(long plukkVisFelt) {
        _PlukkVisFelt = plukkVisFelt;
    }

    public long getHuskDato() {
        return _HuskDato;
    }

    public void setHuskDato(long huskDato) {
        _HuskDato = huskDato;
    }

    public String getSisteOrdreIdBaksystem() {
        return _SisteOrdreIdBaksystem;
    }

    public void setSisteOrdreIdBaksystem(String sisteOrdreIdBaksystem) {
        _SisteOrdreIdBaksystem = sisteOrdreIdBaksystem;
    }

    public long getSisteSortOrdre() {
        return _SisteSortOrdre;
    }

    public void setSisteSortOrdre(long sisteSortOrdre) {
        _SisteSortOrdre = sisteSortOrdre;
    }

    public long getKartBreddeMeter() {
        return _KartBreddeMeter;
    }

    public void setKartBreddeMeter(long kartBreddeMeter) {
        _KartBreddeMeter = kartBreddeMeter;
    }

    public long getSistTekstTypeLonn() {
        return _SistTekstTypeLonn;
    }

    public void setSistTekstTypeLonn(long sistTekstTypeLonn) {
        _SistTekstTypeLonn = sistTekstTypeLonn;
    }

    public String getConnectionGuid() {
        return _ConnectionGuid;
    }

    public void setConnectionGuid(String connectionGuid) {
        _ConnectionGuid = connectionGuid;
    }

    public long getVisPostnrForst() {
        return _VisPostnrForst;
    }

    public void setVisPostnrForst(long visPostnrForst) {
        _VisPostnrForst = visPostnrForst;
    }

    /**
     * Returns the stored reference; null comes back if setSyncIP was never called or was called
     * with null.
     */
    public String getSyncIP() {
        return _SyncIP;
    }

    public void setSyncIP(String syncIP) {
        _SyncIP = syncIP;
    }

    public String getSyncIP2() {
        return _SyncIP2;
    }

    public void setSyncIP2(String syncIP2) {
        _SyncIP2 = syncIP2;
    }

    public long getSyncPort() {
        return _SyncPort;
    }

    /**
     * No range check: for example, setSyncPort(70000) stores 70000, and getSyncPort returns 70000.
     */
    public void setSyncPort(long syncPort) {
        _SyncPort = syncPort;
    }

    public long getSyncPort2() {
        return _SyncPort2;
    }

    public void setSyncPort2(long syncPort2) {
        _SyncPort2 = syncPort2;
    }

    /**
     * Returns the double as stored, with no rounding applied here.
     */
    public double getSistPaaslag() {
        return _SistPaaslag;
    }

    public void setSistPaaslag(double sistPaaslag) {
        _SistPaaslag = sistPaaslag;
    }

    public long getStandardLonnsart() {
        return _StandardLonnsart;
    }

    public void setStandardLonnsart(long standardLonnsart) {
        _StandardLonnsart = standardLonnsart;
    }

    public long getBackUpEnabled_gml() {
        return _BackUpEnabled_gml;
    }

    public void setBackUpEnabled_gml(long backUpEnabled_gml) {
        _BackUpEnabled_gml = backUpEnabled_gml;
    }

    public String getTidMal() {
        return _TidMal;
    }

    public void setTidMal(String tidMal) {
        _TidMal = tidMal;
    }

    public long getSistTekstTypeSams() {
        return _SistTekstTypeSams;
    }

    public void setSistTekstTypeSams(long sistTekstTypeSams) {
        _SistTekstTypeSams = sistTekstTypeSams;
    }

    public long getSistTekstTypeMelding() {
        return _SistTekstTypeMelding;
    }

    public void setSistTekstTypeMelding(long sistTekstTypeMelding) {
        _SistTekstTypeMelding = sistTekstTypeMelding;
    }

    public long getAutoSynkSporForst() {
        return _AutoSynkSporForst;
    }

    public void setAutoSynkSporForst(long autoSynkSporForst) {
        _AutoSynkSporForst = autoSynkSporForst;
    }

    public long getVisNrSjekkliste() {
        return _VisNrSjekkliste;
    }

    public void setVisNrSjekkliste(long visNrSjekkliste) {
        _VisNrSjekkliste = visNrSjekkliste;
    }

    public long getVisFelterOversikt() {
        return _VisFelterOversikt;
    }

    public void setVisFelterOversikt(long visFelterOversikt) {
        _VisFelterOversikt = visFelterOversikt;
    }

    public long getVisTallKeysVarenr() {
        return _VisTallKeysVarenr;
    }

    public void setVisTallKeysVarenr(long visTallKeysVarenr) {
        _VisTallKeysVarenr = visTallKeysVarenr;
    }

    public long getLagreBilderPaaKort() {
        return _LagreBilderPaaKort;
    }

    public void setLagreBilderPaaKort(long lagreBilderPaaKort) {
        _LagreBilderPaaKort = lagreBilderPaaKort;
    }

    public long getStandardLonnsartKlokke() {
        return _StandardLonnsartKlokke;
    }

    public void setStandardLonnsartKlokke(long standardLonnsartKlokke) {
        _StandardLonnsartKlokke = standardLonnsartKlokke;
    }

    /**
     * Returns every bit of the stored long together. Callers testing a single bit must mask the
     * result themselves.
     */
    public long getBitFlags() {
        return _BitFlags;
    }

    public void setBitFlags(long bitFlags) {
        _BitFlags = bitFlags;
    }

    public long getSistGrossistmottak() {
        return _SistGrossistmottak;
    }

    public void setSistGrossistmottak(long sistGrossistmottak) {
        _SistGrossistmottak = sistGrossistmottak;
    }

    public long getSistVaresjekkWEB() {
        return _SistVaresjekkWEB;
    }

    public void setSistVaresjekkWEB(long sistVaresjekkWEB) {
        _SistVaresjekkWEB = sistVaresjekkWEB;
    }

    public long getWM5BrukGamleMenyer() {
        return _WM5BrukGamleMenyer;
    }

    public void setWM5BrukGamleMenyer(long WM5BrukGamleMenyer) {
        _WM5BrukGamleMenyer = WM5BrukGamleMenyer;
    }

    public String getDefaultSIP() {
        return _DefaultSIP;
    }

    public void setDefaultSIP(String defaultSIP) {
        _DefaultSIP = defaultSIP;
    }

    public long getKopierAdresseNyOrdre() {
        return _KopierAdresseNyOrdre;
    }

    public void setKopierAdresseNyOrdre(long kopierAdresseNyOrdre) {
        _KopierAdresseNyOrdre = kopierAdresseNyOrdre;
    }

    public long getSistOrdreKategori_0() {
        return _SistOrdreKategori_0;
    }

    public void setSistOrdreKategori_0(long sistOrdreKategori_0) {
        _SistOrdreKategori_0 = sistOrdreKategori_0;
    }

    public long getSistOrdreKategori_999() {
        return _SistOrdreKategori_999;
    }

    public void setSistOrdreKategori_999(long sistOrdreKategori_999) {
        _SistOrdreKategori_999 = sistOrdreKategori_999;
    }

    public long getSistTekstTypeMatr() {
        return _SistTekstTypeMatr;
    }

    public void setSistTekstTypeMatr(long sistTekstTypeMatr) {
        _SistTekstTypeMatr = sistTekstTypeMatr;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into the returned array changes this
     * object's value and that of any clone made from it.
     */
    public byte[] getFormalListe() {
        return _FormalListe;
    }

    /**
     * Keeps the caller's array reference without copying, so later changes the caller makes to
     * that array show through getFormalListe. Passing null is accepted, and null is then returned.
     */
    public void setFormalListe(byte[] formalListe) {
        _FormalListe = formalListe;
    }

    public long getSistGrossistLager() {
        return _SistGrossistLager;
    }

    public void setSistGrossistLager(long sistGrossistLager) {
        _SistGrossistLager = sistGrossistLager;
    }

    public long getSistGrossistProsjekt() {
        return _SistGrossistProsjekt;
    }

    public void setSistGrossistProsjekt(long sistGrossistProsjekt) {
        _SistGrossistProsjekt = sistGrossistProsjekt;
    }

    public long getSistIdSyncBestilling() {
        return _SistIdSyncBestilling;
    }

    public void setSistIdSyncBestilling(long sistIdSyncBestilling) {
        _SistIdSyncBestilling = sistIdSyncBestilling;
    }

    public long getSistIdSyncMottak() {
        return _SistIdSyncMottak;
    }

    public void setSistIdSyncMottak(long sistIdSyncMottak) {
        _SistIdSyncMottak = sistIdSyncMottak;
    }

    public long getSistOrdreKategori() {
        return _SistOrdreKategori;
    }

    public void setSistOrdreKategori(long sistOrdreKategori) {
        _SistOrdreKategori = sistOrdreKategori;
    }

    public long getMestBruktVarerMax() {
        return _MestBruktVarerMax;
    }

    public void setMestBruktVarerMax(long mestBruktVarerMax) {
        _MestBruktVarerMax = mestBruktVarerMax;
    }

    public long getMestBruktVarerAnt() {
        return _MestBruktVarerAnt;
    }

    public void setMestBruktVarerAnt(long mestBruktVarerAnt) {
        _MestBruktVarerAnt = mestBruktVarerAnt;
    }

    public long getSpraak() {
        return _Spraak;
    }

    public void setSpraak(long spraak) {
        _Spraak = spraak;
    }

    public long getVisFelterOrdreliste() {
        return _VisFelterOrdreliste;
    }

    /**
     * Overwrites every order-list bit at once. To switch one bit, read the current value, combine
     * it with OR or AND-NOT, and pass the result back here.
     */
    public void setVisFelterOrdreliste(long visFelterOrdreliste) {
        _VisFelterOrdreliste = visFelterOrdreliste;
    }

    public String getDefaultNumericSIP() {
        return _DefaultNumericSIP;
    }

    public void setDefaultNumericSIP(String defaultNumericSIP) {
        _DefaultNumericSIP = defaultNumericSIP;
    }

    /**
     * The second double field; unset it reads as 0.0.
     */
    public double getLastMileage() {
        return _LastMileage;
    }

    public void setLastMileage(double lastMileage) {
        _LastMileage = lastMileage;
    }

    public long getAddAlarms() {
        return _AddAlarms;
    }

    public void setAddAlarms(long addAlarms) {
        _AddAlarms = addAlarms;
    }

    public long getNotUsed() {
        return _NotUsed;
    }

    public void setNotUsed(long notUsed) {
        _NotUsed = notUsed;
    }

    /**
     * Returns the stored Date object, not a copy. Calling its setters mutates the value held here
     * and in any shallow clone.
     */
    public Date getTMSLastTimerStartTime() {
        return _TMSLastTimerStartTime;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date appear
     * here too. null is accepted.
     */
    public void setTMSLastTimerStartTime(Date TMSLastTimerStartTime) {
        _TMSLastTimerStartTime = TMSLastTimerStartTime;
    }

    /**
     * Object.clone copies fields shallowly. Primitives and String references are duplicated, but
     * the copy shares the same _FormalListe array and _TMSLastTimerStartTime Date with the
     * original. If the runtime class is not Cloneable, Object.clone throws
     * CloneNotSupportedException, which this method passes on.
     */
    @Override
    public SettingsLocalVO clone() throws CloneNotSupportedException {
        return (SettingsLocalVO) super.clone();
    }

    public void setChecklistCollapseGroups(long checklistCollapseGroups) {
        _ChecklistCollapseGroups = checklistCollapseGroups;
    }

    public long getChecklistCollapseGroups() {
        return _ChecklistCollapseGroups;
    }

    public long getPurchaseOrderGenerateTestType() {
        return purchaseOrderGenerateTestType;
    }

    public void setPurchaseOrderGenerateTestType(long purchaseOrderGenerateTestType) {
        this.purchaseOrderGenerateTestType = purchaseOrderGenerateTestType;
    }

    public long getStoreAutomaticStockLevelUpdate() {
        return this.storeAutomaticStockLevelUpdate;
    }

    public void setStoreAutomaticStockLevelUpdate(long storeAutomaticStockLevelUpdate) {
        this.storeAutomaticStockLevelUpdate = storeAutomaticStockLevelUpdate;
    }

    public long getPurchaseOrderDefaultAddress() {
        return this.purchaseOrderDefaultAddress;
    }

    public void setPurchaseOrderDefaultAddress(long purchaseOrderDefaultAddress) {
        this.purchaseOrderDefaultAddress = purchaseOrderDefaultAddress;
    }

    public long getLastUsedStore() {
        return this.lastUsedStore;
    }

    public void setLastUsedStore(long lastUsedStore) {
        this.lastUsedStore = lastUsedStore;
    }

    public long getStoreAutomaticPurchaseOrder() {
        return this.storeAutomaticPurchaseOrder;
    }

    public void setStoreAutomaticPurchaseOrder(long storeAutomaticPurchaseOrder) {
        this.storeAutomaticPurchaseOrder = storeAutomaticPurchaseOrder;
    }

    /**
     * Masks _VisFelterOrdreliste with the code for this entry and reports true when any masked bit
     * is set. For example, a stored 5 (binary 101) against a code of 4 gives 4 > 0, so true;
     * against a code of 2 it gives 0, so false.
     */
    public boolean isOrderListShowOrderNumber() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_Ordre.getCode()) > 0;
    }

    /**
     * Uses the same mask-and-compare test with a different code. Several of these checks can be
     * true at once, because each reads only its own bits.
     */
    public boolean isOrderListShowWorkLocationName() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_ArbNavn.getCode()) > 0;
    }

    public boolean isOrderListShowWorkLocation() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_ArbAdr.getCode()) > 0;
    }

    /**
     * If the code shares no bit with the stored value, for example when the stored value is 0, the
     * result is false.
     */
    public boolean isOrderListShowCustomer() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_Kunde.getCode()) > 0;
    }

    public boolean isOrderListShowDates() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_Dato.getCode()) > 0;
    }

    /**
     * Same bit test. A code that spans more than one bit returns true when any one of those bits
     * is set, not only when all of them are.
     */
    public boolean isOrderListShowContact() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_Kontakt.getCode()) > 0;
    }

    public boolean isOrderListShowDescription() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_Beskr.getCode()) > 0;
    }

    /**
     * Reads _VisFelterOrdreliste at call time, so a later setVisFelterOrdreliste is reflected
     * right away with no cached state.
     */
    public boolean isOrderListShowEquipment() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_Equipment.getCode()) > 0;
    }

    /**
     * Last of the order-list bit checks; like the others it has no setter of its own and changes
     * only through setVisFelterOrdreliste.
     */
    public boolean isOrderListDisplaySlackDates() {
        return (_VisFelterOrdreliste & EOrderListDataUTL.eOrderList_SlackDates.getCode()) > 0;
    }

    /**
     * Plain read of the stored long; 0 until setSistIdDoc is called.
     */
    public long getSistIdDoc() {
        return _SistIdDoc;
    }

    public void setSistIdDoc(long sistIdDoc) {
        _SistIdDoc = sistIdDoc;
    }

    /**
     * The three quote counters below are separate longs; setting one does not touch the others.
     */
    public long getSistIdQuote() {
        return sistIdQuote;
    }

    public void setSistIdQuote(long sistIdQuote) {
        this.sistIdQuote = sistIdQuote;
    }

    public long getSistIdQuoteHoursAndCosts() {
        return sistIdQuoteHoursAndCosts;
    }

    public void setSistIdQuoteHoursAndCosts(long sistIdQuoteHoursAndCosts) {
        this.sistIdQuoteHoursAndCosts = sistIdQuoteHoursAndCosts;
    }

    public long getSistIdQuoteMaterial() {
        return sistIdQuoteMaterial;
    }

    public void setSistIdQuoteMaterial(long sistIdQuoteMaterial) {
        this.sistIdQuoteMaterial = sistIdQuoteMaterial;
    }

    /**
     * Stored and returned as a raw long; nothing here checks it against a list of allowed values.
     */
    public long getLastTextTypeOrderName() {
        return lastTextTypeOrderName;
    }

    public void setLastTextTypeOrderName(long lastTextTypeOrderName) {
        this.lastTextTypeOrderName = lastTextTypeOrderName;
    }

    public long getLastTextTypeCustomerDescription() {
        return lastTextTypeCustomerDescription;
    }

    public void setLastTextTypeCustomerDescription(long lastTextTypeCustomerDescription) {
        this.lastTextTypeCustomerDescription = lastTextTypeCustomerDescription;
    }

    /**
     * Returns 0 until set, the same value an explicit setLastUsedQuote(0) would leave.
     */
    public long getLastUsedQuote() {
        return lastUsedQuote;
    }

    public void setLastUsedQuote(long lastUsedQuote) {
        this.lastUsedQuote = lastUsedQuote;
    }

    public long getLastUsedIncomeCategory() {
        return lastUsedIncomeCategory;
    }

    /**
     * Overwrites the previous value with no check, so negative numbers are stored as given.
     */
    public void setLastUsedIncomeCategory(long lastUsedIncomeCategory) {
        this.lastUsedIncomeCategory = lastUsedIncomeCategory;
    }
}
