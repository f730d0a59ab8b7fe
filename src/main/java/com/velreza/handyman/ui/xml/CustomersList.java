/*
 * Binds an XML root holding an inline list of customer records and an optional Result number. Only
 * the customer list has a getter here.
 */
package com.velreza.handyman.ui.xml;

import com.velreza.handyman.vo.CustomerVO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CustomersList {

	@ElementList(required = false, inline = true)
	private List<CustomerVO> customers;

	@Element(name = "Result", required = false)
	private long result;

	public List<CustomerVO> getCustomers() {
		return customers;
	}

}
