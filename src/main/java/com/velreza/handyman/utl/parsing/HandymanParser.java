/*
 * Converts a GetDeliveryNoteResponse message into MottakVO items, one for each Mottak entry of its
 * DeliveryNoteResult. The result-level reference, order number, store number and origin are copied
 * onto every item. The seller ID is the orgNummer argument rather than a value from the message.
 */
package com.velreza.handyman.utl.parsing;

import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.vo.MottakVO;
import com.velreza.handyman.vo.getdeliverynote.GetDeliveryNoteResponse;
import com.velreza.handyman.vo.getdeliverynote.Mottak;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HandymanParser { 
	
	/**
	 * Unlike the EFONELFO parsers, each item builds its own date-time string from a fresh Date, so
	 * items from one call can differ in timestamp.
	 */
	public static List<MottakVO> parse(String source, String orgNummer) throws HandymanException {		
		GetDeliveryNoteResponse getDNoteR = (GetDeliveryNoteResponse)
				TravelLogServiceUTL.parseMessage(source, "GetDeliveryNoteResponse", GetDeliveryNoteResponse.class);

		List<MottakVO> result = new ArrayList<MottakVO>();
		for (Mottak mottak : getDNoteR.getDeliveryNoteResult().getMottaks()) {
			MottakVO mottakVO = new MottakVO();
			mottakVO.setDato(DateUTL.getDateTimeString(new Date()));
			mottakVO.setGrossistID(orgNummer);
			mottakVO.setGrossistReferanse(getDNoteR.getDeliveryNoteResult().getGrossistReferanse());
			mottakVO.setOrdreNr(getDNoteR.getDeliveryNoteResult().getOrdreNr());
			mottakVO.setLagerNr(getDNoteR.getDeliveryNoteResult().getLagerNr());
			mottakVO.setOpprinnelse(getDNoteR.getDeliveryNoteResult().getOpprinelse());
			mottakVO.setVareNummer(mottak.getVareNummer());
			mottakVO.setVareNummer2(mottak.getVareNummer2());
			mottakVO.setBeskrivelse(mottak.getBeskrivelse());
			mottakVO.setEnhet(mottak.getEnhet());
			// Null numeric fields become 0. For example, a missing price gives 0.0, which cannot
			// be told apart from a real zero price.
			mottakVO.setPris(mottak.getPris() == null ? 0.0 : mottak.getPris().doubleValue());
			mottakVO.setKostpris(mottak.getKostPris() == null ? 0.0 : mottak.getKostPris().doubleValue());
			mottakVO.setMvaSats(mottak.getMVASats() == null ? 0.0 : mottak.getMVASats().doubleValue());
			mottakVO.setAntall(mottak.getAntall() == null ? 0.0 : mottak.getAntall().doubleValue());
			mottakVO.setRestAntall(mottak.getRestAntall() == null ? 0.0 : mottak.getRestAntall().doubleValue());
			// The ternary mixes 0.0 with a long, so its type is double and the long value is
			// widened before the setter receives it.
			mottakVO.setBestillingsEnhet(mottak.getBestillingsEnhet() == null ? 0.0
					: mottak.getBestillingsEnhet().longValue());
			mottakVO.setLinjeNummer(mottak.getLinjeNummer() == null ? 0L : mottak.getLinjeNummer().longValue());

			result.add(mottakVO);
		}
		
		return result;
	}

}
