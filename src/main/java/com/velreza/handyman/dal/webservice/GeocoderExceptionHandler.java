/*
 * Treats every non-OK geocoder response the same way: it always throws WEB_SERVICE_EXCEPTION
 * without reading the body.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class GeocoderExceptionHandler implements ExceptionHandler {

	@Override
	public void handle(WebServiceResponse response) throws HandymanException {
		throw new HandymanException(HandymanExceptionTypeUTL.WEB_SERVICE_EXCEPTION);
	}
}
