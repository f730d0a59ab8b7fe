/*
 * Carries one item row, tied to an idPlukk and identified by its own idPakkeVare, as a mutable IVO
 * bean whose setters store arguments unchanged and whose getters return them. It defines no equals
 * or hashCode, so two instances holding identical data are distinct under equals and in hash-based
 * collections. The constructor gives mvaSats and bestillingsEnhet non-zero starting values, which
 * callers see until they overwrite them.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class PakkeVareVO implements IVO {
    private long idPakkeVare;
    private long idPlukk;
    private String vareNummer;
    private long frGrossist;
    private String beskrivelse;
    private String enhet;
    private double pris;
    private double mvaSats;
    private double antall;
    private long plassering;
    private double bestillingsEnhet;
    private String varenummer2;
    private String varegruppe;
    private double kostpris;
    private String url;
    private long serienummerKreves;

    /**
     * Only mvaSats and bestillingsEnhet get explicit starting values. Every other numeric field
     * starts at 0 and every string at null, so getPris, getAntall or getKostpris on a fresh object
     * return 0 rather than signalling that no value was set.
     */
    public PakkeVareVO(){
        // setMvaSats accepts any double, including negatives, so -1 marks an untouched rate only
        // as long as callers never store -1 themselves.
        this.mvaSats = -1d;  //Antar ikke gyldig til å begynne med.
        this.bestillingsEnhet = 1;  //og ikke registrert til å begynne med.
    }

    public long getIdPlukk() {
        return idPlukk;
    }
    public void setIdPlukk(long idPlukk) {
        this.idPlukk = idPlukk;
    }
    public String getVareNummer() {
        return vareNummer;
    }
    public void setVareNummer(String vareNummer) {
        this.vareNummer = vareNummer;
    }

    public long getFrGrossist() {
        return frGrossist;
    }

    public void setFrGrossist(long frGrossist) {
        this.frGrossist = frGrossist;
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

    public double getAntall() {
        return antall;
    }
    public void setAntall(double antall) {
        this.antall = antall;
    }

    public long getPlassering() {
        return plassering;
    }

    public void setPlassering(long plassering) {
        this.plassering = plassering;
    }

    public double getBestillingsEnhet() {
        return bestillingsEnhet;
    }

    public void setBestillingsEnhet(double bestillingsEnhet) {
        this.bestillingsEnhet = bestillingsEnhet;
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

    public double getKostpris() {
        return kostpris;
    }

    public void setKostpris(double kostpris) {
        this.kostpris = kostpris;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSerienummerKreves() {
        return serienummerKreves;
    }

    /**
     * serienummerKreves is a long, not a boolean; the setter accepts any value, and nothing here
     * limits it to 0 or 1.
     */
    public void setSerienummerKreves(long serienummerKreves) {
        this.serienummerKreves = serienummerKreves;
    }

    public long getIdPakkeVare() {
        return idPakkeVare;
    }

    /**
     * The id is stored as given; no check rejects 0 or negative values, so a fresh object reports
     * idPakkeVare 0 until this is called.
     */
    public void setIdPakkeVare(long idPakkeVare) {
        this.idPakkeVare = idPakkeVare;
    }
}
