/*
 * Reads and writes document records and the file rows they point to, for editing the document list
 * of an order or quote. A document row refers to its file row by FilePath, so file lookups,
 * updates and size checks go by that path, while document updates go by IdDocument. Creation,
 * update and removal mark documents through RecordChanged, and removal also sets SyncOperation
 * instead of deleting the row. createDocument inserts the file before the document inside one
 * transaction.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.DocumentContentValuesProvider;
import com.velreza.handyman.dal.mapper.DocumentRowMapper;
import com.velreza.handyman.dal.mapper.FileContentValuesProvider;
import com.velreza.handyman.dal.mapper.FileRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.OrderChecklistListRowMapper;
import com.velreza.handyman.dal.mapper.StringMapper;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentRecordChangedValuesUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.DocumentFileVO;
import com.velreza.handyman.vo.DocumentVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrderChecklistListVO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentsEditFormListPVL extends ABaseDAL {
	
	/**
	 * Captures the text between the last underscore and the final extension dot; for "img_-12.jpg"
	 * the greedy leading .* leaves group 1 as "-12", and for "a_-1.tar.gz" it leaves "-1.tar".
	 */
	private static final Pattern FILE_PATH_PATTERN = Pattern.compile("^.*_(.*)[.][^.]*$");
	
	/**
	 * Get the checklists of the given order.
	 *
	 */
	public List<OrderChecklistListVO> getOrderChecklist(Long orderId) {
		Criteria criteria;
		criteria = new Criteria("OrderChecklistListView", null);
		// Only checklist view rows whose ordrenummer equals orderId are returned.
		criteria.add(Criteria.getEqual("ordrenummer", orderId));
		
		return queryForList(criteria, new OrderChecklistListRowMapper());
	}	
	
	/**
	 * Insert a new file and document.
	 *
	 */
	public long createDocument(final DocumentFileVO vo) {
		// The object returned by runInTransaction is cast to Long, so the Result built inside
		// decides the id handed back; -1 stands for a failed insert.
		long result = (Long) runInTransaction(new Transaction() {

			@Override
			public Result run(Database database) {
				Result txResult;

				// The file row goes in first, and the document is inserted only when that
				// succeeds; a failed step yields an unsuccessful Result carrying -1.
				long result = database.insert("File", null, FileContentValuesProvider.getValues(vo.getFile()));
				if (result != -1) {
					// A new document is flagged as having changed file content, which also changes
					// the caller's DocumentVO.
					vo.getDocument().setRecordChanged(EDocumentRecordChangedValuesUTL.RECORD_CHANGED_FILECONTENT.getCode());
					result = database.insert("Document", null, DocumentContentValuesProvider.getValues(vo.getDocument()));
					txResult = new Result(result != -1, result);
				} else {
					txResult = new Result(false, result);
				}
				return txResult;
			}
		});
		return result;
	}
	
	/**
	 * Scans the file paths of the documents of the given order (FR_Ordre) or quote (FR_QuoteOrder) matching '*_-*.*'
	 * and returns an id one lower than the smallest id found in them.
	 *
	 */
	public long getNewDocumentFileId(long fkOrdre, long fkQuoteOrder, EDocumentTypeUTL docType){
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("FilePath");
		sb.append(" FROM ");
		sb.append("Document");
		sb.append(" WHERE ");
		sb.append("FilePath");
		sb.append(" GLOB");
		sb.append(" '*_-*.*'");
		sb.append(" AND ");
		// At most one owner filter is added, and the order id wins when both ids are nonzero.
		if (fkOrdre != 0){
			sb.append(" FR_Ordre =");
			sb.append(fkOrdre);
		}else if(fkQuoteOrder != 0){
			sb.append(" FR_QuoteOrder =");
			sb.append(fkQuoteOrder);
		}
		// A null docType keeps every document type in scope.
		if(docType != null){
			sb.append(" AND DocType = ");
			sb.append(docType.getCode());
		}
		Criteria criteria = new Criteria(sb.toString());
		List<String> results = queryForList(criteria, new StringMapper());
		// Starts at 0 and only moves down, so only negative ids affect it; for example, paths
		// x_-3.pdf and y_-7.jpg give -7 and the method returns -8, while no match returns -1.
		long nextId = 0;
		for(String filePath : results){
			Matcher m = FILE_PATH_PATTERN.matcher(filePath);
			if (m.find()){
				try{
					// Captured text that is not a number, such as "abc" in a_abc.pdf, is logged
					// and skipped.
					long foundLong = Long.valueOf(m.group(1));
					if(nextId > foundLong){
						nextId = foundLong;
					}
				}catch (NumberFormatException e) {
					LoggerUTL.e(getClass(),"Cannot parse file id");
				}
			}  
		}
		return nextId-1;
		
	}
	
	/**
	 * Update the file (if it has content) and the document.
	 * @param vo document with file
	 * @return true if the document was updated
	 */
	public static boolean updateDocument(final DocumentFileVO vo) {
		// Stays false and nothing is written when the document id is 0.
		boolean result = false;
		String[] selection;
		ContentValues values;
		if (vo.getDocument().getIdDocument() != 0){
			FileVO file = vo.getFile();
			DocumentVO document = vo.getDocument();
			// The file row, matched by FilePath, is rewritten only when its content is loaded, and
			// its update count does not affect the returned value.
			if (file != null && file.getContent() != null){
				selection = new String[1];
				selection[0] = file.getFilePath();
				values = FileContentValuesProvider.getValues(file);
				update("File", values, "FilePath = ?" 
						, selection);
			}
			selection = new String[1];
			selection[0] = "" + document.getIdDocument();
			// A pending file-content flag is kept and any other state becomes a properties change,
			// so editing properties after new content does not hide the content change.
			document.setRecordChanged(document.getRecordChanged()==EDocumentRecordChangedValuesUTL.RECORD_CHANGED_FILECONTENT.getCode() ? EDocumentRecordChangedValuesUTL.RECORD_CHANGED_FILECONTENT.getCode() : EDocumentRecordChangedValuesUTL.RECORD_CHANGED_PROPERTIES.getCode());
			values = DocumentContentValuesProvider.getValues(document);
			int nbUpdated = update("Document", values, "IdDocument = ?" 
					, selection);
			// True when at least one Document row matched IdDocument.
			result = nbUpdated > 0;
		}
		return result;
	}

	
	/**
	 * Get a single document for a given primary key.
	 * WARNING : This method does not load the document content..
	 *
	 */
	public static DocumentVO getDocument(long primaryId) {
		String queryString = getQueryString("Document");

		Criteria criteria = new Criteria(queryString);
		Criteria.Restriction r = Criteria.getEqual("IdDocument", primaryId);
		criteria.add(r);

		DocumentVO result = queryForObject(criteria, new DocumentRowMapper());

		return result;
	}

	/**
	 * Get the document with file.
	 *
	 */
	public static DocumentFileVO getDocumentFile(long primaryId){
		DocumentFileVO vo = new DocumentFileVO();
		vo.setDocument(getDocument(primaryId));
		// The file is loaded only for a document with a nonblank path, and a missing document
		// makes the whole result null rather than an empty holder.
		if(vo.getDocument() != null && !StringUTL.isBlank(vo.getDocument().getFilePath())){
			vo.setFile(getLargeFile(vo.getDocument().getFilePath()));
		}
		if(vo.getDocument() == null){
			vo = null;
		}
		return vo;
		
	}
	
	
	/**
	 * Get a file for a given filepath. 
	 * 
	 */
	public FileVO getDocumentFileByName(String filePath) {
		String queryString = getQueryString("File");

		Criteria criteria = new Criteria(queryString);
		Criteria.Restriction r = Criteria.getEqual("FilePath", filePath);
		criteria.add(r);

		return queryForObject(criteria, new FileRowMapper(false, false));
	}

	/**
	 * flag the document to delete.
	 *
	 */
	public void removeFile(long idDocument){
		String[] selection = new String[1];
		selection[0] = ""+idDocument;
		ContentValues values = new ContentValues();
		// The Document row and its File row stay in the database; only these two flags change.
		values.put("SyncOperation",1);
		values.put("RecordChanged",1);
		update("Document", values
				, "IdDocument = ?" , selection);
	}
	
	/**
	 * Replace the file path stored in the document.
	 *
	 */
	public void updateFilePath(long idDocument, String filePath){
		String[] selection = new String[1];
		selection[0] = ""+idDocument;
		ContentValues values = new ContentValues();
		values.put("FilePath", filePath);
		// Only FilePath changes: RecordChanged is left as it is and no File row is renamed.
		update("Document", values
				, "IdDocument = ?" , selection);
	}
	
	/**
	 * Get the file real size.
	 */
	public long getFileSize(String fileName){
		// length(Content) measures the stored content itself for the row whose FilePath equals
		// fileName.
		String queryString = "SELECT length(Content) FROM FILE";
		Criteria criteria = new Criteria(queryString);
		Criteria.Restriction r = Criteria.getEqual("FilePath", fileName);
		criteria.add(r);
		
		return queryForObject(criteria, new LongMapper());
	}

	/**
	 * Moves every document of order fkOrdre that is linked to checklist oldFkAppkontroll over to
	 * newFkAppkontroll, and returns how many rows changed, which is 0 when none matched.
	 */
	public int updateDocumentChecklistLink(long fkOrdre, long oldFkAppkontroll, long newFkAppkontroll){
		String[] selectArgs = {
				""+ fkOrdre
				,""+ oldFkAppkontroll
		};
		ContentValues values = new ContentValues();
		values.put("FR_Sluttkontroll", newFkAppkontroll);
		int LinkUpdatedCount = update("Document", values
				, "FR_Ordre = ? AND FR_Sluttkontroll = ?"
				, selectArgs);
		return LinkUpdatedCount;
	}
	
}
