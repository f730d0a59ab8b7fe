/*
 * Deserializes XML text into MottakVvsDesAdvXml with the Simple XML Persister. Any exception is
 * logged and rethrown as PARSING_EXCEPTION.
 */
package com.velreza.handyman.utl.parsing;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.xml.MottakVvsDesAdvXml;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

import java.io.StringReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VvsDesAdvXmlParser {
	
	private VvsDesAdvXmlParser() { }

	public static MottakVvsDesAdvXml parse(String source) throws HandymanException {
		Serializer serializer = new Persister();
		try { 
			return serializer.read(MottakVvsDesAdvXml.class, new StringReader(source));
		} catch(Exception e){
			LoggerUTL.e(VvsDesAdvXmlParser.class, e);
			throw new HandymanException(HandymanExceptionTypeUTL.PARSING_EXCEPTION);
		}
	}
	
	/**
	 * A plain substring test for the exact tag, so "<DespatchAdvice xmlns=...>" or a prefixed tag
	 * does not match. The source must be non-null.
	 */
	public static boolean isMatch(String source){
		return source.contains("<DespatchAdvice>");
	}
	
	
}
