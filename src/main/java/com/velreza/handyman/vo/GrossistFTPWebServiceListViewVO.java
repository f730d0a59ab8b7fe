/*
 * Carries one mutable record: keys, customer numbers, a VS-prefixed set of login, server, command
 * and file-format values, and the supplier identity. Setters store their arguments unchanged and
 * getters return them, with no checks and no required call order. The longs start at 0; the String
 * and enum fields start at null. The field names are capitalised, so several setters rely on Java
 * being case-sensitive to tell the field apart from the parameter.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class GrossistFTPWebServiceListViewVO implements IVO {
    
    private long IDGrossistFTP;
    private String Navn;
    private long FR_Grossist;
    private String Kundenr;
    private String VSKundenr;
    private String VSBrukerID;
    private String VSPassord;
    private String VSServerIP;
    private String VSKommando;
    private EFileFormatUTL FR_Filformat_VS;

    private String SupplierID;
    private String SupplierName;
    
    public long getIDGrossistFTP() {
        return IDGrossistFTP;
    }

    public void setIDGrossistFTP(long IDGrossistFTP) {
        this.IDGrossistFTP = IDGrossistFTP;
    }

    public String getNavn() {
        return Navn;
    }

    /**
     * Navn and navn are different identifiers, so this bare assignment writes the field. If the
     * parameter were renamed to Navn, this line would assign the parameter to itself and leave the
     * field null.
     */
    public void setNavn(String navn) {
        Navn = navn;
    }

    public long getFR_Grossist() {
        return FR_Grossist;
    }

    public void setFR_Grossist(long FR_Grossist) {
        this.FR_Grossist = FR_Grossist;
    }

    public String getKundenr() {
        return Kundenr;
    }

    public void setKundenr(String kundenr) {
        Kundenr = kundenr;
    }

    /**
     * Spelled getVSKundenr, unlike getVsKundeNr in GrossistFtpVO, so code pairing the two classes
     * cannot match accessors by name.
     */
    public String getVSKundenr() {
        return VSKundenr;
    }

    public void setVSKundenr(String VSKundenr) {
        this.VSKundenr = VSKundenr;
    }

    public String getVSBrukerID() {
        return VSBrukerID;
    }

    public void setVSBrukerID(String VSBrukerID) {
        this.VSBrukerID = VSBrukerID;
    }

    public String getVSPassord() {
        return VSPassord;
    }

    public void setVSPassord(String VSPassord) {
        this.VSPassord = VSPassord;
    }

    public String getVSServerIP() {
        return VSServerIP;
    }

    public void setVSServerIP(String VSServerIP) {
        this.VSServerIP = VSServerIP;
    }

    public String getVSKommando() {
        return VSKommando;
    }

    public void setVSKommando(String VSKommando) {
        this.VSKommando = VSKommando;
    }

    public EFileFormatUTL getFR_Filformat_VS() {
        return FR_Filformat_VS;
    }

    public void setFR_Filformat_VS(EFileFormatUTL FR_Filformat_VS) {
        this.FR_Filformat_VS = FR_Filformat_VS;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }
}
