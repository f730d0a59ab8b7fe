/*
 * Holds one mutable record that groups several kinds of settings. These are keys and a kundenr; a
 * first login and server with katalog and its format; the Pakkseddel catalogue and format with
 * orgNummer and filprefiks; a second VS-prefixed login set with its own format; a long reference
 * value; and seven boolean switches. Setters store what they are given and getters return it
 * unchanged. Nothing links the groups, so setting one field never changes another and no call
 * order is needed. GrossistFTPReceiveVO and GrossistFTPWebServiceListViewVO hold overlapping
 * subsets of these fields under partly different accessor names.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class GrossistFtpVO implements IVO {
    
    /**
     * 0 by default, the same value a caller reads before setIdGrossistFTP is ever called.
     */
    private long idGrossistFTP;
    private String navn;
    private long frGrossist;
    private String kundenr;
    private String brukerID;
    private String passord;
    private String serverIP;
    
    /** Tilsvarer Til FTP*/
    private String katalog;
    /**
     * Null until set, as are frFilformatPakkseddel and frFilformatVs. The three formats are stored
     * separately, so setting one leaves the other two untouched.
     */
    private EFileFormatUTL frFilformat; 
    
    /** Unik org.nummer for kjeden pakkseddelen er for. */
    private String orgNummer;
    
    /** Tilsvarer Fra FTP */
    private String katalogPakkseddel;
    private EFileFormatUTL frFilformatPakkseddel;
    
    /** Unikt filprefiks med mindre orgNummer gjelder */
    private String filprefiks;
    
    /** Adm parameter for tillatt mottak av pakkseddel */
    private boolean pakkseddelTillatt;
    
    /** Adm parameter for mottak av pakkseddel ved/etter bestilling */
    private boolean pakkseddelMottaBestillt;
    
    /** For hovedavtalekjeder - benyttes kundenr som er tildelt kjede hos grossist */
    private String vsKundeNr;
    private String vsBrukerID;
    private String vsPassord;
    private String vsServerIP;
    private String vsKommando;
    private EFileFormatUTL frFilformatVs;
    
    /** Kundereferanse mot avtalekunde */
    private long kundeRefInnhold;
    
    /**
     * Like the other boolean switches below, this starts false, so a freshly built object has
     * every switch off until a setter turns it on.
     */
    private boolean kundeNrTilProsjekt;
    
    private boolean bestillingVisBudbil;
    
    /**
     * automaticUpdateAfterSend and automaticUpdateUpdateLocal are independent fields. The class
     * makes neither depend on the other, so any of the four true/false combinations can be stored.
     */
    private boolean automaticUpdateAfterSend; 
    
    private boolean automaticUpdateUpdateLocal; 

    private boolean sendVarenummer2; 

    public long getIdGrossistFTP() {
        return idGrossistFTP;
    }
    public void setIdGrossistFTP(long idGrossistFTP) {
        this.idGrossistFTP = idGrossistFTP;
    }
    public String getNavn() {
        return navn;
    }
    public void setNavn(String navn) {
        this.navn = navn;
    }
    public long getFrGrossist() {
        return frGrossist;
    }
    public void setFrGrossist(long frGrossist) {
        this.frGrossist = frGrossist;
    }
    public String getKundenr() {
        return kundenr;
    }
    public void setKundenr(String kundenr) {
        this.kundenr = kundenr;
    }
    public String getBrukerID() {
        return brukerID;
    }
    public void setBrukerID(String brukerID) {
        this.brukerID = brukerID;
    }
    /**
     * Returns the String exactly as stored; the class applies no encoding or masking, so callers
     * read exactly what setPassord received.
     */
    public String getPassord() {
        return passord;
    }
    public void setPassord(String passord) {
        this.passord = passord;
    }
    public String getServerIP() {
        return serverIP;
    }
    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }
    /**
     * katalog is kept apart from katalogPakkseddel, so the two may hold the same path or different
     * ones.
     */
    public String getKatalog() {
        return katalog;
    }
    public void setKatalog(String katalog) {
        this.katalog = katalog;
    }
    public EFileFormatUTL getFrFilformat() {
        return frFilformat;
    }
    public void setFrFilformat(EFileFormatUTL frFilformat) {
        this.frFilformat = frFilformat;
    }
    public String getOrgNummer() {
        return orgNummer;
    }
    public void setOrgNummer(String orgNummer) {
        this.orgNummer = orgNummer;
    }
    public String getKatalogPakkseddel() {
        return katalogPakkseddel;
    }
    public void setKatalogPakkseddel(String katalogPakkseddel) {
        this.katalogPakkseddel = katalogPakkseddel;
    }
    public String getVsKundeNr() {
        return vsKundeNr;
    }
    public void setVsKundeNr(String vsKundeNr) {
        this.vsKundeNr = vsKundeNr;
    }
    public String getVsBrukerID() {
        return vsBrukerID;
    }
    public void setVsBrukerID(String vsBrukerID) {
        this.vsBrukerID = vsBrukerID;
    }
    public String getVsPassord() {
        return vsPassord;
    }
    public void setVsPassord(String vsPassord) {
        this.vsPassord = vsPassord;
    }
    public String getVsServerIP() {
        return vsServerIP;
    }
    public void setVsServerIP(String vsServerIP) {
        this.vsServerIP = vsServerIP;
    }
    public String getVsKommando() {
        return vsKommando;
    }
    /**
     * Accepts any String, including null; the command is neither parsed nor checked here.
     */
    public void setVsKommando(String vsKommando) {
        this.vsKommando = vsKommando;
    }
    public EFileFormatUTL getFrFilformatVs() {
        return frFilformatVs;
    }
    public void setFrFilformatVs(EFileFormatUTL frFilformatVs) {
        this.frFilformatVs = frFilformatVs;
    }
    public EFileFormatUTL getFrFilformatPakkseddel() {
        return frFilformatPakkseddel;
    }
    public void setFrFilformatPakkseddel(EFileFormatUTL frFilformatPakkseddel) {
        this.frFilformatPakkseddel = frFilformatPakkseddel;
    }
    /**
     * pakkseddelTillatt and pakkseddelMottaBestillt are stored independently. The class keeps no
     * rule between them, so pakkseddelMottaBestillt can be true while pakkseddelTillatt is false.
     */
    public boolean isPakkseddelTillatt() {
        return pakkseddelTillatt;
    }
    public void setPakkseddelTillatt(boolean pakkseddelTillatt) {
        this.pakkseddelTillatt = pakkseddelTillatt;
    }
    public String getFilprefiks() {
        return filprefiks;
    }
    public void setFilprefiks(String filprefiks) {
        this.filprefiks = filprefiks;
    }
    public boolean isKundeNrTilProsjekt() {
        return kundeNrTilProsjekt;
    }
    public void setKundeNrTilProsjekt(boolean kundeNrTilProsjekt) {
        this.kundeNrTilProsjekt = kundeNrTilProsjekt;
    }
    /**
     * The field is a long that starts at 0, so a reference of 0 cannot be told apart from one that
     * was never set.
     */
    public long getKundeRefInnhold() {
        return kundeRefInnhold;
    }
    public void setKundeRefInnhold(long kundeRefInnhold) {
        this.kundeRefInnhold = kundeRefInnhold;
    }
    public boolean isPakkseddelMottaBestillt() {
        return pakkseddelMottaBestillt;
    }
    public void setPakkseddelMottaBestillt(boolean pakkseddelMottaBestillt) {
        this.pakkseddelMottaBestillt = pakkseddelMottaBestillt;
    }
    public boolean isBestillingVisBudbil() {
        return bestillingVisBudbil;
    }
    public void setBestillingVisBudbil(boolean bestillingVisBudbil) {
        this.bestillingVisBudbil = bestillingVisBudbil;
    }
    public boolean isAutomaticUpdateAfterSend() {
        return automaticUpdateAfterSend;
    }
    public void setAutomaticUpdateAfterSend(boolean automaticUpdateAfterSend) {
        this.automaticUpdateAfterSend = automaticUpdateAfterSend;
    }
    public boolean isAutomaticUpdateUpdateLocal() {
        return automaticUpdateUpdateLocal;
    }
    public void setAutomaticUpdateUpdateLocal(boolean automaticUpdateUpdateLocal) {
        this.automaticUpdateUpdateLocal = automaticUpdateUpdateLocal;
    }
    public boolean isSendVarenummer2() {
        return sendVarenummer2;
    }
    public void setSendVarenummer2(boolean sendVarenummer2) {
        this.sendVarenummer2 = sendVarenummer2;
    }
}
