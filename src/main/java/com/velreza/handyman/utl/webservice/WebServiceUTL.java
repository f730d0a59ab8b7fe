package com.velreza.handyman.utl.webservice;

import com.velreza.handyman.dal.webservice.WebServiceResponse;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

import java.io.IOException;

/**
 * The shared Apache HttpClient 4 instances that the web service DAL classes run their requests
 * with: a plain one and one for https requests that checks the server certificate and host name
 * against the system trust store.
 */
public class WebServiceUTL {

	/** Milliseconds to wait for a connection. */
	public static final int CONNECT_TIMEOUT = 30000;
	/** Milliseconds to wait for data once connected. */
	public static final int SOCKET_TIMEOUT = 60000;

	private static HttpClient httpClient;
	private static HttpClient secureHttpClient;

	private static RequestConfig getRequestConfig() {
		return RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT)
				.build();
	}

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClients.custom()
					.setDefaultRequestConfig(getRequestConfig())
					.build();
		}
		return httpClient;
	}

	public static synchronized HttpClient getSecureHttpClient() {
		if (secureHttpClient == null) {
			SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(
					SSLContexts.createSystemDefault(),
					SSLConnectionSocketFactory.getDefaultHostnameVerifier());
			secureHttpClient = HttpClients.custom()
					.setDefaultRequestConfig(getRequestConfig())
					.setSSLSocketFactory(socketFactory)
					.build();
		}
		return secureHttpClient;
	}

	/**
	 * The body of the response, as WebServiceResponse read it from the entity.
	 */
	public static String getContentString(WebServiceResponse response) throws IOException {
		if (response == null) {
			throw new IOException("No response");
		}
		return response.getContentString();
	}
}
