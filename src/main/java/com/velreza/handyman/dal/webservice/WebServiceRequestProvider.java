/*
 * Contract for building the HTTP request that AWebServiceDAL executes.
 */
package com.velreza.handyman.dal.webservice;

import org.apache.http.client.methods.HttpUriRequest;

public interface WebServiceRequestProvider {
	HttpUriRequest getRequest();
}
