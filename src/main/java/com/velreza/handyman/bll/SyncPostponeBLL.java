/*
 * Drives the form where the user postpones a sync reminder. disassemble builds the screen: a title
 * bar, an optional reminder message, and a picker of delay choices preselected with the last
 * stored choice. save reads the picked row back from the same field id and stores it in
 * AppConfigUTL. The network-available choice is offered only while the device has no internet
 * connection, and saveOnBack always returns true.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.SyncPostponeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class SyncPostponeBLL extends AFormListBLL {


    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer targetId, FormControlModel formControlModel) {
        return false;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        return disassemble(null, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        //store the selected postpone option
        ButtonFieldModel buttonFieldModel = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.PriceUnitPickerField);
        // The picker lives under R.id.PriceUnitPickerField, the same id disassemble uses. When
        // nothing is picked, the stored choice is left unchanged.
        DataModel picked = PickerUTL.getSelectedItem(buttonFieldModel);
        AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
        if (picked != null)
            appConfigUTL.setLastUserPostponeSyncRequestMinutes(SyncPostponeUTL.valueOf((int) picked.getItemId()));
    }

    @Override
    public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel) {
        return true;
    }

    /**
     * The vo argument is not read; the screen is built only from settings, app config and the
     * connection state.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException {
        FormScreenModel screenModel = new FormScreenModel(formControlModel.getRootLayoutId());
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(getString(R.string.LabelReminderSync));
        navigationBarModel.setChanged(true);
        navigationBarModel.setLeftButtonText(getString(2131166054));
        screenModel.setNavigationBarModel(navigationBarModel);

        // The reminder message appears only when settings hold a non-blank message and either the
        // daily or the weekly reminder alarm is enabled.
        if (!StringUTL.isBlank(SettingsCacheBLL.getInstance().getSettings().getTimeReminderSyncMessage())) {
            if (AppConfigUTL.getInstance().getTimeReminderDaySyncAlarm() || AppConfigUTL.getInstance().getTimeReminderWeekSyncAlarm()) {
                LabelFieldModel labelModel = new LabelFieldModel(new Label(SettingsCacheBLL.getInstance().getSettings().getTimeReminderSyncMessage()));
                screenModel.addField(R.id.LabelField, labelModel);
            }
        }
        ButtonFieldModel pickerFieldModel;
        List<DataModel> data = new ArrayList<DataModel>();
        // Each row's id is the option's code, which save converts back with valueOf.
        data.add(new DataModel(SyncPostponeUTL.OPTION_5MINUTES.getCode(), getString(R.string.LabelMinutes5)));
        data.add(new DataModel(SyncPostponeUTL.OPTION_15MINUTES.getCode(), getString(R.string.LabelMinutes15)));
        data.add(new DataModel(SyncPostponeUTL.OPTION_1HOUR.getCode(), getString(R.string.LabelHour1)));
        data.add(new DataModel(SyncPostponeUTL.OPTION_4HOUR.getCode(), getString(R.string.LabelHour4)));
        // This choice is added only while there is no internet connection, so when online the
        // picker has four rows instead of five.
        if (!InternetUTL.isConnectedToInternet()){
            data.add(new DataModel(SyncPostponeUTL.OPTION_NETWORK_AVAILABLE.getCode(), getString(R.string.LabelNetworkAvailable)));
        }
        pickerFieldModel = PickerUTL.getPicker(data, false);
        pickerFieldModel.setIcon(new Icon(R.drawable.icon_picker_item));
        // Preselects the value that save last stored.
        PickerUTL.selectItem(pickerFieldModel, AppConfigUTL.getInstance().getLastUserPostponeSyncRequestMinutes());
        screenModel.addField(R.id.PriceUnitPickerField, pickerFieldModel);

        return screenModel;
    }

}
