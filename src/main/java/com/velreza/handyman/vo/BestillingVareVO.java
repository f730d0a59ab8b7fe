/*
 * Holds one line of an order as a mutable bean. It carries the order and line identity,
 * frGrossist, lagersted, item numbers and group, description, unit, url, prices and several
 * quantity fields, and each field has a getter and setter pair. Only the unit setter changes its
 * input, running it through MaterialUTL.cutUnitText before storing it. Equality and hashing use
 * idBestilling, linjeNummer, frGrossist, vareGruppe, vareNummer and vareNummer2 and ignore every
 * quantity, price and idBestillingVare, so two instances that differ only in amounts count as the
 * same line.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class BestillingVareVO implements IVO
{
    private long frGrossist;
    private long idBestilling;
    private long lagersted;
    private long linjeNummer;
    private long mottatt;
    private long itemAlreadyOnOrder;

    private String beskrivelse;
    private String enhet;
    private String originalVareNummer;
    private String url;
    private String vareGruppe;
    private String vareNummer;
    private String vareNummer2;

    private double antall;
    private double antallBruk;
    /**
     * idBestillingVare is not used by equals or hashCode, so two lines with different
     * idBestillingVare but the same six key fields are equal and hash alike.
     */
    private long idBestillingVare;
    private double antallPakkseddel;
    private double pris;
    /**
     * mvaSats starts at -1 and bestillingsEnhet at 1, while every other numeric field starts at 0,
     * so a line that never had these set returns -1 and 1 from their getters.
     */
    private double mvaSats = -1;
    private double restAntall;
    private double bestillingsEnhet = 1;
    private double kostPris;

    public long getIdBestilling()
    {
        return idBestilling;
    }

    public void setIdBestilling(long idBestilling)
    {
        this.idBestilling = idBestilling;
    }

    public String getVareNummer()
    {
        return vareNummer;
    }

    public void setVareNummer(String vareNummer)
    {
        this.vareNummer = vareNummer;
    }

    public long getFrGrossist()
    {
        return frGrossist;
    }

    public void setFrGrossist(long frGrossist)
    {
        this.frGrossist = frGrossist;
    }

    public String getBeskrivelse()
    {
        return beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse)
    {
        this.beskrivelse = beskrivelse;
    }

    public String getEnhet()
    {
        return enhet;
    }

    public void setEnhet(String enhet)
    {
        // Stores what MaterialUTL.cutUnitText returns rather than the argument itself, so getEnhet
        // may not echo the value passed in; every other String setter stores its argument
        // unchanged.
        this.enhet = MaterialUTL.cutUnitText(enhet);
    }

    public double getPris()
    {
        return pris;
    }

    public void setPris(double pris)
    {
        this.pris = pris;
    }

    public double getMvaSats()
    {
        return mvaSats;
    }

    public void setMvaSats(double mvaSats)
    {
        this.mvaSats = mvaSats;
    }

    public double getAntall()
    {
        return antall;
    }

    public void setAntall(double antall)
    {
        this.antall = antall;
    }

    public long getMottatt()
    {
        return mottatt;
    }

    public void setMottatt(long mottatt)
    {
        this.mottatt = mottatt;
    }

    public double getAntallBruk()
    {
        return antallBruk;
    }

    public void setAntallBruk(double antallBruk)
    {
        this.antallBruk = antallBruk;
    }

    public long getLagersted()
    {
        return lagersted;
    }

    public void setLagersted(long lagersted)
    {
        this.lagersted = lagersted;
    }

    public double getRestAntall()
    {
        return restAntall;
    }

    public void setRestAntall(double restAntall)
    {
        this.restAntall = restAntall;
    }

    public double getBestillingsEnhet()
    {
        return bestillingsEnhet;
    }

    public void setBestillingsEnhet(double bestillingsEnhet)
    {
        this.bestillingsEnhet = bestillingsEnhet;
    }

    public String getVareNummer2()
    {
        return vareNummer2;
    }

    public void setVareNummer2(String vareNummer2)
    {
        this.vareNummer2 = vareNummer2;
    }

    public String getVareGruppe()
    {
        return vareGruppe;
    }

    public void setVareGruppe(String vareGruppe)
    {
        this.vareGruppe = vareGruppe;
    }

    public double getKostPris()
    {
        return kostPris;
    }

    public void setKostPris(double kostPris)
    {
        this.kostPris = kostPris;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public long getLinjeNummer()
    {
        return linjeNummer;
    }

    public void setLinjeNummer(long linjeNummer)
    {
        this.linjeNummer = linjeNummer;
    }

    public double getAntallPakkseddel()
    {
        return antallPakkseddel;
    }

    public void setAntallPakkseddel(double antallPakkseddel)
    {
        this.antallPakkseddel = antallPakkseddel;
    }

    public String getOriginalVareNummer()
    {
        return originalVareNummer;
    }

    public void setOriginalVareNummer(String originalVareNummer)
    {
        this.originalVareNummer = originalVareNummer;
    }

    public long getIdBestillingVare()
    {
        return idBestillingVare;
    }

    public void setIdBestillingVare(long idBestillingVare)
    {
        this.idBestillingVare = idBestillingVare;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares the same six fields that hashCode mixes in, which keeps the rule that equal
        // objects hash alike.
        if (this == o)
        { return true; }
        // The getClass test means an instance of a subclass is never equal to a plain
        // BestillingVareVO, even when every compared field matches.
        if (o == null || getClass() != o.getClass())
        { return false; }

        BestillingVareVO that = (BestillingVareVO) o;

        if (frGrossist != that.frGrossist)
        { return false; }
        if (idBestilling != that.idBestilling)
        { return false; }
        if (linjeNummer != that.linjeNummer)
        { return false; }
        // This null-tolerant string test counts two nulls as a match and a null against a non-null
        // as a mismatch; the two item-number checks below work the same way.
        if (vareGruppe != null ? !vareGruppe.equals(that.vareGruppe) : that.vareGruppe != null)
        { return false; }
        if (vareNummer != null ? !vareNummer.equals(that.vareNummer) : that.vareNummer != null)
        { return false; }
        if (vareNummer2 != null ? !vareNummer2.equals(that.vareNummer2) : that.vareNummer2 != null)
        { return false; }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
        // does; for example, idBestilling 0x100000002 gives 1 ^ 2 = 3.
        int result = (int) (idBestilling ^ (idBestilling >>> 32));
        // Each further field is folded in as result * 31 + fieldHash, with 0 for a null string, so
        // the order of these lines fixes the final value.
        result = 31 * result + (vareNummer != null ? vareNummer.hashCode() : 0);
        result = 31 * result + (int) (frGrossist ^ (frGrossist >>> 32));
        result = 31 * result + (vareNummer2 != null ? vareNummer2.hashCode() : 0);
        result = 31 * result + (vareGruppe != null ? vareGruppe.hashCode() : 0);
        result = 31 * result + (int) (linjeNummer ^ (linjeNummer >>> 32));
        // All six hashed fields have setters, so changing one while the object is in a HashSet or
        // is a HashMap key leaves it filed under its old hash, and lookups no longer find it.
        return result;
    }

    public long getItemAlreadyOnOrder()
    {
        return itemAlreadyOnOrder;
    }

    public void setItemAlreadyOnOrder(long itemAlreadyOnOrder)
    {
        this.itemAlreadyOnOrder = itemAlreadyOnOrder;
    }
}
