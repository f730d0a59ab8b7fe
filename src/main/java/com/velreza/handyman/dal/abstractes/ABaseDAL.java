/*
 * Provides static database helpers shared by the data-access classes. They run SQL on
 * DatabaseHelper's readable or writable Database and map rows through IRowMapperDCL over a
 * ResultSetDCL. Scalar readers take the first column of the first row and fall back to a default
 * when there is none. Batch writes run in a single transaction that is marked successful only when
 * every step succeeds. The class also moves orders between EOrdreTilstandUTL states, writes the
 * Ordre row and invalidates OrderCacheBLL, and reads File rows with or without their Content.
 */
package com.velreza.handyman.dal.abstractes;

import android.content.ContentValues;
import android.database.Cursor;

import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.dal.Criteria;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.dal.dcl.CursorIterator;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.dal.dcl.DatabaseStatement;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.FileRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class ABaseDAL {
	protected final Pattern onlyNumberPattern = Pattern.compile("^[\\d]+$");
	protected final Pattern wordPattern = Pattern.compile("[\\w]+");
	protected final Pattern conjunctsPattern = Pattern.compile("[\\s]+");

	public static long getCount(String tableName) {
		return queryForObject(Criteria.getCountCriteria(tableName),
				new LongMapper());
	}

	public static long getCount(String tableName, String whereCase) {
		return queryForObject(Criteria.getCountCriteria(tableName, whereCase),
				new LongMapper());
	}

	/**
	 * Runs on the writable database and returns nothing. No cache is invalidated.
	 */
	public static void executeRawQuery(String sqlQuery) {
		DatabaseHelper.getWritableDatabase().execSQL(sqlQuery);
	}

	public static long getLongFromView(String view) {
		// Reads the first column of the first row of `select * from view`.
		String query = getQueryString(view);
		return getLongFromQuery(query);
	}

	public static long getLongFromQuery(String query) {
		long result = 0;
		Database database = DatabaseHelper.getReadableDatabase();
		DatabaseStatement statement = database.compileStatement(query);
		try {
			// Any RuntimeException from the statement leaves the result at 0, so a failure cannot
			// be told apart from a real 0.
			result = statement.simpleQueryForLong();
		} catch (RuntimeException e) {
			// keep the default value
		}
		statement.close();
		return result;
	}

	public static String getStringFromQuery(String query) {
		String result = "";
		Database database = DatabaseHelper.getReadableDatabase();
		DatabaseStatement statement = database.compileStatement(query);
		try {
			// A RuntimeException here leaves the empty string as the result.
			result = statement.simpleQueryForString();
		} catch (RuntimeException e) {
			// keep the default value
		}
		statement.close();
		return result;
	}

	public static float getFloatFromQuery(String query) {
		float result = 0;
		Database database = DatabaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(query);
		// An empty result gives 0. Only the first column of the first row is read.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getFloat(0);
		}
		cursor.close();
		return result;
	}

	public static double getDoubleFromView(String view) {
		String query = getQueryString(view);
		return getDoubleFromQuery(query);
	}

	public static double getDoubleFromQuery(String query) {
		double result = 0;
		Database database = DatabaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(query);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getDouble(0);
		}
		cursor.close();
		return result;
	}

	public static boolean getBooleanFromQuery(String query) {
		boolean result = false;
		Database database = DatabaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(query);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Any nonzero integer counts as true. An empty result gives false.
			if (cursor.getInt(0) != 0) {
				result = true;
			} else {
				result = false;
			}
		}
		cursor.close();
		return result;
	}

	public static int getIntFromQuery(String query) {
		int result = 0;
		Database database = DatabaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(query);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	public static byte[] getBlobFromQuery(String query) {
		byte[] result = null;
		Database database = DatabaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(query);
		// An empty result gives null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getBlob(0);
		}
		cursor.close();
		return result;
	}

	public static <T> T queryForObject(String query,
			IRowMapperDCL<T> rawMapper) {
		LoggerUTL.d(ABaseDAL.class, "Query for object: " + query);
		Database database = DatabaseHelper.getReadableDatabase();
		T result = null;
		Cursor cursor = database.rawQuery(query);
		// Only the first row is mapped, with index 0. Any further rows are ignored, and no row
		// gives null.
		if (cursor.moveToFirst()) {
			result = rawMapper.mapRow(new ResultSetDCL(cursor), 0);
		}
		cursor.close();
		return result;
	}

	public static <T> T queryForObject(Criteria criteria,
			IRowMapperDCL<T> rawMapper) {
		LoggerUTL.d(ABaseDAL.class, "Query for object: " + criteria.getQuery());
		Database database = DatabaseHelper.getReadableDatabase();
		T result = null;
		Cursor cursor = database.rawQuery(criteria.getQuery());
		// Works like the String overload but builds the SQL from the Criteria and tests getCount
		// before moving.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = rawMapper.mapRow(new ResultSetDCL(cursor), 0);
		}
		cursor.close();
		return result;
	}

	public static <T> List<T> queryForList(
			String query, IRowMapperDCL<T> rawMapper) {
		LoggerUTL.d(ABaseDAL.class, "Query for list: " + query);
		final Database database = DatabaseHelper.getReadableDatabase();

		final List<T> rows = new ArrayList<T>();
		final Cursor cursor = database.rawQuery(query);
		// Each pass moves one row forward and hands the mapper its 0-based index. An empty cursor
		// gives an empty list, never null.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			rows.add(rawMapper.mapRow(new ResultSetDCL(cursor), i));
		}
		cursor.close();
		return rows;
	}

	public static <T> List<T> queryForList(Criteria criteria,
			IRowMapperDCL<T> rawMapper) {
		final Database database = DatabaseHelper.getReadableDatabase();

		final List<T> rows = new ArrayList<T>();
		final Cursor cursor = database.rawQuery(criteria.getQuery());
		// Works like the String overload without logging the query.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			rows.add(rawMapper.mapRow(new ResultSetDCL(cursor), i));
		}
		cursor.close();
		return rows;
	}

	public static List<Map<String, Object>> queryForValuesMap(Criteria criteria) {
		LoggerUTL.d(ABaseDAL.class,
				"Query For Values Map: " + criteria.getQuery());
		final Database database = DatabaseHelper.getReadableDatabase();

		final Cursor cursor = database.rawQuery(criteria.getQuery());

		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Each row becomes a LinkedHashMap, so keys keep the cursor's column order. Numbers are
		// stored as strings; for example, an Integer column holding 3 becomes "3".
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			ResultSetDCL resultSet = new ResultSetDCL(cursor);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String columnName : resultSet.getColumnNames()) {
				switch (resultSet.getColumnType(columnName)) {
				case Integer: {
					row.put(columnName, Long.toString(resultSet
							.getLong(columnName)));
					break;
				}
				case Float: {
					// Floats are formatted through NumberUTL.getDbFloatFormat rather than
					// Double.toString.
					row.put(columnName, NumberUTL.getDbFloatFormat().format(
							resultSet.getDouble(columnName)));
					break;
				}
				case String: {
					row.put(columnName, resultSet.getString(columnName));
					break;
				}
				case Blob: {
					row.put(columnName, resultSet.getBlob(columnName));
					break;
				}
				case Unknown: {
					// An Unknown column is read as a string first. If that throws, it is stored as
					// a blob.
					try {
						row.put(columnName, resultSet.getString(columnName));
					} catch (Exception e) {
						LoggerUTL.w(ABaseDAL.class, "Found blob object");
						row.put(columnName, resultSet.getBlob(columnName));
					}
					break;
				}
				// Any other column type closes the cursor and returns null for the whole call,
				// dropping the rows already built.
				default:
					cursor.close();
					return null;
				}
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	public static int delete(final String table, final String whereClause,
			final String[] whereArgs) {
		LoggerUTL.d(ABaseDAL.class, "Delete from table: " + table);
		Database database = DatabaseHelper.getWritableDatabase();
		// whereArgs are bound in order to the ? placeholders in whereClause.
		return database.delete(table, whereClause, whereArgs);
	}

	public static int update(final String table, final ContentValues values,
			final String whereClause, final String[] whereArgs) {
		LoggerUTL.d(ABaseDAL.class, "Update table: " + table);
		LoggerUTL.d(ABaseDAL.class, values.toString());
		final Database database = DatabaseHelper.getWritableDatabase();
		return database.update(table, values, whereClause, whereArgs);
	}

	public static int deleteAll(String table) {
		// Passes null for both the clause and the arguments.
		return delete(table, null, null);
	}

	public static long insert(final String table,
			final String nullColumnHack, final ContentValues values) {
		final Database database = DatabaseHelper.getWritableDatabase();
		long id = database.insert(table, nullColumnHack, values);
		LoggerUTL.d(ABaseDAL.class, "Inserted to " + table + ", id = " + id);
		return id;
	}

	public static int insert(final String table,
			final String nullColumnHack, final List<ContentValues> values) {
		final Database database = DatabaseHelper.getWritableDatabase();
		int count = 0;
		// All inserts share one transaction. The first insert that returns -1 resets the count to
		// 0 and stops the loop. For example, with three values and a failing second insert, 0 is
		// returned.
		database.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (database.insert(table, nullColumnHack, value) != -1) {
					count++;
				} else {
					count = 0;
					break;
				}
			}
			// The transaction is marked successful only when every value was inserted. An empty
			// list also matches, since 0 equals size 0.
			if (count == values.size()) {
				database.setTransactionSuccessful();
			}
		} finally {
			database.endTransaction();
		}
		return count;
	}

	/**
	 * Each map key is the String[] bound to whereClause for its ContentValues. Arrays use identity
	 * as map keys, so two arrays with equal contents are separate entries.
	 */
	public static int update(final String table,
			final Map<String[], ContentValues> whereArgsValues,
			final String whereClause) {
		final Database database = DatabaseHelper.getWritableDatabase();
		int count = 0;
		database.beginTransaction();
		try {
			for (Map.Entry<String[], ContentValues> whereArgsValue : whereArgsValues
					.entrySet()) {
				// Counts entries, not rows. An update touching zero rows still counts, because
				// only -1 stops the loop.
				if (database.update(table, whereArgsValue.getValue(),
						whereClause, whereArgsValue.getKey()) != -1) {
					count++;
				} else {
					count = 0;
					break;
				}
			}
			if (count == whereArgsValues.size()) {
				database.setTransactionSuccessful();
			}
		} finally {
			database.endTransaction();
		}
		LoggerUTL.d(ABaseDAL.class, count + " row/rows updated");
		return count;
	}

	public static String getQueryString(String view) {
		// The view name is concatenated as-is.
		return "select * from " + view;
	}

	public static Object runInTransaction(Transaction transaction) {
		return runInTransaction(transaction, null);
	}

	public static Object runInTransaction(Transaction transaction,
			Database defaultDatabase) {
		Result result = null;
		final Database database;
		// Uses the caller's database when one is given, so the transaction runs on it; otherwise
		// it uses the writable one.
		if (defaultDatabase != null) {
			database = defaultDatabase;
		} else {
			database = DatabaseHelper.getWritableDatabase();
		}
		database.beginTransaction();
		try {
			// Only a non-null result with isSuccess marks the transaction successful. An exception
			// from run is logged and not rethrown, leaves result null, and makes the method return
			// null.
			result = transaction.run(database);
			if (result != null && result.isSuccess()) {
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LoggerUTL.e(ABaseDAL.class, e);
		} finally {
			database.endTransaction();
		}
		return result != null ? result.getContent() : null;
	}

	public static Object iterateCursor(String query, CursorIterator iterator)
			throws Exception {
		Database database = DatabaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(query);
		// The cursor is closed even when the iterator throws. The exception itself still
		// propagates to the caller.
		try {
			return iterator.iterate(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * `done` picks the transition: 1 moves a state to its _AVSL form, 0 moves it back, and -1 maps
	 * only KL_TA_NTAU_ENDR and KL_TA_NEMU_ENDR. For example, done 1 with KL_TA_NY_SP gives
	 * KL_TA_NY_SP_AVSL. Any other value or unmatched state yields null and no Tilstand write.
	 */
	public static EOrdreTilstandUTL changeOrderStatus(OrdreVO orderVO, int done) {
		EOrdreTilstandUTL newOrdreTilstand = null;
		if (orderVO != null) {
			final EOrdreTilstandUTL oldState = orderVO.getTilstand();
			if (done == -1) {
				if (EOrdreTilstandUTL.KL_TA_NTAU_ENDR == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NTA_ENDR;
				} else if (EOrdreTilstandUTL.KL_TA_NEMU_ENDR == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NEM_ENDR;
				}
			} else if (done == 0) {
				if (EOrdreTilstandUTL.KL_TA_NY_SP_AVSL == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NY_SP;
				} else if (EOrdreTilstandUTL.KL_TA_NY_USP_AVSL == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NY_USP;
				} else if (EOrdreTilstandUTL.KL_TA_NTAU_ENDR == oldState
						|| EOrdreTilstandUTL.KL_TA_NTA_ENDR_AVSL == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NTA_ENDR;
				} else if (EOrdreTilstandUTL.KL_TA_NEMU_ENDR == oldState
						|| EOrdreTilstandUTL.KL_TA_NEM_ENDR_AVSL == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NEM_ENDR;
				}
			} else if (done == 1) {
				if (EOrdreTilstandUTL.KL_TA_NY_USP == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NY_USP_AVSL;
				} else if (EOrdreTilstandUTL.KL_TA_NY_SP == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NY_SP_AVSL;
				} else if (EOrdreTilstandUTL.KL_TA_NTAU_ENDR == oldState
						|| EOrdreTilstandUTL.KL_TA_NTA_ENDR == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NTA_ENDR_AVSL;
				} else if (EOrdreTilstandUTL.KL_TA_NEMU_ENDR == oldState
						|| EOrdreTilstandUTL.KL_TA_NEM_ENDR == oldState) {
					newOrdreTilstand = EOrdreTilstandUTL.KL_TA_NEM_ENDR_AVSL;
				}
			}
			if (newOrdreTilstand != null) {
				final Database database = DatabaseHelper.getWritableDatabase();
				final ContentValues contentValues = new ContentValues();
				contentValues.put("Tilstand",
						Integer.valueOf(newOrdreTilstand.getId()));
				// FerdigKryss is set to `done` only when isHovedeier is false and done is 0 or 1,
				// so -1 never writes it.
				if (!orderVO.isHovedeier() && (done == 0 || done == 1)) {
					contentValues.put("FerdigKryss", Integer.valueOf(done));
				}
				int result = database.update("Ordre", contentValues, "IdOrdre = "
						+ orderVO.getIdOrdre(), null);
				// Zero updated rows throws. On success the order cache is invalidated so later
				// reads see the new state.
				if (result > 0) {
					OrderCacheBLL.getInstance().invalidate();
				} else {
					throw new RuntimeException("Tilstand not updated");
				}
			}
			// Runs whether or not a state change was found. It is a separate update that clears
			// FinishedNotSigned whenever done is 0 or 1 and the flag is set.
			if ((done == 0 || done == 1) && orderVO.isFinishedNotSigned()) {
				final Database database = DatabaseHelper.getWritableDatabase();
				final ContentValues contentValues = new ContentValues();
				contentValues.put("FinishedNotSigned", Integer.valueOf(0));
				int result = database.update("Ordre", contentValues, "IdOrdre = "
						+ orderVO.getIdOrdre(), null);
				if (result > 0) {
					OrderCacheBLL.getInstance().invalidate();
				} else {
					throw new RuntimeException("FinishedNotSigned not updated");
				}
			}
		}
		return newOrdreTilstand;
	}

	public static void endreTilstand(final long idOrdre, final int isFinished,
			final int tmsTimerFinished) {
		// The order comes from OrderCacheBLL. If it is not found, nothing is changed.
		OrdreVO orderVO = OrderCacheBLL.getInstance().getOrder(idOrdre);
		if (orderVO != null) {
			endreTilstand(orderVO, isFinished, tmsTimerFinished);
		}
	}

	public static void setQuoteChanged(final long idQuote) {
		// An id of 0 is treated as no quote and skipped.
		if (idQuote != 0) {
			QuotePVL.setQuoteChanged(idQuote);
		}
	}

	public static EOrdreTilstandUTL endreTilstand(OrdreVO o, int isFinished,
			int tmsTimerFinished) {
		// isFinished is passed to changeOrderStatus as `done`.
		return changeOrderStatus(o, isFinished);
	}

	public boolean hasUnfinishedMandatoryPoints(final long orderId) {
		Criteria criteria = new Criteria("SELECT ID_Sluttkontrollreg FROM "
				+ "UnfinishedMandatoryPointsNonDistinctView");
		criteria.add(Criteria.getEqual("Ordrenummer", orderId));
		// True when the first row for the order maps to a non-null id.
		Long result = queryForObject(criteria, new LongMapper());
		return result != null;
	}

	public List<Long> getUnfinishedMandatoryPointsId(final long orderId) {
		Criteria criteria = new Criteria("SELECT ID_Sluttkontrollreg FROM "
				+ "UnfinishedMandatoryPointsNonDistinctView");
		criteria.add(Criteria.getEqual("Ordrenummer", orderId));
		return queryForList(criteria, new LongMapper());
	}

	public static List<FileVO> getFiles(final String directoryPath,
			final String extension, boolean readContent) {
		List<String> fields = new ArrayList<String>();
		fields.add("FilePath");
		// Content is selected only when readContent is set. FileRowMapper gets the same flag, so
		// it matches the selected columns.
		if (readContent) {
			fields.add("Content");
		}
		fields.add("LastWriteTime");
		fields.add("Size");
		Criteria criteria = new Criteria("File", fields);
		if (StringUTL.isBlank(extension)) {
			criteria.add(Criteria.getLike("FilePath", directoryPath,
					Criteria.LikeRestriction.Position.END));
		} else {
			// With an extension, the pattern is directory + "%." + extension. For example, "docs/"
			// and "pdf" give "docs/%.pdf".
			criteria.add(Criteria.getLike("FilePath", directoryPath + "%."
					+ extension, Criteria.LikeRestriction.Position.NONE));
		}
		return queryForList(criteria, new FileRowMapper(readContent));
	}

	public static FileVO getFile(final String filePath) {
		return getFile(filePath, true);
	}

	public static FileVO getFile(final String filePath, boolean readContent) {
		List<String> fields = new ArrayList<String>();
		fields.add("FilePath");
		if (readContent) {
			fields.add("Content");
		}
		fields.add("LastWriteTime");
		fields.add("Size");
		Criteria criteria = new Criteria("File", fields);
		// Exact match on FilePath. Only the first row is mapped, and no row gives null.
		criteria.add(Criteria.getEqual("FilePath", filePath));
		return queryForObject(criteria, new FileRowMapper(readContent));
	}

	/**
	 * Metadata is read first without Content. The blob is then fetched separately by an exact match
	 * on the stored path.
	 */
	public static FileVO getLargeFile(final String filePath) {
		FileVO file = getFile(filePath, false);
		if (file != null) {
			// The blob lookup uses the path as stored in the row rather than the argument.
			String storedPath = file.getFilePath();
			// escape single quotes for the SQL literal
			String whereClause = "FilePath = '"
					+ (storedPath != null ? storedPath.replace("'", "''") : null) + "'";
			try {
				// If GetDocumentBlob throws HandymanException, the content stays as the
				// metadata-only read left it, and the file is still returned.
				file.setContent(SyncUtilities.GetDocumentBlob(whereClause));
			} catch (HandymanException e) {}
		}
		return file;
	}
}
