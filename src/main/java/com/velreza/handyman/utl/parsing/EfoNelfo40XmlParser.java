/*
 * Deserializes XML text into a MottakXml with the Simple XML Persister and turns any read failure
 * into a logged PARSING_EXCEPTION. A result whose opprinnelse is "3" is refused with
 * CONFIRMATION_OF_PDA, like the BestOpp check in the CSV parsers.
 */
package com.velreza.handyman.utl.parsing;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.xml.MottakXml;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

import java.io.StringReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class EfoNelfo40XmlParser {
	
	private EfoNelfo40XmlParser() { }

	public static MottakXml parse(String source) throws HandymanException {
		Serializer serializer = new Persister();
		MottakXml mottakXml;
		try{
			mottakXml = serializer.read(MottakXml.class, new StringReader(source));
		} catch(Exception e){
			LoggerUTL.e(EfoNelfo40XmlParser.class, e);
			throw new HandymanException(HandymanExceptionTypeUTL.PARSING_EXCEPTION);
		}
		
		if(mottakXml != null && "3".equals(mottakXml.getOpprinnelse())){
			throw new HandymanException(HandymanExceptionTypeUTL.CONFIRMATION_OF_PDA);
		}		
		
		return mottakXml;
	}
	
}
