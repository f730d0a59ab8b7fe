/*
 * Maps one row into a DictionaryVO that holds a text and its numeric id.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.DictionaryVO;

public class DictionaryRowMapper implements IRowMapperDCL<DictionaryVO> {

	@Override
	public DictionaryVO mapRow(ResultSetDCL rs, long rowNum) {
		DictionaryVO model = new DictionaryVO();

		model.setTekst(rs.getString("Tekst"));
		// The id is taken from the FR_TekstType column rather than from a column of the dictionary
		// entry itself.
		model.setId(rs.getLong("FR_TekstType"));

		return model;
	}

}
