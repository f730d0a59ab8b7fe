/*
 * Holds a picker's items in a static list that callers fill through setSynchronizationUsers before
 * the picker opens. getPickerModel builds the default model from that list on each call and
 * ignores both its parameters and the model passed in.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationUserPickerBLL extends APickerBLL {
    /**
     * Static, so every instance of this picker shares one list, and the last
     * setSynchronizationUsers call decides what they all show.
     */
    private static final List<DataModel> synchronizationUsersCache = new ArrayList<>();

    @Override
    protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
        return PickerUTL.getDefaultPickerModel(synchronizationUsersCache);
    }

    public static void setSynchronizationUsers(List<DataModel> synchronizationUsers) {
        // Clearing first makes each call a full replacement rather than an append; passing null
        // therefore leaves the picker with no items.
        synchronizationUsersCache.clear();
        if (synchronizationUsers != null) {
            synchronizationUsersCache.addAll(synchronizationUsers);
        }
    }
}
