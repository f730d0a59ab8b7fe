/*
 * Turns a stored quick list into a batch of hour-and-cost registrations for one order and one
 * date, then checks and saves them. getQuickListItems builds one list row per quick-list item,
 * each carrying a QuickListItemInfoModel with its quantity, ids, times and latest allowed date.
 * getOrderModel and updateOrderModel drive the order picker button. getTidAnnetVOs turns the rows
 * into TidAnnetVO objects keyed by item id, and checkDate, getInvalidSalaryCode and
 * checkValueRestrictions each report only the first problem they find. save stamps ids on each
 * registration, writes both the TidAnnet rows and the derived Timeliste rows, and remembers the
 * order so the next call can preselect it.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.QuickListItemInfoModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuickListItemInfoVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuickListAddBLL extends ADataListBLL
{
    /**
     * Used only by save, to build the Timeliste row that goes with each TidAnnet registration.
     */
    private OrderHoursAndCostAddBLL orderHoursAndCostAddBLL = new OrderHoursAndCostAddBLL();

    /**
     * Used here only by save, for the bulk insert of the registrations.
     */
    protected TidAnnetPVL _tidAnnetPVL = new TidAnnetPVL();
    /**
     * Gives the stored counts and sums that the limit checks add the new batch to, and receives
     * the Timeliste rows in save.
     */
    protected TimelistePVL _timelistePVL = new TimelistePVL();

    private QuickListPVL quickListPVL = new QuickListPVL();

    /**
     * Returns one DataModel per stored quick-list item, in the order the persistence layer returns
     * them, with the quick-list item id as the row id.
     */
    public DataListModel getQuickListItems(long quickListId) {
        DataListModel listModel = new DataListModel();

        List<QuickListItemInfoVO> quickListItems = quickListPVL.getQuickListItems(quickListId);

        for (QuickListItemInfoVO quickListItem : quickListItems) {
            DataModel itemModel = new DataModel(quickListItem.getIdQuickListItem());

            itemModel.addLabel(R.string.HoursAndCosts_SalaryCode, new Label(FormatterUTL.getSalaryCodeName(quickListItem)));
            // An income category of 0 means none, so that label is only added when one is set.
            if (quickListItem.getFrIncomeCategory() != 0) {
                itemModel.addLabel(R.string.IncomeCategory_IncomeCategory, new Label(FormatterUTL.getIncomeCategoryName(quickListItem)));
            }
            // Stays null for items that belong to the signed-in employee, so the resource label is
            // shown empty for your own lines.
            String employee = null;
            if (quickListItem.getFrAnsatt() != _settingsCacheBLL.getEmployeeId()) {
                if (_settingsLocalCacheBLL.showEmployeeNo()) {
                    employee = quickListItem.getAnsattId() + " - " + quickListItem.getNavn();
                } else {
                    employee = quickListItem.getNavn();
                }
            }
            itemModel.addLabel(R.string.HoursAndCosts_Resources, new Label(employee));

            // Time input is offered only when hours-and-minutes input is on, the unit is TIME and
            // the hours type code is below that of ADDITIONAL_HOURS.
            boolean timeInput = false;
            if (_settingsCacheBLL.isHoursAndMinutesInput()) {
                if (ESalaryCodeUnitUTL.TIME.equals(quickListItem.getEnhet())
                        && quickListItem.getHoursType().getCode() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode()) {
                    timeInput = true;
                }
            }

            // Passed separately from timeInput because it follows the setting alone, whatever the
            // unit of the salary code.
            boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
            Date startDate = DateUTL.getTime(quickListItem.getStartTime());
            Date stopDate = DateUTL.getTime(quickListItem.getStopTime());
            SalaryCodeVO salaryCodeObject = _salaryCodeCacheBLL.getSalaryCode(quickListItem.getFrLonnsart());
            // The latest allowed date is now plus the salary code's weeks-ahead value, cut to an
            // int. For 2 weeks it is the same time of day 14 days from now. With no cached salary
            // code it is now. checkDate compares the chosen date against it.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.WEEK_OF_YEAR,
                    salaryCodeObject != null ? (int) salaryCodeObject.getUkerFremITid() : 0);
            Date maxDate = calendar.getTime();

            itemModel.setItemContent(new QuickListItemInfoModel(quickListItem.getQuantity(), timeInput,
                    inHoursAndMinutes, quickListItem.getFrLonnsart(), quickListItem.getFrIncomeCategory(),
                    quickListItem.getFrAnsatt(), startDate, stopDate, maxDate,
                    FormatterUTL.getSalaryCodeName(quickListItem)));

            // Rows with a stored quantity of 0 start unticked.
            itemModel.setChecked(quickListItem.getQuantity() != 0);

            // The same action, carrying the item id, serves both as the row's click action and as
            // its Delete action.
            ActionModel action = new ActionModel(474, quickListItem.getIdQuickListItem());
            itemModel.setItemAction(action);
            itemModel.addAction(R.string.Common_Delete, action);

            listModel.addItem(itemModel);
        }
        // The total is the number of rows, not the sum of their quantities.
        listModel.setTotalQuantity(quickListItems.size());

        return listModel;
    }

    /**
     * Preselects an order when getCurrentOrder finds one. Otherwise it shows a plain "pick order"
     * label with nothing picked.
     */
    public ButtonFieldModel getOrderModel(long orderId) {
        ButtonFieldModel model;

        OrdreVO order = getCurrentOrder(orderId);

        if (order != null) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.getPickedModel().setPickedId(order.getIdOrdre());

            model = new ButtonFieldModel<>(
                    StringUTL.getOrderPickerButtonLabel(order.getIdOrdre(), order.getOrdrenummer(), order.getKundeNavn()),
                    subscreenData);

            // The button can be changed only when no order id was passed in. A given order stays
            // fixed, while a remembered last-used order can still be swapped.
            model.setEnabled(orderId == 0);
        } else {
            model = new ButtonFieldModel<>(new Label(R.string.Order_PickOrder), new ButtonFieldModel.SubscreenData());
        }

        // The order list opened from this button is told to hide locked orders. The validator then
        // requires a nonzero picked id before the form counts as valid.
        Map<String, Serializable> orderPickerExtras = new HashMap<>();
        orderPickerExtras.put("SHOW_LOCKED_ORDERS", false); //only unlocked orders should be visible
        model.getSubscreenData().setExtras(orderPickerExtras);
        model.getSubscreenData().setFragment(FragmentType.ORDER_DATA_LIST);
        model.addValidator(new OrderIdValidator(model.getSubscreenData()));

        return model;
    }

    /**
     * Called after the picker returns. It reloads the order by the picked id, refreshes the label
     * and validates again so the field's error state follows the new pick.
     */
    public void updateOrderModel(ButtonFieldModel orderModel) {
        OrdreVO order = getCurrentOrder(orderModel.getSubscreenData()
                .getPickedModel().getPickedId());
        orderModel.setLabel(StringUTL.getOrderPickerButtonLabel(order.getIdOrdre(), order.getOrdrenummer(), order.getKundeNavn()));
        orderModel.validate();
    }

    /**
     * For id 0 it falls back to the last-used order from local settings, but only if that is
     * nonzero and not locked. Otherwise it returns null. For example, id 0 with locked last-used
     * order 12 gives null, so the button asks the user to pick. A nonzero id is looked up directly
     * in the order cache.
     */
    private OrdreVO getCurrentOrder(long orderId) {
        if (orderId == 0) {
            long lastUsed = _settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
            if (lastUsed != 0 && !isLocked(lastUsed)) {
                return _orderCacheBLL.getOrder(lastUsed);
            }
        }
        return orderId != 0 ? _orderCacheBLL.getOrder(orderId) : null;
    }

    public OrderHoursAndCostAddBLL.ButtonsInfo<TimeValueModel> getTimeSalaryCodeButtons(long salaryCodeId) {
        SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(salaryCodeId);
        return OrderHoursAndCostAddBLL.getTimeUnitButtonsInfoHours(salaryCode);
    }

    /**
     * Decimal-hour buttons are offered only for TIME units when hours-and-minutes input is off,
     * and KILOMETERS units get kilometer buttons starting at 0.0. Every other case, TIME with
     * hours-and-minutes on included, gets an empty ButtonsInfo with null and 0.
     */
    public OrderHoursAndCostAddBLL.ButtonsInfo<NumberValueModel> getNumberSalaryCodeButtons(long salaryCodeId) {
        SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(salaryCodeId);
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet()) {
            if (!_settingsCacheBLL.isHoursAndMinutesInput()) {
                return OrderHoursAndCostAddBLL.getTimeUnitButtonsInfoNumbers(salaryCode);
            }
        } else if (ESalaryCodeUnitUTL.KILOMETERS.getCode() == salaryCode.getEnhet()) {
            return OrderHoursAndCostAddBLL.getKilometerUnitButtonsInfo(0.0);
        }

        return new OrderHoursAndCostAddBLL.ButtonsInfo<>(null, 0);
    }

    public Map<Long, TidAnnetVO> getTidAnnetVOs(List<DataModel> dataItems, long orderId, Date date) {
        // LinkedHashMap keeps the rows in list order, so the validators below report the first
        // failing row as it appears on screen.
        Map<Long, TidAnnetVO> tidAnnetVOs = new LinkedHashMap<>();
        for (DataModel dataItem : dataItems) {
            QuickListItemInfoModel quickListInfo = (QuickListItemInfoModel) dataItem.getItemContent();
            TidAnnetVO tidAnnetVO = new TidAnnetVO();
            tidAnnetVO.setOrdrenummer(orderId);
            // Every registration gets the same order, installation and date. Only the employee,
            // salary code, income category, quantity and times come from the row.
            tidAnnetVO.setFRInstallation(OrderCacheBLL.getInstance().getOrder(orderId).getFRInstallation());
            tidAnnetVO.setIdAns(quickListInfo.getEmployeeId());
            tidAnnetVO.setIdLonn(quickListInfo.getSalaryCodeId());
            tidAnnetVO.setFrIncomeCategory(quickListInfo.getIncomeCategoryId());
            tidAnnetVO.setDato(date);
            tidAnnetVO.setAntall(quickListInfo.getQuantity());
            tidAnnetVO.setStartTid(quickListInfo.getStartDate());
            tidAnnetVO.setSluttTid(quickListInfo.getStopDate());
            tidAnnetVOs.put(dataItem.getItemId(), tidAnnetVO);
        }
        return tidAnnetVOs;
    }

    /**
     * Returns true whenever the order has a groupings button or more than one equipment. Otherwise
     * it returns true only if some salary code needs info, driving data (isKjorebok) or time. With
     * a simple order and an empty list the result is false.
     */
    public boolean needAdditionalInput(List<TidAnnetVO> tidAnnetVOs, long orderId) {
        boolean needed = true;
        if (!_orderCacheBLL.ShowGroupingsButton(orderId) &&
                OrderCacheBLL.getInstance().getEquipments(orderId).size() <= 1) {
            needed = false;
            for (TidAnnetVO tidAnnet : tidAnnetVOs) {
                SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnnet.getIdLonn());
                // One registration that needs more input is enough, so the loop stops at the first
                // match.
                if (salaryCode.isInfoKreves() || salaryCode.isKjorebok() || salaryCode.isTidKreves()) {
                    needed = true;
                    break;
                }
            }
        }

        return needed;
    }

    /**
     * Collects the names of all rows whose latest allowed date is before the given date, joined
     * with commas. It returns null when there are none. For example, a date three weeks ahead with
     * row A allowing 2 weeks and row B allowing 4 names only A. A date equal to the limit passes,
     * because after is strict.
     */
    public String checkDate(Date date, List<DataModel> quickListItems) {
        StringBuilder messageBuilder = new StringBuilder();
        for (DataModel quickList : quickListItems) {
            QuickListItemInfoModel quickListInfo = (QuickListItemInfoModel) quickList.getItemContent();
            if (date.after(quickListInfo.getMaxDate())) {
                if (messageBuilder.length() > 0) {
                    messageBuilder.append(", ");
                }
                messageBuilder.append(quickListInfo.getQuickListItemName());
            }
        }
        return messageBuilder.length() == 0 ? null
                : getString(R.string.HoursAndCosts_CheckDateQuickList_NotOK, messageBuilder.toString());
    }

    /**
     * Returns a result for the first entry in map order that fails. It fails if the salary code is
     * not valid for that employee, the order's category and the order. When income categories
     * exist, it also fails if the income-category rule below is broken. Returns null when all
     * pass.
     */
    public ValidationResult getInvalidSalaryCode(Map<Long, TidAnnetVO> tidAnnetVOs, long orderId) {
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        OrderCacheBLL.getInstance().getAvailableForRegistrationSalaryCodes(orderId);
        boolean existsIncomeCategories = _incomeCateegoryCacheBLL.existsIncomeCategories();

        for (Map.Entry<Long, TidAnnetVO> entry : tidAnnetVOs.entrySet()) {
            TidAnnetVO tidAnnetVO = entry.getValue();
            SalaryCodeVO salaryCode = SalaryCodeCacheBLL.getInstance().getSalaryCode(tidAnnetVO.getIdLonn());

            if (!SalaryCodeCacheBLL.getInstance().isSalaryCodeValid(tidAnnetVO.getIdLonn(), tidAnnetVO.getIdAns(),
                    order.getKategori(), null, orderId)) {
                return new ValidationResult(entry.getKey(), getString(R.string.Validation_InvalidSalaryCode,
                        salaryCode != null ? FormatterUTL.getSalaryCodeName(salaryCode) : ""));
            }

            if (existsIncomeCategories) {
                // normal time and overtime require an income category, all other salary codes must have none
                boolean timeSalary = ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() &&
                        (salaryCode.getHoursType() == EHoursTypeUTL.NORMALTIME.getCode() ||
                                salaryCode.getHoursType() == EHoursTypeUTL.OVERTIME.getCode());
                // For example, an overtime hour with income category 0 fails, and so does a
                // kilometer entry with income category 5.
                if (timeSalary && tidAnnetVO.getFrIncomeCategory() == 0
                        || !timeSalary && tidAnnetVO.getFrIncomeCategory() != 0) {
                    return new ValidationResult(entry.getKey(), getString(R.string.Validation_InvalidIncomeCategory,
                            FormatterUTL.getSalaryCodeName(salaryCode)));
                }
            }
        }

        return null;
    }

    /**
     * Checks the whole batch against each salary code's limits, not each row alone. The first pass
     * adds up all rows per salary code id. For example, two rows of 4 and 3 on the same code give
     * total 7 and count 2. The second pass checks each row in map order: times per day first, then
     * quantity per day, week and month. It returns the first message with that row's id.
     */
    public ValidationResult checkValueRestrictions(Map<Long, TidAnnetVO> tidAnnetVOs) {
        Map<Long, RegistrationInfo> registrationInfoMap = new HashMap<>();
        for (TidAnnetVO registration : tidAnnetVOs.values()) {
            RegistrationInfo info = registrationInfoMap.get(registration.getIdLonn());
            if (info == null) {
                info = new RegistrationInfo(registration.getIdLonn(), registration.getAntall(),
                        registration.getAntall(), 1);
                registrationInfoMap.put(registration.getIdLonn(), info);
            } else {
                info.totalAmount += registration.getAntall();
                info.maxAmount = Math.max(info.maxAmount, registration.getAntall());
                info.count++;
            }
        }
        for (Map.Entry<Long, TidAnnetVO> entry : tidAnnetVOs.entrySet()) {
            TidAnnetVO tidAnnetVO = entry.getValue();
            RegistrationInfo registrationInfo = registrationInfoMap.get(tidAnnetVO.getIdLonn());
            SalaryCodeVO salaryCode = SalaryCodeCacheBLL.getInstance().getSalaryCode(tidAnnetVO.getIdLonn());
            // Rows whose salary code is not in the cache are not checked against any limit.
            if (salaryCode == null) continue;

            String message = getMaxTimesPerDayMessage(tidAnnetVO, salaryCode, registrationInfo);
            if (!StringUTL.isBlank(message)) {
                return new ValidationResult(entry.getKey(), message);
            }

            message = getMaxQuantityPerDayOrWeekOkMessage(tidAnnetVO, salaryCode,
                    OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerDay, registrationInfo);
            if (!StringUTL.isBlank(message)) {
                return new ValidationResult(entry.getKey(), message);
            }

            message = getMaxQuantityPerDayOrWeekOkMessage(tidAnnetVO, salaryCode,
                    OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerWeek, registrationInfo);
            if (!StringUTL.isBlank(message)) {
                return new ValidationResult(entry.getKey(), message);
            }

            message = getMaxQuantityPerDayOrWeekOkMessage(tidAnnetVO, salaryCode,
                    OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerMonth, registrationInfo);
            if (!StringUTL.isBlank(message)) {
                return new ValidationResult(entry.getKey(), message);
            }
        }

        return null;
    }

    /**
     * Only runs when the salary code has a positive times-per-day limit. It adds the stored
     * occurrences for that date, employee and salary code to the batch count for that code. For
     * example, limit 2, one stored and two in the batch gives 3 > 2 and a message, using the
     * wording for today when the date is today.
     */
    public String getMaxTimesPerDayMessage(TidAnnetVO tidAnnetVO, SalaryCodeVO salaryCode,
                                           RegistrationInfo registrationInfo) {
        String localId = tidAnnetVO.getLokalID();
        if (salaryCode.getMaxTimesPerDay() > 0) {
            long scOccurances = _timelistePVL.getMaxTimesPerSC(DateUTL.getDbDateString(tidAnnetVO.getDato()),
                    tidAnnetVO.getIdAns(), salaryCode.getIdLonn(), localId);
            if (registrationInfo.count + scOccurances > salaryCode.getMaxTimesPerDay()) {
                return DateUTL.isToday(tidAnnetVO.getDato()) ?
                        getString(R.string.HoursAndCosts_CheckMaxTimesPerDayMessageToday)
                        : getString(R.string.HoursAndCosts_CheckMaxTimesPerDayMessageDate,
                        DateUTL.getShortDateString(tidAnnetVO.getDato()));
            }
        }
        return null;
    }

    /**
     * A limit of 0 for the chosen period means no limit, so null is returned before any database
     * lookup.
     */
    private String getMaxQuantityPerDayOrWeekOkMessage(TidAnnetVO tidAnnetVO, SalaryCodeVO salaryCode,
                                                          OrderHoursAndCostAddBLL.MaxQuantityPerPeriod maxQuantityPerPeriod, RegistrationInfo registrationInfo) {
        if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerDay &&
                salaryCode.getMaxQuantityPerDay() == 0 ||
                maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerWeek &&
                        salaryCode.getMaxQuantityPerWeek() == 0 ||
                maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerMonth &&
                        salaryCode.getMaxQuantityPerMonth() == 0) {
            return null;
        }

        // The batch total for this salary code is used, so every row sharing the code is measured
        // against the same combined amount.
        double newHours = registrationInfo.totalAmount;
        String localId = tidAnnetVO.getLokalID();
        double hours;
        // The month and week periods sum stored amounts from the first to the last day of the
        // month or week that holds the registration date. The day period sums the single date.
        if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerMonth) {
            Date dateFrom = DateUTL.getFirstDayOfGivenMonth(tidAnnetVO.getDato());
            Date dateTo = DateUTL.getLastDayOfGivenMonth(dateFrom);
            hours = _timelistePVL.getAmountOfHoursForWeek(tidAnnetVO.getIdAns(), salaryCode.getIdLonn(),
                    dateFrom, dateTo, localId);
        } else if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerWeek) {
            Date dateFrom = DateUTL.getFirstDayOfGivenWeek(tidAnnetVO.getDato());
            Date dateTo = DateUTL.getLastDayOfGivenWeek(dateFrom);
            hours = _timelistePVL.getAmountOfHoursForWeek(tidAnnetVO.getIdAns(), salaryCode.getIdLonn(),
                    dateFrom, dateTo, localId);
        } else {
            hours = _timelistePVL.getAmountOfHours(tidAnnetVO.getIdAns(), salaryCode.getIdLonn(),
                    DateUTL.getDbDateString(tidAnnetVO.getDato()), localId);
        }
        double maxQuantity = 0;
        if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerDay) {
             maxQuantity = salaryCode.getMaxQuantityPerDay();
        } else if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerWeek) {
             maxQuantity = salaryCode.getMaxQuantityPerWeek();
        } else if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerMonth) {
             maxQuantity = salaryCode.getMaxQuantityPerMonth();
        }
        // For example, a weekly limit of 40 with 35 stored and a batch total of 7 gives 42 > 40.
        // The message shows 40 - 35 = 5, the amount still free before this batch.
        if (hours + newHours > maxQuantity) {
            if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerDay) {
                return DateUTL.isToday(tidAnnetVO.getDato()) ?
                        getString(R.string.HoursAndCosts_CheckMaxQuantityPerDayMessageToday,
                                NumberUTL.format(salaryCode.getMaxQuantityPerDay() - hours))
                        : getString(R.string.HoursAndCosts_CheckMaxQuantityPerDayMessageDate,
                        DateUTL.getShortDateString(tidAnnetVO.getDato()),
                        NumberUTL.format(salaryCode.getMaxQuantityPerDay() - hours));
            } else if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerWeek) {
                // The wording for this week is chosen when the registration date lies within the
                // current week's range, both ends included.
                DateRange dateRange = DateUTL.getThisWeek();
                boolean thisWeek = true;
                if (tidAnnetVO.getDato().compareTo(dateRange.getFrom()) < 0 ||
                        tidAnnetVO.getDato().compareTo(dateRange.getTo()) > 0) {
                    thisWeek = false;
                }
                return thisWeek
                        ? getString(R.string.HoursAndCosts_CheckMaxQuantityPerWeekMessageThisWeek,
                        NumberUTL.format(salaryCode.getMaxQuantityPerWeek() - hours))
                        : getString(R.string.HoursAndCosts_CheckMaxQuantityPerWeekMessage,
                        NumberUTL.format(salaryCode.getMaxQuantityPerWeek() - hours));
            } else if (maxQuantityPerPeriod == OrderHoursAndCostAddBLL.MaxQuantityPerPeriod.MaxQuantityPerMonth) {
                // The wording for this month is chosen only when both the year and the month match
                // the current date.
                Date now = new Date();
                return DateUTL.getYear(tidAnnetVO.getDato()) == DateUTL.getYear(now) &&
                        DateUTL.getMonth(tidAnnetVO.getDato()) == DateUTL.getMonth(now)
                        ? getString(R.string.HoursAndCosts_CheckMaxQuantityPerMonthMessageThisMonth,
                        NumberUTL.format(salaryCode.getMaxQuantityPerMonth() - hours))
                        : getString(R.string.HoursAndCosts_CheckMaxQuantityPerMonthMessage,
                        NumberUTL.format(salaryCode.getMaxQuantityPerMonth() - hours));
            }
        }
        return null;
    }

    /**
     * Each registration gets a local id from the current time and the next record id from the
     * LAST_ID_HOURSANDCOST counter before its Timeliste row is built, so the Timeliste row is
     * built from the stamped registration. All TidAnnet rows are inserted, then all Timeliste
     * rows. Only after both inserts is the order stored as last used, so getCurrentOrder can
     * preselect it next time.
     */
    public void save(List<TidAnnetVO> tidAnnetVOs, long orderId) throws HandymanException {
        List<TimelisteVO> timelisteVOs = new ArrayList<>();

        for (TidAnnetVO tidAnnetVO : tidAnnetVOs) {
            tidAnnetVO.setLokalID(_settingsLocalCacheBLL.getLocalId(new Date()));
            tidAnnetVO.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));
            TimelisteVO timelisteVO = orderHoursAndCostAddBLL.getTimeliste(tidAnnetVO, _orderCacheBLL.getOrder(tidAnnetVO.getOrdrenummer()));
            timelisteVOs.add(timelisteVO);
        }

        _tidAnnetPVL.insert(tidAnnetVOs);
        _timelistePVL.insert(timelisteVOs);

        _settingsLocalCacheBLL.setLastUsedOrder(orderId);
    }

    /**
     * Totals for one salary code within a single batch. count feeds the times-per-day check and
     * totalAmount feeds the quantity-per-period checks.
     */
    private class RegistrationInfo {
        private long salaryCodeId;
        private double maxAmount;
        private double totalAmount;
        private int count;

        public RegistrationInfo(long salaryCodeId, double maxAmount, double totalAmount, int count) {
            this.salaryCodeId = salaryCodeId;
            this.maxAmount = maxAmount;
            this.totalAmount = totalAmount;
            this.count = count;
        }
    }

    /**
     * Pairs a failing row's map key, the quick-list item id, with the message to show for it.
     */
    public static class ValidationResult {
        private long id;
        private String message;

        public ValidationResult(long id, String message) {
            this.id = id;
            this.message = message;
        }

        public long getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Ignores the value it is given and reads the shared subscreen data when validate runs, so it
     * always sees the latest pick. It is valid only when a picked model exists and its id is
     * neither null nor 0.
     */
    private class OrderIdValidator implements Validator {
        private ButtonFieldModel.SubscreenData subscreenData;

        private OrderIdValidator(ButtonFieldModel.SubscreenData subscreenData) {
            this.subscreenData = subscreenData;
        }

        @Override
        public boolean validate(Object value) {
            return subscreenData.getPickedModel() != null &&
                    subscreenData.getPickedModel().getPickedId() != null &&
                    subscreenData.getPickedModel().getPickedId() != 0;
        }
    }
}
