package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.TermsOfPaymentRowMapper;
import com.velreza.handyman.vo.TermsOfPaymentVO;

import java.util.List;

/**
 * The Persistence Data Layer for Terms of payment.
 */
public class TermsOfPaymentPVL extends ABaseDAL {

    /**
     * Constructor.
     */
    public TermsOfPaymentPVL() {
    }

    /**
     * Fetches the list of Terms of payment.
     *
     * @return A list of terms of payment.
     */
    public List<TermsOfPaymentVO> getTermsOfPayment() {
        // Unfiltered; returns every row of QuoteOrderTermsOfPayment.
        final Criteria c = new Criteria("QuoteOrderTermsOfPayment", null);
        return queryForList(c, new TermsOfPaymentRowMapper());
    }

    /**
     * Gets the terms of payment.
     *
     * @param idTermsOfPayment  The id of the instance of terms of payment in this query.
     * @return The terms of payment.
     */
    public TermsOfPaymentVO getTermsOfPayment(long idTermsOfPayment) {
        Criteria criteria = new Criteria("QuoteOrderTermsOfPayment", null);
        // Narrows to one row by its id; when no row has that id, the result of queryForObject is
        // returned as is.
        criteria.add(Criteria.getEqual("ID_QuoteOrderTermsOfPayment", idTermsOfPayment));
        return queryForObject(criteria, new TermsOfPaymentRowMapper());
    }
}
