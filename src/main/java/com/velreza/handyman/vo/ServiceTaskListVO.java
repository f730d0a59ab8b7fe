/*
 * Carries one task row from a service task list as a mutable bean, combining the task's own state
 * with the names of its list and installation. Every setter stores its argument unchanged, and
 * unset fields read as 0, false or null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class ServiceTaskListVO implements IVO
{
	/**
	 * The id and fr-prefixed fields are longs that read 0 until set, so 0 is what an unset
	 * reference looks like to callers.
	 */
	private long idOrderTask;
	private long frOrder;
	private long frTaskType;
	/**
	 * taskStatus is a raw int; nothing here limits it to a fixed set of values.
	 */
	private int taskStatus;
	/**
	 * measuringValue defaults to 0.0, so a stored 0.0 looks the same as no measurement.
	 * measuringValueRequired is a separate flag, and nothing here ties the two together.
	 */
	private double measuringValue;
	private String taskListName;
	private String taskListDescription;
	/**
	 * position is kept as given. Sorting by it is left to callers, and duplicate or negative
	 * values are not rejected.
	 */
	private int position;
	private String taskName;
	private boolean measuringValueRequired;
	private long frDiscrepancyType;
	private long frInstallation;
	private boolean hasInstructions;
	/**
	 * comment and the other String fields stay null until their setters run.
	 */
	private String comment;
	private boolean hasPicture;
	private String installationName;

	public long getIdOrderTask()
	{
		return idOrderTask;
	}

	public void setIdOrderTask(long idOrderTask)
	{
		this.idOrderTask = idOrderTask;
	}

	public long getFrOrder()
	{
		return frOrder;
	}

	public void setFrOrder(long frOrder)
	{
		this.frOrder = frOrder;
	}

	public long getFrTaskType()
	{
		return frTaskType;
	}

	public void setFrTaskType(long frTaskType)
	{
		this.frTaskType = frTaskType;
	}

	public int getTaskStatus()
	{
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus)
	{
		this.taskStatus = taskStatus;
	}

	public double getMeasuringValue()
	{
		return measuringValue;
	}

	public void setMeasuringValue(double measuringValue)
	{
		this.measuringValue = measuringValue;
	}

	public String getTaskListName()
	{
		return taskListName;
	}

	public void setTaskListName(String taskListName)
	{
		this.taskListName = taskListName;
	}

	public String getTaskListDescription()
	{
		return taskListDescription;
	}

	public void setTaskListDescription(String taskListDescription)
	{
		this.taskListDescription = taskListDescription;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public boolean isMeasuringValueRequired()
	{
		return measuringValueRequired;
	}

	public void setMeasuringValueRequired(boolean measuringValueRequired)
	{
		this.measuringValueRequired = measuringValueRequired;
	}

	public long getFrDiscrepancyType()
	{
		return frDiscrepancyType;
	}

	public void setFrDiscrepancyType(long frDiscrepancyType)
	{
		this.frDiscrepancyType = frDiscrepancyType;
	}

	public long getFrInstallation()
	{
		return frInstallation;
	}

	public void setFrInstallation(long frInstallation)
	{
		this.frInstallation = frInstallation;
	}

	public boolean isHasInstructions()
	{
		return hasInstructions;
	}

	public void setHasInstructions(boolean hasInstructions)
	{
		this.hasInstructions = hasInstructions;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public boolean isHasPicture()
	{
		return hasPicture;
	}

	public void setHasPicture(boolean hasPicture)
	{
		this.hasPicture = hasPicture;
	}

	public String getInstallationName()
	{
		return installationName;
	}

	public void setInstallationName(String installationName)
	{
		this.installationName = installationName;
	}
}
