/*
 * Holds fourteen item fields (strings, longs and doubles) and gives them value equality: equals
 * and hashCode both read every field, so two instances with the same values are interchangeable as
 * keys in hash-based collections. Every field also has a plain setter, so an instance must not be
 * changed while it sits in a HashSet or serves as a HashMap key, or lookups stop finding it.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class FavorittvareVO implements IVO {

	private String varenummer;
	private String varenummer2;
	private String varegruppe;
	private String beskrivelse;
	private long frGrossist;
	private double bestillingsEnhet;
	private String enhet;
	/**
	 * datolagttil is kept as a String, so equals compares its text exactly and two spellings of
	 * the same date count as different.
	 */
	private String datolagttil; 
	private long favoritt;
	private long antallBrukt;
	private double pris;
	private double kostPris;
	private double mvaSats;
	private String url; 

	public String getVarenummer() {
		return varenummer;
	}
	public void setVarenummer(String varenummer) {
		this.varenummer = varenummer;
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
	public String getDatolagttil() {
		return datolagttil;
	}
	public void setDatolagttil(String datolagttil) {
		this.datolagttil = datolagttil;
	}
	public long getFavoritt() {
		return favoritt;
	}
	public void setFavoritt(long favoritt) {
		this.favoritt = favoritt;
	}
	public long getAntallBrukt() {
		return antallBrukt;
	}
	public void setAntallBrukt(long antallBrukt) {
		this.antallBrukt = antallBrukt;
	}
	public double getPris() {
		return pris;
	}
	public void setPris(double pris) {
		this.pris = pris;
	}
	public double getKostPris() {
		return kostPris;
	}
	public void setKostPris(double kostPris) {
		this.kostPris = kostPris;
	}
	public double getBestillingsEnhet() {
		return bestillingsEnhet;
	}
	public void setBestillingsEnhet(double bestillingsEnhet) {
		this.bestillingsEnhet = bestillingsEnhet;
	}
	public double getMvaSats() {
		return mvaSats;
	}
	public void setMvaSats(double mvaSats) {
		this.mvaSats = mvaSats;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * The getClass test means a subclass instance never equals a FavorittvareVO, even with
	 * identical fields, which keeps the check symmetric.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FavorittvareVO that = (FavorittvareVO) o;

		if (antallBrukt != that.antallBrukt)
			return false;
		// Doubles are compared with Double.compare rather than ==, so NaN equals NaN, while 0.0
		// and -0.0 are unequal.
		if (Double.compare(that.bestillingsEnhet, bestillingsEnhet) != 0)
			return false;
		if (favoritt != that.favoritt)
			return false;
		if (frGrossist != that.frGrossist)
			return false;
		if (Double.compare(that.kostPris, kostPris) != 0)
			return false;
		if (Double.compare(that.mvaSats, mvaSats) != 0)
			return false;
		if (Double.compare(that.pris, pris) != 0)
			return false;
		// Each string check treats two nulls as equal and a null against a non-null as unequal,
		// without calling a method on the null side.
		if (beskrivelse != null ? !beskrivelse.equals(that.beskrivelse)
				: that.beskrivelse != null)
			return false;
		if (datolagttil != null ? !datolagttil.equals(that.datolagttil)
				: that.datolagttil != null)
			return false;
		if (enhet != null ? !enhet.equals(that.enhet) : that.enhet != null)
			return false;
		if (url != null ? !url.equals(that.url) : that.url != null)
			return false;
		if (varegruppe != null ? !varegruppe.equals(that.varegruppe)
				: that.varegruppe != null)
			return false;
		if (varenummer != null ? !varenummer.equals(that.varenummer)
				: that.varenummer != null)
			return false;
		if (varenummer2 != null ? !varenummer2.equals(that.varenummer2)
				: that.varenummer2 != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result;
		long temp;
		// Each step multiplies the running result by 31 and adds the next field's hash, in the
		// fixed field order used here; a null string adds 0.
		result = varenummer != null ? varenummer.hashCode() : 0;
		result = 31 * result + (varenummer2 != null ? varenummer2.hashCode() : 0);
		result = 31 * result + (varegruppe != null ? varegruppe.hashCode() : 0);
		// A long is folded to an int by XOR-ing its high and low halves: frGrossist 5 gives 5 ^ 0
		// = 5, while -1 gives 0xFFFFFFFF00000000, which truncates to 0.
		result = 31 * result + (int) (frGrossist ^ (frGrossist >>> 32));
		result = 31 * result + (beskrivelse != null ? beskrivelse.hashCode() : 0);
		result = 31 * result + (enhet != null ? enhet.hashCode() : 0);
		result = 31 * result + (datolagttil != null ? datolagttil.hashCode() : 0);
		result = 31 * result + (int) (favoritt ^ (favoritt >>> 32));
		result = 31 * result + (int) (antallBrukt ^ (antallBrukt >>> 32));
		// A double is hashed through its bit pattern, with both zeros mapped to 0 because -0.0 !=
		// +0.0 is false. For example, 1.0 has bits 0x3FF0000000000000, which fold to 0x3FF00000.
		// Sharing a hash between 0.0 and -0.0 is allowed even though equals tells them apart.
		temp = pris != +0.0d ? Double.doubleToLongBits(pris) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = kostPris != +0.0d ? Double.doubleToLongBits(kostPris) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = bestillingsEnhet != +0.0d ? Double.doubleToLongBits(bestillingsEnhet) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = mvaSats != +0.0d ? Double.doubleToLongBits(mvaSats) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}
}
