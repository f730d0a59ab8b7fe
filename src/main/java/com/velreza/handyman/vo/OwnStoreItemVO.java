/*
 * Carries one stock line as a mutable value object with field-by-field equals and hashCode, so two
 * instances built from the same data compare equal and collapse into one entry in a HashSet or as
 * a HashMap key. Values enter only through setters, and setEnhet alone transforms its input: it
 * routes it through MaterialUTL.cutUnitText before storing it. beholdningMaks and beholdningMin
 * have no accessors but still take part in equals and hashCode. Unlike the other carriers in this
 * package, the class does not implement IVO.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.MaterialUTL;

public class OwnStoreItemVO {
    private String vareNummer;
    private long fR_Grossist;
    private String beskrivelse;
    private String enhet;
    private double beholdning;
    private long beholdningMaks;
    private long beholdningMin;
    private long lagerstyres;
    private double bestillingsEnhet;
    private String vareNummer2;
    private String datoSistBrukt;
    private String grossistID;
    private String grossistNavn;
    private boolean isCounted;
    private double countQuantity;

    public String getVareNummer() {
        return vareNummer;
    }

    public void setVareNummer(String vareNummer) {
        this.vareNummer = vareNummer;
    }

    public long getfR_Grossist() {
        return fR_Grossist;
    }

    public void setfR_Grossist(long fR_Grossist) {
        this.fR_Grossist = fR_Grossist;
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
     * The field keeps whatever MaterialUTL.cutUnitText returns, so getEnhet may differ from the
     * string passed in, and equals and hashCode work on that stored value.
     */
    public void setEnhet(String enhet) {
        this.enhet = MaterialUTL.cutUnitText(enhet);
    }

    public double getBeholdning() {
        return beholdning;
    }

    public void setBeholdning(double beholdning) {
        this.beholdning = beholdning;
    }

    public long getLagerstyres() {
        return lagerstyres;
    }

    public void setLagerstyres(long lagerstyres) {
        this.lagerstyres = lagerstyres;
    }

    public double getBestillingsEnhet() {
        return bestillingsEnhet;
    }

    public void setBestillingsEnhet(double bestillingsEnhet) {
        this.bestillingsEnhet = bestillingsEnhet;
    }

    public void setVareNummer2(String vareNummer2) {
        this.vareNummer2 = vareNummer2;
    }

    public void setDatoSistBrukt(String datoSistBrukt) {
        this.datoSistBrukt = datoSistBrukt;
    }

    public void setGrossistID(String grossistID) {
        this.grossistID = grossistID;
    }

    public String getGrossistNavn() {
        return grossistNavn;
    }

    public void setGrossistNavn(String grossistNavn) {
        this.grossistNavn = grossistNavn;
    }

    /**
     * isCounted and countQuantity both take part in equality, so marking an item as counted or
     * changing its count makes it unequal to an otherwise identical copy.
     */
    public boolean isCounted() {
        return isCounted;
    }

    public void setCounted(boolean counted) {
        isCounted = counted;
    }

    public double getCountQuantity() {
        return countQuantity;
    }

    public void setCountQuantity(double countQuantity) {
        this.countQuantity = countQuantity;
    }

    /**
     * Compares all fifteen fields after an exact getClass check, so a subclass instance never
     * equals an OwnStoreItemVO. A mismatch in any of the eight primitive fields returns false
     * before any string is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OwnStoreItemVO that = (OwnStoreItemVO) o;

        // Double.compare is used instead of == so that NaN equals NaN while 0.0 and -0.0 count as
        // different; the same rule applies to bestillingsEnhet and countQuantity.
        if (Double.compare(that.beholdning, beholdning) != 0) return false;
        if (beholdningMaks != that.beholdningMaks) return false;
        if (beholdningMin != that.beholdningMin) return false;
        if (Double.compare(that.bestillingsEnhet, bestillingsEnhet) != 0) return false;
        if (Double.compare(that.countQuantity, countQuantity) != 0) return false;
        if (fR_Grossist != that.fR_Grossist) return false;
        if (isCounted != that.isCounted) return false;
        if (lagerstyres != that.lagerstyres) return false;
        // Each string check treats two nulls as equal and a null against a non-null as unequal,
        // and it calls equals only when this side is non-null.
        if (beskrivelse != null ? !beskrivelse.equals(that.beskrivelse) : that.beskrivelse != null) return false;
        if (datoSistBrukt != null ? !datoSistBrukt.equals(that.datoSistBrukt) : that.datoSistBrukt != null)
            return false;
        if (enhet != null ? !enhet.equals(that.enhet) : that.enhet != null) return false;
        if (grossistID != null ? !grossistID.equals(that.grossistID) : that.grossistID != null) return false;
        if (grossistNavn != null ? !grossistNavn.equals(that.grossistNavn) : that.grossistNavn != null) return false;
        if (vareNummer != null ? !vareNummer.equals(that.vareNummer) : that.vareNummer != null) return false;
        if (vareNummer2 != null ? !vareNummer2.equals(that.vareNummer2) : that.vareNummer2 != null) return false;

        return true;
    }

    /**
     * Folds the same fifteen fields as equals into a 31-based polynomial, in declaration order, so
     * objects that are equal always share a hash. Every field is mutable, so changing one while
     * the object is a key in a hash-based collection leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = vareNummer != null ? vareNummer.hashCode() : 0;
        // Folds a long into an int by XOR-ing its high and low halves. For 4294967297, the shift
        // gives 1, the XOR gives 4294967296, and the int cast keeps 0.
        result = 31 * result + (int) (fR_Grossist ^ (fR_Grossist >>> 32));
        result = 31 * result + (beskrivelse != null ? beskrivelse.hashCode() : 0);
        result = 31 * result + (enhet != null ? enhet.hashCode() : 0);
        // The test -0.0 != +0.0 is false, so both zeros hash to 0L even though equals tells them
        // apart; unequal objects may share a hash. Any other value, NaN included, uses its
        // doubleToLongBits pattern.
        temp = beholdning != +0.0d ? Double.doubleToLongBits(beholdning) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (beholdningMaks ^ (beholdningMaks >>> 32));
        result = 31 * result + (int) (beholdningMin ^ (beholdningMin >>> 32));
        result = 31 * result + (int) (lagerstyres ^ (lagerstyres >>> 32));
        temp = bestillingsEnhet != +0.0d ? Double.doubleToLongBits(bestillingsEnhet) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (vareNummer2 != null ? vareNummer2.hashCode() : 0);
        result = 31 * result + (datoSistBrukt != null ? datoSistBrukt.hashCode() : 0);
        result = 31 * result + (grossistID != null ? grossistID.hashCode() : 0);
        result = 31 * result + (grossistNavn != null ? grossistNavn.hashCode() : 0);
        result = 31 * result + (isCounted ? 1 : 0);
        temp = countQuantity != +0.0d ? Double.doubleToLongBits(countQuantity) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
