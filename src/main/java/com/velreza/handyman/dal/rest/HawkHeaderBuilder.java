/*
 * Contract for producing a Hawk authorization header value from a client, a request URI and an
 * HTTP method.
 */
package com.velreza.handyman.dal.rest;

import com.wealdtech.hawk.HawkClient;

import java.net.URI;

public interface HawkHeaderBuilder {

	String getHeader(HawkClient hawkClient, URI uri, String method);
}
