/*
 * Holds one mutable record with no logic: numeric keys, String login and server values, the
 * Pakkseddel catalogue and its file format, identifiers, one flag and the supplier identity. Each
 * setter stores its argument as given and each getter returns the field unchanged, so no call
 * order is needed. Unset fields keep Java defaults: 0 for the longs, false for the flag, and null
 * for the Strings and the format. Instances compare by identity, since nothing here overrides
 * equals.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class GrossistFTPReceiveVO implements IVO {

    /**
     * Stays 0 until setIdGrossistFTP runs, so a reader cannot tell a new object from one that was
     * given 0.
     */
    private long idGrossistFTP;
    private String navn;
    private long frGrossist;
    private String kundenr;
    private String brukerID;
    private String passord;
    private String serverIP;

    /** Tilsvarer Fra FTP */
    private String katalogPakkseddel;
    /**
     * Null until setFrFilformatPakkseddel runs; a switch on this value while it is still null
     * throws NullPointerException.
     */
    private EFileFormatUTL frFilformatPakkseddel;

    /** Identifikatorer mot VS-ordre */
    private String orgNummer;
    private String filprefiks;

    /** Adm parameter for mottak av pakkseddel ved/etter bestilling */
    private boolean pakkseddelMottaBestillt;

    private String supplierID;
    private String supplierName;

    public String getSupplierID() {
        return supplierID;
    }
    public void setSupplierID(String supplierID) {
        this.supplierID = supplierID;
    }
    public String getSupplierName() {
        return supplierName;
    }
    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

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

    public String getKatalogPakkseddel() {
        return katalogPakkseddel;
    }

    public void setKatalogPakkseddel(String katalogPakkseddel) {
        this.katalogPakkseddel = katalogPakkseddel;
    }

    public EFileFormatUTL getFrFilformatPakkseddel() {
        return frFilformatPakkseddel;
    }

    public void setFrFilformatPakkseddel(EFileFormatUTL frFilformatPakkseddel) {
        this.frFilformatPakkseddel = frFilformatPakkseddel;
    }

    public String getOrgNummer() {
        return orgNummer;
    }

    public void setOrgNummer(String orgNummer) {
        this.orgNummer = orgNummer;
    }

    public String getFilprefiks() {
        return filprefiks;
    }

    public void setFilprefiks(String filprefiks) {
        this.filprefiks = filprefiks;
    }

    /**
     * Uses the get prefix although the field is boolean. GrossistFtpVO reads its field of the same
     * name through isPakkseddelMottaBestillt, so code that works with both classes must call a
     * different accessor name on each.
     */
    public boolean getPakkseddelMottaBestillt() {
        return this.pakkseddelMottaBestillt;
    }

    public void setPakkseddelMottaBestillt(boolean pakkseddelMottaBestillt) {
        this.pakkseddelMottaBestillt = pakkseddelMottaBestillt;
    }
}
