/*
 * Maps a checklist summary row into an OrderChecklistListVO that holds the order number, the
 * Sluttkontrollreg id, a Ferdig flag read as a boolean and the name to display for the checklist.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OrderChecklistListVO;

/**
 * Extracting database data.
 */
public class OrderChecklistListRowMapper implements IRowMapperDCL<OrderChecklistListVO> {

	public OrderChecklistListVO mapRow(ResultSetDCL rs, long rowNum) {
		OrderChecklistListVO o = new OrderChecklistListVO();

		o.setOrdrenummer(rs.getLong("Ordrenummer"));
		o.setID_Sluttkontrollreg(rs.getLong("ID_Sluttkontrollreg"));
		o.setFerdig(rs.getBoolean("Ferdig"));
		o.setDisplayChecklistName(rs.getString("DisplayChecklistName"));
		return o;
	}

}
