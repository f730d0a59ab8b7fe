/*
 * Holds one line belonging to an idPlukk, with its own idPlukkvare, as a mutable IVO bean whose
 * setters store arguments as given and whose getters return them. With no equals or hashCode
 * override, instances compare by identity, so a copy with identical fields is not found by
 * contains or as a map key. The constructor sets mvaSats to -1 and bestillingsEnhet to 1 before
 * any setter runs.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class PlukkvareVO implements IVO {
    /**
     * The field is read and written through getIdPlukkVare and setIdPlukkVare, whose capital V
     * differs from the field name. This matters to any code that maps bean properties by name,
     * because the property is seen as idPlukkVare.
     */
    private long idPlukkvare;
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
     * Every field the constructor leaves alone starts at 0 or null, so a fresh line reports
     * antall, pris, kostpris, plassering and serienummerKreves as 0, and vareNummer as null, until
     * they are set.
     */
    public PlukkvareVO(){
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

    /**
     * No range check is made: 0, negative values and -1 itself are all stored as given.
     */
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

    /**
     * No check is made on the order unit, so 0 or a negative value replaces the constructor's 1
     * without complaint.
     */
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

    public void setSerienummerKreves(long serienummerKreves) {
        this.serienummerKreves = serienummerKreves;
    }

    public long getIdPlukkVare() {
        return idPlukkvare;
    }

    public void setIdPlukkVare(long idPlukkVare) {
        this.idPlukkvare = idPlukkVare;
    }
}
