/*
 * Base for providers that POST a ready-made body string to a fixed URL. Subclasses supply the body
 * and the Content-Type header value. getRequest wraps the body in a StringEntity using the
 * encoding from a string resource, and adds a quoted SOAPAction header when an action is given.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.HandymanRuntimeException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;

import java.nio.charset.UnsupportedCharsetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public abstract class PreparedSoapRequestProvider implements WebServiceRequestProvider {

	protected String url;

	protected String soapAction;

	public PreparedSoapRequestProvider(String url, String soapAction) {
		this.url = url;
		this.soapAction = soapAction;
	}

	public abstract String getBody();

	@Override
	public HttpUriRequest getRequest() {

		LoggerUTL.d(getClass(), "Request URL: " + url);
		try {
			// Resolves the host only to log its name and address. This is a blocking DNS lookup,
			// and a failed lookup or a malformed URL is just logged and the request is still
			// built.
			InetAddress address = InetAddress.getByName(new URL(url).getHost());
			LoggerUTL.d(getClass(), "Request host name: " + address.getHostName());
			LoggerUTL.d(getClass(), "Request host address: " + address.getHostAddress());
		} catch (UnknownHostException | MalformedURLException e) {
			LoggerUTL.e(getClass(), "Cannot access host: " + url);
		}

		HttpPost request = new HttpPost(url);

		StringEntity stringEntity;
		try {
			// getBody is called here, so any exception from a subclass's body building surfaces
			// from getRequest.
			stringEntity = new StringEntity(getBody(), ResourceUTL.getString(R.string.encoding));
		} catch (UnsupportedCharsetException e) {
			LoggerUTL.e(getClass(), "Cannot create StringEntity", e);
			throw new HandymanRuntimeException("Cannot create StringEntity", e);
		}
		stringEntity.setContentType(ResourceUTL.getString(R.string.xml_content_type));
		request.setHeader("Content-Type", getContentType());
		// A null or blank action leaves the header out; otherwise it is wrapped in double quotes,
		// so urn:Get is sent as "urn:Get".
		if (!StringUTL.isBlank(soapAction)) {
			request.setHeader("SOAPAction", "\"" + soapAction + "\"");
		}
		request.setEntity(stringEntity);
		return request;
	}
	
	/**
	 * Value for the request's Content-Type header, set separately from the entity's content type.
	 */
	public abstract String getContentType();
}
