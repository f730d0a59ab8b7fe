/*
 * Holds one mutable record of a long key, a long frGrossist, String identifiers, a navn, a
 * boolean, a kundeNr and address fields. Plain setters store values unchanged and plain getters
 * return them. Nothing is validated and no call order is needed. The longs start at 0, the boolean
 * at false and the Strings at null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class GrossistProsjektVO implements IVO {

    private long idGrossistProsjekt;
    private long frGrossist;
    /**
     * A String, unlike the long idGrossistProsjekt, so the two identifiers need conversion before
     * they can be compared.
     */
    private String idBaksystem;
    private String idFraGrossist;
    private String navn;
    /**
     * A boolean, so it holds only true or false, and it stays false on any object whose setter has
     * not run.
     */
    private boolean hovedavtale;
    private String kundeNr;
    private String adresse1;
    private String gatenummer;
    private String adresse2;
    private String postnummer;
    private String postSted;

    public long getIdGrossistProsjekt() {
        return idGrossistProsjekt;
    }
    public void setIdGrossistProsjekt(long idGrossistProsjekt) {
        this.idGrossistProsjekt = idGrossistProsjekt;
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
    public boolean isHovedavtale() {
        return hovedavtale;
    }
    public void setHovedavtale(boolean hovedavtale) {
        this.hovedavtale = hovedavtale;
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
    /**
     * Spelled getPostnummer with a lowercase n, whereas GrossistLagerVO uses getPostNummer, so
     * code handling both classes must call each accessor by its own name.
     */
    public String getPostnummer() {
        return postnummer;
    }
    public void setPostnummer(String postnummer) {
        this.postnummer = postnummer;
    }
    public String getPostSted() {
        return postSted;
    }
    public void setPostSted(String postSted) {
        this.postSted = postSted;
    }
}
