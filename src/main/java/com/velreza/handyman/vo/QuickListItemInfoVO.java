/*
 * Carries the nine fields of QuickListItemVO, with the same names and types, plus nine more, as a
 * plain bean with a getter and setter for each field. It does not extend QuickListItemVO, so
 * moving values between the two classes takes a field-by-field copy. Nothing here is derived or
 * cross-checked, and with no constructor the reference fields start null and the numbers start at
 * 0.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class QuickListItemInfoVO implements IVO {
	
	private long idQuickListItem;
	private long frQuickList;
	private long frAnsatt;
	private long frLonnsart;
	private long position;
	/**
	 * This is a double, so fractional amounts are kept. It sits next to startTime and stopTime,
	 * and nothing here keeps the three consistent.
	 */
	private double quantity;
	/**
	 * The start and stop times are free Strings: no format is parsed or checked, and nothing
	 * ensures the stop time comes after the start time.
	 */
	private String startTime;
	private String stopTime;
	
	private String lonnsartId;
	private String beskrivelse;
	private ESalaryCodeUnitUTL enhet;
	private EHoursTypeUTL hoursType;
	/**
	 * Held beside frAnsatt as a separate long; the two can hold different values, because neither
	 * setter touches the other field.
	 */
	private long ansattId;
	private String navn;
	/**
	 * This has the same name and type as the field in QuickListItemVO. It is declared here among
	 * the additional fields rather than with the other shared ones, which does not change how it
	 * is used.
	 */
	private long frIncomeCategory;
	private String incomeCategoryID;
	private String incomeCategoryName;
	private String incomeCategoryDescription;
	
	public long getIdQuickListItem() {
		return idQuickListItem;
	}
	public void setIdQuickListItem(long idQuickListItem) {
		this.idQuickListItem = idQuickListItem;
	}
	public long getFrQuickList() {
		return frQuickList;
	}
	public void setFrQuickList(long frQuickList) {
		this.frQuickList = frQuickList;
	}
	public long getFrAnsatt() {
		return frAnsatt;
	}
	public void setFrAnsatt(long frAnsatt) {
		this.frAnsatt = frAnsatt;
	}
	public long getFrLonnsart() {
		return frLonnsart;
	}
	public void setFrLonnsart(long frLonnsart) {
		this.frLonnsart = frLonnsart;
	}
	public long getPosition() {
		return position;
	}
	public void setPosition(long position) {
		this.position = position;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	public String getLonnsartId() {
		return lonnsartId;
	}
	public void setLonnsartId(String lonnsartId) {
		this.lonnsartId = lonnsartId;
	}
	public String getBeskrivelse() {
		return beskrivelse;
	}
	public void setBeskrivelse(String beskrivelse) {
		this.beskrivelse = beskrivelse;
	}
	public ESalaryCodeUnitUTL getEnhet() {
		return enhet;
	}
	public void setEnhet(ESalaryCodeUnitUTL enhet) {
		this.enhet = enhet;
	}
	public EHoursTypeUTL getHoursType() {
		return hoursType;
	}
	public void setHoursType(EHoursTypeUTL hoursType) {
		this.hoursType = hoursType;
	}
	public long getAnsattId() {
		return ansattId;
	}
	public void setAnsattId(long ansattId) {
		this.ansattId = ansattId;
	}
	public String getNavn() {
		return navn;
	}
	public void setNavn(String navn) {
		this.navn = navn;
	}
	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}
	public void setFrIncomeCategory(long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
	}
	public String getIncomeCategoryID() {
		return incomeCategoryID;
	}
	public void setIncomeCategoryID(String incomeCategoryID) {
		this.incomeCategoryID = incomeCategoryID;
	}
	public String getIncomeCategoryName() {
		return incomeCategoryName;
	}
	public void setIncomeCategoryName(String incomeCategoryName) {
		this.incomeCategoryName = incomeCategoryName;
	}
	public String getIncomeCategoryDescription() {
		return incomeCategoryDescription;
	}
	public void setIncomeCategoryDescription(String incomeCategoryDescription) {
		this.incomeCategoryDescription = incomeCategoryDescription;
	}
	

}
