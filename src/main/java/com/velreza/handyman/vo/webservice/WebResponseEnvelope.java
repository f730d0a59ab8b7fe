/*
 * Top-level binding for a SOAP Envelope; deserialization starts here and descends through Body to
 * the fault or response elements. Body is optional, so getBody can return null.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Envelope")
public class WebResponseEnvelope implements IVO
{
	private static final long serialVersionUID = -7520239574965872193L;

	@Element(name="Body", required=false)
	private WebResponseBody body;

	public WebResponseBody getBody()
	{
		return body;
	}

	public void setBody(WebResponseBody body)
	{
		this.body = body;
	}

}
