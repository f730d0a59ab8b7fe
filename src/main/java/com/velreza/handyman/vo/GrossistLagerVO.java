/*
 * Holds one mutable record: identifiers, a navn, a numeric lagerType, a kundeNr and the address
 * fields adresse1, gatenummer, adresse2, postNummer and postSted. Setters store values unchanged
 * and getters return them, with no checks or ordering rules. The longs default to 0 and the
 * Strings to null. GrossistProsjektVO has the same shape, except that it has a boolean in place of
 * lagerType and its postnummer accessor is capitalised differently.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class GrossistLagerVO implements IVO {

    private long idGrossistLager;
    private long frGrossist;
    /**
     * idBaksystem and idFraGrossist are Strings, while idGrossistLager is a long, so these
     * identifiers cannot be compared or swapped without conversion.
     */
    private String idBaksystem;
    private String idFraGrossist;
    private String navn;
    private long lagerType;
    private String kundeNr;
    private String adresse1;
    private String gatenummer;
    private String adresse2;
    /**
     * Kept as a String, so a value such as "0150" keeps its leading zero, which a numeric field
     * would drop.
     */
    private String postNummer;
    private String postSted;


    public long getIdGrossistLager() {
        return idGrossistLager;
    }
    public void setIdGrossistLager(long idGrossistLager) {
        this.idGrossistLager = idGrossistLager;
    }
    public long getFrGrossist() {
        return frGrossist;
    }
    public void setFrGrossist(long frGrossist) {
        this.frGrossist = frGrossist;
    }
    public String getIdBaksystem() {
        return idBaksystem;
    }
    public void setIdBaksystem(String idBaksystem) {
        this.idBaksystem = idBaksystem;
    }
    public String getIdFraGrossist() {
        return idFraGrossist;
    }
    public void setIdFraGrossist(String idFraGrossist) {
        this.idFraGrossist = idFraGrossist;
    }
    public String getNavn() {
        return navn;
    }
    public void setNavn(String navn) {
        this.navn = navn;
    }
    public long getLagerType() {
        return lagerType;
    }
    public void setLagerType(long lagerType) {
        this.lagerType = lagerType;
    }
    public String getKundeNr() {
        return kundeNr;
    }
    public void setKundeNr(String kundeNr) {
        this.kundeNr = kundeNr;
    }
    public String getAdresse1() {
        return adresse1;
    }
    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }
    public String getGatenummer() {
        return gatenummer;
    }
    public void setGatenummer(String gatenummer) {
        this.gatenummer = gatenummer;
    }
    public String getAdresse2() {
        return adresse2;
    }
    public void setAdresse2(String adresse2) {
        this.adresse2 = adresse2;
    }
    public String getPostNummer() {
        return postNummer;
    }
    public void setPostNummer(String postNummer) {
        this.postNummer = postNummer;
    }
    public String getPostSted() {
        return postSted;
    }
    public void setPostSted(String postSted) {
        this.postSted = postSted;
    }
}
