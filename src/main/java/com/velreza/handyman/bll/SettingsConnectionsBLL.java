/*
 * Builds and persists the connection settings screen: main and alternative server address and
 * port, a read-only local address, travel-log credential entry, and a child screen where the sync
 * password is typed. getFormScreenModel reads ConnectionsModel from AppConfigUTL, and disassemble
 * turns it into field models. save runs assemble to copy the fields back onto the stored settings
 * object and writes it through AppConfigUTL. While a sync password is stored, the server fields
 * start disabled; validate unlocks them once the password typed on the child screen passes
 * isValidSyncPassword. validate saves after every change, and saveOnBack returns true.
 */
package com.velreza.handyman.bll;

import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.ConnectionsModel;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SettingsConnectionsBLL extends AFormListBLL {

    /**
     * Loads the stored connection settings and converts them to a screen model. Nothing is cached,
     * so each call rebuilds every field from AppConfigUTL.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {

        ConnectionsModel connectionsModel = AppConfigUTL.getInstance().getConnectionSettings();

        return disassemble(connectionsModel, controlModel);
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {

        return true;
    }

    /**
     * Returns false: initialization is not asynchronous, and getFormScreenModel only reads local
     * configuration.
     */
    @Override
    public boolean isAsynchronousInitialization() {

        return false;
    }

    /**
     * Only a change from the sync password action gets special handling; for any other id the
     * switch does nothing. Either way save runs and true is returned, so a rejected password shows
     * a toast but does not block the form.
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {

        switch(changedId)
        {
            case R.id.syncPassword:
            {
                // The typed value comes from the R.id.password field, which disassemble places on
                // the child password screen rather than on the main screen.
                EditStringFieldModel password = (EditStringFieldModel)screenModel.getFieldFromId(R.id.password);

                boolean validatePasswordResult = isValidSyncPassword(password.getValue());
                // On success the lock icon becomes the open one and the lock label is disabled so
                // it cannot be triggered again. The four server fields become editable, and each
                // changed field is flagged dirty.
                if(validatePasswordResult)
                {
                    LabelFieldModel syncPassword = (LabelFieldModel)screenModel.getFieldFromId(R.id.syncPassword);
                    syncPassword.getButton().setIcon(new Icon(R.drawable.icon_lock_open_black_18dp));
                    syncPassword.setEnabled(false);
                    syncPassword.setDirty(true);

                    EditStringFieldModel ipAddress = (EditStringFieldModel)screenModel.getFieldFromId(R.id.ipAddress);
                    ipAddress.setEnabled(true);
                    ipAddress.setDirty(true);

                    EditNumberFieldModel port = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.port);
                    port.setEnabled(true);
                    port.setDirty(true);

                    EditStringFieldModel alternativeIpAddress = (EditStringFieldModel)screenModel.getFieldFromId(R.id.alternativeIpAddress);
                    alternativeIpAddress.setEnabled(true);
                    alternativeIpAddress.setDirty(true);

                    EditNumberFieldModel alternativePort = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.alternativePort);
                    alternativePort.setEnabled(true);
                    alternativePort.setDirty(true);
                }
                else
                {
                    Toast.makeText(HandymanApplication.getContext(), ResourceUTL.getString(R.string.invalid_sync_password), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Saving follows every validate call, including a failed password attempt, so the stored
        // settings keep tracking the current field values.
        save(screenModel, controlModel);
        return true;
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        ConnectionsModel connectionsModel = (ConnectionsModel)assemble(screenModel, controlModel);

        AppConfigUTL.getInstance().setConnectionSettings(connectionsModel);
    }

    /**
     * Starts from the currently stored ConnectionsModel rather than a new one, so any property
     * this form does not show keeps its stored value. A field missing from the model falls back to
     * an empty address or to port 1300, and a present number field is narrowed with intValue. The
     * local address is copied back too, even though disassemble shows it disabled.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {

        ConnectionsModel connectionsModel = AppConfigUTL.getInstance().getConnectionSettings();

        EditStringFieldModel ipAddress = (EditStringFieldModel)model.getFieldFromId(R.id.ipAddress);
        connectionsModel.setServerIpAddress(ipAddress == null ? "" : ipAddress.getValue());

        EditNumberFieldModel port = (EditNumberFieldModel)model.getFieldFromId(R.id.port);
        connectionsModel.setServerPort(port == null ? 1300 : port.getValue().intValue());

        EditStringFieldModel alternativeIpAddress = (EditStringFieldModel)model.getFieldFromId(R.id.alternativeIpAddress);
        connectionsModel.setAlternativeServerIpAddress(alternativeIpAddress == null ? "" : alternativeIpAddress.getValue());

        EditNumberFieldModel alternativePort = (EditNumberFieldModel)model.getFieldFromId(R.id.alternativePort);
        connectionsModel.setAlternativeServerPort(alternativePort == null ? 1300 : alternativePort.getValue().intValue());

        EditStringFieldModel localIpAddress = (EditStringFieldModel)model.getFieldFromId(R.id.localIpAddress);
        connectionsModel.setLocalIpAddress(localIpAddress == null ? "" : localIpAddress.getValue());

        return connectionsModel;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

        // Checking an empty string makes this true only when no settings exist or no non-empty
        // sync password is stored. So the server fields start enabled only when there is no
        // password to enter.
        boolean validPassword = isValidSyncPassword("");

        ConnectionsModel connectionsModel = (ConnectionsModel)vo;
        FormScreenModel model = new FormScreenModel(controlModel.getRootLayoutId());

        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(getString(R.string.connections_title));
        navigationBarModel.setChanged(true);
        model.setNavigationBarModel(navigationBarModel);

        LabelFieldModel password = new LabelFieldModel();

        Icon buttonIcon = null;

        // The lock button gets an icon only when a sync password is stored. Otherwise buttonIcon
        // stays null and the ActionButton is created without one.
        if(
                _settingsCacheBLL.getSettings().getSyncPassword() != null &&
                        !_settingsCacheBLL.getSettings().getSyncPassword().equals(""))
        {
            if(validPassword)
            {
                buttonIcon = new Icon(R.drawable.icon_lock_open_black_18dp);
            }
            else
            {
                buttonIcon = new Icon(R.drawable.icon_lock_black_18dp);
            }
        }

        // The action carries R.id.syncPassword, the id that validate switches on, and the
        // form_message layout used by the child password screen built below.
        password.setButton(new ActionButton(buttonIcon, new ActionModel(859, R.id.syncPassword, R.layout.form_message)));
        model.addField(R.id.syncPassword, password);

        // Server
        EditStringFieldModel serverIPAddress = new EditStringFieldModel(connectionsModel.getServerIpAddress());
        serverIPAddress.setEnabled(validPassword);
        model.addField(R.id.ipAddress, serverIPAddress);

        EditNumberFieldModel serverPort = new EditNumberFieldModel(connectionsModel.getServerPort());
        serverPort.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
        serverPort.setEnabled(validPassword);
        model.addField(R.id.port, serverPort);

        // Alternative server
        EditStringFieldModel alternativeServerIPAddress = new EditStringFieldModel(connectionsModel.getAlternativeServerIpAddress());
        alternativeServerIPAddress.setEnabled(validPassword);
        model.addField(R.id.alternativeIpAddress, alternativeServerIPAddress);

        EditNumberFieldModel alternativeServerPort = new EditNumberFieldModel(connectionsModel.getAlternativeServerPort());
        alternativeServerPort.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
        alternativeServerPort.setEnabled(validPassword);
        model.addField(R.id.alternativePort, alternativeServerPort);

        // Local Server
        EditStringFieldModel localIpAddress = new EditStringFieldModel(connectionsModel.getLocalIpAddress());
        // The local address is always read-only here; validate never unlocks it.
        localIpAddress.setEnabled(false);
        model.addField(R.id.localIpAddress, localIpAddress);

        AppConfigUTL.getInstance().hasGpsTravelLogCredentials();
        LabelFieldModel travellogCredentials = new LabelFieldModel();
        // The label and the button below share one rule: they are visible only when the travel log
        // is enabled and no travel-log authentication token is held yet, and GONE otherwise.
        travellogCredentials.setVisibility(_settingsCacheBLL.hasGpsTravelLog() && !_settingsCacheBLL.hasGpsTravelLogAuthenticationToken() ? EVisibility.VISIBLE : EVisibility.GONE);
        model.addField(R.id.travelLogCredentialsLabel, travellogCredentials);

        // The button opens the login/password form fragment. Its extras pass a FormControlModel
        // for the full-page layout under the FORM_CONTROL_MODEL key.
        ButtonFieldModel.SubscreenData travelLogCredentialsData = new ButtonFieldModel.SubscreenData(FragmentType.LOGIN_PASSWORD_FORM);
        Map<String, Serializable> formExtras = new HashMap<>();
        formExtras.put("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(R.layout.form_login_password_full_page));
        travelLogCredentialsData.setExtras(formExtras);
        ButtonFieldModel travelLogCredentials = new ButtonFieldModel(travelLogCredentialsData);
        travelLogCredentials.setVisibility(_settingsCacheBLL.hasGpsTravelLog() && !_settingsCacheBLL.hasGpsTravelLogAuthenticationToken() ? EVisibility.VISIBLE : EVisibility.GONE);
        model.addField(R.id.travelLogCredentials, travelLogCredentials);

        // Builds the child screen for entering the sync password. It has a title whose left button
        // names the connections screen, a toolbar with info and save buttons, the R.id.password
        // input read by validate, and an OK button. The child is attached to the main model with
        // addChildModel.
        FormScreenModel passwordFormScreenModel = new FormScreenModel(R.layout.form_message);
        NavigationBarModel passwordTitleModel = new NavigationBarModel();
        passwordTitleModel.setLeftButtonText(getString(R.string.connections_title));
        passwordTitleModel.setTitle(getString(R.string.sync_password_title));
        passwordTitleModel.setChanged(true);
        passwordFormScreenModel.setNavigationBarModel(passwordTitleModel);

        ToolbarModel toolbar = new ToolbarModel();
        toolbar.addButton(R.id.passwordInfo, EVisibility.VISIBLE);
        toolbar.addButton(R.id.save, EVisibility.VISIBLE);
        passwordFormScreenModel.setToolBarModel(toolbar);

        EditStringFieldModel passwordInput = new EditStringFieldModel();
        passwordFormScreenModel.addField(R.id.password, passwordInput);

        ButtonFieldModel syncPassword = new ButtonFieldModel();
        syncPassword.setBehaviour(ButtonFieldModel.Behaviour.OK);
        passwordFormScreenModel.addField(R.id.confirmButton, syncPassword);

        model.addChildModel(passwordFormScreenModel);

        return model;
    }

    /**
     * Accepts any input when there are no settings or no non-empty sync password is stored, and
     * also when the input equals the date-derived string from getGenericPassword. Otherwise the
     * input must equal the stored sync password exactly. A stored password made only of whitespace
     * rejects every input except the date-derived one.
     */
    private boolean isValidSyncPassword(String password) {

        boolean validPassword = true;

        if (_settingsCacheBLL.getSettings() != null &&
                _settingsCacheBLL.getSettings().getSyncPassword() != null &&
                !_settingsCacheBLL.getSettings().getSyncPassword().equals("") &&
                !getGenericPassword().equals(password)) {
            String cacheSyncPassword = _settingsCacheBLL.getSettings().getSyncPassword();

            if (StringUTL.isBlank(cacheSyncPassword)) {
                validPassword = false;
            } else {
                validPassword = cacheSyncPassword.equals(password);
            }
        }

        return validPassword;
    }

    /**
     * Builds the fixed prefix followed by the current day and month, two digits each, using the
     * device's default calendar and time zone. Adding 100 and dropping the first character pads to
     * two digits: day 5 gives 105, then "05". Calendar.MONTH is zero-based, so March (2) becomes
     * 2+1+100 = 103, then "03".
     */
    private String getGenericPassword() {

        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);

        String sDay = Integer.toString(day + 100).substring(1);
        String sMonth = Integer.toString(month + 1 + 100).substring(1);

        return "f104" + sDay + sMonth;
    }
}
