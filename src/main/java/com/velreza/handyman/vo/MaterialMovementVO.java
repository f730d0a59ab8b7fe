/*
 * Holds one item's stock and price data as a mutable bean: grossist and lager references, item
 * numbers, text, unit, sales and cost price, mvaSats, stock level and limits, type, varegruppe and
 * a url. Every setter stores its argument unchanged except setEnhet, which passes the text through
 * MaterialUTL.cutUnitText first, so getEnhet returns the processed text rather than the raw input.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class MaterialMovementVO implements IVO {
    
    private long    frGrossist;
    private String  varenummer;
    private String  beskrivelse;
    private String  enhet;
    /**
     * pris and kostPris are separate doubles; neither is derived from the other or from mvaSats.
     */
    private double  pris;
    /**
     * Stored as given, with no scale or range applied by this class.
     */
    private double  mvaSats;
    /**
     * The limits are long while beholdning is double, and no method compares the level against
     * them.
     */
    private long    beholdningMaks;
    private long    beholdningMin;
    /**
     * Held as a long rather than a boolean; its allowed values are not checked here.
     */
    private long    lagerstyres;
    private long    bestillingsEnhet;
    private long    frLager;
    private String  varenummer2;
    /**
     * A plain long with no enum behind it in this class.
     */
    private long    type;
    private String  varegruppe;
    private double  beholdning;
    private double  kostPris;
    private String  url;
    
    
    public long getFrGrossist() {
        return frGrossist;
    }
    
    public void setFrGrossist(long frGrossist) {
        this.frGrossist = frGrossist;
    }
    
    public String getVarenummer() {
        return varenummer;
    }
    
    public void setVarenummer(String varenummer) {
        this.varenummer = varenummer;
    }
    
    public String getBeskrivelse() {
        return beskrivelse;
    }
    
    public void setBeskrivelse(String beskrivelse) {
        this.beskrivelse = beskrivelse;
    }
    
    public String getEnhet() {
        return enhet;
    }
    
    /**
     * Only setter that changes its input: the value kept is whatever MaterialUTL.cutUnitText
     * returns for the argument, and getEnhet later yields that result, not the original text.
     */
    public void setEnhet(String enhet) {
        this.enhet = MaterialUTL.cutUnitText(enhet);
    }
    
    public double getPris() {
        return pris;
    }
    
    public void setPris(double pris) {
        this.pris = pris;
    }
    
    public double getMvaSats() {
        return mvaSats;
    }
    
    public void setMvaSats(double mvaSats) {
        this.mvaSats = mvaSats;
    }
    
    public double getBeholdning() {
        return beholdning;
    }
    
    /**
     * Accepted without any check against the limits, so beholdning 12.5 is stored even when
     * beholdningMaks is 10.
     */
    public void setBeholdning(double beholdning) {
        this.beholdning = beholdning;
    }
    
    public long getBeholdningMaks() {
        return beholdningMaks;
    }
    
    public void setBeholdningMaks(long beholdningMaks) {
        this.beholdningMaks = beholdningMaks;
    }
    
    public long getBeholdningMin() {
        return beholdningMin;
    }
    
    public void setBeholdningMin(long beholdningMin) {
        this.beholdningMin = beholdningMin;
    }
    
    public long getLagerstyres() {
        return lagerstyres;
    }
    
    public void setLagerstyres(long lagerstyres) {
        this.lagerstyres = lagerstyres;
    }
    
    public long getBestillingsEnhet() {
        return bestillingsEnhet;
    }
    
    public void setBestillingsEnhet(long bestillingsEnhet) {
        this.bestillingsEnhet = bestillingsEnhet;
    }
    
    public long getFrLager() {
        return frLager;
    }
    
    public void setFrLager(long frLager) {
        this.frLager = frLager;
    }
    
    public String getVarenummer2() {
        return varenummer2;
    }
    
    public void setVarenummer2(String varenummer2) {
        this.varenummer2 = varenummer2;
    }
    
    public String getVaregruppe() {
        return varegruppe;
    }
    
    public void setVaregruppe(String varegruppe) {
        this.varegruppe = varegruppe;
    }
    
    public double getKostPris() {
        return kostPris;
    }
    
    public void setKostPris(double kostPris) {
        this.kostPris = kostPris;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
