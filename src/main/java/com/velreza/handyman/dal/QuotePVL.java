/*
 * Manages QuoteOrder rows: inserting and updating quotes from QuoteVO, listing them, changing
 * their status, storing grouping lists and the customer defect text, and counting description
 * lines and documents. Each write except deleteQuote sets the Changed column to 1. Most do it
 * through setQuoteChanged; rejectQuote and acceptQuote do it inside their own update. deleteQuote
 * removes a quote and its dependent rows through one Transaction, children first and the
 * QuoteOrder row last.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.IntegerMapper;
import com.velreza.handyman.dal.mapper.QuoteListRowMapper;
import com.velreza.handyman.dal.mapper.QuoteRowMapper;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EQuoteStatusUTL;
import com.velreza.handyman.vo.QuoteListVO;
import com.velreza.handyman.vo.QuoteVO;

import java.util.Date;
import java.util.List;

public class QuotePVL extends ABaseDAL {

	public void insertQuote(final QuoteVO vo) {
		ContentValues cv = new QuoteRowMapper().getContentValues(vo);
		LoggerUTL.d(getClass(), "Inserting values:" + cv.toString());
		// The flag is set after the insert because it needs the new row id that insert returns.
		long quoteId = insert("QuoteOrder", null, cv);
		LoggerUTL.d(getClass(), "Inserted quote id = " + Long.toString(quoteId));
		setQuoteChanged(quoteId);
	}

	public void updateQuote(final QuoteVO vo) {
		ContentValues cv = new QuoteRowMapper().getContentValues(vo);
		LoggerUTL.d(getClass(), "Quote update values: " + cv.toString());
		// The flag is written before the update. The value logged afterwards is the number of rows
		// updated.
		setQuoteChanged(vo.getIdQuoteOrder());
		long updateQuoteId = update("QuoteOrder", cv, "ID_QuoteOrder=?", new String[]{Long.toString(vo.getIdQuoteOrder())});
		LoggerUTL.d(getClass(), "Updated quote id = " + Long.toString(updateQuoteId));
	}

	public List<QuoteListVO> getQuotes(String sortField, boolean isAscending) {
		Criteria criteria = new Criteria("QuoteListView", null);
		criteria.addOrderField(Criteria.getOrderField(sortField, isAscending));
		return queryForList(criteria, new QuoteListRowMapper());
	}

	public List<QuoteListVO> getQuotes(Long[] ids) {
		Criteria criteria = new Criteria("QuoteOrder", null);
		// The cast makes Java pass the Long array itself as the varargs array. Each id then
		// becomes its own IN value, instead of the whole array becoming a single value.
		criteria.add(Criteria.getIn("ID_QuoteOrder", (Object[]) ids));
		return queryForList(criteria, new QuoteListRowMapper());
	}

	public QuoteVO getQuote(long idQuoteOrder) {
		Criteria criteria = new Criteria("QuoteOrder", null);
		criteria.add(Criteria.getEqual("ID_QuoteOrder", idQuoteOrder));
		return queryForObject(criteria, new QuoteRowMapper());
	}

	public void deleteQuote(final long quoteId) {
		// All deletes go through the single Database handle given to this Transaction by
		// runInTransaction.
		runInTransaction(
				new Transaction() {
					@Override
					public Result run(Database database) {
						Result result = new Result();

						// Delete quote description
						database.delete("Beskrivelse", "FR_QuoteOrder=?", new String[]{Long.toString(quoteId)});

						// Delete quote materials
						database.delete("QuoteOrderMaterial ", "FR_QuoteOrder=?", new String[]{Long.toString(quoteId)});

						// Delete quote hours and costs
						database.delete("QuoteOrderHoursAndCosts", "FR_QuoteOrder=?", new String[]{Long.toString(quoteId)});

						// Delete file records of the quote documents
						database.delete("File", "FilePath IN (SELECT FilePath FROM Document WHERE FR_QuoteOrder = ?)",
								new String[]{Long.toString(quoteId)});

						// Delete quote documents
						database.delete("Document ", "FR_QuoteOrder=?", new String[]{Long.toString(quoteId)});

						// Delete quote
						database.delete("QuoteOrder", "ID_QuoteOrder=?", new String[]{Long.toString(quoteId)});

						// The Result is returned as created, without being filled in.
						return result;
					}
				});
	}

	public static void rejectQuote(long orderId, long reasonId) {
		ContentValues values = new ContentValues();
		// Status, the Changed flag, the reason and the status date are written in one update, so
		// this method needs no setQuoteChanged call.
		values.put("Status", EQuoteStatusUTL.REJECTED.getCode());
		values.put("Changed", 1);
		values.put("FR_ReasonToReject", reasonId);
		values.put("StatusChangedDate", DateUTL.getDbDateTimeString(new Date()));

		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{orderId + ""});
	}

	public void acceptQuote(long orderId, byte[] quoteReport) {
		ContentValues values = new ContentValues();
		// Stores the report bytes together with the SENT status, the Changed flag and the current
		// time formatted by DateUTL.
		values.put("Status", EQuoteStatusUTL.SENT.getCode());
		values.put("Changed", 1);
		values.put("QuoteReport", quoteReport);
		values.put("StatusChangedDate", DateUTL.getDbDateTimeString(new Date()));

		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{orderId + ""});
	}

	public static void setQuoteChanged(long idQuoteOrder) {
		// Sets only the Changed column. An id with no row updates nothing.
		ContentValues values = new ContentValues();
		values.put("Changed", 1);
		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{idQuoteOrder + ""});
	}

	public void updateGroupings1(long quoteId, byte[] groupingList) {
		ContentValues values = new ContentValues();
		values.put("Grouping1List", groupingList);
		// Flags the quote, then stores the byte list in Grouping1List. updateGroupings2 and
		// updateGroupings3 do the same for their own columns.
		setQuoteChanged(quoteId);
		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{quoteId + ""});
	}

	public void updateGroupings2(long quoteId, byte[] groupingList) {
		ContentValues values = new ContentValues();
		values.put("Grouping2List", groupingList);
		setQuoteChanged(quoteId);
		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{quoteId + ""});
	}

	public void updateGroupings3(long quoteId, byte[] groupingList) {
		ContentValues values = new ContentValues();
		values.put("Grouping3List", groupingList);
		setQuoteChanged(quoteId);
		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{quoteId + ""});
	}

	public void setCustomerDefectDescription(long quoteOrderId, String text) {
		setQuoteChanged(quoteOrderId);
		ContentValues values = new ContentValues();
		values.put("CustomerDefectDescription", text);
		update("QuoteOrder", values, "ID_QuoteOrder = ?", new String[]{quoteOrderId + ""});
	}

	public Integer getDescriptionLines(long idQuoteOrder) {
		// COUNT skips NULL IdBeskr values. The FR_QuoteOrder restriction limits the count to one
		// quote.
		Criteria criteria = new Criteria("SELECT count(IdBeskr) AS Count FROM DescriptionListView");
		criteria.add(Criteria.getEqual("FR_QuoteOrder", idQuoteOrder));
		return queryForObject(criteria, new IntegerMapper());
	}

	public Integer getDocumentsCount(long idQuoteOrder) {
		// Counts the Document rows of one quote, using the same FR_QuoteOrder restriction.
		Criteria criteria = new Criteria("SELECT count(IdDocument) AS Count FROM Document");
		criteria.add(Criteria.getEqual("FR_QuoteOrder", idQuoteOrder));
		return queryForObject(criteria, new IntegerMapper());
	}

}
