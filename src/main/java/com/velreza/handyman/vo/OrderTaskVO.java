/*
 * Carries one task of an order's task list: its ids, status, comment, measured value, and the
 * texts and picture that tell how to do the task. It is a plain holder with a getter and setter
 * per field and no XML binding or other logic. Text fields start as empty strings, so their
 * getters return non-null until a setter stores null. taskDate and taskInstructionPicture start as
 * null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class OrderTaskVO implements IVO
{
	private long                      idOrderTask;
	private long                      frOrdre;
	private long                      frTaskType;
	/**
	 * Status is a raw int; no enum mapping is done in this class.
	 */
	private int             taskStatus;
	/**
	 * The empty-string defaults let callers compare or append these texts on a new instance
	 * without a null check.
	 */
	private String                    comment                   = "";
	private Date                      taskDate;
	private String                    pictureFile               = "";
	/**
	 * Defaults to 0.0, which cannot be told apart from a measured zero. measuringValueRequired
	 * below is a separate flag and is not checked against this value here.
	 */
	private double                    measuringValue;
	private String                    taskListName              = "";
	private String                    taskListDescription       = "";
	private String                    taskListInstruction       = "";
	private String                    taskListInstructionUrl    = "";
	/**
	 * Defaults to 0. This class only stores it and does no sorting.
	 */
	private int                       position;
	private String                    taskName                  = "";
	private String                    taskInstruction           = "";
	private String                    taskInstructionUrl        = "";
	private boolean                   measuringValueRequired;
	private String                    measuringUnit             = "";

	private long                      frDiscrepancyType;
	private long                      recordChanged;
	private long                      frInstallation;
	/**
	 * A file name kept as text, separate from the byte array below. Setting one does not change
	 * the other.
	 */
	private String                    taskInstructionPictureFile = "";

	/**
	 * Null until setTaskInstructionPicture is called.
	 */
	private byte[]         taskInstructionPicture;

	public long getIdOrderTask()
	{
		return idOrderTask;
	}

	public void setIdOrderTask(long idOrderTask)
	{
		this.idOrderTask = idOrderTask;
	}

	public long getFrOrdre()
	{
		return frOrdre;
	}

	public void setFrOrdre(long frOrdre)
	{
		this.frOrdre = frOrdre;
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

	public String getComment()
	{
		return comment;
	}

	/**
	 * Stores null if given null, which replaces the empty-string default, and after that
	 * getComment returns null.
	 */
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public Date getTaskDate()
	{
		return taskDate;
	}

	/**
	 * Stores the Date reference itself, so later changes to that Date object show up through
	 * getTaskDate.
	 */
	public void setTaskDate(Date taskDate)
	{
		this.taskDate = taskDate;
	}

	public String getPictureFile()
	{
		return pictureFile;
	}

	public void setPictureFile(String pictureFile)
	{
		this.pictureFile = pictureFile;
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

	public String getTaskListInstruction()
	{
		return taskListInstruction;
	}

	public void setTaskListInstruction(String taskListInstruction)
	{
		this.taskListInstruction = taskListInstruction;
	}

	public String getTaskListInstructionUrl()
	{
		return taskListInstructionUrl;
	}

	public void setTaskListInstructionUrl(String taskListInstructionUrl)
	{
		this.taskListInstructionUrl = taskListInstructionUrl;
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

	public String getTaskInstruction()
	{
		return taskInstruction;
	}

	public void setTaskInstruction(String taskInstruction)
	{
		this.taskInstruction = taskInstruction;
	}

	public String getTaskInstructionUrl()
	{
		return taskInstructionUrl;
	}

	public void setTaskInstructionUrl(String taskInstructionUrl)
	{
		this.taskInstructionUrl = taskInstructionUrl;
	}

	public boolean isMeasuringValueRequired()
	{
		return measuringValueRequired;
	}

	public void setMeasuringValueRequired(boolean measuringValueRequired)
	{
		this.measuringValueRequired = measuringValueRequired;
	}

	public String getMeasuringUnit()
	{
		return measuringUnit;
	}

	public void setMeasuringUnit(String measuringUnit)
	{
		this.measuringUnit = measuringUnit;
	}

	public long getFrDiscrepancyType()
	{
		return frDiscrepancyType;
	}

	public void setFrDiscrepancyType(long frDiscrepancyType)
	{
		this.frDiscrepancyType = frDiscrepancyType;
	}

	public long getRecordChanged()
	{
		return recordChanged;
	}
	/**
	 * Stores the value as given, with no check against the previous value.
	 */
	public void setRecordChanged(long recordChanged)
	{
		this.recordChanged = recordChanged;
	}

	public long getFrInstallation()
	{
		return frInstallation;
	}

	public void setFrInstallation(long frInstallation)
	{
		this.frInstallation = frInstallation;
	}

	public String getTaskInstructionPictureFile()
	{
		return taskInstructionPictureFile;
	}

	public void setTaskInstructionPictureFile(String taskInstructionPictureFile)
	{
		this.taskInstructionPictureFile = taskInstructionPictureFile;
	}

	public byte[] getTaskInstructionPicture()
	{
		return taskInstructionPicture;
	}

	/**
	 * Keeps the caller's array without copying, and the getter returns that same array, so edits
	 * made by either side show up in this object.
	 */
	public void setTaskInstructionPicture(byte[] taskInstructionPicture)
	{
		this.taskInstructionPicture = taskInstructionPicture;
	}
}
