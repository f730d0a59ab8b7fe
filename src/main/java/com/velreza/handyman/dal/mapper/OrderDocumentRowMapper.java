/*
 * Maps one document row into an OrderDocumentVO. The row carries references to an order, quote
 * order, final check and employee, the employee's id and name, the file's name, path, size and
 * dates, a type code, and lock and finish flags.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.OrderDocumentVO;

/**
 * Extracting database data.
 */
public class OrderDocumentRowMapper implements IRowMapperDCL<OrderDocumentVO> {

	@Override
	public OrderDocumentVO mapRow(ResultSetDCL rs, long rowNum) {
		OrderDocumentVO documentListView = new OrderDocumentVO();

		documentListView.setIdDocument(rs.getLong("IdDocument"));
		documentListView.setFROrdre(rs.getLong("FR_Ordre"));
		documentListView.set_FR_QuoteOrder(rs.getLong("FR_QuoteOrder"));
		documentListView.setFRSluttkontroll(rs.getLong("FR_Sluttkontroll"));
		documentListView.setFRAnsatt(rs.getLong("FR_Ansatt"));
		documentListView.setName(rs.getString("Name"));
		documentListView.setFilePath(rs.getString("FilePath"));
		// DocDate, FileSize and LastWriteTime are kept as the strings the row holds; nothing is
		// parsed here.
		documentListView.setDocDate(rs.getString("DocDate"));
		// DocType is an integer code converted to an EDocumentTypeUTL constant through valueOf.
		documentListView.setDocType(EDocumentTypeUTL.valueOf(rs.getInt("DocType")));
		documentListView.setFileSize(rs.getString("FileSize"));
		documentListView.setLastWriteTime(rs.getString("LastWriteTime"));
		documentListView.setSignedChecklist(rs.getLong("SignedChecklist"));
		documentListView.setAnsattID(rs.getString("AnsattID"));
		documentListView.setAnsNavn(rs.getString("AnsNavn"));
		documentListView.setComment(rs.getString("Comment"));
		documentListView.setKB1(rs.getString("KB1"));
		documentListView.setKB2(rs.getString("KB2"));
		documentListView.setFase(rs.getString("Fase"));
		// The VO's locked flag comes from the IsLocked column, not from a column named Locked.
		documentListView.setLocked(rs.getBoolean("IsLocked"));
		documentListView.setFinished(rs.getBoolean("Finished"));
        // ChecklistDisplayName is the only read in this mapper that is given a second argument,
        // with null as its default.
        documentListView.setChecklistDisplayName(rs.getString("ChecklistDisplayName", null));
		return documentListView;
	}

}
