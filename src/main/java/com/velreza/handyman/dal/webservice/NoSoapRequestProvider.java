/*
 * Variant of the SOAP provider that posts the body entry as plain XML from XmlBuilder, not inside
 * a SOAP envelope. It replaces getRequest entirely, so getBody and getBodyString are never called
 * on this path. The SOAPAction header is sent unquoted and is set even when the action is blank.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.HandymanRuntimeException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.xml.XmlBuilder;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public abstract class NoSoapRequestProvider extends SoapRequestProvider {

	public NoSoapRequestProvider(String url, String soapAction) {
		super(url, soapAction);
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost request = new HttpPost(url);
		String requestBody;
		try {
			// A failure to build the XML becomes an unchecked HandymanRuntimeException, so callers
			// of getRequest need not handle IOException.
			requestBody = XmlBuilder.createXml(getBodyEntry());
			LoggerUTL.d(getClass(), requestBody);
		} catch (IOException e) {
			LoggerUTL.e(getClass(), "Cannot create SOAP xml", e);
			throw new HandymanRuntimeException("Cannot create SOAP xml", e);
		}
		StringEntity stringEntity;
		try {
			// The charset name comes from a string resource, and an unsupported one is rethrown as
			// unchecked.
			stringEntity = new StringEntity(requestBody,
					ResourceUTL.getString(R.string.encoding));
		} catch (UnsupportedCharsetException e) {
			LoggerUTL.e(getClass(), "Cannot create StringEntity", e);
			throw new HandymanRuntimeException("Cannot create StringEntity", e);
		}
		// The entity's content type comes from a resource, while the request's Content-Type header
		// comes from the subclass's getContentType.
		stringEntity.setContentType(ResourceUTL.getString(R.string.xml_content_type));
		request.setHeader("Content-Type", getContentType());
		request.setHeader("SOAPAction", soapAction);
		request.setEntity(stringEntity);
		return request;
	}
}
