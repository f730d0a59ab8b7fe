/*
 * Reads one document row into a new DocumentVO, covering the columns that
 * DocumentContentValuesProvider writes. The numeric type code is turned into an enum as it is
 * read.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.DocumentVO;

public class DocumentRowMapper implements IRowMapperDCL<DocumentVO> {

	@Override
	public DocumentVO mapRow(ResultSetDCL rs, long rowNum) {
		DocumentVO document = new DocumentVO();

		document.setIdDocument(rs.getLong("IdDocument"));
		document.setFR_Ordre(rs.getLong("FR_Ordre"));
		document.setFR_Sluttkontroll(rs.getLong("FR_Sluttkontroll"));
		document.setName(rs.getString("Name"));
		document.setComment(rs.getString("Comment"));
		document.setFilePath(rs.getString("FilePath"));
		// DocType is stored as an integer code and converted with EDocumentTypeUTL.valueOf(int).
		// The writer stores the code of OTHER when the type is null, so a document saved without a
		// type is read back from that code.
		document.setDocType(EDocumentTypeUTL.valueOf(rs.getInt("DocType")));
		document.setDocDate(rs.getDate("DocDate"));
		document.setRecordChanged(rs.getLong("RecordChanged"));
		document.setFR_Ansatt(rs.getLong("FR_Ansatt"));
		document.setSyncOperation(rs.getLong("SyncOperation"));
		document.setKB1(rs.getString("KB1"));
		document.setKB2(rs.getString("KB2"));
		document.setFase(rs.getString("Fase"));
		document.setAssetID(rs.getString("AssetID"));
		document.setAssetPropertyID(rs.getString("AssetPropertyID"));
		document.setFrInstallation(rs.getLong("FR_Installation"));
		document.setFR_QuoteOrder(rs.getLong("FR_QuoteOrder"));

		return document;
	}

}
