/*
 * Maps an order description row into the smaller OrderDescriptionListVO. Unlike
 * OrderDescriptionRowMapper, it reads Dato through getDate rather than as a string, and it skips
 * the deletion, phase, cost and installation columns.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OrderDescriptionListVO;

/**
 * Extracting database data.
 */
public class OrderDescriptionListRowMapper implements IRowMapperDCL<OrderDescriptionListVO> {

	public OrderDescriptionListVO mapRow(ResultSetDCL rs, long rowNum) {
		OrderDescriptionListVO descr = new OrderDescriptionListVO();

		descr.setIdBeskr(rs.getLong("IdBeskr"));
		descr.setOrdreNummer(rs.getLong("OrdreNummer"));
		descr.setDato(rs.getDate("Dato"));
		descr.setTekst(rs.getString("Tekst"));
		descr.setIntern(rs.getLong("Intern"));
		descr.setFrAnsatt(rs.getLong("FR_Ansatt"));

		return descr;
	}

}
