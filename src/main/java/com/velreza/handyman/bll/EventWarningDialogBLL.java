/*
 * Shows a dialog for one event, in either a warning or a deadline mode, and turns the user's
 * choice into data for the caller. getFormScreenModel loads the event by the primary id, records
 * its order as the secondary id and hands the event to disassemble. disassemble fills the header,
 * time, order and name labels and sets which buttons show for the mode. getPostponeTime reads the
 * picked postpone option and remembers it in the config, showDismissDialog tells whether dismissal
 * categories exist, and getEventChangeRequest builds the status change for an event id; save
 * stores nothing.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.EventChangeRequest;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.EventUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.utl.enums.EventWarningDialogModeUTL;
import com.velreza.handyman.utl.enums.SyncPostponeUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.EventVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class EventWarningDialogBLL extends AFormListBLL {
	
	private OrderEventsPVL eventsPVL = OrderEventsPVL.getInstance();
	
	@Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		// The event is resolved through its template; the secondary id is set to the event's order
		// before disassemble runs, so later steps on the same control model can reach that order.
		EventVO event = EventUTL.getEvent(eventsPVL.getTemplateForEvent(controlModel.getPrimaryId()), controlModel.getPrimaryId());
		LoggerUTL.d(getClass(), "getFormScreenModel: Event id = " + controlModel.getPrimaryId());
		controlModel.setSecondaryId(event.getFrOrder());
	    return disassemble(event, controlModel);
    }

	@Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
	    // No save here
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		EventVO event = (EventVO)vo;
    	// With no mode parameter the dialog falls back to WARNING; only DEADLINE changes the icon,
    	// header and button visibility below.
    	EventWarningDialogModeUTL mode = (EventWarningDialogModeUTL)controlModel.getParameter("com.velreza.handyman.MODE", EventWarningDialogModeUTL.WARNING);
    	boolean deadline = EventWarningDialogModeUTL.DEADLINE.equals(mode);
    	
		int rootLayoutId = controlModel.getRootLayoutId();
		FormScreenModel rootModel = new FormScreenModel(rootLayoutId);
		
	    ToolbarModel toolbar = new ToolbarModel();
	    // The toolbar is still attached but hidden, so this dialog shows no toolbar.
	    toolbar.setVisibility(EVisibility.GONE);
	    rootModel.setToolBarModel(toolbar);
	    
		// Icon and header text resource ids are picked per mode.
		int iconId = deadline? 2130837631 : 2130837825;
		Icon icon = new Icon(iconId);
		int headerLabelId = deadline? 2131166531 : 2131166535;
		Label label = new Label(headerLabelId);
		LabelFieldModel headerModel = new LabelFieldModel(icon, label);
		rootModel.addField(R.id.field_header, headerModel);
		
		String eventDatetime = FormatterUTL.getEventDatetime(event.getCalculatedEventTime());
		Label eventDatetimeLabel = new Label(eventDatetime);
		LabelFieldModel eventDatetimeModel = new LabelFieldModel(eventDatetimeLabel);
		rootModel.addField(R.id.field_event_datetime, eventDatetimeModel);
		
		// The order label text is built from the order id, order number and customer name
		// together.
		String orderPickerButtonText = StringUTL.getOrderPickerButtonText(event.getFrOrder(), event.getOrderNumber(), event.getCustomerName());
		Label eventOrderLabel = new Label(orderPickerButtonText);
		LabelFieldModel eventOrderModel = new LabelFieldModel(eventOrderLabel);
		rootModel.addField(R.id.field_event_order, eventOrderModel);
		
		String eventName = event.getEventName();
		Label eventNameLabel = new Label(eventName);
		LabelFieldModel eventNameModel = new LabelFieldModel(eventNameLabel);
		rootModel.addField(R.id.field_event_name, eventNameModel);
		

		// Done and dismiss buttons are added in both modes with no visibility set here.
		ButtonFieldModel doneButtonModel = new ButtonFieldModel();
		rootModel.addField(R.id.field_button_done, doneButtonModel);
		ButtonFieldModel dismissButtonModel = new ButtonFieldModel();
		rootModel.addField(R.id.field_button_dismiss, dismissButtonModel);
		
		// Options are listed in fixed order, each keyed by its SyncPostponeUTL code, so
		// getPostponeTime can map the selected id back to the option.
		List<DataModel> postponeOptions = new ArrayList<DataModel>();
		postponeOptions.add(new DataModel(SyncPostponeUTL.OPTION_5MINUTES.getCode(), getString(2131166047)));
		postponeOptions.add(new DataModel(SyncPostponeUTL.OPTION_15MINUTES.getCode(), getString(2131166048)));
		postponeOptions.add(new DataModel(SyncPostponeUTL.OPTION_1HOUR.getCode(), getString(2131166049)));
		postponeOptions.add(new DataModel(SyncPostponeUTL.OPTION_4HOUR.getCode(), getString(2131166050)));

		ButtonFieldModel postponeOptionsModel = PickerUTL.getPicker(postponeOptions, false);
		postponeOptionsModel.setLabel(new Label(2131166054));
        // Preselects the option remembered from the user's last postpone.
        PickerUTL.selectItem(postponeOptionsModel, AppConfigUTL.getInstance().getLastUserEventSyncRequestMinutes());
        // In deadline mode the picker and postpone button show and OK is hidden; in warning mode
        // only OK of these three is visible.
        postponeOptionsModel.setVisibility(deadline? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.addField(R.id.field_postpone_options, postponeOptionsModel);
		
		ButtonFieldModel postponeButtonModel = new ButtonFieldModel();
		postponeButtonModel.setVisibility(deadline? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.field_button_postpone, postponeButtonModel);

		ButtonFieldModel okButtonModel = new ButtonFieldModel();
		okButtonModel.setVisibility(deadline? EVisibility.GONE : EVisibility.VISIBLE);
		rootModel.addField(R.id.field_button_ok, okButtonModel);

	    return rootModel;
    }

	/**
	 * Maps the picker's selected id back to a SyncPostponeUTL, stores it as the last choice so the
	 * next dialog preselects it, and returns its code times 60; a code of 15 gives 900.
	 */
	public int getPostponeTime(FormScreenModel screenModel) {
		ButtonFieldModel postponeOptionsModel = (ButtonFieldModel)screenModel.getFieldFromId(R.id.field_postpone_options);
        SyncPostponeUTL postponeOption = SyncPostponeUTL.valueOf((int)PickerUTL.getSelectedId(postponeOptionsModel));
        AppConfigUTL.getInstance().setLastUserEventSyncRequestMinutes(postponeOption);
		return postponeOption.getCode()*60;
	}

	public boolean showDismissDialog() {
		// True only when the category cache returns at least one dismissal category; a null or
		// empty list gives false.
		List<CategoryBaseVO> dismissalCategories = _categoryCacheBLL.getCategoryEventDismissal();
		return dismissalCategories != null && !dismissalCategories.isEmpty();
	}

	public EventChangeRequest getEventChangeRequest(long eventId, EventStatusUTL eventStatus, Long reasonForDismissal) {
		EventVO event = eventsPVL.getEvent(eventId);
		LoggerUTL.d(getClass(), "getEventChangeRequest: Event id = " + eventId + ", status = " + eventStatus + ", reasonForDismissal = " + reasonForDismissal);
		// When reasonForDismissal is null the event's stored reason is kept, so a status change
		// without a new reason does not clear the old one; order and specific event time always
		// come from the stored event.
		return new EventChangeRequest(false, eventId, event.getFrOrder(), eventStatus, reasonForDismissal != null? reasonForDismissal : event.getFrReasonForDismissal(), event.getSpecificEventTime());
	}

	@Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

	@Override
	public boolean isAsynchronousSaving() {
		return false;
	}

}
