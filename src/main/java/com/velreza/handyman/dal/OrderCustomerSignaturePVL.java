/*
 * Reads and writes customer signatures stored on order rows (Ordre) and quote rows (QuoteOrder)
 * through the base DAL's query and update helpers. Each getter builds a Criteria from a fixed
 * column list plus an ID filter and maps the result to a SignatureVO. Each setter first calls
 * endreTilstand for the order, or setQuoteChanged for the quote, and only then writes the
 * signature columns to the row matched by that ID.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.OrderCustomerSignatureRowMapper;
import com.velreza.handyman.dal.mapper.QuoteSignatureRowMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.SignatureVO;

public class OrderCustomerSignaturePVL extends ABaseDAL {

    /**
     * Returns instance of SignatureVO for the given order
     * @param idOrdre order number
     * @return instance of SignatureVO
     */
    public SignatureVO getCustomerSignature(long idOrdre) {
        Criteria criteria = new Criteria("SELECT IdOrdre, SignaturKunde, SignaturDatoKunde, SignaturNavnKunde, KundeSignaturNoneReason FROM Ordre");
        criteria.add(Criteria.getEqual("IdOrdre", idOrdre));
        return queryForObject(criteria, new OrderCustomerSignatureRowMapper());
    }

    /**
     * Returns instance of SignatureVO for the given quote
     * @param quoteId quote ID
     * @return instance of SignatureVO
     */
    public SignatureVO getQuoteSignature(long quoteId) {
        Criteria criteria = new Criteria("SELECT ID_QuoteOrder, CustomerSignature, StatusChangedDate,CustomerSignatureName, SignatureDate FROM QuoteOrder");
        criteria.add(Criteria.getEqual("ID_QuoteOrder", quoteId));
        return queryForObject(criteria, new QuoteSignatureRowMapper());
    }

    /**
     * Stores customer signature for given order
     * @param signature instance of SignatureVO
     */
    public void setCustomerSignature(SignatureVO signature) {
        endreTilstand(signature.getOrderId(), -1, 0);
        ContentValues signatureValues = new ContentValues();
        signatureValues.put("IdOrdre", signature.getOrderId());
        signatureValues.put("SignaturKunde", signature.getSignature());
        // When DateUTL yields no string for the date, an empty string is stored instead, as is a
        // null name on the next line, so these columns always receive text rather than null.
        String date = DateUTL.getDbDateTimeString(signature.getDate());
        if (date == null) {
            date = "";
        }
        signatureValues.put("SignaturDatoKunde", date);
        signatureValues.put("SignaturNavnKunde", (signature.getName() == null) ? "" : signature.getName());
        // getNoSignatureReason() is dereferenced without a null check, so every SignatureVO passed
        // here must carry a reason object, even when a signature is present.
        signatureValues.put("KundeSignaturNoneReason", signature.getNoSignatureReason().getCode());
        update("Ordre", signatureValues, "IdOrdre = ?", new String[]{signature.getOrderId() + ""});
    }

    /**
     * This method will sign Quote
     * @param signature sign with this
     */
    public void setQuoteSignature(SignatureVO signature) {
        setQuoteChanged(signature.getQuoteId());
        ContentValuesBuilderUTL signatureValues = new ContentValuesBuilderUTL();
        signatureValues.put("ID_QuoteOrder", signature.getQuoteId());
        signatureValues.put("CustomerSignature", signature.getSignature());
        signatureValues.put("CustomerSignatureName", signature.getName());
        // The date is passed to the builder unchanged, unlike setCustomerSignature, which formats
        // it with DateUTL first.
        signatureValues.put("SignatureDate", signature.getDate());
        update("QuoteOrder", signatureValues.getContentValues(), "ID_QuoteOrder = ?", new String[]{"" + signature.getQuoteId()});
    }
}
