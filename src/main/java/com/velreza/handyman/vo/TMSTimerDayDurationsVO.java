/*
 * Mutable holder of four double durations, travel, work, break and whole day, each set and read
 * independently.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class TMSTimerDayDurationsVO implements IVO { 	
	/**
	 * Fields start with capitals, so setters assign them without this; DayDuration is never
	 * derived from the other three and stays 0.0 until setDayDuration runs.
	 */
	private double TravelDuration;
	private double WorkDuration;
	private double BreakDuration;
	private double DayDuration;
	
	public double getTravelDuration() {
		return TravelDuration;
	}
	public void setTravelDuration(double travelDuration) {
		TravelDuration = travelDuration;
	}
	public double getWorkDuration() {
		return WorkDuration;
	}
	public void setWorkDuration(double workDuration) {
		WorkDuration = workDuration;
	}
	public double getBreakDuration() {
		return BreakDuration;
	}
	public void setBreakDuration(double breakDuration) {
		BreakDuration = breakDuration;
	}
	public double getDayDuration() {
		return DayDuration;
	}
	public void setDayDuration(double dayDuration) {
		DayDuration = dayDuration;
	}
}
