package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Contains basic info about the data model
 * 
 * 
 */
public class BasicDataModel implements IVO {

	/**
	 * Counts start at 0 and are not checked for negative values.
	 */
	private long suppliers;
	private long customers;
	/**
	 * Defaults to false, so duplicates are ignored unless a caller sets replace.
	 */
	private boolean replace;

	/**
	 * Gets the number of suppliers contained in the DataModel
	 * 
	 * @return the number of suppliers
	 */
	public long getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(long suppliers) {
		this.suppliers = suppliers;
	}

	/**
	 * Gets the number of customers contained in the DataModel
	 * 
	 * @return the number of customers
	 */
	public long getCustomers() {
		return customers;
	}

	public void setCustomers(long customers) {
		this.customers = customers;
	}

	/**
	 * Replace existing record if duplicate ID
	 * 
	 * @return true if replace, false to just ignore
	 */
	public boolean isReplace() {
		return replace;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}

}
