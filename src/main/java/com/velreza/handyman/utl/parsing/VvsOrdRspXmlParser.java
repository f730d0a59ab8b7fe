/*
 * Deserializes XML text into MottakVvsOrdRspXml with the Simple XML Persister, and any exception
 * is logged and rethrown as PARSING_EXCEPTION. Unlike EfoNelfo40XmlParser, it makes no origin
 * check.
 */
package com.velreza.handyman.utl.parsing;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.xml.MottakVvsOrdRspXml;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

import java.io.StringReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VvsOrdRspXmlParser {
	
	private VvsOrdRspXmlParser() { }

	public static MottakVvsOrdRspXml parse(String source) throws HandymanException {
		Serializer serializer = new Persister();
		try { 
			return serializer.read(MottakVvsOrdRspXml.class, new StringReader(source));
		} catch(Exception e){
			LoggerUTL.e(VvsOrdRspXmlParser.class, e);
			throw new HandymanException(HandymanExceptionTypeUTL.PARSING_EXCEPTION);
		}
	}
	
}
