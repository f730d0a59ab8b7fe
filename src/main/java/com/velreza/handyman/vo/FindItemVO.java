/*
 * Holds twelve item fields, including lagersted, as a mutable bean with no equals or hashCode, so
 * two instances match only when they are the same object.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class FindItemVO implements IVO {

	private String vareNummer;
	private String vareNummer2;
	private String vareGruppe;
	private String beskrivelse;
	private double pris;
	private double kostPris;
	private double mVASats;
	private double bestillingsEnhet;
	private String enhet;
	private long fR_Grossist;
	private long lagersted;
	private String url; 
	
	public long getLagersted() {
		return lagersted;
	}
	public void setLagersted(long lagersted) {
		this.lagersted = lagersted;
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
	public double getPris() {
		return pris;
	}
	public void setPris(double pris) {
		this.pris = pris;
	}
	public String getEnhet() {
		return enhet;
	}
	public void setEnhet(String enhet) {
		this.enhet = enhet;
	}
	/**
	 * These accessors follow the field casing, so java.beans-style introspection names the
	 * properties fR_Grossist and, for getMVASats, MVASats, not frGrossist or mVASats.
	 */
	public long getfR_Grossist() {
		return fR_Grossist;
	}
	public void setfR_Grossist(long fR_Grossist) {
		this.fR_Grossist = fR_Grossist;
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
	public double getKostPris() {
		return kostPris;
	}
	public void setKostPris(double kostPris) {
		this.kostPris = kostPris;
	}
	public double getMVASats() {
		return mVASats;
	}
	/**
	 * The parameter is named sats, so the field is assigned without this. Renaming the parameter
	 * to mVASats would shadow the field and turn the assignment into a no-op.
	 */
	public void setMVASats(double sats) {
		mVASats = sats;
	}
	public String getVareGruppe() {
		return vareGruppe;
	}
	public void setVareGruppe(String vareGruppe) {
		this.vareGruppe = vareGruppe;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
