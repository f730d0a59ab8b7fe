/*
 * Mutable value object that carries one bestilling record with its ids, dates, delivery address
 * strings, reference texts, a raw byte payload and two enum statuses. Every member is a plain
 * getter or setter pair with no checks, conversion or derived values, so callers fill it field by
 * field and read it back in any order. Object-typed fields such as the byte array and the Date
 * values are stored and returned as the same references, so a caller that changes one after
 * passing or reading it also changes this object.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class SyncBestillingVO implements IVO {
	/**
	 * Six long ids share one declaration; each reads 0 until set, so 0 cannot be told apart from
	 * an unset value here.
	 */
	private long idBestilling, idOrdre, saksbehandler, sendemetode, frGrossist, fraBehovMedOrdre;
	/**
	 * Date fields keep the caller's instance; mutating that Date later changes what getBestiltDato
	 * or getLevDato returns.
	 */
	private Date bestiltDato, levDato;
	/**
	 * Starts as a zero-length array from "".getBytes(), so getBestilling returns an empty array
	 * rather than null until setBestilling runs; a later setBestilling(null) still stores null.
	 */
	private byte[] bestilling = "".getBytes();
	private String navn, levGrossist;
	private String levNavn, levAdr1, levAdr2, levPostNr, levPostSted, levMerkes, grossistProsjekt;
	private String referanse;
	private String unikID;
	/**
	 * Both enum fields stay null until set, so readers of getSendt and getAlleMottatt must allow
	 * for null.
	 */
	private SendStatusUTL sendt;
	private EMottattInfo alleMottatt;
	private String transportMelding;

	public long getIdBestilling() {
		return idBestilling;
	}
	public void setIdBestilling(long idBestilling) {
		this.idBestilling = idBestilling;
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
	public long getSendemetode() {
		return sendemetode;
	}
	public void setSendemetode(long sendemetode) {
		this.sendemetode = sendemetode;
	}
	public Date getBestiltDato() {
		return bestiltDato;
	}
	public void setBestiltDato(Date bestiltDato) {
		this.bestiltDato = bestiltDato;
	}
	/**
	 * Returns the stored array itself; writing into it changes this object's payload.
	 */
	public byte[] getBestilling() {
		return bestilling;
	}
	public void setBestilling(byte[] bestilling) {
		this.bestilling = bestilling;
	}
	public long getFrGrossist() {
		return frGrossist;
	}
	public void setFrGrossist(long frGrossist) {
		this.frGrossist = frGrossist;
	}
	public String getNavn() {
		return navn;
	}
	public void setNavn(String navn) {
		this.navn = navn;
	}
	public SendStatusUTL getSendt() {
		return sendt;
	}
	public void setSendt(SendStatusUTL sendt) {
		this.sendt = sendt;
	}
	public EMottattInfo getAlleMottatt() {
		return alleMottatt;
	}
	public void setAlleMottatt(EMottattInfo alleMottatt) {
		this.alleMottatt = alleMottatt;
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
	public void setLevGrossist(String levGrossist) {
		this.levGrossist = levGrossist;
	}
	public String getLevNavn() {
		return levNavn;
	}
	public void setLevNavn(String levNavn) {
		this.levNavn = levNavn;
	}
	public String getLevAdr1() {
		return levAdr1;
	}
	public void setLevAdr1(String levAdr1) {
		this.levAdr1 = levAdr1;
	}
	public String getLevPostNr() {
		return levPostNr;
	}
	public void setLevPostNr(String levPostNr) {
		this.levPostNr = levPostNr;
	}
	public String getLevPostSted() {
		return levPostSted;
	}
	public void setLevPostSted(String levPostSted) {
		this.levPostSted = levPostSted;
	}
	
	public String getLevMerkes() {
		return levMerkes;
	}
	public void setLevMerkes(String levMerkes) {
		this.levMerkes = levMerkes;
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
	public String getTransportMelding() {
		return transportMelding;
	}
	public void setTransportMelding(String transportMelding) {
		this.transportMelding = transportMelding;
	}
	public String getLevAdr2() {
		return levAdr2;
	}
	/**
	 * The parameter is named leverAdr2, but it is stored in levAdr2, the field getLevAdr2 reads.
	 */
	public void setLevAdr2(String leverAdr2) {
		this.levAdr2 = leverAdr2;
	}
}
