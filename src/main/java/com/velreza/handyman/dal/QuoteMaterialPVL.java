/*
 * Reads and writes the material lines of a quote in QuoteOrderMaterial, using ABaseDAL's Criteria
 * queries, raw SQL and row helpers, with QuoteOrderMaterialRowMapper converting between rows and
 * QuoteOrderMaterialVO. The single and batch insert, update and delete methods call
 * setQuoteChanged for each owning quote before writing. A joined list query adds wholesaler and
 * installation data. The price queries sum Price times Quantity for a quote, either in total or
 * per grouping column. consumeQuoteMaterial sets AddedToOrder so that the onlyUnused list query
 * skips that line.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.DoubleMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.PriceRowMapper;
import com.velreza.handyman.dal.mapper.QuoteOrderMaterialListRowMapper;
import com.velreza.handyman.dal.mapper.QuoteOrderMaterialRowMapper;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.vo.PriceVO;
import com.velreza.handyman.vo.QuoteOrderMaterialListVO;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuoteMaterialPVL extends ABaseDAL {

	public List<QuoteOrderMaterialVO> getQuoteMaterials(long frQuoteOrder, String sortColumn, boolean isAscending) {
		// Returns plain table rows, without the joined wholesaler or installation columns.
		Criteria criteria = new Criteria("QuoteOrderMaterial", null);
		criteria.add(Criteria.getEqual("FR_QuoteOrder", frQuoteOrder));

		criteria.addOrderField(Criteria.getOrderField(sortColumn, isAscending));
		return queryForList(criteria, new QuoteOrderMaterialRowMapper());
	}

	public List<QuoteOrderMaterialListVO> getQuoteMaterials(long frQuoteOrder, boolean onlyUnused, String sortColumn, boolean isAscending) {
		// The LEFT JOINs keep materials that have no wholesaler or installation. For those
		// materials the aliased joined columns are NULL.
		String sql =
				"SELECT QuoteOrderMaterial.*, Grossist.IdBaksystem AS WholesalerId, Grossist.Navn AS WholesalerName, " +
						"Installation.IdBaksystem AS InstallationBaksystemId, Installation.InstallationName AS InstallationName " +
						"FROM QuoteOrderMaterial " +
						"LEFT JOIN Grossist ON Grossist.ID_Grossist = QuoteOrderMaterial.FR_Grossist " +
						"LEFT JOIN Installation ON QuoteOrderMaterial.FR_Installation = Installation.ID_Installation";
		Criteria criteria = new Criteria(sql);
		criteria.add(Criteria.getEqual("FR_QuoteOrder", frQuoteOrder));

		// With onlyUnused, lines that consumeQuoteMaterial has set to AddedToOrder 1 are dropped.
		if (onlyUnused) {
			criteria.add(Criteria.getEqual("AddedToOrder", 0));
		}

		criteria.addOrderField(Criteria.getOrderField(sortColumn, isAscending));
		return queryForList(criteria, new QuoteOrderMaterialListRowMapper());
	}

	public QuoteOrderMaterialVO getQuoteMaterial(long idQuoteOrderMaterial) {
		Criteria criteria = new Criteria("QuoteOrderMaterial", null);
		criteria.add(Criteria.getEqual("ID_QuoteOrderMaterial", idQuoteOrderMaterial));
		return queryForObject(criteria, new QuoteOrderMaterialRowMapper());
	}

	public boolean update(QuoteOrderMaterialVO quoteOrderMaterialVO) {
		// Flagging happens before the write, so it takes effect even when the id matches no row.
		// The method returns true only when a row was updated.
		setQuoteChanged(quoteOrderMaterialVO.getFrQuoteOrder());

		String whereClause = "ID_QuoteOrderMaterial = ?";
		String[] whereArgs = {quoteOrderMaterialVO.getIdQuoteOrderMaterial() + ""};
		int updatesCount = update(
				"QuoteOrderMaterial",
				new QuoteOrderMaterialRowMapper().getContentValues(quoteOrderMaterialVO),
				whereClause, whereArgs);

		return (updatesCount > 0);
	}

	public long insert(QuoteOrderMaterialVO quoteOrderMaterialVO) {
		setQuoteChanged(quoteOrderMaterialVO.getFrQuoteOrder());

		long insertId = insert(
				"QuoteOrderMaterial",
				null,
				new QuoteOrderMaterialRowMapper().getContentValues(quoteOrderMaterialVO));

		return insertId;
	}

	public void insert(List<QuoteOrderMaterialVO> quoteOrderMaterialVOs) {
		// Null or empty input returns before any quote is flagged or any row is inserted.
		if (quoteOrderMaterialVOs == null || quoteOrderMaterialVOs.isEmpty()) {
			return;
		}

		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		// A set collects the distinct quote ids. Five materials spread over quotes 3 and 4
		// therefore cause two setQuoteChanged calls and then one batch insert.
		Set<Long> quoteOrderIds = new HashSet<Long>();

		for (QuoteOrderMaterialVO quoteOrderMaterialVO : quoteOrderMaterialVOs) {
			quoteOrderIds.add(quoteOrderMaterialVO.getFrQuoteOrder());
			contentValues.add(new QuoteOrderMaterialRowMapper().getContentValues(quoteOrderMaterialVO));
		}

		for (Long quoteOrderId : quoteOrderIds) {
			setQuoteChanged(quoteOrderId);
		}

		// Every row goes to the batch insert only after all affected quotes have been flagged.
		insert("QuoteOrderMaterial", "", contentValues);
	}

	public long getQuoteMaterialsRecordsCount(long idQuoteOrder) {
		// The id is a long concatenated into the where clause, so the count covers exactly the
		// rows of that quote.
		return getCount("QuoteOrderMaterial", "FR_QuoteOrder = " + idQuoteOrder);
	}

	public boolean deleteQuoteMaterial(long frQuoteOrder, long idQuoteOrderMaterial) {
		setQuoteChanged(frQuoteOrder);
		String whereClause = "ID_QuoteOrderMaterial = ?";
		int deleteCount = delete("QuoteOrderMaterial", whereClause, new String[]{idQuoteOrderMaterial + ""});
		return deleteCount > 0;
	}

	public List<PriceVO> getPrices(long idQuoteOrder, EQuoteOrderGroupingUTL groupingForPricing) {
		String grouping;
		// Same column mapping as the hours price query: any other constant falls back to
		// Grouping1, and null throws from the switch.
		switch (groupingForPricing) {
			case GROUPING_1:
				grouping = "Grouping1";
				break;
			case GROUPING_2:
				grouping = "Grouping2";
				break;
			case GROUPING_3:
				grouping = "Grouping3";
				break;
			default:
				grouping = "Grouping1";
				break;
		}
		// For GROUPING_3 and quote 9, lines sharing a Grouping3 value are summed. For example,
		// Cost 20 × Quantity 4 plus Cost 5 × Quantity 2 gives Cost 90 for that group.
		String sql = String.format(
				"SELECT %1$s AS Grouping, SUM(Price * Quantity) AS Price, SUM(Cost * Quantity) AS Cost FROM QuoteOrderMaterial WHERE FR_QuoteOrder = %2$d group by %1$s",
				grouping, idQuoteOrder, grouping);
		return queryForList(sql, new PriceRowMapper());
	}

	public Double getMaterialsPrice(long idQuoteOrder) {
		// SUM over a quote with no materials yields NULL, so the result is a boxed Double.
		String sql = String.format("SELECT SUM(Price * Quantity) AS Price FROM QuoteOrderMaterial WHERE FR_QuoteOrder = %d", idQuoteOrder);
		return queryForObject(sql, new DoubleMapper());
	}

	public boolean hasUnsynchronizeMaterials(long idQuoteOrder) {
		String sql = String.format("SELECT COUNT(ID_QuoteOrderMaterial) AS Count FROM QuoteOrderMaterial WHERE PricesSynced = 0 AND FR_QuoteOrder = %d", idQuoteOrder);
		// True when at least one material of the quote still has PricesSynced 0.
		Long result = queryForObject(sql, new LongMapper());
		return (result != null && result > 0);
	}

	public void consumeQuoteMaterial(long idQuoteOrderMaterial) {
		ContentValues values = new ContentValues();
		// Marks the line as used, which hides it from the onlyUnused overload of
		// getQuoteMaterials.
		values.put("AddedToOrder ", 1); // Field name has a trailing space symbol.
		update("QuoteOrderMaterial", values, "ID_QuoteOrderMaterial = ?", new String[]{idQuoteOrderMaterial + ""});
	}

}
