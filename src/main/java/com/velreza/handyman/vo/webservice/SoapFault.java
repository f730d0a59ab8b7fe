package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The SOAP 1.1 Fault element of a response Body. Parts other than faultcode and faultstring, such
 * as detail, are skipped.
 */
@Root(name="Fault", strict=false)
public class SoapFault implements IVO
{
	private static final long serialVersionUID = -3297420564912873606L;

	@Element(name="faultcode", required=false)
	private String faultcode;

	@Element(name="faultstring", required=false)
	private String faultstring;

	public String getFaultcode()
	{
		return faultcode;
	}

	public void setFaultcode(String faultcode)
	{
		this.faultcode = faultcode;
	}

	public String getFaultstring()
	{
		return faultstring;
	}

	public void setFaultstring(String faultstring)
	{
		this.faultstring = faultstring;
	}
}
