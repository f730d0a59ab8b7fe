/*
 * Holds one calendar appointment as plain get/set properties: its id, its start and finish dates,
 * subject, location and description, and the linked order's id, number, name, address, contact and
 * phone fields. No method checks or converts a value, and each setter stores exactly what it is
 * given.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class AppointmentCalendarVO implements IVO{
	private long iD_Appointment;
	/**
	 * The dates, subject, location and description start as null until they are set.
	 */
	private Date startDate;
	private Date finishDate;
	private String subject;
	private String location;
	private String description;
	/**
	 * Starts at 0 until setIdOrdre is called.
	 */
	private long idOrdre=0;
	/**
	 * The string fields from ordrenummer to ePostAdresse start as empty strings, so their getters
	 * return "" rather than null unless a setter stores null.
	 */
	private String ordrenummer = "";
	private String kundeNavn = "";
	private String arbAdresseNavn = "";
	private String arbeidssted = "";
	private String arbGateNummer = "";
	private String arbAdresse2 = "";
	private String arbPostnr = "";
	private String arbPoststed = "";
	private String kontakt = "";
	private String telefon1 = "";
	private String telefon2 = "";
	private String ePostAdresse = "";
	/**
	 * Starts at 0, and no method here reads or interprets it.
	 */
	private long changeFlag;
	private String orderDescriptions;
	/**
	 * The accessor names keep the fields' casing, giving setiD_Appointment and setePostAdresse,
	 * and callers must use these exact names.
	 */
	public void setiD_Appointment(long iD_Appointment) {
		this.iD_Appointment = iD_Appointment;
	}
	public long getiD_Appointment() {
		return iD_Appointment;
	}
	/**
	 * Stores the Date reference itself, so later changes to that Date object show through
	 * getStartDate.
	 */
	public void setStartDate(Date startDate){
		this.startDate = startDate;
	}
	public Date getStartDate(){
		return startDate;
	}
	public void setFinishDate(Date finishDate){
		this.finishDate = finishDate;
	}
	public Date getFinishDate(){
		return finishDate;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubject() {
		return subject;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation() {
		return location;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setIdOrdre(long idOrdre) {
		this.idOrdre = idOrdre;
	}
	public long getIdOrdre() {
		return idOrdre;
	}
	public void setOrdrenummer(String ordrenummer) {
		this.ordrenummer = ordrenummer;
	}
	public String getOrdrenummer() {
		return ordrenummer;
	}
	public void setKundeNavn(String kundeNavn) {
		this.kundeNavn = kundeNavn;
	}
	public String getKundeNavn() {
		return kundeNavn;
	}
	public void setArbAdresseNavn(String arbAdresseNavn) {
		this.arbAdresseNavn = arbAdresseNavn;
	}
	public String getArbAdresseNavn() {
		return arbAdresseNavn;
	}
	public void setArbeidssted(String arbeidssted) {
		this.arbeidssted = arbeidssted;
	}
	public String getArbeidssted() {
		return arbeidssted;
	}
	public void setArbGateNummer(String arbGateNummer) {
		this.arbGateNummer = arbGateNummer;
	}
	public String getArbGateNummer() {
		return arbGateNummer;
	}
	public void setArbAdresse2(String arbAdresse2) {
		this.arbAdresse2 = arbAdresse2;
	}
	public String getArbAdresse2() {
		return arbAdresse2;
	}
	public void setArbPostnr(String arbPostnr) {
		this.arbPostnr = arbPostnr;
	}
	public String getArbPostnr() {
		return arbPostnr;
	}
	public void setArbPoststed(String arbPoststed) {
		this.arbPoststed = arbPoststed;
	}
	public String getArbPoststed() {
		return arbPoststed;
	}
	public void setKontakt(String kontakt) {
		this.kontakt = kontakt;
	}
	public String getKontakt() {
		return kontakt;
	}
	public void setTelefon2(String telefon2) {
		this.telefon2 = telefon2;
	}
	public String getTelefon2() {
		return telefon2;
	}
	public void setePostAdresse(String ePostAdresse) {
		this.ePostAdresse = ePostAdresse;
	}
	public String getePostAdresse() {
		return ePostAdresse;
	}
	public void setTelefon1(String telefon1) {
		this.telefon1 = telefon1;
	}
	public String getTelefon1() {
		return telefon1;
	}
	public void setChangeFlag(long changeFlag) {
		this.changeFlag = changeFlag;
	}
	public long getChangeFlag() {
		return changeFlag;
	}
	/**
	 * Starts as null, unlike the empty-string order fields, so readers must allow for null.
	 */
	public void setOrderDescriptions(String orderDescriptions) {
		this.orderDescriptions = orderDescriptions;
	}
	public String getOrderDescriptions() {
		return orderDescriptions;
	}

	
}
