package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.form.AFieldModel;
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
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.interfaces.IVO;
import com.velreza.handyman.vo.travellog.TravelLogPassenger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class OrderHoursAndCostAddBLL extends AFormListBLL {

    protected class PassengersInfo {

        private String passengers = "";
        private int count = 0;
        private List<TravelLogPassenger> passengersList = new ArrayList<TravelLogPassenger>();

        public void appendPassenger(String name, double kilometers) {
            // Each entry is stored as name, tab, distance, then carriage return. For example, two
            // passengers give "A\t12.5\rB\t3.0\r". The count always equals the number of entries
            // in the string and in the list.
            passengers += name + "\t" + kilometers + "\r";
            ++count;

            TravelLogPassenger passenger = new TravelLogPassenger();
            passenger.setName(name);
            passenger.setDistance(kilometers);
            passengersList.add(passenger);
        }

        public String getPassengers() {
            return passengers;
        }

        public int getCount() {
            return count;
        }

        public List<TravelLogPassenger> getPassengersList() {
            return passengersList;
        }

    }

    protected TidAnnetPVL _tidAnnetPVL = new TidAnnetPVL();

    /**
     * Only visible fields are copied, except where a case states otherwise. Some properties are
     * fed by more than one field id (the quantity, start time, stop time and info). If more than
     * one of those is visible, the one visited last wins.
     */
    protected TidAnnetVO mapModelToFields(FormScreenModel model, TidAnnetVO vo) {
        Set<Integer> fieldsKeys = model.getFieldsKeys();
        for (Integer fieldKey : fieldsKeys) {
            AFieldModel fieldModel = model.getFieldFromId(fieldKey);
            switch (fieldKey) {
                case R.id.edtOrderId:
                    if (fieldModel.isVisible()) {
                        vo.setDato(((EditDateTimeFieldModel) fieldModel).getValue());
                    }
                    break;
                case R.id.fldOrderNr:
                    vo.setOrdrenummer(((ButtonFieldModel) fieldModel).getSubscreenData().getPickedModel().getPickedId());
                    break;
                case R.id.btnEquipmentPicker:
                    long selectedId = PickerUTL.getSelectedId((ButtonFieldModel) fieldModel);
                    // An id of 0 leaves the installation unchanged. Any negative id is stored as
                    // 0.
                    if (selectedId != 0) {
                        if (selectedId <= 0) {
                            selectedId = 0;
                        }
                        vo.setFRInstallation(selectedId);
                    }
                    break;
                case R.id.btnAnsPicker:
                    vo.setIdAns(PickerUTL.getSelectedId((ButtonFieldModel) fieldModel));
                    break;
                case R.id.fldLonn:
                    long salaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) model.getFieldFromId(R.id.fldLonn));
                    vo.setIdLonn(salaryCodeId);
                    break;
                case R.id.fldDuration:
                    if (fieldModel.isVisible()) {
                        vo.setAntall(DateUTL.getInHours(((EditTimeFieldModel) fieldModel).getValue()));
                    }
                    break;
                case R.id.fldAmount:
                    // When the amount field is hidden, the quantity is forced to 1 only if the
                    // salary code hides quantity. Otherwise any value already set, such as a
                    // visible duration, is kept.
                    if (fieldModel.isVisible())
                        vo.setAntall(((EditNumberFieldModel) fieldModel).getValue());
                    else {
                        SalaryCodeVO salaryCodeVO = getSalaryCode(model, R.id.fldLonn);
                        if (salaryCodeVO.getHideQuantity() > 0)
                            vo.setAntall(1);
                    }
                    break;
                case R.id.edtStartKmStand:
                    if (fieldModel.isVisible()) vo.setStartKmStand(((EditNumberFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtKmStand:
                    if (fieldModel.isVisible()) vo.setSluttKmStand(((EditNumberFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtStartTime:
                case R.id.edtStartTime2:
                    if (fieldModel.isVisible())
                        vo.setStartTid(((EditDateTimeFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtStopTime:
                case R.id.edtStopTime2:
                    if (fieldModel.isVisible())
                        vo.setSluttTid(((EditDateTimeFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtInfo:
                case R.id.edtHourInfo:
                    if (fieldModel.isVisible())
                        vo.setInfo(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtAddress1:
                    if (fieldModel.isVisible()) vo.setAdresseFra(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtAddress2:
                    if (fieldModel.isVisible()) vo.setAdresseTil(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.edtPriceOutsideContract:
                    // A hidden price field resets the rate to 0 rather than keeping an earlier
                    // value.
                    if (fieldModel.isVisible()) vo.setSats(((EditNumberFieldModel) fieldModel).getValue());
                    else vo.setSats(0);
                    break;
                case R.id.fldVoucher:
                    vo.setBilagFinnes(((ToggleFieldModel) fieldModel).getValue() ? 1 : 0);
                    break;
                case R.id.fldStatus:
                    vo.setFormal(((ComboBoxFieldModel) fieldModel).getValue());
                    break;
                case R.id.fldPassengerKm:
                    if (fieldModel.isVisible()) {
                        PassengersInfo passengersInfo = getPassasjerNavnKm((ListFieldModel<Object>) fieldModel);
                        vo.setPassasjerNavnKm(passengersInfo.getPassengers());
                        vo.setAntallPass(passengersInfo.getCount());
                    }
                    break;
                case R.id.fldTrailer:
                    if (fieldModel.isVisible()) {
                        double trailerKm = ((EditNumberFieldModel) fieldModel).getValue();
                        vo.setTilhengerKm(trailerKm);
                        // The trailer flag is derived from the distance: 1 for any positive km and
                        // 0 for zero or negative.
                        vo.setTilhenger(trailerKm > 0 ? 1L : 0L);
                    }
                    break;
                case R.id.fldTrailerDesc:
                    if (fieldModel.isVisible()) {
                        String value = ((EditStringFieldModel) fieldModel).getValue();
                        vo.setTilhengerKommentar(value);
                    }
                    break;
                case R.id.fldBadRoad:
                    if (fieldModel.isVisible()) {
                        double badRoadKm = ((EditNumberFieldModel) fieldModel).getValue();
                        vo.setDaarligVeiKm(badRoadKm);
                        // The bad-road flag follows the same rule as the trailer flag.
                        vo.setDaarligVei(badRoadKm > 0 ? 1L : 0L);
                    }
                    break;
                case R.id.fldDrivingLog:
                    if (fieldModel.isVisible()) {
                        String drivingLogInfo = ((EditStringFieldModel) fieldModel).getValue();
                        vo.setKjorebokInfo(drivingLogInfo);
                    }
                    break;
                case R.id.fldIncomeCategory:
                    ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) model.getFieldFromId(R.id.fldIncomeCategory);
                    // The category is cleared to 0 when the field is absent or hidden.
                    if (incomeCategoryButton != null && incomeCategoryButton.isVisible()) {
                        vo.setFrIncomeCategory(PickerUTL.getSelectedId(incomeCategoryButton));
                    } else vo.setFrIncomeCategory(0);
                    break;
            }
        }

        // Child screens are mapped after this screen's own fields, so their values overwrite any
        // property already set here.
        Collection<FormScreenModel> formScreenModels = model.getChildModels().values();
        for (FormScreenModel childModel : formScreenModels) {
            mapModelToFields(childModel, vo);
        }
        return vo;
    }

    protected PassengersInfo getPassasjerNavnKm(ListFieldModel<Object> listFieldModel) {
        PassengersInfo passengers = new PassengersInfo();
        final List<ListItemButtonFieldModel<Object>> listItemModels =  listFieldModel.getElements();
        for (ListItemButtonFieldModel<Object> listItemModel : listItemModels) {
            String passFromList = listItemModel.getLabel().getText();
            // Only labels with at least one character before " (" count as passengers. The name is
            // the text before " (", and the distance is the text from after " (" up to the next
            // space. For example, "Driver (12.5 km)" gives "Driver" and "12.5". A space must
            // follow the number.
            if (passFromList.indexOf(" (") >= 1) {
                String passName = passFromList.substring(0, passFromList.indexOf(" ("));
                String passKm = passFromList.substring(passFromList.indexOf(" (") + 2, passFromList.indexOf(" ", passFromList.indexOf(" (") + 2));

                double distance;
                try {
                    // A distance that fails to parse is logged and stored as 0. The passenger is
                    // still appended and counted.
                    distance = Double.valueOf(passKm);
                } catch (NumberFormatException e) {
                    LoggerUTL.w(getClass(), "Unable to parse distance: " + passKm);
                    distance = 0d;
                }
                passengers.appendPassenger(passName, distance);
            }
        }
        return passengers;
    }

    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        TidAnnetVO tidAnnetVO;
        // EDIT mode reloads the stored entry by its primary id. Other modes build a new entry with
        // a fresh local id and the next hours-and-cost record id.
        if (controlModel.getMode() == FormControlModel.Mode.EDIT) {
            tidAnnetVO = _tidAnnetPVL.getHoursCostsEntry(controlModel.getPrimaryId());
        } else {
            tidAnnetVO = new TidAnnetVO();
            tidAnnetVO.setLokalID(_settingsLocalCacheBLL.getLocalId(new Date()));
            tidAnnetVO.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));
            // A third id of 0 means no appointment, so the link is left unset.
            if (controlModel.getThirdId() != 0) {
                tidAnnetVO.setFRAppointment(controlModel.getThirdId());
            }
        }

        saveCustomerPrice(model, controlModel, tidAnnetVO);
        saveGroupings(model, controlModel, tidAnnetVO);

        // Form mapping runs after the price and grouping steps. Any property that both set ends up
        // with the form's value.
        return mapModelToFields(model, tidAnnetVO);
    }

    private OrdreVO getCurrentOrder(Long orderId) {
        // A null or 0 order id falls back to the last used order, but only if that order is
        // non-zero and not locked.
        if (orderId == null || orderId.equals(0L)) {
            // Try last used order
            long lastUsed = _settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
            if (lastUsed != 0L && !isLocked(lastUsed)) orderId = lastUsed;
        }
        // Only a null id returns null. An id of 0 that was not replaced is still passed to the
        // cache.
        return (orderId != null) ? _orderCacheBLL.getOrder(orderId) : null;
    }

    /**
     * Returns the string resource used to label the quantity field for a unit code. Code 0 is a
     * duration, or the additional-amount label for that hours type. Code 2 is an amount. Code 3 is
     * a distance in miles or kilometers, following the mileage setting. Any other code is a plain
     * number.
     */
    public static int getAmountFieldLabel(int enhet, int hoursType) {
        int resId;
        switch (enhet) {
            case 0:
                if (EHoursTypeUTL.ADDITIONAL_AMOUNT.getCode() == hoursType) {
                    resId = R.string.hoursandcost_additionalamount;
                } else {
                    resId = R.string.common_duration;
                }
                break;
            case 2:
                resId = R.string.common_Amount;
                break;
            case 3:
                if (EMileageUnitUTL.MILE.equals(SettingsCacheBLL.getInstance()
                        .getMileageUnit())) {
                    resId = R.string.common_Miles;
                } else {
                    resId = R.string.common_Kilometers;
                }
                break;
            default:
                resId = R.string.common_Number;
                break;
        }
        return resId;
    }


}
