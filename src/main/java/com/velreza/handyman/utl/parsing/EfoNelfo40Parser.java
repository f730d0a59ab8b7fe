/*
 * Reads CSV text into MottakVO items, taking headers from "CH" or "DH" rows and items from "CL" or
 * "DL" rows, with columns mapped by position through the enums below. The flow matches
 * EfoNelfo30Parser, but a text with no header row is rejected after every row has been read. The
 * quantity comes from the Lev column, unknown unit codes pass through unchanged, and both the
 * seller reference and the line number fall back to a second column when the first is empty.
 */
package com.velreza.handyman.utl.parsing;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.csv.CSVReader;
import com.velreza.handyman.vo.MottakVO;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class EfoNelfo40Parser implements IEfoNelfoParser { 
	
	private EfoNelfo40Parser() { }
	
	public static List<MottakVO> parse(String source) throws HandymanException {
		Date currentDate = new Date();
		List<MottakVO> result = new ArrayList<MottakVO>();
		CSVReader reader = new CSVReader(new StringReader(source));
		
		try {
			String[] line;
			// Holds the latest CH/DH header, and the check after the loop relies on it staying
			// null when no header was seen.
			Map<HeaderField, String> map = null;
			String lineCode;
			
			try {
				readline:
				while ((line = reader.readLine()) != null) {
					if (line.length == 0) {
						continue readline;
					}
					lineCode = line[0];		
					
					
					// CH and DH are handled alike, as are CL and DL below, and all are matched
					// case-insensitively.
					if ("CH".equalsIgnoreCase(lineCode) || "DH".equalsIgnoreCase(lineCode)) {
						map = createHeaderValuesMap(line);
						if ("3".equals(map.get(HeaderField.BestOpp))) {
							throw new HandymanException(HandymanExceptionTypeUTL.CONFIRMATION_OF_PDA);
						}
					}
						
					if ("CL".equalsIgnoreCase(lineCode) || "DL".equalsIgnoreCase(lineCode)) {
						Map<ItemField, String> itemMap = createItemsValuesMap(line);
						result.add(getItem(itemMap, map, currentDate));
					}
				}
				// A file without a header line is rejected
				if (map == null || map.isEmpty()) {
					// Reached only after the whole text has been read, so the items already parsed
					// are discarded.
					throw new HandymanException(HandymanExceptionTypeUTL.PARSING_EXCEPTION);
				}
			} catch (IOException e) {
				LoggerUTL.e(EfoNelfo40Parser.class, e);
				throw new HandymanException(HandymanExceptionTypeUTL.PARSING_EXCEPTION);
			}
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				LoggerUTL.e(EfoNelfo40Parser.class, e);		
			}
		}
		
		return result;
	}

	
	/**
	 * Maps columns by position onto the 28 ItemField constants. A shorter row throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<ItemField, String> createItemsValuesMap(final String[] values) {
		Map<ItemField, String> valuesMap = new HashMap<ItemField, String>();
		ItemField[] fields = ItemField.class.getEnumConstants();
		for (int i = 0; i < fields.length; i++) {
			valuesMap.put(fields[i], values[i]);
		}
		return valuesMap;
	}
	
	
	/**
	 * Maps columns by position onto the 52 HeaderField constants.
	 */
	private static Map<HeaderField, String> createHeaderValuesMap(final String[] values) {
		Map<HeaderField, String> valuesMap = new HashMap<HeaderField, String>();
		HeaderField[] fields = HeaderField.class.getEnumConstants();
		for (int i = 0; i < fields.length; i++) {
			valuesMap.put(fields[i], values[i]);
		}
		return valuesMap;
	}	
	
	
	private static MottakVO getItem(Map<ItemField, String> values, Map<HeaderField, String> headers, Date currentDate) {
		MottakVO mottak = new MottakVO();		
		mottak.setDato(DateUTL.getDbDateString(currentDate));
		
		double negativeValueFlag = 1;
		
		if (headers != null) {
			mottak.setGrossistID(headers.get(HeaderField.SelgersID));
			
			// Falls back to the confirmation number when the seller's order number is missing
			String selgersOrdrenummer = headers.get(HeaderField.SOrdNr); 
			// Example: SOrdNr "" and BekreftelseNr "778" give reference "778".
			if (selgersOrdrenummer == null || selgersOrdrenummer.length() == 0) {
				mottak.setGrossistReferanse(headers.get(HeaderField.BekreftelseNr));
			}else{
				mottak.setGrossistReferanse(selgersOrdrenummer);
			} 
			
			
			// Stored as read, even when it is empty, unlike the reference above.
			mottak.setSelgersOrdrenummer(headers.get(HeaderField.SOrdNr));
			
			// Order type "K" turns quantities negative
			if ("'K'".equals(headers.get(HeaderField.BestOpp)) || "K".equals(headers.get(HeaderField.BestOpp))) {
				negativeValueFlag = -1;
			}
			
			
			String orderNumber = null;
			String storeNumber = null;
			Matcher m;
			
			// Same priority as EfoNelfo30Parser: an O- or H-number in KjopersRef wins, and only
			// then are KOrdNr and KLager read. All three values must be non-null for matcher().
			String customerReference = headers.get(HeaderField.KjopersRef);
			m = orderNumberPattern.matcher(customerReference);
			if (m.find()) {
				orderNumber = m.group(1);
			} 
			else {
				m = storeNumberPattern.matcher(customerReference);
				if (m.find()) {
					storeNumber = m.group(1);
				}
				else{
					String orderNumberStr = headers.get(HeaderField.KOrdNr);
					m = orderNumberPattern.matcher(orderNumberStr);
					if (m.find()) {
						orderNumber = m.group(1);
					}
					else{
						orderNumber = orderNumberStr.trim();
						if (orderNumber.length() == 0) { orderNumber = null; }
					}
					
					
					String storeNumberStr = headers.get(HeaderField.KLager);
					m = storeNumberPattern.matcher(storeNumberStr);
					if (m.find()) {
						storeNumber = m.group(1);
					}
					else{
						storeNumber = storeNumberStr.trim();
						if (storeNumber.length() == 0) { storeNumber = null; }
					}
				}
			}
			
			
			mottak.setOrdreNr(orderNumber);
			
			mottak.setLagerNr(storeNumber);
		}
		mottak.setVareNummer(values.get(ItemField.VareNr).trim());
		mottak.setBeskrivelse(String.format("%s %s", values.get(ItemField.VaBetg), values.get(ItemField.VaBetg2)));
		
		String enhetCode = values.get(ItemField.PrisEnhet);
		if (enhetCode != null && enhetCode.length() != 0) {
			// Only codes 1 to 4 are translated, so any other code such as "PK" is stored as it is.
			String enhet = enhetCode;
			
			if("1".equals(enhetCode)){
				enhet = "STK";
			}
			else if("2".equals(enhetCode)){
				enhet = "M";
			}
			else if("3".equals(enhetCode)){
				enhet = "L";
			}
			else if("4".equals(enhetCode)){
				enhet = "KG";
			}
			
			mottak.setEnhet(enhet);
		}
		// Quantity is given in hundredths
		Double antall = NumberUTL.getDouble(values.get(ItemField.Lev));
		if (antall != null) {
			mottak.setAntall((antall / 100.0) * negativeValueFlag);
		}
		
		
		// When StringUTL.isBlankOrZero accepts LinjeNrBe, the line number comes from LinjeNrBekr
		// instead.
		String lineNumber = values.get(ItemField.LinjeNrBe);
		mottak.setGrossistLinjeNummer(StringUTL.isBlankOrZero(lineNumber) 
				? values.get(ItemField.LinjeNrBekr) : lineNumber);
		
		
		return mottak;
	}
	
	
	/**
	 * Constant order is the column order of a CH/DH row, so inserting a constant shifts every
	 * later value.
	 */
	public static enum HeaderField {
		PostType ,
		Format,
		Versjon,
		SelgersID,
		KjopersID,
		ProdDato,
		BekreftelseNr,
		SOrdNr,
		BestNr,
		KundeNr,
		AvtaleIDMrk,
		AvtaleID,
		KOrdNr,
		KundAvd,
		ProsjektNr,
		KLagerMrk,
		KLager,
		EksternRef,
		KjopersRef,
		SelgersRef,
		Merket,
		TransportMate,
		Melding,
		LevDato,
		BestOpp,
		LAdrLok,
		LFirmaNavn,
		LAdr1,
		LAdr2,
		LPostNr,
		LPostSted,
		LLandK,
		KFirmaNavn,
		KAdr1,
		KAdr2,		
		KPostNr,
		KPostSted,
		KLandK,
		KNavn,
		FFirmaNavn,
		FAdr1,
		FAdr2,
		FPostNr,
		FPostSted,
		FLandK,
		SFirmaNavn,
		SAdr1,
		SAdr2,
		SPostNr,
		SPostSted,
		SLandK,
		Valuta
	}
	
	public static enum ItemField {
		PostType ,
		LinjeNrBekr,
		LinjeNrBe,
		VareMrk,
		VareNr,		
		VaBetg,
		VaBetg2,
		Ant,
		Lev,
		Rest,
		PrisEnhet,
		KVareNr,
		KAnt,
		LevDato,
		RLevDato,
		EnhetsPris,
		Rab1P,
		Rab1Bel,
		Rab2P,
		Rab2Bel,
		TilleggP,	
		TilleggBel,
		AvgiftP,
		AvgiftBel,
		Belop,
		KjopersRef,
		SLagerMrk,
		SLager
	}
		
	
}
