/*
 * Names the kinds of salary code that a filter can select, such as hours, kilometres, tolls,
 * ferries and timers.
 */
package com.velreza.handyman.utl.enums;

public enum ESalaryCodeFilterUTL
{
	HOURS,
	KM,
	HOURS_ABAX,
	KM_ABAX,
	PARKING,
	TOLL_ROAD,
	FERRY,
	START_TRAVEL_TIMER,
	START_WORK_TIMER,
	START_BREAK_TIMER,
	MILEAGE,
	INCOME_CATEGORY_HOURS,
	INCOME_CATEGORY_HOURS_ABAX
}
