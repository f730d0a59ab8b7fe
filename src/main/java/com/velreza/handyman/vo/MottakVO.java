/*
 * Holds a flat record of strings, longs and doubles with getters and setters, and gives it value
 * semantics through equals and hashCode. Both methods cover the same 21 fields, every field except
 * selgersOrdrenummer, so two instances that differ only there are equal and hash alike. The unit
 * text is the one value changed on its way in: setEnhet stores what MaterialUTL.cutUnitText
 * returns. Some fields (dato, restAntall, opprinnelse, linjeNummer) have setters but are read here
 * only by equals and hashCode.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.MaterialUTL;

public class MottakVO {
    private String dato;
    private String grossistID;
    private String grossistReferanse;
    private String ordreNr;
    private String lagerNr;
    private String vareNummer;
    private String vareNummer2;
    private String vareGruppe;
    private String url;
    private long frGrossist;
    private String beskrivelse;
    private String enhet;
    private double pris;
    private double kostpris;
    /**
     * Starts at -1, not 0, and that starting value takes part in equals and hashCode, so a fresh
     * instance hashes differently from one with the rate set to 0.
     */
    private double mvaSats = -1;
    private double antall;
    private double restAntall;
    /**
     * Starts at 1 rather than 0; like mvaSats, this default counts in equality, so two fresh
     * instances still compare equal to each other.
     */
    private double bestillingsEnhet = 1;
    
    private String opprinnelse;
    private long linjeNummer;
    private String grossistLinjeNummer;
    /**
     * The only field left out of both equals and hashCode; changing it on an instance held in a
     * HashSet or used as a HashMap key does not move or break that entry.
     */
    private String selgersOrdrenummer;
    

    public void setDato(String dato) {
        this.dato = dato;
    }

    public String getGrossistID() {
        return grossistID;
    }

    public void setGrossistID(String grossistID) {
        this.grossistID = grossistID;
    }

    public String getGrossistReferanse() {
        return grossistReferanse;
    }

    public void setGrossistReferanse(String grossistReferanse) {
        this.grossistReferanse = grossistReferanse;
    }

    public String getOrdreNr() {
        return ordreNr;
    }

    public void setOrdreNr(String ordreNr) {
        this.ordreNr = ordreNr;
    }

    public String getLagerNr() {
        return lagerNr;
    }

    public void setLagerNr(String lagerNr) {
        this.lagerNr = lagerNr;
    }

    public String getVareNummer() {
        return vareNummer;
    }

    public void setVareNummer(String vareNummer) {
        this.vareNummer = vareNummer;
    }

    public String getVareNummer2() {
        return vareNummer2;
    }

    public void setVareNummer2(String vareNummer2) {
        this.vareNummer2 = vareNummer2;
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
        // The stored value is whatever MaterialUTL.cutUnitText returns, so getEnhet, equals and
        // hashCode all see that result, which may differ from the argument passed in.
        this.enhet = MaterialUTL.cutUnitText(enhet);
    }

    public double getPris() {
        return pris;
    }

    public void setPris(double pris) {
        this.pris = pris;
    }

    public double getKostpris() {
        return kostpris;
    }

    public void setKostpris(double kostpris) {
        this.kostpris = kostpris;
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
    
    public void setRestAntall(double restAntall) {
    	this.restAntall = restAntall;
    }

	public double getBestillingsEnhet() {
		return bestillingsEnhet;
	}

	public void setBestillingsEnhet(double bestillingsEnhet) {
		this.bestillingsEnhet = bestillingsEnhet;
	}
    
    
    public void setOpprinnelse(String opprinnelse) {
    	this.opprinnelse = opprinnelse;
    }

    public void setLinjeNummer(long linjeNummer) {
    	this.linjeNummer = linjeNummer;
    }
    
    public String getGrossistLinjeNummer() {
		return grossistLinjeNummer;
	}

	public void setGrossistLinjeNummer(String grossistLinjeNummer) {
		this.grossistLinjeNummer = grossistLinjeNummer;
	}
	
	public String getSelgersOrdrenummer() {
		return selgersOrdrenummer;
	}

	public void setSelgersOrdrenummer(String selgersOrdrenummer) {
		this.selgersOrdrenummer = selgersOrdrenummer;
	}
    
    
	@Override
	public boolean equals(Object o) {
		// Same reference short-circuits before any field is read.
		if (this == o) return true;
		// Exact class match, so an instance of a subclass is never equal to a plain MottakVO, and
		// null gives false.
		if (o == null || getClass() != o.getClass()) return false;

		MottakVO mottakVO = (MottakVO) o;

		// Double.compare is used instead of == so that two NaN values count as equal and 0.0 and
		// -0.0 count as different, keeping equals reflexive for NaN.
		if (Double.compare(mottakVO.antall, antall) != 0) return false;
		if (Double.compare(mottakVO.bestillingsEnhet, bestillingsEnhet) != 0) return false;
		if (frGrossist != mottakVO.frGrossist) return false;
		if (Double.compare(mottakVO.kostpris, kostpris) != 0) return false;
		if (linjeNummer != mottakVO.linjeNummer) return false;
		if (Double.compare(mottakVO.mvaSats, mvaSats) != 0) return false;
		if (Double.compare(mottakVO.pris, pris) != 0) return false;
		if (Double.compare(mottakVO.restAntall, restAntall) != 0) return false;
		// Null-safe string comparison: two nulls are equal, a null and a non-null are not; the
		// same pattern repeats for every string field below.
		if (beskrivelse != null ? !beskrivelse.equals(mottakVO.beskrivelse) : mottakVO.beskrivelse != null)
			return false;
		if (dato != null ? !dato.equals(mottakVO.dato) : mottakVO.dato != null) return false;
		if (enhet != null ? !enhet.equals(mottakVO.enhet) : mottakVO.enhet != null) return false;
		if (grossistID != null ? !grossistID.equals(mottakVO.grossistID) : mottakVO.grossistID != null) return false;
		if (grossistLinjeNummer != null ? !grossistLinjeNummer.equals(mottakVO.grossistLinjeNummer) : mottakVO.grossistLinjeNummer != null)
			return false;
		if (grossistReferanse != null ? !grossistReferanse.equals(mottakVO.grossistReferanse) : mottakVO.grossistReferanse != null)
			return false;
		if (lagerNr != null ? !lagerNr.equals(mottakVO.lagerNr) : mottakVO.lagerNr != null) return false;
		if (ordreNr != null ? !ordreNr.equals(mottakVO.ordreNr) : mottakVO.ordreNr != null) return false;
		if (opprinnelse != null ? !opprinnelse.equals(mottakVO.opprinnelse) : mottakVO.opprinnelse != null)
			return false;
		if (url != null ? !url.equals(mottakVO.url) : mottakVO.url != null) return false;
		if (vareGruppe != null ? !vareGruppe.equals(mottakVO.vareGruppe) : mottakVO.vareGruppe != null) return false;
		if (vareNummer != null ? !vareNummer.equals(mottakVO.vareNummer) : mottakVO.vareNummer != null) return false;
		if (vareNummer2 != null ? !vareNummer2.equals(mottakVO.vareNummer2) : mottakVO.vareNummer2 != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Standard 31-multiplier fold over the fields in declaration order; null strings
		// contribute 0, and moving a line changes every resulting hash value.
		result = dato != null ? dato.hashCode() : 0;
		result = 31 * result + (grossistID != null ? grossistID.hashCode() : 0);
		result = 31 * result + (grossistReferanse != null ? grossistReferanse.hashCode() : 0);
		result = 31 * result + (ordreNr != null ? ordreNr.hashCode() : 0);
		result = 31 * result + (lagerNr != null ? lagerNr.hashCode() : 0);
		result = 31 * result + (vareNummer != null ? vareNummer.hashCode() : 0);
		result = 31 * result + (vareNummer2 != null ? vareNummer2.hashCode() : 0);
		result = 31 * result + (vareGruppe != null ? vareGruppe.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		// Folds the 64-bit long into 32 bits by XORing its high and low halves; for 4294967297
		// (2^32+1), the shift gives 1, the XOR gives 4294967296, and the int cast leaves 0.
		result = 31 * result + (int) (frGrossist ^ (frGrossist >>> 32));
		result = 31 * result + (beskrivelse != null ? beskrivelse.hashCode() : 0);
		result = 31 * result + (enhet != null ? enhet.hashCode() : 0);
		// The != test is false for both +0.0 and -0.0, so either zero hashes as 0; equals still
		// tells them apart, which is allowed since unequal objects may share a hash.
		temp = pris != +0.0d ? Double.doubleToLongBits(pris) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = kostpris != +0.0d ? Double.doubleToLongBits(kostpris) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = mvaSats != +0.0d ? Double.doubleToLongBits(mvaSats) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = antall != +0.0d ? Double.doubleToLongBits(antall) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = restAntall != +0.0d ? Double.doubleToLongBits(restAntall) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = bestillingsEnhet != +0.0d ? Double.doubleToLongBits(bestillingsEnhet) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (opprinnelse != null ? opprinnelse.hashCode() : 0);
		result = 31 * result + (int) (linjeNummer ^ (linjeNummer >>> 32));
		result = 31 * result + (grossistLinjeNummer != null ? grossistLinjeNummer.hashCode() : 0);
		return result;
	}
}
