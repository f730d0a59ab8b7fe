package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.utl.HandymanException;

public interface ExceptionHandler {

	/**
	 * AWebServiceDAL calls this for every non-200 response; if it returns normally, the request
	 * yields null.
	 */
	void handle(WebServiceResponse webServiceResponse) throws HandymanException;
}
