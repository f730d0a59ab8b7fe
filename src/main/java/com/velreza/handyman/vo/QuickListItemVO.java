/*
 * Holds nine fields as a plain bean, with a getter and setter for each and no checks. With no
 * constructor, the two time Strings start null and the numeric fields start at 0.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * QuickListItemInfoVO repeats every field of this class under the same name and type and adds
 * more. Since neither class extends the other, moving values between them needs a field-by-field
 * copy.
 */
public class QuickListItemVO implements IVO {
	
	private long idQuickListItem;
	private long frQuickList;
	private long frAnsatt;
	private long frLonnsart;
	private long frIncomeCategory;
	private long position;
	private double quantity;
	/**
	 * Plain Strings with no time format enforced.
	 */
	private String startTime;
	private String stopTime;
	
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

	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}

	public void setFrIncomeCategory(long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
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
	

}
