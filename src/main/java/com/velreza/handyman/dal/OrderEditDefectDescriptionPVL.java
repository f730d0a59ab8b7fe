package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

public class OrderEditDefectDescriptionPVL extends ABaseDAL {
    /**
     * Sets defect description for given order
     * @param orderId order number
     * @param defectDescription defect description
     */
    public void setDefectDescription(long orderId, String defectDescription) {
        // The description is written first and the order is marked changed afterwards, the reverse
        // order of the signature methods.
        ContentValues values = new ContentValues();
        values.put("CustomerDefectDescription", defectDescription);
        update("Ordre", values, "IdOrdre = ?", new String[]{"" + orderId});
        endreTilstand(orderId, -1, 0);
    }
}
