/*
 * Backs the GPS travel log screens. It picks one of two TravelLogService back ends from the
 * TravelLogServiceUTL guard flag and a stored token, loads trips for the chosen date range, and
 * turns them into day groups of list rows. Each trip placed in a row goes into a static cache
 * keyed by trip id, and the detail form, saving, marking and user changes all read from that
 * cache, so a trip must be listed before it can be opened. Trips that fail to save on the guard
 * system are kept in a capped list in app config, and a stored trips-without-purpose count is
 * reset after each change.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.GuardTravelLogPVL;
import com.velreza.handyman.dal.TravelLogPVL;
import com.velreza.handyman.dal.travellog.TravelLogService;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.LastUsedTypeUTL;
import com.velreza.handyman.utl.LastUsedValueUTL;
import com.velreza.handyman.utl.MessageUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.vo.travellog.FailedTrip;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripDistance;
import com.velreza.handyman.vo.travellog.TripSource;
import com.velreza.handyman.vo.travellog.TripType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides the grouped list model, it supplies the trip detail form through the AFormListBLL hooks
 * getFormScreenModel, validate, preSave and save.
 */
public class GpsTravelLogBLL extends AFormListBLL {

    /**
     * Cap on the failed-trip list kept in app config; addToFailedTrips drops the oldest entries
     * beyond it.
     */
    private static int MAX_FAILED_TRIP_AMOUNT = 100;

    /**
     * Shared by all instances and the static methods, keyed by trip id. mapDataModel and save put
     * into it; the form, save, getTrips(List) and changeUser read from it; only combine removes
     * entries.
     */
    private static final Map<Long, TravelLogTrip> tripCache = Collections
            .synchronizedMap(new HashMap<Long, TravelLogTrip>(1000));

    /**
     * The provider reads the token, login, password and customer id from settings and config on
     * every call, so later changes there are seen without rebuilding the service.
     */
    private static TravelLogService guardTravelLogService = new GuardTravelLogPVL(new GuardTravelLogPVL.CredentialsProvider() {
        @Override
        public String getLoginToken() {
            return SettingsCacheBLL.getInstance().getGpsTravelLogAuthenticationToken();
        }

        @Override
        public String getUser() {
            return AppConfigUTL.getInstance().getGpsTravelLogLogin();
        }

        @Override
        public String getPassword() {
            return AppConfigUTL.getInstance().getGpsTravelLogPassword();
        }

        @Override
        public long getCustomerId() {
            return AppConfigUTL.getInstance().getGpsTravelLogCustomerId();
        }
    });

    /**
     * Like the guard provider, it reads login and password at each call, but supplies no token or
     * customer id.
     */
    private static TravelLogService abaxTravelLogService = new TravelLogPVL(new TravelLogPVL.CredentialsProvider() {
        @Override
        public String getUser() {
            return AppConfigUTL.getInstance().getGpsTravelLogLogin();
        }

        @Override
        public String getPassword() {
            return AppConfigUTL.getInstance().getGpsTravelLogPassword();
        }
    });

    public static TravelLogService getTravelLogService() {
        // With no stored token and the guard flag false, abaxTravelLogService is used; a stored
        // token or a set guard flag selects guardTravelLogService.
        return !SettingsCacheBLL.getInstance().hasGpsTravelLogAuthenticationToken() && !TravelLogServiceUTL.isGuardSystem() ?
                abaxTravelLogService : guardTravelLogService;
    }

    public ExpandableDataListModel getTravelLog(boolean showOnlyTripsWithoutPurpose, boolean showOnlyDriverlessTrips) throws HandymanException {
        long dateType = AppConfigUTL.getInstance().getLastUsedTravelDateRange();
        boolean showUsedTrips = AppConfigUTL.getInstance().isShowUsedTrips();
        ExpandableDataListModel travelLog = new ExpandableDataListModel();
        // The outer map puts days newest first by reversing the day-id order. Each inner TreeMap
        // keeps a day's trips by ascending start time, and trips with the same start time share
        // one list so none overwrites another.
        Map<Long, Map<Date, List<DataModel>>> itemsMap = new TreeMap<Long, Map<Date, List<DataModel>>>(
                Collections.<Long>reverseOrder());
        for (TravelLogTrip trip : getTrips(dateType, showUsedTrips, showOnlyTripsWithoutPurpose, showOnlyDriverlessTrips)) {
            DataModel item = mapDataModel(trip, showOnlyDriverlessTrips);

            Calendar day = Calendar.getInstance();
            day.setTime(trip.getStartTime());
            long dayId = getDayId(day);
            // The item name carries the day label so the group header below can read it from the
            // day's first item.
            item.setItemName(getGroupLabel(day));

            Map<Date, List<DataModel>> trips = itemsMap.get(dayId);
            if (trips == null) {
                trips = new TreeMap<Date, List<DataModel>>();
                itemsMap.put(dayId, trips);
            }
            List<DataModel> itemsList = trips.get(trip.getStartTime());
            if (itemsList == null) {
                itemsList = new ArrayList<DataModel>();
                trips.put(trip.getStartTime(), itemsList);
            }
            itemsList.add(item);
        }
        for (Map.Entry<Long, Map<Date, List<DataModel>>> itemEntry : itemsMap.entrySet()) {
            // All items of one day get the same label, so the first entry's item name names the
            // whole group.
            if (!travelLog.containsGroup(itemEntry.getKey())) {
                DataModel dayGroup = new DataModel(itemEntry.getKey());
                dayGroup.addLabel(R.id.title, new Label(((TreeMap<Date, List<DataModel>>) itemEntry.getValue())
                        .firstEntry().getValue().get(0).getItemName()));
                travelLog.addGroup(dayGroup);
            }
            // Flattening the inner map keeps the day's trips in start-time order.
            List<DataModel> items = new LinkedList<DataModel>();
            for (List<DataModel> itemsList : itemEntry.getValue().values()) {
                items.addAll(itemsList);
            }
            travelLog.addItemsToGroup(itemEntry.getKey(), items);
        }
        return travelLog;
    }

    private DataModel mapDataModel(TravelLogTrip trip, boolean showOnlyDriverlessTrips) {
        // Caching here is what lets the form and the list actions find the full trip later from
        // the row's id alone.
        tripCache.put(trip.getId(), trip);
        DataModel item = new DataModel(trip.getId());
        String registrationNumber;
        if (trip.getRegistrationNumber() != null) {
            registrationNumber = trip.getRegistrationNumber();
        } else {
            registrationNumber = "";
        }
        Label registrationNumberLabel = new Label(registrationNumber);
        // The registration shows only in driverless mode and only when non-blank; a null number
        // has already become "", so the blank check covers both cases.
        registrationNumberLabel.setVisibility(showOnlyDriverlessTrips && !StringUTL.isBlank(registrationNumber) ?
                EVisibility.VISIBLE : EVisibility.GONE);
        item.addLabel(R.id.value, registrationNumberLabel);

        String fromTime = DateUTL.getTimeString(trip.getStartTime());
        String toTime = DateUTL.getTimeString(trip.getEndTime());
        String fromPlace = String.format("%1$s %2$s", fromTime, trip.getStartLocation() != null ?
                trip.getStartLocation() : ResourceUTL.getString(R.string.unknown));
        // When the trip ends on another calendar day than it starts, the end time is prefixed with
        // a short date.
        String toPlace = String.format("%1$s %2$s", !isSameDay(trip.getStartTime(), trip.getEndTime()) ?
                DateUTL.getShortDateString(trip.getEndTime()) + " " + toTime :
                toTime, trip.getEndLocation() != null ? trip.getEndLocation() : ResourceUTL.getString(R.string.unknown));
        item.addLabel(R.id.description1, new Label(fromPlace));
        item.addLabel(R.id.description2, new Label(toPlace));

        // The failed-trip marker is shown only on the guard system.
        if (TravelLogServiceUTL.isGuardSystem() && isFailedTrip(trip.getId())) {
            item.addIconToGroup(-1, new Icon(2130837825, R.string.failed_trip));
        }
        item.setItemContent(trip.isUsedTrip());
        item.setItemAction(new ActionModel(28, trip.getId()));
        return item;
    }

    public boolean isFailedTrip(long tripId) {
        return getFailedTrip(tripId) != null;
    }

    public FailedTrip getFailedTrip(long tripId) {
        boolean guardSystem = TravelLogServiceUTL.isGuardSystem();
        AppConfigUTL config = AppConfigUTL.getInstance();
        List<FailedTrip> trips = config.getFailedTrips();
        for (FailedTrip trip : trips) {
            // A match needs both the trip id and the system flag, so the same id recorded under
            // the other system is not found.
            if (trip.getTripId() == tripId && trip.isGuardSystem() == guardSystem) {
                return trip;
            }
        }
        return null;
    }

    private void addToFailedTrips(TravelLogTrip trip, String comment) {
        AppConfigUTL config = AppConfigUTL.getInstance();
        List<FailedTrip> trips = config.getFailedTrips();
        // New entries go to the front. Example: with 100 stored, adding one makes 101, and
        // subList(0, 100) drops the last and oldest; the trimmed list is then written back.
        trips.add(0, new FailedTrip(trip.getId(), comment, TravelLogServiceUTL.isGuardSystem()));
        if (trips.size() > MAX_FAILED_TRIP_AMOUNT) {
            trips = trips.subList(0, MAX_FAILED_TRIP_AMOUNT);
        }
        config.setFailedTrips(trips);
    }

    /**
     * Removes and returns only the first entry matching id and system flag, or returns null. The
     * list is written back even when nothing matched.
     */
    public FailedTrip removeFromFailedTrips(long tripId) {
        boolean guardSystem = TravelLogServiceUTL.isGuardSystem();
        AppConfigUTL config = AppConfigUTL.getInstance();
        List<FailedTrip> trips = config.getFailedTrips();
        FailedTrip result = null;
        for (Iterator<FailedTrip> tripIterator = trips.iterator(); tripIterator.hasNext(); ) {
            FailedTrip trip = tripIterator.next();
            if (trip.getTripId() == tripId && trip.isGuardSystem() == guardSystem) {
                result = trip;
                tripIterator.remove();
                break;
            }
        }
        config.setFailedTrips(trips);
        return result;
    }

    private String getGroupLabel(Calendar day) {
        long dayId = getDayId(day);
        Calendar calendar = Calendar.getInstance();
        long today = getDayId(calendar);

        // Checks run as today, yesterday, this week's weekday name, then full date. The order
        // matters because today and yesterday also fall on or after Monday.
        if (today == dayId) {
            return getString(R.string.today);
        } else {
            // Adding -1 to DAY_OF_WEEK moves the calendar back one whole day, across month and
            // year ends as Calendar.add does.
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            long yesterday = getDayId(calendar);
            if (yesterday == dayId) {
                return getString(R.string.yesterday);
            } else {
                long monday = getDayId(getMonday());
                // Day ids compare correctly across years because the year part is multiplied by
                // 1000.
                if (dayId >= monday) {
                    int weekDay = day.get(Calendar.DAY_OF_WEEK);
                    switch (weekDay) {
                        case Calendar.SUNDAY:
                            return getString(R.string.sunday);
                        case Calendar.MONDAY:
                            return getString(R.string.monday);
                        case Calendar.TUESDAY:
                            return getString(R.string.tuesday);
                        case Calendar.WEDNESDAY:
                            return getString(R.string.wednesday);
                        case Calendar.THURSDAY:
                            return getString(R.string.thursday);
                        case Calendar.FRIDAY:
                            return getString(R.string.friday);
                        case Calendar.SATURDAY:
                            return getString(R.string.saturday);
                    }
                }

                // Days before this week's Monday get a full date string.
                return DateUTL.getDateString(day.getTime());
            }
        }
    }

    /**
     * Start of today with hour, minute and second zeroed; used as a range start and, through
     * getDayId, for day comparisons.
     */
    private static Calendar getToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today;
    }

    /**
     * Last second of today; every service query here uses it as the upper bound.
     */
    private static Calendar getEndOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        return today;
    }

    /**
     * Weeks start on Monday. Example: Wednesday has DAY_OF_WEEK 4, so it adds 2 - 4 = -2 days;
     * Sunday is 1, below Monday, so it goes back 6 days to the previous Monday.
     */
    private Calendar getMonday() {
        Calendar currentDate = getToday();
        int weekDay = currentDate.get(Calendar.DAY_OF_WEEK);
        if (weekDay != Calendar.MONDAY) {
            if (weekDay > Calendar.MONDAY) {
                currentDate.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - weekDay);
            } else {
                currentDate.add(Calendar.DAY_OF_MONTH, -6);
            }
        }
        return currentDate;
    }

    private static Calendar getFirstDayOfMonth() {
        Calendar currentDate = getToday();
        int monthDay = currentDate.get(Calendar.DAY_OF_MONTH);
        // Example: on the 17th it adds 1 - 17 = -16 days and lands on the 1st.
        currentDate.add(Calendar.DAY_OF_MONTH, 1 - monthDay);
        return currentDate;
    }

    private static Calendar getFirstDayForThreeMonths() {
        Calendar firstDay = getFirstDayOfMonth();
        // Going back two months from the first of the current month covers that month and the two
        // before it.
        firstDay.add(Calendar.MONTH, -2);
        return firstDay;
    }

    // Sortable day key: year * 1000 + day of year
    private long getDayId(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Only calendar year and day of year are compared, so the time of day is ignored.
     */
    private boolean isSameDay(Date time1, Date time2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(time1);
        calendar2.setTime(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Asks the service for trips up to the end of today and keeps those starting on or after
     * fromDay. numberOfTrips is the request limit for each range.
     */
    private List<TravelLogTrip> getTrips(long dateType, boolean showUsedTrips, boolean showOnlyTripsWithoutPurpose,
                                         boolean showOnlyDriverlessTrips)
            throws HandymanException {
        int numberOfTrips = 50;
        Calendar fromDay = getToday();
        // serviceFromDay starts as the same Calendar as fromDay. Reassigning fromDay below leaves
        // serviceFromDay at the start of today unless a guard-system branch copies the new start
        // over.
        Calendar serviceFromDay = fromDay;
        // dateType is the trip filter's range (TripFilterBLL): 0 All covers the current month and
        // two before it, 1 Week the week since Monday, 2 Month the current month, 3 Year the current
        // year; any other value means today only with at most 50 trips.
        if (dateType == 0L) {
            numberOfTrips = 1000;
            fromDay = getFirstDayForThreeMonths();
            if (TravelLogServiceUTL.isGuardSystem()) {
                serviceFromDay = fromDay;
            }
        } else if (dateType == 1L) {
            numberOfTrips = 150;
            fromDay = getMonday();
            if (TravelLogServiceUTL.isGuardSystem()) {
                serviceFromDay = fromDay;
            }
        } else if (dateType == 2L || dateType == 3L) {
            numberOfTrips = 1000;
            fromDay = getFirstDayOfMonth();
            if (dateType == 3L) {
                fromDay.set(Calendar.MONTH, Calendar.JANUARY);
            }
            if (TravelLogServiceUTL.isGuardSystem()) {
                serviceFromDay = fromDay;
            }
        }

        List<TravelLogTrip> trips = getTravelLogService().getTrips(serviceFromDay.getTime(), getEndOfToday().getTime(),
                numberOfTrips, showUsedTrips, showOnlyTripsWithoutPurpose, showOnlyDriverlessTrips);
        LoggerUTL.d(getClass(), "Total number of trips: " + trips.size());
        List<TravelLogTrip> filteredTrips = new ArrayList<TravelLogTrip>();
        Calendar startDate = Calendar.getInstance();
        long fromDayId = getDayId(fromDay);
        // The loop stops at the first trip whose start day is before fromDay. It therefore keeps a
        // prefix of the list and relies on the service returning trips newest first.
        for (TravelLogTrip trip : trips) {
            startDate.setTime(trip.getStartTime());
            if (fromDayId > getDayId(startDate)) {
                break;
            }
            filteredTrips.add(trip);
        }
        LoggerUTL.d(getClass(), "Filtered number of trips: " + filteredTrips.size());
        return filteredTrips;
    }

    /**
     * Every model id must already be in tripCache from an earlier listing; the result is sorted by
     * ascending start time.
     */
    public ArrayList<TravelLogTrip> getTrips(List<DataModel> tripModels) {
        ArrayList<TravelLogTrip> trips = new ArrayList<>(tripModels.size());
        for (DataModel tripModel : tripModels) {
            trips.add(tripCache.get(tripModel.getItemId()));
        }
        return sortTrips(trips);
    }

    private ArrayList<TravelLogTrip> sortTrips(ArrayList<TravelLogTrip> trips) {
        Collections.sort(trips, new Comparator<TravelLogTrip>() {
            @Override
            public int compare(TravelLogTrip lhs, TravelLogTrip rhs) {
                // Null start times sort first: null against non-null gives -1, non-null against
                // null gives 1, and two nulls are equal.
                return lhs.getStartTime() != null ? rhs.getStartTime() != null ? lhs.getStartTime().compareTo(rhs
                        .getStartTime()) : 1 : rhs.getStartTime() != null ? -1 : 0;
            }
        });
        return trips;
    }

    /**
     * Each trip is flagged used in place and then sent as a copy. A failure is collected as a
     * MARK_TRIP_EXCEPTION, and the loop goes on with the remaining trips.
     */
    public List<HandymanException> markTripUsed(List<TravelLogTrip> trips, String comment) {
        List<HandymanException> exceptions = new ArrayList<>();

        for (TravelLogTrip trip : trips) {
            trip.setUsedTrip(true);
            trip.setUsedChanged(true);
            try {
                getTravelLogService().updateTrip(new TravelLogTrip(trip), comment);
            } catch (HandymanException e) {
                exceptions.add(new HandymanException(MessageUTL.getErrorMessage(e), e,
                        HandymanExceptionTypeUTL.MARK_TRIP_EXCEPTION));
                // On the guard system the failed trip is stored with its comment, which the form
                // later shows in place of the purpose.
                if (TravelLogServiceUTL.isGuardSystem()) {
                    addToFailedTrips(trip, comment);
                }
            } catch (RuntimeException e) {
                // Runtime failures are collected too, but are not added to the failed-trip list.
                exceptions.add(new HandymanException(e, HandymanExceptionTypeUTL.MARK_TRIP_EXCEPTION));
            }
        }
        // Clearing the stored count makes the next countTripsWithoutPurpose call ask the service
        // again.
        resetTripCount();
        return exceptions;
    }

    public DataModel combine(List<DataModel> trips) throws HandymanException {
        // The source trips leave the cache. The merged trip is mapped, which caches it, or null is
        // returned when the service gives none.
        TravelLogTrip newTrip = getTravelLogService().merge(trips);
        for (DataModel trip : trips) {
            tripCache.remove(trip.getItemId());
        }
        resetTripCount();
        return newTrip != null ? mapDataModel(newTrip, false) : null;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The primary id must name a trip already cached by the list; this method does not load
        // one itself.
        TravelLogTrip trip = tripCache.get(controlModel.getPrimaryId());

        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        String fromTime = DateUTL.getTimeString(trip.getStartTime());
        String toTime = DateUTL.getTimeString(trip.getEndTime());
        String registrationNumber;
        // The registration is shown only for trips with user id 0 and a non-blank number, on its
        // own line above the places.
        if (trip.getUserId() == 0 && !StringUTL.isBlank(trip.getRegistrationNumber())) {
            registrationNumber = trip.getRegistrationNumber() + "\r\n";
        } else {
            registrationNumber = "";
        }
        String fromPlace = String.format("%1$s %2$s", fromTime, trip.getStartLocation() != null ?
                trip.getStartLocation() : ResourceUTL.getString(R.string.unknown));
        String toPlace = String.format("%1$s %2$s", !isSameDay(trip.getStartTime(), trip.getEndTime()) ?
                DateUTL.getShortDateString(trip.getEndTime()) + " " + toTime :
                toTime, trip.getEndLocation() != null ? trip.getEndLocation() : ResourceUTL.getString(R.string.unknown));
        LabelFieldModel<Label> tripDetailsModel = new LabelFieldModel<>(new Label(registrationNumber + fromPlace + "\r\n" + toPlace));
        tripDetailsModel.setEnabled(false);
        rootModel.addField(R.id.trip_details, tripDetailsModel);

        // A missing time counts as zero seconds; the duration is end minus start, in seconds.
        long endTimeInSeconds = trip.getEndTime() != null ? trip.getEndTime().getTime() / 1000 :
                0;
        long startTimeInSeconds = trip.getStartTime() != null ? trip.getStartTime().getTime() / 1000 :
                0;
        String duration = DateUTL.getTimeStringInHoursAndMinutes2(endTimeInSeconds - startTimeInSeconds);
        // The unit suffix follows the mileage setting: kilometers when it is KILOMETER, miles
        // otherwise.
        String distance = trip.getDistance() +
                getString(EMileageUnitUTL.KILOMETER.equals(_settingsCacheBLL.getMileageUnit()) ?
                        R.string.kilometers_short :
                        R.string.miles_short);
        LabelFieldModel<String> tripDistanceAndDurationModel = new LabelFieldModel<String>(new Label(
                duration + ", " + distance));
        tripDistanceAndDurationModel.setEnabled(false);
        rootModel.addField(R.id.trip_distance_and_duration, tripDistanceAndDurationModel);

        FailedTrip failedTrip = getFailedTrip(trip.getId());
        String purpose;
        // A failed-trip entry's comment replaces the stored purpose, so text that failed to save
        // is shown again.
        if (failedTrip != null) {
            purpose = failedTrip.getComment();
        } else {
            purpose = trip.getPurpose();
        }
        ComboBoxFieldModel purposeModel = new ComboBoxFieldModel(purpose, LastUsedValueUTL.getLastUsedValues(
                LastUsedTypeUTL.PURPOSE));
        purposeModel.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
        rootModel.addField(R.id.purpose, purposeModel);

        List<Option> options = new ArrayList<>();
        Option privateTrip = new Option(TripType.PRIVATE.getType(), R.string.private_trip);
        options.add(privateTrip);
        Option commuteTrip = new Option(TripType.COMMUTE.getType(), R.string.commute);
        // The commute option is offered only for trips whose source is GUARD.
        if (trip.getSource() == TripSource.GUARD) {
            options.add(commuteTrip);
        }
        Option workTrip = new Option(TripType.WORK.getType(), R.string.work_trip);
        options.add(workTrip);
        Option defaultOption;
        switch (trip.getTripType()) {
            case PRIVATE:
                defaultOption = privateTrip;
                break;
            case WORK:
                defaultOption = workTrip;
                break;
            default:
                defaultOption = commuteTrip;
                break;
        }
        RadioGroupFieldModel tripTypeModel = new RadioGroupFieldModel(defaultOption, options);
        rootModel.addField(R.id.trip_type, tripTypeModel);

        // Private distance is bounded from 0 to the trip distance. The button's action carries the
        // trip distance and the start and end coordinates.
        EditNumberFieldModel privateDistanceModel = new EditNumberFieldModel(trip.getPrivateDistance());
        privateDistanceModel.setMinValue(0L);
        privateDistanceModel.setMaxValue(trip.getDistance());
        ActionButton calculateButton = new ActionButton();
        calculateButton.setActionModel(new ActionModel(864, trip
                .getDistance(),
                trip.getStartLatitude(), trip.getStartLongitude(), trip.getEndLatitude(), trip.getEndLongitude()));
        privateDistanceModel.setButton(calculateButton);
        rootModel.addField(R.id.private_distance, privateDistanceModel);

        // This must run after the purpose, trip type and private distance fields are added,
        // because it looks them up by id.
        updateTripTypeDependent(rootModel, controlModel);

        ToggleFieldModel markAsUsedModel = new ToggleFieldModel(trip.isUsedTrip());
        rootModel.addField(R.id.mark_as_used, markAsUsedModel);

        ButtonFieldModel assignTripButton = new ButtonFieldModel();
        assignTripButton.setVisibility(trip.getSource() == TripSource.GUARD ? EVisibility.VISIBLE :
                EVisibility.GONE);
        rootModel.addField(R.id.assign_trip, assignTripButton);

        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(R.id.button_order_documents_edit, EVisibility.VISIBLE);
        // Delete is hidden for GUARD trips whose user id is 0.
        toolbarModel.addButton(R.id.delete, trip.getSource() == TripSource.GUARD && trip.getUserId() == 0 ?
                EVisibility.GONE : EVisibility.VISIBLE);
        rootModel.setToolBarModel(toolbarModel);

        // A user id other than 0 counts as mine. Because this runs after updateTripTypeDependent,
        // its visibility choice for private distance wins.
        if (trip.getSource() == TripSource.GUARD) {
            updateAssignButtonLabelAndConfirmation(rootModel, trip.getUserId() != 0);
        }
        return rootModel;
    }

    /**
     * When mine is true, the button offers removal with the remove confirmation, and the edit
     * fields and delete are shown. When false, it offers assignment and hides them. The button's
     * value stores mine.
     */
    public void updateAssignButtonLabelAndConfirmation(FormScreenModel screenModel, boolean mine) {
        ButtonFieldModel assignTripButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.assign_trip);
        assignTripButton.setValue(mine);
        assignTripButton.setLabel(new Label(mine ? R.string.remove_trip :
                R.string.assign_trip));
        assignTripButton.setConfirmation(new ButtonFieldModel.Confirmation(mine ? R.string.remove_trip_confirmation :
                R.string.assign_trip_confirmation));
        assignTripButton.setDirty(true);

        ComboBoxFieldModel purposeModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.purpose);
        purposeModel.setVisibility(mine ? EVisibility.VISIBLE : EVisibility.GONE);
        purposeModel.setDirty(true);

        RadioGroupFieldModel tripTypeModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.trip_type);
        tripTypeModel.setVisibility(mine ? EVisibility.VISIBLE : EVisibility.GONE);
        tripTypeModel.setDirty(true);

        EditNumberFieldModel privateDistanceModel = (EditNumberFieldModel) screenModel.getFieldFromId(
                R.id.private_distance);
        privateDistanceModel.setVisibility(mine ? EVisibility.VISIBLE : EVisibility.GONE);
        privateDistanceModel.setDirty(true);

        ToggleFieldModel markAsUsedModel = (ToggleFieldModel) screenModel.getFieldFromId(R.id.mark_as_used);
        markAsUsedModel.setVisibility(mine ? EVisibility.VISIBLE : EVisibility.GONE);
        markAsUsedModel.setDirty(true);

        screenModel.getToolBarModel().getButton(R.id.delete).setVisibility(mine ? EVisibility.VISIBLE :
                EVisibility.GONE);
    }

    public void updatePrivateDistance(FormScreenModel screenModel, TripDistance distance, double tripDistance) {
        if (distance != null) {
            EditNumberFieldModel privateDistanceModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id
                    .private_distance);
            // Example: a 12.5 trip with a returned distance of 8000 gives 12.5 - 8 = 4.5. A result
            // below zero is clamped to 0, and a null distance leaves the field untouched.
            double privateDistance = tripDistance - 1.0 * distance.getDistance() / 1000;
            if (privateDistance < 0) {
                privateDistance = 0;
            }
            privateDistanceModel.setValue(privateDistance);
            privateDistanceModel.setDirty(true);
        }
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel)
            throws HandymanException {
        // Only a trip type change needs extra work before the base validation runs.
        switch (changedId) {
            case R.id.trip_type:
                updateTripTypeDependent(screenModel, controlModel);
                break;
        }
        return super.validate(screenModel, changedId, controlModel);
    }

    /**
     * WORK makes the purpose required through BlankValidator, and other types drop all purpose
     * validators. Private distance shows only on the guard system with type WORK.
     */
    private void updateTripTypeDependent(FormScreenModel screenModel, FormControlModel controlModel) {
        RadioGroupFieldModel tripTypeModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.trip_type);
        ComboBoxFieldModel purposeModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.purpose);
        TripType tripType = TripType.valueOf((int) tripTypeModel.getValue().getId());
        if (tripType == TripType.WORK) {
            purposeModel.addOrReplaceValidator(new BlankValidator());
        } else {
            purposeModel.clearValidators();
        }
        purposeModel.setDirty(true);

        EditNumberFieldModel privateDistanceModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id
                .private_distance);
        privateDistanceModel.setVisibility(TravelLogServiceUTL.isGuardSystem() && TripType.WORK.equals(tripType) ?
                EVisibility.VISIBLE : EVisibility.GONE);
        privateDistanceModel.setDirty(true);
    }

    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
        super.preSave(screenModel, controlModel);
        ComboBoxFieldModel purposeModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.purpose);
        // The purpose is remembered as a last-used value only when visible; it is hidden for guard
        // trips not assigned to the user.
        if (purposeModel != null && purposeModel.isVisible()) {
            LastUsedValueUTL.addLastUsedValue(LastUsedTypeUTL.PURPOSE, purposeModel.getValue());
        }
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

    @Override
    public boolean closeWhenSynchronousException() {
        return false;
    }

    /**
     * Works on a copy of the cached trip, so the cache keeps the old values if updateTrip throws.
     * The cache entry is replaced only after the update succeeds.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        ComboBoxFieldModel purposeModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.purpose);
        RadioGroupFieldModel tripTypeModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.trip_type);
        EditNumberFieldModel privateDistanceModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id
                .private_distance);
        // A hidden or empty field saves as 0 distance and as not used.
        double privateDistance = privateDistanceModel.isVisible() && privateDistanceModel.getValue() != null ?
                privateDistanceModel.getValue().doubleValue() : 0;
        ToggleFieldModel markAsUsedModel = (ToggleFieldModel) screenModel.getFieldFromId(R.id.mark_as_used);
        boolean used = markAsUsedModel.isVisible() && markAsUsedModel.getValue() != null ?
                markAsUsedModel.getValue() : false;

        TripType tripType = TripType.valueOf((int) tripTypeModel.getValue().getId());
        String value = purposeModel.getValue() != null ? purposeModel.getValue() : "";
        TravelLogTrip trip = new TravelLogTrip(tripCache.get(controlModel.getPrimaryId()));
        trip.setPurpose(value);
        trip.setTripType(tripType);
        trip.setPrivateDistance(privateDistance);
        // usedChanged is set only when the toggle differs from the cached value; the new value is
        // applied either way.
        if (trip.isUsedTrip() != used) {
            trip.setUsedChanged(true);
        }
        trip.setUsedTrip(used);
        trip.setModified(true);
        // The purpose text is also passed as the update comment.
        getTravelLogService().updateTrip(trip, value);
        resetTripCount();
        tripCache.put(trip.getId(), trip);
        // The trip id and used flag go back to the caller through controlModel parameters.
        controlModel.addParameter("com.velreza.handyman.TRIP_FOR_REMOVING", trip.getId());
        controlModel.addParameter("com.velreza.handyman.TRIP_USED", trip.isUsedTrip());
    }

    /**
     * Tries the guard service first and, on its HandymanException, the other one. If that also
     * fails, its exception propagates and the guard flag is left unchanged. The flag then selects
     * the service in getTravelLogService.
     */
    public static void checkCredentials(String login, String password, long customerId) throws HandymanException {
        try {
            guardTravelLogService.checkCredentials(null, login, password, customerId);
            TravelLogServiceUTL.setGuardSystem(true);
        } catch (HandymanException e) {
            abaxTravelLogService.checkCredentials(null, login, password, customerId);
            TravelLogServiceUTL.setGuardSystem(false);
        }
    }

    public static synchronized Integer countTripsWithoutPurpose() {
        Integer result = null;
        // Returns null when credentials are missing, when this is not the guard system, or when a
        // needed refresh fails.
        if (AppConfigUTL.getInstance().hasGpsTravelLogCredentials() && TravelLogServiceUTL.isGuardSystem()) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            AppConfigUTL config = AppConfigUTL.getInstance();
            long lastUpdateTime = config.getLastTripCountWithoutPurposeUpdateTime();
            int lastCount = config.getLastTripCountWithoutPurpose();
            // Cached count is reused for four hours
            if (lastUpdateTime > 0 && currentTime - lastUpdateTime < ((long) 4 * 60 * 60 * 1000)) {
                result = lastCount;
            } else {
                // Counts over the same span as the widest filter: from the first of the month two
                // months back to the end of today, with a limit of 1000.
                Calendar serviceFromDay = getFirstDayForThreeMonths();
                try {
                    int count = getTravelLogService().countTripsWithoutPurpose(serviceFromDay.getTime(),
                            getEndOfToday().getTime(), 1000);
                    config.setLastTripCountWithoutPurposeUpdateTime(currentTime);
                    config.setLastTripCountWithoutPurpose(count);
                    result = count;
                } catch (HandymanException e) {
                    // On failure nothing is stored, so the next call tries again.
                    LoggerUTL.e(GpsTravelLogBLL.class, "Cannot count trips without purpose", e);
                }
            }
        }
        return result;
    }

    /**
     * Zeroing the update time makes the next count call query the service. It is synchronized with
     * the count so a reset cannot interleave with a refresh.
     */
    public static synchronized void resetTripCount() {
        AppConfigUTL config = AppConfigUTL.getInstance();
        config.setLastTripCountWithoutPurposeUpdateTime(0);
        config.setLastTripCountWithoutPurpose(0);
    }

    /**
     * The service is updated first. The cached trip changes only if that call succeeds and the
     * trip is cached.
     */
    public static synchronized void changeUser(long tripId, long userId) throws HandymanException {
        getTravelLogService().changeUser(tripId, userId);
        TravelLogTrip trip = tripCache.get(tripId);
        if (trip != null) {
            trip.setUserId(userId);
        }
    }
}
