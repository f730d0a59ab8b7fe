/*
 * Converts between a QuoteOrderHoursAndCosts row and a QuoteOrderHoursAndCostsVO in both
 * directions. mapRow reads the current ResultSetDCL row into a new VO, and getContentValues turns
 * a VO back into Android ContentValues for writing. Both methods use the same 21 column names, so
 * a column added or renamed in one must also be changed in the other. Price and cost origins are
 * int codes in the row and enum values in the VO. The three booleans are read with getBoolean and
 * written from the is-getters.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.ETidAnnetCostOriginUTL;
import com.velreza.handyman.utl.enums.ETidAnnetPriceOriginUTL;
import com.velreza.handyman.vo.QuoteOrderHoursAndCostsVO;

public class QuoteOrderHoursAndCostsRowMapper implements IRowMapperDCL<QuoteOrderHoursAndCostsVO> {

    @Override
    public QuoteOrderHoursAndCostsVO mapRow(ResultSetDCL rs, long rowNum) {
        QuoteOrderHoursAndCostsVO quoteHoursAndCosts = new QuoteOrderHoursAndCostsVO();

        quoteHoursAndCosts.setIdQuoteOrderHoursAndCosts(rs.getLong("ID_QuoteOrderHoursAndCosts"));
        quoteHoursAndCosts.setFrQuoteOrder(rs.getLong("FR_QuoteOrder"));
        quoteHoursAndCosts.setFrLonnsart(rs.getLong("FR_Lonnsart"));
        quoteHoursAndCosts.setFrInstallation(rs.getLong("FR_Installation"));
        quoteHoursAndCosts.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));
        quoteHoursAndCosts.setQuantity(rs.getDouble("Quantity"));
        quoteHoursAndCosts.setInfo(rs.getString("Info"));
        quoteHoursAndCosts.setGrouping1(rs.getString("Grouping1"));
        quoteHoursAndCosts.setGrouping2(rs.getString("Grouping2"));
        quoteHoursAndCosts.setGrouping3(rs.getString("Grouping3"));
        quoteHoursAndCosts.setPrice(rs.getDouble("Price"));
        quoteHoursAndCosts.setPriceOrigin(ETidAnnetPriceOriginUTL.valueOf(rs.getInt("PriceOrigin")));
        quoteHoursAndCosts.setCost(rs.getDouble("Cost"));
        quoteHoursAndCosts.setCostOrigin(ETidAnnetCostOriginUTL.valueOf(rs.getInt("CostOrigin")));
        quoteHoursAndCosts.setPriceBasis(rs.getDouble("PriceBasis"));
        quoteHoursAndCosts.setPriceDiscount(rs.getDouble("PriceDiscount"));
        quoteHoursAndCosts.setCreationDate(rs.getDate("CreationDate"));
        quoteHoursAndCosts.setAddedToOrder(rs.getBoolean("AddedToOrder"));
        quoteHoursAndCosts.setRate(rs.getDouble("Rate"));
        quoteHoursAndCosts.setChanged(rs.getBoolean("Changed"));
        quoteHoursAndCosts.setPricesSynced(rs.getBoolean("PricesSynced"));

        return quoteHoursAndCosts;
    }

    /**
     * Builds the values for a write from every field that mapRow fills, returning them through
     * ContentValuesBuilderUTL.getContentValues.
     */
    public ContentValues getContentValues(QuoteOrderHoursAndCostsVO quoteHoursAndCosts) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        // The ID column is written too, so the values carry the row's own key alongside the
        // foreign keys FR_QuoteOrder, FR_Lonnsart, FR_Installation and FR_IncomeCategory.
        cv.put("ID_QuoteOrderHoursAndCosts", quoteHoursAndCosts.getIdQuoteOrderHoursAndCosts());
        cv.put("FR_QuoteOrder", quoteHoursAndCosts.getFrQuoteOrder());
        cv.put("FR_Lonnsart", quoteHoursAndCosts.getFrLonnsart());
        cv.put("FR_Installation", quoteHoursAndCosts.getFrInstallation());
        cv.put("FR_IncomeCategory", quoteHoursAndCosts.getFrIncomeCategory());
        cv.put("Quantity", quoteHoursAndCosts.getQuantity());
        cv.put("Info", quoteHoursAndCosts.getInfo());
        cv.put("Grouping1", quoteHoursAndCosts.getGrouping1());
        cv.put("Grouping2", quoteHoursAndCosts.getGrouping2());
        cv.put("Grouping3", quoteHoursAndCosts.getGrouping3());
        cv.put("Price", quoteHoursAndCosts.getPrice());
        // The origin getters' results go to the builder as they are. mapRow reads these columns
        // back with getInt and the enums' valueOf, so what the builder stores here must be the int
        // code that valueOf accepts.
        cv.put("PriceOrigin", quoteHoursAndCosts.getPriceOrigin());
        cv.put("Cost", quoteHoursAndCosts.getCost());
        cv.put("CostOrigin", quoteHoursAndCosts.getCostOrigin());
        cv.put("PriceBasis", quoteHoursAndCosts.getPriceBasis());
        cv.put("PriceDiscount", quoteHoursAndCosts.getPriceDiscount());
        // mapRow reads CreationDate back with getDate, so the builder's put for this type must
        // store a form that getDate can read.
        cv.put("CreationDate", quoteHoursAndCosts.getCreationDate());
        cv.put("AddedToOrder", quoteHoursAndCosts.isAddedToOrder());
        cv.put("Rate", quoteHoursAndCosts.getRate());
        cv.put("Changed", quoteHoursAndCosts.isChanged());
        cv.put("PricesSynced", quoteHoursAndCosts.isPricesSynced());

        return cv.getContentValues();
    }
}
