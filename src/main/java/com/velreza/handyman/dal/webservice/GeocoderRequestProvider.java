/*
 * Builds a geocoding POST request whose URL asks for either an address lookup or a reverse lookup
 * from coordinates. The base URL comes from AppConfigUTL under KEY_GEOCODING_URL, with a public
 * default. The query also carries sensor and language parameters, and each value is URL-encoded as
 * UTF-8.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanRuntimeException;
import com.velreza.handyman.utl.StringUTL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class GeocoderRequestProvider implements WebServiceRequestProvider {

	private String address;

	private double latitude;
	private double longitude;

	public GeocoderRequestProvider(String address) {
		this.address = address;
	}

	/**
	 * With this constructor address stays null, so getRequest takes the latlng branch.
	 */
	public GeocoderRequestProvider(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public HttpUriRequest getRequest() {
		StringBuilder requestBuilder = new StringBuilder(AppConfigUTL.getInstance().getHost("KEY_GEOCODING_URL", "https://maps.googleapis.com/maps/api/geocode/"))
				.append("xml")
				.append("?");
		// A blank address selects reverse lookup. If the address constructor gets a blank string,
		// latitude and longitude are still 0.0, so the query becomes latlng=0.0%2C0.0.
		if (!StringUTL.isBlank(address)) {
			addParameter(requestBuilder, "address", address);
		} else {
			addParameter(requestBuilder, "latlng", latitude + "," + longitude);
		}
		addParameter(requestBuilder, "sensor", "true");
		// language comes last and is added without a trailing separator, giving for example
		// ...xml?address=Oslo&sensor=true&language=en.
		addParameter(requestBuilder, "language", AppConfigUTL.getInstance().getLanguage(), false);
		LoggerUTL.d(getClass(), "Request url: " + requestBuilder.toString());
		return new HttpPost(requestBuilder.toString());
	}

	private void addParameter(StringBuilder requestBuilder, String parameterName, String value) {
		addParameter(requestBuilder,parameterName, value, true);
	}

	private void addParameter(StringBuilder requestBuilder, String parameterName, String value, boolean addSeparator) {
		try {
			// UTF-8 is a charset every JVM must support, and the checked exception is wrapped as
			// unchecked so getRequest keeps the interface signature.
			requestBuilder.append(parameterName).append("=").append(URLEncoder.encode(value, "UTF-8"));
			if (addSeparator) {
				requestBuilder.append("&");
			}
		} catch (UnsupportedEncodingException e) {
			throw new HandymanRuntimeException("Cannot convert parameter", e);
		}
	}
}
