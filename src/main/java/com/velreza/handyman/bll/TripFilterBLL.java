/*
 * Builds and saves a two-field filter form for trips: a radio group choosing a date range and a
 * toggle for showing used trips. Both fields are filled from AppConfigUTL when the form is built,
 * and written back to AppConfigUTL on save. Save also reports to the caller, through a parameter
 * on the FormControlModel, whether either stored value changed, so the caller can decide whether
 * to refresh the screen.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class TripFilterBLL extends AFormListBLL {
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel fcm) throws HandymanException {
		// The form is built only from stored config; disassemble never reads its value object, so
		// passing null is fine here.
		return disassemble(null, fcm);
	}

	@Override
    public void save(FormScreenModel fsm, FormControlModel fcm) throws HandymanException {
        boolean needUpdateScreen = true;

        RadioGroupFieldModel ddDateRange = (RadioGroupFieldModel) fsm.getFieldFromId(R.id.ddDateRange);
        long dateRangeOptionId1 = ddDateRange.getValue().getId();
        // The stored range id must be compared before the setter on the next line runs; otherwise
        // the comparison would always see the new value and report no change.
        Boolean needUpdateScreen1 = AppConfigUTL.getInstance().getLastUsedTravelDateRange() != dateRangeOptionId1;
        AppConfigUTL.getInstance().setLastUsedTravelDateRange(dateRangeOptionId1);

        ToggleFieldModel enableBonus = (ToggleFieldModel) fsm.getFieldFromId(R.id.enableBonus);
        if (TravelLogServiceUTL.isGuardSystem())
            enableBonus.setVisibility(EVisibility.GONE);


        // With needUpdateScreen fixed at true, the ternary gives false when the stored flag
        // already equals the toggle and true when it differs, so this ORs in a change of the
        // toggle only.
        needUpdateScreen1 |= (AppConfigUTL.getInstance().isShowUsedTrips() == enableBonus.getValue()) ? !needUpdateScreen : needUpdateScreen;
        AppConfigUTL.getInstance().setShowUsedTrips(enableBonus.getValue());


        // The caller reads this key from the FormControlModel to decide whether to reload the
        // screen.
        fcm.addParameter("com.velreza.handyman.NEED_UPDATE_SCREEN", needUpdateScreen1);
    }

	@Override
    public boolean saveOnBack(FormScreenModel fsm, FormControlModel fcm) {
        // Returns true in every case, whatever the form state.
        return true;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel fcm) throws HandymanException {
        FormScreenModel fsm = new FormScreenModel(fcm.getRootLayoutId());

        // The four options carry ids 0 to 3, which are the values stored as the last used travel
        // date range.
        List<Option> travelDateRangeOptions = new ArrayList<>();
        travelDateRangeOptions.add(new Option(0L, getString(R.string.fritekst_alle)));
        travelDateRangeOptions.add(new Option(1L, getString(R.string.fritekst_uke)));
        travelDateRangeOptions.add(new Option(2L, getString(R.string.fritekst_maned)));
        travelDateRangeOptions.add(new Option(3L, getString(R.string.fritekst_ar)));


        long lastUsedDateRangeId = AppConfigUTL.getInstance().getLastUsedTravelDateRange();
        // Defaults to the id 0 option, so a stored id that matches no option (for example 7) still
        // selects the first entry.
        Option selectedOption = travelDateRangeOptions.get(0) ;
        for (Option option : travelDateRangeOptions) {
            if(option.getId() == lastUsedDateRangeId){
                selectedOption = option;
                break;
            }
        }

        // radio group for travel date range type
        RadioGroupFieldModel travelDateRangeFM = new RadioGroupFieldModel(selectedOption,travelDateRangeOptions);
        fsm.addField(R.id.ddDateRange, travelDateRangeFM);

        ToggleFieldModel enableBonus = new ToggleFieldModel(AppConfigUTL.getInstance().isShowUsedTrips());
        fsm.addField(R.id.enableBonus, enableBonus);

        return fsm;
    }
}
