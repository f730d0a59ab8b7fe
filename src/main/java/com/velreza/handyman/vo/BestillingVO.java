/*
 * Holds one bestilling as get/set properties: ids, send and receive status, the lev-prefixed
 * fields, two dates, a byte payload and the KB1, KB2 and fase strings. The constructor fills the
 * payload and the receive status so that neither starts as null. Every other object field starts
 * null, the longs start at 0 and pakkseddelMottatt starts false. The class is exposed through the
 * Groupings and IVO interfaces.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class BestillingVO implements Groupings,IVO{
	
	private long idBestilling;
	private long idOrdre;
	private long saksbehandler;
	private String navn;
	private SendStatusUTL sendt;
	private long sendeMetode;
	private EMottattInfo alleMottatt;
	private long fraBehovMedOrdre;
	private String levGrossist;
	private String levNavn;
	private String levAdr1;
	private String levPostNr;
	private String levPostSted;
	private String levMerkes;
	private String grossistProsjekt;
	private String referanse;
	private String unikID;
	private Date levDato;
	private Date bestilltDato;
	private boolean pakkseddelMottatt;
	private String transportMelding;
	private String levAdr2;
	private byte[] bestilling;
	private String kb1;
	private String kb2;
	private String fase;
	
	public BestillingVO(){
		// An empty string yields a zero-length array in any charset, so getBestilling on a fresh
		// object returns an empty array.
		bestilling = "".getBytes(); //Kan ikke ha null
		// A fresh object counts as eIkkeMottatt until setAlleMottatt changes it, while sendt has
		// no such default and stays null.
		alleMottatt = EMottattInfo.eIkkeMottatt;
	}
	
	public long getIdBestilling() {
		return idBestilling;
	}
	public void setIdBestilling(long idBestilling) {
		this.idBestilling = idBestilling;
	}
	public String getNavn() {
		return navn;
	}
	public void setNavn(String navn) {
		this.navn = navn;
	}
	public long getIdOrdre() {
		return idOrdre;
	}
	public void setIdOrdre(long idOrdre) {
		this.idOrdre = idOrdre;
	}
	public long getSaksbehandler() {
		return saksbehandler;
	}
	public void setSaksbehandler(long saksbehandler) {
		this.saksbehandler = saksbehandler;
	}
	public SendStatusUTL getSendt() {
		return sendt;
	}
	public void setSendt(SendStatusUTL sendt) {
		this.sendt = sendt;
	}
	public long getSendeMetode() {
		return sendeMetode;
	}
	public void setSendeMetode(long sendeMetode) {
		this.sendeMetode = sendeMetode;
	}
	
	public EMottattInfo getAlleMottatt() {
		return alleMottatt;
	}
	
	public void setAlleMottatt(EMottattInfo alleMottatt) {
		this.alleMottatt = alleMottatt;
	}

	public Date getBestilltDato() {
		return bestilltDato;
	}

	/**
	 * The parameter is named dato and it writes bestilltDato, while levDato has its own setter.
	 */
	public void setBestilltDato(Date dato) {
		this.bestilltDato = dato;
	}

	public long getFraBehovMedOrdre() {
		return fraBehovMedOrdre;
	}

	public void setFraBehovMedOrdre(long fraBehovMedOrdre) {
		this.fraBehovMedOrdre = fraBehovMedOrdre;
	}

	public String getLevGrossist() {
		return levGrossist;
	}

	public void setLevGrossist(String grossist) {
		this.levGrossist = grossist;
	}

	public String getLevNavn() {
		return levNavn;
	}

	/**
	 * Writes levNavn, not navn, even though the parameter is named navn.
	 */
	public void setLevNavn(String navn) {
		this.levNavn = navn;
	}

	public String getLevAdr1() {
		return levAdr1;
	}

	public void setLevAdr1(String adr) {
		this.levAdr1 = adr;
	}

	public String getLevPostNr() {
		return levPostNr;
	}

	public void setLevPostNr(String nr) {
		this.levPostNr = nr;
	}

	public String getLevPostSted() {
		return levPostSted;
	}

	public void setLevPostSted(String sted) {
		this.levPostSted = sted;
	}

	public String getLevMerkes() {
		return levMerkes;
	}

	public void setLevMerkes(String merkes) {
		this.levMerkes = merkes;
	}

	public String getGrossistProsjekt() {
		return grossistProsjekt;
	}

	public void setGrossistProsjekt(String grossistProsjekt) {
		this.grossistProsjekt = grossistProsjekt;
	}

	public String getReferanse() {
		return referanse;
	}

	public void setReferanse(String referanse) {
		this.referanse = referanse;
	}

	public String getUnikID() {
		return unikID;
	}

	public void setUnikID(String unikID) {
		this.unikID = unikID;
	}

	public Date getLevDato() {
		return levDato;
	}

	public void setLevDato(Date levDato) {
		this.levDato = levDato;
	}

	public boolean isPakkseddelMottatt() {
		return pakkseddelMottatt;
	}

	public void setPakkseddelMottatt(boolean pakkseddelMottatt) {
		this.pakkseddelMottatt = pakkseddelMottatt;
	}

	public String getTransportMelding() {
		return transportMelding;
	}

	public void setTransportMelding(String transportMelding) {
		this.transportMelding = transportMelding;
	}

	public String getLevAdr2() {
		return levAdr2;
	}

	public void setLevAdr2(String levAdr2) {
		this.levAdr2 = levAdr2;
	}

	/**
	 * Returns the stored array itself, so any change a caller makes to it changes this object.
	 */
	public byte[] getBestilling() {
		return bestilling;
	}

	/**
	 * Accepts null, which removes the empty-array default set by the constructor.
	 */
	public void setBestilling(byte[] bestilling) {
		this.bestilling = bestilling;
	}
	


	/**
	 * The accessors spell KB1 and KB2 in capitals over the lower-case fields kb1 and kb2.
	 */
	public String getKB1() {
		return kb1;
	}

	public void setKB1(String kb1) {
		this.kb1 = kb1;
	}
	
	public String getKB2() {
		return kb2;
	}

	@Override
	public void setKB2(String kb2) {
		this.kb2 = kb2;
	}

	public String getFase() {
		return fase;
	}

	public void setFase(String fase) {
		this.fase = fase;
	}

}
