/*
 * Builds a column map through chained calls: each put writes into one ContentValues held by the
 * builder and returns the same builder. getContentValues hands back that instance itself, so a put
 * made after it still changes the returned values. A second put with the same key replaces the
 * earlier value.
 */
package com.velreza.handyman.utl;

import android.content.ContentValues;

import com.velreza.handyman.utl.enums.DatabaseEnum;

import java.util.Date;

/**
 * Collects column values for an insert or update into android.content.ContentValues. A Date is
 * stored as database text (DateUTL.getDbDateTimeString) and a DatabaseEnum as its code; a null
 * value of any type is stored as NULL.
 */
public class ContentValuesBuilderUTL {

	/**
	 * Created once per builder and never reset, so reusing a builder carries earlier columns into
	 * the next insert or update.
	 */
	private final ContentValues contentValues = new ContentValues();

	public ContentValuesBuilderUTL put(String key, String value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Integer value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Long value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Short value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Byte value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Double value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Float value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Boolean value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, byte[] value) {
		contentValues.put(key, value);
		return this;
	}

	public ContentValuesBuilderUTL put(String key, Date value) {
		// Checked here because DateUTL.format turns a null date into "", which would store empty
		// text instead of NULL.
		if (value == null) {
			contentValues.putNull(key);
		} else {
			contentValues.put(key, DateUTL.getDbDateTimeString(value));
		}
		return this;
	}

	public ContentValuesBuilderUTL put(String key, DatabaseEnum value) {
		if (value == null) {
			contentValues.putNull(key);
		} else {
			contentValues.put(key, value.getCode());
		}
		return this;
	}

	/**
	 * The live instance, not a copy.
	 */
	public ContentValues getContentValues() {
		return contentValues;
	}
}
