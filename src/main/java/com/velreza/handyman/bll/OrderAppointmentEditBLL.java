/*
 * Builds, updates and saves the edit form for a single order appointment. getFormScreenModel loads
 * the stored record when the mode is edit, copy or view with a nonzero id. It records the record's
 * original status and dates as control-model parameters, then disassemble and getPageModel turn
 * the record into a FormScreenModel whose fields are keyed by R.id values. validate reacts to one
 * changed field at a time: it re-links the start and finish date validators, refreshes the order
 * picker, or shifts dates when the status changes. save calls assemble to rebuild an
 * OrderAppointmentVO from the field tree, writes it, and refreshes the order's dates when they
 * moved. The control model holds the shared state: the primary id is the appointment, the
 * secondary id is the order and the third id is the employee.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.DateRangeValidator2;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.OrderAppointmentVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The order cache, settings caches, isLocked, createDescription and displayRealStartDateDialog
 * used below are not declared here, so they come from AFormListBLL.
 */
public class OrderAppointmentEditBLL extends AFormListBLL
{
  /**
   * Data-access object used for every appointment read and write in this class, including the
   * order date refresh after saving.
   */
  private OrderAppointmentPVL  _orderAppointmentPVL   = new OrderAppointmentPVL();

  /**
   * Returns null only when a nonzero id was given for edit, copy or view and no record exists for
   * it; otherwise it always returns a built page.
   */
  @Override
  public FormScreenModel getFormScreenModel(
      final FormControlModel controlModel) throws HandymanException
  {
    FormScreenModel model = null;

    // appointment being edited, copied or viewed
    final OrderAppointmentVO appointmentVO;

    // Add mode, or any mode with a zero primary id, leaves appointmentVO null, and the page is
    // then built as a new appointment. Copy loads the source record here, but assemble treats copy
    // like add, so saving inserts a new row.
    if (((controlModel.getPrimaryId() != 0)
        && ((controlModel.getMode() == FormControlModel.Mode.EDIT)
        || (controlModel.getMode() == FormControlModel.Mode.COPY)
        || (controlModel.getMode() == FormControlModel.Mode.VIEW))))
    {
      // Get the existing appointment data from the DB
      appointmentVO = _orderAppointmentPVL.getAppointment(controlModel
          .getPrimaryId());

      if (appointmentVO == null)
      {
        LoggerUTL.e(
            getClass(),
            "Failed to retrieve appointment with id: "
                + controlModel.getPrimaryId());
        return model;
      }
      // The employee of the stored record becomes the third id, which assemble reuses in edit mode
      // instead of the logged-in employee from settings.
      controlModel.setThirdId(appointmentVO.get_fR_Ansatt());
    }
    else
    {
      // New appointment, no existing data
      appointmentVO = (OrderAppointmentVO) null;
    }
    // Save the original records status
    controlModel.addParameter(
        "com.velreza.handyman.PARAM_ORIGINAL_TASK_STATUS",
        ((appointmentVO != null) ? (long) appointmentVO.get_taskStatus().getCode()
            : -1L));
    // Because of the -1l literal, the conditional is promoted to long, so the stored value is a
    // Long. This matches the (Long) cast in updateStateDependant, where -1 never equals a real
    // status code and so blocks the date adjustments for new records.
    controlModel.addParameter(
        "com.velreza.handyman.PARAM_LAST_SELECTED_TASK_STATUS",
        ((appointmentVO != null) ? appointmentVO.get_taskStatus().getCode()
            : -1l));
    // These start and finish dates are never changed by validate, so at save time they still hold
    // the dates loaded from the database. They are null for a new appointment, which makes save
    // always refresh the order dates.
    controlModel.addParameter(
        "com.velreza.handyman.PARAM_LAST_SELECTED_START_DATE",
        ((appointmentVO != null) ? appointmentVO.get_startDate() : (Date) null));
    controlModel
        .addParameter(
            "com.velreza.handyman.PARAM_LAST_SELECTED_FINISH_DATE",
            ((appointmentVO != null) ? appointmentVO.get_finishDate()
                : (Date) null));

    // A null appointmentVO is passed on deliberately; getPageModel reads null as "new appointment"
    // throughout.
    model = disassemble(appointmentVO, controlModel);

    return model;
  }

  /**
   * Always returns true. The changed field id is unboxed, so it must not be null, and ids that
   * match no case are ignored.
   */
  @Override
  public boolean validate(
      final FormScreenModel formScreenModel,
      final Integer changedId,
      final FormControlModel controlModel) throws HandymanException
  {
    // update the status/states of the controls depending on other control states
    long orderId = controlModel.getSecondaryId();
    switch (changedId.intValue())
    {
      // The picker has already stored the chosen id in its subscreen data; updateOrderControl
      // copies it into the control model and relabels the button.
      case R.id.orderPicker:
        // Order has been changed
        updateOrderControl(formScreenModel, controlModel);
        break;

      case R.id.subject:
        // Subject text has been changed
        updateCreateDescriptionButtonState(formScreenModel);
        break;

      // Example: if the start is moved to 10:00, the finish field is rebuilt with 10:00 as its
      // lower bound. The start field's own upper bound is left as it was.
      case R.id.start_date:
      {
        // refresh the validators for the finish date field
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.start_date);
        EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.finish_date);
        Date startDate = startDateModel.getValue();

        // The validators are cleared first so that a bound from an earlier start date cannot stay
        // on the field alongside the new one.
        finishDateModel.clearValidators();
        finishDateModel.addOrReplaceValidator(new DateRangeValidator2(startDate,
            null));
        // Both fields are marked dirty because the validity of each one depends on the bound taken
        // from the other.
        startDateModel.setDirty(true);
        finishDateModel.setDirty(true);
      }
        break;

      // Mirror of the start-date case: the start field gets the new finish date as its only upper
      // bound.
      case R.id.finish_date:
      {
        // refresh the validators for the Start Date field
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.start_date);
        EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.finish_date);
        Date finishDate = finishDateModel.getValue();

        startDateModel.clearValidators();
        startDateModel.addOrReplaceValidator(new DateRangeValidator2(null,
            finishDate));
        startDateModel.setDirty(true);
        finishDateModel.setDirty(true);
      }
        break;

      // May rewrite both date fields and the user message when the status moves between certain
      // states; see updateStateDependant.
      case R.id.status_picker:
        // Task status selection changed
        updateStateDependant(formScreenModel, controlModel);
        break;

      // Uses the order id read before the switch. When it is 0, getCurrentOrder may fall back to
      // the last used order from the local settings.
      case R.id.create_description:
        // "Create description" button
        createDescriptionRecord(formScreenModel, getCurrentOrder(orderId));
        break;
    }

    return true;
  }

  @Override
  public void save(
      final FormScreenModel screenModel,
      final FormControlModel controlModel) throws HandymanException
  {
    // Steps are ordered: clear other active records, write this record, then refresh the order's
    // dates using the record's order id.
    LoggerUTL.d(getClass(), "Saving Appointment");

    final OrderAppointmentVO orderApptVO = (OrderAppointmentVO) assemble(
        screenModel,
        controlModel);

    // The other active flags are cleared before this record is written, so the saved record ends
    // up as the only active one.
    if (orderApptVO.get_taskStatus() == EAppointmentStatusUTL.eAS_Active)
    {
      // Ensure that only one appointment can be Active at one time - clear
      // all other entries first
      _orderAppointmentPVL.clearAllActive();
    }

    // Only edit updates an existing row. Add and copy both insert, and the id is then read back
    // from the VO so that later calls on this control model address the new row.
    if (controlModel.getMode() == FormControlModel.Mode.EDIT)
    {
      // Update the existing appointment data in the db
      _orderAppointmentPVL.update(orderApptVO);
    }
    else
    {
      // Insert a new appointment data record into the db
      _orderAppointmentPVL.insert(orderApptVO);

      // New appointment ID
      controlModel.setPrimaryId(orderApptVO.get_iD_Appointment());
    }

    // if the appointment dates have changed, update the order's start/finish
    // dates and refresh the cache
    Date origStartDate = (Date) controlModel
        .getParameter("com.velreza.handyman.PARAM_LAST_SELECTED_START_DATE");
    // Example: loaded with a start of 10:00 and saved with 10:30, the compareTo result is nonzero,
    // so the order dates are refreshed. Saving without a change in either date skips the refresh.
    Date origFinishDate = (Date) controlModel
        .getParameter("com.velreza.handyman.PARAM_LAST_SELECTED_FINISH_DATE");
    if (origStartDate == null
        || origFinishDate == null
        || (origStartDate.compareTo(orderApptVO.get_startDate()) != 0)
        || (origFinishDate.compareTo(orderApptVO.get_finishDate()) != 0))
    {
      // The order cache is invalidated after the database update so that later getOrder calls do
      // not return the order's old dates.
      this._orderAppointmentPVL.updateOrderStartFinishDates(orderApptVO
          .get_fR_Ordre());
      this._orderCacheBLL.invalidate();
    }
  }

  /**
   * Copies the value of each known field id into the VO, then recurses into child screen models so
   * that nested fields fill the same VO. Ids absent from the form leave the matching VO fields as
   * assemble set them. Returns the same VO it was given.
   */
  private IVO mapModelToFields(
      final FormScreenModel model,
      final OrderAppointmentVO vo)
  {
    final Set<Integer> fieldsKeys = model.getFieldsKeys();

    for (final Integer fieldKey : fieldsKeys)
    {
      final AFieldModel fieldModel = model.getFieldFromId(fieldKey.intValue());

      switch (fieldKey)
      {
        // The picked id overrides the order id that assemble placed in the VO. It is also saved as
        // the last used order, which getCurrentOrder offers for the next new appointment.
        case R.id.orderPicker:
          vo.set_fR_Ordre(((ButtonFieldModel) fieldModel).getSubscreenData()
              .getPickedModel().getPickedId());
          this._settingsLocalCacheBLL.setLastUsedOrder(vo.get_fR_Ordre());
          break;

        case R.id.subject:
          final EditStringFieldModel subjectModel = (EditStringFieldModel) fieldModel;
          // A missing subject model leaves the subject unchanged instead of failing.
          if (subjectModel != null)
          {
            vo.set_subject(subjectModel.getValue());
          }
          break;

        case R.id.start_date:
          final Date startDate = ((EditDateTimeFieldModel) fieldModel)
              .getValue();
          vo.set_startDate(startDate);
          break;

        case R.id.finish_date:
          final Date finishDate = ((EditDateTimeFieldModel) fieldModel)
              .getValue();
          vo.set_finishDate(finishDate);
          break;

        // With no item selected, the status keeps the value loaded from the database in edit mode,
        // or the new VO's default otherwise.
        case R.id.status_picker:
          final DataModel pickerItemModel = PickerUTL
              .getSelectedItem((ButtonFieldModel) fieldModel);
          if (pickerItemModel != null)
          {
            vo.set_taskStatus(EAppointmentStatusUTL.valueOf((int) pickerItemModel
                .getItemId()));
          }
          break;

        case R.id.apptLocation:
          vo.set_location(((EditStringFieldModel) fieldModel).getValue());
          break;

        case R.id.description:
          vo.set_description(((EditStringFieldModel) fieldModel).getValue());
          break;
      }
    }

    final Collection<FormScreenModel> formScreenModels = model.getChildModels()
        .values();

    for (final FormScreenModel childModel : formScreenModels)
    {
      mapModelToFields(childModel, vo);
    }

    return vo;
  }

  /**
   * In edit mode, the stored record is reloaded so that columns not shown on the form keep their
   * values; an empty VO is used if the row is gone. In every other mode, the appointment id is -1,
   * the order id is 0 until the picker field sets it, and the employee is taken from the settings
   * cache.
   */
  public IVO assemble(
      final FormScreenModel model,
      final FormControlModel controlModel) throws HandymanException
  {
    OrderAppointmentVO orderApptVO = new OrderAppointmentVO();

    final Long idAppt;
    final Long idOrder;
    final Long idEmployee;

    if (controlModel.getMode() == FormControlModel.Mode.EDIT)
    {
      idAppt = controlModel.getPrimaryId();
      idOrder = controlModel.getSecondaryId();
      idEmployee = controlModel.getThirdId();

      orderApptVO = _orderAppointmentPVL.getAppointment(controlModel
          .getPrimaryId());

      if (orderApptVO == null)
      {
        orderApptVO = new OrderAppointmentVO();
      }
    }
    else
    {
      idAppt = -1l;
      idOrder = 0l;
      idEmployee = _settingsCacheBLL.getEmployeeId();
    }

    // In edit mode, these setters overwrite the ids of the reloaded record with the ones from the
    // control model.
    orderApptVO.set_iD_Appointment(idAppt);
    orderApptVO.set_fR_Ordre(idOrder);
    orderApptVO.set_fR_Ansatt(idEmployee);

    return mapModelToFields(model, orderApptVO);
  }

  /**
   * A null orderApptVO means a new appointment, and each field then falls back to an empty value,
   * a zero status or a computed date.
   */
  private FormScreenModel getPageModel(
      final OrderAppointmentVO orderApptVO,
      final FormControlModel controlModel)
  {
    final FormScreenModel rootModel = new FormScreenModel(
        R.layout.screen_appointment_edit);

    // Order
    final OrdreVO ordreVO = this.getCurrentOrder(orderApptVO == null ? controlModel.getSecondaryId()
        : orderApptVO.get_fR_Ordre());

    // The order comes from the existing record, else from the secondary id, with getCurrentOrder
    // falling back to the last used order. The picker can be changed only for a new appointment
    // with a secondary id of 0. For example, add mode with a secondary id of 57 shows order 57
    // with the picker disabled.
    initOrder(
        rootModel,
        controlModel,
        ordreVO,
        ((controlModel.getSecondaryId() == 0) && (orderApptVO == null)));

    // The subject field is multiline and uses the general dictionary. It is editable in every mode
    // except view.
    final EditStringFieldModel subjectEdit = new EditStringFieldModel(
        AEditFieldModel.LineMode.MULTILINE);
    subjectEdit.setEnabled(!isViewMode(controlModel));
    subjectEdit.setDictionaryType(EDictionaryTypeUTL.GENERAL);
    subjectEdit.setValue(orderApptVO != null ? orderApptVO.get_subject() : "");
    rootModel.addField(R.id.subject, subjectEdit);

    // Status - selection model
    final List<DataModel> statusCodes = new ArrayList<DataModel>();

    // Each status item's id is the enum code, so mapModelToFields can turn the selection back into
    // a status with valueOf. The items are listed in this fixed display order.
    final DataModel statusCode1 = new DataModel(
        EAppointmentStatusUTL.eAS_NotActive.getCode(),
        ResourceUTL.getString(R.string.pageAppointment_STATUS_NOT_STARTED));
    statusCode1.addIconToGroup(
        -1,
        new Icon(R.drawable.marker_status_notstarted, R.id.icon));
    statusCodes.add(statusCode1);

    final DataModel statusCode2 = new DataModel(
        EAppointmentStatusUTL.eAS_Started.getCode(),
        ResourceUTL.getString(R.string.pageAppointment_STATUS_STARTED));
    statusCode2
        .addIconToGroup(
            -1,
            new Icon(R.drawable.marker_status_started, R.id.icon));
    statusCodes.add(statusCode2);

    final DataModel statusCode3 = new DataModel(
        EAppointmentStatusUTL.eAS_Paused.getCode(),
        ResourceUTL.getString(R.string.pageAppointment_STATUS_PAUSED));
    statusCode3
        .addIconToGroup(
            -1,
            new Icon(R.drawable.marker_status_paused, R.id.icon));
    statusCodes.add(statusCode3);

    final DataModel statusCode4 = new DataModel(
        EAppointmentStatusUTL.eAS_Finished.getCode(),
        ResourceUTL.getString(R.string.pageAppointment_STATUS_FINISHED));
    statusCode4.addIconToGroup(
        -1,
        new Icon(R.drawable.marker_status_finished, R.id.icon));
    statusCodes.add(statusCode4);

    final DataModel statusCode5 = new DataModel(
        EAppointmentStatusUTL.eAS_Active.getCode(),
        ResourceUTL.getString(R.string.pageAppointment_STATUS_ACTIVE));
    statusCode5.addIconToGroup(
        -1,
        new Icon(R.drawable.marker_status_active, R.id.icon));
    statusCodes.add(statusCode5);

    final ButtonFieldModel statusPicker = PickerUTL.getPicker(statusCodes,
        false);

    statusPicker.setIcon(new Icon(R.drawable.button_triangle_down));
    statusPicker.setEnabled(!isViewMode(controlModel));

    // A new appointment selects the item whose code is 0, if there is one; an existing one selects
    // its stored status.
    PickerUTL
        .selectItem(
            statusPicker,
            orderApptVO != null ? orderApptVO.get_taskStatus().getCode() : 0L);
    rootModel.addField(R.id.status_picker, statusPicker);

    // Start date
    Date startDate = new Date();

    // The start date defaults to now. A stored record keeps its own start, and a new appointment
    // with a known order takes the start the data-access object suggests for that order.
    if (orderApptVO != null)
    {
      startDate = orderApptVO.get_startDate();
    }
    else if (controlModel.getSecondaryId() != 0)
    {
      startDate = this._orderAppointmentPVL
          .getNewAppointmentStartDate(controlModel.getSecondaryId());
    }

    // Finish date
    final Date finishDate = (orderApptVO != null) ? orderApptVO
        .get_finishDate() : startDate;

    // Start Date
    final EditDateTimeFieldModel startdateModel = new EditDateTimeFieldModel(
        startDate, DateTimeMode.DATETIME);

    // A new appointment starts with a finish equal to its start, which gives a zero-length range
    // both validators accept.
    startdateModel.setEnabled(!isViewMode(controlModel));

    // The start field gets the finish date as its only upper bound, and the finish field gets the
    // start date as its only lower bound. validate and updateStateDependant rebuild this same pair
    // whenever either date changes.
    startdateModel.addValidator(new DateRangeValidator2(null, finishDate));
    rootModel.addField(R.id.start_date, startdateModel);

    // Finish date
    final EditDateTimeFieldModel finishdateModel = new EditDateTimeFieldModel(
        finishDate, DateTimeMode.DATETIME);
    finishdateModel.setEnabled(!isViewMode(controlModel));
    finishdateModel.addValidator(new DateRangeValidator2(startDate, null));
    rootModel.addField(R.id.finish_date, finishdateModel);

    final EditStringFieldModel locationModel = new EditStringFieldModel(
        orderApptVO != null ? orderApptVO.get_location() : "");
    locationModel.setEnabled(!isViewMode(controlModel));

    rootModel.addField(R.id.apptLocation, locationModel);

    final EditStringFieldModel descrModel = new EditStringFieldModel(
        orderApptVO != null ? orderApptVO.get_description() : "");
    descrModel.setEnabled(!isViewMode(controlModel));

    rootModel.addField(R.id.description, descrModel);

    // Create Description button
    final ButtonFieldModel<String> descriptionModel = new ButtonFieldModel<String>();

    // The && is evaluated before ?:, so the button is visible only when the form is editable and
    // the description setting is zero or less.
    descriptionModel.setVisibility((!isViewMode(controlModel))
        && (SettingsCacheBLL.getInstance().getSettings()
            .getEnBeskrivelse() <= 0) ? EVisibility.VISIBLE : EVisibility.GONE);
    rootModel.addField(R.id.create_description, descriptionModel);
    // Create Description button end

    final int title;
    // Copy mode has no case of its own and uses the add title through the default branch.
    switch (controlModel.getMode())
    {
      case ADD:
        title = R.string.pageAppointment_TitleAdd;
        break;

      case EDIT:
        title = R.string.pageAppointment_TitleEdit;
        break;

      case VIEW:
        title = R.string.pageAppointment_TitleView;
        break;

      default:
        title = R.string.pageAppointment_TitleAdd;
        break;
    }
    this.initNavigationBar(
        rootModel,
        title,
        R.string.navbar_BUTTON_TITLE_APPOINTMENTS);

    // The toolbar content depends on the mode (see getToolbarModel).
    rootModel.setToolBarModel(getToolbarModel(controlModel));

    // enable/disable Create Description button according to whether Subject text is entered
    updateCreateDescriptionButtonState(rootModel);

    return rootModel;
  }

  /**
   * Reloads the appointment by its primary id and copies its stored dates and status back into the
   * form, rebuilding the cross-linked date validators. Does nothing if the record is missing, and
   * skips any field the screen model lacks.
   */
  public void updateAfterSetOrderRealStartDate(
      final FormControlModel controlModel,
      final FormScreenModel screenModel)
  {
    final OrderAppointmentVO appointmentVO = _orderAppointmentPVL
        .getAppointment(controlModel.getPrimaryId());
    if (appointmentVO != null)
    {
      EditDateTimeFieldModel finishdateModel = (EditDateTimeFieldModel) screenModel
          .getFieldFromId(R.id.finish_date);
      if (finishdateModel != null)
      {
        finishdateModel.setValue(appointmentVO.get_finishDate());
        finishdateModel.setDirty(true);
        finishdateModel.clearValidators();
        finishdateModel.addValidator(new DateRangeValidator2(appointmentVO
            .get_startDate(), null));
      }

      EditDateTimeFieldModel startdateModel = (EditDateTimeFieldModel) screenModel
          .getFieldFromId(R.id.start_date);
      if (startdateModel != null)
      {
        startdateModel.setValue(appointmentVO.get_startDate());
        startdateModel.setDirty(true);
        startdateModel.clearValidators();
        startdateModel.addValidator(new DateRangeValidator2(null, appointmentVO
            .get_finishDate()));
      }

      ButtonFieldModel stateModel = (ButtonFieldModel) screenModel
          .getFieldFromId(R.id.status_picker);
      if (stateModel != null)
      {
        PickerUTL.selectItem(stateModel, appointmentVO.get_taskStatus()
            .getCode());
        stateModel.setDirty(true);
      }
    }
  }

  /**
   * Reuses the navigation bar already on the screen model if there is one. The title and
   * back-button text are always reset, and the bar is flagged as changed.
   */
  private void initNavigationBar(
      final FormScreenModel formScreenModel,
      final int screenTitleId,
      final int backButtonTitleId)
  {
    // setup the navigation bar
    final NavigationBarModel navigationBarModel;

    if (formScreenModel.getNavigationBarModel() == null)
    {
      navigationBarModel = new NavigationBarModel();
      formScreenModel.setNavigationBarModel(navigationBarModel);
    }
    else
    {
      navigationBarModel = formScreenModel.getNavigationBarModel();
    }

    navigationBarModel.setTitle(ResourceUTL.getString(screenTitleId));
    navigationBarModel.setLeftButtonText(ResourceUTL.getString(
        backButtonTitleId));
    navigationBarModel.setChanged(true);
  }

  /**
   * A null VO is accepted and produces the form for a new appointment.
   */
  public FormScreenModel disassemble(
      final IVO vo,
      final FormControlModel controlModel) throws HandymanException
  {
    return getPageModel((OrderAppointmentVO) vo, controlModel);
  }

  /**
   * Always true, whatever the screen or mode.
   */
  @Override
  public boolean saveOnBack(
      final FormScreenModel screenModel,
      final FormControlModel controlModel)
  {
    return true;
  }

  /**
   * The appointment button is always shown, while the share button is added only in editable
   * modes.
   */
  private ToolbarModel getToolbarModel(final FormControlModel controlModel)
  {
    final ToolbarModel toolbarModel = new ToolbarModel();

    toolbarModel.addButton(
        R.id.pageOrderAppointmentsView_BUTTON_APPOINTMENT,
        EVisibility.VISIBLE);

    if (!isViewMode(controlModel))
    {
      toolbarModel.addButton(
          R.id.pageOrderAppointmentsView_SHARE_BUTTON,
          EVisibility.VISIBLE);
    }

    return toolbarModel;
  }

  /**
   * With an order, the picker's picked id is preset, the button is labelled and enabled according
   * to changeable, and the order becomes the secondary id. Without one, the picker shows a
   * choose-order label and is set to open automatically. Both paths then share the same extras,
   * subscreen fragment and validator.
   */
  private void initOrder(
      final FormScreenModel formScreenModel,
      final FormControlModel controlModel,
      final OrdreVO ordreVO,
      final boolean changeable)
  {
    final ButtonFieldModel<String> pickOrderButton;
    if (ordreVO != null)
    {
      final ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
      subscreenData.getPickedModel().setPickedId(ordreVO.getIdOrdre());

      pickOrderButton = new ButtonFieldModel<String>(StringUTL
          .getOrderPickerButtonLabel(
              ordreVO.getIdOrdre(),
              ordreVO.getOrdrenummer(),
              ordreVO.getKundeNavn()), subscreenData);
      pickOrderButton.setEnabled(changeable);
      pickOrderButton.setLabel(StringUTL.getOrderPickerButtonLabel(
          ordreVO.getIdOrdre(),
          ordreVO.getOrdrenummer(),
          ordreVO.getKundeNavn()));

      // Setting the secondary id here keeps the order id read by validate and assemble in step
      // with the order shown on the button.
      controlModel.setSecondaryId(ordreVO.getIdOrdre());
    }
    else
    {
      pickOrderButton = new ButtonFieldModel<String>(
          new Label(R.string.pageAppointmentList_LABEL_CHOOSE_Order), //label
          new ButtonFieldModel.SubscreenData(FragmentType.ORDER_DATA_LIST));

      // If the order data has not been selected (minimum information to create an appointment) then open the subscreen on
      // the button click automatically.
      formScreenModel.setAutoClickId(R.id.orderPicker);
    }

    // Both flags are false, so the picker subscreen is asked to leave out orders excluded from the
    // calendar and locked orders.
    final Map<String, Serializable> orderPickerExtras = new HashMap<String, Serializable>();
    orderPickerExtras.put(
        "SHOW_ORDERS_EXCLUDED_FROM_CALENDAR",
        false);
    orderPickerExtras.put(
        "SHOW_LOCKED_ORDERS",
        false);

    pickOrderButton.getSubscreenData().setExtras(orderPickerExtras);
    pickOrderButton.getSubscreenData().setFragment(
        FragmentType.ORDER_DATA_LIST);

    // validator, to only enable and schedule order appointments for Orders that have been set to be included in the calendar
    pickOrderButton
        .addValidator(new OrderForAppointmentsValidator(pickOrderButton));

    // If the order data has not been selected (minimum information to create an appointment) then open the subscreen
    // automatically.
    if (ordreVO == null || ordreVO.getIdOrdre() == 0l)
    {
      // This check also covers an order object whose id is 0, which the first branch would
      // otherwise have shown as a picked order.
      formScreenModel.setAutoClickId(R.id.orderPicker);
    }

    formScreenModel.addField(R.id.orderPicker, pickOrderButton);
  }

  /**
   * A null or zero id is replaced by the last used order only when that order is not locked. A
   * zero id with no replacement is still passed to the order cache. Returns null only when the id
   * stays null or the cache returns null.
   */
  private OrdreVO getCurrentOrder(
      Long orderId)
  {
    if (orderId == null || orderId.equals(0L))
    {
      // The data model does not have a current order ID (i.e. It may be a new appointment record without a selected order)
      // Use the last used order ID from the local settings cache, if it is not locked
      final Long lastUsed = this._settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
      if (lastUsed != null && !isLocked(lastUsed))
      {
        orderId = lastUsed;
      }
    }

    // Get the current order
    OrdreVO ordreVO = null;

    if (orderId != null)
    {
      ordreVO = this._orderCacheBLL.getOrder(orderId);
    }

    return ordreVO;
  }

  /**
   * Copies the picked id into the secondary id before the lookup, then relabels the button and
   * runs its validator.
   */
  private void updateOrderControl(
      final FormScreenModel formScreenModel,
      final FormControlModel controlModel)
  {
    final ButtonFieldModel orderPickerButton = (ButtonFieldModel) formScreenModel
        .getFieldFromId(R.id.orderPicker);
    controlModel.setSecondaryId(orderPickerButton
        .getSubscreenData().getPickedModel().getPickedId());
    orderPickerButton.setDirty(true);

    final long orderId = controlModel.getSecondaryId();
    final OrdreVO ordreVO = this.getCurrentOrder(orderId);

    // The orderId != 0 test is needed because getCurrentOrder can return the last used order for
    // id 0. Without it, a cleared picker would show an order the user had not chosen.
    if (ordreVO != null && orderId != 0)
    {
      // The order number shown comes from the picker's picked content, while the customer name
      // comes from the cached order.
      String orderNumber = orderPickerButton.getSubscreenData()
          .getPickedModel().getPickedContent();

      orderPickerButton.setLabel(StringUTL.getOrderPickerButtonLabel(
          orderId,
          orderNumber,
          ordreVO.getKundeNavn()));

      orderPickerButton.getSubscreenData().getPickedModel().setPickedId(
          ordreVO.getIdOrdre());
    }
    else
    {
      orderPickerButton
          .setLabel(new Label(R.string.pageAppointmentList_LABEL_CHOOSE_Order));
      orderPickerButton.setDirty(true);
    }

    // Runs the picker's validator after relabelling, so the picked order is checked against the
    // calendar rule in OrderForAppointmentsValidator.
    orderPickerButton.validate();
  }

  /**
   * Only the create-description button produces a message, and only when its last action status is
   * ACTION_OK. The status is then reset to ACTION_NOT_STARTED, so a repeat call returns null until
   * the button runs again. A failed action gives null.
   */
  @Override
  public String getFieldChangedUpdatedMessage(
      final FormScreenModel screenModel,
      final FormControlModel controlModel,
      final int fieldChanged)
  {
    String message = null;

    switch (fieldChanged)
    {
      case R.id.create_description:
        ButtonFieldModel descrButton = ((ButtonFieldModel) screenModel
            .getFieldFromId(fieldChanged));

        if (descrButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK)
        {
          // The description was created successfully
          message = ResourceUTL
              .getString(R.string.pageAppointment_ModifiedDescription);
        }

        // Clear the button action status state, to indicate that the action has been executed given the current
        // field(s) values
        descrButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
        break;

      default:
        message = null;
    }

    return message;
  }

  /**
   * Sends the subject text as the description for the given order and stores the outcome on the
   * button's action status, which getFieldChangedUpdatedMessage reads later. A null order sets
   * ACTION_FAILED without any attempt.
   */
  private boolean createDescriptionRecord(
      final FormScreenModel form,
      final OrdreVO order)
  {
    final String info = ((EditStringFieldModel) form
        .getFieldFromId(R.id.subject)).getValue();
    final ButtonFieldModel descrButton = (ButtonFieldModel) form
        .getFieldFromId(R.id.create_description);

    if (order == null)
    {
      descrButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_FAILED);
      return false;
    }

    final boolean result = createDescription(
        info,
        order.getIdOrdre(),
        null,
        true);

    descrButton
        .getActionData()
        .setStatus(
            result ? ButtonFieldModel.ActionStatus.ACTION_OK : ButtonFieldModel.ActionStatus.ACTION_FAILED);

    return result;
  }

  /**
   * Enables the button only for a non-empty subject. The subject value must not be null, because
   * length() is called on it.
   */
  public void updateCreateDescriptionButtonState(
      final FormScreenModel formScreenModel)
  {
    //create Description button
    final ButtonFieldModel createDescrButton = (ButtonFieldModel) formScreenModel
        .getFieldFromId(R.id.create_description);
    //Subject edit control
    final EditStringFieldModel subjectEdit = (EditStringFieldModel) formScreenModel
        .getFieldFromId(R.id.subject);

    createDescrButton.setEnabled(subjectEdit.getValue().length() > 0);

    createDescrButton.setDirty(true);
  }

  /**
   * Compares the newly selected status with the last selected one held in the control model, and
   * adjusts the dates for two transitions: not active to started or active, and started or active
   * to finished. Both branches cannot run together because the selection is only one status. The
   * stored status is then replaced, but only when an item is selected.
   */
  public void updateStateDependant(
      final FormScreenModel formScreenModel,
      final FormControlModel controlModel)
  {
    final ButtonFieldModel statusPicker = (ButtonFieldModel) formScreenModel
        .getFieldFromId(R.id.status_picker);

    final DataModel pickerItemModel = PickerUTL
        .getSelectedItem(statusPicker);

    final Long oldTaskStatus = (Long) controlModel
        .getParameter("com.velreza.handyman.PARAM_LAST_SELECTED_TASK_STATUS");

    if (pickerItemModel != null)
    {

      // Example: a start of 09:00:40 and a finish of 11:00:15 have their seconds zeroed, giving a
      // duration of 2h. If it is now 14:37:20, the start becomes 14:37:20 and the finish 16:37:20.
      // The new dates keep their seconds.
      if ((pickerItemModel.getItemId() == EAppointmentStatusUTL.eAS_Started
          .getCode() || pickerItemModel.getItemId() == EAppointmentStatusUTL.eAS_Active
          .getCode())
          && oldTaskStatus != null
          && oldTaskStatus.intValue() == EAppointmentStatusUTL.eAS_NotActive.getCode())
      {
        // Status is set from not active to started/active. Move the dates to
        // start now, keeping the duration
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.start_date);

        EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.finish_date);

        Date startDate = startDateModel.getValue();
        Date finishDate = finishDateModel.getValue();
        DateUTL.setSeconds(startDate, 0);
        DateUTL.setSeconds(finishDate, 0);

        long duration = finishDate.getTime() - startDate.getTime();

        finishDate = new Date();
        startDate = new Date();

        finishDate.setTime(finishDate.getTime() + duration);

        startDateModel.setValue(startDate);
        finishDateModel.setValue(finishDate);

        finishDateModel.clearValidators();
        finishDateModel.addOrReplaceValidator(new DateRangeValidator2(startDate,
            null));

        startDateModel.clearValidators();
        startDateModel.addOrReplaceValidator(new DateRangeValidator2(null,
            finishDate));
        finishDateModel.setDirty(true);
        startDateModel.setDirty(true);

        formScreenModel.getUserMessageModel().setMessage(
            ResourceUTL.getString(R.string.dateTime_AdjustedForStateChange));
      }

      // The finish becomes now. The start moves only if it lies in the future, keeping the
      // duration. Example: start 15:00, finish 16:00, now 14:00 gives a 1h duration, so the start
      // becomes 13:00 and the finish 14:00.
      if (pickerItemModel.getItemId() == EAppointmentStatusUTL.eAS_Finished
          .getCode() &&
          oldTaskStatus != null && (oldTaskStatus.intValue() == EAppointmentStatusUTL.eAS_Active
          .getCode() ||
          oldTaskStatus.intValue() == EAppointmentStatusUTL.eAS_Started.getCode()))
      {

        // Status is set from active/started to finished. The finish date is
        // set to now
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.start_date);

        EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel) formScreenModel
            .getFieldFromId(R.id.finish_date);

        Date startDate = startDateModel.getValue();
        Date finishDate = finishDateModel.getValue();
        DateUTL.setSeconds(startDate, 0);
        DateUTL.setSeconds(finishDate, 0);

        if (startDate.after(new Date()))
        {
          /*
           * New finish date, and the adjusted start date must not be set past
           * the current date/time (i.e. future date)
           */

          long duration = finishDate.getTime() - startDate.getTime();

          startDate = new Date();
          startDate.setTime(startDate.getTime() - duration);

          startDateModel.setValue(startDate);
        }

        finishDate = new Date();

        finishDateModel.setValue(finishDate);

        finishDateModel.clearValidators();
        finishDateModel.addOrReplaceValidator(new DateRangeValidator2(
            startDateModel.getValue(), null));

        startDateModel.clearValidators();
        startDateModel.addOrReplaceValidator(new DateRangeValidator2(null,
            finishDateModel.getValue()));

        startDateModel.setDirty(true);
        finishDateModel.setDirty(true);

        formScreenModel.getUserMessageModel().setMessage(
            ResourceUTL.getString(R.string.dateTime_AdjustedForStateChange));
      }

      // Refresh the last selected task status
      controlModel
          .removeParameter("com.velreza.handyman.PARAM_LAST_SELECTED_TASK_STATUS");
      // The new value is stored as the selected item id, a Long like the initial value, so the
      // cast on the next call still works.
      controlModel.addParameter("com.velreza.handyman.PARAM_LAST_SELECTED_TASK_STATUS",
          pickerItemModel.getItemId());
    }
  }

  /**
   * Returns the order id only when it is nonzero and displayRealStartDateDialog approves it;
   * otherwise it returns 0.
   */
  @Override
  public long getOrderForRealStartDateDialog(
      final FormControlModel controlModel,
      final FormScreenModel screenModel)
  {
    long result = 0L;

    if (controlModel.getSecondaryId() != 0
        && displayRealStartDateDialog(controlModel.getSecondaryId(), true))
    {
      // Can set an order real start date on saving the record if required
      result = controlModel.getSecondaryId();
    }
    return result;
  }

  /**
   * Non-static inner class so that it can reach the order cache of the enclosing BLL. The String
   * value argument is ignored.
   */
  private class OrderForAppointmentsValidator implements Validator<String>
  {
    private ButtonFieldModel subscreen;

    private OrderForAppointmentsValidator(
        final ButtonFieldModel subscreen)
    {
      this.subscreen = subscreen;
    }

    @Override
    public boolean validate(
        final String value)
    {
      // The picked id is read at validation time, so the check always uses the order currently
      // picked rather than the one picked when the validator was built.
      final long orderId = subscreen.getSubscreenData().getPickedModel()
          .getPickedId();
      // Valid only when a nonzero order is picked and the cached order is flagged for the
      // calendar; id 0 fails without a cache lookup.
      return orderId != 0
          && _orderCacheBLL.getOrder(orderId).getShowIncalendar();
    }
  }
}
