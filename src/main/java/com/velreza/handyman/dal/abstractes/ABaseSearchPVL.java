/*
 * Builds and runs SQLite material search queries against a caller-named view, lists suppliers with
 * article counts for a material source, and marks favourite rows with a status value.
 * getMaterialSearchList calls getMaterialSearchQueryString at most twice. The first call is in
 * article-number mode, where the first search token must be all digits and matches as a prefix of
 * Varenummer or Varenummer2. If that yields no query or no rows, the second call is in free-text
 * mode, where every token must appear in a computed SearchField. Both modes append the same
 * supplier, favourite and quote filters, ordering and row limit, and rows are mapped through
 * queryForList with row mappers.
 */
package com.velreza.handyman.dal.abstractes;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.velreza.handyman.dal.Criteria;
import com.velreza.handyman.dal.mapper.MaterialSearchRowMapper;
import com.velreza.handyman.dal.mapper.SupplierInfoRowMapper;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.SupplierInfoVO;

import java.util.List;

/**
 * Material search persistence views layer.
 */
public class ABaseSearchPVL
        extends ABaseDAL {

    /**
     * Searches materials, first by an article number prefix and then by free text.
     *
     * @param attrName    Name of the column to order by.
     * @param ascending   If true, ascending order is used, if false, descending
     *                    order is used.
     * @param searchText1 The searched text.
     * @return The collection of all found search result materials.
     */
    public List<MaterialSearchVO> getMaterialSearchList(String attrName,
                                                        boolean ascending, String searchText1, String viewName,
                                                        long supplierId, long materialFavouriteType, boolean quote) {

        List<MaterialSearchVO> materialSearchVOs = null;
        // One mapper instance serves both passes.
        MaterialSearchRowMapper materialSearchRowMapper = new MaterialSearchRowMapper();


        // First pass is the article-number prefix search; it returns null when the first token is
        // not all digits, which leads straight to the fallback.
        String query = getMaterialSearchQueryString(attrName, ascending, searchText1, viewName, supplierId, materialFavouriteType,quote, true);

        if (query != null)
            materialSearchVOs = queryForList(query, materialSearchRowMapper);


        // The fallback runs when the prefix pass built no query or matched no rows, and its result
        // replaces the first one even if it is also empty.
        if(materialSearchVOs == null || materialSearchVOs.isEmpty()){

            // Second pass is the free-text search over the computed SearchField; this mode never
            // returns a null query.
            query = getMaterialSearchQueryString(attrName, ascending, searchText1, viewName, supplierId, materialFavouriteType,quote, false);

            if (query != null)
                materialSearchVOs = queryForList(query, materialSearchRowMapper);

        }




        return materialSearchVOs;
    }



    /**
     * Returns the SQL text for one search pass, or null in prefix mode when the first token is not
     * digits only. Values are written into the string rather than bound as arguments. Example in
     * prefix mode on Lollipop or newer with tokens 123 and skrue: WHERE (Varenummer like '123%' OR
     * Varenummer2 like '123%')  AND (Beskrivelse like '%skrue%').
     */
    public  String  getMaterialSearchQueryString(String attrName, boolean ascending, String searchText, String viewName,long GROSSIST_ID, long materialFavouriteType,boolean quote, boolean with_VarenummerIndexed){


        StringBuilder sb = new StringBuilder();


        // Free-text mode adds SearchField, the two article numbers and the description joined with
        // spaces, so a single LIKE can match any of the three.
        if(with_VarenummerIndexed)
            sb.append("SELECT *");
        else
            sb.append("SELECT *, Varenummer || ' ' || Varenummer2 || ' ' || Beskrivelse AS SearchField");

        sb.append(" FROM ");
        sb.append(viewName);
        sb.append(" WHERE ");



        // Splits with the conjunctsPattern field; String.split on an empty string yields one empty
        // token, so an empty search still has a first token.
        String[] searchToks = conjunctsPattern.split(searchText);

        // Guarantees that searchToks[0] exists for the checks below.
        if (searchToks == null || searchToks.length == 0) {
            searchToks = new String[]{""};
        }

        // TextUtils.isDigitsOnly is true for an empty string, so an empty search passes and
        // becomes a prefix match on '%' that selects every row the filters allow.
        if (with_VarenummerIndexed) {

            if (!TextUtils.isDigitsOnly(searchToks[0]))               //the first token must be digits only for the Varenummer prefix search
                return null;




        }



        // The digit check above runs on the raw tokens; only what this call returns is written
        // into the SQL.
        searchToks = StringUTL.getSafeSQLLiteStringArray(searchToks);



        // Below Lollipop, each text condition also compares the LOWER and UPPER forms of the
        // column with the lowered and uppered token.
        boolean sdk_lolipop_Or_newer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;



        // In prefix mode, token 0 must be a prefix of either article number, and each further
        // token must appear anywhere in Beskrivelse.
        if(with_VarenummerIndexed) {
            sb.append("(");
            sb.append("Varenummer");
            sb.append(" like ");
            sb.append("'").append(searchToks[0]).append("%'");

            sb.append(" OR ");
            sb.append("Varenummer2");
            sb.append(" like ");
            sb.append("'").append(searchToks[0]).append("%'");

            sb.append(") ");


            if(searchToks.length > 1){
                for (int i = 1; i < searchToks.length; i++) {

                    if(sdk_lolipop_Or_newer) {

                        sb.append(" AND ");
                        sb.append("(");
                        sb.append("Beskrivelse");
                        sb.append(" like ");
                        sb.append("'%").append(searchToks[i]).append("%'");
                        sb.append(")");

                    }else{

                        // Example for token Ab: Beskrivelse like '%Ab%' OR LOWER(Beskrivelse) like
                        // '%ab%' OR UPPER(Beskrivelse) like '%AB%', wrapped in one pair of
                        // parentheses and ANDed on.
                        sb.append(" AND ");
                        sb.append("(");
                        sb.append("Beskrivelse");
                        sb.append(" like ");
                        sb.append("'%").append(searchToks[i]).append("%'");

                        sb.append(" OR ");

                        sb.append("LOWER(").append("Beskrivelse").append(")");
                        sb.append(" like ");
                        sb.append("'%").append(searchToks[i].toLowerCase()).append("%'");

                        sb.append(" OR ");

                        sb.append("UPPER(").append("Beskrivelse").append(")");
                        sb.append(" like ");
                        sb.append("'%").append(searchToks[i].toUpperCase()).append("%'");

                        sb.append(")");

                    }

                }
            }


        }else {


            // In free-text mode every token, the first one included, must occur in SearchField;
            // the terms are joined with AND, with no AND before the first.
            if (searchToks.length > 0) {

                for (int i = 0; i < searchToks.length; i++) {

                    String searchTM;

                    if(sdk_lolipop_Or_newer) {

                        // %% in the format string yields a literal %, so token kran becomes
                        // (SearchField LIKE '%kran%').
                        searchTM = String.format("(SearchField LIKE '%%%s%%')", searchToks[i]);

                    } else{

                        searchTM = String.format("(SearchField LIKE '%%%s%%' OR (LOWER(SearchField) LIKE '%%%s%%' OR UPPER(SearchField) LIKE '%%%s%%'))", searchToks[i], searchToks[i].toLowerCase(), searchToks[i].toUpperCase());

                    }


                    if (i != 0) {
                        sb.append(" AND ");
                    }

                    sb.append(searchTM);
                }
            }
        }


        // A supplier id of zero or less adds no supplier filter.
        if (GROSSIST_ID > 0) {
            sb.append(" AND ").append("FR_Grossist").append("=").append(Long.toString(GROSSIST_ID));
        }


        // A value of -1 or lower disables the favourite filter; 0 is a real filter value.
        if (materialFavouriteType > -1) {
            sb.append(" AND ").append("Favoritt").append("=").append(Long.toString(materialFavouriteType));
        }


        // Quote searches keep only rows whose FR_Grossist is 0 or whose MayBeUsedInQuotes is 1.
        if(quote){
            sb.append(" AND (").append("FR_Grossist").append("=0").append(" OR ").append("MayBeUsedInQuotes").append("=1)");

        }


        // The direction comes from ascending; attrName is written into the SQL as given.
        sb.append(" ORDER BY ").append(attrName).append(' ').append(ascending ? "ASC" : "DESC");
        // The row limit is read from a string resource, so the query text depends on that
        // resource's value.
        sb.append(" LIMIT ").append(ResourceUTL.getString(2131166751));

        LoggerUTL.d(this.getClass(), sb.toString());

        return sb.toString();


    }

    /**
     * Returns one SupplierInfoVO per supplier for the given material source. SUPPLIER reads the
     * Grossist table directly, takes its AntallPoster column as the article count and keeps only
     * rows with Innstillinger=1 and AntallPoster>0. Every other supported source picks a view and
     * counts that view's rows per supplier joined to Grossist. Both queries leave out names that
     * start with < and end with >, and an enum value without a case throws
     * IllegalArgumentException.
     */
    public List<SupplierInfoVO> getSuppliersInfo(MaterialSourceUTL materialSource) {

        String query;
        String materialSearchView;
        switch (materialSource) {
            case OWN_STORE: materialSearchView = "MaterialSearchOwnStoreView"; break;
            case DEPARTMENT_STORE: materialSearchView = "MaterialSearchDepartmentStoreView"; break;
            // This string is not passed through String.format, so its '<%%>' reaches SQLite as
            // written; in LIKE, two % wildcards in a row match the same as one.
            case SUPPLIER: query = "SELECT " +
                    "g.ID_Grossist as Id, " +
                    "g.IdBaksystem as IdBaksystem, " +
                    "g.Navn as Name, " +
                    "g.MayBeUsedInQuotes as MayBeUsedInQuotes, " +
                    "AntallPoster as NumberOfArticles " +
                    "FROM Grossist g " +
                    "WHERE Innstillinger=1 " +
                    "AND AntallPoster>0 " +
                    "AND g.Navn NOT LIKE '<%%>' " +
                    "GROUP BY ID_Grossist";
                // Returns here, so the view-based query below never runs for suppliers.
                return queryForList(new Criteria(query), new SupplierInfoRowMapper());
            case FAVOURITE: materialSearchView = "MaterialSearchFavouriteView"; break;
            case PURCHASE: materialSearchView = "MaterialSearchPicklistView"; break;
            case PACKAGE: materialSearchView = "MaterialSearchPackageView"; break;
            case ORDER: materialSearchView = "MaterialSearchOrderView"; break;
            default: throw new IllegalArgumentException("Unsupported table view");
        }

        // String.format inserts the view name and turns '<%%>' into '<%>'.
        query  = String.format("SELECT " +
                "g.ID_Grossist as Id, " +
                "g.IdBaksystem as IdBaksystem, " +
                "g.Navn as Name, " +
                "g.MayBeUsedInQuotes as MayBeUsedInQuotes, " +
                "count(ID_Grossist) as NumberOfArticles " +
                "FROM %s as msr " +
                "JOIN Grossist g ON " +
                "msr.FR_Grossist = g.ID_Grossist " +
                "WHERE g.Navn NOT LIKE '<%%>' " +
                "GROUP BY FR_Grossist", materialSearchView);
        return queryForList(new Criteria(query), new SupplierInfoRowMapper());
    }



    /**
     * Sets Status to 2 on matching favourite rows instead of deleting them. Only rows with
     * Favoritt=1 for the given article number and supplier change, and those values are bound as
     * selection arguments.
     */
    public void removeFavourite(String productNumber,long grossistId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Status", Integer.valueOf(2));
        update("Favorittvare", contentValues, " Varenummer=? AND FR_Grossist=? AND Favoritt=?",
                new String[]{productNumber, String.valueOf(grossistId), "1"});
    }

}
