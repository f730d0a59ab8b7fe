/*
 * Keeps one text payload for each combination of record, secondary record and document type in the
 * OfflineDocument table, and reads back its content or save date. addOfflineDocument first asks
 * isOfflineDocumentsCount whether a row with that key exists, then updates it or inserts a new
 * one, so saving twice with the same key replaces the row rather than adding another. Deletion
 * matches on record and type only.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.DateMapper;
import com.velreza.handyman.dal.mapper.StringMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;

import java.util.Date;

public class OfflineDocumentPVL extends ABaseDAL {


	/**
	 * Save OfflineDocument
	 * @param idRecord
	 * @param idSecondaryRecord
	 * @param documentType
	 * @param data
	 */
	public static void addOfflineDocument(long idRecord, long idSecondaryRecord, EEquipmentHistoryType documentType, String data) {
		ContentValues values = new ContentValues();

		values.put("FR_Record", idRecord);
		values.put("FR_SecondaryRecord", idSecondaryRecord);
		values.put("DataType", documentType.getCode());
		values.put("Content", data);
		// The date is stamped at save time, so an update also refreshes it along with the content.
		values.put("Date", DateUTL.getDbDateTimeString(new Date()));

		if(isOfflineDocumentsCount(idRecord,idSecondaryRecord,documentType)){
			String[] whereArgs = { idRecord+"", idSecondaryRecord+"", documentType.getCode()+"" };
			// The filter uses the same three columns as the count, so this rewrites the row that
			// was found.
			update("OfflineDocument", values,  "FR_Record = ? AND FR_SecondaryRecord = ? AND DataType = ?",whereArgs);
		}else{
			insert("OfflineDocument", null, values);
		}

	}

	public static boolean isOfflineDocumentsCount(long idRecord, long idSecondaryRecord, EEquipmentHistoryType documentType) {
		// The three keys are formatted as integers into the where clause, so the count covers only
		// that exact combination.
		String sql =String.format("FR_Record = %1$d AND FR_SecondaryRecord = %2$d AND DataType = %3$d",idRecord,idSecondaryRecord,documentType.getCode());
		long count = getCount("OfflineDocument", sql);
		return  count > 0;
	}

	public static String getOfflineDocumentsContent(long idRecord, long idSecondaryRecord, EEquipmentHistoryType documentType) {
		String sql = String.format("SELECT Content FROM OfflineDocument WHERE FR_Record = %1$d AND FR_SecondaryRecord = %2$d AND DataType = %3$d", idRecord, idSecondaryRecord, documentType.getCode());
		return  queryForObject(sql, new StringMapper());

	}

	public static Date getOfflineDocumentsDate(long idRecord, long idSecondaryRecord, EEquipmentHistoryType documentType) {
		String sql = String.format("SELECT Date FROM OfflineDocument WHERE FR_Record = %1$d AND FR_SecondaryRecord = %2$d AND DataType = %3$d", idRecord, idSecondaryRecord, documentType.getCode());
		return  queryForObject(sql, new DateMapper());

	}

	/**
	 * delete offline document
	 * @param idRecord
	 * @param documentType
	 */
	public static void deleteOfflineDocument(long idRecord, EEquipmentHistoryType documentType) {
		// FR_SecondaryRecord is not part of the filter, so rows for every secondary record of this
		// record and type are removed.
		String[] whereArgs = { idRecord+"", documentType.getCode()+"" };
		delete("OfflineDocument", "FR_Record = ? AND DataType = ?", whereArgs);
	}
}
