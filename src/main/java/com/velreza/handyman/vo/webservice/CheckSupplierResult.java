/*
 * Gathers a supplier check: an error flag that starts false, an optional SOAP fault, and
 * CheckEntry values keyed by Long.
 */
package com.velreza.handyman.vo.webservice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CheckSupplierResult implements Serializable
{
	public boolean serviceerror = false;
	public SoapFault fault;
	public Map<Long, CheckEntry> checkEntries = new HashMap<Long, CheckEntry>();
}
