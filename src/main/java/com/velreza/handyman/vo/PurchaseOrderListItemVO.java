/*
 * Holds one item line of a purchase order as a plain bean, with getters and setters and no checks
 * between fields. Only grossistNavn gets a starting value, an empty string, in the constructor;
 * the other String fields start null and the numeric fields start at 0.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class PurchaseOrderListItemVO implements IVO {
	
	private long IdBestilling;
	private String vareNummer;
	private String beskrivelse;
	private String grossistNavn;
	private double antall;
	private long lagerSted;
	private String enhet;
	
	/**
	 * This is a double, like antall, so fractional quantities are kept; the two values are stored
	 * independently and nothing here compares them.
	 */
	private double stockLevel;

	/**
	 * A second id kept alongside IdBestilling; the two are set separately and nothing ties one to
	 * the other.
	 */
	private long IdBestillingVare;
	
	public PurchaseOrderListItemVO ()
	{
		grossistNavn = "";
	}
	
	public long getIdBestilling() {
		return IdBestilling;
	}
	public void setIdBestilling(long idBestilling) {
		IdBestilling = idBestilling;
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
	public String getGrossistNavn() {
		return grossistNavn;
	}
	public void setGrossistNavn(String grossistNavn) {
		this.grossistNavn = grossistNavn;
	}
	public double getAntall() {
		return antall;
	}
	public void setAntall(double antall) {
		this.antall = antall;
	}
	public long getLagerSted() {
		return lagerSted;
	}
	public void setLagerSted(long lagerSted) {
		this.lagerSted = lagerSted;
	}
	public double getStockLevel() {
		return stockLevel;
	}
	public void setStockLevel(double stockLevel) {
		this.stockLevel = stockLevel;
	}
	public long getIdBestillingVare() {
		return IdBestillingVare;
	}
	public void setIdBestillingVare(long idBestillingVare) {
		IdBestillingVare = idBestillingVare;
	}

	public String getEnhet() {
		return enhet;
	}

	public void setEnhet(String enhet) {
		this.enhet = enhet;
	}
}
