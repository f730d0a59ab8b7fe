package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.CustomerCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.ECustomerUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;
import com.velreza.handyman.vo.travellog.TravelLogPassenger;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Builds TidAnnetVO entries from the form and saves them. Each kept entry gets a matching
 * TimelisteVO in the same position of a parallel collection.
 */
public class OrderHoursAndCostAddBLL extends AFormListBLL {

    protected TidAnnetPVL _tidAnnetPVL = new TidAnnetPVL();
    protected TimelistePVL _timelistePVL = new TimelistePVL();
    protected QuoteHoursAndCostPVL quoteHoursAndCostPVL = new QuoteHoursAndCostPVL();

    /**
     * Passengers info utility class for passengers list / count conversion.
     */
    protected class PassengersInfo
    {
        // Passenger list as text, one "name<TAB>distance" entry per line
        private String passengers = "";
        // Number of passengers
        private int count = 0;
        // Passenger list
        private List<TravelLogPassenger> passengersList = new ArrayList<>();

        public void appendPassenger(String name, double kilometers)
        {
            // Every passenger updates the text, the count and the list together, so the three
            // views always agree. For example, appendPassenger("Ann", 12.5) adds "Ann\t12.5\r",
            // raises count by one and adds one TravelLogPassenger.
            passengers += name + "\t" + kilometers + "\r";
            count++;

            TravelLogPassenger passenger = new TravelLogPassenger();
            passenger.setName(name);
            passenger.setDistance(kilometers);
            passengersList.add(passenger);
        }

        public String getPassengers()
        {
            return passengers;
        }

        public int getCount()
        {
            return count;
        }

        public List<TravelLogPassenger> getPassengersList() {
            return passengersList;
        }
    }

    /**
     * Types of salary codes.
     */
    private enum SalaryCodeType
    {
        /**
         * NORMAL is used for both single and multiple employee add. Each other value adds one
         * entry for its own trip salary code.
         */
        NORMAL,
        TRAVEL_TIME,
        TRAVEL_DISTANCE,
        PARKING,
        TOLL_ROAD,
        FERRY
    }

    /**
     * Updates all date dependent fields according to GROUP_DATE_FROM.
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void updateDateDependent(FormScreenModel formScreenModel)
    {
        // Update date dependent fields
        EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_DATE_FROM);

        // Nothing is updated when the screen has no GROUP_DATE_FROM field.
        if (dateModel != null)
        {
            // Set 'Materials' group date label
            ButtonFieldModel descrModel = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.MATERIAL_GROUP_DATE_LABEL);
            if (descrModel != null)
            {
                descrModel.setValue(DateUTL.getDbDateTimeString(dateModel.getValue()));
            }

            // Set the 'Materials - required' group date label
            ButtonFieldModel descrModelRequired = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.MATERIAL_REQUIRED_GROUP_DATE_LABEL);
            if (descrModelRequired != null)
            {
                descrModelRequired.setValue( DateUTL.getDbDateTimeString(dateModel.getValue()));
            }

            // Set the default start date value, if value is not set by user
            EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_TRIP_DATE_FROM);
            // The trip date fields take priority. When they are not visible, the hour date fields
            // get the default instead.
            if (!startDateModel.getVisibility().equals(EVisibility.VISIBLE))
            {
                startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_HOUR_DATE_FROM);
            }
            // Only empty fields get a default, so a date the user entered is never overwritten.
            // The field is also flagged as changed and dirty so the screen picks up the new value.
            if (startDateModel != null && startDateModel.getValue() == null) {
                startDateModel.setInitialDate(dateModel.getValue());
                startDateModel.setInitialDateChanged(true);
                startDateModel.setDirty(true);
            }

            // Set the default stop date value, if value is not set by user
            EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_TRIP_DATE_TO);
            if (!stopDateModel.getVisibility().equals(EVisibility.VISIBLE))
            {
                stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_HOUR_DATE_TO);
            }
            if (stopDateModel != null && stopDateModel.getValue() == null) {
                stopDateModel.setInitialDate(dateModel.getValue());
                stopDateModel.setInitialDateChanged(true);
                stopDateModel.setDirty(true);
            }
        }
    }

    /**
     * Resets start and stop dates (setting value to null).
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void resetStartAndStopDates(FormScreenModel formScreenModel)
    {
        // Use the trip dates if visible, otherwise the hour dates
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_TRIP_DATE_FROM);
        // Uses the same trip-or-hour choice as updateDateDependent, so the pair that is cleared is
        // the pair on screen.
        if (!startDateModel.isVisible())
        {
            startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_HOUR_DATE_FROM);
        }
        if (startDateModel != null) {
            startDateModel.setValue(null);
            startDateModel.setDirty(true);
        }

        EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_TRIP_DATE_TO);
        if (!stopDateModel.isVisible())
        {
            stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.GROUP_HOUR_DATE_TO);
        }
        if (stopDateModel != null) {
            stopDateModel.setValue(null);
            stopDateModel.setDirty(true);
        }
    }

    /**
     * Performs auto calculate if possible.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param startDateId - id of start date field
     * @param stopDateId - id of stop date field
     * @param calculateId - button field id of calculate button
     * @param required - true if the amount field is to be set from the result
     */
    private void autoCalculate(FormScreenModel formScreenModel, int startDateId, int stopDateId, int calculateId, boolean required)
    {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.SALARY_CODE);
        if (salaryCodeVO != null) {
            // Only salary codes whose unit is TIME are calculated automatically. For any other
            // unit the amount is left as entered.
            if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode()) {
                EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(startDateId);
                EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(stopDateId);

                Date start = startDateModel.getValue();
                Date stop = stopDateModel.getValue();

                // Equal start and stop dates still calculate, giving a zero duration. A missing
                // date, or a start after the stop, skips the calculation.
                boolean autoCalculate = (start != null && stop != null && (start.equals(stop) || start.before(stop)));
                if (autoCalculate) {
                    handleCalculate(formScreenModel, startDateId, stopDateId, calculateId, required);
                }
            }
        }
    }

    /**
     * Handles the set values on calculate button and command.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param startDateId - id of start date field
     * @param stopDateId - id of stop date field
     * @param calculateId - button field id of calculate button
     * @param required - true if the amount field is to be set from the result
     */
    private void handleCalculate(FormScreenModel formScreenModel, int startDateId, int stopDateId, int calculateId, boolean required)
    {
        // A null diff means the calculation failed. The amount is then left untouched and the
        // button is marked ACTION_FAILED.
        Number diff = calculateDate(formScreenModel, startDateId, stopDateId);

        // Set value of amount
        if (required && diff != null)
        {
            EditNumberFieldModel numberModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.SALESORDER_HOUR_AMOUNT);
            // When the numeric amount field is GONE, the amount is entered as time in minutes.
            // diff is scaled by 60 and rounded, so 1.75 becomes 105.
            if (numberModel.getVisibility() == EVisibility.GONE)
            {
                EditTimeFieldModel timeModel = (EditTimeFieldModel)formScreenModel.getFieldFromId(R.id.SALESORDER_HOUR_AMOUNT_TIME);
                long minutes = Math.round(diff.doubleValue() * 60);
                timeModel.setValue(minutes);
                timeModel.setDirty(true);
            } else {
                numberModel.setValue(diff);
                numberModel.setDirty(true);
            }
        }

        ButtonFieldModel calcButton = (ButtonFieldModel)formScreenModel.getFieldFromId(calculateId);
        if (diff != null)
        {
            // The result is stored on the button so that getFieldChangedUpdatedMessage can show it
            // as a message.
            calcButton.getActionData().setResultNumber(diff);
            calcButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);
        }
        else
        {
            calcButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_FAILED);
        }
    }

    /**
     * Handles passenger list item button click; logs the removal.
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void onPassangersListButtonClick(FormScreenModel formScreenModel)
    {
        LoggerUTL.d(getClass(), "Passenger was removed");
    }

    /**
     * Returns list item label for passenger.
     *
     * @param nameModel - passenger name model
     * @param kmModel - passenger kilometer model
     * @return list item label
     */
    private String getListItemLabel(EditStringFieldModel nameModel, EditNumberFieldModel kmModel)
    {
        // The name is trimmed so that "Ann " and "Ann" give the same label. addPassenger relies on
        // this for its duplicate check.
        return getListItemLabel(nameModel.getValue().trim(), kmModel.getValue().doubleValue());
    }

    /**
     * Returns list item label for passenger.
     *
     * @param nameValue - passenger name
     * @param kmValue - passenger kilometers
     * @return list item label
     */
    private String getListItemLabel(String nameValue, double kmValue)
    {
        StringBuilder sb = new StringBuilder();

        sb.append(nameValue);
        sb.append(" ");
        sb.append("(");
        sb.append(NumberUTL.shortFormat(Double.valueOf(kmValue)));
        sb.append(" ");

        if (kmValue == 1)
        {
            sb.append(getString(
                EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())
                    ? R.string.global_mile
                    : R.string.global_kilometer));
        }
        else
        {
            sb.append(getString(
                EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())
                    ? R.string.global_mile
                    : R.string.global_kilometer));
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Calls to add passenger into list.
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void addPassenger(FormScreenModel formScreenModel)
    {
        EditStringFieldModel nameModel = (EditStringFieldModel)formScreenModel.getFieldFromId(R.id.PASSENGER_NAME);
        EditNumberFieldModel kmModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.PASSENGER_KM);

        // Return, if mandatory fields are not filled in
        if (nameModel.getValue() == null
                || kmModel.getValue() == null
                || nameModel.getValue().length() <= 0
                || kmModel.getValue().doubleValue() <= 0)
        {
            return;
        }

        // Create new passenger label
        String newPassenger = getListItemLabel(nameModel, kmModel);

        ListFieldModel<Object> listFieldModel = (ListFieldModel<Object>)formScreenModel.getFieldFromId(R.id.PASSENGERS);
        // Append to list if label does not exist in list
        if (!listFieldModel.contains(newPassenger))
        {
            listFieldModel.addElement(new ListItemButtonFieldModel<>(new Label(newPassenger)));
        }
        // The list is marked dirty and the name is cleared even when the label was a duplicate.
        // The distance value is kept for the next passenger.
        listFieldModel.setDirty(true);
        // Reset name field after add
        nameModel.setValue("");
        nameModel.setDirty(true);
    }

    /**
     * Returns the message to show after a field was changed, or null.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     * @param fieldChanged - id of the changed field
     * @return message or null
     */
    @Override
    public String getFieldChangedUpdatedMessage(FormScreenModel formScreenModel, FormControlModel controlModel, int fieldChanged)
    {
        String message = null;
        switch (fieldChanged)
        {
            case 2131493509:
                // Warn when another employee than the current one is picked
                if (_settingsCacheBLL.getSettings().isHPCTidAnnetAdvarsel())
                {
                    // An id of 0 means no employee is picked, and no warning is shown.
                    ButtonFieldModel employeeModel = (ButtonFieldModel)formScreenModel.getFieldFromId(2131493509);
                    long employeeId = PickerUTL.getSelectedId(employeeModel);
                    if (employeeId != 0 && employeeId != _settingsCacheBLL.getSettings().getIdAns())
                    {
                        message = getString(2131165824);
                        // The break keeps the warning. Every other path through this case ends
                        // with no message.
                        break;
                    }
                }
                message = null;
                break;

            case 2131493526:
            case 2131493546:
            {
                // Show calculated time
                ButtonFieldModel calcButton = (ButtonFieldModel)formScreenModel.getFieldFromId(fieldChanged);
                // A message appears only after a successful calculation. Its time is shown either
                // as hours and minutes or as a quantity, depending on the input setting.
                if (calcButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK)
                {
                    String label = getString(2131165297);
                    double timeValue = calcButton.getActionData().getResultNumber().doubleValue();
                    String timeString = DateUTL.getTimeStringOrQuantity(timeValue, _settingsCacheBLL.isHoursAndMinutesInput());
                    message = String.format("%1$s: %2$s", label, timeString);
                }
                break;
            }

            case R.id.MATERIAL_REQUIRED_GROUP_DATE_LABEL:
            case R.id.MATERIAL_GROUP_DATE_LABEL:
            {
                ButtonFieldModel descrButton = (ButtonFieldModel)formScreenModel.getFieldFromId(fieldChanged);
                if (descrButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK)
                {
                    message = getString(2131165244);
                }
                // The status is reset after every check, so each successful action produces its
                // message only once.
                descrButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
                break;
            }

            default:
                message = null;
                break;
        }
        return message;
    }

    /**
     * Returns the message shown after save.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     * @return save message
     */
    @Override
    public String getSaveMessage(FormScreenModel formScreenModel, FormControlModel controlModel)
    {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.SALARY_CODE);
        String salaryCode;
        if (salaryCodeVO == null)
        {
            salaryCode = "";
        }
        else
        {
            salaryCode = FormatterUTL.getSalaryCodeName(salaryCodeVO);
        }

        EditNumberFieldModel amountNbrModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.SALESORDER_HOUR_AMOUNT);
        String amount;
        String unit;
        // The amount and unit are read from whichever amount field is visible. The number field is
        // formatted as a whole number in INTEGER_MODE and as a decimal otherwise.
        if (amountNbrModel.getVisibility() == EVisibility.VISIBLE)
        {
            if (amountNbrModel.getValue() == null)
            {
                amount = "";
            }
            else if (EditNumberFieldModel.Mode.INTEGER_MODE.equals(amountNbrModel.getMode()))
            {
                amount = NumberUTL.format(Long.valueOf(amountNbrModel.getValue().longValue()));
            }
            else
            {
                amount = NumberUTL.format(Double.valueOf(amountNbrModel.getValue().doubleValue()));
            }
            unit = amountNbrModel.getLabel().getText();
        }
        else
        {
            // Amount is entered as time
            EditTimeFieldModel amountTimeModel = (EditTimeFieldModel)formScreenModel.getFieldFromId(R.id.SALESORDER_HOUR_AMOUNT_TIME);
            if (amountTimeModel.getValue() == null)
            {
                amount = "";
            }
            else
            {
                amount = DateUTL.getTimeString(amountTimeModel.getValue().longValue());
            }
            unit = amountTimeModel.getLabel().getText();
        }

        String returnString = getString(2131166237, salaryCode, unit, amount);
        String equipmentInfoBarText = equipmentInfoBarText(formScreenModel);
        // The equipment text is added on its own line only when it is not blank.
        if (!StringUTL.isBlank(equipmentInfoBarText))
        {
            returnString = returnString + "\n" + equipmentInfoBarText;
        }
        return returnString;
    }

    /**
     * Updates trips from model before save.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel control model (mode & parameters)
     * @param tidAnnetVO first assembled entry, or null
     */
    private void updateTripsForSave(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO)
    {
        // ++ Process same values for all trips

        String tripPurpose = null;
        ComboBoxFieldModel tripPurposeModel = (ComboBoxFieldModel)formScreenModel.getFieldFromId(R.id.TRIP_PURPOSE);
        if (isVisible(tripPurposeModel)) {
            String fieldValue = tripPurposeModel.getValue();

            // In the guard system the purpose is prefixed with the travel-log comment, giving
            // "comment, purpose". A blank purpose leaves just the comment.
            if (TravelLogServiceUTL.isGuardSystem())
            {
                String comments = getCommentForTravelLog(tidAnnetVO) + (StringUTL.isBlank(fieldValue) ? "" : ", " + fieldValue);
                fieldValue = comments;
            }
            tripPurpose = fieldValue;
        }

        double tripBadRoad = 0.0;
        EditNumberFieldModel badRoadModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.TRIP_BAD_ROAD);
        if (isVisible(badRoadModel)) {
            // Visible number fields are unboxed directly, so they must hold a value here. Values
            // of zero or below are stored as 0.
            double km = badRoadModel.getValue().doubleValue();
            if (km > 0.0)
            {
                tripBadRoad = km;
            } else {
                tripBadRoad = 0.0;
            }
        }

        boolean tripTrailer = false;
        double tripHeavyLoad = 0.0;
        EditNumberFieldModel trailerModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.KILOMETERS);
        if (isVisible(trailerModel)) {
            // Any positive value in KILOMETERS both marks the trip as having a trailer and is used
            // as the heavy-load distance.
            double km = trailerModel.getValue().doubleValue();
            if (km > 0.0)
            {
                tripTrailer = true;
            } else {
                tripTrailer = false;
            }
            if (km > 0) {
                tripHeavyLoad = km;
            } else {
                tripHeavyLoad = 0.0;
            }
        }

        List<TravelLogPassenger> tripPassengers = new ArrayList<>();
        ListFieldModel<Object> listFieldModel = (ListFieldModel<Object>)formScreenModel.getFieldFromId(R.id.PASSENGERS);
        if (isVisible(listFieldModel)) {
            PassengersInfo passengersInfo = getPassasjerNavnKm(listFieldModel);
            // The default is an empty list. All trips receive the same list and the same passenger
            // count.
            if (passengersInfo.getPassengersList().size() > 0){
                tripPassengers = passengersInfo.getPassengersList();
            }
        }

        Boolean tripWorkTrip = null;
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.SALARY_CODE_TRAVEL_DISTANCE);
        if (salaryCodeVO != null)
        {
            // The trip type is set only when a travel distance code with a non-zero IdLonn is
            // picked. kjorebokTypeBil 0 gives WORK and any other value gives PRIVATE. Otherwise
            // each trip keeps its existing type.
            if (salaryCodeVO.getIdLonn() != 0) {
                tripWorkTrip = salaryCodeVO.kjorebokTypeBil() == 0L;
            }
        }

        // ++ Update all trips

        for (TravelLogTrip tripVO : getTrips(controlModel)) {
            // Set values
            tripVO.setPurpose(tripPurpose);
            // The shared values are applied to every trip, and every trip is marked modified, even
            // when a value is 0 or empty.
            tripVO.setBadRoad(tripBadRoad);
            tripVO.setTrailer(tripTrailer);
            tripVO.setHeavyLoad(tripHeavyLoad);
            tripVO.setPassengers(tripPassengers);
            tripVO.setPassengersCount(tripPassengers.size());
            if (tripWorkTrip != null) {
                tripVO.setTripType(tripWorkTrip ? TripType.WORK : TripType.PRIVATE);
            }

            tripVO.setModified(true);
        }
    }

    /**
     * Saves local entries.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     */
    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel controlModel) throws HandymanException {
        Collection<TidAnnetVO> tidAnnetVOs = new ArrayList<>();
        Collection<TimelisteVO> timelisteVOs = new ArrayList<>();

        // Handle multiple add
        if (isAddMultipleMode(controlModel)) {
            ButtonFieldModel employeePickerModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.EMPLOYEE_LIST);

            // Iterate list and add hours and cost for all employees
            for (Long employeeId : PickerUTL.getSelectedIds(employeePickerModel)) {
                addSingleEntry(formScreenModel, controlModel, employeeId, SalaryCodeType.NORMAL, tidAnnetVOs, timelisteVOs);
            }
        }
        // Handle trip transfer
        else if (isTripMode(controlModel))
        {
            // Handle trip time
            if (isSalaryCodePicked(formScreenModel, R.id.SALARY_CODE))
            {
                // The entries are added in a fixed order, so the first entry, when present, is the
                // travel time entry.
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.TRAVEL_TIME, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip distance
            if (isSalaryCodePicked(formScreenModel, R.id.SALARY_CODE_TRAVEL_DISTANCE))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.TRAVEL_DISTANCE, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip parking
            if (isSalaryCodePicked(formScreenModel, R.id.SALARY_CODE_PARKING))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.PARKING, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip road fees
            if (isSalaryCodePicked(formScreenModel, R.id.SALARY_CODE_ROAD_FEES))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.TOLL_ROAD, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip ferry
            if (isSalaryCodePicked(formScreenModel, R.id.SALARY_CODE_FERRY))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.FERRY, tidAnnetVOs, timelisteVOs);
            }

            // Update trips
            updateTripsForSave(
                    formScreenModel, controlModel,
                    tidAnnetVOs.size() > 0 ? tidAnnetVOs.iterator().next() : null);

        } else {
            // Add single
            addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.NORMAL, tidAnnetVOs, timelisteVOs);
        }

        // Update or insert into PVL
        if (tidAnnetVOs.size() > 0)
        {
            // Nothing is written when no entry was kept. In EDIT mode the entries are updated; in
            // every other mode they are inserted.
            if (controlModel.getMode() == FormControlModel.Mode.EDIT)
            {
                _tidAnnetPVL.update(tidAnnetVOs);
                _timelistePVL.update(timelisteVOs);
            }
            else
            {
                _tidAnnetPVL.insert(tidAnnetVOs);
                _timelistePVL.insert(timelisteVOs);

                if (isQuoteCopyMode(controlModel))
                {
                    // Quote hours are consumed only after a successful insert in quote copy mode,
                    // never on edit.
                    quoteHoursAndCostPVL.consumeQuoteHoursAndCosts(controlModel.getPrimaryId());
                }
            }
        }
    }

    /**
     * Adds a single entry for save.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     * @param employeeId - employee id, used for multiple employee save
     * @param salaryCodeType - salary code type
     * @param tidAnnetVOs - collection the entry is added to
     * @param timelisteVOs - collection the timesheet entry is added to
     */
    public void addSingleEntry(FormScreenModel formScreenModel, FormControlModel controlModel, long employeeId, SalaryCodeType salaryCodeType, Collection<TidAnnetVO> tidAnnetVOs, Collection<TimelisteVO> timelisteVOs) throws HandymanException {

        // Assemble tidAnnetVO
        TidAnnetVO tidAnnetVO = (TidAnnetVO)assemble(formScreenModel, controlModel);

        // Support add for multiple employees
        if (employeeId != 0)
        {
            // An id of 0 keeps the employee set by assemble.
            tidAnnetVO.setIdAns(employeeId);
        }

        // Each call assembles a fresh TidAnnetVO, so entries for different employees or salary
        // codes do not share state.
        OrdreVO ordreVO = _orderCacheBLL.getOrder(tidAnnetVO.getOrdrenummer());

        // The order's installation is used only when the entry has none (0).
        if (tidAnnetVO.getFRInstallation() == 0 && ordreVO != null)
        {
            tidAnnetVO.setFRInstallation(ordreVO.getFRInstallation());
        }

        // The order contact is copied only outside trip mode.
        if (ordreVO != null && !isTripMode(controlModel)) {
            tidAnnetVO.setBesokHvem(ordreVO.getKontakt());
        }

        // Every saved entry is stored as unlocked.
        tidAnnetVO.setLocked(0L);

        // Map trip fields; parking, toll road and ferry entries are only added with a non-zero amount
        boolean addTimelisteVO = true;
        switch (salaryCodeType) {
            case TRAVEL_TIME:
                mapTripToFieldsForTravelTime(formScreenModel, controlModel, tidAnnetVO);

                // Update order comment after trip fields are mapped
                controlModel.addParameter("com.velreza.handyman.COMMENT", getCommentForTravelLog(tidAnnetVO));
                break;
            case TRAVEL_DISTANCE:
                mapTripToFieldsForTravelDistance(formScreenModel, controlModel, tidAnnetVO);
                break;
            case PARKING:
                mapTripToFieldsForParking(formScreenModel, controlModel, tidAnnetVO);
                addTimelisteVO = false;
                break;
            case TOLL_ROAD:
                mapTripToFieldsForTollRoad(formScreenModel, controlModel, tidAnnetVO);
                addTimelisteVO = false;
                break;
            case FERRY:
                mapTripToFieldsForFerry(formScreenModel, controlModel, tidAnnetVO);
                addTimelisteVO = false;
                break;
            default:
                break;
        }

        if (CustomerCacheBLL.getInstance().GetCustomer() == ECustomerUTL.CUSTOMER_ISS)
        {
            String issChangeOnMobile = getString(R.string.iss_change_on_iss_mobile);

            // The contains check keeps the marker from being appended again when the same entry is
            // saved repeatedly.
            if (!tidAnnetVO.getInfo().contains(issChangeOnMobile))
            {
                tidAnnetVO.setInfo(tidAnnetVO.getInfo() + " " + issChangeOnMobile);
            }
        }

        // Normal, travel time and travel distance entries are always kept. Parking, toll road and
        // ferry entries are kept only when Antall is non-zero.
        if (addTimelisteVO || tidAnnetVO.getAntall() != 0)
        {
            // Add tidAnnetVO to collection
            tidAnnetVOs.add(tidAnnetVO);

            // Add timelisteVO to collection
            TimelisteVO timelisteVO = getTimeliste(tidAnnetVO, ordreVO);
            // One TimelisteVO is added per kept TidAnnetVO, so both collections keep the same size
            // and order.
            timelisteVOs.add(timelisteVO);
        }

        // Save last stop date
        saveLastStopDate(formScreenModel, controlModel);
    }

    /**
     * Default refresh. Sets new mode and default states.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     */
    @Override
    public void refresh(FormScreenModel formScreenModel, FormControlModel controlModel)
    {
        // Reset to add mode unless in trip or quote copy mode
        if (!isTripMode(controlModel)
                && !isQuoteCopyMode(controlModel)) {
            // Trip and quote copy modes keep their primary id and mode, because save and
            // consumeQuoteHoursAndCosts depend on them.
            controlModel.setPrimaryId(0L);

            // ADD_MULTIPLE is preserved. Any other mode, such as EDIT, falls back to ADD.
            if (controlModel.getMode() != FormControlModel.Mode.ADD
                    && controlModel.getMode() != FormControlModel.Mode.ADD_MULTIPLE) {
                controlModel.setMode(FormControlModel.Mode.ADD);
            }
        }
    }
}
