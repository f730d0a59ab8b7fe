/*
 * Builds a WholesalerVO from one result row, reading each column by name. The settings, record
 * count and article-number type are read as longs, and MayBeUsedInQuotes as a boolean. Only the
 * read direction exists here, and rowNum is not used.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.WholesalerVO;

public class WholesaleRowMapper implements IRowMapperDCL<WholesalerVO> {

	public WholesalerVO mapRow(ResultSetDCL rs, long rowNum) {
		WholesalerVO w = new WholesalerVO();

		w.setID_Grossist(rs.getLong("ID_Grossist"));
		w.setNavn(rs.getString("Navn"));
		w.setIdBaksystem(rs.getString("IdBaksystem"));
		w.setKategori(rs.getString("Kategori"));
		w.setOrgNummer(rs.getString("OrgNummer"));
		
		w.setInnstillinger(rs.getLong("Innstillinger"));
		w.setAntallPoster(rs.getLong("AntallPoster"));
		w.setVareNrType(rs.getLong("VareNrType"));
		
		w.setEPostAdresse(rs.getString("ePostAdresse"));
		w.setMayBeUsedInQuotes(rs.getBoolean("MayBeUsedInQuotes"));

		return w;
	}

}
