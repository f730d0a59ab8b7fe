/*
 * Holds one flat, mutable snapshot of application settings. Each value sits in its own private
 * field, reached through a getter and a setter that store and return the value unchanged, with no
 * validation and no link between fields. Beyond clone, only two methods compute anything:
 * getSyncPassword turns a stored null into an empty string, and getDefaultStore picks between
 * lagerNr and egetLagerHPC based on _isLisensLager. Pairs that look related, such as a boolean
 * flag and a numeric type of similar name, stay independent, so changing one never updates the
 * other. clone makes a shallow field-by-field copy, so copies share the same Date instances.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EAutoTimerTaskActivationUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.EMobilePriceShowingRulesUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * Fields start at Java defaults until a setter runs: 0 for long, 0.0 for double, false for boolean
 * and null for String, Date and enum. No method is synchronized and no field is volatile. An
 * instance filled on one thread and read on another therefore needs outside synchronization or
 * safe publication, or the reader may see stale values.
 */
public class SettingsVO implements IVO {
	/**
	 * The long fields from here down to elementerIntern are stored and returned exactly as given.
	 * Apart from lagerNr and egetLagerHPC, which getDefaultStore reads, nothing in this class
	 * interprets them. Their meaning and allowed range are set entirely by the code that fills and
	 * reads them.
	 */
	private long erstattPris;
	private long lisensInfo;
	/**
	 * Fallback result of getDefaultStore. It is returned when _isLisensLager is false, and also
	 * when that flag is true but lagerNr is 0.
	 */
	private long egetLagerHPC;
	private long rettigheter;
	private long sluttKonvertert;
	private long foretrukketGrossist;
	private long idAns;
	private long idKl;
	private long spraak;
	private long hovedlager;
	/**
	 * Preferred result of getDefaultStore, but only while _isLisensLager is true and this value is
	 * nonzero. Zero is the one value treated as unset, so a store numbered 0 can never be chosen
	 * through this field.
	 */
	private long lagerNr;
	/**
	 * Text settings start as null. Of the String getters, only getSyncPassword replaces null, so
	 * callers of the others must handle null themselves.
	 */
	private String firmaNavn;
	private String orgNummer;
	private String versjon;
	private long produkt;
	private String installasjonID;
	private String installasjonsGUID;
	/**
	 * This value, egetLagerOppdatert and sistOrdreSync are kept as text rather than as Date. No
	 * parsing or format check happens here, and whatever string the loader supplies comes back
	 * unchanged, malformed or not.
	 */
	private String datoLagertelling;
	private long tabellerSeriell;
	private long tabellerRAS;
	private long erstattSoftware;
	private long finnesBestillinger;
	private long finnesLagerbevegelser;
	private long finnesKunder;
	private long finnesPriser;
	private long finnesHovedlager;
	private long finnesMottak;
	private long oppdatEgetLager;
	private String egetLagerOppdatert;
	private long aktiverOrdre;
	private long aktiverOrdreDeltager;
	private long lagerInnstillinger;
	private long timelisteAntallUker;
	private long defKBFlagg;
	private String defKB1;
	private String defKB2;
	private String defKB3;
	private long regelNyeOrdre;
	private String sistOrdreSync;
	private long ordrebekreftelseTilatt;
	private long elementerVanlig;
	private long elementerIntern;
	
	private boolean allowEditEquipment;
	/**
	 * installationNumberTemplate and installationNumberOnlyOwn are separate booleans. Nothing here
	 * stops both from being true or ties either one to installationOrigin.
	 */
	private boolean installationNumberTemplate;
	private boolean installationNumberOnlyOwn;
	/**
	 * Enum-typed settings (this one, autoTimerTaskActivation, mileageUnit and
	 * mobilePriceShowingRules) get no initial value, so they read as null until set. A switch
	 * statement on one of them would then throw NullPointerException.
	 */
	private OriginUTL installationOrigin;
	private long orderCategoryHistoricalIO;
	

	private long fRAvdeling;
	private String ansattGUID;
	private long backUpEnabled;
	/**
	 * Kept apart from defKBFlagg and defKB1 to defKB3. Setting this boolean changes none of them,
	 * and getDefaultStore and the other methods never consult it.
	 */
	private boolean kBBrukDefault;

	private long syncType;
	/**
	 * May hold null. getSyncPassword hides that on each read, but the field itself keeps null, and
	 * clone copies the raw null into the new object.
	 */
	private String syncPassword;
	private String sjekkVarenummer;

	private String divVareMin;
	private String divVareMax;
	private String eMVareNrDiv;

	private String avdAdresse1;
	private String avdGateNummer;
	private String avdAdresse2;
	private String avdPostnr;
	private String avdPoststed;
	/**
	 * Both coordinates are long, so they hold whole numbers only. A caller with fractional degrees
	 * must scale or cast before calling the setter, and the getter returns the long exactly as
	 * stored.
	 */
	private long avdLongitude;
	private long avdLatitude;

	private String sammenligningGrense;
	/**
	 * The amount is a double while its companion sammenligningGrense is text. The two are stored
	 * separately and are never compared, converted or checked against each other here.
	 */
	private double sammenligningMinBelop;
	private long kjentKundeKreves;
	private long divVareKostKreves;
	private long allowDateCorrection;
	private long useOrderAddressInOrderPO;
	private long nELFOMember;
	private long disableOrderDelete;
	private long autoSyncEtterBestilling;
	private String handymanMenuSequence;
	private long stoppeklokkeVelgOrdre;
	
	/**
	 * Labels exist for categories 0, 1, 10 and 999, and edit flags only for 0, 1 and 999; there is
	 * none for 10. Each is its own field, so supporting another category number means adding
	 * fields and accessors rather than passing a number in.
	 */
	private String category0Label;
	private String category999Label;
	private String category1Label;
	private String category10Label;
	private long category1EditAllowed;
	private long category999EditAllowed;
	private long category0EditAllowed;
	
	private long beskrivelseLengde;
	private long enBeskrivelse;
	
	/**
	 * Two independent endpoint pairs. The setters accept any String and any long, with no check of
	 * address syntax or port range, and the second pair is never derived from the first.
	 */
	private String syncIP;
	private String syncIP2;
	private long syncPort;
	private long syncPort2;
	private long autoSyncInnstillinger;
	private long showInCalendarAllowed;
	
	private String numeriskFormat;
	/**
	 * Stored as given. Nothing in this class increments it, so advancing the counter and writing
	 * it back is up to the caller.
	 */
	private long purchaseOrderCounter;
	
	/**
	 * Credentials stored and returned as plain strings. Unlike getSyncPassword, getABAXPassword
	 * does not replace null.
	 */
	private String aBAXUserID;
	private String aBAXPassword;
	private EAutoTimerTaskActivationUTL autoTimerTaskActivation;
	
	/**
	 * Numeric value kept apart from the boolean _isTMSSettingsOn and from the start-day password
	 * text below. Changing either field leaves the other as it was.
	 */
	private long tMSSettings;
	private String tMSStartDayPassw;
	private long tMSDefaultOrderPause;
	private long tMSDefaultSalCodeWork;
	private long tMSDefaultSalCodeTravel;
	private long tMSDefaultSalCodeBreak;
	private long tMSDefaultChecklistTypeStartDay;
	private long tMSDefaultOrderChecklistStartDay;
	private long tMSDefaultChecklistTypeEndDay;
	private long tMSDefaultOrderChecklistEndDay;
	private long tMSRestrictAccessType;
	/**
	 * These two use lower-case tms in their accessor names while the fields above use TMS. Bean
	 * introspection therefore reports properties tmsDefaultSalCodeTravelKm and
	 * tmsTravelKmRequired, but TMSDefaultOrderPause and the like for the others. This matters to
	 * any name-based mapping.
	 */
	private long tmsDefaultSalCodeTravelKm;
	private boolean tmsTravelKmRequired;
	
	private boolean stoppeklokkePauseOverlap;
	
	private EMileageUnitUTL mileageUnit; 
	
	/**
	 * Independent of the boolean _isKundeSigLaas. Setting one does not change the other, and no
	 * method here reads both.
	 */
	private long kundeSigLaasType;
	private long ledigeVis;
	
	/**
	 * Reminder times are java.util.Date, which is mutable. The getters hand out the stored
	 * instance itself, so changing a returned Date changes this object's setting, and a clone
	 * shares the same instances.
	 */
	private boolean timeReminderActivate;
	private Date timeReminderFirstTime;
	private Date timeReminderLastTime;
	private Date timeReminderRepeatAfter;	
	/**
	 * Seven separate day flags rather than one set. Each starts false, so until one is set no
	 * weekday is selected.
	 */
	private boolean timeReminderDailyMonday;
	private boolean timeReminderDailyTuesday;
	private boolean timeReminderDailyWednesday;
	private boolean timeReminderDailyThursday;
	private boolean timeReminderDailyFriday;
	private boolean timeReminderDailySaturday;
	private boolean timeReminderDailySunday;
	/**
	 * Minimum hours are whole-number longs. A fractional amount such as 7.5 cannot be kept here
	 * and must be rounded or scaled before the setter is called.
	 */
	private long timeReminderDayMinimumHours;
	private String timeReminderDayMessage;	
	private long timeReminderWeekMinimumHours;
	/**
	 * The start day and the last-reminder day are plain longs with no range check. How a number
	 * maps to a weekday is decided by the code that reads them.
	 */
	private long timeReminderWeekStartDay;
	private long timeReminderWeekLastReminderDay;
	private Date timeReminderWeekLastReminderTime;
	private String timeReminderSyncMessage;
	private String timeReminderWeekMessage;		
	private boolean timeReminderWeekRestrictAfterLast;	
	/**
	 * Four independent type flags. Any combination, including all false, can be stored.
	 */
	private boolean timeReminderTypeNormal;
	private boolean timeReminderTypeOvertime;	
	private boolean timeReminderTypeHoliday;
	private boolean timeReminderTypeSickleave;

	private boolean hoursMinutesInput;
	
	/**
	 * Visible and Mandatory are stored separately for each wizard field. Nothing here stops
	 * Mandatory being true while Visible is false, so any rule linking them lives with the
	 * callers. Field-based mapping sees the underscore names, while accessor-based mapping sees
	 * wizardCustomerRefVisible and similar.
	 */
	private boolean _wizardCustomerRefVisible;		
	private boolean _wizardCustomerRefMandatory;						
	private boolean _wizardRequisistionVisible;	
	private boolean _wizardRequisistionMandatory;					
	private boolean _wizardOrderLabelVisible;						
	private boolean _wizardOrderLabelMandatory;									
	/**
	 * Five independent invoice cost-type flags, all false until set. No method counts or combines
	 * them.
	 */
	private boolean _wizardInvoiceCostTypeAgreedWork;						
	private boolean _wizardInvoiceCostTypeAdditions;									
	private boolean _wizardInvoiceCostTypeChanges;									
	private boolean _wizardInvoiceCostTypeRework;									
	private boolean _wizardInvoiceCostTypeWarantywork;	

	/**
	 * Each _is-prefixed flag is exposed as isX and setX, so bean tools see property X, for example
	 * HPCLager, not the field name. The getters are grouped before getDefaultStore and the setters
	 * after it, so both halves must be kept in step when adding a flag.
	 */
	private boolean _isHPCLager;
	private boolean _isHPCLagerAdvarsel;
	private boolean _isHPCTidAnnet;
	private boolean _isHPCTidAnnetAdvarsel;
	private boolean _isHPCBestilling;
	private boolean _isHPCBestillingGros;
	private boolean _isHPCBestillingOrdre;
	private boolean _isOppdatLager;
	private boolean _isAvtalPris;
	/**
	 * Separate from _isOrdreSignaturKreves below. The two are read and written independently, and
	 * neither implies the other here.
	 */
	private boolean _isSignaturKreves;
	private boolean _isHPCTidAnnetLisens;
	private boolean _isKundeSigLaas;	
	private boolean _isEndreAlleSjekklister;
	private boolean _isAvsluttUtenSjekkliste;
	private boolean _isOrdreSignaturKreves;
	private boolean _isSocketScannerEnabled;
	private boolean _isResourcePlannerLicence;
	private boolean _isUseAddress34;
	private boolean _isAllowSetOrderToFree;
	private boolean _isAllowNewOrderWithKnownIDUndefined;
	private boolean _isPurchaseToCompanyStore;
	
	private boolean _isTMSSettingsOn;
	private boolean _isAllowManualAdjustments;
	private boolean _isUseSeconds;
	private boolean _isStartDayPassword;
	/**
	 * Each GPS flag has a UseLastPosition companion. They are set separately, so the companion can
	 * be true while its own GPS flag is false, and this class does not reconcile them.
	 */
	private boolean _isStartDayGPS;
	private boolean _isStartDayGPSUseLastPosition;
	private boolean _isStartDayOdometer;
	
	private boolean _isEndDayGPS;
	private boolean _isEndDayGPSUseLastPosition;
	private boolean _isEndDayOdometer;
	
	private boolean _isStartWorkGPS;
	private boolean _isStartWorkGPSUseLastPosition;
	private boolean _isStartTravelGPS;
	private boolean _isStartTravelGPSUseLastPosition;
	private boolean _isStartBreakGPS;
	private boolean _isStartBreakGPSUseLastPosition;
	
	private boolean _isOrderWorkTimerRequired;
	
	/**
	 * _isLisensLager is the only flag here that any method in this class reads, through
	 * getDefaultStore. Flipping it changes that method's result without touching lagerNr or
	 * egetLagerHPC.
	 */
	private boolean _isLisensLager;
	private boolean _isLisensKart;
	private boolean _isLisensTMS;
	private boolean _isLisensService;
	private boolean _isLisensMultiHoursCosts;

	private boolean _isLisensCircuitList;
	private boolean _isLisensHoursAndCostsClient;
	
	private boolean usePackageSize;
	
	private boolean receiveOfficeOrderInOffice;
	
	/**
	 * Independent of the long foretrukketGrossist. Neither is derived from or checked against the
	 * other.
	 */
	private boolean usePreferredWholesaler;
	private boolean useNumericPurchaseOrderNumber;
	private String gcmRegistrationID;
	
	private long externalOrderNumberServiceType;
	
	private boolean uniqueInstallationIdB;

	private boolean displayEquipmentNumber;

	private boolean agreedPriceOnHoursAndCostsAllowed;
	
	private boolean createOrdersOnEquipmentOnly;
	
	private boolean forbidAddEditTasksOnPda;
	private boolean forbidChangeInstallationForRoOnPda;
	
	private boolean orderAllowToCreateWorkOrders;
	private boolean orderAllowToCreateInstallationOrders;
	
	private boolean quoteCreateAllowed;
	private boolean quoteAllowedOnWorkOrders;
	private boolean quoteAllowedOnInstallationOrders;
	private boolean quoteAllowedOnRepairOrders;
	/**
	 * Held as a double and returned unchanged. No comparison against prices happens in this class.
	 */
	private double quotePriceLimit;
 
	private EMobilePriceShowingRulesUTL mobilePriceShowingRules;
	private boolean mobileQuoteCustomerSignatureRequired;

	private long defaultIncomeCategory;
	
	private String electronicTravelLogToken;
	
	/**
	 * Numeric value kept apart from the enum mobilePriceShowingRules. The two are never reconciled
	 * here.
	 */
	private long skjulPriser;
	
	public boolean isTimeReminderActivate() {
		return timeReminderActivate;
	}
	public void setTimeReminderActivate(boolean timeReminderActivate) {
		this.timeReminderActivate = timeReminderActivate;
	}
	
	/**
	 * Returns the stored Date reference, not a copy. A caller that changes it alters this setting
	 * directly.
	 */
	public Date getTimeReminderFirstTime() {
		return timeReminderFirstTime;
	}
	/**
	 * Stores the caller's Date reference. Later changes the caller makes to that same Date show
	 * through this object.
	 */
	public void setTimeReminderFirstTime(Date timeReminderFirstTime) {
		this.timeReminderFirstTime = timeReminderFirstTime;
	}
	
	public Date getTimeReminderLastTime() {
		return timeReminderLastTime;
	}
	public void setTimeReminderLastTime(Date timeReminderLastTime) {
		this.timeReminderLastTime = timeReminderLastTime;
	}
	
	public Date getTimeReminderRepeatAfter() {
		return timeReminderRepeatAfter;
	}
	public void setTimeReminderRepeatAfter(Date timeReminderRepeatAfter) {
		this.timeReminderRepeatAfter = timeReminderRepeatAfter;
	}
	
	public boolean isTimeReminderDailyMonday() {
		return timeReminderDailyMonday;
	}
	public void setTimeReminderDailyMonday(boolean timeReminderDailyMonday) {
		this.timeReminderDailyMonday = timeReminderDailyMonday;
	}
	
	public boolean isTimeReminderDailyTuesday() {
		return timeReminderDailyTuesday;
	}
	public void setTimeReminderDailyTuesday(boolean timeReminderDailyTuesday) {
		this.timeReminderDailyTuesday = timeReminderDailyTuesday;
	}
	
	public boolean isTimeReminderDailyWednesday() {
		return timeReminderDailyWednesday;
	}
	public void setTimeReminderDailyWednesday(boolean timeReminderDailyWednesday) {
		this.timeReminderDailyWednesday = timeReminderDailyWednesday;
	}
	
	public boolean isTimeReminderDailyThursday() {
		return timeReminderDailyThursday;
	}
	public void setTimeReminderDailyThursday(boolean timeReminderDailyThursday) {
		this.timeReminderDailyThursday = timeReminderDailyThursday;
	}
	
	public boolean isTimeReminderDailyFriday() {
		return timeReminderDailyFriday;
	}
	public void setTimeReminderDailyFriday(boolean timeReminderDailyFriday) {
		this.timeReminderDailyFriday = timeReminderDailyFriday;
	}
	
	public boolean isTimeReminderDailySaturday() {
		return timeReminderDailySaturday;
	}
	public void setTimeReminderDailySaturday(boolean timeReminderDailySaturday) {
		this.timeReminderDailySaturday = timeReminderDailySaturday;
	}
	
	public boolean isTimeReminderDailySunday() {
		return timeReminderDailySunday;
	}
	public void setTimeReminderDailySunday(boolean timeReminderDailySunday) {
		this.timeReminderDailySunday = timeReminderDailySunday;
	}
	
	/**
	 * Returns the whole-number minimum exactly as set, or 0 if it was never set.
	 */
	public long getTimeReminderDayMinimumHours() {
		return timeReminderDayMinimumHours;
	}
	
	public void setTimeReminderDayMinimumHours(long timeReminderDayMinimumHours) {
		this.timeReminderDayMinimumHours = timeReminderDayMinimumHours;
	}
	
	public String getTimeReminderDayMessage() {
		return timeReminderDayMessage;
	}
	
	public void setTimeReminderDayMessage(String timeReminderDayMessage) {
		this.timeReminderDayMessage = timeReminderDayMessage;
	}
	
	public long getTimeReminderWeekMinimumHours() {
		return timeReminderWeekMinimumHours;
	}
	
	public void setTimeReminderWeekMinimumHours(long timeReminderWeekMinimumHours) {
		this.timeReminderWeekMinimumHours = timeReminderWeekMinimumHours;
	}
	
	/**
	 * The value is returned as stored. No mapping between numbers and weekdays happens here.
	 */
	public long getTimeReminderWeekStartDay() {
		return timeReminderWeekStartDay;
	}
	
	public void setTimeReminderWeekStartDay(long timeReminderWeekStartDay) {
		this.timeReminderWeekStartDay = timeReminderWeekStartDay;
	}
	
	public long getTimeReminderWeekLastReminderDay() {
		return timeReminderWeekLastReminderDay;
	}
	
	public void setTimeReminderWeekLastReminderDay(long timeReminderWeekLastReminderDay) {
		this.timeReminderWeekLastReminderDay = timeReminderWeekLastReminderDay;
	}
	
	/**
	 * Like the other reminder times, this returns the shared mutable Date instance, or null if
	 * never set.
	 */
	public Date getTimeReminderWeekLastReminderTime() {
		return timeReminderWeekLastReminderTime;
	}
	
	public void setTimeReminderWeekLastReminderTime(Date timeReminderWeekLastReminderTime) {
		this.timeReminderWeekLastReminderTime = timeReminderWeekLastReminderTime;
	}
	
	public String getTimeReminderSyncMessage() {
		return timeReminderSyncMessage;
	}
	
	public void setTimeReminderSyncMessage(String timeReminderSyncMessage) {
		this.timeReminderSyncMessage = timeReminderSyncMessage;
	}
	
	public String getTimeReminderWeekMessage() {
		return timeReminderWeekMessage;
	}
	
	public void setTimeReminderWeekMessage(String timeReminderWeekMessage) {
		this.timeReminderWeekMessage = timeReminderWeekMessage;
	}
	
	/**
	 * Read independently of the weekday flags and the last-reminder day. No method here combines
	 * them.
	 */
	public boolean isTimeReminderWeekRestrictAfterLast() {
		return timeReminderWeekRestrictAfterLast;
	}
	public void setTimeReminderWeekRestrictAfterLast(boolean timeReminderWeekRestrictAfterLast) {
		this.timeReminderWeekRestrictAfterLast = timeReminderWeekRestrictAfterLast;
	}
	
	public boolean isTimeReminderTypeNormal() {
		return timeReminderTypeNormal;
	}
	public void setTimeReminderTypeNormal(boolean timeReminderTypeNormal) {
		this.timeReminderTypeNormal = timeReminderTypeNormal;
	}
	
	public boolean isTimeReminderTypeOvertime() {
		return timeReminderTypeOvertime;
	}
	public void setTimeReminderTypeOvertime(boolean timeReminderTypeOvertime) {
		this.timeReminderTypeOvertime = timeReminderTypeOvertime;
	}
	
	public boolean isTimeReminderTypeHoliday() {
		return timeReminderTypeHoliday;
	}
	public void setTimeReminderTypeHoliday(boolean timeReminderTypeHoliday) {
		this.timeReminderTypeHoliday = timeReminderTypeHoliday;
	}
	
	public boolean isTimeReminderTypeSickleave() {
		return timeReminderTypeSickleave;
	}
	public void setTimeReminderTypeSickleave(boolean timeReminderTypeSickleave) {
		this.timeReminderTypeSickleave = timeReminderTypeSickleave;
	}
	
	/**
	 * Unlike most getters here it qualifies the field with this, but the effect is the same plain
	 * read.
	 */
	public boolean isAllowEditEquipment() {
		return this.allowEditEquipment;
	}

	public void setAllowEditEquipment(boolean allowEditEquipment) {
		this.allowEditEquipment = allowEditEquipment;
	}

	public boolean isInstallationNumberTemplate() {
		return installationNumberTemplate;
	}

	public void setInstallationNumberTemplate(boolean installationNumberTemplate) {
		this.installationNumberTemplate = installationNumberTemplate;
	}

	public boolean isInstallationNumberOnlyOwn() {
		return installationNumberOnlyOwn;		
	}

	public void setInstallationNumberOnlyOwn(boolean installationNumberOnlyOwn) {
		this.installationNumberOnlyOwn = installationNumberOnlyOwn;
	}
	/**
	 * Returns null until a value is set, since enum fields have no initial value.
	 */
	public OriginUTL getInstallationOrigin() {
		return installationOrigin;
	}

	public void setInstallationOrigin(OriginUTL installationOrigin) {
		this.installationOrigin = installationOrigin;
	}
	
	public long getOrderCategoryHistoricalIO() {
		return orderCategoryHistoricalIO;
	}
	public void setOrderCategoryHistoricalIO(long orderCategoryHistoricalIO) {
		this.orderCategoryHistoricalIO = orderCategoryHistoricalIO;
	}
	
	/**
	 * Plain read. The number carries whatever meaning the loader gave it.
	 */
	public long getIdAns() {
		return idAns;
	}

	public void setIdAns(long idAns) {
		this.idAns = idAns;
	}

	public long getIdKl() {
		return idKl;
	}

	public void setIdKl(long idKl) {
		this.idKl = idKl;
	}
	
	public String getInstallasjonID() {
		return installasjonID;
	}

	public void setInstallasjonID(String installasjonID) {
		this.installasjonID = installasjonID;
	}

	public long getLagerNr() {
		return lagerNr;
	}

	public void setLagerNr(long lagerNr) {
		this.lagerNr = lagerNr;
	}

	public String getVersjon() {
		return versjon;
	}

	public void setVersjon(String versjon) {
		this.versjon = versjon;
	}

	public long getProdukt() {
		return produkt;
	}

	public void setProdukt(long produkt) {
		this.produkt = produkt;
	}

	public long getHovedlager() {
		return hovedlager;
	}

	public void setHovedlager(long hovedlager) {
		this.hovedlager = hovedlager;
	}

	public long getRettigheter() {
		return rettigheter;
	}

	public void setRettigheter(long rettigheter) {
		this.rettigheter = rettigheter;
	}

	public long getTabellerSeriell() {
		return tabellerSeriell;
	}

	public void setTabellerSeriell(long tabellerSeriell) {
		this.tabellerSeriell = tabellerSeriell;
	}

	public long getTabellerRAS() {
		return tabellerRAS;
	}

	public void setTabellerRAS(long tabellerRAS) {
		this.tabellerRAS = tabellerRAS;
	}

	public long getErstattPris() {
		return erstattPris;
	}

	public void setErstattPris(long erstattPris) {
		this.erstattPris = erstattPris;
	}

	/**
	 * Declared between methods. Where a field is declared has no effect, and it starts at 0.0 like
	 * any double field.
	 */
	private double mVASats;
	
	/**
	 * Bean introspection reports this as property MVASats, while the field is named mVASats, so
	 * field-based and accessor-based mapping use different names.
	 */
	public double getMVASats() {
		return mVASats;
	}
	public void setMVASats(double value) {
		mVASats = value;
	}

	public long getEgetLagerHPC() {
		return egetLagerHPC;
	}

	public void setEgetLagerHPC(long egetLagerHPC) {
		this.egetLagerHPC = egetLagerHPC;
	}

	public long getLisensInfo() {
		return lisensInfo;
	}

	public void setLisensInfo(long lisensInfo) {
		this.lisensInfo = lisensInfo;
	}

	public long getForetrukketGrossist() {
		return foretrukketGrossist;
	}

	public void setForetrukketGrossist(long foretrukketGrossist) {
		this.foretrukketGrossist = foretrukketGrossist;
	}

	public long getAktiverOrdre() {
		return aktiverOrdre;
	}

	public void setAktiverOrdre(long aktiverOrdre) {
		this.aktiverOrdre = aktiverOrdre;
	}

	public long getAktiverOrdreDeltager() {
		return aktiverOrdreDeltager;
	}

	public void setAktiverOrdreDeltager(long aktiverOrdreDeltager) {
		this.aktiverOrdreDeltager = aktiverOrdreDeltager;
	}
	
	public long getOppdatEgetLager() {
		return oppdatEgetLager;
	}

	public void setOppdatEgetLager(long oppdatEgetLager) {
		this.oppdatEgetLager = oppdatEgetLager;
	}

	public String getEgetLagerOppdatert() {
		return egetLagerOppdatert;
	}

	public void setEgetLagerOppdatert(String egetLagerOppdatert) {
		this.egetLagerOppdatert = egetLagerOppdatert;
	}

	public String getFirmaNavn() {
		return firmaNavn;
	}

	public void setFirmaNavn(String firmaNavn) {
		this.firmaNavn = firmaNavn;
	}

	public String getOrgNummer() {
		return orgNummer;
	}

	public void setOrgNummer(String orgNummer) {
		this.orgNummer = orgNummer;
	}

	public long getErstattSoftware() {
		return erstattSoftware;
	}

	public void setErstattSoftware(long erstattSoftware) {
		this.erstattSoftware = erstattSoftware;
	}
	
	public long getLagerInnstillinger() {
		return lagerInnstillinger;
	}

	public void setLagerInnstillinger(long lagerInnstillinger) {
		this.lagerInnstillinger = lagerInnstillinger;
	}

	public long getTimelisteAntallUker() {
		return timelisteAntallUker;
	}

	public void setTimelisteAntallUker(long timelisteAntallUker) {
		this.timelisteAntallUker = timelisteAntallUker;
	}

	public long getSluttKonvertert() {
		return sluttKonvertert;
	}

	public void setSluttKonvertert(long sluttKonvertert) {
		this.sluttKonvertert = sluttKonvertert;
	}

	public long getDefKBFlagg() {
		return defKBFlagg;
	}

	public void setDefKBFlagg(long defKBFlagg) {
		this.defKBFlagg = defKBFlagg;
	}

	public String getDefKB1() {
		return defKB1;
	}

	public void setDefKB1(String defKB1) {
		this.defKB1 = defKB1;
	}

	public String getDefKB2() {
		return defKB2;
	}

	public void setDefKB2(String defKB2) {
		this.defKB2 = defKB2;
	}

	public String getDefKB3() {
		return defKB3;
	}

	public void setDefKB3(String defKB3) {
		this.defKB3 = defKB3;
	}

	public long getRegelNyeOrdre() {
		return regelNyeOrdre;
	}

	public void setRegelNyeOrdre(long regelNyeOrdre) {
		this.regelNyeOrdre = regelNyeOrdre;
	}

	public String getSistOrdreSync() {
		return sistOrdreSync;
	}

	public void setSistOrdreSync(String sistOrdreSync) {
		this.sistOrdreSync = sistOrdreSync;
	}

	public long getElementerVanlig() {
		return elementerVanlig;
	}

	public void setElementerVanlig(long elementerVanlig) {
		this.elementerVanlig = elementerVanlig;
	}

	public long getElementerIntern()  {
		return elementerIntern;
	}

	public void setElementerIntern(long elementerIntern) {
		this.elementerIntern = elementerIntern;
	}

	public String getDatoLagertelling() {
		return datoLagertelling;
	}

	public void setDatoLagertelling(String datoLagertelling) {
		this.datoLagertelling = datoLagertelling;
	}

	/**
	 * Reported as property FRAvdeling by bean introspection; the field itself is fRAvdeling.
	 */
	public long getFRAvdeling() {
		return fRAvdeling;
	}

	public void setFRAvdeling(long fRAvdeling) {
		this.fRAvdeling = fRAvdeling;
	}

	public String getAnsattGUID() {
		return ansattGUID;
	}

	public void setAnsattGUID(String ansattGUID) {
		this.ansattGUID = ansattGUID;
	}

	public long getBackUpEnabled() {
		return backUpEnabled;
	}

	public void setBackUpEnabled(long backUpEnabled) {
		this.backUpEnabled = backUpEnabled;
	}

	/**
	 * Reported as property KBBrukDefault. The field is kBBrukDefault.
	 */
	public boolean isKBBrukDefault() {
		return kBBrukDefault;
	}

	/**
	 * The parameter name differs from the field, so the field is assigned without this and nothing
	 * is shadowed.
	 */
	public void setKBBrukDefault(boolean bBrukDefault) {
		kBBrukDefault = bBrukDefault;
	}

	public long getSpraak() {
		return spraak;
	}

	/**
	 * The parameter is named spc. Since it does not collide with the field, a plain assignment is
	 * enough.
	 */
	public void setSpraak(long spc) {
		spraak = spc;
	}

	public long getSyncType() {
		return syncType;
	}

	public void setSyncType(long syncType) {
		this.syncType = syncType;
	}

	public String getSjekkVarenummer() {
		return sjekkVarenummer;
	}

	public void setSjekkVarenummer(String sjekkVarenummer) {
		this.sjekkVarenummer = sjekkVarenummer;
	}

	public long getOrdrebekreftelseTilatt() {
		return ordrebekreftelseTilatt;
	}

	public void setOrdrebekreftelseTilatt(long ordrebekreftelseTilatt) {
		this.ordrebekreftelseTilatt = ordrebekreftelseTilatt;
	}

	public long getFinnesBestillinger() {
		return finnesBestillinger;
	}

	public void setFinnesBestillinger(long finnesBestillinger) {
		this.finnesBestillinger = finnesBestillinger;
	}

	public long getFinnesLagerbevegelser() {
		return finnesLagerbevegelser;
	}

	public void setFinnesLagerbevegelser(long finnesLagerbevegelser) {
		this.finnesLagerbevegelser = finnesLagerbevegelser;
	}

	public long getFinnesKunder() {
		return finnesKunder;
	}

	public void setFinnesKunder(long finnesKunder) {
		this.finnesKunder = finnesKunder;
	}

	public long getFinnesPriser() {
		return finnesPriser;
	}

	public void setFinnesPriser(long finnesPriser) {
		this.finnesPriser = finnesPriser;
	}

	public long getFinnesHovedlager() {
		return finnesHovedlager;
	}

	public void setFinnesHovedlager(long finnesHovedlager) {
		this.finnesHovedlager = finnesHovedlager;
	}

	public String getDivVareMin() {
		return divVareMin;
	}

	public void setDivVareMin(String divVareMin) {
		this.divVareMin = divVareMin;
	}

	public String getDivVareMax() {
		return divVareMax;
	}

	public void setDivVareMax(String divVareMax) {
		this.divVareMax = divVareMax;
	}

	public String getEMVareNrDiv() {
		return eMVareNrDiv;
	}

	/**
	 * The parameter mVareNrDiv is a different name from the field eMVareNrDiv, so the assignment
	 * needs no this.
	 */
	public void setEMVareNrDiv(String mVareNrDiv) {
		eMVareNrDiv = mVareNrDiv;
	}

	public String getInstallasjonsGUID() {
		return installasjonsGUID;
	}

	public void setInstallasjonsGUID(String installasjonsGUID) {
		this.installasjonsGUID = installasjonsGUID;
	}

	public String getAvdAdresse1() {
		return avdAdresse1;
	}

	public void setAvdAdresse1(String avdAdresse1) {
		this.avdAdresse1 = avdAdresse1;
	}

	public String getAvdGateNummer() {
		return avdGateNummer;
	}

	public void setAvdGateNummer(String avdGateNummer) {
		this.avdGateNummer = avdGateNummer;
	}

	public String getAvdAdresse2() {
		return avdAdresse2;
	}

	public void setAvdAdresse2(String avdAdresse2) {
		this.avdAdresse2 = avdAdresse2;
	}

	public String getAvdPostnr() {
		return avdPostnr;
	}

	public void setAvdPostnr(String avdPostnr) {
		this.avdPostnr = avdPostnr;
	}

	public String getAvdPoststed() {
		return avdPoststed;
	}

	public void setAvdPoststed(String avdPoststed) {
		this.avdPoststed = avdPoststed;
	}

	/**
	 * Returns the whole-number coordinate as stored. Any scaling applied by the setter's caller
	 * must be undone by the reader.
	 */
	public long getAvdLongitude() {
		return avdLongitude;
	}

	public void setAvdLongitude(long avdLongitude) {
		this.avdLongitude = avdLongitude;
	}

	public long getAvdLatitude() {
		return avdLatitude;
	}

	public void setAvdLatitude(long avdLatitude) {
		this.avdLatitude = avdLatitude;
	}

	public long getFinnesMottak() {
		return finnesMottak;
	}

	public void setFinnesMottak(long finnesMottak) {
		this.finnesMottak = finnesMottak;
	}

	public String getSammenligningGrense() {
		return sammenligningGrense;
	}

	public void setSammenligningGrense(String sammenligningGrense) {
		this.sammenligningGrense = sammenligningGrense;
	}

	public double getSammenligningMinBelop() {
		return sammenligningMinBelop;
	}

	public void setSammenligningMinBelop(double sammenligningMinBelop) {
		this.sammenligningMinBelop = sammenligningMinBelop;
	}

	public long getKjentKundeKreves() {
		return kjentKundeKreves;
	}

	public void setKjentKundeKreves(long kjentKundeKreves) {
		this.kjentKundeKreves = kjentKundeKreves;
	}

	public long getDivVareKostKreves() {
		return divVareKostKreves;
	}

	public void setDivVareKostKreves(long divVareKostKreves) {
		this.divVareKostKreves = divVareKostKreves;
	}

	public long getAllowDateCorrection() {
		return allowDateCorrection;
	}

	public void setAllowDateCorrection(long allowDateCorrection) {
		this.allowDateCorrection = allowDateCorrection;
	}

	public long getUseOrderAddressInOrderPO() {
		return useOrderAddressInOrderPO;
	}

	public void setUseOrderAddressInOrderPO(long useOrderAddressInOrderPO) {
		this.useOrderAddressInOrderPO = useOrderAddressInOrderPO;
	}

	public long getNELFOMember() {
		return nELFOMember;
	}

	/**
	 * The parameter is spelled mELFOMember while the field is nELFOMember. The plain assignment
	 * writes the field correctly because the names differ.
	 */
	public void setNELFOMember(long mELFOMember) {
		nELFOMember = mELFOMember;
	}

	public long getDisableOrderDelete() {
		return disableOrderDelete;
	}

	public void setDisableOrderDelete(long disableOrderDelete) {
		this.disableOrderDelete = disableOrderDelete;
	}

	public long getAutoSyncEtterBestilling() {
		return autoSyncEtterBestilling;
	}

	public void setAutoSyncEtterBestilling(long autoSyncEtterBestilling) {
		this.autoSyncEtterBestilling = autoSyncEtterBestilling;
	}

	public long getEnBeskrivelse() {
		return enBeskrivelse;
	}

	public void setEnBeskrivelse(long enBeskrivelse) {
		this.enBeskrivelse = enBeskrivelse;
	}

	public long getBeskrivelseLengde() {
		return beskrivelseLengde;
	}

	public void setBeskrivelseLengde(long beskrivelseLengde) {
		this.beskrivelseLengde = beskrivelseLengde;
	}

	/**
	 * @return the category0EditAllowed
	 */
	public long getCategory0EditAllowed() {
		return category0EditAllowed;
	}

	/**
	 * @param category0EditAllowed the category0EditAllowed to set
	 */
	public void setCategory0EditAllowed(long category0EditAllowed) {
		this.category0EditAllowed = category0EditAllowed;
	}

	/**
	 * @return the category999EditAllowed
	 */
	public long getCategory999EditAllowed() {
		return category999EditAllowed;
	}

	/**
	 * @param category999EditAllowed the category999EditAllowed to set
	 */
	public void setCategory999EditAllowed(long category999EditAllowed) {
		this.category999EditAllowed = category999EditAllowed;
	}

	/**
	 * @return the category0Label
	 */
	public String getCategory0Label() {
		return category0Label;
	}

	/**
	 * @param category0Label the category0Label to set
	 */
	public void setCategory0Label(String category0Label) {
		this.category0Label = category0Label;
	}

	/**
	 * @return the category1Label
	 */
	public String getCategory1Label() {
		return category1Label;
	}

	/**
	 * @param category1Label the category1Label to set
	 */
	public void setCategory1Label(String category1Label) {
		this.category1Label = category1Label;
	}

	/**
	 * @return the category10Label
	 */
	public String getCategory10Label() {
		return category10Label;
	}

	/**
	 * @param category10Label the category10Label to set
	 */
	public void setCategory10Label(String category10Label) {
		this.category10Label = category10Label;
	}

	/**
	 * @return the category999Label
	 */
	public String getCategory999Label() {
		return category999Label;
	}

	/**
	 * @param category999Label the category999Label to set
	 */
	public void setCategory999Label(String category999Label) {
		this.category999Label = category999Label;
	}

	/**
	 * @return the category1EditAllowed
	 */
	public long getCategory1EditAllowed() {
		return category1EditAllowed;
	}

	/**
	 * @param category1EditAllowed the category1EditAllowed to set
	 */
	public void setCategory1EditAllowed(long category1EditAllowed) {
		this.category1EditAllowed = category1EditAllowed;
	}

	public String getSyncIP() {
		return syncIP;
	}

	public void setSyncIP(String syncIP) {
		this.syncIP = syncIP;
	}
	
	public String getSyncIP2() {
		return syncIP2;
	}

	/**
	 * The parameter is named syncIP and shadows the field of that name. The assignment reads the
	 * parameter and writes only syncIP2, leaving the first endpoint untouched.
	 */
	public void setSyncIP2(String syncIP) {
		this.syncIP2 = syncIP;
	}

	public long getSyncPort() {
		return syncPort;
	}

	public void setSyncPort(long syncPort) {
		this.syncPort = syncPort;
	}

	public long getSyncPort2() {
		return syncPort2;
	}

	/**
	 * Same shadowing as setSyncIP2: the parameter syncPort hides the field, and only syncPort2 is
	 * written.
	 */
	public void setSyncPort2(long syncPort) {
		this.syncPort2 = syncPort;
	}

	// never returns null
	public String getSyncPassword() {
		// The replacement happens on each read, not in the setter. A stored null and a stored
		// empty string look identical to callers of this getter.
		return syncPassword != null ? syncPassword : "";
	}

	public void setSyncPassword(String syncPassword) {
		this.syncPassword = syncPassword;
	}

	public long getAutoSyncInnstillinger() {
		return autoSyncInnstillinger;
	}

	public void setAutoSyncInnstillinger(long autoSyncInnstillinger) {
		this.autoSyncInnstillinger = autoSyncInnstillinger;
	}
	
	public long getShowInCalendarAllowed() {
		return showInCalendarAllowed;
	}
	public void setShowInCalendarAllowed(long showInCalendarAllowed) {
		this.showInCalendarAllowed = showInCalendarAllowed;
	}

	public String getHandymanMenuSequence() {
		return handymanMenuSequence;
	}

	public void setHandymanMenuSequence(String handymanMenuSequence) {
		this.handymanMenuSequence = handymanMenuSequence;
	}

	public long getStoppeklokkeVelgOrdre() {
		return stoppeklokkeVelgOrdre;
	}

	public void setStoppeklokkeVelgOrdre(long stoppeklokkeVelgOrdre) {
		this.stoppeklokkeVelgOrdre = stoppeklokkeVelgOrdre;
	}

	/**
	 * @return the numeriskFormat
	 */
	public String getNumeriskFormat() {
		return numeriskFormat;
	}

	/**
	 * @param numeriskFormat the numeriskFormat to set
	 */
	public void setNumeriskFormat(String numeriskFormat) {
		this.numeriskFormat = numeriskFormat;
	}
	
	/**
	 * Purchase Order Counter
	 */
	public long getPurchaseOrderCounter() {
		return purchaseOrderCounter;
	}
	/**
	 * Overwrites the counter outright. There is no increment helper, so callers compute the next
	 * value themselves.
	 */
	public void setPurchaseOrderCounter(long value) {
		this.purchaseOrderCounter = value; 
	}

	public String getABAXUserID() {
		return aBAXUserID;
	}
	
	public void setABAXUserID(String value) {
		this.aBAXUserID = value; 
	}

	public String getABAXPassword() {
		return aBAXPassword;
	}
	
	/**
	 * Stores the value as given, including null. The getter then returns null unchanged.
	 */
	public void setABAXPassword(String value) {
		this.aBAXPassword = value; 
	}
	
	public EAutoTimerTaskActivationUTL getAutoTimerTaskActivation() {
		return autoTimerTaskActivation;
	}
	
	/**
	 * Null is accepted and returned as is. Readers that switch on the result must check for null
	 * first.
	 */
	public void setAutoTimerTaskActivation(EAutoTimerTaskActivationUTL value) {
		this.autoTimerTaskActivation = value;
	}

	/**
	 * Accessor names with TMS in capitals give bean properties starting with TMS, because
	 * introspection keeps a name whose first two letters are upper case.
	 */
	public long getTMSSettings() {
		return tMSSettings;
	}
	public void setTMSSettings(long tMSSettings) {
		this.tMSSettings = tMSSettings;
	}

	public String getTMSStartDayPassw() {
		return tMSStartDayPassw;
	}
	public void setTMSStartDayPassw(String tMSStartDayPassw) {
		this.tMSStartDayPassw = tMSStartDayPassw;
	}

	public long getTMSDefaultOrderPause() {
		return tMSDefaultOrderPause;
	}
	public void setTMSDefaultOrderPause(long tMSDefaultOrderPause) {
		this.tMSDefaultOrderPause = tMSDefaultOrderPause;
	}

	public long getTMSDefaultSalCodeWork() {
		return tMSDefaultSalCodeWork;
	}
	public void setTMSDefaultSalCodeWork(long tMSDefaultSalCodeWork) {
		this.tMSDefaultSalCodeWork = tMSDefaultSalCodeWork;
	}

	public long getTMSDefaultSalCodeTravel() {
		return tMSDefaultSalCodeTravel;
	}
	public void setTMSDefaultSalCodeTravel(long tMSDefaultSalCodeTravel) {
		this.tMSDefaultSalCodeTravel = tMSDefaultSalCodeTravel;
	}

	public long getTMSDefaultSalCodeBreak() {
		return tMSDefaultSalCodeBreak;
	}
	public void setTMSDefaultSalCodeBreak(long tMSDefaultSalCodeBreak) {
		this.tMSDefaultSalCodeBreak = tMSDefaultSalCodeBreak;
	}

	public long getTMSDefaultChecklistTypeStartDay() {
		return tMSDefaultChecklistTypeStartDay;
	}
	public void setTMSDefaultChecklistTypeStartDay(long tMSDefaultChecklistTypeStartDay) {
		this.tMSDefaultChecklistTypeStartDay = tMSDefaultChecklistTypeStartDay;
	}

	public long getTMSDefaultOrderChecklistStartDay() {
		return tMSDefaultOrderChecklistStartDay;
	}
	public void setTMSDefaultOrderChecklistStartDay(long tMSDefaultOrderChecklistStartDay) {
		this.tMSDefaultOrderChecklistStartDay = tMSDefaultOrderChecklistStartDay;
	}

	public long getTMSDefaultChecklistTypeEndDay() {
		return tMSDefaultChecklistTypeEndDay;
	}
	public void setTMSDefaultChecklistTypeEndDay(long tMSDefaultChecklistTypeEndDay) {
		this.tMSDefaultChecklistTypeEndDay = tMSDefaultChecklistTypeEndDay;
	}

	public long getTMSDefaultOrderChecklistEndDay() {
		return tMSDefaultOrderChecklistEndDay;
	}
	public void setTMSDefaultOrderChecklistEndDay(long tMSDefaultOrderChecklistEndDay) {
		this.tMSDefaultOrderChecklistEndDay = tMSDefaultOrderChecklistEndDay;
	}

	public long getTMSRestrictAccessType() {
		return tMSRestrictAccessType;
	}
	public void setTMSRestrictAccessType(long tMSRestrictAccessType) {
		this.tMSRestrictAccessType = tMSRestrictAccessType;
	}

	/**
	 * The lower-case tms spelling makes the bean property tmsDefaultSalCodeTravelKm, unlike the
	 * TMS-named settings above.
	 */
	public long getTmsDefaultSalCodeTravelKm() {
		return tmsDefaultSalCodeTravelKm;
	}
	public void setTmsDefaultSalCodeTravelKm(long value) {
		tmsDefaultSalCodeTravelKm = value;
	}
	public boolean isTmsTravelKmRequired() {
		return tmsTravelKmRequired;
	}
	public void setTmsTravelKmRequired(boolean value) {
		tmsTravelKmRequired = value;
	}

	
	public boolean isStoppeklokkePauseOverlap() {
		return stoppeklokkePauseOverlap;
	}
	public void setStoppeklokkePauseOverlap(boolean value) {
		stoppeklokkePauseOverlap = value;
	}
	
	public EMileageUnitUTL getMileageUnit() {
		return mileageUnit;
	}
	public void setMileageUnit(EMileageUnitUTL mileageUnit) {
		this.mileageUnit = mileageUnit;
	}
	
	/**
	 * Returns the numeric type only. The separate boolean comes from isKundeSigLaas.
	 */
	public long getKundeSigLaasType() {	
		return kundeSigLaasType;
	}
	public void setKundeSigLaasType(long value) {
		kundeSigLaasType = value;
	}
	
	public long getLedigeVis() {	
		return ledigeVis;
	}
	public void setLedigeVis(long value) {
		ledigeVis = value;
	}
	
	public boolean isHoursMinutesInput() {
		return hoursMinutesInput;
	}
	public void setHoursMinutesInput(boolean value) {
		hoursMinutesInput = value;
	}
	
	/**
	 * The getter drops the underscore of _wizardCustomerRefVisible, so accessor-based tools see
	 * wizardCustomerRefVisible.
	 */
	public boolean isWizardCustomerRefVisible() {
		return _wizardCustomerRefVisible;
	}
	public void setWizardCustomerRefVisible(boolean value) {
		_wizardCustomerRefVisible = value;
	}
	public boolean isWizardCustomerRefMandatory() { 
		return _wizardCustomerRefMandatory;
	}
	public void setWizardCustomerRefMandatory(boolean value) {
		_wizardCustomerRefMandatory = value;
	}
	public boolean isWizardRequisistionVisible() { 
		return _wizardRequisistionVisible;
	}
	public void setWizardRequisistionVisible(boolean value) {
		_wizardRequisistionVisible = value;
	}
	public boolean isWizardRequisistionMandatory() {
		return _wizardRequisistionMandatory;
	}
	public void setWizardRequisistionMandatory(boolean value) {
		_wizardRequisistionMandatory = value;
	}
	public boolean isWizardOrderLabelVisible() {
		return _wizardOrderLabelVisible;
	}
	public void setWizardOrderLabelVisible(boolean value) {
		_wizardOrderLabelVisible = value;
	}
	public boolean isWizardOrderLabelMandatory() {
		return _wizardOrderLabelMandatory;
	}
	public void setWizardOrderLabelMandatory(boolean value) {
		_wizardOrderLabelMandatory = value;
	}
	public boolean isWizardInvoiceCostTypeAgreedWork() {
		return _wizardInvoiceCostTypeAgreedWork;
	}
	public void setWizardInvoiceCostTypeAgreedWork(boolean value) {
		_wizardInvoiceCostTypeAgreedWork = value;
	}
	public boolean isWizardInvoiceCostTypeAdditions() {
		return _wizardInvoiceCostTypeAdditions;
	}
	public void setWizardInvoiceCostTypeAdditions(boolean value) {
		_wizardInvoiceCostTypeAdditions = value;
	}
	public boolean isWizardInvoiceCostTypeChanges() {
		return _wizardInvoiceCostTypeChanges;
	}
	public void setWizardInvoiceCostTypeChanges(boolean value) {
		_wizardInvoiceCostTypeChanges = value;
	}
	public boolean isWizardInvoiceCostTypeRework() {
		return _wizardInvoiceCostTypeRework;
	}
	public void setWizardInvoiceCostTypeRework(boolean value) {
		_wizardInvoiceCostTypeRework = value;
	}
	public boolean isWizardInvoiceCostTypeWarantywork() {
		return _wizardInvoiceCostTypeWarantywork;
	}
	public void setWizardInvoiceCostTypeWarantywork(boolean value) {
		_wizardInvoiceCostTypeWarantywork = value;
	}	
	
	/**
	 * Start of the getters for the underscore-prefixed flags. Their setters follow
	 * getDefaultStore, further down.
	 */
	public boolean isHPCLager() {
		return _isHPCLager;
	}
	public boolean isHPCLagerAdvarsel() {
		return _isHPCLagerAdvarsel;
	}
	public boolean isHPCTidAnnet() {
		return _isHPCTidAnnet;
	}
	public boolean isHPCTidAnnetAdvarsel() {
		return _isHPCTidAnnetAdvarsel;
	}
	public boolean isHPCBestilling() {
		return _isHPCBestilling;
	}
	public boolean isHPCBestillingGros() {
		return _isHPCBestillingGros;
	}
	public boolean isHPCBestillingOrdre() {
		return _isHPCBestillingOrdre;
	}
	public boolean isOppdatLager() {
		return _isOppdatLager;
	}
	public boolean isAvtalPris() {
		return _isAvtalPris;
	}
	public boolean isSignaturKreves() {
		return _isSignaturKreves;
	}
	public boolean isHPCTidAnnetLisens() {
		return _isHPCTidAnnetLisens;
	}
	public boolean isKundeSigLaas() {
		return _isKundeSigLaas;
	}
	public boolean isEndreAlleSjekklister() {
		return _isEndreAlleSjekklister;
	}
	public boolean isAvsluttUtenSjekkliste() {
		return _isAvsluttUtenSjekkliste;
	}
	public boolean isOrdreSignaturKreves() {
		return _isOrdreSignaturKreves;
	}
	
	public boolean isSocketScannerEnabled() {
		return _isSocketScannerEnabled;
	}

	public boolean isResourcePlannerLicence() {
		return _isResourcePlannerLicence;
	}
	
	public boolean isUseAddress34() {
		return _isUseAddress34;
	}

  public boolean isAllowSetOrderToFree() {
    return _isAllowSetOrderToFree;
  }

  public boolean isAllowNewOrderWithKnownIDUndefined() {
    return _isAllowNewOrderWithKnownIDUndefined;
  }
  
  
  public boolean isPurchaseToCompanyStore() {
      return _isPurchaseToCompanyStore;
  }
  
  public boolean isTMSSettingsOn() {
    return _isTMSSettingsOn;
  }
  
  public boolean isAllowManualAdjustments() {
    return _isAllowManualAdjustments;
  }

  public boolean isUseSeconds() {
    return _isUseSeconds;
  }

	public boolean isStartDayPassword() {
		return _isStartDayPassword;
	}				
	
	public boolean isStartDayGPS() {
		return _isStartDayGPS;
	}	
	
	public boolean isStartDayGPSUseLastPosition() {
		return _isStartDayGPSUseLastPosition;
	}	
	public boolean isStartDayOdometer() {
		return _isStartDayOdometer;
	}	

	
	public boolean isEndDayGPS() {
		return _isEndDayGPS;
	}	
	public boolean isEndDayGPSUseLastPosition() {
		return _isEndDayGPSUseLastPosition;
	}	
	public boolean isEndDayOdometer() {
		return _isEndDayOdometer;
	}	
	
	public boolean isStartWorkGPS() {
		return _isStartWorkGPS;
	}	
	public boolean isStartWorkGPSUseLastPosition() {
		return _isStartWorkGPSUseLastPosition;
	}	
	
	public boolean isStartTravelGPS() {
		return _isStartTravelGPS;
	}	
	public boolean isStartTravelGPSUseLastPosition() {
		return _isStartTravelGPSUseLastPosition;
	}	
	
	public boolean isStartBreakGPS() {
		return _isStartBreakGPS;
	}	
	public boolean isStartBreakGPSUseLastPosition() {
		return _isStartBreakGPSUseLastPosition;
	}	
	
	public boolean isOrderWorkTimerRequired() {
		return _isOrderWorkTimerRequired;
	}
	
	/**
	 * The one flag that getDefaultStore reads. The remaining licence getters are plain reads.
	 */
	public boolean isLisensLager() {
		return _isLisensLager;
	}
	public boolean isLisensKart() {
		return _isLisensKart;
	}
	public boolean isLisensTMS() {
		return _isLisensTMS;
	}
	public boolean isLisensService() {
		return _isLisensService;
	}
	public boolean isLisensMultiHoursCosts() {
		return _isLisensMultiHoursCosts;
	}
	public boolean isLisensCircuitList() {
		return _isLisensCircuitList;
	}
	public boolean isLisensHoursAndCostsClient() {
		return _isLisensHoursAndCostsClient;
	}
	// with a store licence the configured store wins unless it is unset (0)
	public long getDefaultStore() {
		// The starting 0 never survives, because each of the three branches below assigns result.
		long result = 0;
		
		// Example: with the flag true, lagerNr 5 and egetLagerHPC 2, the result is 5. With lagerNr
		// 0 it is 2. With the flag false it is 2 whatever lagerNr holds.
		if (_isLisensLager) {
			// Zero is the only value treated as unset. Any other number, negative ones included,
			// is returned as the store.
			if (lagerNr == 0) {
				result = egetLagerHPC;
			}
			else {
				result = lagerNr;
			}
		}
		else {
			// Without the licence flag, lagerNr is ignored entirely, even when nonzero.
			result = egetLagerHPC;
		}
		
	// The result can still be 0, for example with the flag true and both lagerNr and egetLagerHPC
	// at 0. Callers get no separate signal that no store is configured.
	return result;
	}
	
	/**
	 * Start of the setters for the underscore-prefixed flags. Each writes one field, and none
	 * triggers any other change.
	 */
	public void setHPCLager(boolean value) {
		this._isHPCLager = value;
	}
	public void setHPCLagerAdvarsel(boolean value) {
		this._isHPCLagerAdvarsel = value;
	}
	public void setHPCTidAnnet(boolean value) {
		this._isHPCTidAnnet = value;
	}
	public void setHPCTidAnnetAdvarsel(boolean value) {
		this._isHPCTidAnnetAdvarsel = value;
	}
	public void setHPCBestilling(boolean value) {
		this._isHPCBestilling = value;
	}
	public void setHPCBestillingGros(boolean value) {
		this._isHPCBestillingGros = value;
	}
	public void setHPCBestillingOrdre(boolean value) {
		this._isHPCBestillingOrdre = value;
	}
	public void setOppdatLager(boolean value) {
		this._isOppdatLager = value;
	}
	public void setAvtalPris(boolean value) {
		this._isAvtalPris = value;
	}

	public void setSignaturKreves(boolean value) {
		this._isSignaturKreves = value;
	}
	public void setHPCTidAnnetLisens(boolean value) {
		this._isHPCTidAnnetLisens = value;
	}	
	public void setKundeSigLaas(boolean value) {
		this._isKundeSigLaas = value;
	}	
	
	public void setEndreAlleSjekklister(boolean value) {
		this._isEndreAlleSjekklister = value;
	}
	public void setAvsluttUtenSjekkliste(boolean value) {
		this._isAvsluttUtenSjekkliste = value;
	}
	public void setOrdreSignaturKreves(boolean value) {
		this._isOrdreSignaturKreves = value;
	}
	
	public void setSocketScannerEnabled(boolean value) {
		this._isSocketScannerEnabled = value;
	}

	public void setResourcePlannerLicence(boolean value) {
		this._isResourcePlannerLicence = value;
	}
	
	public void setUseAddress34(boolean value) {
		this._isUseAddress34 = value;
	}

	public void setAllowSetOrderToFree(boolean value) {
	   this._isAllowSetOrderToFree = value;
	}	
	
  public void setAllowNewOrderWithKnownIDUndefined(boolean value) {
     this._isAllowNewOrderWithKnownIDUndefined = value;
  } 
  
  public void setPurchaseToCompanyStore(boolean value) {
      this._isPurchaseToCompanyStore = value;
  } 
  
	/**
	 * Sets only the boolean. The long tMSSettings keeps its value.
	 */
	public void setTMSSettingsOn(boolean value) {
	    this._isTMSSettingsOn = value;
	}
	
	public void setAllowManualAdjustments(boolean value) {
		this._isAllowManualAdjustments = value;
	}	
	
	public void setUseSeconds(boolean value) {
		this._isUseSeconds = value;
	}		
	
	
	
	public void setStartDayPassword(boolean value) {
		this._isStartDayPassword = value;
	}	
	
	
	public void setStartDayGPS(boolean value) {
		this._isStartDayGPS = value;
	}		
	
	public void setStartDayGPSUseLastPosition(boolean value) {
		this._isStartDayGPSUseLastPosition = value;
	}	
	
	public void setStartDayOdometer(boolean value) {
		this._isStartDayOdometer = value;
	}		
	
	
	
	public void setEndDayGPS(boolean value) {
		this._isEndDayGPS = value;
	}	
	public void setEndDayGPSUseLastPosition(boolean value) {
		this._isEndDayGPSUseLastPosition = value;
	}		
	public void setEndDayOdometer(boolean value) {
		this._isEndDayOdometer = value;
	}			
	
	public void setStartWorkGPS(boolean value) {
		this._isStartWorkGPS = value;
	}	
	public void setStartWorkGPSUseLastPosition(boolean value) {
		this._isStartWorkGPSUseLastPosition = value;
	}	
	
	public void setStartTravelGPS(boolean value) {
		this._isStartTravelGPS = value;
	}
	public void setStartTravelGPSUseLastPosition(boolean value) {
		this._isStartTravelGPSUseLastPosition = value;
	}
	
	public void setStartBreakGPS(boolean value) {
		this._isStartBreakGPS = value;
	}
	public void setStartBreakGPSUseLastPosition(boolean value) {
		this._isStartBreakGPSUseLastPosition = value;
	}
	
	public void setOrderWorkTimerRequired(boolean value) {
		this._isOrderWorkTimerRequired = value;
	}
	
	/**
	 * Changing this flag changes what getDefaultStore returns the next time it is called, with no
	 * recomputation stored anywhere.
	 */
	public void setLisensLager(boolean value) {
		this._isLisensLager = value;
	}
	public void setLisensKart(boolean value) {
		this._isLisensKart = value;
	}
	public void setLisensTMS(boolean value) {
		this._isLisensTMS = value;
	}
	public void setLisensService(boolean value) {
		this._isLisensService = value;
	}	
	public void setLisensMultiHoursCosts(boolean value) {
		this._isLisensMultiHoursCosts = value;
	}
	public void setLisensCircuitList(boolean value) {
		this._isLisensCircuitList = value;
	}
	public void setLisensHoursAndCostsClient(boolean value) {
		this._isLisensHoursAndCostsClient = value;
	}
	
  public boolean isUsePackageSize() {
    return usePackageSize;
  }
  public void setUsePackageSize(boolean value) {
    this.usePackageSize = value;
  }
  
  public boolean isReceiveOfficeOrderInOffice() {
    return receiveOfficeOrderInOffice; 
  }
  public void setReceiveOfficeOrderInOffice(boolean value) {
    this.receiveOfficeOrderInOffice = value;
  }
  
  public boolean isUsePreferredWholesaler() {
	  return usePreferredWholesaler;
  }
  
  public void setUsePreferredWholesaler(boolean value) {
	  this.usePreferredWholesaler = value;
  }
 
  public boolean isUseNumericPurchaseOrderNumber() {
	  return useNumericPurchaseOrderNumber;
  }
  
  public void setUseNumericPurchaseOrderNumber(boolean value) {
	  this.useNumericPurchaseOrderNumber = value;
  }
  
  /**
   * The setter comes before its getter here. Bean introspection names the property
   * GCMRegistrationID, while the field is gcmRegistrationID.
   */
  public void setGCMRegistrationID(String id) {
	  this.gcmRegistrationID = id;
  }
  public String getGCMRegistrationID() {
	  return gcmRegistrationID;
  }

  public long getExternalOrderNumberServiceType() {
	  return externalOrderNumberServiceType;
  }
  public void setExternalOrderNumberServiceType(long value) {
	  this.externalOrderNumberServiceType = value;
  }
  
  public boolean isUniqueInstallationIdB() {
	  return uniqueInstallationIdB;
  }
  

  public void setUniqueInstallationIdB(boolean value) {
	  this.uniqueInstallationIdB = value;
  }

  /**
   * Three more flags declared among the methods. Like the others they start false and are
   * independent of the per-type wizard flags above.
   */
  private boolean wizardPageWorkOrderInvoicing;
  private boolean wizardPageInstallationInvoicing;
  private boolean wizardPageRepairOrderInvoicing;
  public boolean isWizardPageWorkOrderInvoicing() {
	  return wizardPageWorkOrderInvoicing;
  }
  public void setWizardPageWorkOrderInvoicing(boolean wizardPageWorkOrderInvoicing) {
	  this.wizardPageWorkOrderInvoicing = wizardPageWorkOrderInvoicing;
  }
  public boolean isWizardPageInstallationInvoicing() {
	  return wizardPageInstallationInvoicing;
  }
  public void setWizardPageInstallationInvoicing(
		boolean wizardPageInstallationInvoicing) {
	this.wizardPageInstallationInvoicing = wizardPageInstallationInvoicing;
  }
  public boolean isWizardPageRepairOrderInvoicing() {
	  return wizardPageRepairOrderInvoicing;
  }
  public void setWizardPageRepairOrderInvoicing(
		boolean wizardPageRepairOrderInvoicing) {
	this.wizardPageRepairOrderInvoicing = wizardPageRepairOrderInvoicing;
  }

  public boolean isDisplayEquipmentNumber() {
    return displayEquipmentNumber;
  }
  public void setDisplayEquipmentNumber(boolean value) {
    this.displayEquipmentNumber = value;
  }
  
  /**
   * Object.clone copies every field into a new SettingsVO without running a constructor.
   * Primitives, Strings and enums then behave as independent values, but the Date fields point at
   * the same instances as the source. It throws CloneNotSupportedException unless the class
   * implements Cloneable, which here could only come through IVO.
   */
  @Override
  public SettingsVO clone() throws CloneNotSupportedException {
    // The cast is needed because Object.clone returns Object. The covariant return type spares
    // callers that cast.
    return (SettingsVO)super.clone();
  }

  public boolean isCreateOrdersOnEquipmentOnly() {
    return createOrdersOnEquipmentOnly;
  }
  public void setCreateOrdersOnEquipmentOnly(boolean value) {
    this.createOrdersOnEquipmentOnly = value;
  }
  

  
  public boolean isForbidAddEditTasksOnPda() {
    return forbidAddEditTasksOnPda;
  }
  public void setForbidAddEditTasksOnPda(boolean value) {
    this.forbidAddEditTasksOnPda = value;
  }
  

  
  public boolean isForbidChangeInstallationForRoOnPda() {
    return forbidChangeInstallationForRoOnPda;
  }
  public void setForbidChangeInstallationForRoOnPda(boolean value) {
    this.forbidChangeInstallationForRoOnPda = value;
  }


	  /**
	   * Kept separate from the quote flags below. Allowing order creation says nothing about
	   * quotes, and the reverse also holds.
	   */
	  public boolean isOrderAllowToCreateWorkOrders() {
		    return orderAllowToCreateWorkOrders;
	  }
	  public void setOrderAllowToCreateWorkOrders(boolean value) {
		    this.orderAllowToCreateWorkOrders = value;
	  }

	  public boolean isOrderAllowToCreateInstallationOrders() {
		    return orderAllowToCreateInstallationOrders;
	  }
	  public void setOrderAllowToCreateInstallationOrders(boolean value) {
		    this.orderAllowToCreateInstallationOrders = value;
	  }

	  /**
	   * The general quote flag and the per-order-type quote flags are stored independently. No
	   * method here requires the general one before the others take effect.
	   */
	  public boolean isQuoteCreateAllowed() {
		    return quoteCreateAllowed;
	  }
	  public void setQuoteCreateAllowed(boolean value) {
		    this.quoteCreateAllowed = value;
	  }
	 
	  public boolean isQuoteAllowedOnWorkOrders() {
	    return quoteAllowedOnWorkOrders;
	  }
	  public void setQuoteAllowedOnWorkOrders(boolean value) {
	    this.quoteAllowedOnWorkOrders = value;
	  }

	  public boolean isQuoteAllowedOnInstallationOrders() {
		    return quoteAllowedOnInstallationOrders;
	  }
	  public void setQuoteAllowedOnInstallationOrders(boolean value) {
		    this.quoteAllowedOnInstallationOrders = value;
	  }

	  public boolean isQuoteAllowedOnRepairOrders() {
		    return quoteAllowedOnRepairOrders;
	  }
	  public void setQuoteAllowedOnRepairOrders(boolean value) {
		    this.quoteAllowedOnRepairOrders = value;
	  }

	  /**
	   * Returns the limit as stored, 0.0 if never set. Comparing prices against it is left to
	   * callers.
	   */
	  public double getQuotePriceLimit() {
		    return quotePriceLimit;
	  }
	  public void setQuotePriceLimit(double value) {
		    this.quotePriceLimit = value;
	  }

	  /**
	   * Returns null until set, like the other enum settings.
	   */
	  public EMobilePriceShowingRulesUTL getMobilePriceShowingRules() {
		    return mobilePriceShowingRules;
	  }
	  public void setMobilePriceShowingRules(EMobilePriceShowingRulesUTL value) {
		    this.mobilePriceShowingRules = value;
	  }

	  public boolean isMobileQuoteCustomerSignatureRequired() {
		    return mobileQuoteCustomerSignatureRequired;
	  }
	  public void setMobileQuoteCustomerSignatureRequired(boolean value) {
		    this.mobileQuoteCustomerSignatureRequired = value;
	  }

	  public boolean isAgreedPriceOnHoursAndCostsAllowed() {
	    return agreedPriceOnHoursAndCostsAllowed;
	  }

	  public void setAgreedPriceOnHoursAndCostsAllowed(boolean value) {
	    this.agreedPriceOnHoursAndCostsAllowed = value;
	  }

	  /**
	   * Returns the numeric category as stored, or 0 if never set.
	   */
	  public long getDefaultIncomeCategory() {
	    return defaultIncomeCategory;
	  }
	  public void setDefaultIncomeCategory(long value) {
		defaultIncomeCategory = value;
	  }

	  public String getElectronicTravelLogToken() {
	    return electronicTravelLogToken;
	  }
	  public void setElectronicTravelLogToken(String value) {
	    electronicTravelLogToken = value;
	  }
	  
	  /**
	   * Plain read of the long value. No method here consults it together with
	   * mobilePriceShowingRules.
	   */
	  public long getSkjulPriser() {
	    return skjulPriser;
	  }
	  public void setSkjulPriser(long value) {
	    skjulPriser = value;
	  }
}
