/*
 * Reads supplier FTP entries, and the supplier FTP web service entries, from the GrossistFTP table
 * and the GrossistFTPWebServiceListView view by building a Criteria for the table or view and
 * handing it to the inherited query helpers, with a row mapper turning each row into a value
 * object.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.GrossistFtpRowMapper;
import com.velreza.handyman.dal.mapper.GrossistFtpWebServiceRowMapper;
import com.velreza.handyman.vo.GrossistFTPWebServiceListViewVO;
import com.velreza.handyman.vo.GrossistFtpVO;

import java.util.List;

/**
 * Data access class with methods to get Suppliers and Supplier FTP's.
 */
public class SupplierFtpPVL extends ABaseDAL {
    /**
     * Constructor.
     */
    public SupplierFtpPVL() {
    }

    /**
     * Get Supplier FTP's
     *
     * @return A list of supplier FTP's.
     */
    public List<GrossistFtpVO> getSupplierFtps() {
        return queryForList(new Criteria("GrossistFTP", null), new GrossistFtpRowMapper());

    }

    /**
     * Shares its row mapper with the single-entry lookup below, so both give the same value
     * object.
     */
    public List<GrossistFTPWebServiceListViewVO> getGrossistFTPWebServiceList() {
        return queryForList(new Criteria("GrossistFTPWebServiceListView", null), new GrossistFtpWebServiceRowMapper());
    }

    public GrossistFTPWebServiceListViewVO getGrossistFTPWebService(long grossistFtpWebServiceId) {
        Criteria c = new Criteria("GrossistFTPWebServiceListView", null);
        // The web service id is matched against the IDGrossistFTP column of the view.
        c.add(Criteria.getEqual("IDGrossistFTP", grossistFtpWebServiceId));
        return queryForObject(c, new GrossistFtpWebServiceRowMapper());
    }
}
