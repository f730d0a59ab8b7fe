/*
 * Reads a geocoder XML response into a GeocoderAddressResponse with the Simple XML Persister.
 */
package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.vo.geocoder.GeocoderAddressResponse;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class GeocoderAddressParser implements IVOParser<GeocoderAddressResponse> {

	@Override
	public GeocoderAddressResponse parse(String xml) throws HandymanException {
		Serializer serializer = new Persister();
		try {
			// strict is false, so XML elements and attributes the class does not map are skipped
			// instead of failing. Any other read error becomes WRONG_SERVER_RESPONSE_FORMAT.
			return serializer.read(GeocoderAddressResponse.class, xml, false);
		} catch (Exception e) {
			throw new HandymanException(e, HandymanExceptionTypeUTL.WRONG_SERVER_RESPONSE_FORMAT);
		}
	}
}
