/*
 * Passes null, and otherwise passes a date within min and max inclusive. A null bound is treated
 * as open.
 */
package com.velreza.handyman.ui.validation;

import java.util.Calendar;
import java.util.Date;

/**
 * This validators checks if a date is in the given range.
 */
public class DateRangeValidator2 implements Validator<Date> {
	
	private Date mMin;
	private Date mMax;
	
	public DateRangeValidator2(Date min, Date max) {
		mMin = min;
		mMax = max;
	}

	@Override
	public boolean validate(Date value) {
		boolean validatedValue = true;
		if(value!=null){
			
			Calendar min = Calendar.getInstance();
			Calendar max = Calendar.getInstance();
				
			if (mMin == null) {
				min.setTimeInMillis(0);
			} else {
				// The one-millisecond shift turns the strict after and before checks into
				// inclusive ones: a value equal to min is after min minus 1 ms.
				min.setTimeInMillis(mMin.getTime() - 1 /*Compensation*/);
			}
			
			if (mMax == null) {
				// Only the year of the current time is changed, which gives a far upper bound; a
				// null min becomes the epoch.
				max.set(Calendar.YEAR, 2999);
			} else {
				max.setTimeInMillis(mMax.getTime() + 1 /*Compensation*/);
			}
			
			validatedValue = value.after(min.getTime()) && value.before(max.getTime());
		}
			
		return validatedValue;
	}

}
