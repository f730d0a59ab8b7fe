/*
 * Maps an order email row into an OrderEmailVO holding the order id, the address and a FromOrder
 * flag read as a boolean.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OrderEmailVO;

/**
 * Extracting database data.
 */
public class OrderEmailRowMapper implements IRowMapperDCL<OrderEmailVO> {

	public OrderEmailVO mapRow(ResultSetDCL rs, long rowNum) {
	OrderEmailVO email = new OrderEmailVO();
	email.setOrderId(rs.getLong("OrderId"));
	email.setEmail(rs.getString("Email"));
	email.setFromOrder(rs.getBoolean("FromOrder"));
	return email;
	}

}
