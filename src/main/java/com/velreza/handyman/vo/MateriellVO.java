/*
 * Holds one material line with its quantities, prices, ordering, picking and installation data.
 * The pricing part is also exposed through the CustomerPrice methods, which read and write the
 * same fields as the named accessors rather than keeping copies. A value set under one name
 * therefore shows under its counterpart: pris under getPrice, innPris under getCost, basisPrice
 * under getPriceBasis, and mvaSats under getVatRate. Most setters store their argument unchanged;
 * the unit text passes through MaterialUTL first. No equals or hashCode is declared, so instances
 * compare by identity.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.enums.EMaterialPriceOriginUTL;
import com.velreza.handyman.utl.enums.EPriceBasisUTL;
import com.velreza.handyman.vo.interfaces.CustomerPrice;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

/**
 * getVareNummer, getVareNummer2, getKostPris and getBestillingsEnhet repeat accessor names found
 * on MaterialSearchVO. Here they are backed by varenummer, varenummer2, innPris and a constant.
 * getBestillingsEnhet returns a double here, not a long.
 */
public class MateriellVO implements IVO, Groupings, CustomerPrice{
    private long idMatr;
    private long ordrenummer;
    private String dato;
    private long idAns;
    private String varenummer;

    /**
     * The vareNummer accessor is an alias for varenummer.
     * @return  The value of the varenummer field.
     */
    public String getVareNummer(){
        return getVarenummer();
    }
    private long frGrossist;
    private String beskrivelse;
    private String enhet;
    private double antall;
    private double pris;
    private double mvaSats;
    private String kb1;
    private String kb2;
    private String fase;
    private long locked;
    private double innPris;
    private double prisMVA;
    private long lagerNr;
    private long bestilling;
    private String referanse;
    /**
     * Stored as a long but read as a flag by isAgreedPrice, which treats only the value 1 as
     * agreed. setAvtaltPris stores any number unchanged.
     */
    private long avtaltPris;
    private String serienummer;
    private String varenummer2;
    private String varegruppe;
    private double antallPlukk;
    private long bilagFinnes;
    private long frPakkeVare;
    private boolean wastage;
    private long invoiceCostType;

    private long serienummerKreves;

    private String ekstraPlukk1Label;
    private String ekstraPlukk2Label;
    private String ekstraPlukk3Label;
    private String ekstraPlukk1;
    private String ekstraPlukk2;
    private String ekstraPlukk3;
    private long ekstraPlukkLocked;

    private long innstalled;
    private long innstalledReplaceID;
    private long innstalledReplacementCause;
    private double plannedQuantity;

    private long FRInstallation;


    private String bestillingGrossistID;
    private String bestillingID;
    private String bestillingLinjeNummer;

    private boolean plukkFerdig;
    private double bestiltAntall;

    private long frRelatedMaterial;

    /**
     * These fields back the CustomerPrice methods. basisPrice and discount each have two
     * getter/setter pairs, and the three origin enums feed the icon getters, where a null origin
     * yields 0.
     */
    private double basisPrice;
    private EMaterialPriceOriginUTL costOrigin;
    private EMaterialPriceOriginUTL discountOrigin;
    private EMaterialPriceOriginUTL basisPriceOrigin;
    private EPriceBasisUTL priceBasedOn;
    private double discount;

    public long getIdMatr() {
        return idMatr;
    }

    public void setIdMatr(long idMatr) {
        this.idMatr = idMatr;
    }

    public long getOrdrenummer() {
        return ordrenummer;
    }

    public void setOrdrenummer(long ordrenummer) {
        this.ordrenummer = ordrenummer;
    }

    public String getDato() {
        return dato;
    }

    public void setDato(String date) {
        this.dato = date;
    }

    public long getIdAns() {
        return idAns;
    }

    public void setIdAns(long idEmployee) {
        this.idAns = idEmployee;
    }

    public String getVarenummer() {
        return varenummer;
    }

    public void setVarenummer(String varenummer) {
        this.varenummer = varenummer;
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
        // The stored unit is whatever MaterialUTL.cutUnitText returns for the argument, so
        // getEnhet need not return exactly the string that was passed in.
        this.enhet = MaterialUTL.cutUnitText(enhet);
    }

    public double getAntall() {
        return antall;
    }

    public void setAntall(double antall) {
        this.antall = antall;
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

    public String getKB1() {
        return kb1;
    }

    public void setKB1(String kb1) {
        this.kb1 = kb1;
    }

    public String getKB2() {
        return kb2;
    }

    public void setKB2(String kb2) {
        this.kb2 = kb2;
    }

    public String getFase() {
        return fase;
    }

    public void setFase(String fase) {
        this.fase = fase;
    }

    public long getLocked() {
        return locked;
    }

    public void setLocked(long locked) {
        this.locked = locked;
    }

    public double getInnPris() {
        return innPris;
    }
    /**
     * Returns innPris, not pris. It gives the same value as getInnPris, getKostPris and getCost.
     */
    public double getPris2(){
        return this.getInnPris();
    }

    public void setInnPris(double innPris) {
        this.innPris = innPris;
    }

    public double getPrisMVA() {
        return prisMVA;
    }

    public void setPrisMVA(double prisMVA) {
        this.prisMVA = prisMVA;
    }

    public long getLagerNr() {
        return lagerNr;
    }

    public void setLagerNr(long lagerNr) {
        this.lagerNr = lagerNr;
    }

    public long getBestilling() {
        return bestilling;
    }

    public void setBestilling(long bestilling) {
        this.bestilling = bestilling;
    }

    public String getReferanse() {
        return referanse;
    }

    public void setReferanse(String referanse) {
        this.referanse = referanse;
    }

    public long getAvtaltPris() {
        return avtaltPris;
    }

    public void setAvtaltPris(long avtaltPris) {
        this.avtaltPris = avtaltPris;
    }

    public String getSerienummer() {
        return serienummer;
    }

    public void setSerienummer(String serienummer) {
        this.serienummer = serienummer;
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

    public double getAntallPlukk() {
        return antallPlukk;
    }

    public void setAntallPlukk(double antallPlukk) {
        this.antallPlukk = antallPlukk;
    }

    public long getBilagFinnes() {
        return bilagFinnes;
    }

    public void setBilagFinnes(long bilagFinnes) {
        this.bilagFinnes = bilagFinnes;
    }

    public long getFrPakkeVare() {
        return frPakkeVare;
    }

    public void setFrPakkeVare(long frPakkeVare) {
        this.frPakkeVare = frPakkeVare;
    }

    public String getBestillingGrossistID() {
        return bestillingGrossistID;
    }

    public void setBestillingGrossistID(String bestillingGrossistID) {
        this.bestillingGrossistID = bestillingGrossistID;
    }

    public String getBestillingID() {
        return bestillingID;
    }

    public void setBestillingID(String bestillingID) {
        this.bestillingID = bestillingID;
    }

    public String getBestillingLinjeNummer() {
        return bestillingLinjeNummer;
    }

    public void setBestillingLinjeNummer(String bestillingLinjeNummer) {
        this.bestillingLinjeNummer = bestillingLinjeNummer;
    }

    public double getBestiltAntall() {
        return bestiltAntall;
    }

    public void setBestiltAntall(double bestiltAntall) {
        this.bestiltAntall = bestiltAntall;
    }

    public boolean isPlukkFerdig() {
        return plukkFerdig;
    }

    public void setPlukkFerdig(boolean plukkFerdig) {
        this.plukkFerdig = plukkFerdig;
    }

    public long getSerienummerKreves() {
        return serienummerKreves;
    }

    public void setSerienummerKreves(long serienummerKreves) {
        this.serienummerKreves = serienummerKreves;
    }

    public String getEkstraPlukk1() {
        return ekstraPlukk1;
    }

    public void setEkstraPlukk1(String ekstraPlukk1) {
        this.ekstraPlukk1 = ekstraPlukk1;
    }

    public String getEkstraPlukk2() {
        return ekstraPlukk2;
    }

    public void setEkstraPlukk2(String ekstraPlukk2) {
        this.ekstraPlukk2 = ekstraPlukk2;
    }

    public String getEkstraPlukk3() {
        return ekstraPlukk3;
    }

    public void setEkstraPlukk3(String ekstraPlukk3) {
        this.ekstraPlukk3 = ekstraPlukk3;
    }

    public String getEkstraPlukk1Label() {
        return ekstraPlukk1Label;
    }

    public void setEkstraPlukk1Label(String ekstraPlukk1Label) {
        this.ekstraPlukk1Label = ekstraPlukk1Label;
    }

    public String getEkstraPlukk2Label() {
        return ekstraPlukk2Label;
    }

    public void setEkstraPlukk2Label(String ekstraPlukk2Label) {
        this.ekstraPlukk2Label = ekstraPlukk2Label;
    }

    public String getEkstraPlukk3Label() {
        return ekstraPlukk3Label;
    }

    public void setEkstraPlukk3Label(String ekstraPlukk3Label) {
        this.ekstraPlukk3Label = ekstraPlukk3Label;
    }
    public long getEkstraPlukkLocked() {
        return ekstraPlukkLocked;
    }

    public void setEkstraPlukkLocked(long ekstraPlukkLocked) { this.ekstraPlukkLocked = ekstraPlukkLocked; }
    public long getInnstalled() {
        return innstalled;
    }
    public void setInnstalled(long innstalled) {
        this.innstalled = innstalled;
    }

    public long getInnstalledReplaceID() {
        return innstalledReplaceID;
    }

    public void setInnstalledReplaceID(long innstalledReplaceID) {
        this.innstalledReplaceID = innstalledReplaceID;
    }

    public long getInnstalledReplacementCause() {
        return innstalledReplacementCause;
    }

    public void setInnstalledReplacementCause(long innstalledReplacementCause) {
        this.innstalledReplacementCause = innstalledReplacementCause;
    }

    public long getInvoiceCostType() {
        return invoiceCostType;
    }

    public void setInvoiceCostType(long invoiceCostType) {
        this.invoiceCostType = invoiceCostType;
    }

    public double getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(double plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public long getFRInstallation() {
        return FRInstallation;
    }

    public void setFRInstallation(long FRInstallation) {
        this.FRInstallation = FRInstallation;
    }

    /**
     * No field backs this value. It is the constant 1 for every instance, and with no setter,
     * nothing set on the object changes it.
     */
    public double getBestillingsEnhet() {
        return 1;
    }

    public String getVareNummer2() {
        return varenummer2;
    }

    /**
     * Reads innPris, the same field that setInnPris and setCost write.
     */
    public double getKostPris() {
        return this.innPris;
    }

    /**
     * The field is read through getUrl and written through setURL. Because the names differ in
     * case, JavaBeans introspection sees a read-only url property and a separate write-only URL
     * property.
     */
    private String URL;
    public String getUrl() {
        return URL;
    }
    public void setURL(String URL) {
        this.URL = URL;
    }

    public boolean isWastage() {
        return wastage;
    }

    public void setWastage(boolean wastage) {
        this.wastage = wastage;
    }

    public long getFrRelatedMaterial() {
        return frRelatedMaterial;
    }

    public void setFrRelatedMaterial(long frRelatedMaterial) {
        this.frRelatedMaterial = frRelatedMaterial;
    }

    public EMaterialPriceOriginUTL getCostOrigin() {
        return costOrigin;
    }

    public void setCostOrigin(EMaterialPriceOriginUTL costOrigin) {
        this.costOrigin = costOrigin;
    }

    public EMaterialPriceOriginUTL getDiscountOrigin() {
        return discountOrigin;
    }

    public void setDiscountOrigin(EMaterialPriceOriginUTL discountOrigin) {
        this.discountOrigin = discountOrigin;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public EMaterialPriceOriginUTL getBasisPriceOrigin() {
        return basisPriceOrigin;
    }

    public void setBasisPriceOrigin(EMaterialPriceOriginUTL basisPriceOrigin) {
        this.basisPriceOrigin = basisPriceOrigin;
    }

    public double getBasisPrice() {
        return basisPrice;
    }

    public void setBasisPrice(double basisPrice) {
        this.basisPrice = basisPrice;
    }

    public EPriceBasisUTL getPriceBasedOn() {
        return priceBasedOn;
    }

    public void setPriceBasedOn(EPriceBasisUTL priceBasedOn) {
        this.priceBasedOn = priceBasedOn;
    }

    //CustomerPrice interface methods
    @Override
    public boolean isAgreedPrice() {
        // Only the exact value 1 counts as agreed. For example, after setAvtaltPris(2) this
        // returns false while getAvtaltPris still returns 2.
        return avtaltPris == 1;
    }

    @Override
    public void setAgreedPrice(boolean agreedPrice) {
        // Normalises the flag to 1 or 0, so setAgreedPrice(true) followed by isAgreedPrice always
        // yields true.
        avtaltPris = agreedPrice ? 1 : 0;
    }


    @Override
    public double getPriceBasis() {
        // Shares basisPrice with getBasisPrice, so a value written through either setter shows in
        // both getters.
        return basisPrice;
    }

    @Override
    public void setPriceBasis(double priceBasis) {
        // Writes basisPrice directly. basisPriceOrigin is left untouched, so getPriceOriginIcon
        // still reflects whatever origin was set before.
        basisPrice = priceBasis;
    }

    @Override
    public double getPriceDiscount() {
        return discount;
    }

    /**
     * Writes the discount field that setDiscount and getDiscount also use.
     */
    public void setPriceDiscount(double priceDiscount) { discount = priceDiscount; }

    //getPriceOriginIcon -- handled by basisPriceOrigin
    @Override
    public int getPriceOriginIcon() {
        // The icon follows basisPriceOrigin. When that origin is null, the method returns 0
        // instead of calling getIconForValue, which would throw on a null reference.
        return basisPriceOrigin != null ? basisPriceOrigin.getIconForValue() : 0;
    }
    @Override
    public int getPriceDiscountIcon() {
        // Same null handling as getPriceOriginIcon, keyed on discountOrigin.
        return discountOrigin != null ? discountOrigin.getIconForValue() : 0;
    }
    @Override
    public int getCostOriginIcon() {
        // Same null handling, keyed on costOrigin; an unset origin gives 0.
        return costOrigin != null ? costOrigin.getIconForValue() : 0;
    }

    @Override
    public double getPrice() {
        // Reads pris, the same field as getPris and setPris.
        return pris;
    }

    @Override
    public void setPrice(double price) {
        // Only pris changes. prisMVA is a separate field and is not recalculated from pris and
        // mvaSats.
        pris = price;
    }

    @Override
    public double getCost() {
        // Returns innPris, which is also reachable through getInnPris, getKostPris and getPris2. A
        // cost written by setCost therefore shows in all four.
        return innPris;
    }


    @Override
    public void setCost(double cost) {
        // Changing the cost here leaves costOrigin as it was, so getCostOriginIcon keeps reporting
        // the earlier origin.
        innPris = cost;
    }


    @Override
    public double getVatRate() {
        // Shares mvaSats with getMvaSats and setMvaSats.
        return mvaSats;
    }

    @Override
    public void setVatRate(double vatRate) {
        // Only mvaSats changes; prisMVA is not recomputed from the new rate.
        mvaSats = vatRate;
    }

}
