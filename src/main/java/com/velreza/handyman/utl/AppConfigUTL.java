/*
 * Keeps the app's user settings and remembered screen state in one private SharedPreferences file
 * named "config", reached through a lazily created singleton that getInstance builds from the
 * application context. Most members are getter/setter pairs around one key constant. Getters
 * supply a default when the key is absent, and setters write with commit(), which saves
 * synchronously on the calling thread. Enum-like values are stored as int codes or names and
 * turned back through each type's valueOf, and lists and sets are flattened to '#'-separated
 * strings or position-prefixed string sets. Another group of methods works out layout choices (big
 * screen, two frames, menu widths) from the current display metrics rather than stored values.
 * reset wipes every stored key and drops the singleton, so the next getInstance starts from
 * defaults.
 */
package com.velreza.handyman.utl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.dal.dcl.SQLCipherDatabase;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentContext;
import com.velreza.handyman.ui.fragment.common.MapFragment;
import com.velreza.handyman.ui.fragment.common.MapFragment.MapType;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.EventNotificationModel;
import com.velreza.handyman.ui.model.OrderTimeModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.PictureUTL.PictureSize;
import com.velreza.handyman.utl.enums.CalendarNotificationUTL;
import com.velreza.handyman.utl.enums.DatabaseDriver;
import com.velreza.handyman.utl.enums.DisableEventNotificationPeriodUTL;
import com.velreza.handyman.utl.enums.EOrderListGroupingUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.EquipmentFilterUTL;
import com.velreza.handyman.utl.enums.SyncPostponeUTL;
import com.velreza.handyman.utl.enums.TextSizeUTL;
import com.velreza.handyman.vo.ConnectionsModel;
import com.velreza.handyman.vo.EmailModel;
import com.velreza.handyman.vo.travellog.FailedTrip;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppConfigUTL {
	
	/**
	 * Preference keys: the string value, not the constant name, is what is stored in the file, so
	 * changing a value makes settings already saved under the old text unreachable.
	 */
	private static final String		KEY_LANG						= "KEY_LANG";
	private static final String		KEY_APPOINTMENT_FILTER			= "KEY_APPOINTMENT_FILTER";
	private static final String		KEY_APPTS_CREATED_CORRECTLY		= "KEY_APPTS_CREATED_CORRECTLY";
	
	private static final String		KEY_APPLICATION_VERSION			= "KEY_APPLICATION_VERSION";
	
	private static final String		KEY_CONNECTION_IP				= "KEY_CONNECTION_IP";
	private static final String		KEY_CONNECTION_PORT				= "KEY_CONNECTION_PORT";
	private static final String		KEY_CONNECTION_MY_IP			= "KEY_CONNECTION_MY_IP";
	private static final String		KEY_ALT_ADDRESS					= "KEY_ALT_ADDRESS";
	private static final String		KEY_ALT_PORT					= "KEY_ALT_PORT";
	private static final String		KEY_LAST_PASSWORD				= "KEY_LAST_PASSWORD";
	private static final String		KEY_SHOW_CHANGE_LOG				= "KEY_SHOW_CHANGE_LOG";
	private static final String		KEY_SECURITY_PASSWORD_PROTECTION	= "KEY_SECURITY_PASSWORD_PROTECTION";
	private static final String		KEY_SECURITY_DATABASE_ENCRYPTION	= "KEY_SECURITY_DATABASE_ENCRYPTION";
	private static final String		KEY_REMOVE_SECURITY_PASSWORD_PROTECTION	= "KEY_REMOVE_SECURITY_PASSWORD_PROTECTION";
	private static final String		KEY_REMOVE_SECURITY_DATABASE_ENCRYPTION	= "KEY_REMOVE_SECURITY_DATABASE_ENCRYPTION";
	/**
	 * These four keys are only read and written through getSP/setSP, getSH/setSH, getIV1/setIV1
	 * and getIV2/setIV2 below; reset clears them along with every other key.
	 */
	private static final String		KEY_SP							= "KEY_SP";
	private static final String		KEY_SH							= "KEY_SH";
	private static final String		KEY_IV1							= "KEY_IV1";
	private static final String		KEY_IV2							= "KEY_IV2";
	private static final String		KEY_DATABASE_DRIVER				= "KEY_DATABASE_DRIVER";
	/**
	 * Prefix keys are joined directly to a screen id, so each screen gets its own entry, e.g.
	 * "KEY_SORT_FIELD_" + "orders" gives "KEY_SORT_FIELD_orders".
	 */
	private static final String		KEY_SORT_ORDER_PREFIX			= "KEY_SORT_ORDER_";
	private static final String		KEY_SORT_FIELD_PREFIX			= "KEY_SORT_FIELD_";
	private static final String		KEY_FILTER_PREFIX				= "KEY_FILTER_PREFIX_";
	private static final String		KEY_SETTING_PREFIX				= "KEY_SETTING_PREFIX_";
	private static final String		KEY_PURCHASE_ORDER_ADDRESS_NAME	= "KEY_PURCHASE_ORDER_ADDRESS_NAME";
	private static final String		KEY_PURCHASE_ORDER_ADDRESS_1	= "KEY_PURCHASE_ORDER_ADDRESS_1";
	private static final String		KEY_PURCHASE_ORDER_ADDRESS_2	= "KEY_PURCHASE_ORDER_ADDRESS_2";
	private static final String		KEY_PURCHASE_ORDER_STREET_NO	= "KEY_PURCHASE_ORDER_STREET_NO";
	private static final String		KEY_PURCHASE_ORDER_POST_CODE	= "KEY_PURCHASE_ORDER_POST_CODE";
	private static final String		KEY_PURCHASE_ORDER_TOWN			= "KEY_PURCHASE_ORDER_TOWN";
	private static final String		KEY_PURCHASE_ORDER_LABEL_MARKING	= "KEY_PURCHASE_ORDER_LABEL_MARKING";
	private static final String		KEY_PURCHASE_ORDER_DELIVERY_METHOD	= "KEY_PURCHASE_ORDER_DELIVERY_METHOD";
	private static final String		KEY_PURCHASE_ORDER_SEND_TO		= "KEY_PURCHASE_ORDER_SEND_TO";
	private static final String		KEY_PURCHASE_ORDER_SENDING_METHOD	= "KEY_PURCHASE_ORDER_SENDING_METHOD";
	private static final String		KEY_IMAGE_MAX_RESOLUTION		= "KEY_IMAGE_MAX_RESOLUTION";
	private static final String		KEY_EMAIL_SERVER				= "KEY_EMAIL_SERVER";
	private static final String		KEY_EMAIL_PORT					= "KEY_EMAIL_PORT";
	private static final String		KEY_EMAIL_ENABLE_SSL			= "KEY_EMAIL_ENABLE_SSL";
	private static final String		KEY_EMAIL_EMAIL					= "KEY_EMAIL_EMAIL";
	private static final String		KEY_EMAIL_DEFAULT_CREDENTIALS	= "KEY_EMAIL_DEFAULT_CREDENTIALS";
	private static final String		KEY_EMAIL_USERNAME				= "KEY_EMAIL_USERNAME";
	private static final String		KEY_EMAIL_PASSWORD				= "KEY_EMAIL_PASSWORD";
	private static final String		KEY_GPS_TRAVEL_LOG_LOGIN		= "KEY_GPS_TRAVEL_LOG_LOGIN";
	private static final String		KEY_GPS_TRAVEL_LOG_PASSWORD		= "KEY_GPS_TRAVEL_LOG_PASSWORD";
	private static final String		KEY_GPS_TRAVEL_LOG_CUSTOMER_ID	= "KEY_GPS_TRAVEL_LOG_CUSTOMER_ID";
	
	private static final String		KEY_DOCUMENTS_LIST_MODE			= "KEY_DOCUMENTS_LIST_MODE";
	
	private static final String		KEY_SELECTED_RINGTONE			= "KEY_SELECTED_RINGTONE";
	
	private static final String		KEY_FAILED_TRIPS				= "KEY_FAILED_TRIPS";
	
	/**
	 * Joined to the LastUsedTypeUTL's toString() with no separator in between.
	 */
	private static final String		KEY_LAST_USED_VALUE_PREFIX		= "KEY_LAST_USED_VALUE_PREFIX";
	
	private static final String		KEY_SUPPLIER					= "KEY_SUPPLIER";
	
	private static final String		KEY_STORE						= "KEY_STORE";
	
	private static final String		KEY_LAST_USED_STORE				= "KEY_LAST_USED_STORE";
	
	private static final String		KEY_USE_EXTERNAL_CLIENT			= "KEY_USE_EXTERNAL_CLIENT";
	
	private static final String		KEY_MATERIAL_SEARCH_TAB			= "KEY_MATERIAL_SEARCH_TAB";
	
	/**
	 * The stored text differs from the constant name; lookups depend only on the text.
	 */
	private static final String		KEY_LAST_USED_TRVLDAT_PREFIX	= "KEY_LAST_USED_TRAVEL_DATE_RANGE";
	
	private static final String		KEY_TIMER_REPORT_OPTION			= "KEY_TIMER_REPORT_OPTION";
	
	private static final String		KEY_DATABASE_LOCATION			= "KEY_DATABASE_LOCATION";
	
	private static final String		KEY_LAST_USED_LOCAL_ID			= "KEY_LAST_USED_LOCAL_ID";
	
	private static final String		KEY_INSTALLATION_LIST_MODE		= "KEY_INSTALLATION_LIST_MODE";
	private static final String		KEY_INSTALLATION_LIST_PICKER_MODE	= "KEY_INSTALLATION_LIST_PICKER_MODE";
	
	private static final String KEY_LAST_WEEKLY_MAINTANANCE_DATE = "KEY_LAST_WEEKLY_MAINTANANCE_DATE";
	private static final String KEY_LAST_SYNC_FAILED_DATE = "KEY_LAST_SYNC_FAILED_DATE";

	private static final String KEY_LAST_USED_REMOVE_DOCUMENT_OPTION = "KEY_LAST_USED_REMOVE_DOCUMENT_OPTION";
	private static final String KEY_CONFIRMATION_DONT_ASK_WHEN_DOWNLOAD_DOCUMENT = "KEY_CONFIRMATION_DONT_ASK_WHEN_DOWNLOAD_DOCUMENT";
	private static final String KEY_ALLOW_MINIMIZE_MENU = "KEY_ALLOW_MINIMIZE_MENU";
	
	/**
	 * Both keys hold the int code of a SyncPostponeUTL option, not a raw count chosen freely.
	 */
	private static final String KEY_LAST_USER_POSTPONE_SYNC_REQUEST = 	"KEY_LAST_USER_POSTPONE_SYNC_REQUEST_MINUTES";
	private static final String KEY_LAST_USER_EVENT_SYNC_REQUEST = 	"KEY_LAST_USER_EVENT_SYNC_REQUEST_MINUTES";
	
	private static final String KEY_SHOW_DONE_EVENTS =	"KEY_SHOW_DONE_EVENTS";
	private static final String KEY_SHOW_DISMISSED_EVENTS =	"KEY_SHOW_DISMISSED_EVENTS";
	private static final String KEY_DB_UPGRADED_FOR_SYNC = "KEY_DB_UPGRADED_FOR_SYNC";
	private static final String KEY_LAST_FULL_SYNCHRONIZATION_TIME = "KEY_LAST_FULL_SYNCHRONIZATION_TIME";
	private static final String KEY_EVENT_ORDERS_SYNCHRONIZATION_TIME = "KEY_EVENT_ORDERS_SYNCHRONIZATION_TIME";
	private static final String KEY_EVENT_NOTIFICATIONS = "KEY_EVENT_NOTIFICATIONS";
	private static final String KEY_CALENDAR_NOTIFICATION_TYPE = "KEY_CALENDAR_NOTIFICATION_TYPE";
	private static final String KEY_CALENDAR_REMINDER_TIME = "KEY_CALENDAR_REMINDER_TIME";
	private static final String KEY_DISABLE_EVENT_NOTIFICATION_PERIOD = 	"KEY_DISABLE_EVENT_NOTIFICATION_PERIOD";
	private static final String KEY_DISABLE_EVENT_NOTIFICATION_DATE = 	"KEY_DISABLE_EVENT_NOTIFICATION_DATE";
	private static final String KEY_NOTIFICATION_VOLUME = 	"KEY_NOTIFICATION_VOLUME";
	private static final String KEY_MATERIAL_LIST_DISPLAY_MODE = "KEY_MATERIAL_LIST_DISPLAY_MODE";
	private static final String KEY_DELIVERY_NOTE_FTP_USED_NOTDELETED = "KEY_DELIVERY_NOTE_FTP_USED_NOTDELETED";
	/**
	 * These three values carry no "KEY_" prefix; the stored text must stay exactly as written for
	 * saved values to be found.
	 */
	private static final String KEY_LAST_USED_EQUIPMENT = "LAST_USED_EQUIPMENT_ID";
	private static final String KEY_LAST_USED_MAP_TYPE = "LAST_USED_MAP_TYPE";
	private static final String KEY_SELECTED_EQUIPMENT_FROM_ORDER = "SELECTED_EQUIPMENT_FROM_ORDER";
	private static final String KEY_EQUIPMENT_REPORT_SHOW_ONLY_DISCREPANCIES = "KEY_EQUIPMENT_REPORT_SHOW_ONLY_DISCREPANCIES";
	private static final String KEY_EQUIPMENT_REPORT_SHOW_ACTION_PLAN = "KEY_EQUIPMENT_REPORT_SHOW_ACTION_PLAN";
	private static final String KEY_EQUIPMENT_FILTER = "KEY_EQUIPMENT_FILTER";
	private static final String KEY_GUARD_TRAVEL_LOG = "KEY_GUARD_TRAVEL_LOG";
	private static final String DEFAULT_START_IS_PREVIOUS_STOP = "DEFAULT_START_IS_PREVIOUS_STOP";
	private static final String NAME_CHECKLIST_WITH_TIMESTAMP = "NAME_CHECKLIST_WITH_TIMESTAMP";
	private static final String NEXT_HC_START_DATE = "NEXT_HC_START_DATE";
	
	private static final String HOUR_AND_COST_ORDER_LAST_DATE = "HOUR_AND_COST_ORDER_LAST_DATE";
	private static final String HOUR_AND_COST_ORDER_LAST_ID = "HOUR_AND_COST_ORDER_LAST_ID";
	private static final String HOUR_AND_COST_SUMMARY_LAST_DATE_RANGE_CHOISE = "HOUR_AND_COST_SUMMARY_LAST_DATE_RANGE_CHOISE";
	private static final String KEY_DEFAULT_SEARCH_FILTER_BUTTON_EQUIPMENT = "KEY_DEFAULT_SEARCH_FILTER_BUTTON_EQUIPMENT";
	
	private static final String MATERIAL_SEARCH_LAST_SELECTED_WHOLESALER = "MATERIAL_SEARCH_LAST_SELECTED_WHOLESALER";
	private static final String MATERIAL_SEARCH_LAST_SELECTED_VAREGRUPPE_TYPE = "MATERIAL_SEARCH_LAST_SELECTED_VAREGRUPPE_TYPE";
	
	private static final String KEY_TIME_REMINDER_DAY_SYNC_ALARM = "KEY_TIME_REMINDER_DAY_SYNC_ALARM";
	private static final String KEY_TIME_REMINDER_WEEK_SYNC_ALARM = "KEY_TIME_REMINDER_WEEK_SYNC_ALARM";
	
	private static final String KEY_APPLICATION_MIGRATED = "APPLICATION_MIGRATED";
	private static final String KEY_ASK_PERMISSIONS_ON_STARTUP = "ASK_PERMISSIONS_ON_STARTUP";
	private static final String LAST_USED_EQUIPMENT_FIELD_FOR_NFC = "LAST_USED_EQUIPMENT_FIELD_FOR_NFC";
	private static final String SEND_ATTACHMENT_AS_PDF = "SEND_ATTACHMENT_AS_PDF"; 
	private static final String PERSONAL_APPOINTMENTS_ENABLED = "PERSONAL_APPOINTMENTS_ENABLED"; 
	
	private static final String KEY_DEFAULT_SALARY_CODE_PREFIX = "KEY_DEFAULT_SALARY_CODE_";
	private static final String KEY_LAST_USED_TRAVEL_TIMER_SALARY_CODE_ID = "KEY_LAST_USED_TRAVEL_TIMER_SALARY_CODE_ID";
	private static final String KEY_LAST_USED_WORK_TIMER_SALARY_CODE_ID = "KEY_LAST_USED_WORK_TIMER_SALARY_CODE_ID";
	private static final String KEY_LAST_USED_BREAK_TIMER_SALARY_CODE_ID = "KEY_LAST_USED_BREAK_TIMER_SALARY_CODE_ID";
	private static final String KEY_LAST_USED_MILEAGE_SALARY_CODE_ID = "KEY_LAST_USED_MILEAGE_SALARY_CODE_ID";
	
	private static final String KEY_LAST_USED_TRAVEL_TIMER_INCOME_CATEGORY_ID = "KEY_LAST_USED_TRAVEL_TIMER_INCOME_CATEGORY_ID";
	private static final String KEY_LAST_USED_WORK_TIMER_INCOME_CATEGORY_ID = "KEY_LAST_USED_WORK_TIMER_INCOME_CATEGORY_ID";
	private static final String KEY_LAST_USED_BREAK_TIMER_INCOME_CATEGORY_ID = "KEY_LAST_USED_BREAK_TIMER_INCOME_CATEGORY_ID";
	
	private static final String KEY_SHOW_USED_TRIPS = "KEY_SHOW_USED_TRIPS"; 
	private static final String KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE = "KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE";
	private static final String KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE_UPDATE_TIME = "KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE_UPDATE_TIME";
	
	private static final String KEY_LAST_DAY_REMINDER_TIME = "KEY_LAST_DAY_REMINDER_TIME";
	private static final String KEY_LAST_DAY_REMINDER_DISPLAYED_TIME = "KEY_LAST_DAY_REMINDER_DISPLAYED_TIME";
	private static final String KEY_LAST_WEEK_REMINDER_TIME = "KEY_LAST_WEEK_REMINDER_TIME";
	private static final String KEY_LAST_WEEK_REMINDER_DISPLAYED_TIME = "KEY_LAST_WEEK_REMINDER_DISPLAYED_TIME";
	
    private static final String KEY_EVENT_MENU_ITEMS_CHANGED = "EVENT_MENU_ITEMS_CHANGED";

    private static final String KEY_LAST_USED_OFFICIAL_IN_CHARGE = "KEY_LAST_USED_OFFICIAL_IN_CHARGE";
    private static final String KEY_LAST_USED_MARKER_TEXT_SIZE_ID = "KEY_LAST_USED_MARKER_TEXT_SIZE_ID";
    private static final String KEY_LAST_USED_MARKER_TEXT_STYLE = "KEY_LAST_USED_MARKER_TEXT_STYLE";
	
	/**
	 * Splits an entry written by putStringList into its position (group 1) and its value (group
	 * 2); DOTALL lets the value part contain line breaks.
	 */
	private static final Pattern positionPattern = Pattern.compile("^#(\\d+)#(.*)$",
			Pattern.DOTALL);

	/**
	 * Created on first getInstance and set back to null by reset.
	 */
	private static AppConfigUTL _INSTANCE = null;

	/**
	 * Backing store for every getter and setter; bound to the "config" file in getInstance.
	 */
	private SharedPreferences	_preferences;								

	/**
	 * The application context, used for string and dimension resources and display metrics.
	 */
	private Context				_context;

	/**
	 * Private so instances come only from getInstance, which also fills in the two fields.
	 */
	private AppConfigUTL() {}

    /**
     * Returns null until setMenuItems has stored something.
     */
    public String getMenuItems()
    {
        return _preferences.getString(KEY_EVENT_MENU_ITEMS_CHANGED, null);
    }

	public final void setMenuItems(String itemsStr)
	{
        _preferences.edit().putString(KEY_EVENT_MENU_ITEMS_CHANGED, itemsStr).commit();
	}

	/**
	 * When no language was chosen, the system-based default is worked out on each call and not
	 * saved, so it follows later locale changes until setLanguage stores a value.
	 */
	public String getLanguage() {
		String language = _preferences.getString(KEY_LANG, null);
		if (language == null) {
			language = getDefaultLanguage();
		}
		return language;
	}

	/**
	 * Address of an outside host kept under key, or defaultValue (the address written in the code).
	 */
	public String getHost(String key, String defaultValue) {
		return _preferences.getString(key, defaultValue);
	}

	public void setLanguage(String language) {
		_preferences.edit().putString(KEY_LANG, language).commit();
	}

	/**
	 * Maps the device locale to a language the app supports.
	 */
	private String getDefaultLanguage() {
		String systemLanguage = Locale.getDefault().getLanguage();
		// All three Norwegian codes collapse to "no", e.g. a device set to "nn" yields "no".
		if (systemLanguage.equals("no") || systemLanguage.equals("nb") || systemLanguage.equals("nn")) {
			systemLanguage = "no"; // Norwegian (Bokmaal and Nynorsk).
		}
		else if (!systemLanguage.equals("sv") &&
				 !systemLanguage.equals("da") &&
				 !systemLanguage.equals("de") &&
				 !systemLanguage.equals("en") &&
				 !systemLanguage.equals("fr") &&
				 !systemLanguage.equals("nl") &&
				 !systemLanguage.equals("fi")) {
			// Any code outside the supported set, e.g. "pl", falls back to the default_language
			// string resource.
			systemLanguage = _context.getString(R.string.default_language);
		}
		return systemLanguage;
	}

	/**
	 * 31 is returned when no filter has been saved.
	 */
	public int getAppointmentFilterSettings() {
		return _preferences.getInt(KEY_APPOINTMENT_FILTER, 31);
	}

	public void setAppointmentFilterSettings(int value) {
		Editor editor = _preferences.edit();
		editor.putInt(KEY_APPOINTMENT_FILTER, value);
		editor.commit();
	}

	/**
	 * Builds the connection model from stored values, falling back to the server_address,
	 * server_port, alternative_address and alternative_port resources for each key that is absent.
	 */
	public ConnectionsModel getConnectionSettings() {
		ConnectionsModel connectionsModel = new ConnectionsModel();

		connectionsModel.setServerIpAddress(_preferences.getString(KEY_CONNECTION_IP, _context.getString(R.string.server_address)));

		// getInt throws ClassCastException if the key holds a non-int value; the catch then uses
		// the resource port instead.
		try {
			connectionsModel.setServerPort(_preferences.getInt(KEY_CONNECTION_PORT, parseInt(_context.getString(R.string.server_port))));
		} catch (Exception e) {
			connectionsModel.setServerPort(parseInt(_context.getString(R.string.server_port)));
		}

		connectionsModel.setAlternativeServerIpAddress(_preferences.getString(KEY_ALT_ADDRESS, _context.getString(R.string.alternative_address)));

		try {
			connectionsModel.setAlternativeServerPort(_preferences.getInt(KEY_ALT_PORT, parseInt(_context.getString(R.string.alternative_port))));
		} catch (Exception e) {
			connectionsModel.setAlternativeServerPort(parseInt(_context.getString(R.string.alternative_port)));
		}

		// An empty string, never null, when no password was saved.
		connectionsModel.setLastPassword(_preferences.getString(KEY_LAST_PASSWORD, ""));
		// The local address is looked up from the network interfaces on each call.
		connectionsModel.setLocalIpAddress(getLocalIpAddress());

		return connectionsModel;
	}

	/**
	 * Writes all connection fields in one editor so they are committed together.
	 */
	public void setConnectionSettings(ConnectionsModel connectionsModel) {
		Editor editor = _preferences.edit();
		editor.putString(KEY_CONNECTION_IP, connectionsModel.getServerIpAddress());
		// A port of 0 means "not set" and is replaced by the resource port; if that resource is
		// not a number, parseInt turns it into 0.
		editor.putInt(KEY_CONNECTION_PORT, connectionsModel.getServerPort() != 0 ? connectionsModel.getServerPort() : parseInt(_context.getString(R.string.server_port)));
		editor.putString(KEY_ALT_ADDRESS, connectionsModel.getAlternativeServerIpAddress());
		editor.putInt(KEY_ALT_PORT, connectionsModel.getAlternativeServerPort() != 0 ? connectionsModel.getAlternativeServerPort() : parseInt(_context.getString(R.string.alternative_port)));
		editor.putString(KEY_CONNECTION_MY_IP, connectionsModel.getLocalIpAddress());
		editor.putString(KEY_LAST_PASSWORD, connectionsModel.getLastPassword());
		editor.commit();
	}

	/**
	 * Same pattern as getConnectionSettings: server and port default to the email_server and
	 * email_port resources, and the other fields default to false or empty strings.
	 */
	public EmailModel getEmailSettings() {
		EmailModel emailModel = new EmailModel();

		emailModel.setServer(_preferences.getString(KEY_EMAIL_SERVER, _context.getString(R.string.email_server)));

		try {
			emailModel.setPort(_preferences.getInt(KEY_EMAIL_PORT, parseInt(_context.getString(R.string.email_port))));
		} catch (Exception e) {
			emailModel.setPort(parseInt(_context.getString(R.string.email_port)));
		}

		// SSL and default credentials are off unless explicitly saved.
		emailModel.setEnableSsl(_preferences.getBoolean(KEY_EMAIL_ENABLE_SSL, false));
		emailModel.setEmail(_preferences.getString(KEY_EMAIL_EMAIL, ""));
		emailModel.setDefaultCredentials(_preferences.getBoolean(KEY_EMAIL_DEFAULT_CREDENTIALS, false));
		emailModel.setUsername(_preferences.getString(KEY_EMAIL_USERNAME, ""));
		emailModel.setPassword(_preferences.getString(KEY_EMAIL_PASSWORD, ""));

		return emailModel;
	}

	/**
	 * A port of 0 is swapped for the email_port resource before saving, as in
	 * setConnectionSettings.
	 */
	public void setEmailSettings(EmailModel emailModel) {
		Editor editor = _preferences.edit();
		editor.putString(KEY_EMAIL_SERVER, emailModel.getServer());
		editor.putInt(KEY_EMAIL_PORT, emailModel.getPort() != 0 ? emailModel.getPort() : parseInt(_context.getString(R.string.email_port)));
		editor.putBoolean(KEY_EMAIL_ENABLE_SSL, emailModel.isEnableSsl());
		editor.putString(KEY_EMAIL_EMAIL, emailModel.getEmail());
		editor.putBoolean(KEY_EMAIL_DEFAULT_CREDENTIALS, emailModel.isDefaultCredentials());
		editor.putString(KEY_EMAIL_USERNAME, emailModel.getUsername());
		editor.putString(KEY_EMAIL_PASSWORD, emailModel.getPassword());
		editor.commit();
	}

	/**
	 * Synchronized so that two threads calling at once cannot both build an instance.
	 */
	public static synchronized AppConfigUTL getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new AppConfigUTL();
			// The context must be set before the preferences, since the preferences are opened
			// through it.
			_INSTANCE._context = HandymanApplication.getContext();
			// MODE_PRIVATE keeps the file readable only by this app.
			_INSTANCE._preferences = _INSTANCE._context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return _INSTANCE;
	}

	/**
	 * Clears every key in the file, security keys included, then drops the singleton so the next
	 * getInstance reopens the file with nothing stored.
	 */
	public static void reset() {
		if (_INSTANCE != null) {
			LoggerUTL.d(AppConfigUTL.class, "Clearing preferences");
			// The clear runs only if an instance exists; with none, the stored file is left
			// untouched.
			_INSTANCE._preferences.edit().clear().commit();
		}
		// Set to null in both cases, so an existing instance held elsewhere still points at the
		// cleared preferences.
		_INSTANCE = null;
	}

	/**
	 * Parses a resource string, logging and returning 0 on any failure, e.g. "abc" gives 0 and
	 * "8080" gives 8080.
	 */
	private int parseInt(String arg) {
		int parseInt;
		try {
			parseInt = Integer.parseInt(arg);
		} catch (Exception e) {
			LoggerUTL.e(getClass(), e);
			parseInt = 0;
		}
		return parseInt;
	}

	/**
	 * Stores the model's toString(); getSortField reads it back with valueOf, so the round trip
	 * holds only while toString yields a name valueOf accepts.
	 */
	public void setSortField(String screenId, SortFieldModel currentSortField) {
		_preferences.edit().putString(KEY_SORT_FIELD_PREFIX + screenId, currentSortField.toString()).commit();
	}

	public void setSortOrder(String screenId, SortOrderModel sortOrder) {
		_preferences.edit().putString(KEY_SORT_ORDER_PREFIX + screenId, sortOrder.toString()).commit();
	}

	/**
	 * A null default is stored as the lookup fallback "" so getString has a non-null default to
	 * return.
	 */
	public SortFieldModel getSortField(String screenId, SortFieldModel defaultValue) {
		String string = _preferences.getString(KEY_SORT_FIELD_PREFIX + screenId, (defaultValue == null) ? "" : defaultValue.toString());

		SortFieldModel result;
		try {
			result = SortFieldModel.valueOf(string);
		} catch (Exception e) {
			// Covers both an unknown stored name and the "" fallback, so a null default comes back
			// as null.
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Like getSortField, but a stored name that valueOf rejects is logged before the default is
	 * returned.
	 */
	public SortOrderModel getSortOrder(String screenId, SortOrderModel defaultValue) {
		String string = _preferences.getString(KEY_SORT_ORDER_PREFIX + screenId, defaultValue.toString());

		SortOrderModel result;
		try {
			result = SortOrderModel.valueOf(string);
		} catch (Exception e) {
			LoggerUTL.e(getClass(), "Failed to get SortOrderModel: " + string);
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Walks every network interface and returns the first address that is neither loopback nor an
	 * IPv6 address.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nwi = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = nwi.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// IPv6 is detected by the runtime class name containing "Inet6", so only IPv4
					// addresses pass.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.getClass().getName().contains("Inet6")) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("LocalAddress", ex.getMessage());
		}
		// Reached when no interface has a matching address or the enumeration failed.
		return null;
	}

	/**
	 * The filter is stored as the decimal text of the int, e.g. 5 becomes "5".
	 */
	public void setFilterPreference(String screenId, int checked) {
		_preferences.edit().putString(KEY_FILTER_PREFIX + screenId, Integer.toString(checked)).commit();
	}

	/**
	 * The default is turned into text for the lookup and parsed back, so an absent key returns
	 * defaultFilter unchanged.
	 */
	public int getFilterPreference(String screenId, int defaultFilter) {
		String filterPreference = _preferences.getString(KEY_FILTER_PREFIX + screenId, Integer.toString(defaultFilter));
		return Integer.parseInt(filterPreference);
	}

	/**
	 * The purchase-order address getters return null when their field was never saved.
	 */
	public String getPurchaseOrderAddressName() {
		return _preferences.getString(KEY_PURCHASE_ORDER_ADDRESS_NAME, null);
	}

	public String getPurchaseOrderAddress1() {
		return _preferences.getString(KEY_PURCHASE_ORDER_ADDRESS_1, null);
	}

	public void setPurchaseOrderAddress1(String address1) {
		_preferences.edit().putString(KEY_PURCHASE_ORDER_ADDRESS_1, address1).commit();
	}

	public String getPurchaseOrderAddress2() {
		return _preferences.getString(KEY_PURCHASE_ORDER_ADDRESS_2, null);
	}

	public void setPurchaseOrderAddress2(String address2) {
		_preferences.edit().putString(KEY_PURCHASE_ORDER_ADDRESS_2, address2).commit();
	}

	public String getPurchaseOrderStreetNo() {
		return _preferences.getString(KEY_PURCHASE_ORDER_STREET_NO, null);
	}

	public void setPurchaseOrderStreetNo(String streetNo) {
		_preferences.edit().putString(KEY_PURCHASE_ORDER_STREET_NO, streetNo).commit();
	}

	public String getPurchaseOrderPostCode() {
		return _preferences.getString(KEY_PURCHASE_ORDER_POST_CODE, null);
	}

	public void setPurchaseOrderPostCode(String postCode) {
		_preferences.edit().putString(KEY_PURCHASE_ORDER_POST_CODE, postCode).commit();
	}

	public String getPurchaseOrderTown() {
		return _preferences.getString(KEY_PURCHASE_ORDER_TOWN, null);
	}

	public void setPurchaseOrderTown(String town) {
		_preferences.edit().putString(KEY_PURCHASE_ORDER_TOWN, town).commit();
	}

	public String getPurchaseOrderLabelMarking() {
		return _preferences.getString(KEY_PURCHASE_ORDER_LABEL_MARKING, null);
	}

	public void setPurchaseOrderLabelMarking(String labelMarking) {
		_preferences.edit().putString(KEY_PURCHASE_ORDER_LABEL_MARKING, labelMarking).commit();
	}

	/**
	 * The purchase-order choices are stored as long ids, with 0 when nothing was saved.
	 */
	public long getPurchaseOrderDeliveryMethod() {
		return _preferences.getLong(KEY_PURCHASE_ORDER_DELIVERY_METHOD, 0L);
	}

	public void setPurchaseOrderDeliveryMethod(long deliveryMethod) {
		_preferences.edit().putLong(KEY_PURCHASE_ORDER_DELIVERY_METHOD, deliveryMethod).commit();
	}

	public long getPurchaseOrderSendTo() {
		return _preferences.getLong(KEY_PURCHASE_ORDER_SEND_TO, 0L);
	}

	public void setPurchaseOrderSendTo(long sendTo) {
		_preferences.edit().putLong(KEY_PURCHASE_ORDER_SEND_TO, sendTo).commit();
	}

	public long getPurchaseOrderSendingMethod() {
		return _preferences.getLong(KEY_PURCHASE_ORDER_SENDING_METHOD, 0L);
	}

	public void setPurchaseOrderSendingMethod(long sendingMethod) {
		_preferences.edit().putLong(KEY_PURCHASE_ORDER_SENDING_METHOD, sendingMethod).commit();
	}

	/**
	 * The resolution is one long holding both width and height.
	 */
	public void setImageMaxResolution(long imageSize) {
		_preferences.edit().putLong(KEY_IMAGE_MAX_RESOLUTION, imageSize).commit();
	}

	/**
	 * The default combines 640 and 480 as 640 × 1000000000 + 480 = 640000000480.
	 */
	public long getImageMaxResolution() {
		return _preferences.getLong(KEY_IMAGE_MAX_RESOLUTION, 640L * 1000000000L + 480L);
	}

	/**
	 * Both dimension getters hand the combined long to PictureUTL to read out one part.
	 */
	public int getImageMaxWidth() {
		return PictureUTL.getWidth(getImageMaxResolution());
	}

	public int getImageMaxHeight() {
		return PictureUTL.getHeight(getImageMaxResolution());
	}

	/**
	 * Supplier, store and last used store are long ids that default to 0.
	 */
	public long getSupplierSetting() {
		return _preferences.getLong(KEY_SUPPLIER, 0L);
	}

	public void setSupplierSetting(long supplier) {
		_preferences.edit().putLong(KEY_SUPPLIER, supplier).commit();
	}
	
	public long getStoreSetting() {
		return _preferences.getLong(KEY_STORE, 0L);
	}
	
	public void setStoreSetting(long store) {
		_preferences.edit().putLong(KEY_STORE, store).commit();
	}

	public long getLastUsedStore() {
		return _preferences.getLong(KEY_LAST_USED_STORE, 0L);
	}

	public void setLastUsedStore(long store) {
		_preferences.edit().putLong(KEY_LAST_USED_STORE, store).commit();
	}
	
	public boolean getUseExternalEmailClient() {
		return _preferences.getBoolean(KEY_USE_EXTERNAL_CLIENT, true);
	}

	public void setUseExternalEmailClient(boolean useExternalClient) {
		_preferences.edit().putBoolean(KEY_USE_EXTERNAL_CLIENT, useExternalClient).commit();
	}
	
	/**
	 * Holds the id of the date range last picked for the travel log, 0 if none.
	 */
	public long getLastUsedTravelDateRange() {
		return _preferences.getLong(KEY_LAST_USED_TRVLDAT_PREFIX, 0L);
	}
	
	public void setLastUsedTravelDateRange(long dateRangeId) {
		_preferences.edit().putLong(KEY_LAST_USED_TRVLDAT_PREFIX, dateRangeId).commit();
	}

	/**
	 * The timer salary code and income category ids below all default to 0 when unset.
	 */
	public long getLastUsedTravelTimerSalaryCodeId() {
		return _preferences.getLong(KEY_LAST_USED_TRAVEL_TIMER_SALARY_CODE_ID, 0L);
	}
	
	public void setLastUsedTravelTimerSalaryCodeId(long salaryCodeId) {
		_preferences.edit().putLong(KEY_LAST_USED_TRAVEL_TIMER_SALARY_CODE_ID, salaryCodeId).commit();
	}

	public long getLastUsedWorkTimerSalaryCodeId() {
		return _preferences.getLong(KEY_LAST_USED_WORK_TIMER_SALARY_CODE_ID, 0L);
	}
	
	public void setLastUsedWorkTimerSalaryCodeId(long salaryCodeId) {
		_preferences.edit().putLong(KEY_LAST_USED_WORK_TIMER_SALARY_CODE_ID, salaryCodeId).commit();
	}
	
	public long getLastUsedBreakTimerSalaryCodeId() {
		return _preferences.getLong(KEY_LAST_USED_BREAK_TIMER_SALARY_CODE_ID, 0L);
	}
	
	public void setLastUsedBreakTimerSalaryCodeId(long salaryCodeId) {
		_preferences.edit().putLong(KEY_LAST_USED_BREAK_TIMER_SALARY_CODE_ID, salaryCodeId).commit();
	}
	
	public long getLastUsedTravelTimerIncomeCategoryId() {
		return _preferences.getLong(KEY_LAST_USED_TRAVEL_TIMER_INCOME_CATEGORY_ID, 0L);
	}
	
	public void setLastUsedTravelTimerIncomeCategoryId(long incomeCategoryId) {
		_preferences.edit().putLong(KEY_LAST_USED_TRAVEL_TIMER_INCOME_CATEGORY_ID, incomeCategoryId).commit();
	}

	public long getLastUsedWorkTimerIncomeCategoryId() {
		return _preferences.getLong(KEY_LAST_USED_WORK_TIMER_INCOME_CATEGORY_ID, 0L);
	}
	
	public void setLastUsedWorkTimerIncomeCategoryId(long incomeCategoryId) {
		_preferences.edit().putLong(KEY_LAST_USED_WORK_TIMER_INCOME_CATEGORY_ID, incomeCategoryId).commit();
	}
	
	public long getLastUsedBreakTimerIncomeCategoryId() {
		return _preferences.getLong(KEY_LAST_USED_BREAK_TIMER_INCOME_CATEGORY_ID, 0L);
	}
	
	public void setLastUsedBreakTimerIncomeCategoryId(long incomeCategoryId) {
		_preferences.edit().putLong(KEY_LAST_USED_BREAK_TIMER_INCOME_CATEGORY_ID, incomeCategoryId).commit();
	}
	
	/**
	 * Read-only here; this class has no matching setter for the mileage key.
	 */
	public long getLastUsedMileageSalaryCodeId() {
		return _preferences.getLong(KEY_LAST_USED_MILEAGE_SALARY_CODE_ID, 0L);
	}

	public boolean isShowUsedTrips() {
		return _preferences.getBoolean(KEY_SHOW_USED_TRIPS, false);
	}

	public void setShowUsedTrips(boolean showUsedTrips) {
		_preferences.edit().putBoolean(KEY_SHOW_USED_TRIPS, showUsedTrips).commit();
	}

	/**
	 * The count and its update time are stored separately; both default to 0.
	 */
	public int getLastTripCountWithoutPurpose() {
		return _preferences.getInt(KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE, 0);
	}
	public void setLastTripCountWithoutPurpose(int count) {
		_preferences.edit().putInt(KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE, count).commit();
	}

	public long getLastTripCountWithoutPurposeUpdateTime()
	{
		return _preferences.getLong(KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE_UPDATE_TIME, 0L);
	}
	public void setLastTripCountWithoutPurposeUpdateTime(long time)
	{
		_preferences.edit().putLong(KEY_LAST_TRIP_COUNT_WITHOUT_PURPOSE_UPDATE_TIME, time).commit();		
	}
	
	/**
	 * Free-form string settings per screen id, returning def when that screen has none.
	 */
	public String getSettingPreference(String screenId, String def) {
		return _preferences.getString(KEY_SETTING_PREFIX + screenId, def);
	}
	
	public void setSettingPreference(String screenId, String value) {
		_preferences.edit().putString(KEY_SETTING_PREFIX + screenId, value).commit();
	}
	
	/**
	 * Key is the material search prefix joined to the screen id; tab 0 when unset.
	 */
	public int getMaterialSearchTab(String screenId) {
		return _preferences.getInt(KEY_MATERIAL_SEARCH_TAB + screenId, 0);
	}
	
	public void setMaterialSearchTab(String screenId, int tab) {
		_preferences.edit().putInt(KEY_MATERIAL_SEARCH_TAB + screenId, tab).commit();
	}
	 
	/**
	 * Stored as a long option id, 0 when unset.
	 */
	public long getTimerReportRangeOption() {
		return _preferences.getLong(KEY_TIMER_REPORT_OPTION, 0L);
	}
	
	public void setTimerReportRangeOption(long option) {
		_preferences.edit().putLong(KEY_TIMER_REPORT_OPTION, option).commit();
	}
	
	/**
	 * Falls back to DatabaseHelper's default path until a location is saved.
	 */
	public String getDatabaseLocation() {
		return _preferences.getString(KEY_DATABASE_LOCATION, DatabaseHelper.getDefaultDataBasePath());
	}
	
	public void setDatabaseLocation(String path) {
		_preferences.edit().putString(KEY_DATABASE_LOCATION, path).commit();
	}

	/**
	 * null until a local id has been stored.
	 */
	public String getLastUsedLocalId() {
		return _preferences.getString(KEY_LAST_USED_LOCAL_ID, null);
	}

	public void setLastUsedLocalId(String localId) {
		_preferences.edit().putString(KEY_LAST_USED_LOCAL_ID, localId).commit();;
	}

	/**
	 * Installation list and picker modes are independent long settings, each 0 by default.
	 */
	public long getInstallationListMode() {
		return _preferences.getLong(KEY_INSTALLATION_LIST_MODE, 0L);
	}

	public void setInstallationListMode(long installationListMode) {
		_preferences.edit().putLong(KEY_INSTALLATION_LIST_MODE, installationListMode).commit();
	}

	public long getInstallationListPickerMode() {
		return _preferences.getLong(KEY_INSTALLATION_LIST_PICKER_MODE, 0L);
	}

	public void setInstallationListPickerMode(long installationListMode) {
		_preferences.edit().putLong(KEY_INSTALLATION_LIST_PICKER_MODE, installationListMode).commit();
	}

	/**
	 * Stored as a long, 0 when no maintenance date was recorded.
	 */
	public long getLastWeeklyMaintananceDate() {
		return  _preferences.getLong(KEY_LAST_WEEKLY_MAINTANANCE_DATE, 0L);
	}

	public void setLastWeeklyMaintananceDate(long date) {
		_preferences.edit().putLong(KEY_LAST_WEEKLY_MAINTANANCE_DATE, date).commit();
	}

	public long getLastSyncFailedDate() {
		return _preferences.getLong(KEY_LAST_SYNC_FAILED_DATE, 0L);
	}

	public void setLastSyncFailedDate(long date) {
		_preferences.edit().putLong(KEY_LAST_SYNC_FAILED_DATE, date).commit();
	}

	/**
	 * Defaults to true when no choice has been saved.
	 */
	public boolean getLastUsedRemoveDocumentOption() {
		return  _preferences.getBoolean(KEY_LAST_USED_REMOVE_DOCUMENT_OPTION, true);
	}

	public void setLastUsedRemoveDocumentOption(boolean remove) {
		_preferences.edit().putBoolean(KEY_LAST_USED_REMOVE_DOCUMENT_OPTION, remove).commit();
	}
	
	/**
	 * Returns the SyncPostponeUTL code, not the enum; the 5-minute option's code is the default.
	 */
	public int getLastUserPostponeSyncRequestMinutes()
	{
		return  _preferences.getInt(KEY_LAST_USER_POSTPONE_SYNC_REQUEST, SyncPostponeUTL.OPTION_5MINUTES.getCode());
	}
	
	public void setLastUserPostponeSyncRequestMinutes(SyncPostponeUTL value)
	{
		_preferences.edit().putInt(KEY_LAST_USER_POSTPONE_SYNC_REQUEST, value.getCode()).commit();
	}

	/**
	 * The first read seeds the setting from isBigScreen and saves it, so later screen or
	 * orientation changes no longer affect it unless setAllowMinimizeMenu is called.
	 */
	public boolean isAllowMinimizeMenu()
	{
		// contains() separates "never stored" from a stored false, which getBoolean alone cannot.
		if (!_preferences.contains(KEY_ALLOW_MINIMIZE_MENU))
			setAllowMinimizeMenu(isBigScreen());
		
		return _preferences.getBoolean(KEY_ALLOW_MINIMIZE_MENU, false);
	}

	public void setAllowMinimizeMenu(boolean showMenu)
	{
		_preferences.edit().putBoolean(KEY_ALLOW_MINIMIZE_MENU, showMenu).commit();
	}

	/**
	 * True from DENSITY_XHIGH (320 dpi) upward.
	 */
	public boolean hasHighResolution() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		return display.densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}
	
	/**
	 * Uses the orientation of the moment: in portrait, e.g. if 480 dp comes to 960 px, the small
	 * menu to 150 px and the divider to 2 px, a width of 1112 px or more counts as big; in
	 * landscape the height must fit three vertical tab panels.
	 */
	public boolean isBigScreen() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return (display.widthPixels >= PixelUTL.getInPixels(DENSITY_INDEPENDENT_BASIC_SCREEN_WIDTH) + getSmallMenuSize() + getSeparatorWidth()); 
		else
			return (display.heightPixels >= getVerticalTabPanelHeight() * 3);
	}
	
	/**
	 * A fixed size of 360, not read from preferences.
	 */
	public int getThumbnailFileSize() {
		return 360;
	}
	/**
	 * E.g. if 399 dp comes to 798 px and the divider is 2 px, the display must be at least 798 × 2
	 * + 2 = 1598 px wide.
	 */
	public boolean supportTwoFrames() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		return display.widthPixels >= PixelUTL.getInPixels(DENSITY_INDEPENDENT_DEFAULT_SCREEN_WIDTH) * 2 + getSeparatorWidth();
	}

	/**
	 * Always false.
	 */
	public boolean supportThreeFrames() {
		return false;
	}
	
	/**
	 * Widths in dp, converted to pixels at the display's density of the moment they are used.
	 */
	public static final int	DENSITY_INDEPENDENT_BASIC_SCREEN_WIDTH	= 480;

	/**
	 * Width of one frame in dp; supportTwoFrames needs room for two of these plus a divider, and
	 * getNormalMenuSize uses one as the menu width.
	 */
	public static final int	DENSITY_INDEPENDENT_DEFAULT_SCREEN_WIDTH = 399;

	/**
	 * Gives the view's distance from the top of its window, measured from the hosting activity's
	 * content view; views whose context is neither a FragmentContext nor a GenericActivity get 0.
	 */
	public static int getTopPadding(View view) {
		Context context = view.getContext();
		// A FragmentContext reaches the content view through its fragment's activity; a
		// GenericActivity supplies it directly.
		return (context instanceof FragmentContext) ? getTop(((FragmentContext) context).getFragment().getGenericActivity().getContentView()) :
				((context instanceof GenericActivity) ? getTop(((GenericActivity) context).getContentView()) : 0);
	}
	
	/**
	 * Adds each ancestor's top offset until the parent is not a View, e.g. a view at 0 inside a
	 * parent at 24 inside a root at 0 gives 24.
	 */
	private static int getTop(View view) {
		return (view.getParent() != null && view.getParent() instanceof View) ? view.getTop() + getTop((View) view.getParent()) : view.getTop();
	}
	
	/**
	 * With two frames the menu takes one fixed 399 dp frame; otherwise it fills the whole display
	 * width.
	 */
	public int getNormalMenuSize() {
		return supportTwoFrames() ? PixelUTL.getInPixels(DENSITY_INDEPENDENT_DEFAULT_SCREEN_WIDTH) : getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Width of the home icon plus 19 dp of extra space.
	 */
	public int getSmallMenuSize() {
		PictureSize iconSize = PictureUTL.getPictureSize(R.drawable.icon_home_white_64);
		return iconSize.getWidth() + PixelUTL.getInPixels(19.0);
	}

	/**
	 * Four report icons stacked plus 19 dp, e.g. a 64 px icon and 38 px padding give 4 × 64 + 38 =
	 * 294 px.
	 */
	private int getVerticalTabPanelHeight() {
		PictureSize iconSize = PictureUTL.getPictureSize(R.drawable.icon_report);
		return 4 * iconSize.getHeight() + PixelUTL.getInPixels(19.0);
	}

	/**
	 * Rounded to whole pixels by getDimensionPixelSize.
	 */
	private int getSeparatorWidth() {
		return getResources().getDimensionPixelSize(R.dimen.w_divider_width);
	}
	
	/**
	 * Fetched on each call, so the metrics reflect the current orientation and configuration.
	 */
	private Resources getResources() {
		return _context.getResources();
	}

	/**
	 * The day and week reminder times below are stored as longs, each 0 until first set.
	 */
	public long getLastDayReminderTime()
	{
		return  _preferences.getLong(KEY_LAST_DAY_REMINDER_TIME, 0L);		
	}
	
	public void setLastDayReminderTime(long date)
	{
		_preferences.edit().putLong(KEY_LAST_DAY_REMINDER_TIME, date).commit();		
	}
	
	public long getLastDayReminderDisplayedTime()
	{
		return  _preferences.getLong(KEY_LAST_DAY_REMINDER_DISPLAYED_TIME, 0L);		
	}

	public void setLastDayReminderDisplayedTime(long date)
	{
		_preferences.edit().putLong(KEY_LAST_DAY_REMINDER_DISPLAYED_TIME, date).commit();				
	}

	public long getLastWeekReminderTime()
	{
		return  _preferences.getLong(KEY_LAST_WEEK_REMINDER_TIME, 0L);		
	}
	
	public void setLastWeekReminderTime(long date)
	{
		_preferences.edit().putLong(KEY_LAST_WEEK_REMINDER_TIME, date).commit();		
	}

	public long getLastWeekReminderDisplayedTime()
	{
		return  _preferences.getLong(KEY_LAST_WEEK_REMINDER_DISPLAYED_TIME, 0L);		
	}

	public void setLastWeekReminderDisplayedTime(long date)
	{
		_preferences.edit().putLong(KEY_LAST_WEEK_REMINDER_DISPLAYED_TIME, date).commit();				
	}

	
	/**
	 * Both sync-alarm reminder flags default to true.
	 */
	public boolean getTimeReminderWeekSyncAlarm()
	{
		return  _preferences.getBoolean(KEY_TIME_REMINDER_WEEK_SYNC_ALARM, true);		
	}
	
	public void setTimeReminderWeekSyncAlarm(boolean timerReminderWeekSyncAlarm)
	{
		_preferences.edit().putBoolean(KEY_TIME_REMINDER_WEEK_SYNC_ALARM, timerReminderWeekSyncAlarm).commit();		
	}
	
	public boolean getTimeReminderDaySyncAlarm()
	{
		return  _preferences.getBoolean(KEY_TIME_REMINDER_DAY_SYNC_ALARM, true);		
	}
	
	public void setTimeReminderDaySyncAlarm(boolean timerReminderDaySyncAlarm)
	{
		_preferences.edit().putBoolean(KEY_TIME_REMINDER_DAY_SYNC_ALARM, timerReminderDaySyncAlarm).commit();		
	}
	
	/**
	 * Defaults to choice 2 when none was saved.
	 */
	public int getHourAndCostLastDateRangeChoise() {
		return _preferences.getInt(HOUR_AND_COST_SUMMARY_LAST_DATE_RANGE_CHOISE, 2);
	}
	
	public void setHourAndCostLastDateRangeChoise(int choise) {
		_preferences.edit().putInt(HOUR_AND_COST_SUMMARY_LAST_DATE_RANGE_CHOISE, choise).commit();
	}
	
    /**
     * A stored value of 0 or less is treated as unset and gives the current time instead.
     */
    public Date getHourAndCostOrderLastDate() {    	
    	long lastDate = _preferences.getLong(HOUR_AND_COST_ORDER_LAST_DATE, 0);
    	return (lastDate > 0) ? new Date(_preferences.getLong(HOUR_AND_COST_ORDER_LAST_DATE, 0)) : new Date();
    }

    public void setHourAndCostOrderLastDate(Date date) {
    	_preferences.edit().putLong(HOUR_AND_COST_ORDER_LAST_DATE, date.getTime()).commit();
    }

    /**
     * 0 when no order has been remembered.
     */
    public long getHourAndCostOrderLastId() {
    	return _preferences.getLong(HOUR_AND_COST_ORDER_LAST_ID, 0);
    }

	public void setHourAndCostOrderLastId(long orderId) {
		_preferences.edit().putLong(HOUR_AND_COST_ORDER_LAST_ID, orderId).commit();
	}

	/**
	 * The wholesaler and the goods-group type are remembered separately as long ids, 0 by default.
	 */
	public long getMaterialSearchLastSelectedWholesaler() {
		return _preferences.getLong(MATERIAL_SEARCH_LAST_SELECTED_WHOLESALER, 0L);
	}

	public void setMaterialSearchLastSelectedWholesaler(long wholeSalerId) {
		_preferences.edit().putLong(MATERIAL_SEARCH_LAST_SELECTED_WHOLESALER, wholeSalerId).commit();
	}
	
	public long getMaterialSearchLastSelectedItemsGroupType() {
		return _preferences.getLong(MATERIAL_SEARCH_LAST_SELECTED_VAREGRUPPE_TYPE, 0L);
	}
	
	public void SetMaterialSearchLastSelectedItemsGroupType(long type) {
		_preferences.edit().putLong(MATERIAL_SEARCH_LAST_SELECTED_VAREGRUPPE_TYPE, type).commit();
	}
	  
	/**
	 * Returns a URI string; a blank or absent value is replaced by the system default alarm sound
	 * without being saved.
	 */
	public String getSelectedRingtone() {
		String uri = _preferences.getString(KEY_SELECTED_RINGTONE, "");
		if (StringUTL.isBlank(uri)) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
		}
		return uri;
	}
	  
	public void setSelectedRingtone(String uri) {
		_preferences.edit().putString(KEY_SELECTED_RINGTONE, uri).commit();
	}

	/**
	 * Off by default.
	 */
	public boolean getSendAttachmentAsPDF()
	{
		return _preferences.getBoolean(SEND_ATTACHMENT_AS_PDF, false);		
	}
	
	public void setSendAttachmentAsPDF(boolean value)
	{
		_preferences.edit().putBoolean(SEND_ATTACHMENT_AS_PDF, value).commit();				
	}

	/**
	 * On by default.
	 */
	public boolean getPersonalAppointmentsEnabled()
	{
		return _preferences.getBoolean(PERSONAL_APPOINTMENTS_ENABLED, true);		
	}
	
	public void setPersonalAppointmentsEnabled(boolean value)
	{
		_preferences.edit().putBoolean(PERSONAL_APPOINTMENTS_ENABLED, value).commit();				
	}

	/**
	 * Get default salary code id from settings.
	 * 
	 * @param filter Salary code filter type, see {@link ESalaryCodeFilterUTL}.
	 * @return Default salary code id, 0 - if default value is not set.
	 */
	public long getDefaultSalaryCodeId(ESalaryCodeFilterUTL filter)
	{
		return _preferences.getLong(KEY_DEFAULT_SALARY_CODE_PREFIX + filter, 0L);
	}

	/**
	 * Set default salary code id for settings.
	 * 
	 * @param filter Salary code filter type, see {@link ESalaryCodeFilterUTL}.
	 * @param salaryCodeId Default salary code id to set, 0 - if no default value is set.
	 */
	public void setDefaultSalaryCodeId(ESalaryCodeFilterUTL filter, long salaryCodeId)
	{
		_preferences.edit().putLong(KEY_DEFAULT_SALARY_CODE_PREFIX + filter, salaryCodeId).commit();		
	}
	
    /**
     * Stored by the enum's id; getLastUsedMarkerTextSize turns it back through
     * TextSizeUTL.valueOf, with NORMAL's id as the default.
     */
    public void setLastUsedMarkerTextSize(TextSizeUTL textSize)
    {
        _preferences.edit().putInt(KEY_LAST_USED_MARKER_TEXT_SIZE_ID, textSize.getId()).commit();
    }

    public TextSizeUTL getLastUsedMarkerTextSize()
    {
        return TextSizeUTL.valueOf(_preferences.getInt(KEY_LAST_USED_MARKER_TEXT_SIZE_ID, TextSizeUTL.NORMAL.getId()));
    }

    /**
     * Holds a Typeface style int; Typeface.NORMAL is returned when unset.
     */
    public void setLastUsedMarkerTextStyle(int textStyle)
    {
        _preferences.edit().putInt(KEY_LAST_USED_MARKER_TEXT_STYLE, textStyle).commit();
    }

    public int getLastUsedMarkerTextStyle()
    {
        return _preferences.getInt(KEY_LAST_USED_MARKER_TEXT_STYLE, Typeface.NORMAL);
    }

    /**
     * A long id, 0 when none was saved.
     */
    public void setLastUsedOfficialInCharge(long lastUsedOfficeInCharge)
    {
    	_preferences.edit().putLong(KEY_LAST_USED_OFFICIAL_IN_CHARGE, lastUsedOfficeInCharge).commit();
    }
    
    public long getLastUsedOfficialInCharge() 
    {
    	return _preferences.getLong(KEY_LAST_USED_OFFICIAL_IN_CHARGE, 0);
    }
		
	/**
	 * Holds the int code of an EOrderListGroupingUTL.
	 */
	private static final String KEY_ORDER_LIST_GROUPING = "KEY_ORDER_LIST_GROUPING";

	public void setOrderListGrouping(EOrderListGroupingUTL grouping) {
		_preferences.edit().putInt(KEY_ORDER_LIST_GROUPING, grouping.getCode()).commit();
	}

	/**
	 * NONE's code is used when nothing was stored.
	 */
	public EOrderListGroupingUTL getOrderListGrouping() {
		return EOrderListGroupingUTL.valueOf(_preferences.getInt(KEY_ORDER_LIST_GROUPING, EOrderListGroupingUTL.NONE.getCode()));
	}
	
	/**
	 * Order lists start collapsed unless this was saved as false.
	 */
	private static final String KEY_COLLAPSE_ORDER_LIST_BY_DEFAULT = "KEY_COLLAPSE_ORDER_LIST_BY_DEFAULT";
	
	public void setCollapseOrderListByDefault(boolean collapse) {
		_preferences.edit().putBoolean(KEY_COLLAPSE_ORDER_LIST_BY_DEFAULT, collapse).commit();
	}

	public boolean isCollapseOrderListByDefault() {
		return _preferences.getBoolean(KEY_COLLAPSE_ORDER_LIST_BY_DEFAULT, true);
	}
	
	/**
	 * Same storage as the postpone setting: a SyncPostponeUTL code, 5-minute option by default.
	 */
	public int getLastUserEventSyncRequestMinutes()
	{
		return  _preferences.getInt(KEY_LAST_USER_EVENT_SYNC_REQUEST, SyncPostponeUTL.OPTION_5MINUTES.getCode());
	}
	
	public void setLastUserEventSyncRequestMinutes(SyncPostponeUTL value)
	{
		_preferences.edit().putInt(KEY_LAST_USER_EVENT_SYNC_REQUEST, value.getCode()).commit();
	}
	
	/**
	 * Done and dismissed events are hidden unless these flags were saved as true.
	 */
	public boolean isShowDoneEvents() {
		return _preferences.getBoolean(KEY_SHOW_DONE_EVENTS, false);
	}
	public void setShowDoneEvents(boolean show) {
		_preferences.edit().putBoolean(KEY_SHOW_DONE_EVENTS, show).commit();
	}

	public boolean isShowDismissedEvents() {
		return _preferences.getBoolean(KEY_SHOW_DISMISSED_EVENTS, false);
	}
	public void setShowDismissedEvents(boolean show) {
		_preferences.edit().putBoolean(KEY_SHOW_DISMISSED_EVENTS, show).commit();
	}
	
	/**
	 * false until setDbUpgradedForSync(true) is stored.
	 */
	public boolean isDbUpgradedForSync() {
		return _preferences.getBoolean(KEY_DB_UPGRADED_FOR_SYNC, false);
	}

	public void setDbUpgradedForSync(boolean upgraded) {
		_preferences.edit().putBoolean(KEY_DB_UPGRADED_FOR_SYNC, upgraded).commit();		
	}

	/**
	 * Stored as text in the database date-time format of DateUTL and parsed back through
	 * DateUTL.getDateTime.
	 */
	public Date getLastFullSynchronizationTime() {
		return DateUTL.getDateTime(_preferences.getString(KEY_LAST_FULL_SYNCHRONIZATION_TIME, null));
	}

	public void setLastFullSynchronizationTime(Date datetime) {
		_preferences.edit().putString(KEY_LAST_FULL_SYNCHRONIZATION_TIME, DateUTL.getDbDateTimeString(datetime)).commit();
	}

	/**
	 * Reads a '#'-separated list and rebuilds each entry with the OrderTimeModel(String)
	 * constructor; an absent key gives an empty set.
	 */
	public Set<OrderTimeModel> getEventOrdersTime() {
		String source = _preferences.getString(KEY_EVENT_ORDERS_SYNCHRONIZATION_TIME, null);
		// A TreeSet orders entries by OrderTimeModel's comparison and merges entries that compare
		// equal.
		Set<OrderTimeModel> eventOrdersTimeSet = new TreeSet<OrderTimeModel>();
		if (source != null) {
			// split drops trailing empty pieces, so the final '#' written by setEventOrdersTime
			// adds no entry.
			String[] orderTimes = source.split("#");
			if (orderTimes != null) {
				for (String eventOrderTimeSource : orderTimes) {
					// Blank pieces, such as the one between "##" or a saved empty string, are
					// skipped.
					if (!StringUTL.isBlank(eventOrderTimeSource)) {
						eventOrdersTimeSet.add(new OrderTimeModel(eventOrderTimeSource));
					}
				}
			}
		}
		return eventOrdersTimeSet;
	}

	/**
	 * Writes each entry's toString() followed by '#', e.g. two entries give "a#b#"; entries must
	 * not contain '#' or they split apart on reading.
	 */
	public void setEventOrdersTime(Set<OrderTimeModel> eventOrdersTimeSet) {
		StringBuilder source = new StringBuilder();
		if (eventOrdersTimeSet != null) {
			for (OrderTimeModel eventOrderTime : eventOrdersTimeSet) {
				source.append(eventOrderTime.toString()).append("#");
			}
		}
		// A null or empty set stores "", which reads back as an empty set.
		_preferences.edit().putString(KEY_EVENT_ORDERS_SYNCHRONIZATION_TIME, source.toString()).commit();
	}

	/**
	 * Same format as getEventOrdersTime, but a LinkedList keeps the saved order and duplicates.
	 */
	public List<EventNotificationModel> getEventNotifications() {
		String source = _preferences.getString(KEY_EVENT_NOTIFICATIONS, null);
		List<EventNotificationModel> eventNotificationsList = new LinkedList<EventNotificationModel>();
		if (source != null) {
			String[] eventNotifications = source.split("#");
			if (eventNotifications != null) {
				for (String eventNotification : eventNotifications) {
					if (!StringUTL.isBlank(eventNotification)) {
						eventNotificationsList.add(new EventNotificationModel(eventNotification));
					}
				}
			}
		}
		return eventNotificationsList;
	}

	/**
	 * Each notification's toString() is written followed by '#'; the text must not contain '#' to
	 * read back as one entry.
	 */
	public void setEventNotifications(List<EventNotificationModel> eventNotifications) {
		StringBuilder source = new StringBuilder();
		if (eventNotifications != null) {
			for (EventNotificationModel eventNotification : eventNotifications) {
				source.append(eventNotification.toString()).append("#");
			}
		}
		_preferences.edit().putString(KEY_EVENT_NOTIFICATIONS, source.toString()).commit();
	}
	
	/**
	 * Stored as an int code; APPOINTMENT_AND_ALARM's code is the default.
	 */
	public CalendarNotificationUTL getCalendarNotificationType()
	{
		return CalendarNotificationUTL.valueOf(_preferences.getInt(KEY_CALENDAR_NOTIFICATION_TYPE, CalendarNotificationUTL.APPOINTMENT_AND_ALARM.getCode()));
	}

	public void setCalendarNotificationType(CalendarNotificationUTL calendarNotificationType)
	{
		_preferences.edit().putInt(KEY_CALENDAR_NOTIFICATION_TYPE, calendarNotificationType.getCode()).commit();
	}

	/**
	 * Stored as a number of minutes and mapped back through ReminderTimeUTL.valueOf; 15 minutes
	 * when unset.
	 */
	public ReminderTimeUTL getCalendarReminderTime()
	{
		return ReminderTimeUTL.valueOf(_preferences.getInt(KEY_CALENDAR_REMINDER_TIME, ReminderTimeUTL.MINUTES_15.getMinutes()));
	}

	public void setCalendarReminderTime(ReminderTimeUTL calendarReminderTime)
	{
		_preferences.edit().putInt(KEY_CALENDAR_REMINDER_TIME, calendarReminderTime.getMinutes()).commit();
	}

	/**
	 * NOT_DISABLED's code is returned until a period is saved.
	 */
	public DisableEventNotificationPeriodUTL getDisableEventNotificationPeriod()
	{
		return DisableEventNotificationPeriodUTL.valueOf(_preferences.getInt(KEY_DISABLE_EVENT_NOTIFICATION_PERIOD, DisableEventNotificationPeriodUTL.NOT_DISABLED.getCode()));
	}

	public void setDisableEventNotificationPeriod(DisableEventNotificationPeriodUTL calendarNotificationType)
	{
		_preferences.edit().putInt(KEY_DISABLE_EVENT_NOTIFICATION_PERIOD, calendarNotificationType.getCode()).commit();
	}

	/**
	 * Same date-time text storage as getLastFullSynchronizationTime.
	 */
	public Date getDisableEventNotificationDate() {
		return DateUTL.getDateTime(_preferences.getString(KEY_DISABLE_EVENT_NOTIFICATION_DATE, null));
	}

	public void setDisableEventNotificationDate(Date datetime) {
		_preferences.edit().putString(KEY_DISABLE_EVENT_NOTIFICATION_DATE, DateUTL.getDbDateTimeString(datetime)).commit();
	}
	
	/**
	 * -1 is returned when no volume was saved.
	 */
	public int getNotificationVolume() {
		return _preferences.getInt(KEY_NOTIFICATION_VOLUME, -1);
	}
	
	public void setNotificationVolume(int volume) {
		_preferences.edit().putInt(KEY_NOTIFICATION_VOLUME, volume).commit();
	}

    /**
     * Stored by enum name; DESCRIPTION is the default.
     */
    public EMaterialDisplayMode getMaterialListDisplayMode()
    {
        String mode = _preferences.getString(KEY_MATERIAL_LIST_DISPLAY_MODE, EMaterialDisplayMode.DESCRIPTION.name());
        // Enum.valueOf throws IllegalArgumentException for a stored name that is not a constant.
        return EMaterialDisplayMode.valueOf(mode);
    }

    public void setMaterialListDisplayMode(EMaterialDisplayMode mode)
    {
        // Putting null removes the key, so a null mode makes the getter return DESCRIPTION again.
        _preferences.edit().putString(KEY_MATERIAL_LIST_DISPLAY_MODE, mode != null ? mode.name() : null).commit();
    }

	/**
	 * String sets in preferences need API 11 (Honeycomb); below that the list is always empty.
	 */
	public Set<String> getDeliveryNoteUsedNotDeleted() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? _preferences.getStringSet(KEY_DELIVERY_NOTE_FTP_USED_NOTDELETED, new HashSet<String>())
				: new HashSet<String>();
	}

	/**
	 * On devices below API 11 this does nothing.
	 */
	public void setDeliveryNoteUsedNotDeleted(Set<String> deliveryNoteUsedNotDeleted) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A null set removes the key, after which the getter returns an empty set.
			_preferences.edit().putStringSet(KEY_DELIVERY_NOTE_FTP_USED_NOTDELETED, (deliveryNoteUsedNotDeleted == null) ? null : deliveryNoteUsedNotDeleted).commit();
		}
	}

	public void addDeliveryNoteUsedNotDeleted(String deliveryNoteUsedNotDeletedFile) {
		// Copy, because the set returned by the preferences must not be modified in place.
		Set<String> files = new HashSet<String>(getDeliveryNoteUsedNotDeleted());
		// Adding a name already present leaves the set unchanged.
		files.add(deliveryNoteUsedNotDeletedFile);
		setDeliveryNoteUsedNotDeleted(files);
	}

	/**
	 * Removing a name that is absent still rewrites the same set.
	 */
	public void removeDeliveryNoteUsedNotDeleted(String deliveryNoteUsedNotDeletedFile) {
		Set<String> files = new HashSet<String>(getDeliveryNoteUsedNotDeleted());
		files.remove(deliveryNoteUsedNotDeletedFile);
		setDeliveryNoteUsedNotDeleted(files);
	}

	/**
	 * The last used equipment and the equipment chosen from an order are separate long ids, 0 by
	 * default.
	 */
	public void setLastUsedEquipment(long equipmentId) {
		_preferences.edit().putLong(KEY_LAST_USED_EQUIPMENT, equipmentId).commit();
	}

	public long getLastUsedEquipment() {
		return _preferences.getLong(KEY_LAST_USED_EQUIPMENT, 0L);
	}

	/**
	 * Stored as the MapType's int code; NORMAL's code is the default.
	 */
	public void setLastUsedMapType(MapType mapType) {
		_preferences.edit().putInt(KEY_LAST_USED_MAP_TYPE, mapType.getCode()).commit();
	}

	public MapType getLastUsedMapType() {
		return MapFragment.MapType.valueOf(_preferences.getInt(KEY_LAST_USED_MAP_TYPE, MapType.NORMAL.getCode()));
	}

	public void setSelectedEquipmentFromOrderOrLastUsed(long equipmentId) {
		_preferences.edit().putLong(KEY_SELECTED_EQUIPMENT_FROM_ORDER, equipmentId).commit();
	}

	public long getSelectedEquipmentFromOrderOrLastUsed() {
		return _preferences.getLong(KEY_SELECTED_EQUIPMENT_FROM_ORDER, 0L);
	}

	/**
	 * Both equipment report flags are off by default.
	 */
	public boolean isShowOnlyDiscrepancies() {
		return _preferences.getBoolean(KEY_EQUIPMENT_REPORT_SHOW_ONLY_DISCREPANCIES, false);
	}

	public void setShowOnlyDiscrepancies(boolean value) {
		_preferences.edit().putBoolean(KEY_EQUIPMENT_REPORT_SHOW_ONLY_DISCREPANCIES, value).commit();
	}

	public boolean isShowActionPlan() {
		return _preferences.getBoolean(KEY_EQUIPMENT_REPORT_SHOW_ACTION_PLAN, false);
	}

	public void setShowActionPlan(boolean value) {
		_preferences.edit().putBoolean(KEY_EQUIPMENT_REPORT_SHOW_ACTION_PLAN, value).commit();
	}

	/**
	 * On by default.
	 */
	public boolean isGuardsystemsTravelLog() {
		return _preferences.getBoolean(KEY_GUARD_TRAVEL_LOG, true);
	}

	public void setGuardsystemsTravelLog(boolean value) {
		_preferences.edit().putBoolean(KEY_GUARD_TRAVEL_LOG, value).commit();
	}

	/**
	 * ALL's code is used when nothing was saved.
	 */
	public EquipmentFilterUTL getEquipmentFilterSettings() {
		return EquipmentFilterUTL.valueOf(_preferences.getInt(KEY_EQUIPMENT_FILTER, EquipmentFilterUTL.ALL.getCode()));
	}

	public void setEquipmentFilterSettings(EquipmentFilterUTL value) {
		// A null filter is saved as ALL.
		_preferences.edit().putInt(KEY_EQUIPMENT_FILTER, value != null ? value.getCode() : EquipmentFilterUTL.ALL.getCode()).commit();
	}
	
	/**
	 * Off by default.
	 */
	public void setDefaultStartIsPreviousStop(boolean defaultStartIsPreviousStop){
		_preferences.edit().putBoolean(DEFAULT_START_IS_PREVIOUS_STOP, defaultStartIsPreviousStop).commit();
	}
	
	public boolean isDefaultStartIsPreviousStop(){
		return _preferences.getBoolean(DEFAULT_START_IS_PREVIOUS_STOP, false);
	}
	
	/**
	 * Off by default.
	 */
	public void setNameChecklistWithTimestamp( boolean nameChecklistWithTimestamp){
		_preferences.edit().putBoolean(NAME_CHECKLIST_WITH_TIMESTAMP, nameChecklistWithTimestamp).commit();
	}
	
	public boolean isNameChecklistWithTimestamp(){
		return _preferences.getBoolean(NAME_CHECKLIST_WITH_TIMESTAMP, false);
	}
	
	/**
	 * A long, 0 when unset.
	 */
	public void setNextHCStartDate( long nextHCStartDate){
		_preferences.edit().putLong(NEXT_HC_START_DATE, nextHCStartDate).commit();
	}
	
	public long getNextHCStartDate(){
		return  _preferences.getLong(NEXT_HC_START_DATE, 0L);
	}
	
	/**
	 * 0 when no version was stored.
	 */
	public int getApplicationVersion()
	{
		return _preferences.getInt(KEY_APPLICATION_VERSION, 0);
	}
	public void setApplicationVersion(int version)
	{
		_preferences.edit().putInt(KEY_APPLICATION_VERSION, version).commit();		
	}

	/**
	 * false until setShowChangeLog(true) is stored.
	 */
	public boolean isShowChangeLog()
	{
		return _preferences.getBoolean(KEY_SHOW_CHANGE_LOG, false);
	}
	public void setShowChangeLog(boolean show)
	{
		_preferences.edit().putBoolean(KEY_SHOW_CHANGE_LOG, show).commit();		
	}

	/**
	 * Returns true if a login is stored locally; if not, copies the login and password from the
	 * cached settings into preferences and returns true, or returns false when that login is blank
	 * too.
	 */
	public boolean hasGpsTravelLogCredentials() {
		boolean result = true;
		// Only the login is checked; a stored login with an empty password still counts as
		// present.
		if (StringUTL.isBlank(getGpsTravelLogLogin())) {
			String login = SettingsCacheBLL.getInstance().getSettings().getABAXUserID();
			if (StringUTL.isBlank(login)) {
				result = false;
			}
			else {
				// Saving the login first means later calls take the fast path and do not read the
				// cache again.
				setGpsTravelLogLogin(login);
				String password = SettingsCacheBLL.getInstance().getSettings().getABAXPassword();
				setGpsTravelLogPassword(password);
			}
		}
		return result;
	}

	/**
	 * Empty string, never null, when unset; the password getter works the same way.
	 */
	public String getGpsTravelLogLogin() {
		return _preferences.getString(KEY_GPS_TRAVEL_LOG_LOGIN, "");
	}
	
	public void setGpsTravelLogLogin(String login) {
		_preferences.edit().putString(KEY_GPS_TRAVEL_LOG_LOGIN, login).commit();
	}
	
	public String getGpsTravelLogPassword() {
		return _preferences.getString(KEY_GPS_TRAVEL_LOG_PASSWORD, "");
	}
	
	public void setGpsTravelLogPassword(String password) {
		_preferences.edit().putString(KEY_GPS_TRAVEL_LOG_PASSWORD, password).commit();
	}

	/**
	 * A long, 0 when unset.
	 */
	public long getGpsTravelLogCustomerId() {
		return _preferences.getLong(KEY_GPS_TRAVEL_LOG_CUSTOMER_ID, 0);
	}
	
	public void setGpsTravelLogCustomerId(long customerId) {
		_preferences.edit().putLong(KEY_GPS_TRAVEL_LOG_CUSTOMER_ID, customerId).commit();
	}
	
	/**
	 * One list per LastUsedTypeUTL, stored with the position scheme of putStringList.
	 */
	public void setLastUsedValues(LastUsedTypeUTL type, List<String> values) {
		putStringList(KEY_LAST_USED_VALUE_PREFIX + type.toString(), values);
	}

	public List<String> getLastUsedValues(LastUsedTypeUTL type) {
		return getStringList(KEY_LAST_USED_VALUE_PREFIX + type.toString());
	}

	/**
	 * Trips are turned into strings by StringUTL before storing and rebuilt as FailedTrip objects
	 * on reading.
	 */
	public void setFailedTrips(List<FailedTrip> trips) {
		putStringList(KEY_FAILED_TRIPS, StringUTL.toStringList(trips));
	}

	public List<FailedTrip> getFailedTrips() {
		return StringUTL.toParcelableList(getStringList(KEY_FAILED_TRIPS), FailedTrip.class);
	}

	/**
	 * Saves an ordered list as a string set by prefixing each value with its index, e.g. ["a","b"]
	 * becomes {"#0#a","#1#b"}; the prefixes keep duplicates as separate entries.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void putStringList(String key, List<String> values) {
		// Below API 11 the list is silently not saved.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int position = 0;
			Set<String> valuesSet = new HashSet<String>();
			if (values != null) {
				for (String value : values) {
					valuesSet.add(String.format("#%d#", position++) + value); // Store position separately, otherwise it is not possible to restore
																			  // the original ordering in getStringList, because set are stored
																			  // in a hash table and the ordering cannot be restored.
				}
			}
			// A null list stores an empty set.
			_preferences.edit().putStringSet(key, valuesSet).commit();
		}
	}

	/**
	 * Rebuilds the list saved by putStringList in index order; an absent key gives an empty list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private List<String> getStringList(String key) {
		List<String> list;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Iteration order of the returned set is not the saved order, hence the sort below.
			Set<String> valuesSet = _preferences.getStringSet(key, new HashSet<String>());
			Map<Integer, String> sortedValues = new TreeMap<Integer, String>();
			for (String valueWithPosition : valuesSet) {
				Matcher positionMatcher = positionPattern.matcher(valueWithPosition);
				// Entries without the "#n#" prefix do not match and are left out.
				if (positionMatcher.find()) {
					// Numeric keys sort 0, 1, 2, 10, where text keys would put "10" before "2".
					Integer position = Integer.valueOf(positionMatcher.group(1));
					String value = positionMatcher.group(2);
					sortedValues.put(position, value);
				}
			}
			// The TreeMap's values come out ordered by index, e.g. {"#1#b","#0#a"} gives
			// ["a","b"].
			list = new ArrayList<String>(sortedValues.values());
		}
		else {
			// Below API 11 nothing can have been saved, so the list is always empty.
			list = new ArrayList<String>();
		}
		return list;
	}

	/**
	 * A long mode, 0 when unset.
	 */
	public void setDocumentsListMode(long listMode) {
		_preferences.edit().putLong(KEY_DOCUMENTS_LIST_MODE, listMode).commit();
	}

	public long getDocumentsListMode() {
		return _preferences.getLong(KEY_DOCUMENTS_LIST_MODE, 0L);
	}
	
	/**
	 * Defaults to true when never set.
	 */
	public void setAppointmentsCreatedCorrectly(boolean appointmentsCreatedCorrectly)
	{
		_preferences.edit().putBoolean(KEY_APPTS_CREATED_CORRECTLY, appointmentsCreatedCorrectly).commit();;
	}

	public boolean getAppointmentsCreatedCorrectly()
	{
		return _preferences.getBoolean(KEY_APPTS_CREATED_CORRECTLY, true);
	}

	/**
	 * Off by default, so the confirmation is shown until turned off.
	 */
	public void setDontAskWhenDownloadDocument(boolean dontAsk)
	{
		_preferences.edit().putBoolean(KEY_CONFIRMATION_DONT_ASK_WHEN_DOWNLOAD_DOCUMENT, dontAsk).commit();
	}

	public boolean isDontAskWhenDownloadDocument()
	{
		return _preferences.getBoolean(KEY_CONFIRMATION_DONT_ASK_WHEN_DOWNLOAD_DOCUMENT, false);
	}

	/**
	 * Until a value is saved, the default follows SQLCipherDatabase.isImplemented().
	 */
	public boolean isPasswordProtection() {
		return _preferences.getBoolean(KEY_SECURITY_PASSWORD_PROTECTION, SQLCipherDatabase.isImplemented());
	}
	
	public void setPasswordProtection(boolean enablePasswordProtection) {
		_preferences.edit().putBoolean(KEY_SECURITY_PASSWORD_PROTECTION, enablePasswordProtection).commit();
	}
	
	/**
	 * Lets callers tell a saved value apart from the default, which isPasswordProtection cannot
	 * show.
	 */
	public boolean hasPasswordProtectionSetting() {
		return _preferences.contains(KEY_SECURITY_PASSWORD_PROTECTION);
	}
	
	/**
	 * A separate flag from the protection setting itself; false until set.
	 */
	public void setRemovePasswordProtection(boolean removeProtectio) {
		_preferences.edit().putBoolean(KEY_REMOVE_SECURITY_PASSWORD_PROTECTION, removeProtectio).commit();			
	}

	public boolean isRemovePasswordProtection() {
		return _preferences.getBoolean(KEY_REMOVE_SECURITY_PASSWORD_PROTECTION, false);
	}

	/**
	 * Always false when SQLCipherDatabase is not implemented, whatever is stored; otherwise true
	 * unless saved as false.
	 */
	public boolean isDatabaseEncryption() {
		return SQLCipherDatabase.isImplemented() ? _preferences.getBoolean(KEY_SECURITY_DATABASE_ENCRYPTION, true) : false;
	}
	
	public void setDatabaseEncryption(boolean enableDatabaseEncryption) {
		_preferences.edit().putBoolean(KEY_SECURITY_DATABASE_ENCRYPTION, enableDatabaseEncryption).commit();
	}
	
	/**
	 * True only if a value was ever saved, independent of the implementation check.
	 */
	public boolean hasDatabaseEncryptionSetting() {
		return _preferences.contains(KEY_SECURITY_DATABASE_ENCRYPTION);
	}
	
	/**
	 * This class only writes this flag; it has no getter here.
	 */
	public void setRemoveDatabaseEncryption(boolean removeEncryption) {
		_preferences.edit().putBoolean(KEY_REMOVE_SECURITY_DATABASE_ENCRYPTION, removeEncryption).commit();			
	}
	
	/**
	 * A long time value, 0 until first saved.
	 */
	private static final String KEY_SECURITY_LAST_ACCESS_TIME = "KEY_SECURITY_LAST_ACCESS_TIME";
	
	public void setAppLastAccessTime(long date) {
		_preferences.edit().putLong(KEY_SECURITY_LAST_ACCESS_TIME, date).commit();
	}
	
	public long getAppLastAccessTime() {
		return _preferences.getLong(KEY_SECURITY_LAST_ACCESS_TIME, 0L);
	}

	/**
	 * These getters return null when the key was never set.
	 */
	public String getSP() {
		return _preferences.getString(KEY_SP, null);
	}
	
	public void setSP(String sp) {
		_preferences.edit().putString(KEY_SP, sp).commit();
	}
	
	public String getSH() {
		return _preferences.getString(KEY_SH, null);
	}
	
	public void setSH(String sh) {
		_preferences.edit().putString(KEY_SH, sh).commit();
	}
	
	public String getIV1() {
		return _preferences.getString(KEY_IV1, null);
	}
	
	public void setIV1(String iv1) {
		_preferences.edit().putString(KEY_IV1, iv1).commit();
	}
	
	public String getIV2() {
		return _preferences.getString(KEY_IV2, null);
	}
	
	public void setIV2(String iv2) {
		_preferences.edit().putString(KEY_IV2, iv2).commit();
	}
	
	/**
	 * Stored by enum name; NATIVE is used until a driver is saved.
	 */
	public DatabaseDriver getDatabaseDriver() {
		// Enum.valueOf throws IllegalArgumentException if the stored name is not a DatabaseDriver
		// constant.
		return DatabaseDriver.valueOf(_preferences.getString(KEY_DATABASE_DRIVER, DatabaseDriver.NATIVE.name()));
	}
	
	public void setDatabaseDriver(DatabaseDriver databaseDriver) {
		_preferences.edit().putString(KEY_DATABASE_DRIVER, databaseDriver.name()).commit();
	}
	
	/**
	 * Stored by name; EQUIPMENT_ALL is the default.
	 */
	public SearchCategoryModel getDefaultSearchFilterForEquipment() {
		return SearchCategoryModel.valueOf(_preferences.getString(KEY_DEFAULT_SEARCH_FILTER_BUTTON_EQUIPMENT, SearchCategoryModel.EQUIPMENT_ALL.name()));
	}
	
	public void setDefaultSearchFilterForEquipment(SearchCategoryModel searchCategoryModel) {
		_preferences.edit().putString(KEY_DEFAULT_SEARCH_FILTER_BUTTON_EQUIPMENT, searchCategoryModel.name()).commit();
	}
	
	/**
	 * Unlike most id settings, this one defaults to 1, not 0.
	 */
	public void setLastUsedEquipmentFieldForNfc(long fieldId) {
		_preferences.edit().putLong(LAST_USED_EQUIPMENT_FIELD_FOR_NFC, fieldId).commit();
	}
	
	public long getLastUsedEquipmentFieldForNfc() {
		return _preferences.getLong(LAST_USED_EQUIPMENT_FIELD_FOR_NFC, 1L);
	}
	
	/**
	 * Asking for permissions at startup is on by default.
	 */
	public void setAskPermissionsOnStartup(boolean value) {
		_preferences.edit().putBoolean(KEY_ASK_PERMISSIONS_ON_STARTUP, value).commit();
	}
	
	public boolean isAskPermissionsOnStartup() {
		return _preferences.getBoolean(KEY_ASK_PERMISSIONS_ON_STARTUP, true);
	}
	
	/**
	 * false until marked as migrated.
	 */
	public void setApplicationMigrated(boolean value) {
		_preferences.edit().putBoolean(KEY_APPLICATION_MIGRATED, value).commit();
	}
	
	public boolean isApplicationMigrated() {
		return _preferences.getBoolean(KEY_APPLICATION_MIGRATED, false);
	}
	
	/**
	 * Returns every stored key and value in a new map, so the caller can change it without
	 * touching the map the preferences return.
	 */
	public Map<String, Object> getAllSettings() {
		return new LinkedHashMap<String, Object>(_preferences.getAll());
	}

}
