/*
 * Represents one entry as a mutable IVO value object with field-by-field equals and hashCode, so
 * entries holding identical data collapse into one in sets and map keys. Setters store their
 * arguments as given. The constructor sets only mvaSats to a non-default value, -1, while
 * bestillingsEnhet starts at 0. getPris2 exposes kostPris under a second name, and the three
 * location strings are independent fields.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class PrislisteVO implements IVO {
    private String vareNummer;
    private String beskrivelse;
    private String enhet;
    private double pris;
    private double mvaSats;
    private long frGrossist;
    private double bestillingsEnhet;
    private long nes;
    private String vareNummer2;
    private String varegruppe;
    private double kostPris;
    private String url;
    /**
     * Three separate fields declared on one line; each has its own getter and setter, and each
     * takes part in equals and hashCode.
     */
    private String location1, location2, location3;

    /**
     * bestillingsEnhet is left at its default here, so a fresh entry reports an order unit of 0,
     * and mvaSats reads -1 until setMvaSats is called.
     */
    public PrislisteVO(){
        this.mvaSats = -1d;  //Antar ikke gyldig til å begynne med.
    }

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

    /**
     * Delegates to getKostPris, so it returns kostPris, not pris. getPris2 and getPris therefore
     * differ whenever the two fields differ, and setKostPris is the only way to change what this
     * returns.
     */
    public double getPris2(){
        return getKostPris();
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

    /**
     * Matches all fifteen fields after an exact getClass check, so a subclass never equals a
     * PrislisteVO even when it holds the same data. The six primitive fields are compared before
     * the nine strings.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrislisteVO that = (PrislisteVO) o;

        if (Double.compare(that.bestillingsEnhet, bestillingsEnhet) != 0) return false;
        if (frGrossist != that.frGrossist) return false;
        if (Double.compare(that.kostPris, kostPris) != 0) return false;
        // Two fresh entries both hold mvaSats -1 and compare equal on it. Double.compare also
        // makes NaN equal NaN, while 0.0 and -0.0 differ.
        if (Double.compare(that.mvaSats, mvaSats) != 0) return false;
        if (nes != that.nes) return false;
        if (Double.compare(that.pris, pris) != 0) return false;
        // Each string check is null-safe: two nulls match, but a null against a non-null does not.
        if (beskrivelse != null ? !beskrivelse.equals(that.beskrivelse) : that.beskrivelse != null) return false;
        if (enhet != null ? !enhet.equals(that.enhet) : that.enhet != null) return false;
        if (location1 != null ? !location1.equals(that.location1) : that.location1 != null) return false;
        if (location2 != null ? !location2.equals(that.location2) : that.location2 != null) return false;
        if (location3 != null ? !location3.equals(that.location3) : that.location3 != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (vareNummer != null ? !vareNummer.equals(that.vareNummer) : that.vareNummer != null) return false;
        if (vareNummer2 != null ? !vareNummer2.equals(that.vareNummer2) : that.vareNummer2 != null) return false;
        if (varegruppe != null ? !varegruppe.equals(that.varegruppe) : that.varegruppe != null) return false;

        return true;
    }

    /**
     * Combines the same fifteen fields as equals, in declaration order, as result = 31 * result +
     * fieldHash, starting from vareNummer's hash or 0, so equal entries always share a hash.
     * Mutating any field of an entry already held in a HashSet, or used as a HashMap key, strands
     * it under its old hash.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = vareNummer != null ? vareNummer.hashCode() : 0;
        result = 31 * result + (beskrivelse != null ? beskrivelse.hashCode() : 0);
        result = 31 * result + (enhet != null ? enhet.hashCode() : 0);
        temp = pris != +0.0d ? Double.doubleToLongBits(pris) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // For the default mvaSats of -1.0, doubleToLongBits gives 0xBFF0000000000000. XOR with its
        // high half gives 0xBFF00000BFF00000, and the int cast keeps 0xBFF00000. A value of -0.0
        // fails the != +0.0 test and hashes as 0L, just like +0.0.
        temp = mvaSats != +0.0d ? Double.doubleToLongBits(mvaSats) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Longs fold as (int)(x ^ (x >>> 32)); for frGrossist = 7 the high half is 0, so the term
        // added is 7.
        result = 31 * result + (int) (frGrossist ^ (frGrossist >>> 32));
        temp = bestillingsEnhet != +0.0d ? Double.doubleToLongBits(bestillingsEnhet) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (nes ^ (nes >>> 32));
        result = 31 * result + (vareNummer2 != null ? vareNummer2.hashCode() : 0);
        result = 31 * result + (varegruppe != null ? varegruppe.hashCode() : 0);
        temp = kostPris != +0.0d ? Double.doubleToLongBits(kostPris) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (location1 != null ? location1.hashCode() : 0);
        result = 31 * result + (location2 != null ? location2.hashCode() : 0);
        result = 31 * result + (location3 != null ? location3.hashCode() : 0);
        return result;
    }
}
