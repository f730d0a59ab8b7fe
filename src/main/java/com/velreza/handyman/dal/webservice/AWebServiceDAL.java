/*
 * Base class for data-access classes that call HTTP web services. A WebServiceRequestProvider
 * builds the request, which runs on either the plain or the secure HttpClient from WebServiceUTL.
 * The typed overloads pass the response to getResponseObject. That method hands any non-200
 * response to an ExceptionHandler and parses a 200 body with an IVOParser. An IOException during
 * transport or body reading is logged and rethrown as a HandymanException of type
 * WEB_SERVICE_TRANSPORT_EXCEPTION.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.webservice.WebServiceUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class AWebServiceDAL {

	public HttpResponse request(HttpUriRequest request) throws IOException {
		return WebServiceUTL.getHttpClient().execute(request);
	}

	public HttpResponse secureRequest(HttpUriRequest request) throws IOException {
		return WebServiceUTL.getSecureHttpClient().execute(request);
	}

	public WebServiceResponse webServiceRequest(WebServiceRequestProvider requestProvider) throws IOException {
		return new WebServiceResponse(request(requestProvider.getRequest()));
	}

	public WebServiceResponse secureWebServiceRequest(WebServiceRequestProvider requestProvider) throws IOException {
		return new WebServiceResponse(secureRequest(requestProvider.getRequest()));
	}

	/**
	 * Returns null if the status is not 200 and the handler returns without throwing. Both
	 * handlers in this package always throw, so with them a non-200 response never yields a value.
	 */
	protected <Type extends IVO> Type getResponseObject(WebServiceResponse response,
																 IVOParser<Type> parser,
																 ExceptionHandler exceptionHandler) throws HandymanException {
		Type responseObject = null;
		// Only exactly 200 counts as success, so 201 or 204 also go to the exception handler.
		if (response.getStatusCode() != HttpStatus.SC_OK) {
			exceptionHandler.handle(response);
		} else {
			String content;
			try {
				content = WebServiceUTL.getContentString(response);
				// The whole response body is written to the debug log before parsing, however
				// large it is.
				LoggerUTL.d(getClass(), "Web service response:\n" + content);
			} catch (IOException e) {
				LoggerUTL.e(getClass(), e);
				throw new HandymanException("Cannot get response content", e, HandymanExceptionTypeUTL.WEB_SERVICE_TRANSPORT_EXCEPTION);
			}

			responseObject = parser.parse(content);
		}
		return responseObject;
	}

	/**
	 * Turns a transport IOException into a HandymanException; otherwise it checks the status and
	 * parses the body through getResponseObject.
	 */
	public <Type extends IVO> Type webServiceRequest(WebServiceRequestProvider requestProvider,
																	   IVOParser<Type> parser,
																	   ExceptionHandler exceptionHandler) throws HandymanException {
		WebServiceResponse response;
		try {
			response = webServiceRequest(requestProvider);
		} catch (IOException e) {
			LoggerUTL.e(getClass(), e);
			throw new HandymanException("Unknown exception", e, HandymanExceptionTypeUTL.WEB_SERVICE_TRANSPORT_EXCEPTION);
		}

		return getResponseObject(response, parser, exceptionHandler);
	}

	/**
	 * Same flow as the plain typed overload, but the request runs on the secure client.
	 */
	public <Type extends IVO> Type secureWebServiceRequest(WebServiceRequestProvider requestProvider,
																		 IVOParser<Type> parser,
																		 ExceptionHandler exceptionHandler) throws HandymanException {
		WebServiceResponse response;
		try {
			response = secureWebServiceRequest(requestProvider);
		} catch (IOException e) {
			LoggerUTL.e(getClass(), e);
			throw new HandymanException("Unknown exception", e, HandymanExceptionTypeUTL.WEB_SERVICE_TRANSPORT_EXCEPTION);
		}

		return getResponseObject(response, parser, exceptionHandler);
	}
}
