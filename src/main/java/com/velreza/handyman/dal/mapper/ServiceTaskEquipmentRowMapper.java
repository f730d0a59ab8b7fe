/*
 * Extends the shared equipment row mapping with service-task counts and an order reference.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.vo.ServiceTaskEquipmentVO;

public class ServiceTaskEquipmentRowMapper extends
		AEquipmentRowMapper<ServiceTaskEquipmentVO> {

	@Override
	protected ServiceTaskEquipmentVO getInitialObject() {
		return new ServiceTaskEquipmentVO();
	}

	@Override
	public ServiceTaskEquipmentVO mapRow(ResultSetDCL resultSet, long rowNum) {
		// The superclass sets the common equipment fields first, and the four counts and the order
		// key below are added to that same object.
		ServiceTaskEquipmentVO item = super.mapRow(resultSet, rowNum);
		item.setTasks(resultSet.getInt("Tasks"));
		item.setDiscrepancies(resultSet.getInt("Discrepancies"));
		item.setFinishedTasks(resultSet.getInt("FinishedTasks"));
		item.setUnfinishedTasks(resultSet.getInt("UnfinishedTasks"));
		item.setFrOrdre(resultSet.getLong("FR_Ordre"));
		return item;
	}

}
