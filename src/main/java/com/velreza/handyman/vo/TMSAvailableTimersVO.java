/*
 * Mutable holder for four counts of available work, travel and break timers and mileage inputs,
 * with getters, setters and a typed clone.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class TMSAvailableTimersVO implements IVO { 	
	/**
	 * Explicit zero initializers match Java's default for long fields.
	 */
	private long workTimers = 0;
	private long travelTimers = 0;
	private long breakTimers = 0;
	private long mileageInputs = 0;

	public long getWorkTimers() {
		return workTimers;
	}

	public void setWorkTimers(long workTimers) {
		this.workTimers = workTimers;
	}

	public long getTravelTimers() {
		return travelTimers;
	}

	public void setTravelTimers(long travelTimers) {
		this.travelTimers = travelTimers;
	}

	public long getBreakTimers() {
		return breakTimers;
	}

	public void setBreakTimers(long breakTimers) {
		this.breakTimers = breakTimers;
	}

	public long getMileageInputs() {
		return mileageInputs;
	}

	public void setMileageInputs(long mileageInputs) {
		this.mileageInputs = mileageInputs;
	}

	/**
	 * Copies via Object.clone; since all four fields are primitive longs, the copy shares no state
	 * with the original. Object.clone throws CloneNotSupportedException unless the class is
	 * Cloneable, which here could only come through IVO.
	 */
	@Override
	public TMSAvailableTimersVO clone() throws CloneNotSupportedException {
		return (TMSAvailableTimersVO) super.clone();
	}

}
