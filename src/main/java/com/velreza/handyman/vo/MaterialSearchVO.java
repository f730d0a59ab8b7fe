/*
 * Holds one material row from a search as plain mutable state behind IVO. Each field is read and
 * written only through its own getter and setter, with no validation and no derived values.
 * Equality and hashing rest on just three fields: vareNummer, idMatr and frGrossist. Two rows with
 * the same three keys but different prices, quantities or stock therefore compare equal and
 * collide in hash-based collections.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class MaterialSearchVO implements IVO {
    private long idMatr;
    private long idPlukkvare;
    /**
     * These string fields, like navn and sortVarenummer below, start as empty strings, so their
     * getters return non-null until a setter stores null. URL, vareGruppe and the two category
     * fields start as null instead.
     */
    private String vareNummer = "";
    private String beskrivelse = "";
    private String vareNummer2 = "";
    private String enhet = "";
    private double pris;
    private long favoritt;
    private long frGrossist;
    private long grossistID;
    private String navn = "";
    private String sortVarenummer = "";
    private long idParent;
    private boolean purchaseOrder;
    private double antall;
    private double plannedQuantity;
    private double beholdning;
    private long lagerstyres;
    private long bestillingsEnhet;
    private double kostPris;
    private double MVASats;
    private String URL;
    private String vareGruppe;
    private int source;

    public String getVareNummer() {
        return vareNummer;
    }

    /**
     * A null argument is accepted. equals and hashCode then treat vareNummer as null, and it
     * matches only another null.
     */
    public void setVareNummer(String vareNU) {
        this.vareNummer = vareNU;
    }

    /**
     * @return String - A description of the material.
     */
    public String getBeskrivelse() {
        return beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse) {
        this.beskrivelse = beskrivelse;
    }

    public String getVareNummer2() {
        return vareNummer2;
    }

    public void setVareNummer2(String vareNU2) {
        this.vareNummer2 = vareNU2;
    }

    public String getEnhet() {
        return enhet;
    }

    public void setEnhet(String enhet) {
        this.enhet = enhet;
    }

    /**
     * Get the price of the material.
     *
     * @return double - The price of the material
     */
    public double getPris() {
        return pris;
    }

    public void setPris(double pris) {
        this.pris = pris;
    }

    public long getFavoritt() {
        return favoritt;
    }

    public void setFavoritt(long favoritt) {
        this.favoritt = favoritt;
    }

    public long getGrossistID() {
        return grossistID;
    }

    public void setGrossistID(long grossistID) {
        this.grossistID = grossistID;
    }

    public long getFrGrossist() {
        return frGrossist;
    }

    public void setFrGrossist(long frWarehouse) {
        this.frGrossist = frWarehouse;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public String getSortVarenummer() {
        return sortVarenummer;
    }

    public void setSortVarenummer(String sortVN) {
        this.sortVarenummer = sortVN;
    }

    public long getIdParent() {
        return idParent;
    }

    public void setIdParent(long idParent) {
        this.idParent = idParent;
    }

    /**
     * This is the purchaseOrder
     *
     * @return boolean - True if it is a PO
     */
    public boolean isPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(boolean purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public long getIdMatr() {
        return idMatr;
    }

    public void setIdMatr(long idMatr) {
        this.idMatr = idMatr;
    }

    public double getAntall() {
        return antall;
    }

    public void setAntall(double antall) {
        this.antall = antall;
    }

    public double getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(double plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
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

    public long getBestillingsEnhet() {
        return bestillingsEnhet;
    }

    public void setBestillingsEnhet(long bestillingsEnhet) {
        this.bestillingsEnhet = bestillingsEnhet;
    }

    /**
     * Checks if two objects have the same values for the fields.
     * They are equal when they are the same object, or when the other object
     * is not null, is of the same class, and frGrossist, idMatr and vareNummer
     * (null counting as equal to null) match.
     * @param o The other object.
     * @return boolean - TRUE if the field values are equal. FALSE otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // The checks run cheapest first: reference identity, then exact class, then the two long
        // keys, then the string. Because the class must match exactly, an instance of a subclass
        // never equals a plain MaterialSearchVO.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MaterialSearchVO that = (MaterialSearchVO) o;

        if (frGrossist != that.frGrossist) return false;
        if (idMatr != that.idMatr) return false;
        // The double negation means this: when vareNummer is non-null, String.equals decides. When
        // it is null, the result is true only if that.vareNummer is also null. For example, "A1"
        // against null gives false, and null against null gives true.
        return !(vareNummer != null ? !vareNummer.equals(that.vareNummer) : that.vareNummer != null);

    }

    /**
     * Combines the same three fields that equals compares, so equal objects get equal hashes. Keep
     * those fields unchanged while the object is a HashMap key or in a HashSet, or the stored hash
     * no longer matches. Trace: a null vareNummer gives 0; idMatr 5 gives 31*0+5 = 5; frGrossist 2
     * gives 31*5+2 = 157.
     */
    @Override
    public int hashCode() {
        int result = vareNummer != null ? vareNummer.hashCode() : 0;
        // The unsigned shift and XOR fold the upper 32 bits of the long into the lower half before
        // the int cast keeps only the low 32 bits. For idMatr equal to 2^32 this gives 1 rather
        // than 0.
        result = 31 * result + (int) (idMatr ^ (idMatr >>> 32));
        result = 31 * result + (int) (frGrossist ^ (frGrossist >>> 32));
        return result;
    }

    public long getIdPlukkvare() {
        return idPlukkvare;
    }

    public void setIdPlukkvare(long idPlukkvare) {
        this.idPlukkvare = idPlukkvare;
    }

    /**
     * Returns the cost price
     *
     * @return double - The cost price
     */
    public double getKostPris() {
        return kostPris;
    }

    public void setKostPris(double kostPris) {
        this.kostPris = kostPris;
    }

    /**
     * Get the VAT percentage.
     *
     * @return double - The VAT percentage for the material
     */
    public double getMVASats() {
        return MVASats;
    }

    public void setMVASats(double MVASats) {
        this.MVASats = MVASats;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVareGruppe() {
        return vareGruppe;
    }

    public void setVareGruppe(String vareGruppe) {
        this.vareGruppe = vareGruppe;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * These are declared after the accessors but are ordinary instance fields. Like URL and
     * vareGruppe, they start as null rather than as an empty string.
     */
    private String categoryBackofficeID;
    private String categoryName;

    public String getCategoryBackofficeID() {
        return categoryBackofficeID;
    }

    public void setCategoryBackofficeID(String categoryBackofficeID) {
        this.categoryBackofficeID = categoryBackofficeID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
