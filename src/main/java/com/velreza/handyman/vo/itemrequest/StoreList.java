/*
 * Wraps a StoreList XML element whose Store children sit directly under the root, with no list
 * wrapper element.
 */
package com.velreza.handyman.vo.itemrequest;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="StoreList")
public class StoreList {
	
	/**
	 * No initializer, so this starts as null until Simple assigns it.
	 */
	@ElementList(inline=true, entry="Store", required=false)
	private List<Store> stores;
	
	public List<Store> getStores() {
		return stores;
	}

}
