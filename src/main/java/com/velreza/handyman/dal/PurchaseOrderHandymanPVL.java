/*
 * Sends a SOAP order request to a wholesaler's server and turns the reply into either a normal
 * return or a HandymanException. getHandymanWSResponse builds the URL from the server IP held in
 * vsVO plus a path and posts the body through getServiceResponse with a fixed SendOrder action. It
 * then parses the reply as XML, and a SendOrderResponse element counts as success. Otherwise the
 * reply is read as a SOAP fault envelope and its fault string is thrown. Transport failures, and
 * fault envelopes that cannot be read, are thrown as well, with the web service exception type.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.webservice.AWebServiceDAL;
import com.velreza.handyman.dal.webservice.PreparedSoapRequestProvider;
import com.velreza.handyman.dal.webservice.WebServiceResponse;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.webservice.WebResponseEnvelope;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PurchaseOrderHandymanPVL extends AWebServiceDAL {

	public String getServiceResponse(String serviceURL,
			String soapAction, final String requestBody, boolean cached) throws IOException {
		// The provider returns the caller's body unchanged and declares the text/xml UTF-8 content
		// type. The service URL and the SOAP action go to its constructor.
		PreparedSoapRequestProvider preparedSoapRequestProvider = new PreparedSoapRequestProvider(serviceURL, soapAction) {
			@Override
			public String getBody() {
				return requestBody;
			}

			@Override
			public String getContentType() {
				return "text/xml; charset=utf-8";
			}
		};

		// The request goes through a fresh anonymous AWebServiceDAL instance rather than through
		// this object. The response body is then read as a string and logged before it is
		// returned.
		WebServiceResponse webServiceResponse = new AWebServiceDAL () {}.webServiceRequest(preparedSoapRequestProvider);

		String response = webServiceResponse.getContentString();

		LoggerUTL.d(getClass (), response);

		return response;
	}

	public void getHandymanWSResponse(GrossistFtpVO vsVO, String aServiceURL, String soapAction, String requestBody, boolean cached)
			throws HandymanException 
	{
		final String response;
		
		try 
		{
			// The URL is plain http with the server IP put directly in front of aServiceURL, so
			// aServiceURL has to begin with the path separator.
			response = getServiceResponse("http://" + vsVO.getVsServerIP() + aServiceURL, "http://www.epocketsolutions.com/WholesalerService/SendOrder", requestBody, cached);
		} 
		catch (Exception e) 
		{
			// Any failure while sending the request or reading the reply becomes a web service
			// HandymanException. When that happens, no XML parsing is attempted.
			throw new HandymanException(e, HandymanExceptionTypeUTL.WEB_SERVICE_EXCEPTION);
		}
		
		try {

			InputStream is = new ByteArrayInputStream(response.getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			// the response comes from a remote server, so DTDs and external entities are not processed
			try {
				// If the parser does not support the doctype feature, the code falls back to
				// turning off entity-reference expansion.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
		
			// obtain an instance of the DocumentBuilder
			DocumentBuilder build = factory.newDocumentBuilder();

			// parsing the xml from a string gives us a document
			Document document = build.parse(is);

			if (document != null)
			{
				NodeList nl = document.getElementsByTagName("SendOrderResponse");

				// A SendOrderResponse element anywhere in the document counts as success, and its
				// contents are not inspected.
				if (nl.getLength() > 0)
				{
					return;
				}
			}

		} catch (Exception e) 
		{
			// A reply that cannot be parsed is only logged, so control falls through to the fault
			// handling below, which always throws.
			LoggerUTL.e(getClass(), e.getMessage());
		}
		
		String errorMessage;
		try {
			// Else it is an error wrapped in soap fault
			WebResponseEnvelope responseEnvelope = new Persister().read(WebResponseEnvelope.class, response);
			errorMessage = responseEnvelope.getBody().getFault().getFaultstring();
			
		} catch (Exception e) {
			throw new HandymanException(e, HandymanExceptionTypeUTL.WEB_SERVICE_EXCEPTION);
		}
		// Reached only when no SendOrderResponse element was found. The server's fault string
		// becomes the exception message.
		throw new HandymanException(errorMessage, HandymanExceptionTypeUTL.WEB_SERVICE_EXCEPTION);
	}

}
