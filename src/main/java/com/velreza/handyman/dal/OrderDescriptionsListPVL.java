package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.OrderDescriptionListRowMapper;
import com.velreza.handyman.dal.mapper.OrderDescriptionRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.OrderDescriptionListVO;
import com.velreza.handyman.vo.OrderDescriptionVO;

import java.util.Date;
import java.util.List;

/**
 * Reads and writes Beskrivelse rows belonging to an order or a quote, keyed by IdBeskr.
 */
public class OrderDescriptionsListPVL extends ABaseDAL {

    private final String PK_NAME = "IdBeskr";
    /**
     * One mapper instance both reads rows and builds the values for insert and update.
     */
    private OrderDescriptionRowMapper rowMapper;

    public OrderDescriptionsListPVL() {
        rowMapper = new OrderDescriptionRowMapper();
    }

    /**
     * Returns a list of descriptions for the given order or quote
     * ordered in the ascending or descending order
     * @param orderId order ID
     * @param quoteId quote ID
     */
    public List<OrderDescriptionListVO> getOrderDescriptions(Long orderId, Long quoteId, String orderField, boolean ascending) {
        Criteria criteria = new Criteria("DescriptionListView", null);
        // A zero ID adds no filter. With both IDs zero every row of the view is listed; with both
        // set, rows must match both.
        if (orderId != 0) {
            criteria.add(Criteria.getEqual("OrdreNummer", orderId));
        }
        if (quoteId != 0) {
            criteria.add(Criteria.getEqual("FR_QuoteOrder", quoteId));
        }

        // orderField is used as a column name of DescriptionListView.
        criteria.addOrderField(Criteria.getOrderField(orderField, ascending));
        return queryForList(criteria, new OrderDescriptionListRowMapper());
    }

    /**
     * Returns an instance of Order Description by ID
     * @param OrderDescriptionId Order description ID
     * @return an instance of Order Description by ID
     */
    public OrderDescriptionVO getOrderDescription(Long OrderDescriptionId) {
        Criteria criteria = new Criteria("Beskrivelse", null);
        criteria.add(Criteria.getEqual(PK_NAME, OrderDescriptionId));
        return queryForObject(criteria, rowMapper);
    }

    /**
     * Returns an instance of first found description for the given order or quote
     * @param orderId order ID
     * @param quoteId quote ID
     * @return an instance of Order Description (first found)
     */
    public OrderDescriptionVO getFirstOrderDescription(Long orderId, Long quoteId) {
        Criteria criteria = new Criteria("Beskrivelse", null);
        if (orderId != 0) {
            criteria.add(Criteria.getEqual("OrdreNummer", orderId));
        }
        if (quoteId != 0) {
            criteria.add(Criteria.getEqual("FR_QuoteOrder", quoteId));
        }
        criteria.add(Criteria.getEqual("Slettet", 0L));
        // No ordering is set, so which row counts as first is left to the query.
        criteria.setLimit(1);
        return queryForObject(criteria, rowMapper);
    }

    /**
     * Inserts the given Order Description
     * @param orderDescription Order Description
     */
    public long insertOrderDescription(OrderDescriptionVO orderDescription) {
        // A non-zero order number marks the order changed; otherwise the quote is flagged, even
        // when its ID is 0.
        if (orderDescription.getOrdreNummer() != 0) {
            endreTilstand(orderDescription.getOrdreNummer(), -1, 0);
        } else {
            setQuoteChanged(orderDescription.getfR_QuoteOrder());
        }

        return insert("Beskrivelse", null, rowMapper.getValues(orderDescription));
    }

    /**
     * Updates the given Order Description
     * @param orderDescription Order Description
     */
    public long updateDescription(OrderDescriptionVO orderDescription) {
        long id = orderDescription.getIdBeskr();
        if (orderDescription.getOrdreNummer() != 0) {
            endreTilstand(orderDescription.getOrdreNummer(), -1, 0);
        } else {
            setQuoteChanged(orderDescription.getfR_QuoteOrder());
        }

        // Matched by IdBeskr from the VO. Every value the mapper produces is rewritten, including
        // the owner fields.
        return update("Beskrivelse", rowMapper.getValues(orderDescription), PK_NAME + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the given Order Description by ID
     * @param orderDescriptionId Order Description Id
     */
    public void deleteOrderDescription(long orderDescriptionId) {
        // Removes the row outright and marks no order or quote as changed.
        // markDescriptionAsDeleted keeps the row instead.
        delete("Beskrivelse", PK_NAME + " = ?", new String[] {Long.toString(orderDescriptionId)});
    }

    /**
     * Marks given description as deleted
     * @param orderDescriptionId Order Description Id
     */
    public void markDescriptionAsDeleted(long orderDescriptionId, long orderId, long quoteId, Date changedDate) {
        // Unlike insert and update, a quote is flagged only when its ID is non-zero. With both IDs
        // zero, no owner is marked.
        if (orderId != 0) {
            endreTilstand(orderId, -1, 0);
        } else if (quoteId != 0) {
            setQuoteChanged(quoteId);
        }

        ContentValues values = new ContentValues();
        // The row is kept with Slettet = 1 and the change date, which getDescriptionCount then
        // excludes.
        values.put("Slettet", 1);
        values.put("EndretDato", DateUTL.getDbDateTimeString(changedDate));
        update("Beskrivelse", values, PK_NAME + " = ?", new String[]{Long.toString(orderDescriptionId)});
    }
}
