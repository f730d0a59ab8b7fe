/*
 * Holds one purchase order record as a mutable bean, with a getter and setter per field and no
 * logic linking them. The constructor gives every String field an empty string, both Date fields
 * the moment of construction and the three enum fields fixed starting values, so a fresh object
 * has no null field, while the long fields stay 0 until set. The setters store whatever they are
 * given, including null, so that guarantee lasts only until a caller passes null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EUtskriftMode;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class PurchaseOrderInfoVO implements IVO {

	private long IdBestilling;
	/**
	 * The initializer and the constructor both set this to an empty string; the constructor's
	 * assignment runs second, so either one alone would give the same result.
	 */
	private String Navn = "";
	private long IdOrdre;
	private long Saksbehandler;
	private long Sendt;
	private EUtskriftMode SendeMetode;
	private EMottattInfo AlleMottatt;
	private Date BestilltDato;
	private long FraBehovMedOrdre;
	private String LevGrossist;
	private String LevNavn;
	private String LevAdr1;
	private String LevPostNr;
	private String LevPostSted;
	private String LevMerkes;
	private String GrossistProsjekt;
	private String Referanse;
	private String UnikID;
	private Date LevDato;
	private EMottattInfo PakkseddelMottatt;
	private String TransportMelding;
	private String LevAdr2;
	private long deliveryNote;
	
	public PurchaseOrderInfoVO () {
		// These are the starting values for the three enum fields, so code that reads them before
		// any setter runs sees eKontor and eIkkeMottatt rather than null.
		SendeMetode = EUtskriftMode.eKontor;
		AlleMottatt = EMottattInfo.eIkkeMottatt;
		PakkseddelMottatt = EMottattInfo.eIkkeMottatt;
		
		// Both dates are stamped with the construction time rather than left null, so a record
		// built and saved without setting them carries its creation moment as both dates.
		BestilltDato = new Date ();
		LevDato = new Date ();
		
		Navn = "";
		LevGrossist = "";
		LevNavn = "";
		LevAdr1 = "";
		LevPostNr = "";
		LevPostSted = "";
		LevMerkes = "";
		GrossistProsjekt = "";
		Referanse = "";
		UnikID = "";
		TransportMelding = "";
		LevAdr2 = "";
	}
	
	public long getIdBestilling() {
		return IdBestilling;
	}
	public void setIdBestilling(long idBestilling) {
		IdBestilling = idBestilling;
	}
	public String getNavn() {
		return Navn;
	}
	public void setNavn(String navn) {
		Navn = navn;
	}
	public long getIdOrdre() {
		return IdOrdre;
	}
	public void setIdOrdre(long idOrdre) {
		IdOrdre = idOrdre;
	}
	public long getSaksbehandler() {
		return Saksbehandler;
	}
	public void setSaksbehandler(long saksbehandler) {
		Saksbehandler = saksbehandler;
	}
	public long getSendt() {
		return Sendt;
	}
	public void setSendt(long sendt) {
		Sendt = sendt;
	}
	public EUtskriftMode getSendeMetode() {
		return SendeMetode;
	}
	public void setSendeMetode(EUtskriftMode sendeMetode) {
		SendeMetode = sendeMetode;
	}
	public EMottattInfo getAlleMottatt() {
		return AlleMottatt;
	}
	public void setAlleMottatt(EMottattInfo alleMottatt) {
		AlleMottatt = alleMottatt;
	}
	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this record.
	 * The same holds for the Date passed to the setter, and for LevDato.
	 */
	public Date getBestilltDato() {
		return BestilltDato;
	}
	public void setBestilltDato(Date bestilltDato) {
		BestilltDato = bestilltDato;
	}
	public long getFraBehovMedOrdre() {
		return FraBehovMedOrdre;
	}
	public void setFraBehovMedOrdre(long fraBehovMedOrdre) {
		FraBehovMedOrdre = fraBehovMedOrdre;
	}
	public String getLevGrossist() {
		return LevGrossist;
	}
	public void setLevGrossist(String levGrossist) {
		LevGrossist = levGrossist;
	}
	public String getLevNavn() {
		return LevNavn;
	}
	public void setLevNavn(String levNavn) {
		LevNavn = levNavn;
	}
	public String getLevAdr1() {
		return LevAdr1;
	}
	public void setLevAdr1(String levAdr1) {
		LevAdr1 = levAdr1;
	}
	public String getLevPostNr() {
		return LevPostNr;
	}
	public void setLevPostNr(String levPostNr) {
		LevPostNr = levPostNr;
	}
	public String getLevPostSted() {
		return LevPostSted;
	}
	public void setLevPostSted(String levPostSted) {
		LevPostSted = levPostSted;
	}
	public String getLevMerkes() {
		return LevMerkes;
	}
	public void setLevMerkes(String levMerkes) {
		LevMerkes = levMerkes;
	}
	public String getGrossistProsjekt() {
		return GrossistProsjekt;
	}
	public void setGrossistProsjekt(String grossistProsjekt) {
		GrossistProsjekt = grossistProsjekt;
	}
	public String getReferanse() {
		return Referanse;
	}
	public void setReferanse(String referanse) {
		Referanse = referanse;
	}
	public String getUnikID() {
		return UnikID;
	}
	public void setUnikID(String unikID) {
		UnikID = unikID;
	}
	public Date getLevDato() {
		return LevDato;
	}
	public void setLevDato(Date levDato) {
		LevDato = levDato;
	}
	public EMottattInfo getPakkseddelMottatt() {
		return PakkseddelMottatt;
	}
	public void setPakkseddelMottatt(EMottattInfo pakkseddelMottatt) {
		PakkseddelMottatt = pakkseddelMottatt;
	}
	public String getTransportMelding() {
		return TransportMelding;
	}
	public void setTransportMelding(String transportMelding) {
		TransportMelding = transportMelding;
	}
	public String getLevAdr2() {
		return LevAdr2;
	}
	public void setLevAdr2(String levAdr2) {
		LevAdr2 = levAdr2;
	}

	public long getDeliveryNote() {
		return deliveryNote;
	}

	/**
	 * The parameter has the same name as the field and would hide it, so the this. qualifier is
	 * needed here. The other setters avoid the clash through case, because their fields start with
	 * a capital letter.
	 */
	public void setDeliveryNote(long deliveryNote) {
		this.deliveryNote = deliveryNote;
	}
	
}
