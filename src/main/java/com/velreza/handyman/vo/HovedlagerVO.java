/*
 * Plain holder of one main store article row. Each column is a field with a getter and setter that
 * store and return it unchanged, with no checks or rounding.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One article of the main store (Hovedlager row).
 */
public class HovedlagerVO implements IVO {

    /**
     * vareNummer and vareNummer2 are separate strings. Nothing here ties one to the other or
     * checks that either is set, and both stay null until set.
     */
    private String vareNummer;
    private String beskrivelse;
    private String enhet;
    /**
     * pris, mvaSats, bestillingsEnhet and kostPris are doubles, so a decimal amount such as 0.1 is
     * held as the nearest binary value, and sums of such values can differ slightly from the exact
     * decimal result. Any rounding happens where they are used.
     */
    private double pris;
    private double mvaSats;
    /**
     * frGrossist and nes are longs and read 0 when never set.
     */
    private long frGrossist;
    private double bestillingsEnhet;
    private long nes;
    private String vareNummer2;
    private String varegruppe;
    private double kostPris;
    private String url;
    /**
     * The three location strings are independent fields, each null until set.
     */
    private String location1;
    private String location2;
    private String location3;

    public String getVareNummer() {
        return vareNummer;
    }

    public void setVareNummer(String vareNummer) {
        this.vareNummer = vareNummer;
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

    public void setEnhet(String enhet) {
        this.enhet = enhet;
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

    public long getFrGrossist() {
        return frGrossist;
    }

    public void setFrGrossist(long frGrossist) {
        this.frGrossist = frGrossist;
    }

    public double getBestillingsEnhet() {
        return bestillingsEnhet;
    }

    public void setBestillingsEnhet(double bestillingsEnhet) {
        this.bestillingsEnhet = bestillingsEnhet;
    }

    public long getNes() {
        return nes;
    }

    public void setNes(long nes) {
        this.nes = nes;
    }

    public String getVareNummer2() {
        return vareNummer2;
    }

    public void setVareNummer2(String vareNummer2) {
        this.vareNummer2 = vareNummer2;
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

    public String getLocation1() {
        return location1;
    }

    public void setLocation1(String location1) {
        this.location1 = location1;
    }

    public String getLocation2() {
        return location2;
    }

    public void setLocation2(String location2) {
        this.location2 = location2;
    }

    public String getLocation3() {
        return location3;
    }

    public void setLocation3(String location3) {
        this.location3 = location3;
    }
}
