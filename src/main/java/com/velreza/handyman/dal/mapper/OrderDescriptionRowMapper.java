/*
 * Reads an order description row into an OrderDescriptionVO, and through getValues turns one back
 * into ContentValues for writing. Both directions cover the same fourteen columns under the same
 * names, so a VO read by mapRow and passed to getValues yields a value for every column it came
 * from.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.OrderDescriptionVO;

/**
 * Extracting database data.
 */
public class OrderDescriptionRowMapper implements IRowMapperDCL<OrderDescriptionVO> {

	public OrderDescriptionVO mapRow(ResultSetDCL rs, long rowNum) {
		OrderDescriptionVO descr = new OrderDescriptionVO();

		descr.setIdBeskr(rs.getLong("IdBeskr"));
		descr.setOrdreNummer(rs.getLong("OrdreNummer"));
		descr.setfR_QuoteOrder(rs.getLong("FR_QuoteOrder"));
		// Dato and EndretDato stay strings in both directions, so no date parsing or formatting
		// happens in this mapper.
		descr.setDato(rs.getString("Dato"));
		descr.setTekst(rs.getString("Tekst"));
		descr.setIntern(rs.getLong("Intern"));
		descr.setFrAnsatt(rs.getLong("FR_Ansatt"));
		descr.setSlettet(rs.getLong("Slettet"));
		descr.setKB1(rs.getString("KB1"));
		descr.setKB2(rs.getString("KB2"));
		descr.setFase(rs.getString("Fase"));
		descr.setEndretDato(rs.getString("EndretDato"));
		descr.setInvoiceCostType(rs.getLong("InvoiceCostType"));
		descr.setFrInstallation(rs.getLong("FR_Installation"));

		return descr;
	}

	/**
	 * The builder receives the columns in a different order than mapRow reads them, but only the
	 * names matter; a new column needs a matching line in both methods to keep the round trip
	 * complete.
	 */
	public ContentValues getValues(OrderDescriptionVO vo) {
		ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
		cv.put("IdBeskr", vo.getIdBeskr());
		cv.put("FR_Ansatt", vo.getFrAnsatt());
		cv.put("OrdreNummer", vo.getOrdreNummer());
		cv.put("FR_QuoteOrder", vo.getfR_QuoteOrder());
		cv.put("Dato", vo.getDato());
		cv.put("Tekst", vo.getTekst());
		cv.put("Intern", vo.getIntern());
		cv.put("Slettet", vo.getSlettet());
		cv.put("KB1", vo.getKB1());
		cv.put("KB2", vo.getKB2());
		cv.put("Fase", vo.getFase());
		cv.put("EndretDato", vo.getEndretDato());
		cv.put("InvoiceCostType", vo.getInvoiceCostType());
		cv.put("FR_Installation", vo.getFrInstallation());
		return cv.getContentValues();
	}

}
