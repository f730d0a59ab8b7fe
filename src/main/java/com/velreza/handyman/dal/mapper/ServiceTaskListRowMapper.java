/*
 * Turns one row of a service task-list query into a ServiceTaskListVO by copying task, task-list,
 * installation and discrepancy columns into a new object on each call. The mapper holds no fields,
 * so a single instance can be reused across rows.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ServiceTaskListVO;

public class ServiceTaskListRowMapper implements
		IRowMapperDCL<ServiceTaskListVO> {

	@Override
	public ServiceTaskListVO mapRow(ResultSetDCL resultSet, long rowNum) {
		ServiceTaskListVO item = new ServiceTaskListVO();
		item.setIdOrderTask(resultSet.getLong("ID_OrderTask"));
		// Keys with the FR_ prefix are read as long values, like the row's own ID_OrderTask.
		item.setFrOrder(resultSet.getLong("FR_Ordre"));
		item.setFrTaskType(resultSet.getLong("FR_TaskType"));
		// TaskStatus is kept as the raw int value from the row, and its meaning is not interpreted
		// here.
		item.setTaskStatus(resultSet.getInt("TaskStatus"));
		item.setMeasuringValue(resultSet.getDouble("MeasuringValue"));
		item.setTaskListName(resultSet.getString("TaskListName"));
		item.setTaskListDescription(resultSet.getString("TaskListDescription"));
		item.setPosition(resultSet.getInt("Position"));
		item.setTaskName(resultSet.getString("TaskName"));
		item.setMeasuringValueRequired(resultSet
				.getBoolean("MeasuringValueRequired"));
		item.setFrDiscrepancyType(resultSet.getLong("FR_DiscrepancyType"));
		item.setFrInstallation(resultSet.getLong("FR_Installation"));
		item.setHasInstructions(resultSet.getBoolean("HasInstructions"));
		item.setComment(resultSet.getString("Comment"));
		item.setHasPicture(resultSet.getBoolean("HasPicture"));
		item.setInstallationName(resultSet.getString("InstallationName"));
		return item;
	}

}
