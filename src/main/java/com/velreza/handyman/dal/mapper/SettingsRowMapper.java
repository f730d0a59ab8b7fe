/*
 * Copies one row of a settings result set into a new SettingsVO. SettingsRowMapper implements
 * IRowMapperDCL<SettingsVO>, whose mapRow receives a ResultSetDCL and returns the filled object.
 * For each column it calls a typed getter (getLong, getString, getBoolean, getDouble, getFloat,
 * getDate or getInt) with the column's label and passes the value to the matching setter. Four
 * integer columns are turned into enum constants through static valueOf(int) lookups. The class
 * has no fields, so calls share no state and one instance can map any number of rows.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EAutoTimerTaskActivationUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.EMobilePriceShowingRulesUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.vo.SettingsVO;

public class SettingsRowMapper implements IRowMapperDCL<SettingsVO> {

	/**
	 * Reads only the row that rs currently points at and never calls anything that moves the
	 * cursor, so the caller must position rs on the wanted row before each call.
	 */
	@Override
	public SettingsVO mapRow(ResultSetDCL rs, long rowNum) {
		// A new SettingsVO is created on every call, so the results of separate calls never share
		// an object.
		SettingsVO result = new SettingsVO();
		// Each line pairs a column label with a typed getter, and the getter fixes the Java type
		// handed to the setter. Changing, for example, getLong to getBoolean for a column also
		// requires the SettingsVO setter to accept the new type. The order of these lines carries
		// no meaning, because every value is looked up by label, not by position.
		result.setIdAns(rs.getLong("IdAns"));
		result.setIdKl(rs.getLong("IdKl"));
		result.setInstallasjonID(rs.getString("InstallasjonID"));
		result.setLagerNr(rs.getLong("LagerNr"));
		result.setVersjon(rs.getString("Versjon"));
		result.setProdukt(rs.getLong("Produkt"));
		result.setHovedlager(rs.getLong("Hovedlager"));
		result.setRettigheter(rs.getLong("Rettigheter"));
		result.setTabellerSeriell(rs.getLong("TabellerSeriell"));
		result.setTabellerRAS(rs.getLong("TabellerRAS"));
		result.setErstattPris(rs.getLong("ErstattPris"));
		// MVASats is read as a double, and SammenligningMinBelop further down is read as a float.
		// Keep these getters while the setters take double and float, since a long could not carry
		// a fractional value such as 25.5.
		result.setMVASats(rs.getDouble("MVASats"));
		result.setEgetLagerHPC(rs.getLong("EgetLagerHPC"));
		result.setLisensInfo(rs.getLong("LisensInfo"));
		result.setForetrukketGrossist(rs.getLong("ForetrukketGrossist"));
		result.setAktiverOrdre(rs.getLong("AktiverOrdre"));
		result.setAktiverOrdreDeltager(rs.getLong("AktiverOrdreDeltager"));
		result.setOppdatEgetLager(rs.getLong("OppdatEgetLager"));
		// EgetLagerOppdatert, like SistOrdreSync and DatoLagertelling below, is read with
		// getString, so the VO holds the value as text. The TimeReminder time columns further down
		// use getDate instead.
		result.setEgetLagerOppdatert(rs.getString("EgetLagerOppdatert"));
		result.setFirmaNavn(rs.getString("FirmaNavn"));
		result.setOrgNummer(rs.getString("OrgNummer"));
		result.setErstattSoftware(rs.getLong("ErstattSoftware"));
		result.setLagerInnstillinger(rs.getLong("LagerInnstillinger"));
		result.setTimelisteAntallUker(rs.getLong("TimelisteAntallUker"));
		result.setSluttKonvertert(rs.getLong("SluttKonvertert"));
		result.setDefKBFlagg(rs.getLong("DefKBFlagg"));
		result.setDefKB1(rs.getString("DefKB1"));
		result.setDefKB2(rs.getString("DefKB2"));
		result.setDefKB3(rs.getString("DefKB3"));
		result.setRegelNyeOrdre(rs.getLong("RegelNyeOrdre"));
		result.setSistOrdreSync(rs.getString("SistOrdreSync"));
		result.setElementerVanlig(rs.getLong("ElementerVanlig"));
		result.setElementerIntern(rs.getLong("ElementerIntern"));
		result.setDatoLagertelling(rs.getString("DatoLagertelling"));
		// The label FR_Avdeling differs from the setter name setFRAvdeling. Only the string is
		// looked up, so it must match the query's column label. The same holds for the underscored
		// Category, Quote_ and Order_ labels below.
		result.setFRAvdeling(rs.getLong("FR_Avdeling"));
		result.setAnsattGUID(rs.getString("AnsattGUID"));
		result.setBackUpEnabled(rs.getLong("BackUpEnabled"));
		// This is the first getBoolean read. From here on some columns go to boolean setters while
		// others still use getLong, so check each column's own getter when editing rather than
		// assuming a pattern.
		result.setKBBrukDefault(rs.getBoolean("KBBrukDefault"));
		result.setSpraak(rs.getLong("Spraak"));
		result.setSyncType(rs.getLong("SyncType"));
		result.setSjekkVarenummer(rs.getString("SjekkVarenummer"));
		// OrdrebekreftelseTilatt and the Finnes columns that follow are read as longs, so the VO
		// receives their raw numeric values, not booleans.
		result.setOrdrebekreftelseTilatt(rs.getLong("OrdrebekreftelseTilatt"));
		result.setFinnesBestillinger(rs.getLong("FinnesBestillinger"));
		result.setFinnesLagerbevegelser(rs.getLong("FinnesLagerbevegelser"));
		result.setFinnesKunder(rs.getLong("FinnesKunder"));
		result.setFinnesPriser(rs.getLong("FinnesPriser"));
		result.setFinnesHovedlager(rs.getLong("FinnesHovedlager"));
		result.setDivVareMin(rs.getString("DivVareMin"));
		result.setDivVareMax(rs.getString("DivVareMax"));
		result.setEMVareNrDiv(rs.getString("EMVareNrDiv"));
		result.setInstallasjonsGUID(rs.getString("InstallasjonsGUID"));
		result.setAvdAdresse1(rs.getString("AvdAdresse1"));
		result.setAvdGateNummer(rs.getString("AvdGateNummer"));
		result.setAvdAdresse2(rs.getString("AvdAdresse2"));
		result.setAvdPostnr(rs.getString("AvdPostnr"));
		result.setAvdPoststed(rs.getString("AvdPoststed"));
		result.setAvdLongitude(rs.getLong("AvdLongitude"));
		result.setAvdLatitude(rs.getLong("AvdLatitude"));
		result.setFinnesMottak(rs.getLong("FinnesMottak"));
		result.setSammenligningGrense(rs.getString("SammenligningGrense"));
		// SammenligningMinBelop is the only getFloat read in the method. Every other fractional
		// value here goes through getDouble.
		result.setSammenligningMinBelop(rs.getFloat("SammenligningMinBelop"));
		result.setSkjulPriser(rs.getLong("SkjulPriser"));
		result.setKjentKundeKreves(rs.getLong("KjentKundeKreves"));
		result.setDivVareKostKreves(rs.getLong("DivVareKostKreves"));
		result.setAllowDateCorrection(rs.getLong("AllowDateCorrection"));
		result.setUseOrderAddressInOrderPO(rs.getLong("UseOrderAddressInOrderPO"));
		result.setNELFOMember(rs.getLong("NELFOMember"));
		result.setDisableOrderDelete(rs.getLong("DisableOrderDelete"));
		result.setAutoSyncEtterBestilling(rs.getLong("AutoSyncEtterBestilling"));
		result.setEnBeskrivelse(rs.getLong("EnBeskrivelse"));
		result.setBeskrivelseLengde(rs.getLong("BeskrivelseLengde"));
		// The Category columns are set in mixed order. Labels are read for categories 0, 1, 10 and
		// 999, but EditAllowed values only for 0, 999 and 1 (the last comes after the labels).
		result.setCategory0EditAllowed(rs.getLong("Category0_EditAllowed"));
		result.setCategory999EditAllowed(rs.getLong("Category999_EditAllowed"));
		result.setCategory0Label(rs.getString("Category0_Label"));
		result.setCategory1Label(rs.getString("Category1_Label"));
		result.setCategory10Label(rs.getString("Category10_Label"));
		result.setCategory999Label(rs.getString("Category999_Label"));
		result.setCategory1EditAllowed(rs.getLong("Category1_EditAllowed"));
		result.setSyncIP(rs.getString("SyncIP"));
		result.setSyncIP2(rs.getString("SyncIP2"));
		result.setSyncPort(rs.getLong("SyncPort"));
		result.setSyncPort2(rs.getLong("SyncPort2"));
		result.setSyncPassword(rs.getString("SyncPassword"));
		result.setAutoSyncInnstillinger(rs.getLong("AutoSyncInnstillinger"));
		result.setShowInCalendarAllowed(rs.getLong("ShowInCalendarAllowed"));
		// HandymanMenuSequence is kept as a single string, so any splitting or ordering of its
		// content is left to whoever reads the VO.
		result.setHandymanMenuSequence(rs.getString("HandymanMenuSequence"));
		result.setStoppeklokkeVelgOrdre(rs.getLong("StoppeklokkeVelgOrdre"));
		result.setNumeriskFormat(rs.getString("NumeriskFormat"));
		result.setPurchaseOrderCounter(rs.getLong("PurchaseOrderCounter"));
		result.setABAXUserID(rs.getString("ABAXUserID"));
		result.setABAXPassword(rs.getString("ABAXPassword"));
		// AutoTimerTaskActivation is read with getInt and converted by
		// EAutoTimerTaskActivationUTL.valueOf(int). This is a lookup by number, not the built-in
		// enum valueOf(String). What it yields for a number with no matching constant is decided
		// inside that enum, not here.
		result.setAutoTimerTaskActivation(EAutoTimerTaskActivationUTL.valueOf(rs.getInt("AutoTimerTaskActivation")));
		result.setTMSSettings(rs.getLong("TMSSettings"));
		result.setTMSStartDayPassw(rs.getString("TMSStartDayPassw"));
		result.setTMSDefaultOrderPause(rs.getLong("TMSDefaultOrderPause"));
		result.setTMSDefaultSalCodeWork(rs.getLong("TMSDefaultSalCodeWork"));
		result.setTMSDefaultSalCodeTravel(rs.getLong("TMSDefaultSalCodeTravel"));
		result.setTMSDefaultSalCodeBreak(rs.getLong("TMSDefaultSalCodeBreak"));
		result.setTMSDefaultChecklistTypeStartDay(rs.getLong("TMSDefaultChecklistTypeStartDay"));
		result.setTMSDefaultOrderChecklistStartDay(rs.getLong("TMSDefaultOrderChecklistStartDay"));
		result.setTMSDefaultChecklistTypeEndDay(rs.getLong("TMSDefaultChecklistTypeEndDay"));
		result.setTMSDefaultOrderChecklistEndDay(rs.getLong("TMSDefaultOrderChecklistEndDay"));
		result.setTMSRestrictAccessType(rs.getLong("TMSRestrictAccessType"));
		// The label TMSDefaultSalCodeTravelKm uses uppercase TMS, while the setter is
		// setTmsDefaultSalCodeTravelKm. Renaming one leaves the other untouched.
		result.setTmsDefaultSalCodeTravelKm(rs.getLong("TMSDefaultSalCodeTravelKm"));
		result.setTmsTravelKmRequired(rs.getBoolean("TMSTravelKmRequired"));
		result.setStoppeklokkePauseOverlap(rs.getBoolean("StoppeklokkePauseOverlap"));
		// Unlike the other enum columns, MileageUnit is read with getLong and narrowed with an int
		// cast before EMileageUnitUTL.valueOf. The cast keeps only the low 32 bits: a stored 2
		// stays 2, and 4294967298 (2^32 + 2) would also arrive as 2.
		result.setMileageUnit(EMileageUnitUTL.valueOf((int) rs.getLong("MileageUnit")));
		result.setKundeSigLaasType(rs.getLong("KundeSigLaasType"));
		result.setLedigeVis(rs.getLong("LedigeVis"));
		result.setHoursMinutesInput(rs.getBoolean("HoursMinutesInput"));
		result.setWizardCustomerRefVisible(rs.getBoolean("WizardCustomerRefVisible"));
		result.setWizardCustomerRefMandatory(rs.getBoolean("WizardCustomerRefMandatory"));
		result.setWizardRequisistionVisible(rs.getBoolean("WizardRequisistionVisible"));
		result.setWizardRequisistionMandatory(rs.getBoolean("WizardRequisistionMandatory"));
		result.setWizardOrderLabelVisible(rs.getBoolean("WizardOrderLabelVisible"));
		result.setWizardOrderLabelMandatory(rs.getBoolean("WizardOrderLabelMandatory"));
		result.setWizardInvoiceCostTypeAgreedWork(rs.getBoolean("WizardInvoiceCostTypeAgreedWork"));
		result.setWizardInvoiceCostTypeAdditions(rs.getBoolean("WizardInvoiceCostTypeAdditions"));
		result.setWizardInvoiceCostTypeChanges(rs.getBoolean("WizardInvoiceCostTypeChanges"));
		result.setWizardInvoiceCostTypeRework(rs.getBoolean("WizardInvoiceCostTypeRework"));
		// The label ends in lowercase warantywork while the setter uses Warantywork. The label
		// must stay exactly as the query spells it.
		result.setWizardInvoiceCostTypeWarantywork(rs.getBoolean("WizardInvoiceCostTypewarantywork"));
		result.setHPCLager(rs.getBoolean("HPCLager"));
		result.setHPCLagerAdvarsel(rs.getBoolean("HPCLagerAdvarsel"));
		result.setHPCTidAnnet(rs.getBoolean("HPCTidAnnet"));
		result.setHPCTidAnnetAdvarsel(rs.getBoolean("HPCTidAnnetAdvarsel"));
		result.setHPCBestilling(rs.getBoolean("HPCBestilling"));
		result.setHPCBestillingGros(rs.getBoolean("HPCBestillingGros"));
		result.setHPCBestillingOrdre(rs.getBoolean("HPCBestillingOrdre"));
		result.setOppdatLager(rs.getBoolean("OppdatLager"));
		result.setAvtalPris(rs.getBoolean("AvtalPris"));
		result.setSignaturKreves(rs.getBoolean("SignaturKreves"));
		result.setHPCTidAnnetLisens(rs.getBoolean("HPCTidAnnetLisens"));
		result.setKundeSigLaas(rs.getBoolean("KundeSigLaas"));
		result.setEndreAlleSjekklister(rs.getBoolean("EndreAlleSjekklister"));
		result.setAvsluttUtenSjekkliste(rs.getBoolean("AvsluttUtenSjekkliste"));
		result.setOrdreSignaturKreves(rs.getBoolean("OrdreSignaturKreves"));
		result.setSocketScannerEnabled(rs.getBoolean("SocketScannerEnabled"));
		result.setResourcePlannerLicence(rs.getBoolean("ResourcePlannerLicence"));
		result.setUseAddress34(rs.getBoolean("UseAddress34"));
		result.setAllowSetOrderToFree(rs.getBoolean("AllowSetOrderToFree"));
		result.setPurchaseToCompanyStore(rs.getBoolean("PurchaseToCompanyStore"));
		result.setAllowNewOrderWithKnownIDUndefined(rs.getBoolean("AllowNewOrderWithKnownIDUndefined"));
		result.setTMSSettingsOn(rs.getBoolean("TMSSettingsOn"));
		result.setAllowManualAdjustments(rs.getBoolean("AllowManualAdjustments"));
		result.setUseSeconds(rs.getBoolean("UseSeconds"));
		result.setStartDayPassword(rs.getBoolean("StartDayPassword"));
		result.setStartDayGPS(rs.getBoolean("StartDayGPS"));
		result.setStartDayGPSUseLastPosition(rs.getBoolean("StartDayGPSUseLastPosition"));
		result.setStartDayOdometer(rs.getBoolean("StartDayOdometer"));
		result.setEndDayGPS(rs.getBoolean("EndDayGPS"));
		result.setEndDayGPSUseLastPosition(rs.getBoolean("EndDayGPSUseLastPosition"));
		result.setEndDayOdometer(rs.getBoolean("EndDayOdometer"));
		result.setStartWorkGPS(rs.getBoolean("StartWorkGPS"));
		result.setStartWorkGPSUseLastPosition(rs.getBoolean("StartWorkGPSUseLastPosition"));
		result.setStartTravelGPS(rs.getBoolean("StartTravelGPS"));
		result.setStartTravelGPSUseLastPosition(rs.getBoolean("StartTravelGPSUseLastPosition"));
		result.setStartBreakGPS(rs.getBoolean("StartBreakGPS"));
		result.setStartBreakGPSUseLastPosition(rs.getBoolean("StartBreakGPSUseLastPosition"));
		result.setOrderWorkTimerRequired(rs.getBoolean("OrderWorkTimerRequired"));
		result.setLisensLager(rs.getBoolean("LisensLager"));
		result.setLisensKart(rs.getBoolean("LisensKart"));
		result.setLisensTMS(rs.getBoolean("LisensTMS"));
		result.setLisensService(rs.getBoolean("LisensService"));
		result.setLisensMultiHoursCosts(rs.getBoolean("LisensMultiHoursCosts"));
		result.setLisensCircuitList(rs.getBoolean("LisensCircuitList"));
		result.setLisensHoursAndCostsClient(rs.getBoolean("LisensHoursAndCostsClient"));
		result.setUsePackageSize(rs.getBoolean("UsePackageSize"));
		result.setReceiveOfficeOrderInOffice(rs.getBoolean("ReceiveOfficeOrderInOffice"));
		result.setUsePreferredWholesaler(rs.getBoolean("UsePreferredWholesaler"));
		result.setUseNumericPurchaseOrderNumber(rs.getBoolean("UseNumericPurchaseOrderNumber"));
		// The label GCMRegistrationId ends in Id while the setter ends in ID. Here too, only the
		// label string is used for the lookup.
		result.setGCMRegistrationID(rs.getString("GCMRegistrationId"));
		result.setAllowEditEquipment(rs.getBoolean("AllowEditEquipment"));
		result.setInstallationNumberTemplate(rs.getBoolean("InstallationNumberTemplate"));
		result.setInstallationNumberOnlyOwn(rs.getBoolean("InstallationNumberOnlyOwn"));
		// InstallationOrigin is the third number-to-enum conversion in this method, read with
		// getInt and passed to OriginUTL.valueOf(int).
		result.setInstallationOrigin(OriginUTL.valueOf(rs.getInt("InstallationOrigin")));
		result.setOrderCategoryHistoricalIO(rs.getLong("OrderCategoryHistoricalIO"));		
		result.setTimeReminderActivate(rs.getBoolean("TimeReminderActivate"));
		// TimeReminderFirstTime, LastTime, RepeatAfter and WeekLastReminderTime are read with
		// getDate. Their setters therefore receive whatever date object ResultSetDCL.getDate
		// returns, not text like the string-held columns earlier.
		result.setTimeReminderFirstTime(rs.getDate("TimeReminderFirstTime"));
		result.setTimeReminderLastTime(rs.getDate("TimeReminderLastTime"));
		result.setTimeReminderRepeatAfter(rs.getDate("TimeReminderRepeatAfter"));
		result.setTimeReminderDailyMonday(rs.getBoolean("TimeReminderDailyMonday"));
		result.setTimeReminderDailyTuesday(rs.getBoolean("TimeReminderDailyTuesday"));
		result.setTimeReminderDailyWednesday(rs.getBoolean("TimeReminderDailyWednesday"));
		result.setTimeReminderDailyThursday(rs.getBoolean("TimeReminderDailyThursday"));
		result.setTimeReminderDailyFriday(rs.getBoolean("TimeReminderDailyFriday"));
		result.setTimeReminderDailySaturday(rs.getBoolean("TimeReminderDailySaturday"));
		result.setTimeReminderDailySunday(rs.getBoolean("TimeReminderDailySunday"));
		// TimeReminderDayMinimumHours and TimeReminderWeekMinimumHours are read with getLong, so
		// the VO receives them as whole numbers.
		result.setTimeReminderDayMinimumHours(rs.getLong("TimeReminderDayMinimumHours"));
		result.setTimeReminderDayMessage(rs.getString("TimeReminderDayMessage"));
		result.setTimeReminderWeekMinimumHours(rs.getLong("TimeReminderWeekMinimumHours"));
		result.setTimeReminderWeekStartDay(rs.getLong("TimeReminderWeekStartDay"));
		result.setTimeReminderWeekLastReminderDay(rs.getLong("TimeReminderWeekLastReminderDay"));
		result.setTimeReminderWeekLastReminderTime(rs.getDate("TimeReminderWeekLastReminderTime"));
		result.setTimeReminderWeekMessage(rs.getString("TimeReminderWeekMessage"));
		result.setTimeReminderWeekRestrictAfterLast(rs.getBoolean("TimeReminderWeekRestrictAfterLast"));
		result.setTimeReminderTypeNormal(rs.getBoolean("TimeReminderTypeNormal"));
		result.setTimeReminderTypeOvertime(rs.getBoolean("TimeReminderTypeOvertime"));
		result.setTimeReminderTypeHoliday(rs.getBoolean("TimeReminderTypeHoliday"));
		result.setTimeReminderTypeSickleave(rs.getBoolean("TimeReminderTypeSickleave"));
		result.setTimeReminderSyncMessage(rs.getString("TimeReminderSyncMessage"));
		result.setExternalOrderNumberServiceType(rs.getLong("ExternalOrderNumberServiceType"));
		result.setUniqueInstallationIdB(rs.getBoolean("UniqueInstallationIdB"));
		result.setWizardPageWorkOrderInvoicing(rs.getBoolean("WizardPageWorkOrderInvoicing"));
		result.setWizardPageInstallationInvoicing(rs.getBoolean("WizardPageInstallationInvoicing"));
		result.setWizardPageRepairOrderInvoicing(rs.getBoolean("WizardPageRepairOrderInvoicing"));
		result.setDisplayEquipmentNumber(rs.getBoolean("DisplayEquipmentNumber"));
		result.setCreateOrdersOnEquipmentOnly(rs.getBoolean("CreateOrdersOnEquipmentOnly"));
		result.setForbidAddEditTasksOnPda(rs.getBoolean("ForbidAddEditTasksOnPda"));
		result.setForbidChangeInstallationForRoOnPda(rs.getBoolean("ForbidChangeInstallationForRoOnPda"));
		result.setQuoteCreateAllowed(rs.getBoolean("QuoteCreateAllowed"));
		// Quote_AllowOnWorkOrders and the two labels after it map to setters named
		// QuoteAllowedOn..., so searching for the setter name will not find the column label.
		result.setQuoteAllowedOnWorkOrders(rs.getBoolean("Quote_AllowOnWorkOrders"));
		result.setQuoteAllowedOnInstallationOrders(rs.getBoolean("Quote_AllowOnInstallationOrders"));
		result.setQuoteAllowedOnRepairOrders(rs.getBoolean("Quote_AllowOnRepairOrders"));
		// QuotePriceLimit is read with getDouble, so the VO receives a double.
		result.setQuotePriceLimit(rs.getDouble("QuotePriceLimit"));
		// MobilePriceShowingRules is the fourth and last enum conversion, read with getInt and
		// passed to EMobilePriceShowingRulesUTL.valueOf(int).
		result.setMobilePriceShowingRules(EMobilePriceShowingRulesUTL.valueOf(rs.getInt("MobilePriceShowingRules")));
		result.setMobileQuoteCustomerSignatureRequired(rs.getBoolean("MobileQuoteCustomerSignatureRequired"));
		result.setAgreedPriceOnHoursAndCostsAllowed(rs.getBoolean("AgreedPriceOnHoursAndCostsAllowed"));
		// Order_AllowToCreateWorkOrders and Order_AllowToCreateInstallationOrders drop the
		// underscore in their setter names, in the same way as the Quote_ labels above.
		result.setOrderAllowToCreateWorkOrders(rs.getBoolean("Order_AllowToCreateWorkOrders"));
		result.setOrderAllowToCreateInstallationOrders(rs.getBoolean("Order_AllowToCreateInstallationOrders"));
		result.setDefaultIncomeCategory(rs.getLong("DefaultIncomeCategory"));
		result.setElectronicTravelLogToken(rs.getString("ElectronicTravelLogToken"));		
		// The VO is returned after every label above has been read with no check that the column
		// is present. A query feeding this mapper therefore has to select each of these labels.
		return result;
	}
}
