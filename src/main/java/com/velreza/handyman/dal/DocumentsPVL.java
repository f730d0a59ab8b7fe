package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.FileRowMapper;
import com.velreza.handyman.dal.mapper.OrderDocumentRowMapper;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrderDocumentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to get data for the creation of the view of Order Document List and to get content of Order Document Detail View.
 */
public class DocumentsPVL extends ABaseDAL {
	
	/**
	 * Get order document by given foreignId
	 *
	 */
	public List<OrderDocumentVO> getOrderDocuments(long fkOrdre, long quoteOrder, long fkAppkontroll, String orderField, boolean ascending, SearchModel search) {
		Criteria criteria;
		criteria = new Criteria("DocumentListView", null);
		// A zero key adds no filter, so with all three keys zero every document in the view is
		// listed.
		if(fkOrdre != 0){
			criteria.add(Criteria.getEqual("FR_Ordre", fkOrdre));
		}
		if(quoteOrder != 0){
			criteria.add(Criteria.getEqual("FR_QuoteOrder", quoteOrder));
		}
		if(fkAppkontroll != 0){
			criteria.add(Criteria.getEqual("FR_Sluttkontroll", fkAppkontroll));
		}	
		
		criteria.addOrderField(Criteria.getOrderField(orderField, ascending));
		// search must not be null. A null restriction means no search filter is added.
		Criteria.Restriction searchRestriction = search.getSearchCategory().getMatcher().getRestriction(search.getSearchString());
		if(searchRestriction != null) {
			criteria.add(searchRestriction);
		}
		
		return queryForList(criteria, new OrderDocumentRowMapper());
	}
	
	/**
	 * Get order document for given document id.
	 *
	 */
	public OrderDocumentVO getOrderDocument(long fkOrdre, long quoteOrder, long idDocument) {
		Criteria criteria;
		criteria = new Criteria("DocumentListView", null);
		if(fkOrdre != 0){
			criteria.add(Criteria.getEqual("FR_Ordre", fkOrdre));
		}
		if(quoteOrder != 0){
			criteria.add(Criteria.getEqual("FR_QuoteOrder", quoteOrder));
		}
		criteria.add(Criteria.getEqual("IdDocument", idDocument));
		
		return queryForObject(criteria, new OrderDocumentRowMapper());
	}
	
	/**
	 * Delete order document.
	 *
	 */
	public void deleteOrderDocument(long idDocument, String filePath, boolean isQuote) {
		// The File row is removed by path before the Document row. Both deletes run even if either
		// matches nothing.
		delete("File", "FilePath = ?", new String[] { filePath });
		
		delete("Document", "IdDocument = ?", new String[] { ""+idDocument });
		
		// Only positive ids are recorded for server deletion, so non-positive ids never reach
		// ServerDeletesPVL. Table 2 is used for a quote and 1 for an order.
		if (idDocument > 0){
			int table = 1;
			if (isQuote){
				table = 2;
			}
			new ServerDeletesPVL().insert(table, (int) idDocument);
		}
	}

	/**
	 * Get the department level documents count. Department level documents are document in folder "\\My Documents\\Handyman\\".
	 *
	 */
	public long getDepartmentDocumentsCount() {
		// The Java escapes give the literal prefix \My Documents\Handyman\ followed by %.
		// Backslash is not an escape character in SQLite LIKE.
		return getCount("File", "FilePath LIKE '\\My Documents\\Handyman\\%'" );
	}
	
	/**
	 * Get the department level all documents. All Department level documents are located in folder "\\My Documents\\Handyman\\".
	 *
	 */
	public List<FileVO> getDepartmentDocuments(String orderField, boolean ascending, SearchModel search) {
		List<String> fields = new ArrayList<>();
		fields.add("FilePath");
		fields.add("LastWriteTime");
		fields.add("Size"); 
		// ContentSize is the measured length of the stored Content, returned alongside the Size
		// column.
		fields.add("length(Content) as ContentSize");
		Criteria criteria = new Criteria("File", fields);
		criteria.add(Criteria.getLike("FilePath", "\\My Documents\\Handyman\\", Criteria.LikeRestriction.Position.END));
		criteria.addOrderField(Criteria.getOrderField(orderField, ascending));
		Criteria.Restriction searchRestriction = search.getSearchCategory().getMatcher().getRestriction(search.getSearchString());
		if(searchRestriction != null) {
			criteria.add(searchRestriction);
		}
		return queryForList(criteria, new FileRowMapper(false, true));
	}
	
}
