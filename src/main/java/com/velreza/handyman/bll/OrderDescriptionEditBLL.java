/*
 * Builds and saves the form for adding, copying, editing or viewing one order or quote
 * description. getFormScreenModel loads the description from the primary id, or the first one when
 * given the -9999999 sentinel, or starts an empty one, then hands it to getPageModel. getPageModel
 * builds the text, date, toggle, grouping and equipment fields and stores the shown date as
 * ORIGINAL_DATE in the control model. save later reads that date back and assembles a fresh
 * OrderDescriptionVO from the fields, then creates or updates depending on the id and mode. The
 * secondary id of the control model is the order id and the third id is the quote id.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.OrderDescriptionVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Business logic for Order description edit screen
 */
public class OrderDescriptionEditBLL extends AFormListBLL {

	/**
	 * True for EDIT, COPY and VIEW, false for ADD and any other mode; this one test drives the
	 * text max length, close-after-OK and the create flag in save.
	 */
	@Override
	public boolean isEditMode(FormControlModel controlModel) {
		// VIEW counts as edit mode here even though its controls are disabled in getPageModel.
		return controlModel.getMode() == FormControlModel.Mode.EDIT
				|| controlModel.getMode() == FormControlModel.Mode.COPY
				|| controlModel.getMode() == FormControlModel.Mode.VIEW;
	}

	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

		// The cast throws ClassCastException if vo is not an OrderDescriptionVO.
		return getPageModel((OrderDescriptionVO) vo, controlModel);
	}

	/**
	 * Create screen model to show on screen
	 * 
	 * @param orderDescr
	 *            data which was loaded from database
	 * @return page model data
	 * @throws HandymanException
	 */
	private FormScreenModel getPageModel(OrderDescriptionVO orderDescr, FormControlModel controlModel) throws HandymanException {

		// get data for page
		final boolean enabledControls = !FormControlModel.Mode.VIEW.equals(controlModel.getMode());
		// When the description setting equals 1, the date field and both toggles are hidden,
		// groupings are added as not visible, and the title shows the order or quote number
		// instead of the order label.
		final SettingsVO settings = _settingsCacheBLL.getSettings();
		final boolean isHidden = (settings.getEnBeskrivelse() == 1);
        FormScreenModel rootModel = new FormScreenModel(R.layout.order_description_edit_screen_model);
        // Both ids come from the control model, so at most one of them is normally nonzero;
        // orderId wins wherever both are checked.
        long orderId = getOrderId(rootModel, controlModel);
        long quoteId = getQuoteId(rootModel, controlModel);

		// title
		if(rootModel.getNavigationBarModel() == null){
			rootModel.setNavigationBarModel(new NavigationBarModel());
		}
		// With the setting on, an order id of 0 falls through to the quote number, so a form with
		// neither id asks the quote cache for id 0.
		rootModel.getNavigationBarModel().setLeftButtonText(
                        (settings.getEnBeskrivelse() == 1)
                                ? ("" + (orderId != 0 ? getOrderNumber(orderId) : QuoteCacheBLL.getInstance().getQuoteNumber(quoteId)))
                                : StringUTL.firstToUppercase(getString(R.string.label_order)));
		rootModel.getNavigationBarModel().setTitle(getTitleString(controlModel));
        // Marking the bar changed makes it get redrawn with the new texts.
        rootModel.getNavigationBarModel().setChanged(true);

		// fields populating
		EditStringFieldModel textModel = new EditStringFieldModel(orderDescr.getTekst(), AEditFieldModel.LineMode.MULTILINE);
		textModel.setDictionaryType(EDictionaryTypeUTL.GENERAL);
		// The blank validator rejects an empty description text.
		textModel.addValidator(new BlankValidator());
		if (isEditMode(controlModel)) {
			// The limit is applied in EDIT, COPY and VIEW only; ADD gets no maximum length from
			// this code.
			textModel.setMaxLength((int) settings.getBeskrivelseLengde());
		}
		// In VIEW every field is built disabled, so the screen is read-only.
		textModel.setEnabled(enabledControls);
		rootModel.addField(R.id.order_desc_edit_text_description, textModel);

		Date date;
		// Only EDIT keeps the stored date; COPY, VIEW and ADD show today, so a copied description
		// is dated on the day it is copied.
		if (controlModel.getMode() == FormControlModel.Mode.EDIT) {
			date = DateUTL.getDateTime(orderDescr.getDato());
		} else {
			date = null;
		}
		// A stored date that DateUTL cannot turn into a Date also falls back to now.
		if (date == null) {
			date = new Date();
		}
		EditDateTimeFieldModel dm = new EditDateTimeFieldModel(date, DateTimeMode.DATE);
		dm.setVisibility(isHidden ? EVisibility.GONE : EVisibility.VISIBLE);
		dm.setEnabled(enabledControls);
		rootModel.addField(R.id.order_desc_edit_text_entry_date, dm);

		// create internal toggle
		ToggleFieldModel internalModel = new ToggleFieldModel(isHidden);
		internalModel.setVisibility(isHidden ? EVisibility.GONE : EVisibility.VISIBLE);
		// The stored flag is 1 for internal; any other value shows the toggle off.
		internalModel.setValue(orderDescr.getIntern() == 1);
		internalModel.setEnabled(enabledControls);
		rootModel.addField(R.id.order_desc_edit_toggle_internal, internalModel);

		// create forMeModel
		ToggleFieldModel justForMeModel = new ToggleFieldModel(isHidden);
		justForMeModel.setVisibility(isHidden ? EVisibility.GONE : EVisibility.VISIBLE);
		// Any positive employee id shows the toggle on; save writes back the current user's id,
		// not the original one.
		justForMeModel.setValue(orderDescr.getFrAnsatt() > 0);
		justForMeModel.setEnabled(enabledControls);
		rootModel.addField(R.id.order_desc_edit_toggle_for_me, justForMeModel);

		// agreed work
		ButtonFieldModel agreedWorkModel = new ButtonFieldModel<ButtonFieldModel.SubscreenData>(new ButtonFieldModel.SubscreenData(0));
		// The agreed-work button is added but always hidden, so its key still appears in the field
		// set seen by save.
		agreedWorkModel.setVisibility(EVisibility.GONE);
		rootModel.addField(R.id.order_desc_edit_button_agreed_work, agreedWorkModel);

        // Passes the title just set so the groupings can use it; groupings are visible only when
        // the setting is off.
        addGroupings(rootModel, controlModel, orderDescr, !isHidden, rootModel.getNavigationBarModel().getTitle(), false);

        long installationId = orderDescr.getFrInstallation();
        // Equipment is looked up by quote only when quoteId is nonzero, otherwise by order; it is
        // read-only when the controls are disabled.
        rootModel.addField(R.id.order_edit_ScreenModel_equipment,
                (quoteId == 0)
                        ? EquipmentUTL.getEquipmentModel(orderId, installationId, !enabledControls)
                        : EquipmentUTL.getEquipmentModelQuote(quoteId, installationId, !enabledControls));

        // remember data for flow validations
		controlModel.addParameter("ORIGINAL_DATE", date);

        // Built last, after all fields exist.
        rootModel.setToolBarModel(getToolbarModel(controlModel));
		return rootModel;
	}

    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        // The secondary id holds the order id, set by the list screen when it opens this form.
        return controlModel.getSecondaryId();
    }

    @Override
    public long getQuoteId(FormScreenModel screenModel, FormControlModel controlModel) {
        // The third id holds the quote id; 0 means the description belongs to an order.
        return controlModel.getThirdId();
    }

	/**
	 * Get title string
	 * 
	 * @param controlModel
	 *            control model
	 * @return Title
	 */
	private String getTitleString(FormControlModel controlModel) {
		String string;
		// COPY and any other mode not listed use the same title as ADD.
		switch(controlModel.getMode()) {
			case ADD :
				string = getString(R.string.add_description_description);
                break;
			case EDIT:
				string = getString(R.string.edit_description_description);
                break;
			case VIEW:
				string = getString(R.string.view_description_description);
                break;
			default:
				string = getString(R.string.add_description_description);
		}
		return string;
	}

	/**
	 * Create toolbar model
	 */
	private ToolbarModel getToolbarModel(FormControlModel controlModel) {
		ToolbarModel tm = new ToolbarModel();
		// Save is always shown; exactly one of OK and Cancel stays visible.
		tm.addButton(R.id.common_toolbar_button_save, EVisibility.VISIBLE);
		tm.addButton(R.id.common_toolbar_button_cancel, EVisibility.VISIBLE);
		tm.addButton(R.id.common_toolbar_button_ok, EVisibility.VISIBLE);
		// EDIT and VIEW keep Cancel and hide OK; ADD and COPY keep OK and hide Cancel.
		if (controlModel.getMode() == FormControlModel.Mode.EDIT 
                || controlModel.getMode() == FormControlModel.Mode.VIEW){
			tm.getButton(R.id.common_toolbar_button_ok).setVisibility(EVisibility.GONE);
		} else {
			tm.getButton(R.id.common_toolbar_button_cancel).setVisibility(EVisibility.GONE);
        }
        // OK closes the form in EDIT, COPY and VIEW but not in ADD.
        tm.setCloseAfterOkClick(isEditMode(controlModel));
		return tm;
	}

	@Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        OrderDescriptionVO orderDescr;
        // ADD mode, or a primary id of 0, always starts from an empty description.
        if (controlModel.getPrimaryId() != 0 && isEditMode(controlModel)) {
            if (controlModel.getPrimaryId() != -9999999) {
			    orderDescr = orderDescriptionPVL.getOrderDescription(controlModel.getPrimaryId());
            } else { // placeholder id: load the first description of the order or quote
                orderDescr = orderDescriptionPVL.getFirstOrderDescription(controlModel.getSecondaryId(), controlModel.getThirdId());
                // Writes the found id back so that save updates this description; with none found
                // the id becomes 0 and save creates a new one.
                controlModel.setPrimaryId((orderDescr != null) ? orderDescr.getIdBeskr() : 0);
            }
            if (orderDescr == null) { // no descriptions on order
                orderDescr = new OrderDescriptionVO();
            }
		} else { // add new description
			orderDescr = new OrderDescriptionVO();
		}
        return disassemble(orderDescr, controlModel);
	}

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // VIEW never writes anything.
        if (!controlModel.getMode().equals(FormControlModel.Mode.VIEW)) {
            // A new object is filled from the screen only; fields that are not on the screen keep
            // the defaults of OrderDescriptionVO.
            final OrderDescriptionVO orderDescriptionVO = new OrderDescriptionVO();
            OrdreVO order=null;
            QuoteVO quote=null;
            Set<Integer> fieldsKeys = screenModel.getFieldsKeys();
            long orderId = getOrderId(screenModel, controlModel);
            long quoteId = getQuoteId(screenModel, controlModel);
            orderDescriptionVO.setOrdreNummer(orderId);
            orderDescriptionVO.setfR_QuoteOrder(quoteId);
            // The order or quote is loaded only as the equipment fallback used below.
            if(orderId != 0){
                order = _orderCacheBLL.getOrder(orderDescriptionVO.getOrdreNummer());
            } else if (quoteId != 0){
                quote = QuoteCacheBLL.getInstance().getQuote(quoteId);
            }
            for (Integer fieldKey : fieldsKeys) {
                final AFieldModel<?> fieldModel = screenModel.getFieldFromId(fieldKey);
                switch (fieldKey) {
                    case R.id.order_desc_edit_text_description:
                        orderDescriptionVO.setTekst(((EditStringFieldModel)fieldModel).getValue());
                        break;
                    case R.id.order_desc_edit_text_entry_date:
                        Date date = ((EditDateTimeFieldModel)fieldModel).getValue();
                        // If the parameter is missing, now is used as the original date.
                        Date originalDate = (Date) controlModel.getParameter("ORIGINAL_DATE", new Date());
                        // Example: in EDIT with an original of 5 March 09:10 and the user keeping
                        // 5 March, the stored value stays 09:10; changing the day, or any save in
                        // another mode, takes the next branch.
                        if (controlModel.getMode() == FormControlModel.Mode.EDIT && DateUTL.isSameDay(date, originalDate)) {
                            orderDescriptionVO.setDato(DateUTL.getDbDateTimeString(originalDate)); // leave same date, we don't change it
                        } else {
                            // The picked day is combined with the current time of day, so picking
                            // 7 March at 14:32:10 stores 7 March 14:32:10.
                            Date now = new Date();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date); // date selected by user
                            calendar.set(Calendar.HOUR_OF_DAY, DateUTL.getHours(now)); // hour of day of current time
                            calendar.set(Calendar.MINUTE, DateUTL.getMinutes(now)); // minutes of current time
                            calendar.set(Calendar.SECOND, DateUTL.getSeconds(now)); // seconds of current time

                            orderDescriptionVO.setDato(DateUTL.getDbDateTimeString(calendar.getTime()));
                        }
                        break;
                    case R.id.order_desc_edit_toggle_internal:
                        orderDescriptionVO.setIntern(((ToggleFieldModel)fieldModel).getValue() ? 1 : 0);
                        break;
                    case R.id.order_desc_edit_toggle_for_me:
                        orderDescriptionVO.setFrAnsatt(((ToggleFieldModel)fieldModel).getValue()
                                ? _settingsCacheBLL.getSettings().getIdAns() : 0);
                        break;
                    case R.id.order_edit_ScreenModel_equipment:
                        ButtonFieldModel equipment = ((ButtonFieldModel)screenModel.getFieldFromId(R.id.order_edit_ScreenModel_equipment));
                        long equipmentId = PickerUTL.getSelectedId(equipment);
                        // A visible picker with a nonzero selection wins, and a negative selected
                        // id is stored as 0.
                        if(EVisibility.VISIBLE.equals(equipment.getVisibility()) && equipmentId != 0){
                            orderDescriptionVO.setFrInstallation((equipmentId > 0) ? equipmentId : 0);
                        } else if (order != null){
                            orderDescriptionVO.setFrInstallation(order.getFRInstallation());
                        } else if (quote != null){
                            orderDescriptionVO.setFrInstallation(quote.getFrInstallation());
                        }
                        break;
                    default:
                        break;
                }
            }
            // Groupings are written into the VO before the modified date and id are set.
            saveGroupings(screenModel, controlModel, orderDescriptionVO);
            orderDescriptionVO.setEndretDato(DateUTL.getDbDateTimeString(new Date()));

            // COPY forces id 0, so a copy always creates a new row and never overwrites its
            // source.
            orderDescriptionVO.setIdBeskr((controlModel.getMode() == FormControlModel.Mode.COPY) ? 0 : controlModel.getPrimaryId());
            if (orderDescriptionVO.getIdBeskr() == 0) {
                // The flag is true for COPY and false for ADD, since id 0 in EDIT or VIEW is also
                // possible after the first-description lookup finds nothing.
                createDescription(orderDescriptionVO, isEditMode(controlModel));
            } else {
                orderDescriptionPVL.updateDescription(orderDescriptionVO);
            }
        }
    }

	@Override
	public void refresh(FormScreenModel screenModel, FormControlModel controlModel) {
		// Clearing the primary id makes the next save take the create path.
		controlModel.setPrimaryId(0);
	}
	
	@Override
	public void updateModel(FormScreenModel model, FormControlModel controlModel){
		EditStringFieldModel fModel = (EditStringFieldModel)model.getFieldFromId(R.id.order_desc_edit_text_description);
		// Replaces the description text with the content passed in the control model.
		fModel.setValue(controlModel.getContentString());
		// Marking dirty makes the replaced text count as a user change.
		fModel.setDirty(true);
	}
	
	@Override
	public String getSaveMessage(FormScreenModel screenModel, FormControlModel controlModel){
		EditStringFieldModel textArea = (EditStringFieldModel)screenModel.getFieldFromId(R.id.order_desc_edit_text_description);
		
		// The format string receives the description as first argument and empty strings for the
		// other two.
		String message = getString(R.string.save_on_exit_mesage);
		
		// get data for message
		String description = textArea.getValue();
		
		// create message
		message = String.format(message, description, "", "");
		
		return message;
	}

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Returning true saves on back without a prompt.
        boolean result = true; // by default - don't ask, just save
        // Only ADD asks before leaving, and only when the description is blank; edit-type modes
        // always save.
        if (!isEditMode(controlModel)) {
            EditStringFieldModel descriptionModel = ((EditStringFieldModel)screenModel.getFieldFromId(R.id.order_desc_edit_text_description));
            String description = descriptionModel.getValue();
            if (StringUTL.isBlank(description)) {
                result = false; // empty description - ask if we could quit
            }
        }
        return result;
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel screenModel) {
        // Returns the order id only outside VIEW, for a real order, and when
        // displayRealStartDateDialog agrees; 0 means no dialog.
        if (controlModel.getMode() != FormControlModel.Mode.VIEW && controlModel.getSecondaryId() != 0 
                 && displayRealStartDateDialog(controlModel.getSecondaryId(), true)) {
            return controlModel.getSecondaryId(); 
        }
        return 0;
    }
}
