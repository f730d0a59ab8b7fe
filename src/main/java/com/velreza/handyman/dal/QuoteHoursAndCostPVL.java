/*
 * Reads and writes the hour and cost lines of a quote in QuoteOrderHoursAndCosts, using ABaseDAL's
 * Criteria queries, raw SQL and row helpers, with QuoteOrderHoursAndCostsRowMapper converting rows
 * to and from value objects. The update, insert and delete methods call setQuoteChanged for the
 * owning quote before they write. Lines that consumeQuoteHoursAndCosts sets to AddedToOrder 1 are
 * left out when the list query asks for only unused lines.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.DoubleMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.PriceRowMapper;
import com.velreza.handyman.dal.mapper.QuoteOrderHoursAndCostsRowMapper;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.vo.PriceVO;
import com.velreza.handyman.vo.QuoteOrderHoursAndCostsVO;

import java.util.List;

public class QuoteHoursAndCostPVL extends ABaseDAL {

	public List<QuoteOrderHoursAndCostsVO> getQuoteHoursAndCost(long frQuoteOrder, String sortColumn, boolean isAscending) {
		// Passing 0 and false turns off the category filter and the unused-only filter, so every
		// line of the quote comes back in the requested order.
		return getQuoteHoursAndCost(frQuoteOrder, 0l, false, sortColumn, isAscending);
	}

	public List<QuoteOrderHoursAndCostsVO> getQuoteHoursAndCost(long frQuoteOrder, long frSalarySorCategoryOrId, boolean onlyUnused, String sortField, boolean isAscending) {
		Criteria criteria = new Criteria("QuoteOrderHoursAndCosts", null);
		criteria.add(Criteria.getEqual("FR_QuoteOrder", frQuoteOrder));

		// 0 means no filter; any other value must match FR_Lonnsart or FR_IncomeCategory. For
		// example, 12 keeps a line whose FR_Lonnsart or FR_IncomeCategory is 12.
		if (frSalarySorCategoryOrId != 0) {
			// Query for a record that matches either income category ID or salary code.
			Criteria.Restriction whereCriteria = Criteria.getCombination(
					Criteria.getEqual("FR_Lonnsart", frSalarySorCategoryOrId),
					Criteria.getEqual("FR_IncomeCategory", frSalarySorCategoryOrId),
					Criteria.CombinationType.OR);

			criteria.add(whereCriteria);
		}

		// Lines already consumed have AddedToOrder 1 and are dropped here.
		if (onlyUnused) {
			criteria.add(Criteria.getEqual("AddedToOrder", 0));
		}

		criteria.addOrderField(Criteria.getOrderField(sortField, isAscending));
		return queryForList(criteria, new QuoteOrderHoursAndCostsRowMapper());
	}

	public QuoteOrderHoursAndCostsVO getQuoteHoursAndCost(long idQuoteOrderHoursAndCosts) {
		Criteria criteria = new Criteria("QuoteOrderHoursAndCosts", null);
		criteria.add(Criteria.getEqual("ID_QuoteOrderHoursAndCosts", idQuoteOrderHoursAndCosts));
		return queryForObject(criteria, new QuoteOrderHoursAndCostsRowMapper());
	}

	public boolean update(QuoteOrderHoursAndCostsVO quoteOrderHoursAndCostsVO) {
		// The quote is flagged before the write, so it stays flagged even when no row has this id.
		// The result is true only if at least one row was updated.
		setQuoteChanged(quoteOrderHoursAndCostsVO.getFrQuoteOrder());

		String whereClause = "ID_QuoteOrderHoursAndCosts = ?";
		String[] whereArgs = {quoteOrderHoursAndCostsVO.getIdQuoteOrderHoursAndCosts() + ""};
		int updatesCount = update(
				"QuoteOrderHoursAndCosts",
				new QuoteOrderHoursAndCostsRowMapper().getContentValues(quoteOrderHoursAndCostsVO),
				whereClause, whereArgs);

		return (updatesCount > 0);
	}

	public long insert(QuoteOrderHoursAndCostsVO quoteOrderHoursAndCostsVO) {
		setQuoteChanged(quoteOrderHoursAndCostsVO.getFrQuoteOrder());

		return insert(
				"QuoteOrderHoursAndCosts",
				null,
				new QuoteOrderHoursAndCostsRowMapper().getContentValues(quoteOrderHoursAndCostsVO));
	}

	public long getQuoteHoursAndCostsRecordsCount(long idQuoteOrder) {
		// The id is a long, so only digits and a minus sign can reach the concatenated where
		// clause.
		return getCount("QuoteOrderHoursAndCosts", "FR_QuoteOrder = " + idQuoteOrder);
	}

	public boolean deleteQuoteHoursAndCost(long frQuoteOrder, long idQuoteOrderHoursAndCosts) {
		setQuoteChanged(frQuoteOrder);
		String whereClause = "ID_QuoteOrderHoursAndCosts = ?";
		int deleteCount = delete("QuoteOrderHoursAndCosts", whereClause, new String[]{idQuoteOrderHoursAndCosts + ""});
		return deleteCount > 0;
	}

	public List<PriceVO> getPrices(long idQuoteOrder, EQuoteOrderGroupingUTL groupingForPricing) {
		String grouping;
		// Only these three fixed column names can reach the SQL, and any other constant falls back
		// to Grouping1. A null value throws NullPointerException from the switch.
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
		// Sums are taken per group value. For quote 7 with GROUPING_2, two lines sharing a
		// Grouping2 value, with Price 100 × Quantity 3 and Price 50 × Quantity 2, give one row
		// with Price 400.
		String sql = String.format(
				"SELECT %1$s AS Grouping, SUM(Price * Quantity) AS Price, SUM(Cost * Quantity) AS Cost FROM QuoteOrderHoursAndCosts WHERE FR_QuoteOrder = %2$d group by %1$s",
				grouping, idQuoteOrder, grouping);
		return queryForList(sql, new PriceRowMapper());
	}

	public Double getHoursPrice(long idQuoteOrder) {
		// SQL SUM yields NULL when the quote has no lines, so the result is a boxed Double rather
		// than a primitive.
		String sql = String.format("SELECT SUM(Price * Quantity) AS Price FROM QuoteOrderHoursAndCosts WHERE FR_QuoteOrder = %d", idQuoteOrder);
		return queryForObject(sql, new DoubleMapper());
	}

	public boolean hasUnsynchronizeHours(long idQuoteOrder) {
		String sql = String.format("SELECT COUNT(ID_QuoteOrderHoursAndCosts) AS Count FROM QuoteOrderHoursAndCosts WHERE PricesSynced = 0 AND FR_QuoteOrder = %d", idQuoteOrder);
		// COUNT always returns one row. Any count above 0 of lines with PricesSynced 0 gives true.
		Long result = queryForObject(sql, new LongMapper());
		return (result != null && result > 0);
	}

	public void consumeQuoteHoursAndCosts(long idQuoteOrderHoursAndCosts) {
		// AddedToOrder 1 removes the line from onlyUnused queries.
		ContentValues values = new ContentValues();
		values.put("AddedToOrder ", 1); // Field name has a trailing space symbol.
		update("QuoteOrderHoursAndCosts", values, "ID_QuoteOrderHoursAndCosts = ?", new String[]{idQuoteOrderHoursAndCosts + ""});
	}

}
