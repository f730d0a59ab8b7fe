/*
 * Maps one order contact row, including the customer's name and the contact's role and comment,
 * into an OrderContactVO, and converts the ContactType code into an EContactTypeUTL constant.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EContactTypeUTL;
import com.velreza.handyman.vo.OrderContactVO;

/**
 * Extracting database data.
 */
public class OrderContactRowMapper implements IRowMapperDCL<OrderContactVO> {

	@Override
	public OrderContactVO mapRow(ResultSetDCL rs, long rowNum) {
		OrderContactVO contact = new OrderContactVO();
		// The id is the row's position from rs.getRowNumber(), not a column value, so it depends
		// on where the row falls in the result set; the stored key goes to orderContactId instead.
		contact.setId(rs.getRowNumber());
		contact.setName(rs.getString("Name"));
		contact.setTelephone(rs.getString("Telephone"));
		contact.setMobile(rs.getString("Mobile"));
		contact.setEmail(rs.getString("Email"));
		contact.setOrderContactId(rs.getLong("ID_OrderContact"));
		contact.setOrderId(rs.getLong("FR_Ordre"));
		contact.setCustomerId(rs.getLong("FR_Kunde"));
		contact.setCustomerName(rs.getString("CustomerName"));
		contact.setRole(rs.getString("Role"));
		contact.setComment(rs.getString("Comment"));
		contact.setContactType(EContactTypeUTL.valueOf(rs.getInteger("ContactType")));
		return contact;
	}

}
