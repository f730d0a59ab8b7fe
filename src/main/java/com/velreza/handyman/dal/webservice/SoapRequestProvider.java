/*
 * Builds the body of a SOAP request by wrapping content in an envelope through SoapUTL. Subclasses
 * supply an XmlEntry, and may override getBodyString to send a prepared string instead; a
 * non-blank string takes priority over the entry.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.HandymanRuntimeException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.building.SoapUTL;
import com.velreza.handyman.utl.xml.XmlEntry;

import java.io.IOException;

public abstract class SoapRequestProvider extends PreparedSoapRequestProvider {

	public SoapRequestProvider(String url, String soapAction) {
		super(url, soapAction);
	}

	public String getBodyString() {
		// The default null makes getBody use the XmlEntry.
		return null;
	}

	public abstract XmlEntry getBodyEntry();
	
	@Override
	public String getBody() {
		String requestBody;
		try {
			// getBodyEntry is called even when a body string is used, so it must not fail in that
			// case.
			XmlEntry bodyEntry = getBodyEntry();
			String body = getBodyString();
			if (!StringUTL.isBlank(body)) {
				requestBody = SoapUTL.getSoapXml(body);
				LoggerUTL.d(getClass(), requestBody);
			} else {
				requestBody = SoapUTL.getSoapXml(bodyEntry);
				LoggerUTL.d(getClass(), requestBody);
			}
		} catch (IOException e) {
			LoggerUTL.e(getClass(), "Cannot create SOAP xml", e);
			// An envelope build failure becomes an unchecked HandymanRuntimeException, which
			// surfaces from getRequest.
			throw new HandymanRuntimeException("Cannot create SOAP xml", e);
		}
		return requestBody;
	}
}
