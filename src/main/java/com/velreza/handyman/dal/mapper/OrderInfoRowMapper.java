/*
 * Maps one result row to an OrderInfoVO that carries only the order id, from IdOrdre, and the
 * order name; it keeps no state.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OrderInfoVO;

public class OrderInfoRowMapper implements IRowMapperDCL<OrderInfoVO> {
	@Override
	public OrderInfoVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OrderInfoVO orderInfo = new OrderInfoVO();
		orderInfo.setOrderId(resultSet.getLong("IdOrdre"));
		orderInfo.setOrderName(resultSet.getString("OrderName"));
		return orderInfo;
	}
}
