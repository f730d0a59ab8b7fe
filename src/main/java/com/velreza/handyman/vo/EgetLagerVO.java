/*
 * Holds one stock item: its number, description, unit, prices, stock levels, group, link, and a
 * counted flag with its counted quantity, each reached through a getter and setter. Every String
 * field starts as an empty string. setEnhet is the only setter that changes its input before
 * storing it. The fields are protected, so subclasses can assign them directly and skip that step.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class EgetLagerVO implements IVO {
	
	protected String vareNummer = "";
	protected long fR_Grossist;
	protected String beskrivelse = "";
	protected String enhet = "";
	protected double pris;

	protected double mVASats;
	protected double beholdning;
	protected long beholdningMaks;
	protected long beholdningMin;
	protected long lagerstyres;
	protected double bestillingsEnhet;
	protected String vareNummer2 = "";
	protected String vareGruppe = "";
	protected double kostPris;
	protected String uRL = "";
	protected String datoSistBrukt = "";
	
	protected boolean isCounted;
	protected double countQuantity;

	public String getVareNummer() {
		return vareNummer;
	}
	public void setVareNummer(String vareNummer) {
		this.vareNummer = vareNummer;
	}
	public long getfR_Grossist() {
		return fR_Grossist;
	}
	public void setfR_Grossist(long fRGrossist) {
		fR_Grossist = fRGrossist;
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
		// The unit text is passed through MaterialUTL.cutUnitText and whatever that returns is
		// stored, so getEnhet can differ from the value given here. The initial empty string and
		// any direct assignment to the protected field bypass this call.
		this.enhet = MaterialUTL.cutUnitText(enhet);
	}
	public double getPris() {
		return pris;
	}
	public void setPris(double pris) {
		this.pris = pris;
	}
	public double getmVASats() {
		return mVASats;
	}
	public void setmVASats(double mVASats) {
		this.mVASats = mVASats;
	}
	public double getBeholdning() {
		return beholdning;
	}
	public void setBeholdning(double beholdning) {
		this.beholdning = beholdning;
	}
	public long getBeholdningMaks() {
		return beholdningMaks;
	}
	public void setBeholdningMaks(long beholdningMaks) {
		this.beholdningMaks = beholdningMaks;
	}
	public long getBeholdningMin() {
		return beholdningMin;
	}
	public void setBeholdningMin(long beholdningMin) {
		this.beholdningMin = beholdningMin;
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
	public String getVareNummer2() {
		return vareNummer2;
	}
	public void setVareNummer2(String vareNummer2) {
		this.vareNummer2 = vareNummer2;
	}
	public String getVareGruppe() {
		return vareGruppe;
	}
	public void setVareGruppe(String vareGruppe) {
		this.vareGruppe = vareGruppe;
	}
	public double getKostPris() {
		return kostPris;
	}
	public void setKostPris(double kostPris) {
		this.kostPris = kostPris;
	}
	public String getuRL() {
		return uRL;
	}
	public void setuRL(String uRL) {
		this.uRL = uRL;
	}
	public String getDatoSistBrukt() {
		return datoSistBrukt;
	}
	public void setDatoSistBrukt(String datoSistBrukt) {
		this.datoSistBrukt = datoSistBrukt;
	}
	public boolean getIsCounted() {
		return isCounted;
	}
	public void setIsCounted(boolean isCounted) {
		this.isCounted = isCounted;
	}
	public double getCountQuantity(){
		return countQuantity;
	}
	public void setCountQuantity(double countQuantity){
		this.countQuantity = countQuantity;
	}
	
	/**
	 * Starts from the hash of vareNummer, then for each further field multiplies the running
	 * result by 31 and adds that field's hash. Only vareNummer, fR_Grossist, beskrivelse, enhet,
	 * beholdning, beholdningMaks, beholdningMin, lagerstyres, bestillingsEnhet, vareNummer2,
	 * datoSistBrukt, isCounted and countQuantity take part, so changing pris, kostPris, mVASats,
	 * vareGruppe or uRL leaves the hash unchanged.
	 */
	@Override
	public int hashCode() {
		int result = vareNummer != null ? vareNummer.hashCode() : 0;
		// Folds the 64-bit long into an int by xoring its high half onto its low half; for
		// example, fR_Grossist 5 contributes 5 and -1 contributes 0.
		result = 31 * result + (int) (fR_Grossist ^ (fR_Grossist >>> 32));
		result = 31 * result + (beskrivelse != null ? beskrivelse.hashCode() : 0);
		result = 31 * result + (enhet != null ? enhet.hashCode() : 0);
		long temp;
		// Both +0.0 and -0.0 compare equal to +0.0d and map to 0L, so the two zeros hash the same.
		// Any other value uses its raw bits: 1.0 has bits 0x3FF0000000000000 and folds to
		// 0x3FF00000.
		temp = beholdning != +0.0d ? Double.doubleToLongBits(beholdning) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (int) (beholdningMaks ^ (beholdningMaks >>> 32));
		result = 31 * result + (int) (beholdningMin ^ (beholdningMin >>> 32));
		result = 31 * result + (int) (lagerstyres ^ (lagerstyres >>> 32));
		temp = bestillingsEnhet != +0.0d ? Double.doubleToLongBits(bestillingsEnhet) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (vareNummer2 != null ? vareNummer2.hashCode() : 0);
		result = 31 * result + (datoSistBrukt != null ? datoSistBrukt.hashCode() : 0);
		result = 31 * result + (isCounted ? 1 : 0);
		temp = countQuantity != +0.0d ? Double.doubleToLongBits(countQuantity) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
