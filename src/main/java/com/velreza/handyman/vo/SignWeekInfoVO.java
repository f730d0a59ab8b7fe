/*
 * Holds one day's quantity for a salary code and income category, with both descriptions, a unit
 * and an hours type, as a mutable bean whose setters store values unchanged.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class SignWeekInfoVO implements IVO
{
	private long salaryCodeId;
	private long incomeCategoryId;
	/**
	 * The Date is kept by reference: neither setDate nor getDate copies it, so changing that Date
	 * object elsewhere changes what this record reports.
	 */
	private Date date;
	private String salaryCodeDescription;
	private String incomeCategoryDescription;
	/**
	 * quantityForDay starts at 0.0 and unit starts at null, so an unset record has a zero quantity
	 * and no unit.
	 */
	private double quantityForDay;
	private ESalaryCodeUnitUTL unit;
	private long hoursType;

	public long getSalaryCodeId()
	{
		return salaryCodeId;
	}

	public void setSalaryCodeId(long salaryCodeId)
	{
		this.salaryCodeId = salaryCodeId;
	}

	public long getIncomeCategoryId()
	{
		return incomeCategoryId;
	}

	public void setIncomeCategoryId(long incomeCategoryId)
	{
		this.incomeCategoryId = incomeCategoryId;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getSalaryCodeDescription()
	{
		return salaryCodeDescription;
	}

	public void setSalaryCodeDescription(String salaryCodeDescription)
	{
		this.salaryCodeDescription = salaryCodeDescription;
	}

	public String getIncomeCategoryDescription()
	{
		return incomeCategoryDescription;
	}

	public void setIncomeCategoryDescription(String incomeCategoryDescription)
	{
		this.incomeCategoryDescription = incomeCategoryDescription;
	}

	public double getQuantityForDay()
	{
		return quantityForDay;
	}

	public void setQuantityForDay(double quantityForDay)
	{
		this.quantityForDay = quantityForDay;
	}

	public ESalaryCodeUnitUTL getUnit()
	{
		return unit;
	}

	public void setUnit(ESalaryCodeUnitUTL unit)
	{
		this.unit = unit;
	}

	public long getHoursType()
	{
		return hoursType;
	}

	public void setHoursType(long hoursType)
	{
		this.hoursType = hoursType;
	}
}
