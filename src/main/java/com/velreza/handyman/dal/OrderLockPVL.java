/*
 * Reads order lock records by querying views through Criteria. One method looks up the lock for a
 * single order in OrderLockNoChecklistView, and the other lists every row of OrderLockView.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.OrderLockRowMapper;
import com.velreza.handyman.vo.OrderLockVO;

import java.util.List;

public class OrderLockPVL extends ABaseDAL
{
	public OrderLockVO getOrderLock(long orderId)
	{
		Criteria criteria = new Criteria("OrderLockNoChecklistView", null);
		criteria.add(Criteria.getEqual("IdOrdre", orderId));
		
		OrderLockVO orderLockVO = queryForObject(criteria, new OrderLockRowMapper(false));
		// When no row matches, an empty OrderLockVO is returned instead of null, so callers can
		// always read fields from the result.
		if(orderLockVO == null)
			orderLockVO = new OrderLockVO();
		
		return orderLockVO;
	}
	
	public List<OrderLockVO> getOrderLocks()
	{
		Criteria criteria = new Criteria("OrderLockView", null);
		return queryForList(criteria, new OrderLockRowMapper(true));
	}
}
