/*
 * Builds an OrderTaskVO from one row that joins a task on an order with its task list and task
 * type data, reading every column by name. The mapper keeps no state.
 * OrderTastContentValuesProvider writes back only the task's own editable columns, such as status,
 * comment, date, picture, measured value, discrepancy type and RecordChanged. The list and type
 * fields read here are never written by it.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OrderTaskVO;

public class OrderTaskRowMapper implements IRowMapperDCL<OrderTaskVO> {
	@Override
	public OrderTaskVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OrderTaskVO orderTask = new OrderTaskVO();
		orderTask.setIdOrderTask(resultSet.getLong("ID_OrderTask"));
		orderTask.setFrOrdre(resultSet.getLong("FR_Ordre"));
		orderTask.setFrTaskType(resultSet.getLong("FR_TaskType"));
		orderTask.setTaskStatus(resultSet.getInt("TaskStatus"));
		orderTask.setComment(resultSet.getString("Comment"));
		orderTask.setTaskDate(resultSet.getDate("TaskDate"));
		orderTask.setPictureFile(resultSet.getString("PictureFile"));
		orderTask.setMeasuringValue(resultSet.getDouble("MeasuringValue"));
		// TaskList data
		orderTask.setTaskListName(resultSet.getString("TaskListName"));
		orderTask.setTaskListDescription(resultSet.getString("TaskListDescription"));
		orderTask.setTaskListInstruction(resultSet.getString("TaskListInstruction"));
		orderTask.setTaskListInstructionUrl(resultSet.getString("TaskListInstructionURL"));
		// TaskType data
		orderTask.setPosition(resultSet.getInt("Position"));
		orderTask.setTaskName(resultSet.getString("TaskName"));
		orderTask.setTaskInstruction(resultSet.getString("TaskInstruction"));
		orderTask.setTaskInstructionUrl(resultSet.getString("TaskInstructionURL"));
		// The instruction picture is read as a blob, while TaskInstructionPictureFile below holds
		// a file name as a string.
		orderTask.setTaskInstructionPicture(resultSet.getBlob("TaskInstructionPicture"));
		orderTask.setMeasuringValueRequired(resultSet.getBoolean("MeasuringValueRequired"));
		orderTask.setMeasuringUnit(resultSet.getString("MeasuringUnit"));
		orderTask.setFrDiscrepancyType(resultSet.getLong("FR_DiscrepancyType"));
		// RecordChanged is also one of the columns that OrderTastContentValuesProvider writes
		// back.
		orderTask.setRecordChanged(resultSet.getLong("RecordChanged"));
		orderTask.setFrInstallation(resultSet.getLong("FR_Installation"));
		orderTask.setTaskInstructionPictureFile(resultSet.getString("TaskInstructionPictureFile"));
		return orderTask;
	}
}
