/*
 * Packs the editable fields of an OrderTaskVO into ContentValues for a database write, using the
 * same column names that OrderTaskRowMapper reads.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.OrderTaskVO;

public class OrderTastContentValuesProvider {
	public static ContentValues getValues(OrderTaskVO ot) {
		ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();
		// ID_OrderTask and FR_Ordre are not put, so the caller has to choose the target row in
		// some other way.
		values.put("TaskStatus", ot.getTaskStatus());
		values.put("Comment", ot.getComment());
		values.put("TaskDate", ot.getTaskDate());
		values.put("PictureFile", ot.getPictureFile());
		values.put("MeasuringValue", ot.getMeasuringValue());
		values.put("FR_DiscrepancyType", ot.getFrDiscrepancyType());
		values.put("RecordChanged", ot.getRecordChanged());
		return values.getContentValues();
	}
}
