package com.velreza.handyman.utl.building;

import com.velreza.handyman.utl.xml.XmlBuilder;
import com.velreza.handyman.utl.xml.XmlEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SOAP utils
 */
public class SoapUTL {

	/**
	 * Оборачивает XML тело в SOAP конверт
	 * 
	 * @param body
	 *            XML тело
	 * @return SOAP XML
	 * @throws IOException
	 *             Ошибка формирования XML
	 */
	public static String getSoapXml(XmlEntry body) throws IOException {
		XmlEntry e = new XmlEntry("soap:Envelope", new ArrayList<>());
		// LinkedHashMap keeps insertion order, so the namespace declarations always come out as
		// xsi, xsd, soap.
		Map<String, Object> attributes = new LinkedHashMap<>();
		attributes.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		attributes.put("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		attributes.put("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
		e.setLineAttributes(attributes);

		// body
		XmlEntry bodyEntry = new XmlEntry("soap:Body", new ArrayList<>());
		bodyEntry.getSubentries().add(body);
		e.getSubentries().add(bodyEntry);

		String soapRequest = XmlBuilder.createXml(e);

		return soapRequest;
	}

	/**
	 * Оборачивает готовый XML текст тела в SOAP конверт
	 * 
	 * @param body
	 *            XML тело в виде строки
	 * @return SOAP XML
	 * @throws IOException
	 *             Ошибка формирования XML
	 */
	public static String getSoapXml(String body) throws IOException {
		XmlEntry e = new XmlEntry("soap:Envelope", new ArrayList<>());
		Map<String, Object> attributes = new LinkedHashMap<>();
		attributes.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		attributes.put("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		attributes.put("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
		e.setLineAttributes(attributes);

		// body: placeholder text is replaced with the raw body after building
		XmlEntry bodyEntry = new XmlEntry("soap:Body", new ArrayList<>());
		// This marker must not appear anywhere else in the built envelope, because every
		// occurrence of it is swapped for the body.
		String extryName = "@@@body@@@";
		bodyEntry.setText(extryName);

		e.getSubentries().add(bodyEntry);

		String soapRequest = XmlBuilder.createXml(e);

		// The body is inserted after building, so it lands verbatim as markup rather than as
		// element text. String.replace is literal, not a regex.
		soapRequest = soapRequest.replace(extryName, body);

		return soapRequest;
	}

}
