/*
 * Builds a terms-of-payment picker from the list that TermsOfPaymentPVL returns, splitting entries
 * into named items and an extra group. getPickerState builds the model through getPickerModel and
 * then reads that extra group to decide the initially selected id.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.dal.TermsOfPaymentPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.TermsOfPaymentVO;

import java.util.ArrayList;
import java.util.List;

public class TermsOfPaymentPickerBLL extends APickerBLL {

    private TermsOfPaymentPVL termsOfPaymentPVL = new TermsOfPaymentPVL();

    @Override
    public PickerState getPickerState(PickerParameters pickerParameters, ExpandableDataListModel pickerModel){
        final ExpandableDataListModel model = getPickerModel(pickerParameters, pickerModel);
        // Reads the items filed under group key -999888L; when that group has items, the first
        // item's id becomes the single preselected id.
        final List<DataModel> extraGroupItems = model.getItemsForGroup(-999888L);
        if(!extraGroupItems.isEmpty()) {
            return new PickerState(getItemsCount(model), Long.valueOf(extraGroupItems.get(0).getItemId()));
        } else {
            // The cast to List<Long> selects the PickerState constructor overload that takes a
            // list, so the state carries no selection.
            return new PickerState(getItemsCount(model), (List<Long>) null);
        }
    }

    @Override
    protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
        final List<TermsOfPaymentVO> termsOfPaymentList = termsOfPaymentPVL.getTermsOfPayment();
        final List<DataModel> termsOfPaymentItems = new ArrayList<>();
        final List<DataModel> extraItems = new ArrayList<>();
        for(TermsOfPaymentVO item : termsOfPaymentList) {
            // A term with a blank name is shown with the "create new" label but keeps its own id.
            // For example, terms A, blank and B give main items A and B plus one "create new"
            // extra item.
            if(StringUTL.isBlank(item.getName())) {
                extraItems.add(new DataModel(item.getIdQuoteOrderTermsOfPayment(), getString(R.string.terms_of_payment_create_new)));
            } else {
                termsOfPaymentItems.add(new DataModel(item.getIdQuoteOrderTermsOfPayment(), item.getName()));
            }
        }
        // With no blank-named term, a "none" entry with id 0 is added, so the extra group is never
        // empty.
        if(extraItems.isEmpty()) {
            extraItems.add(new DataModel(0L, getString(R.string.terms_of_payment_none)));
        }
        final ExpandableDataListModel result = PickerUTL.getDefaultPickerModel(termsOfPaymentItems);
        PickerUTL.addExtraGroup(result, extraItems);
        return result;
    }
}
