/*
 * Reads and writes material records and related purchasing and stock counts through the query,
 * insert and update helpers inherited from ABaseDAL. Criteria objects describe each query, and row
 * mappers turn results into MateriellVO objects, Long values, or maps from column name to integer.
 * Each write to Materiell through update or insert first calls endreTilstand on the order number
 * with -1 and 0. Item-number lookups filter on FR_Grossist only when the supplier id is nonzero,
 * so zero means any supplier.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;
import android.database.SQLException;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.IntegerMapRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.MateriellRowMapper;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.vo.MateriellVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MaterialsPVL extends ABaseDAL {

    public MaterialsPVL() {
        super();
    }

    public int getPurchaseOrdersToReceive() {
        return (int) getLongFromView("get_purchase_orders_to_receive");
    }

    public int getStoreMovementsToReceive() {
        // Counts rows whose Type is 0 or 1 and whose Beholdning is nonzero, in either direction.
        // For example, Type 1 with Beholdning -3 is counted, but Type 0 with Beholdning 0 or Type
        // 2 with any Beholdning is not.
        return (int) getLongFromQuery("SELECT COUNT(*) FROM Lagerendring WHERE (Type = 0 AND Beholdning > 0) OR (Type = 0 AND Beholdning < 0) OR (Type = 1 AND Beholdning > 0) OR (Type = 1 AND Beholdning < 0)");
    }

    public int getPackingListToReceive() {
        // Counts packing lists that are sent and not fully received. Under SQL comparison rules a
        // NULL AlleMottatt fails the <> test, so such rows are not counted.
        String uFormet = "SELECT count ( * ) AS Result FROM Pakkseddel " +
                "WHERE Sendt = 1 " +
                "AND AlleMottatt <> 1";
        long received = getLongFromQuery(uFormet);
        return (int) received;
    }

    public List<Long> getSuppliersIds() {
        Criteria criteria = new Criteria("SELECT IDGrossistFTP FROM GrossistFTPReceiveListView");
        return queryForList(criteria, new LongMapper());
    }

    public long update(MateriellVO materiellVO) {
        // endreTilstand runs before the write, so it has already been applied even when the update
        // matches no row.
        endreTilstand(materiellVO.getOrdrenummer(), -1, 0);
        return update("Materiell", new MateriellRowMapper().getContentValues(materiellVO), " IdMatr=?", new String[]{String.valueOf(materiellVO.getIdMatr())});
    }

    public long insert(MateriellVO materiellVO) {
        endreTilstand(materiellVO.getOrdrenummer(), -1, 0);
        return insert("Materiell", null, new MateriellRowMapper().getContentValues(materiellVO));
    }

    public void insert(List<MateriellVO> list) {
        if (list != null && !list.isEmpty()) {
            List<ContentValues> contentValues = new ArrayList<ContentValues>();
            // The set keeps order numbers distinct, so endreTilstand runs once per order rather
            // than once per item. For example, five items spread over two orders give two calls.
            Set<Long> reSet = new HashSet<Long>();
            for (MateriellVO materiellVO : list) {
                reSet.add(materiellVO.getOrdrenummer());
                contentValues.add(new MateriellRowMapper().getContentValues(materiellVO));
            }
            for (Long o : reSet) {
                endreTilstand(o.longValue(), -1, 0);
            }
            // All rows go to the base insert in a single call, and its result is not checked here.
            insert("Materiell", "", contentValues);
        }
    }

    public MateriellVO getMateriell(Long idMatr) {
        Criteria criteria = new Criteria("Materiell", null);
        criteria.add(Criteria.getEqual("IdMatr", idMatr));
        return queryForObject(criteria, new MateriellRowMapper());
    }

    public MateriellVO getMateriellInstalled(Long idMatr) {
        Criteria criteria = new Criteria("MateriellInstalled", null);
        criteria.add(Criteria.getEqual("IdMatrInstalled", idMatr));
        return queryForObject(criteria, new MateriellRowMapper());
    }

    /**
     * Matches the item number against either Varenummer or Varenummer2, and returns the first row
     * the query yields, or null when nothing matches.
     */
    public static MateriellVO getMaterial(String varenummer, long frGrossist) {
        Criteria criteria = new Criteria("Materiell", null);
        criteria.add(Criteria.getCombination(Criteria.getEqual("Varenummer", varenummer), Criteria.getEqual("Varenummer2", varenummer), Criteria.CombinationType.OR));
        if (frGrossist != 0) {
            criteria.add(Criteria.getEqual("FR_Grossist", frGrossist));
        }
        List<MateriellVO> materiells = queryForList(criteria, new MateriellRowMapper());
        return materiells.size() > 0 ? materiells.get(0) : null;
    }

    /**
     * Locked rows are excluded, and a zero supplier id or order id drops that filter. For example,
     * ("123", 0, 42) counts unlocked rows with 123 in either item-number column on order 42 from
     * any supplier.
     */
    public static long getMaterialCount(String varenummer, long frGrossist, long idOrder) {
        Criteria criteria = Criteria.getCountCriteria("Materiell");
        criteria.add(Criteria.getCombination(Criteria.getEqual("Varenummer", varenummer), Criteria.getEqual("Varenummer2", varenummer), Criteria.CombinationType.OR));
        criteria.add(Criteria.getNotEqual("Locked", 1));
        if (frGrossist != 0) {
            criteria.add(Criteria.getEqual("FR_Grossist", frGrossist));
        }
        if (idOrder != 0) {
            criteria.add(Criteria.getEqual("Ordrenummer", idOrder));
        }
        return queryForObject(criteria, new LongMapper());
    }

    /**
     * Unlike insert(List), this method makes no endreTilstand call. A null or empty list does
     * nothing and raises nothing.
     */
    public void insertMateriells(List<MateriellVO> materiells) throws HandymanException {
        if (materiells != null && !materiells.isEmpty()) {
            List<ContentValues> contentValues = new ArrayList<ContentValues>();
            int res = 0;
            for (MateriellVO materiellVO : materiells) {
                contentValues.add(new MateriellRowMapper().getContentValues(materiellVO));
            }
            try {
                // If the insert throws SQLException, res stays 0, so a non-empty list then fails
                // the count check below and is reported as HandymanException.
                res = insert("Materiell", "", contentValues);
            } catch (SQLException ex) {
            }
            // Every row must be inserted. For example, 10 values with 9 inserted throws
            // MATERIELLS_SAVE_ERROR.
            if (res != contentValues.size()) {
                throw new HandymanException(HandymanExceptionTypeUTL.MATERIELLS_SAVE_ERROR);
            }

        }
    }

    public Map<String, Integer> getPurchaseOrderInfo() {

        // The PurchaseOrders alias counts orders not yet sent, and ToReceive counts orders that
        // are sent with AlleMottatt 0. SQLite Total returns 0.0 instead of NULL when there are no
        // rows.
        Criteria criteria = new Criteria("SELECT Total (CASE WHEN Sendt = 0 THEN 1 ELSE 0 END) AS PurchaseOrders, \n Total (CASE WHEN Sendt = 1 AND AlleMottatt = 0 THEN 1 ELSE 0 END) AS ToReceive FROM Bestilling");
        return queryForObject(criteria, new IntegerMapRowMapper());

    }

    public Map<String, Integer> getOwnStoreStocktakingStatus() {

        Criteria criteria = new Criteria("OwnStoreStocktakingStatusView", null);
        return queryForObject(criteria, new IntegerMapRowMapper());

    }

    public MateriellVO getItemFromMaterialSearch(String itemNumber, long fRGrossist, MaterialSourceUTL materialSourceUTL) {
        String view = "";
        // SUPPLIER and FAVOURITE both search the price-list view first. Only FAVOURITE falls back
        // to the favourite view below.
        switch (materialSourceUTL) {
            case OWN_STORE:
                view = "MaterialSearchOwnStoreView";
                break;
            case DEPARTMENT_STORE:
                view = "MaterialSearchDepartmentStoreView";
                break;
            case SUPPLIER:
                view = "MaterialSearchPriceListView";
                break;
            case FAVOURITE:
                view = "MaterialSearchPriceListView";
                break;
            case PURCHASE:
                view = "MaterialSearchPicklistView";
                break;
            case PACKAGE:
                view = "MaterialSearchPackageView";
                break;
            case ORDER:
                view = "MaterialSearchOrderView";
                break;
        }
        Criteria criteria = new Criteria(view, null);
        // This search matches Varenummer alone, not Varenummer2, unlike getMaterial.
        criteria.add(Criteria.getEqual("Varenummer", itemNumber));
        if (fRGrossist != 0) {
            criteria.add(Criteria.getEqual("FR_Grossist", fRGrossist));
        }
        MateriellVO matVO = queryForObject(criteria, new MateriellRowMapper());

        // Favourites not found in the price list fall back to the favourite view
        if (materialSourceUTL == MaterialSourceUTL.FAVOURITE && matVO == null) {
            view = "MaterialSearchFavouriteView";
            Criteria criteria1 = new Criteria(view, null);
            criteria1.add(Criteria.getEqual("Varenummer", itemNumber));
            if (fRGrossist != 0) {
                criteria1.add(Criteria.getEqual("FR_Grossist", fRGrossist));
            }

            // The fallback uses the same item number and supplier filter, and it can still return
            // null.
            matVO = queryForObject(criteria1, new MateriellRowMapper());
        }
        return matVO;

    }
}
