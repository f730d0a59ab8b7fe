/*
 * Reads CSV text row by row, keeps the latest "OH" header row and turns each "OL" item row into a
 * MottakVO. Columns are mapped by position through the HeaderField and ItemField enums, so the
 * column order must match the enum order. Each item takes its seller ID, reference, order and
 * store numbers and quantity sign from the header in effect when the item is read. It takes its
 * item number, description, unit and quantity from its own row.
 */
package com.velreza.handyman.utl.parsing;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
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

public class EfoNelfo30Parser implements IEfoNelfoParser { 

	private EfoNelfo30Parser() { }
	
	/**
	 * All items share the timestamp taken at the start. Rows with any other code are ignored, and
	 * the reader is closed in the finally block whether parsing returns or throws. Item rows that
	 * come before any header are still added, with no header data.
	 */
	public static List<MottakVO> parse(String source) throws HandymanException {
		Date currentDate = new Date();
		List<MottakVO> result = new ArrayList<MottakVO>();
		CSVReader reader = new CSVReader(new StringReader(source));
		
		try {
			String[] line;
			// Stays null until the first OH row, and each later OH row replaces it, so every item
			// uses the nearest header above it.
			Map<HeaderField, String> map = null;
			String lineCode;
			
			try {
				readline:
				while ((line = reader.readLine()) != null) {
					// An empty row has no code column, so reading line[0] would throw.
					if (line.length == 0) {
						continue readline;
					}
					lineCode = line[0];		
					
					
					if ("OH".equalsIgnoreCase(lineCode)) {
						map = createHeaderValuesMap(line);
						// Throwing here drops every item already collected, because the list is
						// never returned.
						if ("3".equals(map.get(HeaderField.BestOpp))) {
							throw new HandymanException(HandymanExceptionTypeUTL.CONFIRMATION_OF_PDA);
						}
					}
						
					if ("OL".equalsIgnoreCase(lineCode)) {
						Map<ItemField, String> itemMap = createItemsValuesMap(line);
						result.add(getItem(itemMap, map, currentDate));
					}
				}
			} catch (IOException e) {
				// The cause is only logged, and callers see a generic PARSING_EXCEPTION.
				LoggerUTL.e(EfoNelfo30Parser.class, e);
				throw new HandymanException(HandymanExceptionTypeUTL.PARSING_EXCEPTION);
			}
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				LoggerUTL.e(EfoNelfo30Parser.class, e);		
			}
		}
		
		return result;
	}

	
	/**
	 * Pairs column i with the i-th of the 26 ItemField constants. A row with fewer columns throws
	 * ArrayIndexOutOfBoundsException, and extra trailing columns are ignored.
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
	 * Same positional mapping over the 45 HeaderField constants, so an OH row needs at least 45
	 * columns.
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
		
		if (headers != null) {
			mottak.setGrossistID(headers.get(HeaderField.SelgersID));
		}
		
		double negativeValueFlag = 1;
		
		if (headers != null) {
			mottak.setGrossistReferanse(headers.get(HeaderField.SOrdNr));
			
			// Order type "K" turns quantities negative
			if ("'K'".equals(headers.get(HeaderField.BestOpp)) || "K".equals(headers.get(HeaderField.BestOpp))) {
				negativeValueFlag = -1;
			}
			
			
			String orderNumber = null;
			String storeNumber = null;
			Matcher m;
				
			// KjopersRef takes priority: an O-number found there sets only the order number, and
			// an H-number sets only the store number. KOrdNr and KLager are read only when neither
			// is found. Example: "O 1234" gives order "1234" and store null.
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
						// Without an O-number, the whole trimmed KOrdNr is used, and a blank value
						// becomes null.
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
		// String.format prints a null part as "null".
		mottak.setBeskrivelse(String.format("%s %s", values.get(ItemField.VaBetg), values.get(ItemField.TeknBesk)));
		
		String enhetCode = values.get(ItemField.PrisEnhet);
		if (enhetCode != null && enhetCode.length() != 0) {
			// A non-empty code outside 1 to 4 falls back to "STK", so "5" becomes "STK". An empty
			// or missing code leaves the unit unset.
			String enhet = "STK";
			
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
		Double antall = NumberUTL.getDouble(values.get(ItemField.Ant));
		if (antall != null) {
			// Example: Ant "250" gives 2.5, and with BestOpp "K" it gives 250 / 100 * -1 = -2.5.
			mottak.setAntall((antall / 100.0) * negativeValueFlag);
		}
		
		mottak.setGrossistLinjeNummer(values.get(ItemField.LinjeNrBe));
		
		return mottak;
	}
	
	
	/**
	 * Declaration order is the column order of an OH row, so inserting or moving a constant shifts
	 * every header value after it.
	 */
	public static enum HeaderField {
		PostType,
		Format,
		Versjon,
		SelgersID,
		KjopersID,
		BestNr,
		KundeNr,
		KOrdNr,
		KundAvd,
		ProsjektNr,
		SOrdNr,
		KLager,
		EksternRef,
		KjopersRef,
		SelgersRef,
		Merket,
		Transportmate,
		Melding,
		LevDato,
		BestOpp,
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
	
	
	/**
	 * Declaration order is the column order of an OL row, and ordinal() gives the column index.
	 */
	public static enum ItemField {
		PostType,
		LinjeNrBe,
		VareMrk,
		VareNr,
		VaBetg,
		TeknBesk,
		Ant,
		Lev,
		Rest,
		PrisEnhet,
		KVareNr,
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
		SLager,
		Kontering
	}
	
}
