/*
 * Shared base for business-logic classes: the constructor copies many cache singletons into
 * protected fields, and helpers answer lock, state and purchasing questions from those caches and
 * the settings. A start-date flow links three methods: displayRealStartDateDialog either reports
 * that a dialog is needed or calls setRealStartDateForOrder, which writes dates through OrderPVL,
 * updates appointments under a licence, and then calls setActivatedFlag to mark the order
 * activated and possibly start a sync. Writes are followed by invalidating the order cache so
 * later reads reload. Measuring values embedded in text are split by a regex into a MeasuringInfo,
 * whose toString rebuilds the tagged form.
 */
package com.velreza.handyman.bll.abstractes;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.CategoryCacheBLL;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.IncomeCategoryCacheBLL;
import com.velreza.handyman.bll.caches.MaterialReceiveCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.StoreCacheBLL;
import com.velreza.handyman.bll.caches.SupplierFtpCacheBLL;
import com.velreza.handyman.bll.caches.SyncCacheBLL;
import com.velreza.handyman.bll.caches.TerminologyCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.caches.WholesalerCacheBLL;
import com.velreza.handyman.bll.interfaces.IDatabaseChangedBLL;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.Constants;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderLestUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.vo.OrderDocumentVO;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Assisting class containing often used methods.
 * Most classes have to subclass this.
 */

public abstract class ABaseBLL implements IDatabaseChangedBLL, Constants {

    /**
     * Group 2 captures the text between the tags and group 3 the rest; DOTALL lets both span
     * newlines. For "<#mv#>15.5</#mv#>ok", group 2 is "15.5" and group 3 is "ok".
     */
    private static final Pattern measuringInfoPattern = Pattern.compile("([<][#]mv[#][>](.*)[<][/][#]mv[#][>])*(.*)", Pattern.DOTALL);

    /**
     * Assigned once in the constructor; the static methods below cannot use these fields and fetch
     * the same singletons through getInstance instead.
     */
    protected SettingsCacheBLL          _settingsCacheBLL;
    protected SyncCacheBLL              _syncCacheBLL;
    protected SettingsLocalCacheBLL     _settingsLocalCacheBLL;
    protected SalaryCodeCacheBLL        _salaryCodeCacheBLL;
    protected TimerCacheBLL             _timerCacheBLL;
    protected EmployeeCacheBLL          _employeeCacheBLL;
    protected StoreCacheBLL             _storeCacheBLL;
    protected WholesalerCacheBLL        _wholesalerCacheBLL;
    protected CategoryCacheBLL          _categoryCacheBLL;
    protected TerminologyCacheBLL       _terminologyCacheBLL;
    protected OrderLockCacheBLL         _orderLockCacheBLL;
    protected OrderCacheBLL             _orderCacheBLL;
    protected MaterialReceiveCacheBLL   _materialReceiveCacheBLL;
    protected SupplierFtpCacheBLL       _supplierFtpCacheBLL;
    protected QuoteCacheBLL             _quoteCacheBLL;
    protected IncomeCategoryCacheBLL    _incomeCateegoryCacheBLL;

    public ABaseBLL() {
        _initHelperBLL();
    }

    private void _initHelperBLL() {
        _settingsCacheBLL = SettingsCacheBLL.getInstance();
        _syncCacheBLL = SyncCacheBLL.getInstance();
        _settingsLocalCacheBLL = SettingsLocalCacheBLL.getInstance();
        _salaryCodeCacheBLL = SalaryCodeCacheBLL.getInstance();
        _timerCacheBLL = TimerCacheBLL.getInstance();
        _employeeCacheBLL = EmployeeCacheBLL.getInstance();
        _storeCacheBLL = StoreCacheBLL.getInstance();
        _wholesalerCacheBLL = WholesalerCacheBLL.getInstance();
        _categoryCacheBLL = CategoryCacheBLL.getInstance();
        _terminologyCacheBLL = TerminologyCacheBLL.getInstance();
        _orderLockCacheBLL = OrderLockCacheBLL.getInstance();
        _orderCacheBLL = OrderCacheBLL.getInstance();
        _materialReceiveCacheBLL = MaterialReceiveCacheBLL.getInstance();
        _supplierFtpCacheBLL = SupplierFtpCacheBLL.getInstance();
        _quoteCacheBLL = QuoteCacheBLL.getInstance();
        _incomeCateegoryCacheBLL = IncomeCategoryCacheBLL.getInstance();
    }

    /**
     * A lock record alone is not enough: the order counts as locked on a customer signature lock,
     * a free order lock, or a checklist lock, and the checklist lock counts only when the hours
     * and costs client licence is absent.
     */
    public static boolean isLocked(long ordreId){
        OrderLockVO orderLockVO = OrderLockCacheBLL.getInstance().getOrderLock(ordreId);
        return orderLockVO != null && ((orderLockVO.isCheckListLock() && !SettingsCacheBLL.getInstance().hasHoursAndCostsClientLicense()) || orderLockVO.isCustomerSignatureLock() || orderLockVO.isFreeOrderLock());
    }

    public void invalidateOrderLock(long orderLockId) {
        _orderLockCacheBLL.invalidate(orderLockId);
    }


    /**
     * Splits up a "measuring value" from a given text value. A measuring value
     * is inserted by a measuring device and contains a measure in a special
     * tag.
     *
     * e.g. &lt;#mv#&gt;15.5&lt;/#mv#&gt;
     *
     * The tagged value and the remaining text are returned separately.
     *
     * If the value is null, both parts are empty strings.
     *
     * @param value
     *            complete measuring info: &lt;#mv#&gt;value&lt;/#mv#&gt;additional text
     * @return the measuring value and the additional text
     */
    public MeasuringInfo getMeasuringInfo(String value) {
        if (value == null) {
            return new MeasuringInfo("", "");
        }

        MeasuringInfo result;
        Matcher matcher = measuringInfoPattern.matcher(value);
        if (matcher.find()) {
            // When the text has no tag, group 2 takes no part in the match, so the measuring value
            // is null rather than empty and group 3 holds the whole text.
            result = new MeasuringInfo(matcher.group(2), matcher.group(3));
        } else {
            result = new MeasuringInfo("", "");
        }
        return result;
    }

    /**
     * True only when every bit of bitEnum is set in bitData: with bitData 0b0110, bitEnum 0b0100
     * gives true and 0b1100 gives false; a bitEnum of 0 always gives true.
     */
    public boolean isBitSet(long bitData, long bitEnum) {
        long mask = bitEnum;
        return ((bitData & mask) == mask);
    }

    /**
     * Determines if an order is finished or not (meaning the order is in one of
     * the states which represents a finished order, OR the caller marks it
     * as finished).
     *
     * @return whether the order represents a finished order
     */
    public static boolean isOrderFinished(EOrdreTilstandUTL orderTilstand, boolean isOrderToBeFinished) {
        return orderTilstand == EOrdreTilstandUTL.KL_TA_NY_USP_AVSL ||
                orderTilstand == EOrdreTilstandUTL.KL_TA_NY_SP_AVSL ||
                orderTilstand == EOrdreTilstandUTL.KL_TA_NTA_ENDR_AVSL ||
                orderTilstand == EOrdreTilstandUTL.KL_TA_NEM_ENDR_AVSL ||
                isOrderToBeFinished;
    }

    public boolean isDocumentLocked(OrderDocumentVO orderDocumentVO) {
        // A document is locked either by its own flag or through the lock state of the order it
        // belongs to.
        return orderDocumentVO.isLocked() || isLocked(orderDocumentVO.getFROrdre());
    }

    public String getString(int resourceId){
        return ResourceUTL.getString(resourceId);
    }

    public String getString(int resourceId, Object... formatArgs){
        return ResourceUTL.getString(resourceId, formatArgs);
    }

    public int getColor(int resourceId){
        return ResourceUTL.getColor(resourceId);
    }

    public String getOrderNumber(long orderId) {
        return _orderCacheBLL.getOrderNumber(orderId);
    }

    public OrdreVO getOrder(long orderId){
        return _orderCacheBLL.getOrder(orderId);
    }

    /**
     * Persists a real start date for the order and, when the new start falls after the stored
     * finish date, moves the finish date so it does not end before the start.
     */
    protected void setRealStartDateForOrder(long orderId, Date startDate, boolean startBackgroundSync, GenericFragment callingFragment) {
        OrdreVO orderVO = getOrder(orderId);
        Date ferdigDato = orderVO.getFerdigDato();

        if(orderVO.getFerdigDato() != null && startDate.after(orderVO.getFerdigDato())){
            if(orderVO.getStartDato() != null) {
                // Keeps the planned duration: new finish = new start + (old finish - old start).
                // With start 10:00, finish 12:00 and a new start of 13:00, the finish becomes
                // 15:00.
                ferdigDato.setTime(startDate.getTime() - orderVO.getStartDato().getTime() + orderVO.getFerdigDato().getTime());
            } else {
                // With no stored start there is no duration to keep, so the finish is set equal to
                // the new start.
                ferdigDato.setTime(startDate.getTime());
            }
        }

        // Update the order
        new OrderPVL().setRealStartDate(orderId,startDate, ferdigDato);

        // Appointments are touched only under the resource planner licence, and the order dates
        // are updated from the appointment only when an active appointment id is non-zero.
        if (_settingsCacheBLL.hasResourcePlannerLicence()) {
            OrderAppointmentPVL  orderAppointmentPVL = new OrderAppointmentPVL();
            orderAppointmentPVL.setRealStartDateUpdateAppointments(orderId, startDate);

            long appointmentId = orderAppointmentPVL.getActiveAppointment();
            if(appointmentId != 0){
                // Update start/finish dates of appointment
                orderAppointmentPVL.updateOrderStartFinishDates(orderId);
                if (startBackgroundSync)
                    SyncUtilities.StartShortSyncTaskStatusChanged(appointmentId, 0, null, false);
            }

        }

        // Activation runs after the dates are written, and the cache is invalidated afterwards in
        // every case because setActivatedFlag invalidates only when it changes the flag.
        setActivatedFlag(orderId, callingFragment);
        _orderCacheBLL.invalidate();
    }


    /**
     * Acts only on a non-zero id whose cached order is still not activated and has getLedig equal
     * to 0; callingFragment may be null, as the callers in this class pass.
     */
    public void setActivatedFlag(long orderId, GenericFragment callingFragment) {
        if (orderId != 0) {
            OrdreVO orderVO = _orderCacheBLL.getOrder(orderId);
            if (orderVO != null && orderVO.getLest() == EOrderLestUTL.eOL_NotActivated.getCode() && orderVO.getLedig() == 0) {
                new OrderPVL().setLest(orderId, EOrderLestUTL.eOL_Activated.getCode());
                _orderCacheBLL.invalidate();

                // orderVO was read before the invalidate above, so these checks use the values
                // from before the flag was written.
                if (_settingsCacheBLL.autoSync_ActivateOrder() || _orderCacheBLL.hasEvents(orderVO.getIdOrdre())) {
                    if (orderVO.getTilstand().getId() > EOrdreTilstandUTL.KL_TA_NY_SP_AVSL.getId()) { // Order is not Open
                        SyncUtilities.startSync(callingFragment, getOrderNumber(orderId), ESyncTypeUTL.AktiverDeltager, "",orderId,(int)_settingsCacheBLL.getSettings().getIdAns(), R.string.status_akivates_utstyr_deltager);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the caller should show a start-date dialog: the order has no
     * participant real start date, getLedig is 0, and date correction is allowed.
     */
    public boolean displayRealStartDateDialog(long orderId, boolean startBackgroundSync) {

        boolean dialogCreated = true;

        if (orderId != 0  && _orderCacheBLL.getOrder(orderId).getReellStartDatoDeltager() == null && _orderCacheBLL.getOrder(orderId).getLedig() == 0) {

            // Date correction not allowed => set dates
            if (_settingsCacheBLL.getSettings().getAllowDateCorrection() == 0) {
                // When correction is not allowed, the current time is stored directly and no
                // dialog is needed.
                setRealStartDateForOrder(orderId, new Date(), startBackgroundSync, null);
                dialogCreated = false;
            }

        } else {
            // Covers id 0, an order that already has a real start date, or a non-zero getLedig;
            // non-zero ids are still activated.
            dialogCreated = false;

            // Activate order and (possibly) send notifications, if no real start date was popped up
            if (orderId != 0) {
                setActivatedFlag(orderId, null);
            }

        }
        return dialogCreated;
    }


    public boolean hasUnfinishedMandatoryPoints(long orderId) {
        // Reports only the checklist lock, and always false when the hours and costs client
        // licence is present.
        boolean isLocked = false;
        if (!SettingsCacheBLL.getInstance().hasHoursAndCostsClientLicense()) {
            OrderLockVO orderLockVO = _orderLockCacheBLL.getOrderLock(orderId);
            if (orderLockVO != null) {
                isLocked = orderLockVO.isCheckListLock();
            }
        }
        return isLocked;
    }

    public String getCustomerName(long orderId) {
        return _orderCacheBLL.getCustomerName(orderId);
    }

    /**
     * Gives "number - customer", or just the number when the customer name is blank, for example
     * "1042" alone.
     */
    public String getOrderLabel(long orderId) {

        String orderNumber = getOrderNumber(orderId);
        String customerName = getCustomerName(orderId);

        StringBuilder orderLabel = new StringBuilder();
        orderLabel.append(orderNumber);
        if(!StringUTL.isBlank(customerName)){
            orderLabel.append(" - ").append(customerName);
        }

        return orderLabel.toString();
    }

    /**
     * Whether saving runs asynchronously; override in subclasses to return false
     * if the save method should not run in the background.
     */
    public boolean isAsynchronousSaving() {
        return true;
    }

    /**
     * Whether initialization runs asynchronously; override in subclasses to return false
     * if the initialization method should not run in the background.
     */
    public boolean isAsynchronousInitialization() {
        return true;
    }

    /**
     * Add field only if label is not null and its text is not blank
     */
    protected void addField(List<Label> fields, Label label){
        // Null labels and labels whose text is blank are dropped, so callers can pass optional
        // labels without checking them.
        if(label != null && !StringUTL.isBlank(label.getText())) {
            fields.add(label);
        }
    }

    /**
     * Check whether adding purchases to the current order is allowed.
     */
    public static boolean isPurchasingAllowed(String orderNumber, long orderLedig, EOrdreTilstandUTL orderTilstand) {
        // Every condition must hold: both purchasing settings on, a non-blank order number,
        // getLedig of 0, and a state outside the six listed.
        return SettingsCacheBLL.getInstance().isPurchasingAllowed()
                && SettingsCacheBLL.getInstance().isPurchasingOnOrderAllowed()
                && !StringUTL.isBlank(orderNumber)
                && orderLedig == 0
                && orderTilstand != EOrdreTilstandUTL.KL_TA_NY_USP
                && orderTilstand != EOrdreTilstandUTL.KL_TA_NY_USP_AVSL
                && orderTilstand != EOrdreTilstandUTL.KL_TA_NY_SP_AVSL
                && orderTilstand != EOrdreTilstandUTL.KL_TA_NTAU_ENDR
                && orderTilstand != EOrdreTilstandUTL.KL_TA_NTA_ENDR_AVSL
                && orderTilstand != EOrdreTilstandUTL.KL_TA_NEM_ENDR_AVSL;
    }

    /**
     * Unlike isLocked, this ignores signature locks and counts free order locks regardless of
     * licence, but returns false for any lock when the hours and costs client licence is present.
     */
    public static boolean isLockedChecklist(long orderId) {
        boolean locked = false;

        if (!SettingsCacheBLL.getInstance().hasHoursAndCostsClientLicense()) {
            OrderLockVO orderLockVO = OrderLockCacheBLL.getInstance().getOrderLock(orderId);
            if (orderLockVO != null && (orderLockVO.isCheckListLock() || orderLockVO.isFreeOrderLock())) {
                locked = true;
            }
        }
        return locked;
    }

    /**
     * No-op by default; subclasses override it to react to database change events.
     */
    @Override
    public void onDatabaseChanged(DatabaseChangedEventUTL data) {

    }

    /**
     * Returns the name for a new checklist based on the application config
     */
    public static String getNameForNewChecklist(){
        // Empty unless the config asks for timestamped names, in which case the current date and
        // time including seconds is used.
        String name = "";
        if(AppConfigUTL.getInstance().isNameChecklistWithTimestamp()){
            name = DateUTL.getDateTimeStringInclSecs(new Date());
        }
        return name;
    }

/////////////////////////////////////Inner classes/////////////////////////////////

    /**
     * Class for returning the raw value of a measuring, and the additional information.
     * Measuring info contains the measure plus any comment.
     *
     */
    public static class MeasuringInfo {
        private String measuringValue;

        private String info;

        public MeasuringInfo(String measuringValue, String info) {
            this.measuringValue = measuringValue;
            this.info = info;
        }

        public String getMeasuringValue() {
            return measuringValue;
        }

        public String getInfo() {
            return info;
        }

        @Override
        public String toString() {
            // Rebuilds the tagged form parsed by getMeasuringInfo: ("15.5", "ok") gives
            // "<#mv#>15.5</#mv#>ok", while an empty or null value gives just the info text.
            StringBuilder rtnvalue = new StringBuilder();

            if (measuringValue != null && measuringValue.length() != 0)
                rtnvalue.append("<#mv#>").append(measuringValue).append("</#mv#>");

            if (info != null)
                rtnvalue.append(info);

            return rtnvalue.toString();
        }
    }
}
