package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.LastUsedTypeUTL;
import com.velreza.handyman.utl.LastUsedValueUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import java.util.List;

/*
 * Handles adding order hours and costs: saving the form's picked values, building time entries
 * from order data, and copying travel-log trip figures onto time entries.
 */
public class OrderHoursAndCostAddBLL extends AFormListBLL
{
    /**
     * Runs when the add form is saved. It records the picked values as the defaults for the next
     * entry, before the entry itself is stored.
     */
    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel)
    {
        // The base class's save preparation runs first. Everything below only reads fields and
        // stores defaults.
        super.preSave(screenModel, controlModel);

        // The order button carries its picked model in its subscreen data. That picked id becomes
        // the last used order.
        long orderId = ((ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_order_component))
                .getSubscreenData().getPickedModel().getPickedId();
        _settingsLocalCacheBLL.setLastUsedOrder(orderId);

        long salaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_code_picker_salary_code_component));
        // A zero id is not stored, so the previous last used salary code stays in place.
        if (salaryCodeId != 0)
        {
            _settingsLocalCacheBLL.setSistLonnsart(salaryCodeId);
        }

        ButtonFieldModel buttonFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_code_picker_fr_income_category_component);
        // A hidden income category picker leaves the stored category untouched. A visible one is
        // stored even when its id is zero.
        if (buttonFieldModel.isVisible())
        {
            long incomeCategory = PickerUTL.getSelectedId(buttonFieldModel);
            _settingsLocalCacheBLL.setLastUsedIncomeCategory(incomeCategory);
        }
        // Trip mode remembers one default salary code per expense kind.
        if (isTripMode(controlModel))
        {
            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_distance_component))
            {
                ButtonFieldModel drivingDistancePicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_distance_component);
                long salaryKmCodeId = PickerUTL.getSelectedId(drivingDistancePicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.KM_ABAX,
                                                                  salaryKmCodeId);
            } else
            {
                // Distance is the only kind whose default is cleared to 0 when nothing is picked.
                // Parking, toll road and ferry keep their previous default.
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.KM_ABAX, 0);
            }

            // Each kind's default is written only when its salary code picker has a selection.
            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_parking_component))
            {
                ButtonFieldModel parkingPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_parking_component);
                long salaryParkingCodeId = PickerUTL.getSelectedId(parkingPicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.PARKING, salaryParkingCodeId);
            }
            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_toll_road_component))
            {
                ButtonFieldModel tollroadPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_toll_road_component);
                long salaryParkingCodeId = PickerUTL.getSelectedId(tollroadPicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.TOLL_ROAD, salaryParkingCodeId);
            }
            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_ferry_component))
            {
                ButtonFieldModel ferryPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_ferry_component);
                long salaryParkingCodeId = PickerUTL.getSelectedId(ferryPicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.FERRY, salaryParkingCodeId);
            }
        }

        ButtonFieldModel userPicker = (ButtonFieldModel) screenModel
                .getFieldFromId(R.id.order_hours_and_cost_add_resource_picker_employee_component);
        // The employee picker is null-checked, so the user id parameter is added only when the
        // field exists on this screen.
        if (userPicker != null)
        {
            controlModel.addParameter("com.velreza.handyman.LAST_USER_ID", PickerUTL.getSelectedId(userPicker));
        }

        //equipment
        ButtonFieldModel equipment = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_purpose_equipment_component);
        long equipmentId = PickerUTL.getSelectedId(equipment);
        // A zero equipment id keeps the previously stored last used equipment.
        if (equipmentId != 0)
        {
            AppConfigUTL.getInstance().setLastUsedEquipment(equipmentId);
        }

        //comboboxText
        ComboBoxFieldModel comboBoxText = (ComboBoxFieldModel) screenModel
                .getFieldFromId(R.id.order_hours_and_cost_add_purpose_text_component);
        // The purpose text is added to the last used list only when the combo box exists and is
        // visible.
        if (comboBoxText != null && comboBoxText.isVisible())
        {
            LastUsedValueUTL.addLastUsedValue(LastUsedTypeUTL.PURPOSE, comboBoxText.getValue());
        }

    }

    /**
     * Will extract the data from the specified TidAnnetVO and populate a TimelisteVO with it. The
     * order address will be used as the workplace address.
     */
    public TimelisteVO getTimeliste(TidAnnetVO tidAnnetVO, OrdreVO ordreVO)
    {
        // Only the order is checked here. The order's id, customer name, number and work address
        // are read unconditionally further down.
        if (ordreVO == null)
        {
            throw new IllegalArgumentException("OrdreVO cannot be null");
        } else
        {
            TimelisteVO timeliste = new TimelisteVO();
            timeliste.setIdOrdre(ordreVO.getIdOrdre());
            timeliste.setLokalId(tidAnnetVO.getLokalID());
            timeliste.setAdresseFra(tidAnnetVO.getAdresseFra());
            timeliste.setAdresseTil(tidAnnetVO.getAdresseTil());
            timeliste.setAntall(tidAnnetVO.getAntall());
            timeliste.setAntallFaktura(tidAnnetVO.getAntallFaktura());
            timeliste.setAntallPass(tidAnnetVO.getAntallPass());
            // The workplace is always built from the order's work address fields. Any address held
            // on the TidAnnetVO is not used for it.
            String workplaceNameLine = StringUTL.formatAddress(
                    ordreVO.getArbAdresseNavn(),
                    ordreVO.getArbeidssted(),
                    ordreVO.getArbGateNummer(),
                    ordreVO.getArbAdresse2(),
                    ordreVO.getArbAdresse3(),
                    ordreVO.getArbPostnr(),
                    ordreVO.getArbPoststed(),
                    ordreVO.getArbAdresse4(),
                    true,
                    false,
                    true,
                    true);
            timeliste.setArbeidssted(workplaceNameLine);
            timeliste.setBesokHvem(tidAnnetVO.getBesokHvem());
            timeliste.setBilagFinnes(tidAnnetVO.getBilagFinnes());
            timeliste.setDaarligVei(tidAnnetVO.getDaarligVei());
            timeliste.setDaarligVeiKm(tidAnnetVO.getDaarligVeiKm());
            timeliste.setDato(tidAnnetVO.getDato());
            timeliste.setFormal(tidAnnetVO.getFormal());
            timeliste.setFRAppointment(tidAnnetVO.getFRAppointment());
            timeliste.setFRSignedHours(tidAnnetVO.getFRSignedHours());
            timeliste.setIdAns(tidAnnetVO.getIdAns());
            timeliste.setIdLonn(tidAnnetVO.getIdLonn());
            timeliste.setInfo(tidAnnetVO.getInfo());
            timeliste.setKjorebokInfo(tidAnnetVO.getKjorebokInfo());
            timeliste.setKundeNavn(ordreVO.getKundeNavn());
            // A null order number becomes an empty string on the time entry.
            timeliste.setOrdrenummer(ordreVO.getOrdrenummer() != null ? ordreVO.getOrdrenummer() : "");
            timeliste.setPassasjerNavnKm(tidAnnetVO.getPassasjerNavnKm());
            timeliste.setReellSluttTid(tidAnnetVO.getReellSluttTid());
            timeliste.setReellStartTid(tidAnnetVO.getReellStartTid());
            timeliste.setSats(tidAnnetVO.getSats());

            // The entry is marked signable when its salary code is among the order's signable
            // codes.
            List<SalaryCodeVO> signalbleSalaryCode = _orderCacheBLL.getSignableSalaryCodes(ordreVO.getIdOrdre());
            timeliste.setSignable(checkSignable(signalbleSalaryCode, tidAnnetVO.getIdLonn()));
            timeliste.setSluttKmStand(tidAnnetVO.getSluttKmStand());
            timeliste.setSluttTid(tidAnnetVO.getSluttTid());
            timeliste.setStartKmStand(tidAnnetVO.getStartKmStand());
            timeliste.setStartTid(tidAnnetVO.getStartTid());
            timeliste.setTidFra(tidAnnetVO.getTidFra());
            timeliste.setTidTil(tidAnnetVO.getTidTil());
            timeliste.setTilhenger(tidAnnetVO.getTilhenger());
            timeliste.setTilhengerKm(tidAnnetVO.getTilhengerKm());
            timeliste.setTilhengerKommentar(tidAnnetVO.getTilhengerKommentar());
            timeliste.setKB1(tidAnnetVO.getKB1());
            timeliste.setKB2(tidAnnetVO.getKB2());
            timeliste.setFase(tidAnnetVO.getFase());
            timeliste.setPrice(tidAnnetVO.getPrice());
            timeliste.setCost(tidAnnetVO.getCost());
            timeliste.setPriceOrigin(tidAnnetVO.getPriceOrigin());
            timeliste.setCostOrigin(tidAnnetVO.getCostOrigin());
            timeliste.setFrIncomeCategory(tidAnnetVO.getFrIncomeCategory());
            timeliste.setPriceBasis(tidAnnetVO.getPriceBasis());
            timeliste.setPriceDiscount(tidAnnetVO.getPriceDiscount());

            //Set descriptions on kb1/kb2/fase
            timeliste.setKB1Beskrivelse("");
            // Each description starts as "". It stays "" when the code is blank, the grouping list
            // is null or no value matches. The first case-insensitive match wins.
            if (!StringUTL.isBlank(tidAnnetVO.getKB1()))
            {
                List<GroupingVO> allGroupings = _orderCacheBLL.getGroupings1(ordreVO.getIdOrdre());
                if (allGroupings != null)
                {
                    for (GroupingVO groupingVO : allGroupings)
                    {
                        if (tidAnnetVO.getKB1().equalsIgnoreCase(groupingVO.getValue()))
                        {
                            timeliste.setKB1Beskrivelse(groupingVO.getDescription());
                            break;
                        }
                    }
                }
            }
            timeliste.setKB2Beskrivelse("");
            //KB2
            if (!StringUTL.isBlank(tidAnnetVO.getKB2()))
            {
                List<GroupingVO> allGroupings = _orderCacheBLL.getGroupings2(ordreVO.getIdOrdre());
                if (allGroupings != null)
                {
                    for (GroupingVO groupingVO : allGroupings)
                    {
                        if (tidAnnetVO.getKB2().equalsIgnoreCase(groupingVO.getValue()))
                        {
                            timeliste.setKB2Beskrivelse(groupingVO.getDescription());
                            break;
                        }
                    }
                }
            }
            timeliste.setFaseBeskrivelse("");
            //Fase
            if (!StringUTL.isBlank(tidAnnetVO.getFase()))
            {
                List<GroupingVO> allGroupings = _orderCacheBLL.getGroupings3(ordreVO.getIdOrdre());
                if (allGroupings != null)
                {
                    for (GroupingVO groupingVO : allGroupings)
                    {
                        if (tidAnnetVO.getFase().equalsIgnoreCase(groupingVO.getValue()))
                        {
                            timeliste.setFaseBeskrivelse(groupingVO.getDescription());
                            break;
                        }
                    }
                }
            }
            return timeliste;
        }
    }

    /**
     * Returns 1 when a code in the list has the given id, otherwise 0. An empty list gives 0. The
     * list must not be null, since the for-each loop dereferences it.
     */
    private long checkSignable(List<SalaryCodeVO> salaryCodes, long salaryCodeId)
    {
        for (SalaryCodeVO onCodeVO : salaryCodes)
        {
            if (onCodeVO.getIdLonn() == salaryCodeId)
            {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The trip list must be non-empty, because get(0) is called. The date is the first trip's
     * start time.
     */
    private void initFieldsFromTrips(TidAnnetVO tidAnnet, List<TravelLogTrip> trips)
    {
        tidAnnet.setDato(trips.get(0).getStartTime());
        // Under the guard system, start and end times are left as they were. Otherwise they span
        // from the first trip's start to the last trip's end, which relies on the trips being in
        // time order.
        if (!TravelLogServiceUTL.isGuardSystem())
        {
            tidAnnet.setStartTid(tidAnnet.getDato());
            tidAnnet.setSluttTid(trips.get(trips.size() - 1).getEndTime());
        }
    }

    /**
     * Clears the driver's log fields so an entry built from trips does not carry driver's log
     * data. Numeric fields become 0 and text fields become "".
     */
    private void resetDriversLogFields(TidAnnetVO tidAnnet)
    {
        tidAnnet.setFormal("");
        tidAnnet.setAdresseFra("");
        tidAnnet.setAdresseTil("");
        tidAnnet.setAntallPass(0);
        tidAnnet.setPassasjerNavnKm("");
        tidAnnet.setTilhenger(0);
        tidAnnet.setTilhengerKm(0);
        tidAnnet.setTilhengerKommentar("");
        tidAnnet.setDaarligVei(0);
        tidAnnet.setDaarligVeiKm(0.0);
        tidAnnet.setKjorebokInfo("");
    }

    /**
     * Builds a travel time entry from the trips. The salary code already on the entry is kept.
     */
    private TidAnnetVO mapTripToFieldsForTravelTime(FormScreenModel formScreenModel,
                                                    FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        EditTimeFieldModel durationTimeModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_travel_time_duration_time_component);
        EditNumberFieldModel durationNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_travel_time_duration_number_component);
        // The time field is in minutes and is stored as hours. For example, 90 minutes gives 1.5.
        // The (double) 1 factor makes the division floating point, so 90 does not truncate to 1.
        // When the time field is hidden, the number field's value is used as is. A null value in
        // either field gives 0.
        if (durationTimeModel.isVisible())
        {
            // Duration is in minutes, stored as hours
            tidAnnet.setAntall((double) 1 * (durationTimeModel.getValue() != null ? durationTimeModel.getValue() : 0) / 60);
        } else
        {
            tidAnnet.setAntall(durationNumberModel.getValue() != null ? durationNumberModel.getValue() : 0);
        }
        return tidAnnet;
    }

    /**
     * Unlike the other trip mappings, this one keeps the driver's log fields and does not reset
     * them.
     */
    private TidAnnetVO mapTripToFieldsForTravelDistance(FormScreenModel formScreenModel,
                                                        FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);

        initFieldsFromTrips(tidAnnet, trips);

        ButtonFieldModel drivingDistancePicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_distance_component);
        long salaryKmCodeId = PickerUTL.getSelectedId(drivingDistancePicker);
        tidAnnet.setIdLonn(salaryKmCodeId);

        EditNumberFieldModel distanceNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_distance_number_component);
        tidAnnet.setAntall(distanceNumberModel.getValue());
        // Income category is cleared on trip expense entries.
        tidAnnet.setFrIncomeCategory(0);
        return tidAnnet;
    }

    /**
     * The parking, toll road and ferry mappings follow the same pattern. Each sets the salary code
     * from its picker and the quantity from its number field.
     */
    private TidAnnetVO mapTripToFieldsForParking(FormScreenModel formScreenModel,
                                                 FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        ButtonFieldModel parkingPicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_parking_component);
        long salaryParkingCodeId = PickerUTL.getSelectedId(parkingPicker);
        tidAnnet.setIdLonn(salaryParkingCodeId);

        EditNumberFieldModel parkingNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_parking_number_component);
        tidAnnet.setAntall(parkingNumberModel.getValue());

        // In single-trip mode the amount is also written onto the first trip, so the trip and the
        // entry hold the same value.
        if (isSingleTripMode(controlModel))
        {
            TravelLogTrip travelTrip = getFirstTrip(controlModel);
            travelTrip.setParking(parkingNumberModel.getValue());
        }
        tidAnnet.setFrIncomeCategory(0);
        return tidAnnet;

    }
    /**
     * In single-trip mode the toll amount is also copied onto the first trip.
     */
    private TidAnnetVO mapTripToFieldsForTollRoad(FormScreenModel formScreenModel,
                                                 FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        ButtonFieldModel tollRoadPicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_toll_road_component);
        long salaryTollRoadCodeId = PickerUTL.getSelectedId(tollRoadPicker);
        tidAnnet.setIdLonn(salaryTollRoadCodeId);

        EditNumberFieldModel tollNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_toll_road_number_component);
        tidAnnet.setAntall(tollNumberModel.getValue());

        if (isSingleTripMode(controlModel))
        {
            TravelLogTrip travelTrip = getFirstTrip(controlModel);
            travelTrip.setToll(tollNumberModel.getValue());
        }
        tidAnnet.setFrIncomeCategory(0);

        return tidAnnet;
    }

    /**
     * In single-trip mode the ferry amount is also copied onto the first trip.
     */
    private TidAnnetVO mapTripToFieldsForFerry(FormScreenModel formScreenModel,
                                                  FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        ButtonFieldModel ferryPicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_ferry_component);
        long salaryFerryCodeId = PickerUTL.getSelectedId(ferryPicker);
        tidAnnet.setIdLonn(salaryFerryCodeId);

        EditNumberFieldModel ferryNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_ferry_number_component);
        tidAnnet.setAntall(ferryNumberModel.getValue());

        if (isSingleTripMode(controlModel))
        {
            TravelLogTrip travelTrip = getFirstTrip(controlModel);
            travelTrip.setFerry(ferryNumberModel.getValue());
        }
        tidAnnet.setFrIncomeCategory(0);

        return tidAnnet;
    }

}
