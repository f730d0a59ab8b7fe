/*
 * Reads the line items of one purchase order and edits single BestillingVare rows, which are
 * addressed by IdBestillingVare. The read filters a view on IdBestilling and can sort by a column
 * the caller names. The quantity change, the delete and the copy go straight to the BestillingVare
 * table through the inherited update, delete and insert helpers. Each write returns that helper's
 * result.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.mapper.BestillingVareRowMapper;
import com.velreza.handyman.dal.mapper.PurchaseOrderListItemRowMapper;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.PurchaseOrderListItemVO;

import java.util.List;

/**
 * Responsible for accessing information of {@link BestillingVareVO} in database.
 */
public class PurchaseOrderDetailsPVL extends BestillingVarePVL
{

    public List<PurchaseOrderListItemVO> getPurchaseOrderDetails( long aOrderId, String aOrderBy, boolean aOrderByAsc,
            boolean isFilterByStore )
    {
        // The flag picks the view: true reads the store-filtered view and false reads the view of
        // all items. Both views are then filtered by the same IdBestilling.
        String toCriteria = isFilterByStore ? CRITERIA_VIEW : CRITERIA_VIEW_ALL;
        Criteria criteria = new Criteria( toCriteria, null );
        criteria.add( Criteria.getEqual( "IdBestilling", aOrderId ) );

        // A blank or missing sort column adds no ORDER BY, so the rows come back in the view's own
        // order.
        if ( !StringUTL.isBlank( aOrderBy ) )
            criteria.addOrderField( Criteria.getOrderField( aOrderBy, aOrderByAsc ) );

        return queryForList( criteria, new PurchaseOrderListItemRowMapper() );
    }

    private final static String CRITERIA_VIEW = "PurchaseOrderItemsListStoreView";
    private final static String CRITERIA_VIEW_ALL = "PurchaseOrderItemsListView";

    /**
     * Writes only the Antall column of the one line whose IdBestillingVare matches, and returns
     * update's result.
     */
    public long updateItemQuantity( long aOrderItemId, double aQuantity )
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put( "Antall", aQuantity );
        String[] whereArgs = new String[]
        { String.valueOf( aOrderItemId ) };
        return update( "BestillingVare", contentValues,
                "IdBestillingVare = ?", whereArgs );
    }

    public long deleteItem( long aOrderItemId )
    {
        String[] whereArgs = new String[]
        { String.valueOf( aOrderItemId ) };
        return delete( "BestillingVare", "IdBestillingVare = ?", whereArgs );
    }

    public long copyItem( long aOrderItemId )
    {
        // The line is read through the inherited getBestillingVare, mapped back to column values
        // with the mapper flag set to false, and inserted into BestillingVare. The method returns
        // insert's result.
        BestillingVareVO bestillingVareVO = getBestillingVare( aOrderItemId );
        return insert( "BestillingVare", "",
                new BestillingVareRowMapper( false ).getContentValues( bestillingVareVO ) );
    }

}
