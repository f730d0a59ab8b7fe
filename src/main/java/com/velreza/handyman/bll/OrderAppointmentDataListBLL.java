/*
 * Builds the appointment list for one order, or, when the order id is 0, rows that also show each
 * appointment's order and address, and handles actions on those appointments. getOrderAppointments
 * loads appointments through the persistence object and creates a first appointment when an order
 * has none. It keeps only appointments whose status bit is set in the app's filter settings, turns
 * each into a row of labels, icons, buttons and actions, and drops rows that fail the text search.
 * getMenuItems offers every status except the current one. changeStatus stores the chosen status,
 * and when it moves the start or finish it also refreshes the order's dates and invalidates the
 * order cache. The other methods build Bundle extras for the order menu and map screens, record
 * the last used order and mark appointments deleted.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.OrderAppointmentVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * _settingsLocalCacheBLL, _settingsCacheBLL, _orderCacheBLL, isLocked, isOrderFinished,
 * getOrderNumber, getString and addField are not declared in this class, so they come from
 * ADataListBLL.
 */
public class OrderAppointmentDataListBLL extends ADataListBLL {

    // ========== Fields ========== //
    private OrderAppointmentPVL _orderAppointmentPvl = new OrderAppointmentPVL();

    // ========== Methods ========== //
    public DataListModel getOrderAppointments(DataListController.DataListParameters dataListParam, long orderId) {
        // Get data list parameters
        SortFieldModel sortField = dataListParam.getSortField();
        SortOrderModel sortOrder = dataListParam.getSortOrder();
        SearchModel searchModel = dataListParam.getSearchModel();

        // Get order appointment data list
        List<OrderAppointmentVO> orderAppointmentList = _orderAppointmentPvl.getAppointments(0, orderId, sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));
        
        // If no data -> create new appointment
        if(orderId != 0 && orderAppointmentList.size() == 0) {
        	// Create new appointment for the order
        	_orderAppointmentPvl.createNewAppointment(OrderCacheBLL.getInstance().getOrder(orderId));
        	// Reload appointments
            orderAppointmentList = _orderAppointmentPvl.getAppointments(0, orderId, sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));
        }
        // This bit mask is read once per call and checked per row by filterByTaskStatus; for
        // example 5 (1+4) keeps only not active and paused appointments.
        int appFilterSettings = AppConfigUTL.getInstance().getAppointmentFilterSettings();
        
        // Populate data list model
        DataListModel dataListModel = null;
        // When the loaded list is null, no model is built and the method returns null.
        if(orderAppointmentList != null) {
            // The model is sized to the loaded count, but rows removed by the status filter or the
            // search are never added, so it may end up holding fewer items.
            dataListModel = new DataListModel(orderAppointmentList.size());
            for(OrderAppointmentVO item : orderAppointmentList) {
                if(filterByTaskStatus(item, appFilterSettings)) {
                    // The row id is the appointment id; getGoogleMapOrdersAttributes later reads
                    // these ids back through getItemIds.
                    DataModel dataModel = new DataModel(item.get_iD_Appointment());
                    // Add labels
                    dataModel.addLabel(R.id.dlist_col_2, new Label(getDateLine(item)));
                    //Add subject & location
                    String subjLocLine = getDescriptionLine(item);
                    // With no single order in context, each row must also show its order and
                    // address. If the appointment has no subject or location, the order text
                    // becomes the description line; otherwise it is put in front of the address
                    // with " - ".
                    if(orderId == 0) {
                    	String orderInfoLine = StringUTL.getOrderPickerButtonText(item.get_fR_Ordre(), item.get_ordrenummer(), item.get_kundeNavn());
                        String address = StringUTL.formatAddress(item.get_arbAdresseNavn(), item.get_arbeidssted(), item.get_arbGateNummer(),
                                item.get_arbAdresse2(), item.get_arbAdresse3(), item.get_postnr(), item.get_poststed(), item.get_arbAdresse4(), true,
                                _settingsLocalCacheBLL.hasPostnrForst(), true, true);
                        if(StringUTL.isBlank(subjLocLine)) {
                        	subjLocLine = orderInfoLine;
                        } else {
                        	address = orderInfoLine + " - " + address;
                        }
                        dataModel.addLabel(R.id.dlist_col_4, new Label(address));
                    }
                    // The description label is set after the order branch, so it carries the order
                    // text when subject and location are both empty.
                    dataModel.addLabel(R.id.dlist_col_3, new Label(subjLocLine));
                    // Add status icon
                    populateStatusIcon(item, dataModel);

                    populateWarningIcon(item, dataModel);
                    // Add buttons
                    populateButtons(orderId, item, dataModel, orderAppointmentList.size());

                    // Search model
                    if(isPassedSearchFiltering(searchModel, dataModel)) {
                        ActionModel action;
                        // The row's lock flag is true when the order is locked or the settings
                        // forbid adding and editing tasks on the device; the status code is passed
                        // as a Long.
                        dataModel.setItemAction(action = new ActionModel(22,
                                item.get_iD_Appointment(), item.get_fR_Ordre(),
                                isLocked(item.get_fR_Ordre()) || SettingsCacheBLL.getInstance().getSettings().isForbidAddEditTasksOnPda(),
                                Long.valueOf(item.get_taskStatus().getCode())));
                        dataModel.addAction(R.id.dlist_rowitem, action);
                        dataListModel.addItem(dataModel);
                    }
                }
            }
        }

        return dataListModel;
    }

    /**
     * Gathers the date, address and description labels in that order and lets the chosen
     * category's matcher test them against the search string. A blank search string lets every row
     * pass. Rows built with a non-zero order id have no address label, so that map lookup returns
     * null.
     */
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel orderModel) {
        List<Label> labelList = new ArrayList<Label>();
        addField(labelList, orderModel.getLabelsMap().get(R.id.dlist_col_2)); // Date
        addField(labelList, orderModel.getLabelsMap().get(R.id.dlist_col_4)); // Address
        addField(labelList, orderModel.getLabelsMap().get(R.id.dlist_col_3)); // Description

        if(!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel category = searchModel.getSearchCategory();
            // Filtering by text
            if(!category.getMatcher().match(labelList, searchModel.getSearchString())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each of the five statuses gets its own icon resource. An icon is added to group -1 only when
     * one was chosen, so a status not listed in the switch adds no icon.
     */
    private void populateStatusIcon(OrderAppointmentVO item, DataModel dataModel) {
        int iconResource = 0;
        switch(item.get_taskStatus()) {
            case eAS_Active:
                iconResource = 2130837511;
                break;
            case eAS_Finished:
                iconResource = 2130837762;
                break;
            case eAS_Paused:
                iconResource = 2130837515;
                break;
            case eAS_Started:
                iconResource = 2130837517;
                break;
            case eAS_NotActive:
                iconResource = 2130837513;
                break;
        }
        if(iconResource > 0) {
            dataModel.addIconToGroup(-1, new Icon(iconResource, 2131493282));
        }
    }

    /**
     * Adds a warning icon when an appointment is late. That means a started, paused or active one
     * whose finish time has passed, or a not active one whose start time has passed. Example: a
     * not active appointment starting at 09:00 shows the icon from 09:00 onward; a finished one
     * never does.
     */
    private void populateWarningIcon(OrderAppointmentVO item, DataModel dataModel) {
        if(((item.get_taskStatus() == EAppointmentStatusUTL.eAS_Started
                || item.get_taskStatus() == EAppointmentStatusUTL.eAS_Paused
                || item.get_taskStatus() == EAppointmentStatusUTL.eAS_Active)
                && item.get_finishDate() != null
                && item.get_finishDate().compareTo(new Date()) < 0)
           ||
           (item.get_taskStatus() == EAppointmentStatusUTL.eAS_NotActive
                   && item.get_startDate() != null
                   && item.get_startDate().compareTo(new Date()) < 0)) {

            dataModel.addIconToGroup(-1, new Icon(2130837826, 2131492957));
        }
    }

    /**
     * Adds row buttons in a fixed order: edit and notes unless the order is locked, then the
     * timer, then either call and navigate or schedule. Each button's Icon uses the same second
     * argument as the key of its addAction call.
     */
    private void populateButtons(long orderId, OrderAppointmentVO item, DataModel dataModel, int appointmentListItemCount) {
        OrdreVO order;
    	long fR_Order = item.get_fR_Ordre();
        boolean isLocked = isLocked(fR_Order);
        // Edit button
        if(!isLocked) {
            dataModel.addIconToGroup(R.id.dlist_buttons_group, new Icon(2130837518, 2131492874));
            dataModel.addAction(2131492874, new ActionModel(207, item.get_iD_Appointment(), item.get_taskStatus()));
            // Notes button
            if(item.get_iD_Appointment() > 0) {
                dataModel.addIconToGroup(R.id.dlist_buttons_group, new Icon(2130837878, 2131492869));
                dataModel.addAction(2131492869, new ActionModel(435, item.get_iD_Appointment(), item.get_fR_Ordre()));
            }
        }
        // Time button
        boolean showTimer = true;
        order = OrderCacheBLL.getInstance().getOrder(fR_Order);

        // The timer is hidden when the order is missing from the cache, or when either the TMS
        // licence or a timer salary code is missing. The null test comes first so the later
        // branches can read the order's state and type.
        if(order == null || (!SettingsCacheBLL.getInstance().hasTmsLicense() || !SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode())) {
            showTimer = false;
        } else if(isOrderFinished(order.getTilstand(), order.isFinishedNotSigned())) {
            showTimer = false;
        } else if(isLocked) {
            showTimer = false;
        } else if(order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE ||
                order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE_COUNTING ||
                order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE_PROJECT ||
                order.getOrdreType() == EOrderTypeUTL.PLUKK_ORDRE_PRODUCTION ||
                order.getOrdreType() == EOrderTypeUTL.COUNTING_ORDER ||
                order.getOrdreType() == EOrderTypeUTL.TRANSFER_ORDER ||
                order.getOrdreType() == EOrderTypeUTL.PURCHASE_ORDER) {
            showTimer = false;
        }

        if(showTimer) {
            dataModel.addIconToGroup(R.id.dlist_buttons_group, new Icon(2130837898, 2131492919));
            dataModel.addAction(2131492919, new ActionModel(209, item.get_fR_Ordre(), item.get_iD_Appointment()));
        }
        // Job list button
        if(orderId == 0) {
        	// Call button
        	dataModel.addIconToGroup(R.id.dlist_buttons_group, new Icon(2130837884, 2131492895));
            // With order id 0 each row gets call and navigate buttons for its own order. Otherwise
            // a schedule button appears only when more than one appointment was loaded (counted
            // before status filtering), the appointment is shown in the calendar and the resource
            // planner licence is present.
            dataModel.addAction(2131492895, new ActionModel(3, item.get_fR_Ordre()));
            // Navigate button
            dataModel.addIconToGroup(R.id.dlist_buttons_group, new Icon(2130837778, 2131492892));
            dataModel.addAction(2131492892, new ActionModel(1, item.get_fR_Ordre()));
        } else  if(appointmentListItemCount > 1 && item.is_showIncalendar() && _settingsCacheBLL.hasResourcePlannerLicence()) {
            // Schedule button
            dataModel.addIconToGroup(R.id.dlist_buttons_group, new Icon(2130837750, 2131492879));
            dataModel.addAction(2131492879, new ActionModel(436, item.get_iD_Appointment(), item.get_fR_Ordre()));
        }
    }

    /**
     * Returns one menu entry for each status except the current one, in the order not active,
     * started, paused, finished, active; a paused appointment gets four entries and a null status
     * gets all five. Each entry holds action code 434, the appointment id and the target status.
     */
    public List<MenuItem> getMenuItems(long appointmentId, EAppointmentStatusUTL status) {
        List<MenuItem> menuList = new ArrayList<MenuItem>();

        // Not active
        if(status != EAppointmentStatusUTL.eAS_NotActive) {
            MenuItem menuItem = new MenuItem();
            menuItem.setItemAction(new ActionModel(434, appointmentId, EAppointmentStatusUTL.eAS_NotActive));
            menuItem.addIcon(android.support.compat.R.id.icon, new Icon(2130837512));
            menuItem.addLabel(android.support.compat.R.id.title, new Label(2131165208));
            menuList.add(menuItem);
        }

        // Started
        if(status != EAppointmentStatusUTL.eAS_Started) {
            MenuItem menuItem = new MenuItem();
            menuItem.setItemAction(new ActionModel(434, appointmentId, EAppointmentStatusUTL.eAS_Started));
            menuItem.addIcon(android.support.compat.R.id.icon, new Icon(2130837516));
            menuItem.addLabel(android.support.compat.R.id.title, new Label(2131165212));
            menuList.add(menuItem);
        }

        // Paused
        if(status != EAppointmentStatusUTL.eAS_Paused) {
            MenuItem menuItem = new MenuItem();
            menuItem.setItemAction(new ActionModel(434, appointmentId, EAppointmentStatusUTL.eAS_Paused));
            menuItem.addIcon(android.support.compat.R.id.icon, new Icon(2130837514));
            menuItem.addLabel(android.support.compat.R.id.title, new Label(2131165210));
            menuList.add(menuItem);
        }

        // Finished
        if(status != EAppointmentStatusUTL.eAS_Finished) {
            MenuItem menuItem = new MenuItem();
            menuItem.setItemAction(new ActionModel(434, appointmentId, EAppointmentStatusUTL.eAS_Finished));
            menuItem.addIcon(android.support.compat.R.id.icon, new Icon(2130837761));
            menuItem.addLabel(android.support.compat.R.id.title, new Label(2131165211));
            menuList.add(menuItem);
        }

        // Active
        if(status != EAppointmentStatusUTL.eAS_Active) {
            MenuItem menuItem = new MenuItem();
            menuItem.setItemAction(new ActionModel(434, appointmentId, EAppointmentStatusUTL.eAS_Active));
            menuItem.addIcon(android.support.compat.R.id.icon, new Icon(2130837510));
            menuItem.addLabel(android.support.compat.R.id.title, new Label(2131165209));
            menuList.add(menuItem);
        }

        return menuList;
    }

    /**
     * Stores the new status and returns true only when the appointment's start or finish time was
     * moved.
     */
    public boolean changeStatus(long appointmentId, EAppointmentStatusUTL status) {
        boolean isShiftNeeded = false;

        // When the target is active, clearAllActive runs before the lookup, so it runs even if the
        // appointment id is not found.
        if(status == EAppointmentStatusUTL.eAS_Active) {
            _orderAppointmentPvl.clearAllActive();
        }

        OrderAppointmentVO order = _orderAppointmentPvl.getAppointment(appointmentId);
        if(order == null) {
            return isShiftNeeded;
        }

        Date start = order.get_startDate();
        Date end = order.get_finishDate();

        // Starting or activating a not active appointment moves it to begin now and keeps its
        // length. Example: 10:00 to 11:30, activated at 14:00, becomes 14:00 to 15:30. If start or
        // finish is missing the duration is 0, so both become now.
        if((status.equals(EAppointmentStatusUTL.eAS_Started)
                || status.equals(EAppointmentStatusUTL.eAS_Active))
                && order.get_taskStatus() != null
                && order.get_taskStatus().equals(EAppointmentStatusUTL.eAS_NotActive)) {
            // Move the appointment to start now, keeping its duration
            long duration = (order.get_finishDate() != null && order.get_startDate() != null)
                    ? order.get_finishDate().getTime() - order.get_startDate().getTime() : 0;
            start = new Date();
            end = new Date();
            end.setTime(end.getTime()+duration);

            isShiftNeeded = true;
        }
        // Finishing an active or started appointment sets the finish to now. If its start is still
        // in the future, the start moves back by the planned length: planned 16:00 to 17:00 and
        // finished at 13:00 becomes 12:00 to 13:00.
        if(status.equals(EAppointmentStatusUTL.eAS_Finished) && order.get_taskStatus() != null
                && (order.get_taskStatus().equals(EAppointmentStatusUTL.eAS_Active)
                || order.get_taskStatus().equals(EAppointmentStatusUTL.eAS_Started))) {

            end = new Date();

            // Shift start time back only if startTime later than current time
            if(order.get_startDate() != null && order.get_startDate().after(new Date())) {
                long duration = order.get_finishDate().getTime() - order.get_startDate().getTime();
                start = new Date();
                start.setTime(start.getTime()-duration);
            }

            isShiftNeeded = true;
        }
        // For any other transition the stored start and finish are written back unchanged.
        _orderAppointmentPvl.updateStatus(appointmentId, status.getCode(), start, end);
        // The order's start and finish dates are recomputed, and the order cache invalidated, only
        // when times moved, so cached orders reflect the new dates.
        if(isShiftNeeded) {
            _orderAppointmentPvl.updateOrderStartFinishDates(order.get_fR_Ordre());
            _orderCacheBLL.invalidate();
        }

        return isShiftNeeded;
    }

    /**
     * Packs the order id, a picker model built from the id and its order number, and the
     * navigation bar button label from string resource 2131166332.
     */
    public Bundle getOrderMenuExtras(long orderId) {
        Bundle result = new Bundle();

        result.putLong("IdOrder", orderId);
        result.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", new PickerModel(orderId, getOrderNumber(orderId)));
        result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166332));

        return result;
    }

    /**
     * Stores the given order id as the last used order in the local settings cache.
     */
    public void setOrderNumber(long orderId) {
        _settingsLocalCacheBLL.setLastUsedOrder(orderId);
    }
    
    /**
     * Sets a deleted mark through setAppointmentDeleted and only then recomputes the order's start
     * and finish dates.
     */
    public void deleteAppointment(long appointmentId, long orderId) {
		// Mark appointment as deleted
		_orderAppointmentPvl.setAppointmentDeleted(appointmentId);
        // Update order start date/finish date
        _orderAppointmentPvl.updateOrderStartFinishDates(orderId);
	}

    /**
     * Builds the time span shown on a row. With one end known it gives an open range such as
     * "start - " or " - finish", and with neither it gives an empty string. Start and finish on
     * the same day with a known weekday name give "weekday startTime - finishTime". Otherwise the
     * start drops its year when it falls in the current year.
     */
    private String getDateLine(OrderAppointmentVO item) {
        String dateLine;

        // Date line
        if (item.get_startDate() == null && item.get_finishDate() == null) {
            dateLine = "";
        }
        // Only startDate set
        else if (item.get_startDate() != null && item.get_finishDate() == null) {
            dateLine = DateUTL.getDateTimeString(item.get_startDate()) + " - ";
        }
        // Only endDate set
        else if (item.get_startDate() == null && item.get_finishDate() != null) {
            dateLine = " - " + DateUTL.getDateTimeString(item.get_finishDate());

        }
        // Both days set
        else {
            // If startDate and EndDate are for same day > use time format
            if(DateUTL.isSameDay(item.get_startDate(), item.get_finishDate())) {
                String weekDay = DateUTL.getDayNameForDate(item.get_startDate());

                // When no weekday name is returned, the same-day case falls through to the general
                // format below.
                if(weekDay != null) {
                    return weekDay + " " + DateUTL.getTimeString(item.get_startDate()) + " - " + DateUTL.getTimeString(item.get_finishDate());
                }
            }

            // If startDate is in the current year use shortDateTime
            String startLine, endLine;

            if(DateUTL.getYear(item.get_startDate()) == DateUTL.getYear(new Date())) {
                startLine = DateUTL.getShortDateTimeString(item.get_startDate());
            } else {
                startLine = DateUTL.getDateTimeString(item.get_startDate());
            }

            // This first test compares month and day without the year; the second test checks that
            // start and finish are in the same year, which gives a short date-time. Any remaining
            // case gets the full date-time.
            if(DateUTL.getMonth(item.get_startDate()) == DateUTL.getMonth(item.get_finishDate()) && DateUTL.getDay(item.get_startDate()) == DateUTL.getDay(item.get_finishDate())) {
                endLine = DateUTL.getTimeString(item.get_finishDate());
            } else if(DateUTL.getYear(item.get_startDate()) == DateUTL.getYear(item.get_finishDate()) && (DateUTL.getMonth(item.get_startDate()) != DateUTL.getMonth(item.get_finishDate()) || DateUTL.getDay(item.get_startDate()) != DateUTL.getDay(item.get_finishDate()))) {
                endLine = DateUTL.getShortDateTimeString(item.get_finishDate());
            } else {
                endLine = DateUTL.getDateTimeString(item.get_finishDate());
            }

            dateLine = startLine + " - " + endLine;
        }

        return dateLine;
    }

    /**
     * Returns "subject (location)" when both are present, otherwise whichever one is non-empty,
     * otherwise an empty string. Both getters are dereferenced with length(), so both must return
     * non-null strings.
     */
    private String getDescriptionLine(OrderAppointmentVO item) {
        String dataLine = "";

        // Data line
        if(item.get_subject().length() > 0 && item.get_location().length() > 0) {
            dataLine = item.get_subject() + " (" + item.get_location() + ")";
        } else if(item.get_subject().length() > 0) {
            dataLine = item.get_subject();
        } else if(item.get_location().length() > 0) {
            dataLine = item.get_location();
        }

        return dataLine;
    }

    /**
     * Each status has its own bit: 1 not active, 2 started, 4 paused, 8 finished, 16 active. For
     * example, filter 18 (16+2) keeps only active and started appointments, and any status not
     * among these five is dropped.
     */
    private boolean filterByTaskStatus(OrderAppointmentVO item, int orderAppointmentFilter) {
        if(item.get_taskStatus() == EAppointmentStatusUTL.eAS_NotActive && (orderAppointmentFilter & 1) > 0) {
            return true;
        } else if(item.get_taskStatus() == EAppointmentStatusUTL.eAS_Started && (orderAppointmentFilter & 2) > 0) {
            return true;
        } else if(item.get_taskStatus() == EAppointmentStatusUTL.eAS_Paused && (orderAppointmentFilter & 4) > 0) {
            return true;
        } else if(item.get_taskStatus() == EAppointmentStatusUTL.eAS_Finished && (orderAppointmentFilter & 8) > 0) {
            return true;
        } else if(item.get_taskStatus() == EAppointmentStatusUTL.eAS_Active && (orderAppointmentFilter & 16) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Bundle getGoogleMapOrdersAttributes(DataListModel dataListModel) {
        // The array is sized to the model's quantity and filled by toArray with the row ids, which
        // are appointment ids.
        Long[] appointmentIds = new Long[dataListModel.getQuantity()];
        dataListModel.getItemIds().toArray(appointmentIds);
        // The orders are looked up from the appointment ids, and map attributes are added for each
        // one.
        List<OrdreVO> orders = _orderAppointmentPvl.getOrders(appointmentIds);

        Bundle result = new Bundle();
        for(OrdreVO order: orders) {
        	// The flag is true only when isOrderFinished holds and the order is not flagged
        	// finished-not-signed.
        	MapUTL.addGoogleMapAttributes(result, order, isOrderFinished(order.getTilstand(), order.isFinishedNotSigned()) && !order.isFinishedNotSigned());
        }

        return result;
    }

    public Bundle getGoogleMapAttributes(long orderId) {
        // Same finished flag as in getGoogleMapOrdersAttributes, but for a single order read from
        // the order cache.
        OrdreVO order = _orderCacheBLL.getOrder(orderId);

        return MapUTL.getGoogleMapAttributes(order, isOrderFinished(order.getTilstand(), order.isFinishedNotSigned()) && !order.isFinishedNotSigned());
    }
}
