/*
 * Builds the ContentValues for writing a DocumentVO through a static method that keeps no state
 * between calls. Its column names are the ones DocumentRowMapper reads, so the two lists must
 * change together.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.DocumentVO;

public class DocumentContentValuesProvider {

	public static ContentValues getValues(DocumentVO document) {
		ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
		cv.put("IdDocument", document.getIdDocument());
		cv.put("FR_Ordre", document.getFR_Ordre());
		cv.put("FR_QuoteOrder", document.getFR_QuoteOrder());
		cv.put("FR_Sluttkontroll", document.getFR_Sluttkontroll());
		cv.put("Name", document.getName());
		cv.put("Comment", document.getComment());
		cv.put("FilePath", document.getFilePath());
		// A document with no type is stored with the code of EDocumentTypeUTL.OTHER, so this line
		// never writes null to DocType.
		cv.put("DocType", document.getDocType() != null ? document.getDocType().getCode() : EDocumentTypeUTL.OTHER.getCode());
		cv.put("DocDate", document.getDocDate());
		cv.put("RecordChanged", document.getRecordChanged());
		cv.put("FR_Ansatt", document.getFR_Ansatt());
		// SyncOperation and RecordChanged are copied exactly as the value object holds them; this
		// method does not set any sync state itself.
		cv.put("SyncOperation", document.getSyncOperation());
		cv.put("KB1", document.getKB1());
		cv.put("KB2", document.getKB2());
		cv.put("Fase", document.getFase());
		cv.put("AssetID", document.getAssetID());
		cv.put("AssetPropertyID", document.getAssetPropertyID());
		cv.put("FR_Installation", document.getFrInstallation());
		cv.put("FR_QuoteOrder", document.getFR_QuoteOrder());

		return cv.getContentValues();
	}

}
