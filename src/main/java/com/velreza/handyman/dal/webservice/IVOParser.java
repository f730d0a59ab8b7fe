package com.velreza.handyman.dal.webservice;

import com.velreza.handyman.utl.HandymanException;

/**
 * AWebServiceDAL calls parse only for status 200 responses.
 */
public interface IVOParser<Type> {
	/**
	 * Parses xml and creates object based on this xml.
	 *
	 * @param source input XML string
	 * @return created object
	 * @throws HandymanException if an exception occurs during string parsing
	 */
	Type parse(String source) throws HandymanException;
}
