/*
 * Reads the lock flags of one order into an OrderLockVO, keyed by IdOrdre. The constructor's flag
 * decides whether the CheckListLock column is read, so one mapper class fits queries with and
 * without that column.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OrderLockVO;

public class OrderLockRowMapper implements IRowMapperDCL<OrderLockVO> {

	/**
	 * Set once in the constructor and only read in mapRow.
	 */
	private boolean includeChecklist = false;

	public OrderLockRowMapper(boolean includeChecklist) {
		this.includeChecklist = includeChecklist;
	}

	@Override
	public OrderLockVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OrderLockVO orderLockVO = new OrderLockVO();
		orderLockVO.setIdOrder(resultSet.getLong("IdOrdre"));
		// When the flag is false, CheckListLock is never looked up, so a query that leaves the
		// column out can still be mapped.
		if(includeChecklist) {
			orderLockVO.setCheckListLock(resultSet.getBoolean("CheckListLock"));
		}
		orderLockVO.setCustomerSignatureLock(resultSet.getBoolean("CustomerSignatureLock"));
		orderLockVO.setEditLock(resultSet.getBoolean("EditLock"));
		orderLockVO.setFreeOrderLock(resultSet.getBoolean("FreeOrderLock"));
		return orderLockVO;
	}
}
