/*
 * Caches one order at a time, keyed by _orderId, along with data derived from it on demand:
 * grouping lists, equipment picker rows, equipment counts, an event flag and registration salary
 * codes. The per-order getters compare the requested id with _orderId. On a mismatch they store
 * the new id and call refreshCache, which clears every derived field and reloads the order through
 * OrderPVL, so derived values always come from the order currently held. Change events on the
 * ORDRE table also call refreshCache, while invalidate only zeroes the id so the next request
 * reloads. Static helpers parse and build participant strings of the form "id[+status];" and
 * resolve the main participant. Salary codes are decoded from the order category's blob in
 * triples.
 */
package com.velreza.handyman.bll.caches;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.OrderEquipmentPVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.OrderEmailVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderCacheBLL extends ACacheBLL {

    /**
     * Group 1 is the participant id, an optional minus sign followed by digits, and group 3 is the
     * status digits after a '+'. find() skips separators, so "12+3;-5;" yields id 12 with status
     * "3", then id -5 with no status.
     */
    private static final Pattern participantPattern = Pattern.compile("([-]?[\\d]+)([+]([\\d]+))?");
    /**
     * Matches "<token> - <name>", where the token holds no '-' or whitespace and may be empty, and
     * at least one whitespace must follow the dash. "ABC - Some Name " gives group 1 "ABC" and
     * group 2 "Some Name"; " - Some Name" gives an empty group 1; "ABC-Some Name" does not match.
     */
    private static final Pattern mainParticipantPattern = Pattern.compile("^\\s*([^-\\s]*)\\s*-\\s+(.*[^\\s])\\s*$");

    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static OrderCacheBLL _orderCacheBLL;

    // =====================================================================================================================
    // == Constructor
    // =====================================================================================================================

    private OrderCacheBLL(final List<ETableUTL> listenerTables) {
        // Hands the ORDRE table to the base class, which is where change notifications that reach
        // onDatabaseChanged come from.
        super(listenerTables);

        // _orderId is still 0 here, so this only clears fields and installs an empty OrdreVO,
        // without reading the database.
        refreshCache();
    }

    // =====================================================================================================================
    // == Variables
    // =====================================================================================================================

    private static ETableUTL[] _listenerTables =
    {
        ETableUTL.ORDRE,
    };

    /**
     * Id of the order that _order and every lazy field below describe; 0 means no order is loaded.
     * Any change to it must be followed by refreshCache, or the derived fields would describe the
     * previous order.
     */
    private long _orderId;
    /**
     * Never null once refreshCache has run: either the loaded order or an empty OrdreVO.
     */
    private OrdreVO _order;
    /**
     * Each grouping list is null until first built and holds the existing values followed by the
     * new ones; refreshCache resets all three.
     */
    private List<GroupingVO> _groupings1 = null;
    private List<GroupingVO> _groupings2 = null;
    private List<GroupingVO> _groupings3 = null;
    /**
     * These wrapper fields use null to mean "not computed for the current order"; refreshCache
     * nulls them all.
     */
    private Boolean _multipleEquipments = null;
    private Boolean _equipmentExists = null;
    private Long _equipmentsCount = null;
    private Boolean _hasEvents = null;
    /**
     * Result of getAvailableForRegistrationSalaryCodes, only reused while _orderId still equals
     * the order it was computed for.
     */
    List<SalaryCodeVO> availableForRegistrationSalaryCodes = null;
    /**
     * Picker rows built by getEquipments, reused until the next refresh.
     */
    private List<DataModel> equipments;

    private OrderPVL _orderPVL = new OrderPVL();
    private OrderEquipmentPVL _equipmentDataListPVL = new OrderEquipmentPVL();

    // =====================================================================================================================
    // == Private methods
    // =====================================================================================================================

    @Override
    protected synchronized void refreshCache() {
        // Drops everything derived from the previous order before the reload, so no lazy getter
        // can return stale data after a switch.
        _order = null;
        _groupings1 = null;
        _groupings2 = null;
        _groupings3 = null;
        _multipleEquipments = null;
        _equipmentExists = null;
        _equipmentsCount = null;
        _hasEvents = null;
        availableForRegistrationSalaryCodes = null;
        equipments = null;

        // An id of 0 means no order, so the database is not queried.
        if (_orderId != 0) {
            _order = _orderPVL.getOrder(_orderId);
        }

        // Replaces a missing order with an empty one, which lets callers such as
        // ShowGroupingsButton dereference _order without a null check.
        if (_order == null) {
            _order = new OrdreVO();
        }
    }

    /**
     * Turns each equipment into one picker row keyed by its installation id, labelled through
     * EquipmentUTL and carrying the equipment type as item content.
     */
    private List<DataModel> getOrderEquipmentPickerItemModelList(final List<EquipmentVO> equipments) {
        List<DataModel> items = new ArrayList<>();

        for (EquipmentVO equipment : equipments) {
            DataModel itemModel = new DataModel(equipment.getIdInstallation(),
                    EquipmentUTL.getEquipmentName(equipment.getIdInstallation(), equipment.getIdBaksystem(), equipment.getInstallationName()));
            itemModel.setItemContent(equipment.getEquipmentType());

            // SITE equipment gets the first icon value and any other type the second, both
            // attached to icon group -1 with R.id.icon as the view id.
            itemModel.addIconToGroup(-1,
                    new Icon(
                            equipment.getEquipmentType() == EEquipmentTypeUTL.SITE ? 2130838060 : 2130837606,
                        R.id.icon));

            items.add(itemModel);
        }

        return items;
    }

    // =====================================================================================================================
    // == Public methods
    // =====================================================================================================================

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // Reloads the currently held order and discards all derived data, but keeps _orderId, so
        // the same order stays selected.
        refreshCache();
    }

    public static synchronized OrderCacheBLL getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (_orderCacheBLL == null) {
            _orderCacheBLL = new OrderCacheBLL(Arrays.asList(_listenerTables));
        }

        return _orderCacheBLL;
    }

    public synchronized OrdreVO getOrder(final long orderId) {
        OrdreVO vo;

        // Ids 0 and -999888 return a fresh empty OrdreVO and leave the cached order and _orderId
        // untouched.
        if (orderId == 0 || orderId == -999888L) {
            vo = new OrdreVO();
        } else {
            // A request for another order replaces the cached one, so alternating between two ids
            // reloads from the database each time.
            if (_orderId != orderId) {
                _orderId = orderId;
                refreshCache();
            }

            // Ingen deep cloning, burde ikke %)
            try {
                // Callers get a copy, so setting fields on the returned object does not change the
                // cached order.
                vo = _order.clone();
            } catch (CloneNotSupportedException e) {
                LoggerUTL.e(getClass(), "Ordre vo clone failed", e);
                // When cloning fails, the cached instance itself is returned, and caller edits
                // then reach the cache directly.
                vo = _order;
            }
        }

        return vo;
    }

    public synchronized boolean ShowGroupingsButton(final long orderId) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        // True under the same conditions that let getGroupings1, getGroupings2 and getGroupings3
        // build lists without forceRetrieve: KB1 set, KB2 set, or Fase above 0.
        return _order.getKB1() || _order.getKB2() || _order.getFase() > 0;
    }

    public synchronized List<GroupingVO> getGroupings1(final long orderId) {
        return getGroupings1(orderId, false);
    }

    /**
     * Returns the cached list instance itself, so caller modifications alter the cache. When KB1
     * is off and forceRetrieve is false, a new empty list is returned and nothing is cached, so a
     * later forced call still builds the real list.
     */
    public synchronized List<GroupingVO> getGroupings1(final long orderId, final boolean forceRetrieve) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }
        List<GroupingVO> list = null;

        if (_groupings1 != null) {
            list = _groupings1;
        } else if (forceRetrieve || _order.getKB1()) {
            // Existing values are parsed with false and new ones with true, and the new ones are
            // appended after the existing ones.
            _groupings1 = GroupingsUTL.getGroupings(_order.getVerdierKB1(), false);
            _groupings1.addAll(GroupingsUTL.getGroupings(_order.getNyeKB1(), true));

            list = _groupings1;
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    public synchronized boolean deleteGrouping1(final long orderId, final String value) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        // The list is rebuilt from scratch whether or not it was cached, because the new part is
        // about to change.
        _groupings1 = GroupingsUTL.getGroupings(_order.getVerdierKB1(), false);
        // Only the new KB1 string is edited, so values in VerdierKB1 cannot be deleted through
        // this method.
        String newGrouping = GroupingsUTL.removeGrouping(_order.getNyeKB1(), value);

        boolean result = false;
        // No change is recorded when both strings are null, or when both are non-blank and equal.
        // Any other combination, such as one null and one not, counts as a change and is written.
        if ((newGrouping == null && _order.getNyeKB1() == null)
                // Er ikke sikker på om denne sjekken er nødvendig?
                || (!StringUTL.isBlank(newGrouping) && !StringUTL.isBlank(_order.getNyeKB1())
                && _order.getNyeKB1().equals(newGrouping))) {
            // Ingen endring
        } else {
            result = true;
            _order.setNyeKB1(newGrouping);

            // Writes the whole cached order, not just the KB1 field.
            _orderPVL.updateOrder(_order);
        }

        // Appended after the possible update, so the list reflects the string that is now stored.
        _groupings1.addAll(GroupingsUTL.getGroupings(_order.getNyeKB1(), true));

        return result;
    }

    public synchronized List<GroupingVO> getGroupings2(final long orderId) {
        return getGroupings2(orderId, false);
    }

    /**
     * Same as getGroupings1 but for KB2: existing values from VerdierKB2, new ones from NyeKB2,
     * built only when KB2 is set or retrieval is forced.
     */
    public synchronized List<GroupingVO> getGroupings2(final long orderId, final boolean forceRetrieve) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }
        List<GroupingVO> list = null;

        if (_groupings2 != null) {
            list = _groupings2;
        } else if (forceRetrieve || _order.getKB2()) {
            _groupings2 = GroupingsUTL.getGroupings(_order.getVerdierKB2(), false);
            _groupings2.addAll(GroupingsUTL.getGroupings(_order.getNyeKB2(), true));

            list = _groupings2;
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Mirrors deleteGrouping1 for KB2: only NyeKB2 can lose a value, and the order is written only
     * when the string changed.
     */
    public synchronized boolean deleteGrouping2(final long orderId, final String value) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        _groupings2 = GroupingsUTL.getGroupings(_order.getVerdierKB2(), false);
        String newGrouping = GroupingsUTL.removeGrouping(_order.getNyeKB2(), value);

        boolean result = false;
        if ((newGrouping == null && _order.getNyeKB2() == null)
                // Er ikke sikker på om denne sjekken er nødvendig?
                || (!StringUTL.isBlank(newGrouping) && !StringUTL.isBlank(_order.getNyeKB2())
                && _order.getNyeKB2().equals(newGrouping))) {
            // Ingen endring
        } else {
            result = true;
            _order.setNyeKB2(newGrouping);

            _orderPVL.updateOrder(_order);
        }

        _groupings2.addAll(GroupingsUTL.getGroupings(_order.getNyeKB2(), true));

        return result;
    }

    public synchronized List<GroupingVO> getGroupings3(final long orderId) {
        return getGroupings3(orderId, false);
    }

    /**
     * Third grouping set: existing values come from VerdierFase and new ones from NyeKB3, and it
     * is built only when Fase is above 0 or retrieval is forced.
     */
    public synchronized List<GroupingVO> getGroupings3(final long orderId, final boolean forceRetrieve) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }
        List<GroupingVO> list = null;

        if (_groupings3 != null) {
            list = _groupings3;
        } else if (forceRetrieve || _order.getFase() > 0) {
            _groupings3 = GroupingsUTL.getGroupings(_order.getVerdierFase(), false);
            _groupings3.addAll(GroupingsUTL.getGroupings(_order.getNyeKB3(), true));

            list = _groupings3;
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Mirrors deleteGrouping1 for the third set: VerdierFase is reparsed unchanged, and only
     * NyeKB3 is edited and written.
     */
    public synchronized boolean deleteGrouping3(final long orderId, final String value) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        _groupings3 = GroupingsUTL.getGroupings(_order.getVerdierFase(), false);
        String newGrouping = GroupingsUTL.removeGrouping(_order.getNyeKB3(), value);

        boolean result = false;
        if ((newGrouping == null && _order.getNyeKB3() == null)
                // Er ikke sikker på om denne sjekken er nødvendig?
                || (!StringUTL.isBlank(newGrouping) && !StringUTL.isBlank(_order.getNyeKB3())
                && _order.getNyeKB3().equals(newGrouping))) {
            // Ingen endring
        } else {
            result = true;
            _order.setNyeKB3(newGrouping);

            _orderPVL.updateOrder(_order);
        }

        _groupings3.addAll(GroupingsUTL.getGroupings(_order.getNyeKB3(), true));

        return result;
    }

    public void saveMessage(long orderId, final String message) {
        // Updates the cached order in place only when it is the same order, without reloading;
        // other cached orders are not affected.
        if (_order != null && _order.getIdOrdre() == orderId) {
            _order.setDeltMelding(message);
        }

        // The message is persisted whether or not the order was cached, and then endreTilstand is
        // called with -1 and 0 for this order.
        _orderPVL.saveMessage(orderId, message);
        ABaseDAL.endreTilstand(orderId, -1, 0);
    }

    public synchronized List<DataModel> getEquipments(final long orderId) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        if (equipments == null) {
            // Uses the order's FRInstallation together with _orderId, so the order must already be
            // loaded, which the id check above ensures.
            equipments = getOrderEquipmentPickerItemModelList(_equipmentDataListPVL.getEquipmentsForOrder(_orderId, _order.getFRInstallation()));
        }
        // The same list instance is returned until the next refresh.
        return equipments;
    }

    public synchronized void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");

        // Only the id is reset, and the stale fields stay in place. The next call with a nonzero
        // id, e.g. 42, sees 0 != 42 and reloads, while calling with 0 returns an empty OrdreVO.
        _orderId = 0;
    }

    public synchronized void updateOrder(OrdreVO vo) {
        if (_order != null && _order.getIdOrdre() == vo.getIdOrdre()) {
            // The cache then holds the caller's own object, so later caller edits also reach the
            // cache. Derived fields such as groupings are not cleared here.
            _order = vo;
        }

        // Persisted even when a different order is cached.
        _orderPVL.updateOrder(vo);
    }

    public synchronized boolean hasEvents(final long orderId) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        if (_hasEvents == null) {
            // The event count is read once per refresh and reduced to whether it exceeds 0.
            _hasEvents = _orderPVL.getEvents(orderId) > 0;
        }

        return _hasEvents;
    }

    public synchronized boolean isMultipleEquipments(final long orderId) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        // Fills both _equipmentsCount and _multipleEquipments together, keyed on
        // _multipleEquipments, so either this method or getEquipmentsCount serves the other: a
        // count of 1 gives false, 2 gives true.
        if (_multipleEquipments == null) {
            _equipmentsCount = _equipmentDataListPVL.getEquipmentsCount(orderId);
            _multipleEquipments = _equipmentsCount > 1;
        }

        return _multipleEquipments;
    }

    public synchronized long getEquipmentsCount(final long orderId) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        // Same shared fill as in isMultipleEquipments, so _equipmentsCount is set whenever
        // _multipleEquipments is.
        if (_multipleEquipments == null) {
            _equipmentsCount = _equipmentDataListPVL.getEquipmentsCount(orderId);
            _multipleEquipments = _equipmentsCount > 1;
        }

        return _equipmentsCount;
    }

    public synchronized boolean isEquipmentExists(final long orderId) {
        if (_orderId != orderId) {
            _orderId = orderId;
            refreshCache();
        }

        if (_equipmentExists == null) {
            // getOrder re-enters this lock and finds the order already cached, so it only clones
            // it to read FRInstallation.
            _equipmentExists = _equipmentDataListPVL.isEquipmentExists(getOrder(orderId).getFRInstallation());
        }

        return _equipmentExists;
    }

    public String getOrderNumber(final long orderId) {
        OrdreVO order = getOrder(orderId);

        String orderNumber;
        if (order != null) {
            // StringUTL builds the text from both the id and the stored order number.
            orderNumber = StringUTL.getOrderNumber(orderId, order.getOrdrenummer());
        } else {
            // Falls back to the formatted absolute id, so -123 is formatted as 123.
            orderNumber = NumberUTL.format(Math.abs(orderId));
        }

        return orderNumber;
    }

    public boolean isWorkplaceAddresChanged(final long orderId, final OrdreVO newVO) {
        OrdreVO oldVO = getOrder(orderId);

        boolean changed = false;
        // Every field is compared without stopping early. Each old string value must be non-null,
        // because equals is called on it, and latitude and longitude are compared with !=.
        changed |= !oldVO.getePostAdresse().equals(newVO.getePostAdresse());
        changed |= !oldVO.getArbAdresseNavn().equals(newVO.getArbAdresseNavn());
        changed |= !oldVO.getArbAdresse2().equals(newVO.getArbAdresse2());
        changed |= !oldVO.getArbAdresse3().equals(newVO.getArbAdresse3());
        changed |= !oldVO.getArbAdresse4().equals(newVO.getArbAdresse4());
        changed |= !oldVO.getArbGateNummer().equals(newVO.getArbGateNummer());
        changed |= !oldVO.getArbPostnr().equals(newVO.getArbPostnr());
        changed |= !oldVO.getArbeidssted().equals(newVO.getArbeidssted());
        changed |= oldVO.getArbLatitude() != newVO.getArbLatitude();
        changed |= oldVO.getArbLongitude() != newVO.getArbLongitude();
        changed |= !oldVO.getArbLand().equals(newVO.getArbLand());

        return changed;
    }


    public String getCustomerName(final long orderId) {
        OrdreVO order = getOrder(orderId);

        return order == null ? null : order.getKundeNavn();
    }

    public boolean isPurchasingAllowed(final long orderId) {
        OrdreVO order = getOrder(orderId);

        // Purchasing permission depends only on the order number, the ledig flag and tilstand,
        // which ABaseBLL evaluates.
        return ABaseBLL.isPurchasingAllowed(order.getOrdrenummer(), order.getLedig(), order.getTilstand());
    }

    // ===================================
    // == Participants
    // ===================================

    public static List<ParticipantModel> getParticipants(final OrdreVO order) {
        // Result order is existing participants (AndreDeltagere) in string order, then the main
        // participant, then new participants not already existing. getMainParticipant removes the
        // main id from both maps first, so it appears only once.
        List<ParticipantModel> participants = new ArrayList<ParticipantModel>();

        if (order != null) {
            Map<Long, ParticipantModel> existingParticipants = getParticipantsMap(order.getAndreDeltagere(), true);
            Map<Long, ParticipantModel> newParticipants = getParticipantsMap(order.getNyeDeltagere(), false);

            ParticipantModel mainParticipant = getMainParticipant(order, existingParticipants, newParticipants);

            participants.addAll(existingParticipants.values());

            if (mainParticipant != null) {
                participants.add(mainParticipant);
            }

            for (Map.Entry<Long, ParticipantModel> participantEntry : newParticipants.entrySet()) {
                // A participant present in both strings is kept only as the existing entry.
                if (!existingParticipants.containsKey(participantEntry.getKey())) {
                    participants.add(participantEntry.getValue());
                }
            }
        } else {
            // Without an order, the result is at most the logged-in employee as main participant.
            ParticipantModel mainParticipant = getMainParticipant(null, null, null);
            if (mainParticipant != null) {
                participants.add(mainParticipant);
            }
        }

        // Oppdatere telefonnummer til eventuelle nylige endringer
        return EmployeeCacheBLL.getInstance().updatePhoneNumbers(participants);
    }

    private static ParticipantModel getMainParticipant(final OrdreVO order, final Map<Long, ParticipantModel> existingParticipants, final Map<Long, ParticipantModel> newParticipants) {
        long mainParticipantId = 0;
        ParticipantModel mainParticipant = null;

        if (order != null) {
            mainParticipantId = getMainParticipantId(order);
        }

        // With no resolvable main participant, the logged-in employee is used when there is no
        // order or when the order lock is not free.
        if (mainParticipantId == 0
                && (order == null || !OrderLockCacheBLL.getInstance().getOrderLock(order.getIdOrdre()).isFreeOrderLock())) {
            // Inkluder logg inn bruker som hovedansvarlig hvis ordren ikke er ledig (eller det er ny ordre), uavhengig om han fortsatt er deltaker på ordren
            mainParticipantId = SettingsCacheBLL.getInstance().getEmployeeId();
        }

        if (mainParticipantId != 0) {
            if (existingParticipants != null) {
                // Removing the entry from the caller's maps keeps the main participant from also
                // appearing among the ordinary entries.
                mainParticipant = existingParticipants.remove(mainParticipantId);
            }
            if (newParticipants != null) {
                // An existing entry wins over a new one, but the id is removed from both maps
                // either way.
                if (mainParticipant == null) {
                    mainParticipant = newParticipants.remove(mainParticipantId);
                } else {
                    // Not calling the remove method above, if mainParticipant already found
                    newParticipants.remove(mainParticipantId);
                }
            }

            if (mainParticipant == null) {
                // A main participant found in neither string is created with status
                // RECEIVED_NO_REGISTRATION_YET.
                mainParticipant = new ParticipantModel(mainParticipantId, EParticipantStatusUTL.RECEIVED_NO_REGISTRATION_YET, false, true);
            } else {
                // Found entries keep their parsed status and only get the main flag.
                mainParticipant.setMain(true);
            }
        }

        return mainParticipant;
    }

    public static List<ParticipantModel> getNewParticipants(final OrdreVO order) {
        List<ParticipantModel> participants = new ArrayList<ParticipantModel>();

        if (order != null) {
            // Only NyeDeltagere is parsed, and existing participants are ignored because a null
            // map is passed below.
            Map<Long, ParticipantModel> newParticipants = getParticipantsMap(order.getNyeDeltagere(), false);

            ParticipantModel mainParticipant = getMainParticipant(order, null, newParticipants);

            if (mainParticipant != null) {
                participants.add(mainParticipant);
            }

            // The main participant comes first, followed by the remaining new entries in string
            // order.
            participants.addAll(newParticipants.values());
        } else {
            ParticipantModel mainParticipant = getMainParticipant(null, null, null);
            if (mainParticipant != null) {
                participants.add(mainParticipant);
            }
        }

        return participants;
    }

    public static List<ParticipantModel> getParticipants(final String participantString) {
        // Every entry is marked as not existing.
        return new ArrayList<ParticipantModel>(getParticipantsMap(participantString, false).values());
    }

    private static Map<Long, ParticipantModel> getParticipantsMap(final String participantString, final boolean existing) {
        // LinkedHashMap keeps string order. A repeated id replaces the earlier value but keeps its
        // first position, so "7+2;7;" gives one entry, 7, with no status.
        Map<Long, ParticipantModel> participants = new LinkedHashMap<Long, ParticipantModel>();
        // The input must be non-null, because Pattern.matcher rejects null.
        Matcher participantMatcher = participantPattern.matcher(participantString);
        while (participantMatcher.find()) {
            // An id or status too long for long or int makes valueOf throw NumberFormatException,
            // which this method does not catch.
            Long id = Long.valueOf(participantMatcher.group(1));
            String status = participantMatcher.group(3);

            participants.put(
                    id,
                    new ParticipantModel(id, !StringUTL.isBlank(status) ? EParticipantStatusUTL.valueOf(Integer.valueOf(status)) : null, existing));
        }

        return participants;
    }

    public static String getParticipantsString(final List<ParticipantModel> participants) {
        StringBuilder result = new StringBuilder();

        for (ParticipantModel participant : participants) {
            result.append(participant.getId());

            if (participant.getStatus() != null) {
                // Produces the format getParticipantsMap reads: ids 5 (status value 2) and 9 (no
                // status) give "5+2;9;".
                result.append("+").append(participant.getStatus().getStatus());
            }

            result.append(";");
        }

        return result.toString();
    }

    public static String getNewParticipantsString(OrdreVO order, List<ParticipantModel> participants, long mainParticipantId) {
        String participantsString = "";
        // Å endre HOVEDANSVARLIG ?
        if (mainParticipantId != SettingsCacheBLL.getInstance().getEmployeeId() || participants.size() > 1) {
            Map<Long, ParticipantModel> existingParticipants = getParticipantsMap(order.getAndreDeltagere(), true);

            Map<Long, ParticipantModel> newParticipants = new LinkedHashMap<Long, ParticipantModel>();
            for (ParticipantModel participant : participants) {
                // Only participants not already in AndreDeltagere are written as new, and the main
                // id is removed so it is not written twice.
                if (!existingParticipants.containsKey(participant.getId())) {
                    newParticipants.put(participant.getId(), participant);
                }
            }
            newParticipants.remove(mainParticipantId);

            // Lookup order for the main entry: existing participants, then the order's current new
            // participants, then a fresh entry with RECEIVED_NO_REGISTRATION_YET.
            ParticipantModel mainParticipant = existingParticipants.get(mainParticipantId);
            if (mainParticipant == null) {
                mainParticipant = getParticipantsMap(order.getNyeDeltagere(), false).get(mainParticipantId);
            }
            if (mainParticipant == null) {
                mainParticipant = new ParticipantModel(mainParticipantId, EParticipantStatusUTL.RECEIVED_NO_REGISTRATION_YET, false, true);
            }

            List<ParticipantModel> newParticipantsList = new ArrayList<ParticipantModel>();
            // The main participant is always written first, e.g. main 20 with extra participant 30
            // gives "20...;30...;".
            newParticipantsList.add(mainParticipant);
            newParticipantsList.addAll(newParticipants.values());

            participantsString = getParticipantsString(newParticipantsList);
        }

        return participantsString;
    }

    public static long getMainParticipantId(OrdreVO order) {
        long participantId = 0;

        if (order != null && !StringUTL.isBlank(order.getNavnHovedansvarlig())) {
            // NavnHovedansvarlig holds "<token> - <name>". A non-blank token is looked up as the
            // employee key, and otherwise the name is looked up.
            Matcher mainParticipantMatcher = mainParticipantPattern.matcher(order.getNavnHovedansvarlig());

            EmployeeVO employee = null;
            if (mainParticipantMatcher.find()) {
                String mainParticipantId = mainParticipantMatcher.group(1);
                if (!StringUTL.isBlank(mainParticipantId)) {
                    employee = EmployeeCacheBLL.getInstance().getEmployee(mainParticipantId);
                } else {
                    String mainParticipantName = mainParticipantMatcher.group(2);
                    employee = EmployeeCacheBLL.getInstance().getEmployeeByName(mainParticipantName);
                }
            }
            // Returns 0 when the text does not match or no employee is found, which
            // getMainParticipant treats as "no main participant".
            if (employee != null) {
                participantId = employee.getIdAns();
            }
        }

        return participantId;
    }

    // ===================================

    /**
     * Returns signable salary codes, and codes that are neither signable nor available for registration
     */
    public List<SalaryCodeVO> getSignableSalaryCodes(long orderId) {
        // Signable mode with registration mode off. Codes flagged as neither signable nor
        // registrable are included too, as getSalaryCodes shows.
        return getSalaryCodes(orderId, true, false);
    }

    /**
     * Get salary codes.<br>
     * Salary codes are stored in CategoryVO as follow:<br>
     *  Repeat until end:<br>
     *   Sc1 Id;<br>
     *   Sc1 SignIsAvailabe;<br>
     *   Sc1 RegIsAvailabe;<br>
     */
    private List<SalaryCodeVO> getSalaryCodes(long orderId, boolean signableFlag, boolean availableForRegistrationFlag) {
        List<SalaryCodeVO> result = new ArrayList<SalaryCodeVO>();

        // getOrder may switch the cached order, which also clears
        // availableForRegistrationSalaryCodes.
        OrdreVO order = getOrder(orderId);

        CategoryVO category = CategoryCacheBLL.getInstance().getCategory(order.getOrdreKategori());
        // A missing category or an empty StdLonnsArt yields an empty list.
        if (category != null && category.getStdLonnsArt() != null) {
            List<String> parsedCategoryData = BlobParserUTL.parseData(category.getStdLonnsArt(), true);
            String id;
            String signable;
            String availableForRegistration;
            String compareFlag;
            // Reads complete triples only. With 7 parsed entries, i takes 0 and 3, and the
            // trailing single entry is ignored.
            for (int i = 0; i + 2 < parsedCategoryData.size(); i += 3) {
                try {
                    id = parsedCategoryData.get(i);
                    signable = parsedCategoryData.get(i + 1);
                    availableForRegistration = parsedCategoryData.get(i + 2);

                    compareFlag = null;
                    if (signableFlag) {
                        compareFlag = signable;
                    } else if (availableForRegistrationFlag) {
                        compareFlag = availableForRegistration;
                    }
                    // Codes that are neither signable nor available for registration count as signable
                    if (signableFlag && Integer.parseInt(compareFlag) == 0 && Integer.parseInt(availableForRegistration) == 0) {
                        compareFlag = new String("1");
                    }

                    // Any positive flag counts, not just 1.
                    if (Integer.parseInt(compareFlag) > 0) {
                        SalaryCodeVO salaryCode = SalaryCodeCacheBLL.getInstance().getSalaryCode(Long.parseLong(id));
                        // Ids with no known salary code are left out.
                        if (salaryCode != null) {
                            result.add(salaryCode);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Ikke tallformat, hopp over
                }
            }
        }

        return result;
    }

    /**
     * Returns salary codes available for registration
     */
    public List<SalaryCodeVO> getAvailableForRegistrationSalaryCodes(long orderId) {
        List<SalaryCodeVO> list = null;

        // An order id of 0 returns null rather than an empty list.
        if (orderId == 0) {
            list = null;
        } else if (availableForRegistrationSalaryCodes != null && _orderId == orderId) {
            list = availableForRegistrationSalaryCodes;
        } else {
            // getSalaryCodes calls getOrder, which may reload the cache and null this field; the
            // list is cached only when it belongs to the order now cached.
            list = getSalaryCodes(orderId, false, true);
            if (_orderId == orderId) {
                availableForRegistrationSalaryCodes = list;
            }
        }

        return list;
    }

    public List<OrderEmailVO> getOrderEmailContacts(long orderId) {
        // An order id of 0 returns an empty list without a database query.
        return orderId != 0 ? _orderPVL.getOrderEmailContacts(orderId) : new ArrayList<OrderEmailVO>();
    }
}
