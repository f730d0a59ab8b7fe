/*
 * Builds a mail compose screen from form parameters and the device's contact addresses, and sends
 * the message through MailClient using the stored email settings. disassemble fills the To and CC
 * combo boxes with contact addresses, pre-fills To and the subject from parameters, and may hide
 * the message box. validate rechecks the send state whenever To or the subject changes. sendMail
 * reads the fields back, splits the address lists on commas, takes the body from either the
 * message field or the form content, and attaches only referenced or PDF attachments.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.ContactsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MailClient;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.html.HtmlUTL;
import com.velreza.handyman.vo.EmailModel;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendMailBLL extends AFormListBLL
{
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException
	{
		return disassemble(null, formControlModel);
	}

	@Override
	public boolean validate(FormScreenModel screenModel, Integer idChange, FormControlModel formControlModel) throws HandymanException
	{

		// idChange is unboxed by the switch, so it must not be null.
		switch (idChange)
		{
			case R.id.SEND_MAIL_TO:
			case R.id.SEND_MAIL_SUBJECT:
				// Other field ids leave the send state alone, and validation always reports
				// success.
				enableSendButton(screenModel);
				break;
		}

		return true;
	}

	@Override
	public void save(FormScreenModel model, FormControlModel formControlModel) throws HandymanException
	{
	};

	/**
	 * Disassemble Wrapped Model to FormScreen Model
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException
	{
		FormScreenModel model = new FormScreenModel(R.layout.send_mail);

		// Combo box contents
		List<Option> availableEmails = new LinkedList<>();

		// Option ids are positions in the contact list (0, 1, 2, ...) in the order ContactsUTL
		// returns them.
		int i = 0;
		for (String email : ContactsUTL.getEmails())
		{
			availableEmails.add(new Option(i++, email));
		}

		// The address parameter must be present as a String array, since its length is read
		// without a null check.
		String[] predefinedAddress = (String[]) formControlModel.getParameter("com.velreza.handyman.PARAM_SEND_MAIL_ADDRESS");

		String address = "";
		if (predefinedAddress.length > 0)
		{
			for (String add : predefinedAddress)
			{
				if (!StringUTL.isBlank(add))
				{
					// Each non-blank address is followed by ", ", so {"a@x", "", "b@y"} becomes
					// "a@x, b@y, ". The split in sendMail drops the trailing empty piece and
					// yields ["a@x", "b@y"].
					address += add + ", ";
				}
			}
		}

		ComboBoxFieldModel toModel = new ComboBoxFieldModel(address, availableEmails);
		toModel.setManuallyEditable(true);
		toModel.addValidator(new BlankValidator());
		model.addField(R.id.SEND_MAIL_TO, toModel);

		// CC shares the same contact options but starts empty and has no validator, so it may stay
		// blank.
		ComboBoxFieldModel ccModel = new ComboBoxFieldModel("", availableEmails);
		ccModel.setManuallyEditable(true);
		model.addField(R.id.SEND_MAIL_CC, ccModel);

		String subjectText = (String) formControlModel.getParameter("com.velreza.handyman.PARAM_SEND_MAIL_SUBJECT");

		// A missing subject becomes empty, so the send controls start out disabled.
		if (subjectText == null)
		{
			subjectText = "";
		}
		EditStringFieldModel subjectModel = new EditStringFieldModel(subjectText);
		subjectModel.addValidator(new BlankValidator());

		Boolean showMessageBox = (Boolean) formControlModel.getParameter("com.velreza.handyman.PARAM_SEND_SHOW_MESSAGE_BOX");

		EditStringFieldModel messageModel = new EditStringFieldModel("");

		// Only an explicit FALSE hides the message field; null or TRUE keep it visible.
		if (showMessageBox != null)
		{
			if (!showMessageBox)
			{
				messageModel.setVisibility(EVisibility.GONE);
			}
		}

		model.addField(R.id.SEND_MAIL_MESSAGE, messageModel);

		model.addField(R.id.SEND_MAIL_SUBJECT, subjectModel);

		ButtonFieldModel sendModel = new ButtonFieldModel<String>();

		model.addField(R.id.SEND_MAIL_SEND, sendModel);

		// The toolbar has to be set before enableSendButton runs, because that method looks up the
		// toolbar's send button.
		model.setToolBarModel(getToolbarModel(formControlModel));

		enableSendButton(model);

		return model;
	}

	@Override
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel formControlModel)
	{
		return false;
	}

	private ToolbarModel getToolbarModel(FormControlModel formControlModel)
	{
		ToolbarModel tm = new ToolbarModel();

		tm.addButton(R.id.TOOLBAR_ITEM_SETTINGS, EVisibility.VISIBLE);
		tm.addButton(R.id.TOOLBAR_ITEM_SEND, EVisibility.VISIBLE);

		return tm;
	}

	public void sendMail(FormScreenModel screenModel, FormControlModel formControlModel) throws HandymanException
	{
		String to = "";
		String cc = "";
		String subject = "";

		EmailModel emailModel = AppConfigUTL.getInstance().getEmailSettings();

		ComboBoxFieldModel toModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_TO);

		if (toModel != null)
		{
			to = toModel.getValue();
		}

		ComboBoxFieldModel ccModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_CC);

		if (ccModel != null)
		{
			cc = ccModel.getValue();
		}

		EditStringFieldModel subjectModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_SUBJECT);

		if (subjectModel != null)
		{
			subject = subjectModel.getValue();
		}
		MailClient mailClient;
		// With default credentials the client is created without a username or password.
		if (emailModel.isDefaultCredentials())
		{
			mailClient = MailClient.getInstance(emailModel.getServer(), emailModel.getPort(), emailModel.isEnableSsl());
		}
		else
		{
			mailClient = MailClient.getInstance(emailModel.getServer(), emailModel.getPort(), emailModel.getUsername(), emailModel.getPassword(), emailModel
					.isEnableSsl());
		}

		// The pattern eats spaces on either side of each comma, so "a@x ,  b@y" gives ["a@x",
		// "b@y"].
		String[] toArr = to.split("([ ])*,([ ])*");
		List<String> ccList = null;

		// A blank CC leaves ccList null, so no CC list is passed to the client.
		if (!StringUTL.isBlank(cc))
		{
			String[] ccArr = cc.split("([ ])*,([ ])*");
			ccList = Arrays.asList(ccArr);
		}

		Boolean showMessageBox = (Boolean) formControlModel.getParameter("com.velreza.handyman.PARAM_SEND_SHOW_MESSAGE_BOX");

		EditStringFieldModel messageModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_MESSAGE);

		String emailBody;
		// When the message box was hidden, the form's content string is sent as the body;
		// otherwise the typed message is sent.
		if (showMessageBox != null && showMessageBox == false)
		{
			emailBody = formControlModel.getContentString();
		}
		else
		{
			emailBody = messageModel.getValue();
		}

		// The sources referenced in the content decide which attachments are kept.
		Set<String> usedAttachments = HtmlUTL.getUsedSources(formControlModel.getContentString());

		@SuppressWarnings("unchecked")
		HashMap<String, String> attachmentMap = (HashMap<String, String>) formControlModel.getParameter("com.velreza.handyman.PARAM_SEND_MAIL_ATTACHMENTS");

		List<MailClient.Attachment> attachments = new LinkedList<>();

		// Only use used attachments
		for (Map.Entry<String, String> attachment : attachmentMap.entrySet())
		{
			// Always add pdf attachments
			if (usedAttachments.contains(attachment.getValue()) || attachment.getValue().contains(".pdf"))
			{
				attachments.add(new MailClient.Attachment(attachment.getKey(), attachment.getValue()));
			}
		}

		// The configured account address is used as the sender.
		mailClient.send(emailModel.getEmail(), Arrays.asList(toArr), ccList, subject, emailBody, attachments);
	}

	private void enableSendButton(FormScreenModel screenModel)
	{
		String to = "";
		String subject = "";

		ComboBoxFieldModel toModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_TO);

		if (toModel != null)
		{
			to = toModel.getValue();
		}

		EditStringFieldModel subjectModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_SUBJECT);

		if (subjectModel != null)
		{
			subject = subjectModel.getValue();
		}

		ButtonFieldModel sendModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.SEND_MAIL_SEND);

		if (sendModel != null)
		{
			// The toolbar must contain the send button. The form button and the toolbar button
			// always get the same enabled state.
			ButtonModel sendButton = screenModel.getToolBarModel().getButton(R.id.TOOLBAR_ITEM_SEND);
			boolean sendEnabled = true;

			// For example, To "a@x" with subject "" disables both; filling in the subject enables
			// them again on the next validate.
			if (StringUTL.isBlank(to) || StringUTL.isBlank(subject))
			{
				sendEnabled = false;
			}

			sendModel.setEnabled(sendEnabled);
			sendButton.setEnabled(sendEnabled);

			sendModel.setDirty(true);
		}
	}
}
