/*
 * Looks up data for a single purchase order. One method reads the order's summary row from a view
 * by IdBestilling. The other finds one wholesaler project by the wholesaler's own project id
 * together with the name of the matching FTP entry. Both return one mapped object through
 * queryForObject.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.GrossistProsjektRowMapper;
import com.velreza.handyman.dal.mapper.PurchaseOrderInfoRowMapper;
import com.velreza.handyman.vo.GrossistProsjektVO;
import com.velreza.handyman.vo.PurchaseOrderInfoVO;

/**
 * Responsible for accessing information of {@link PurchaseOrderInfoVO} in database.
 */
public class PurchaseOrderInfoPVL extends ABaseDAL
{

    public PurchaseOrderInfoVO getPurchaseOrderInfo( long aOrderId )
    {
        Criteria criteria = new Criteria( "PurchaseOrderInfoView", null );
        criteria.add( Criteria.getEqual( "IdBestilling", aOrderId ) );
        return queryForObject( criteria, new PurchaseOrderInfoRowMapper() );
    }

    public GrossistProsjektVO getSupplierProject( String aOrderNumber, String aProjectNumber )
    {
        // The join links each project to the FTP rows of the same wholesaler, so a project can be
        // filtered by the FTP entry's Navn.
        Criteria criteria = new Criteria( "SELECT GrossistProsjekt .* FROM GrossistProsjekt "
                + "JOIN GrossistFTP ON GrossistProsjekt.FR_Grossist = GrossistFTP.FR_Grossist" );
        // aOrderNumber is compared with the project's IdFraGrossist, and aProjectNumber with
        // GrossistFTP.Navn.
        criteria.add( Criteria.getEqual( "GrossistProsjekt.IdFraGrossist", aOrderNumber ) );
        criteria.add( Criteria.getEqual( "GrossistFTP.Navn", aProjectNumber ) );
        // The limit keeps a single row when several FTP rows or projects match.
        criteria.setLimit( 1 );
        return queryForObject( criteria, new GrossistProsjektRowMapper() );
    }

}
