/*
 * Reads and writes the signature columns, Signatur and SignaturDato, of the Ordre row identified
 * by IdOrdre.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.OrderUserSignatureRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.SignatureVO;

public class OrderUserSignaturePVL extends ABaseDAL {

    public SignatureVO getUserSignature(long orderId) {
        Criteria criteria = new Criteria("SELECT " +
                "IdOrdre" + ", " +
                "Signatur" + ", " +
                "SignaturDato" +
                " FROM " + "Ordre");
        // Selects only the three signature columns, narrowed to the one order.
        criteria.add(Criteria.getEqual("IdOrdre", orderId));
        return queryForObject(criteria, new OrderUserSignatureRowMapper());
    }

    public void setUserSignature(SignatureVO signature) {
        endreTilstand(signature.getOrderId(), -1, 0);

        ContentValues signatureValues = new ContentValues();
        signatureValues.put("IdOrdre", signature.getOrderId());
        signatureValues.put("Signatur", signature.getSignature());

        String date = DateUTL.getDbDateTimeString(signature.getDate());
        // A date that DateUTL returns as null is stored as an empty string.
        if (date == null) {
            date = "";
        }
        signatureValues.put("SignaturDato", date);
        // The row count from update is not returned, so callers cannot tell whether an Ordre row
        // matched.
        this.update("Ordre", signatureValues, "IdOrdre" + " = ?", new String[]{signature.getOrderId() + ""});
    }


}
