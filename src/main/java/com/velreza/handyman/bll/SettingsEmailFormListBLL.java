/*
 * Builds and persists the email settings screen: a PDF-attachment toggle, a choice between an
 * external email client and SMTP, and the SMTP server, port, SSL, sender, credential mode,
 * username and password fields. getFormScreenModel reads EmailModel from AppConfigUTL, and
 * disassemble maps it onto field models. save calls assemble to build a fresh EmailModel, then
 * writes it and the PDF flag back to AppConfigUTL. validate shows or hides the SMTP fields when
 * the method changes and locks and clears the credentials when the default-credentials toggle
 * changes, then defers to the base class. Both assemble and updateExternalDependent write the
 * email-method choice to AppConfigUTL.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.EmailModel;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class SettingsEmailFormListBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {

        EmailModel emailModel = AppConfigUTL.getInstance().getEmailSettings();

        return disassemble(emailModel, controlModel);
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        return true;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

        EmailModel emailModel = (EmailModel) vo;
        // The layout is fixed to form_list_settings_email; the root layout id in controlModel is
        // not used here.
        FormScreenModel model = new FormScreenModel(R.layout.form_list_settings_email);

        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(getString(R.string.email_settings_title));
        navigationBarModel.setChanged(true);
        model.setNavigationBarModel(navigationBarModel);

        // Send Attachment as PDF
        boolean sendAttachmentAsPDF = AppConfigUTL.getInstance().getSendAttachmentAsPDF();
        ToggleFieldModel sendAttachmentAsPDFModel = new ToggleFieldModel();
        sendAttachmentAsPDFModel.setValue(sendAttachmentAsPDF);
        sendAttachmentAsPDFModel.setVisibility(EVisibility.VISIBLE);
        model.addField(R.id.sendAttachementAsPDF, sendAttachmentAsPDFModel);

        // Option ids 66 and 67 identify the external client and SMTP. assemble and
        // updateExternalDependent treat id 66 as external and any other id as SMTP, and the stored
        // flag picks which option starts selected.
        boolean useExternal = AppConfigUTL.getInstance().getUseExternalEmailClient();
        List<Option> emailOptions = new ArrayList<>();
        Option externalEmailOption = new Option(66L, R.string.external_email);
        emailOptions.add(externalEmailOption);
        Option smtpEmailOption = new Option(67L, R.string.smtp_email);
        emailOptions.add(smtpEmailOption);
        RadioGroupFieldModel externalOptions = new RadioGroupFieldModel(emailOptions);
        externalOptions.setValue(useExternal ? externalEmailOption : smtpEmailOption);
        model.addField(R.id.emailMethod, externalOptions);

        // Each SMTP field starts GONE when the external client is selected and VISIBLE otherwise,
        // the same rule updateExternalDependent applies after a change.
        EditStringFieldModel server = new EditStringFieldModel();
        server.setValue(emailModel.getServer());
        server.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.ipAddress, server);

        EditNumberFieldModel port = new EditNumberFieldModel();
        port.setValue(emailModel.getPort());
        port.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.port, port);

        ToggleFieldModel enableSSL = new ToggleFieldModel();
        enableSSL.setValue(emailModel.isEnableSsl());
        enableSSL.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.enableSSL, enableSSL);

        EditStringFieldModel fromEmail = new EditStringFieldModel();
        fromEmail.setValue(emailModel.getEmail());
        fromEmail.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.fromEmail, fromEmail);

        ToggleFieldModel defaultCredentials = new ToggleFieldModel();
        defaultCredentials.setValue(emailModel.isDefaultCredentials());
        defaultCredentials.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.defaultCredentials, defaultCredentials);

        EditStringFieldModel username = new EditStringFieldModel();
        username.setValue(emailModel.getUsername());
        username.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.username, username);

        EditStringFieldModel password = new EditStringFieldModel();
        password.setValue(emailModel.getPassword());
        password.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.password, password);

        // Runs last so username and password start enabled or disabled to match the stored toggle.
        // When default credentials are on, the stored username and password are replaced by empty
        // strings in the screen model, so a later save stores them empty.
        updateCredentialDependent(model);

        return model;
    }


    /**
     * The email settings are stored before the PDF flag. By this point assemble has already
     * written the email-method choice as a side effect.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        EmailModel emailModel = (EmailModel) assemble(screenModel, controlModel);

        AppConfigUTL.getInstance().setEmailSettings(emailModel);

        ToggleFieldModel sendAttachmentAsPDFModel = (ToggleFieldModel)screenModel.getFieldFromId(R.id.sendAttachementAsPDF);
        AppConfigUTL.getInstance().setSendAttachmentAsPDF(sendAttachmentAsPDFModel.getValue());
    }

    /**
     * Besides building the EmailModel, writes the use-external flag to AppConfigUTL, so calling
     * assemble alone already changes stored configuration. A new EmailModel is created, so it
     * holds only what these fields carry. Hidden SMTP fields are still read and keep their values,
     * and the port is narrowed with intValue.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {

        RadioGroupFieldModel externalOptions = (RadioGroupFieldModel)model.getFieldFromId(R.id.emailMethod);
        AppConfigUTL.getInstance().setUseExternalEmailClient(externalOptions.getValue().getId() == 66);

        EditStringFieldModel server = (EditStringFieldModel)model.getFieldFromId(R.id.ipAddress);
        EditNumberFieldModel port = (EditNumberFieldModel)model.getFieldFromId(R.id.port);
        ToggleFieldModel enableSSL = (ToggleFieldModel)model.getFieldFromId(R.id.enableSSL);
        EditStringFieldModel fromEmail = (EditStringFieldModel)model.getFieldFromId(R.id.fromEmail);
        ToggleFieldModel defaultCredentials = (ToggleFieldModel)model.getFieldFromId(R.id.defaultCredentials);
        EditStringFieldModel username = (EditStringFieldModel)model.getFieldFromId(R.id.username);
        EditStringFieldModel password = (EditStringFieldModel)model.getFieldFromId(R.id.password);

        EmailModel emailModel = new EmailModel();

        emailModel.setServer(server.getValue());
        emailModel.setPort(port.getValue().intValue());
        emailModel.setEnableSsl(enableSSL.getValue());
        emailModel.setEmail(fromEmail.getValue());
        emailModel.setDefaultCredentials(defaultCredentials.getValue());
        emailModel.setUsername(username.getValue());
        emailModel.setPassword(password.getValue());

        return emailModel;
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {

        // Only the method radio group and the default-credentials toggle trigger dependent
        // updates. Other ids go straight to the base-class validation, whose result is returned.
        switch(changedId)
        {
            case R.id.emailMethod:
                updateExternalDependent(screenModel);
                break;

            case R.id.defaultCredentials:
                updateCredentialDependent(screenModel);
                break;
        }

        return super.validate(screenModel, changedId, controlModel);
    }

    /**
     * Persists the new method choice immediately, before any save, then shows or hides each SMTP
     * field together. Every field is flagged dirty whether or not its visibility changed.
     */
    private void updateExternalDependent(FormScreenModel model) {

        RadioGroupFieldModel externalOptions = (RadioGroupFieldModel)model.getFieldFromId(R.id.emailMethod);

        boolean useExternal = externalOptions.getValue().getId() == 66;
        AppConfigUTL.getInstance().setUseExternalEmailClient(useExternal);

        EditStringFieldModel server = (EditStringFieldModel)model.getFieldFromId(R.id.ipAddress);
        server.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        server.setDirty(true);

        EditNumberFieldModel port = (EditNumberFieldModel)model.getFieldFromId(R.id.port);
        port.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        port.setDirty(true);

        ToggleFieldModel enableSSL = (ToggleFieldModel)model.getFieldFromId(R.id.enableSSL);
        enableSSL.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        enableSSL.setDirty(true);

        EditStringFieldModel fromEmail = (EditStringFieldModel)model.getFieldFromId(R.id.fromEmail);
        fromEmail.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        fromEmail.setDirty(true);

        ToggleFieldModel defaultCredentials = (ToggleFieldModel)model.getFieldFromId(R.id.defaultCredentials);
        defaultCredentials.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        defaultCredentials.setDirty(true);

        EditStringFieldModel username = (EditStringFieldModel)model.getFieldFromId(R.id.username);
        username.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        username.setDirty(true);

        EditStringFieldModel password = (EditStringFieldModel)model.getFieldFromId(R.id.password);
        password.setVisibility(useExternal ? EVisibility.GONE : EVisibility.VISIBLE);
        password.setDirty(true);
    }

    /**
     * With default credentials on, username and password are disabled and cleared; with it off,
     * they are enabled and keep their current values. Both are flagged dirty in either case. For
     * example, switching the toggle on and then off leaves both fields editable but empty.
     */
    private void updateCredentialDependent(FormScreenModel screenModel) {

        ToggleFieldModel defaultCredentials = (ToggleFieldModel)screenModel.getFieldFromId(R.id.defaultCredentials);
        EditStringFieldModel username = (EditStringFieldModel)screenModel.getFieldFromId(R.id.username);
        EditStringFieldModel password = (EditStringFieldModel)screenModel.getFieldFromId(R.id.password);

        username.setEnabled(!defaultCredentials.getValue());
        password.setEnabled(!defaultCredentials.getValue());

        if(defaultCredentials.getValue())
        {
            username.setValue("");
            password.setValue("");
        }

        username.setDirty(true);
        password.setDirty(true);
    }
}
