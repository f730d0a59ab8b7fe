/*
 * Mirrors the app's appointments into a local Android calendar account named "Handyman" and reads
 * personal appointments back from it. A full rebuild runs on a background thread: delete the
 * calendar, recreate it, bulk-insert the events that pass the filter, add reminders, then check
 * that the personal appointments appear as events. Single-appointment and per-order changes go
 * through permission callbacks that update, insert or delete events matched by ORIGINAL_ID. Order
 * appointments store their own ID there; personal ones store PERSONAL_APPTS_MARGIN minus their ID,
 * so both directions can tell the two kinds apart. The calendar ID is cached in the singleton and
 * is cleared when the calendar is deleted.
 */
package com.velreza.handyman.utl;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.dal.AppointmentPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.PermissionCallback;
import com.velreza.handyman.utl.enums.CalendarNotificationUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.vo.AppointmentCalendarVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarUTL {

    /**
     * Lazily created shared instance; getInstance creates it on first call and returns the same
     * object afterwards.
     */
    private static CalendarUTL _calendarUTL = null;
    /**
     * Offset for personal appointment IDs in ORIGINAL_ID: ID 5 is stored as -10000 - 5 = -10005,
     * and -10000 - (-10005) gives 5 back. Queries select personal events with ORIGINAL_ID below
     * this value.
     */
    private static int PERSONAL_APPTS_MARGIN = -10000;

    /**
     * Package-private so that callers normally go through getInstance; creates the data access
     * object used by every read and write of the appointment table.
     */
    CalendarUTL(){
        appointmentPVL = new AppointmentPVL();
    }

    public static CalendarUTL getInstance(){
        if (_calendarUTL == null){
            _calendarUTL = new CalendarUTL();
        }

        return _calendarUTL;
    }

    /**
     * Source of appointments for the calendar and target of writes when calendar events are read
     * back.
     */
    private AppointmentPVL appointmentPVL = null;
    /**
     * Cached ID of the Handymans calendar row; 0 means not known yet or not present, and every
     * caller treats 0 as "no calendar".
     */
    private long handymanCalendarID = 0;

    /**
     * CalendarContract exists from API level 14, and the calendar is used only when the resource
     * planner licence is present as well.
     */
    public static boolean useCalendar(){
        return (android.os.Build.VERSION.SDK_INT >= 14 && SettingsCacheBLL.getInstance().hasResourcePlannerLicence());
    }

    /**
     * Both read and write are needed, since the rebuild deletes and inserts while the read-back
     * queries events.
     */
    public static boolean isPermissionsGranted() {
        return GenericActivity.isPermissionGranted(Manifest.permission.READ_CALENDAR) && GenericActivity.isPermissionGranted(Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Inserting a calendar row requires acting as a sync adapter for the owning account, so the
     * URI carries CALLER_IS_SYNCADAPTER with the same local account name and type as the values.
     */
    private void createHandymanCalendar()
    {
        if (!useCalendar()) return;

        // A positive ID means the calendar already exists, so a second one is not created.
        if (getHandymanCalendarID() > 0) return;

        Uri calUri = CalendarContract.Calendars.CONTENT_URI;

        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, "Handyman");
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cv.put(CalendarContract.Calendars.NAME, "Handyman");
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Handyman");
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xF6921E);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, ResourceUTL.getString(R.string.LocalCalendarOwnerEmail));
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        // The account query parameters must match ACCOUNT_NAME and ACCOUNT_TYPE in the values, or
        // the provider will not treat the caller as that account's sync adapter.
        calUri = calUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "Handyman")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        HandymanApplication.getContext().getContentResolver().insert(calUri, cv);
    }

    /**
     * Removes every calendar owned by the local "Handyman" account, which also removes their
     * events, and clears the cached ID so that the next lookup queries again.
     */
    public void deleteHandymanCalendar()
    {
        String EVENT_PROJECTION[] = new String[] {
                CalendarContract.Calendars._ID,                           // 0
                CalendarContract.Calendars.ACCOUNT_NAME,                 // 1
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME           // 2
        };

        ContentResolver cr = HandymanApplication.getContext().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[] {"Handyman", CalendarContract.ACCOUNT_TYPE_LOCAL};

        // Submit the query and get a Cursor object back.
        Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

        // Loops over all matches, so duplicate calendars left behind are removed too.
        while (cur.moveToNext()) {
            long calID = cur.getLong(0);
            Uri updateUri = null;
            updateUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calID);
            HandymanApplication.getContext().getContentResolver().delete(updateUri, null, null);
            // Reset inside the loop so a later getHandymanCalendarID call cannot return the ID of
            // a calendar that no longer exists.
            handymanCalendarID = 0;
        }

        cur.close();

    }

    /**
     * Returns the cached ID when set; otherwise queries the calendars for the local "Handyman"
     * account and caches the first match. Returns 0 when the licence check fails, the query
     * returns null or no calendar is found.
     */
    private long getHandymanCalendarID()
    {
        if (handymanCalendarID > 0) return handymanCalendarID;

        // Without a licence no query is made and the cached value, 0 at this point, is returned.
        if (!useCalendar()) return handymanCalendarID;

        String EVENT_PROJECTION[] = new String[] {
                CalendarContract.Calendars._ID,           // 0
        };

        ContentResolver cr = HandymanApplication.getContext().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[] {"Handyman", CalendarContract.ACCOUNT_TYPE_LOCAL};

        // Submit the query and get a Cursor object back.
        Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
        if (cur == null) return handymanCalendarID;

        // Only the first matching row is used; further duplicates are ignored here.
        if (cur.moveToNext()) {
            //Calendar has been found
            long calID = cur.getLong(0);
            handymanCalendarID = calID;
            cur.close();
            return calID;
        }

        cur.close();

        //Calendar not found!
        return handymanCalendarID;
    }

    /**
     * Rebuilds the whole calendar from the appointment table; skipped without licence or calendar
     * permissions.
     */
    public void updateAppointmentsAfterSync()
    {

        if (!useCalendar() || !isPermissionsGranted()) return;

        // The steps must run in this order: deleting clears the cached ID, creating makes a fresh
        // calendar, inserting needs its new ID, and the check compares the table against the
        // inserted events.
        Thread t = new Thread() {
            public void run() {
                deleteHandymanCalendar();
                createHandymanCalendar();
                addAppointmentsFromTableToCalendar();
                checkApptsCreated();
            }
        };
        t.start();

    }

    /**
     * Loads all calendar appointments (order ID 0 passed to GetAppointmentsForCalendar), keeps
     * those that pass the filter and are not flagged deleted, and inserts them in one bulk call
     * before adding reminders.
     */
    private void addAppointmentsFromTableToCalendar() {

        List<AppointmentCalendarVO> apptList = appointmentPVL.GetAppointmentsForCalendar(0);

        ArrayList<ContentValues> batchCvalues = new ArrayList<>();

        for (AppointmentCalendarVO appt : apptList) {
            if (!isAppointmentPassedFilter(appt)) continue;
            if (appt.getChangeFlag() == EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode()) continue;

            ContentValues addAppt = addAppointment(appt);
            batchCvalues.add(addAppt);
        }

        // With nothing to insert the reminder step is skipped as well.
        if (batchCvalues.isEmpty()) return;

        ContentValues[] contentValues = new ContentValues[batchCvalues.size()];

        batchCvalues.toArray(contentValues);

        HandymanApplication.getContext().getContentResolver().bulkInsert(Events.CONTENT_URI, contentValues);

        // Reminders need the event IDs the provider assigned, so they are added only after the
        // bulk insert has created the events.
        addReminders();

    }

    /**
     * Personal appointments (order ID 0) use their subject as is; order appointments use the order
     * label, appended in parentheses after the subject when one is set.
     */
    private String addAppointmentFormatSubject(AppointmentCalendarVO apptVO){

        String subject;

        if (apptVO.getIdOrdre() != 0) {

            String orderLabel = StringUTL.getOrderPickerButtonText(apptVO.getIdOrdre(), apptVO.getOrdrenummer(), apptVO.getKundeNavn());

            if (!StringUTL.isBlank(apptVO.getSubject())){
                // No space is added: subject "Fix" with label "L" gives "Fix(L)".
                subject = apptVO.getSubject() + "(" + orderLabel + ")";
            } else {
                subject = orderLabel;
            }
        } else {
            subject = apptVO.getSubject();
        }

        return subject;
    }

    /**
     * Parses order descriptions and replaces every date token enclosed in "%£" delimiters
     * with its localized date-time string.
     */
    public String getOrderDescriptionsWithLocalizedDates(String orderDescriptions) {
        // Blank or null input is returned unchanged. Text outside "%£" pairs is copied as is; the
        // text between a pair is parsed and formatted by DateUTL. For "a%£X%£b" the result is "a"
        // + formatted X + "b".
        if (!StringUTL.isBlank(orderDescriptions))
        {
            int posInOriginalString = 0;
            String orderDescriptionsLocalized = "";
            int startDate = -1;
            while (true)
            {
                // Each delimiter is two characters long, hence the +2 offsets below.
                int delimiterPos = orderDescriptions.indexOf("%£", posInOriginalString);
                // Exiting the loop here with some return value.
                if (delimiterPos == -1)
                {
                    // When no delimiter remains, the rest of the input is appended; after an
                    // opening delimiter with no closing one, this copies the text that follows it,
                    // while the delimiter itself has already been skipped.
                    orderDescriptionsLocalized = orderDescriptionsLocalized + orderDescriptions.substring(posInOriginalString);
                    return orderDescriptionsLocalized;
                }

                // startDate of -1 means the delimiter found opens a token; otherwise it closes the
                // token that began at startDate.
                if (startDate == -1)
                {
                    orderDescriptionsLocalized = orderDescriptionsLocalized + orderDescriptions.substring(posInOriginalString, delimiterPos);
                    startDate = delimiterPos + 2;
                }
                else
                {
                    // The token is the text between the opening and closing delimiters, with both
                    // delimiters left out.
                    String dateToken = orderDescriptions.substring(startDate, delimiterPos);
                    String d = DateUTL.getDateTimeString(DateUTL.getDateTime(dateToken));
                    orderDescriptionsLocalized = orderDescriptionsLocalized + d;
                    startDate = -1;
                }

                // Continue searching just past the delimiter just handled.
                posInOriginalString = delimiterPos + 2;
           }
        }
        return orderDescriptions;
    }

    /**
     * An explicit description wins; otherwise order appointments get contact, phone numbers and
     * e-mail joined by ", ", then a blank line and the order descriptions with localized dates. A
     * personal appointment without a description gets "".
     */
    private String addAppointmentFormatDescription(AppointmentCalendarVO apptVO){

        String description = "";

        if (!StringUTL.isBlank(apptVO.getDescription())){

            description = apptVO.getDescription();

        } else if (apptVO.getIdOrdre() != 0) {

            // A null contact becomes "" so the separator checks below start from an empty string.
            description = apptVO.getKontakt() != null ? apptVO.getKontakt() : "";

            if (!StringUTL.isBlank(apptVO.getTelefon1())) {
                description += (StringUTL.isBlank(description) ? "" : ", ") + apptVO.getTelefon1();
            }
            if (!StringUTL.isBlank(apptVO.getTelefon2())) {
                description += (StringUTL.isBlank(description) ? "" : ", ") + apptVO.getTelefon2();
            }
            if (!StringUTL.isBlank(apptVO.getePostAdresse())) {
                description += (StringUTL.isBlank(description) ? "" : ", ") + apptVO.getePostAdresse();
            }

            // Placed after a blank line only when contact details came before it; otherwise it
            // starts the description.
            String descriptionLocalized = getOrderDescriptionsWithLocalizedDates(apptVO.getOrderDescriptions());

            if (!StringUTL.isBlank(descriptionLocalized)) {
                description += (StringUTL.isBlank(description) ? "" : "\n\n") + descriptionLocalized;
            }

        }

        return description;
    }

    /**
     * An explicit location wins; otherwise order appointments combine the work address and the
     * postal code plus place. Personal appointments without a location get "".
     */
    private String addAppointmentFormatLocation(AppointmentCalendarVO apptVO){

        String location = "";

        if (!StringUTL.isBlank(apptVO.getLocation())){
            location = apptVO.getLocation();
        } else if (apptVO.getIdOrdre() != 0){

            // The space is added only when a postal code is present: "P" and "S" give "P S", and a
            // blank code gives just "S".
            String arbPostnr = apptVO.getArbPostnr() + (StringUTL.isBlank(apptVO.getArbPostnr()) ? "" : " ") + apptVO.getArbPoststed();

            String arbAddress = apptVO.getArbAdresseNavn();
            if (!StringUTL.isBlank(apptVO.getArbeidssted())){
                arbAddress += (StringUTL.isBlank(arbAddress) ? "" : ", ") + apptVO.getArbeidssted();
            }
            if (!StringUTL.isBlank(apptVO.getArbGateNummer())){
                arbAddress += (StringUTL.isBlank(arbAddress) ? "" : " ") + apptVO.getArbGateNummer();
            }
            if (!StringUTL.isBlank(apptVO.getArbAdresse2())){
                arbAddress += (StringUTL.isBlank(arbAddress) ? "" : ", ") + apptVO.getArbAdresse2();
            }

            // A non-zero local setting puts the postal part first, giving "P S, address" rather
            // than "address, P S".
            if (SettingsLocalCacheBLL.getInstance().getSettingsLocal().getVisPostnrForst() != 0) {
                location = arbPostnr + (StringUTL.isBlank(arbPostnr) ? "" : ", ") + arbAddress;
            } else {
                location = arbAddress + (StringUTL.isBlank(arbAddress) ? "" : ", ") + arbPostnr;
            }
        }

        return location;
    }

    /**
     * These three entry points defer the calendar work to a callback that GenericActivity runs
     * once the calendar permissions are granted.
     */
    public void updateAppointment(long apptID) {
        GenericActivity.runWithPermissions(new UpdateAppointmentCallback(apptID));
    }

    public void deleteAppointment(long apptID) {
        GenericActivity.runWithPermissions(new DeleteAppointmentCallback(apptID));
    }

    public void updateOrderAppointments(long idOrder) {
        GenericActivity.runWithPermissions(new UpdateOrderAppointmentCallback(idOrder));
    }

    /**
     * Returns null when no calendar exists, so callers get no values to insert.
     */
    private ContentValues addAppointment(AppointmentCalendarVO apptVO)    {

        if (getHandymanCalendarID() == 0) return null;

        ContentValues values = getValuesForAppointment(apptVO);

        return values;

    }

    /**
     * Builds the event row for one appointment; a missing start or finish date becomes 0 ms.
     */
    private ContentValues getValuesForAppointment(AppointmentCalendarVO apptVO) {

        long startMillis = 0;
        long endMillis = 0;

        // Dates go into DTSTART and DTEND as epoch milliseconds.
        if (apptVO.getStartDate() != null) startMillis = apptVO.getStartDate().getTime();
        if (apptVO.getFinishDate() != null) endMillis = apptVO.getFinishDate().getTime();

        ContentValues values = new ContentValues();

        values.put(Events.DTSTART, startMillis);
        values.put(Events.DTEND, endMillis);
        values.put(Events.CALENDAR_ID, getHandymanCalendarID());
        values.put(Events.TITLE, addAppointmentFormatSubject(apptVO));
        values.put(Events.EVENT_LOCATION, addAppointmentFormatLocation(apptVO));
        values.put(Events.DESCRIPTION, addAppointmentFormatDescription(apptVO));
        if (!StringUTL.isBlank(apptVO.getePostAdresse()))
        {
            values.put(Events.ORGANIZER, apptVO.getePostAdresse());
        }
        // original_id links the calendar event to the Handyman appointment ID.
        // Personal appointments are shifted below PERSONAL_APPTS_MARGIN.
        values.put(Events.ORIGINAL_ID, apptVO.getIdOrdre() != 0? apptVO.getiD_Appointment() : PERSONAL_APPTS_MARGIN - apptVO.getiD_Appointment());

        // Events are stored in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        values.put(Events.EVENT_TIMEZONE, tz.getID());

       return values;

    }

    /**
     * Imports personal appointments from the calendar into the table; it needs licence,
     * permissions, an existing calendar and personal appointments turned on.
     */
    public void updateAppointmentTableFromCalendar() {

        if (!useCalendar() || !isPermissionsGranted() || getHandymanCalendarID() == 0) return;
        if (!AppConfigUTL.getInstance().getPersonalAppointmentsEnabled()) return;

        String EVENT_PROJECTION[] = new String[] {
                Events.ORIGINAL_ID,      // 0
                Events.DTSTART,          // 1
                Events.DTEND,            // 2
                Events.TITLE,            // 3
                Events.EVENT_LOCATION,   // 4
                Events.DESCRIPTION,      // 5
                Events.DELETED,          // 6
                Events.ALL_DAY,          // 7
        };

        ContentResolver cr = HandymanApplication.getContext().getContentResolver();
        Uri uri = Events.CONTENT_URI;
        // Selects events of this calendar with no ORIGINAL_ID, meaning added directly in the
        // calendar, or with one below the margin, meaning personal appointments written by this
        // class.
        String selection = "((" + Events.CALENDAR_ID + " = ?) AND ((" + Events.ORIGINAL_ID + " is null) OR (" + Events.ORIGINAL_ID + " < " + PERSONAL_APPTS_MARGIN + ")))";
        String[] selectionArgs = new String[] {"" + getHandymanCalendarID()};

        // Submit the query
        Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

        // Existing personal appointments:
        // 1) Update those matched by a calendar event
        // 2) Insert calendar events without a matching appointment
        // 3) Delete the remaining unmatched appointments
        try {
        // Each appointment matched to an event is taken off this list, so what remains at the end
        // has no event in the calendar.
        List<AppointmentCalendarVO> listApptsInTable = appointmentPVL.GetPersonalAppointments();

        while (cur.moveToNext()) {

            // Column 6 is DELETED; events marked deleted are neither imported nor used to keep a
            // table row.
            if (cur.getLong(6) > 0) continue; // Skip records with deleted flag set

            AppointmentCalendarVO apptVO = null;

            for (AppointmentCalendarVO apptInTable : listApptsInTable) {
                // Reverses the ID offset: an ORIGINAL_ID of -10005 matches appointment ID 5.
                if (apptInTable.getiD_Appointment() == PERSONAL_APPTS_MARGIN - cur.getLong(0)) {
                    apptVO = apptInTable;
                    // Removing from the list while iterating it is allowed here only because the
                    // loop breaks right after.
                    listApptsInTable.remove(apptInTable); // We found a record in a calendar. Keep it and don't delete
                    break;
                }
            }

            boolean newRecord = false;
            boolean changedRecord = false;

            if (apptVO == null)  {
                apptVO = new AppointmentCalendarVO();
                newRecord = true;
            }

            // Column 7 is ALL_DAY. An all-day event from midnight of day D to midnight of D+1
            // becomes D 00:00:00 to D 23:59:59 in the default time zone.
            boolean allDay = (cur.getLong(7) > 0);

            Date startDate = new Date(cur.getLong(1));
            Date finishDate = new Date(cur.getLong(2));

            // All-day appointments have finish date = next day after end of the day
            // We will convert it by resetting end time to 23:59:59
            if (allDay)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                startDate = calendar.getTime();

                calendar.setTime(finishDate);
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                finishDate = calendar.getTime();
            }

            // An existing row is rewritten only when a date, title, location or description
            // differs from the event.
            if (!newRecord && (
                    DateUTL.compareDate(apptVO.getStartDate(), startDate)!=0 ||
                            DateUTL.compareDate(apptVO.getFinishDate(), finishDate)!=0 ||
                            !TextUtils.equals(apptVO.getSubject(), cur.getString(3)) ||
                            !TextUtils.equals(apptVO.getLocation(), cur.getString(4)) ||
                            !TextUtils.equals(apptVO.getDescription(), cur.getString(5))
            )) {
                changedRecord = true;
            }

            // New rows are inserted and changed rows updated; rows that did not change cause no
            // write.
            if (newRecord || changedRecord) {
                apptVO.setStartDate(startDate);
                apptVO.setFinishDate(finishDate);
                apptVO.setSubject(cur.getString(3));
                apptVO.setLocation(cur.getString(4));
                apptVO.setDescription(cur.getString(5));
                if (newRecord) appointmentPVL.insert(apptVO);
                else appointmentPVL.update(apptVO);
            }
        }

        // We must remove only those old appointments which were created properly in Calendar.
        // In other case it may cause some problems if Calendar doesn't work properly
        if (AppConfigUTL.getInstance().getAppointmentsCreatedCorrectly() && cur.moveToFirst())
        for(AppointmentCalendarVO apptInTable : listApptsInTable) {

            // Runs only when the last check found every personal appointment in the calendar and
            // the query returned at least one event, so an empty or failing calendar never wipes
            // the table.
            appointmentPVL.delete(apptInTable);

        }

        } finally {
            cur.close();
        }
    }

    /**
     * Adds a fixed 15-minute alert to every event in the Handyman calendar for any notification
     * type except APPOINTMENT and NONE. It runs right after the rebuild's bulk insert, so each event gets
     * one reminder there.
     */
    private void addReminders() {

        // Without a licence no reminders are written.
        if (!useCalendar()) return;

        if (AppConfigUTL.getInstance().getCalendarNotificationType() != CalendarNotificationUTL.APPOINTMENT
                && AppConfigUTL.getInstance().getCalendarNotificationType() != CalendarNotificationUTL.NONE) {

            String EVENT_PROJECTION[] = new String[] {
                    Events._ID,           // 0
            };

            ContentResolver cr = HandymanApplication.getContext().getContentResolver();
            Uri uri = Events.CONTENT_URI;
            String selection = "((" + Events.CALENDAR_ID + " = ?))";
            String[] selectionArgs = new String[] {"" + getHandymanCalendarID()};

            // Submit the query and get a Cursor object back.
            Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

            ArrayList<ContentValues> batchCvalues = new ArrayList<>();

            while (cur.moveToNext()) {

                ContentValues values = new ContentValues();

                // The minutes is the time before the event when the reminder should be fired. Each event may have multiple reminders
                values.put(CalendarContract.Reminders.MINUTES, 15);
                // One row per event found in the calendar; since the calendar was just rebuilt,
                // each event gets a single reminder.
                values.put(CalendarContract.Reminders.EVENT_ID, cur.getLong(0));
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                batchCvalues.add(values);

            }

            cur.close();

            // No events means no reminder rows to insert.
            if (batchCvalues.isEmpty()) return;

            ContentValues[] contentValues = new ContentValues[batchCvalues.size()];

            batchCvalues.toArray(contentValues);

            HandymanApplication.getContext().getContentResolver().bulkInsert(CalendarContract.Reminders.CONTENT_URI, contentValues);
        }
    }

    /**
     * Rejects null; order appointments need a notification type other than NONE, and personal
     * appointments need personal appointments turned on. With type NONE and the feature on, only
     * personal appointments pass.
     */
    private boolean isAppointmentPassedFilter(AppointmentCalendarVO apptVO){

        return apptVO != null
                && ((AppConfigUTL.getInstance().getCalendarNotificationType() != CalendarNotificationUTL.NONE) || apptVO.getIdOrdre() == 0)
                && ((AppConfigUTL.getInstance().getPersonalAppointmentsEnabled()) || (apptVO.getIdOrdre() != 0));
    }

    /**
     * Sets a flag saying whether every personal appointment not marked deleted has a matching,
     * non-deleted event; the import step deletes table rows only when it is true.
     */
    public void checkApptsCreated()
    {
        if (!useCalendar() || getHandymanCalendarID() == 0) return;
        if (!AppConfigUTL.getInstance().getPersonalAppointmentsEnabled()) return;

        // Assumed true first, then cleared on the first appointment without an event.
        AppConfigUTL.getInstance().setAppointmentsCreatedCorrectly(true);

        String EVENT_PROJECTION[] = new String[] {
                Events.ORIGINAL_ID,      // 0
                Events.DELETED,          // 1
        };

        ContentResolver cr = HandymanApplication.getContext().getContentResolver();
        Uri uri = Events.CONTENT_URI;
        // Only events carrying a personal-appointment ORIGINAL_ID are scanned.
        String selection = "((" + Events.CALENDAR_ID + " = ?) AND (" + Events.ORIGINAL_ID + " < " + PERSONAL_APPTS_MARGIN + "))";
        String[] selectionArgs = new String[] {"" + getHandymanCalendarID()};

        // Submit the query
        Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);


        List<AppointmentCalendarVO> listApptsInTable = appointmentPVL.GetPersonalAppointments();

        for(AppointmentCalendarVO appt : listApptsInTable) {

            // Appointments flagged deleted are not expected to be in the calendar.
            if (appt.getChangeFlag() == EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode()) continue;

            boolean bFound = false;

            // The cursor is rewound for each appointment so every event is compared against it.
            if (cur.moveToFirst()) do {
                if (appt.getiD_Appointment() == PERSONAL_APPTS_MARGIN - cur.getLong(0) && cur.getLong(1) == 0) {
                    bFound = true;
                    break;
                }
            } while (cur.moveToNext());

            // One miss is enough: the flag is cleared, an error is logged and the scan stops.
            if (!bFound) {
                LoggerUTL.e(getClass(), "Appointments not created in Calendar");
                AppConfigUTL.getInstance().setAppointmentsCreatedCorrectly(false);
                break;
            }
        }

        cur.close();

    }

    /**
     * Updates the event for one appointment, matched by its ORIGINAL_ID, and inserts it when no
     * row was updated, adding a reminder with the configured minutes for APPOINTMENT_AND_ALARM.
     */
    private class UpdateAppointmentCallback implements PermissionCallback {

        private long apptID = 0;

        UpdateAppointmentCallback(long appointmentId) {
            apptID = appointmentId;
        }

        @Override
        public String[] getPermissions() {
            return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        }

        @Override
        public int getRequestCode() {
            // All three callbacks return the same request code, 211.
            return 211;
        }

        @Override
        public void onPermissionsGranted() {

            // Without a calendar there is nothing to update.
            if (getHandymanCalendarID() == 0) return;

            AppointmentCalendarVO apptVO = appointmentPVL.getAppointment(apptID);

            // Appointments that fail the filter are left untouched in the calendar.
            if (!isAppointmentPassedFilter(apptVO)) return;

            ContentValues values = getValuesForAppointment(apptVO);

            int rows = 0;

            try {

                // Try to update appointment in Calendar
                // It may fail because appt deleted or apt format corrupted,
                // so try to delete old appt and create new one
                rows = HandymanApplication.getContext().getContentResolver()
                        .update(CalendarContract.Events.CONTENT_URI, values, "ORIGINAL_ID=" + values.getAsLong(Events.ORIGINAL_ID), null);

            }
            catch (Exception e)
            {
                // On failure the old event is deleted through another permission callback and rows
                // stays 0, so a new event is inserted below.
                deleteAppointment(apptID);
            }

            // Zero rows means no event has this ORIGINAL_ID, either because none was ever created
            // or because the update failed.
            if (rows == 0) {

                // No rows were updated, so there is no original appointment available in Android Calendar.
                // So we create a new one

                Uri uri = HandymanApplication.getContext().getContentResolver().insert(Events.CONTENT_URI, values);

                // Set alert if needed
                String eventID = uri.getLastPathSegment();

                // Only this notification type gets an alarm, and its minutes come from settings
                // rather than the fixed 15 used during a rebuild.
                if (AppConfigUTL.getInstance().getCalendarNotificationType() == CalendarNotificationUTL.APPOINTMENT_AND_ALARM)
                {
                    ContentValues valuesReminders = new ContentValues();
                    valuesReminders.put(CalendarContract.Reminders.MINUTES, AppConfigUTL.getInstance().getCalendarReminderTime().getMinutes());
                    valuesReminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                    valuesReminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    HandymanApplication.getContext().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, valuesReminders);
                }

            }

        }

        @Override
        public void onPermissionsDenied() {

            Toast.makeText(GenericActivity.getInstance(), R.string.permission_warning, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Deletes the event for an appointment ID without knowing whether it is an order or personal
     * appointment, so both ORIGINAL_ID forms are matched: ID 7 deletes rows with 7 or -10007.
     */
    private class DeleteAppointmentCallback implements PermissionCallback {

        private long apptID = 0;

        DeleteAppointmentCallback(long appointmentId) {
            apptID = appointmentId;
        }

        @Override
        public String[] getPermissions() {
            return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        }

        @Override
        public int getRequestCode() {
            return 211;
        }

        @Override
        public void onPermissionsGranted() {

            if (getHandymanCalendarID() == 0) return;

            // The second form goes in as a selection argument, the first straight into the
            // selection.
            HandymanApplication.getContext().getContentResolver()
                    .delete(CalendarContract.Events.CONTENT_URI, "ORIGINAL_ID=" + apptID + " OR ORIGINAL_ID=?",
                            new String[] {"" + (PERSONAL_APPTS_MARGIN - apptID)});

        }

        @Override
        public void onPermissionsDenied() {

            Toast.makeText(GenericActivity.getInstance(), R.string.permission_warning, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Re-syncs all calendar appointments of one order, deleting events for those flagged deleted
     * and updating or inserting the rest.
     */
    private class UpdateOrderAppointmentCallback implements PermissionCallback {

        private long idOrder = 0;

        UpdateOrderAppointmentCallback(long orderId) {
            idOrder = orderId;
        }

        @Override
        public String[] getPermissions() {
            return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        }

        @Override
        public int getRequestCode() {
            return 211;
        }

        @Override
        public void onPermissionsGranted() {

            if (getHandymanCalendarID() == 0) return;

            // Each appointment is handled by a separate callback run through runWithPermissions,
            // rather than inside this loop.
            List<AppointmentCalendarVO> apptList = appointmentPVL.GetAppointmentsForCalendar(idOrder);

            for(AppointmentCalendarVO appt : apptList) {

                // Here we don't use isAppointmentPassedFilter because this method contains Personal Appointment pref

                if (appt.getChangeFlag() == EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode()) {

                    // Deleted appointments skip the update step, so they are not recreated.
                    deleteAppointment(appt.getiD_Appointment());
                    continue;

                }

                // Unlike the full rebuild, this path applies the filter inside the update callback
                // for each appointment.
                updateAppointment(appt.getiD_Appointment());

            }

        }

        @Override
        public void onPermissionsDenied() {

            Toast.makeText(GenericActivity.getInstance(), R.string.permission_warning, Toast.LENGTH_LONG).show();
        }

    }
}
