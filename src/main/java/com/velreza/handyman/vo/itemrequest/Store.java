/*
 * Maps one Store XML element onto read-only fields through the Simple XML framework, which assigns
 * them by reflection since the class has no setters.
 */
package com.velreza.handyman.vo.itemrequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Store")
public class Store {

	@Element(name = "StoreType", required = false)
	private long storeType;

	/**
	 * Text fields start as empty strings rather than null, so a missing element leaves a non-null
	 * value; storeType stays 0 when absent.
	 */
	@Element(name = "Name", required = false)
	private String name = "";

	@Element(name = "Owner", required = false)
	private String owner = "";

	@Element(name = "StockLevel", required = false)
	private String stockLevel = "";
	
	@Element(name = "Phone", required = false)
	private String phone = "";
	

	public long getStoreType() {
		return storeType;
	}


	public String getName() {
		return name;
	}


	public String getOwner() {
		return owner;
	}


	public String getStockLevel() {
		return stockLevel;
	}


	public String getPhone() {
		return phone;
	}

	
}
