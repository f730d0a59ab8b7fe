/*
 * Converts quote-order material rows in both directions: from the database cursor wrapper into
 * QuoteOrderMaterialVO, and from the value object back into Android ContentValues. mapRow creates
 * an empty value object and hands it to the static mapQuoteMaterial, which copies each column by
 * its name. getContentValues puts the same column names back into a ContentValuesBuilderUTL. Both
 * methods address columns by string key, so the names must agree with each other and with the
 * table. Three "origin" columns and the price-basis column are stored as integers and become enums
 * on read.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EMaterialPriceOriginUTL;
import com.velreza.handyman.utl.enums.EPriceBasisUTL;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;

/**
 * Holds no fields, so one instance gives the same result for the same row no matter how often or
 * where it is called.
 */
public class QuoteOrderMaterialRowMapper implements IRowMapperDCL<QuoteOrderMaterialVO> {

    /**
     * Reads only the cursor's current row. The returned object is new on every call, so callers
     * can keep it after the cursor moves on.
     */
    @Override
    public QuoteOrderMaterialVO mapRow(ResultSetDCL resultSet, long rowNum) {
        QuoteOrderMaterialVO quoteMaterial = new QuoteOrderMaterialVO();

        mapQuoteMaterial(quoteMaterial, resultSet);

        return quoteMaterial;
    }

    /**
     * Static and given its target object, so it fills a value object that already exists instead
     * of creating one. It sets 28 properties, each read by its column name. Nothing is checked or
     * defaulted here: whatever ResultSetDCL returns for a column is passed straight to the setter.
     */
    public static void mapQuoteMaterial(QuoteOrderMaterialVO quoteMaterial, ResultSetDCL resultSet) {
        quoteMaterial.setIdQuoteOrderMaterial(resultSet.getLong("ID_QuoteOrderMaterial"));
        quoteMaterial.setFrQuoteOrder(resultSet.getLong("FR_QuoteOrder"));
        quoteMaterial.setFrInstallation(resultSet.getLong("FR_Installation"));
        quoteMaterial.setFrGrossist(resultSet.getLong("FR_Grossist"));
        quoteMaterial.setItemNr(resultSet.getString("ItemNr"));
        quoteMaterial.setDescription(resultSet.getString("Description"));
        // Quantity and every price field below are read as double, so amounts keep their
        // fractional part, e.g. 2.5 units.
        quoteMaterial.setQuantity(resultSet.getDouble("Quantity"));
        quoteMaterial.setUnit(resultSet.getString("Unit"));
        quoteMaterial.setGrouping1(resultSet.getString("Grouping1"));
        quoteMaterial.setGrouping2(resultSet.getString("Grouping2"));
        quoteMaterial.setGrouping3(resultSet.getString("Grouping3"));
        quoteMaterial.setPrice(resultSet.getDouble("Price"));
        quoteMaterial.setCost(resultSet.getDouble("Cost"));
        // The stored integer goes through the enum's own valueOf(int) overload, not the name-based
        // Enum.valueOf(String). The same conversion is used for BasisPriceOrigin, PriceBasedOn and
        // DiscountOrigin.
        quoteMaterial.setCostOrigin(EMaterialPriceOriginUTL.valueOf(resultSet.getInt("CostOrigin")));
        quoteMaterial.setBasisPriceOrigin(EMaterialPriceOriginUTL.valueOf(resultSet.getInt("BasisPriceOrigin")));
        quoteMaterial.setPriceBasedOn(EPriceBasisUTL.valueOf(resultSet.getInt("PriceBasedOn")));
        quoteMaterial.setBasisPrice(resultSet.getDouble("BasisPrice"));
        quoteMaterial.setDiscount(resultSet.getDouble("Discount"));
        quoteMaterial.setDiscountOrigin(EMaterialPriceOriginUTL.valueOf(resultSet.getInt("DiscountOrigin")));
        quoteMaterial.setVatRate(resultSet.getDouble("VATRate"));
        // Flag columns are read with getBoolean; how the stored value maps to true or false is
        // decided by ResultSetDCL.
        quoteMaterial.setAgreedPrice(resultSet.getBoolean("AgreedPrice"));
        quoteMaterial.setSerialNo(resultSet.getString("SerialNo"));
        quoteMaterial.setItemNr2(resultSet.getString("ItemNr2"));
        quoteMaterial.setItemGroup(resultSet.getString("ItemGroup"));
        quoteMaterial.setCreationDate(resultSet.getDate("CreationDate"));
        quoteMaterial.setChanged(resultSet.getBoolean("Changed"));
        quoteMaterial.setAddedToOrder(resultSet.getBoolean("AddedToOrder"));
        quoteMaterial.setPricesSynced(resultSet.getBoolean("PricesSynced"));
    }

    /**
     * Writes exactly the 28 columns that mapQuoteMaterial reads, under the same names and
     * including ID_QuoteOrderMaterial. A value object read by mapRow and passed straight back
     * therefore yields a ContentValues with one entry per column it came from.
     */
    public ContentValues getContentValues(QuoteOrderMaterialVO quoteMaterial) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        cv.put("ID_QuoteOrderMaterial", quoteMaterial.getIdQuoteOrderMaterial());
        cv.put("FR_QuoteOrder", quoteMaterial.getFrQuoteOrder());
        cv.put("FR_Installation", quoteMaterial.getFrInstallation());
        cv.put("FR_Grossist", quoteMaterial.getFrGrossist());
        cv.put("ItemNr", quoteMaterial.getItemNr());
        cv.put("Description", quoteMaterial.getDescription());
        cv.put("Quantity", quoteMaterial.getQuantity());
        cv.put("Unit", quoteMaterial.getUnit());
        cv.put("Grouping1", quoteMaterial.getGrouping1());
        cv.put("Grouping2", quoteMaterial.getGrouping2());
        cv.put("Grouping3", quoteMaterial.getGrouping3());
        cv.put("Price", quoteMaterial.getPrice());
        cv.put("Cost", quoteMaterial.getCost());
        // The enum objects are handed to the builder as they are, so the matching put overload of
        // ContentValuesBuilderUTL decides the stored form. This applies here and at
        // BasisPriceOrigin, PriceBasedOn and DiscountOrigin.
        cv.put("CostOrigin", quoteMaterial.getCostOrigin());
        cv.put("BasisPriceOrigin", quoteMaterial.getBasisPriceOrigin());
        cv.put("PriceBasedOn", quoteMaterial.getPriceBasedOn());
        cv.put("BasisPrice", quoteMaterial.getBasisPrice());
        cv.put("Discount", quoteMaterial.getDiscount());
        cv.put("DiscountOrigin", quoteMaterial.getDiscountOrigin());
        cv.put("VATRate", quoteMaterial.getVatRate());
        cv.put("AgreedPrice", quoteMaterial.isAgreedPrice());
        cv.put("SerialNo", quoteMaterial.getSerialNo());
        cv.put("ItemNr2", quoteMaterial.getItemNr2());
        cv.put("ItemGroup", quoteMaterial.getItemGroup());
        cv.put("CreationDate", quoteMaterial.getCreationDate());
        cv.put("Changed", quoteMaterial.isChanged());
        cv.put("AddedToOrder", quoteMaterial.isAddedToOrder());
        cv.put("PricesSynced", quoteMaterial.isPricesSynced());

        // The builder is local, so each call returns a ContentValues that shares nothing with
        // earlier calls.
        return cv.getContentValues();
    }
}
