package com.velreza.handyman.bll;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.PickerIdValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.FieldModelUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import java.util.Date;
import java.util.List;

public class OrderHoursAndCostAddBLL extends AFormListBLL
{

    private void updatePassengerAddButton(final FormScreenModel formScreenModel)
    {
        final EditStringFieldModel name = (EditStringFieldModel)formScreenModel.
            getFieldFromId(2131493548);
        final EditNumberFieldModel amount = (EditNumberFieldModel)formScreenModel.
            getFieldFromId(2131493549);
        final AFieldModel buttonModel = formScreenModel.getFieldFromId(2131493550);
        // The add button is enabled only when a non-empty name and an amount above zero are both
        // present. A missing field, a null value, zero or a negative amount disables it.
        if (name == null || name.getValue() == null || "".equals(name.getValue())
            || amount == null || amount.getValue() == null || amount.getValue().doubleValue() <= 0.0)
        {
            FieldModelUTL.disableField(buttonModel);
        }
        else
            FieldModelUTL.enableField(buttonModel);
    }

    private void updateOrderDependant(final FormScreenModel formScreenModel, final FormControlModel controlModel)
        throws HandymanException
    {
        final ButtonFieldModel orderPickerButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493507);
        // The picked order id is copied into the control model first, because getSecondaryId below
        // and the employee lookup read it from there.
        controlModel.setSecondaryId(orderPickerButton.getSubscreenData().getPickedModel().getPickedId());
        orderPickerButton.setDirty(true);
        final ButtonFieldModel salaryCodeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493512);
        salaryCodeButton.setDirty(true);
        final ButtonFieldModel distanceSalaryCodeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493522);
        distanceSalaryCodeButton.setDirty(true);

        final List<Long> employees = getCurrentEmployeeIds(formScreenModel, controlModel);

        final long orderId = controlModel.getSecondaryId();

        final OrdreVO ordreVO = getCurrentOrder(orderId);
        // An order is used only when it was found and its id is non-zero. Otherwise the button
        // shows a placeholder and gets a picker validator, so the validate call below flags the
        // missing order.
        if (ordreVO != null && orderId != 0)
        {
            final String orderNumber = orderPickerButton.getSubscreenData().getPickedModel().getPickedContent();
            orderPickerButton.setLabel(StringUTL.getOrderPickerButtonLabel(orderId, orderNumber,
                ordreVO.getKundeNavn()));
            orderPickerButton.getSubscreenData().getPickedModel().setPickedId(ordreVO.getIdOrdre());
            // The salary code button is enabled only outside trip mode.
            updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                2131493512), ordreVO, employees, !isTripMode(controlModel), 0, false);
            if (isTripMode(controlModel))
            {
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493522), ordreVO, employees, !isTripMode(controlModel),
                    0, false);
                // Visibility is checked only after both the hour and distance salary codes have
                // been updated for the new order.
                checkSalaryCodeButtonsVisibility(formScreenModel);

                // Update the cost salary codes without enabling the buttons
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493563), ordreVO, employees, false, 0, false);
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493566), ordreVO, employees, false, 0, false);
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493569), ordreVO, employees, false, 0, false);
            }
        }
        else
        {
            orderPickerButton.setLabel(new Label(2131165270));
            orderPickerButton.addOrReplaceValidator(new PickerIdValidator(orderPickerButton));
            orderPickerButton.setDirty(true);
        }

        // This runs for both branches, so an empty pick is reported right after the validator is
        // attached.
        orderPickerButton.validate();

        updateSalaryCodeDependant(formScreenModel, controlModel);
        updateDistanceSalaryCodeDependant(formScreenModel, controlModel);

        // Equipment
        EquipmentUTL.updateEquipmentModel(formScreenModel, 2131493330,
            ordreVO != null ? ordreVO.getIdOrdre() : 0);
        // Set the date to now when the remember-date setting is on
        if (_settingsLocalCacheBLL.getSettingsLocal().getHuskDato() != 0)
        {
            final EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(
                2131493508);
            dateModel.setValue(new Date());
            dateModel.setDirty(true);
        }
    }

    @Override
    public boolean validate(final FormScreenModel formScreenModel, final Integer changedId,
        final FormControlModel controlModel)
        throws HandymanException
    {
        super.validate(formScreenModel, changedId, controlModel);

        // The order id is read before dispatch. The cases that use it, the date case and the
        // description record, do not change it.
        final long orderId = controlModel.getSecondaryId();

        switch (changedId)
        {
            case 2131493507: // Order button
                updateOrderDependant(formScreenModel, controlModel);
                break;
            case 2131493508: // Order date
                updateDateDependent(formScreenModel);
                if (_settingsLocalCacheBLL != null && _settingsLocalCacheBLL.getSettingsLocal().getHuskDato() != 0)
                {
                    final EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(
                        2131493508);
                    if (dateModel != null)
                    {
                        // When the date is today, the remembered order id is cleared. Any other
                        // date is stored together with the current order id.
                        if (DateUTL.isToday(dateModel.getValue()))
                            AppConfigUTL.getInstance().setHourAndCostOrderLastId(0);
                        else
                        {
                            AppConfigUTL.getInstance().setHourAndCostOrderLastDate(
                                dateModel.getValue());
                            AppConfigUTL.getInstance().setHourAndCostOrderLastId(orderId);
                        }
                    }
                }
                break;
            case 2131493509:
            case 2131493510:
                updateEmployeeDependant(formScreenModel, controlModel);
                break;
            case 2131493512: // Salary code button
                updateSalaryCodeDependant(formScreenModel, controlModel);
                break;
            case 2131493513: // Income category button
                updateIncomeCategoryDependant(formScreenModel, controlModel, getIncomeCategoryId(formScreenModel));
                break;
            case 2131493515:
            case 2131493516:
                resetStartAndStopDates(formScreenModel);
                break;
            case 2131493517:
                updateStartMileageDependant(formScreenModel, controlModel, changedId);
                break;
            case 2131493518:
                updateStopMileageDependant(formScreenModel, controlModel, changedId);
                break;
            case 2131493519:
                updateAmount(formScreenModel, controlModel, -1.0);
                break;
            case 2131493520:
                updateAmount(formScreenModel, controlModel, -1.0);
                break;
            case 2131493522:
                updateDistanceSalaryCodeDependant(formScreenModel, controlModel);
                break;
            case 2131493523:
                updateAmount(formScreenModel, controlModel, -1.0);
                break;
            case 2131493524:
            case 2131493525:
                updateCalculateButton(formScreenModel, getSalaryCode(formScreenModel,
                    2131493512), isViewMode(controlModel),
                    2131493524, 2131493525,
                    2131493526, true);
                autoCalculate(formScreenModel, 2131493524,
                    2131493525, 2131493526, true);
                updateDateDependent(formScreenModel);
                break;
            case 2131493526:
                handleCalculate(formScreenModel, 2131493524,
                    2131493525, 2131493526, true);
                break;
            case 2131493527:
                updateDistanceAndDurationFromCalculate(formScreenModel, controlModel);
                break;
            case 2131493528:
            case 2131493543:
                updateInfoTextDependants(formScreenModel, controlModel);
                break;
            case 2131493529:
            case 2131493547:
            {
                createDescriptionRecord(formScreenModel, getCurrentOrder(orderId), changedId);
                break;
            }
            case 2131493530:
            {
                updateOtherCostsButton(formScreenModel);
                break;
            }
            case 2131493533:
            {
                updateAmountFromCalculate(formScreenModel, 2131493546);
                break;
            }
            case 2131493539:
                updateTrailerScreenButton(formScreenModel);
                break;
            case 2131493541:
                updatePassengersScreenButton(formScreenModel, controlModel, null);
                break;
            case 2131493544:
            case 2131493545:
            {
                updateCalculateButton(formScreenModel, getSalaryCode(formScreenModel,
                    2131493512), isViewMode(controlModel),
                    2131493544, 2131493545,
                    2131493546, true);
                break;
            }
            case 2131493546:
            {
                handleCalculate(formScreenModel, 2131493544,
                    2131493545, 2131493546, false);
                break;
            }
            case 2131493548: // Passenger name
                updatePassengerAddButton(formScreenModel);
                break;
            case 2131493549: // Passenger amount
                updatePassengerAddButton(formScreenModel);
                break;
            case 2131493550: // Passenger add button
                addPassenger(formScreenModel);
                break;
            case 2131493551:
                onPassangersListButtonClick(formScreenModel);
                break;
            case 2131493555:
            {
                updateDistanceFromTrip(formScreenModel, controlModel);
                break;
            }
            case 2131493560:
            {
                updateCoordinatesDependant(formScreenModel);
                break;
            }
            case 2131493973:
            {
                updateCustomerAndCostPriceFields(formScreenModel, controlModel, PricingScreenMode.OrderHoursAndCosts);
                break;
            }
            default:
                break;
        }

        // Field changes never veto the form; this always returns true after dispatch.
        return true;
    }

    private long getIncomeCategoryId(final FormScreenModel formScreenModel)
    {
        final ButtonFieldModel incomeCategoryButtton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493513);

        // A hidden income category button yields 0, so a selection left on it is not used.
        return incomeCategoryButtton.isVisible() ? PickerUTL.getSelectedId(incomeCategoryButtton) : 0;
    }

    private void updateOtherCostsButton(final FormScreenModel formScreenModel)
    {
        final ButtonFieldModel otherCostsButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493530);
        if (otherCostsButton != null)
            otherCostsButton.setIcon(isGreenButton(formScreenModel) ? new Icon(
                2130837761) : new Icon(2130837736));
    }

    private boolean isGreenButton(final FormScreenModel formScreenModel)
    {
        // The icon is green when at least one of the three cost rows has both a salary code picked
        // and a non-zero value.
        return (isSalaryCodePicked(formScreenModel, 2131493563)
            && valueNotZero(formScreenModel, 2131493564))
            || (isSalaryCodePicked(formScreenModel, 2131493566)
            && valueNotZero(formScreenModel, 2131493567))
            || (isSalaryCodePicked(formScreenModel, 2131493569)
            && valueNotZero(formScreenModel, 2131493570));
    }

    private boolean valueNotZero(final FormScreenModel formScreenModel, final int id)
    {
        final EditNumberFieldModel field = (EditNumberFieldModel)formScreenModel.getFieldFromId(id);
        // The field and its value must be non-null, since the value is unboxed directly.
        return field.getValue().doubleValue() != 0.0;
    }

    private void updateAmountFromCalculate(final FormScreenModel formScreenModel, final int calculateId)
    {
        final ButtonFieldModel calcButton = (ButtonFieldModel)formScreenModel.getFieldFromId(calculateId);
        if (calcButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK && calcButton.
            getActionData().getResultNumber() != null)
        {
            final EditNumberFieldModel numberModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(
                2131493520);
            // When the numeric amount field is hidden, the result is treated as hours and written
            // to the time field as minutes: 1.75 gives 105.
            if (numberModel.getVisibility() == EVisibility.GONE)
            {
                final EditTimeFieldModel timeModel = (EditTimeFieldModel)formScreenModel.getFieldFromId(
                    2131493519);
                final long minutes = Math.round(calcButton.getActionData().getResultNumber().doubleValue() * 60);
                timeModel.setValue(minutes);
                timeModel.setDirty(true);
            }
            else
            {
                numberModel.setValue(calcButton.getActionData().getResultNumber());
                numberModel.setDirty(true);
            }
        }
        // The result is cleared and the status reset even when the calculation did not succeed, so
        // the next calculate starts from a clean state.
        calcButton.getActionData().setResultNumber(null);
        calcButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
    }

    private void updateCoordinatesDependant(final FormScreenModel formScreenModel)
    {
        final SettingsVO settings = _settingsCacheBLL.getSettings();
        // A coordinate of exactly 0 counts as unset, so both latitude and longitude must be
        // non-zero for the office route buttons to be enabled.
        final boolean enableButtons = settings.getAvdLongitude() != 0 && settings.getAvdLatitude() != 0;

        final ButtonFieldModel routeFromOffice = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493556);
        routeFromOffice.setEnabled(enableButtons);
        routeFromOffice.setDirty(true);
        final ButtonFieldModel linearDistanceFromOffice = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493557);
        linearDistanceFromOffice.setEnabled(enableButtons);
        linearDistanceFromOffice.setDirty(true);

        // The address block is shown if either address line is non-blank. Coordinates alone never
        // make it visible.
        final boolean showAddress = !(StringUTL.isBlank(settings.getAvdAdresse1())
            && StringUTL.isBlank(settings.getAvdAdresse2()));

        final LabelFieldModel officeAddressLabel = (LabelFieldModel)formScreenModel.
            getFieldFromId(2131493559);
        officeAddressLabel.setVisibility(showAddress ? EVisibility.VISIBLE : EVisibility.GONE);
        officeAddressLabel.setDirty(true);

        String address = "";
        if (showAddress)
        {
            final StringBuilder addressBuilder = new StringBuilder("");
            // The first address line with its street number is preferred, and the second line is
            // used only when the first is blank.
            if (!StringUTL.isBlank(settings.getAvdAdresse1()))
                addressBuilder.append(settings.getAvdAdresse1()).append(" ").append(settings.getAvdGateNummer());
            else
                addressBuilder.append(settings.getAvdAdresse2());
            if (!StringUTL.isBlank(settings.getAvdPoststed())
                || !StringUTL.isBlank(settings.getAvdPostnr()))
            {
                // A line break is added only when text precedes it, so the block never starts with
                // an empty line.
                if (!StringUTL.isBlank(addressBuilder.toString()))
                    addressBuilder.append("\n");
                addressBuilder.append(settings.getAvdPostnr()).append(" ").append(settings.getAvdPoststed());
            }
            // Latitude is listed before longitude, each on its own line, and only when both are
            // non-zero.
            if (settings.getAvdLongitude() != 0 && settings.getAvdLatitude() != 0)
            {
                if (!StringUTL.isBlank(addressBuilder.toString()))
                    addressBuilder.append("\n");

                addressBuilder.append(getString(2131165327)).append(": ");
                addressBuilder.append(MapUTL.formatCoordinate(settings.getAvdLatitude())).append("\n");
                addressBuilder.append(getString(2131165326)).append(": ");
                addressBuilder.append(MapUTL.formatCoordinate(settings.getAvdLongitude()));
            }

            address = addressBuilder.toString();
        }
        final LabelFieldModel officeAddress = (LabelFieldModel)formScreenModel.getFieldFromId(
            2131493560);
        officeAddress.setLabel(new Label(address));
        officeAddress.setVisibility(showAddress ? EVisibility.VISIBLE : EVisibility.GONE);
        officeAddress.setDirty(true);

        final ButtonFieldModel getGpsCoordinates = (ButtonFieldModel)formScreenModel.getFieldFromId(
            2131493561);
        getGpsCoordinates.setVisibility(showAddress ? EVisibility.VISIBLE : EVisibility.GONE);
        getGpsCoordinates.setDirty(true);
    }

    private void updateDistanceFromTrip(final FormScreenModel formScreenModel,
        final FormControlModel controlModel)
    {
        final ButtonFieldModel useTripDistanceButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493555);
        final ButtonFieldModel routeFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493556);
        final ButtonFieldModel linearDistanceFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493557);

        // The serializable result must be a Long in seconds, because
        // updateDistanceAndDurationFromButton casts it to Long and divides by 60 and 3600.
        useTripDistanceButton.getActionData().setResultNumber(getTripDistance(controlModel));
        // Travel duration in seconds
        useTripDistanceButton.getActionData().setResultSerializable(getTravelDuration(controlModel) * 60);
        useTripDistanceButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);

        // The other two buttons are reset so that stale office-based results cannot be picked up
        // by the fallback chain.
        routeFromOfficeButton.getActionData().setResultNumber(null);
        routeFromOfficeButton.getActionData().setResultSerializable(null);
        routeFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);

        linearDistanceFromOfficeButton.getActionData().setResultNumber(null);
        linearDistanceFromOfficeButton.getActionData().setResultSerializable(null);
        linearDistanceFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
    }

    private void updateDistanceAndDurationFromCalculate(final FormScreenModel formScreenModel,
        final FormControlModel controlModel)
    {
        final ButtonFieldModel useTripDistanceButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493555);
        final ButtonFieldModel routeFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493556);
        final ButtonFieldModel linearDistanceFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493557);

        final EditNumberFieldModel distanceModel = (EditNumberFieldModel)formScreenModel.
            getFieldFromId(2131493523);
        final EditTimeFieldModel durationModel = (EditTimeFieldModel)formScreenModel.
            getFieldFromId(2131493515);
        final EditNumberFieldModel durationNumberModel = (EditNumberFieldModel)formScreenModel.
            getFieldFromId(2131493516);
        final ToggleFieldModel calculateRoundtrip = (ToggleFieldModel)formScreenModel.
            getFieldFromId(2131493558);
        // This parses as (visible && value != null) ? value : false. A hidden toggle counts as no
        // roundtrip, and the null check comes before unboxing.
        final boolean roundtrip = calculateRoundtrip.isVisible() && calculateRoundtrip.
            getValue() != null ? calculateRoundtrip.getValue() : false;

        final EditDateTimeFieldModel startDateRequiredModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493524);
        final EditDateTimeFieldModel finishDateRequiredModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493525);
        final EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493544);
        final EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493545);

        // Sources are tried in a fixed order: trip distance, then route from office, then linear
        // distance. A later button is consulted only when every earlier one produced nothing, and
        // buttons that are not consulted keep their action data.
        if (!updateDistanceAndDurationFromButton(useTripDistanceButton, distanceModel, durationModel, durationNumberModel,
            roundtrip))
        {
            if (!updateDistanceAndDurationFromButton(routeFromOfficeButton, distanceModel, durationModel,
                durationNumberModel, roundtrip))
                updateDistanceAndDurationFromButton(linearDistanceFromOfficeButton, distanceModel, durationModel,
                    durationNumberModel, roundtrip);
            // Start and finish times come only from logged trips, so when no trip result was used
            // all four date fields are cleared.
            startDateRequiredModel.setValue(null);
            finishDateRequiredModel.setValue(null);
            startDateModel.setValue(null);
            finishDateModel.setValue(null);
        }
        else if (!roundtrip)
        {
            // Reaching here means the trip button delivered a result, and getTrips must return at
            // least one trip. The span runs from the first trip's start to the last trip's end in
            // list order.
            final List<TravelLogTrip> trips = getTrips(controlModel);
            final Date startDate = trips.get(0).getStartTime();
            final Date stopDate = trips.get(trips.size() - 1).getEndTime();
            startDateRequiredModel.setValue(startDate);
            finishDateRequiredModel.setValue(stopDate);
            startDateModel.setValue(startDate);
            finishDateModel.setValue(stopDate);
        }
        else
        {
            // A roundtrip doubles distance and duration, so the logged trip times no longer match
            // and the dates are cleared instead.
            startDateRequiredModel.setValue(null);
            finishDateRequiredModel.setValue(null);
            startDateModel.setValue(null);
            finishDateModel.setValue(null);
        }

        startDateRequiredModel.setDirty(true);
        finishDateRequiredModel.setDirty(true);
        startDateModel.setDirty(true);
        finishDateModel.setDirty(true);
    }

    // Copies a calculated distance (rounded to one decimal) and duration in seconds into the fields,
    // doubled for a roundtrip, and resets the button's action data
    private boolean updateDistanceAndDurationFromButton(final ButtonFieldModel button,
        final EditNumberFieldModel distanceModel, final EditTimeFieldModel durationModel,
        final EditNumberFieldModel durationNumberModel, final boolean calculateRoundtrip)
    {
        boolean result = false;
        if (ButtonFieldModel.ActionStatus.ACTION_OK.equals(button.getActionData().getStatus()))
        {
            if (button.getActionData().getResultNumber() != null)
            {
                double notRounded = (Double)button.getActionData().getResultNumber();
                if (calculateRoundtrip)
                    notRounded *= 2;
                // Math.rint rounds ties to the even neighbour, so 2.25 km becomes 22.5, then 22,
                // then 2.2 rather than 2.3; 12.34 becomes 12.3. Doubling for a roundtrip happens
                // before rounding.
                final double rounded = Math.rint(10 * notRounded) / 10;

                distanceModel.setValue(rounded);
                distanceModel.setDirty(true);
                result = true;
            }
            if (button.getActionData().getResultSerializable() != null)
            {
                Long duration = (Long)button.getActionData().getResultSerializable();
                // A zero duration leaves both duration fields untouched and does not count as a
                // result, so a button that only reports a distance still returns true through the
                // distance branch alone.
                if (duration != 0)
                {
                    if (calculateRoundtrip)
                        duration *= 2;
                    final long minutes = duration / 60;
                    durationModel.setValue(minutes);
                    durationModel.setDirty(true);

                    // The 1.0 factor forces floating division: 5430 s gives 1.508 hours, where
                    // integer division would give 1. The minute field above truncates the same
                    // value to 90.
                    final double hours = 1.0 * duration / 3600;
                    durationNumberModel.setValue(hours);
                    durationNumberModel.setDirty(true);
                    result = true;
                }
            }
        }
        // The action data is reset whether or not the status was ACTION_OK, so a result is applied
        // once and cannot be copied again on a later validate.
        button.getActionData().setResultNumber(null);
        button.getActionData().setResultSerializable(null);
        button.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
        return result;
    }
}
