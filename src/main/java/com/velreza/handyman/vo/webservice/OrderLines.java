/*
 * Collects the OrderLine children of an OrderLines element inline; the list starts empty and
 * getOrders returns that same list, so changes made through it affect this object.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "OrderLines")
public class OrderLines implements IVO
{
	private static final long serialVersionUID = -7970564300916674868L;

	@ElementList(required = false, inline = true, entry = "OrderLine")
	private List<OrderLine> orders = new ArrayList<OrderLine>();

	public List<OrderLine> getOrders()
	{
		return orders;
	}
}
