/*
 * Turns an error response carrying a SOAP fault into a HandymanException; every path through
 * handle throws.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class SoapExceptionHandler implements ExceptionHandler {

	@Override
	public void handle(WebServiceResponse response) throws HandymanException {
		String source = response.getContentString();
		String faultcode;
		try {
			// The fault code is cut out by a plain text search between its tags. If the closing
			// tag is missing, indexOf returns -1 and substring throws, which is reported as
			// INTERNAL_SERVER_ERROR with no message.
			faultcode = source.substring(source.indexOf("<faultcode>") + "<faultcode>".length(), source.indexOf("</faultcode>"));
		} catch (Exception e) {
			throw new HandymanException(HandymanExceptionTypeUTL.INTERNAL_SERVER_ERROR);
		}
		String faultstring;
		try {
			// If the fault string cannot be cut out, the code already found becomes the exception
			// message.
			faultstring = source.substring(source.indexOf("<faultstring>") + "<faultstring>".length(), source.indexOf("</faultstring>"));
		} catch (Exception e) {
			throw new HandymanException(faultcode, HandymanExceptionTypeUTL.INTERNAL_SERVER_ERROR);
		}
		// Any fault string containing "Session" is reported as SESSION_EXPIRED with no message.
		// Otherwise code and string are joined, for example "soap:Server - Timeout".
		if (faultstring.contains("Session")) {
			throw new HandymanException(HandymanExceptionTypeUTL.SESSION_EXPIRED);
		}
		throw new HandymanException(faultcode + " - " + faultstring, HandymanExceptionTypeUTL.INTERNAL_SERVER_ERROR);
	}
}
