/*
 * Caches the single settings row as a SettingsVO and answers permission, licence and TMS questions
 * from it. The cached row is loaded in the constructor and reloaded by refreshCache on invalidate
 * or when the database-change handler runs for the SETTINGS table. Most queries test bit flags on
 * license, rights or TMS fields with isBitSet, and return a fixed fallback when no row is cached.
 * The setters write the cached copy first and then persist the same value through SettingsPVL, so
 * later reads see it without a reload.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.SettingsPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAutoSyncInnstillingerUTL;
import com.velreza.handyman.utl.enums.ELicenseInfoUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.EMobilePriceShowingRulesUTL;
import com.velreza.handyman.utl.enums.ERettigheterUTL;
import com.velreza.handyman.utl.enums.ETMSRestrictTypeUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.utl.enums.ETmsSettingsUTL;
import com.velreza.handyman.vo.SettingsVO;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Served as a lazily created singleton through getInstance, and all synchronized methods share
 * that one instance's lock.
 */
public class SettingsCacheBLL extends ACacheBLL {

	private static SettingsCacheBLL _settingsCacheHelperBLL;
	/**
	 * SETTINGS is the only table this cache registers for with the base class, so changes to other
	 * tables do not trigger a reload.
	 */
	private static ETableUTL[] _listenerTables = new ETableUTL[] {ETableUTL.SETTINGS};
	private SettingsVO _settingsVO;
	/**
	 * Starts true; it only affects isApplicationLocked when the TMS restrict type is WITHPASSW,
	 * and setApplicationLockedFlag is the only way to change it.
	 */
	private boolean _applicationLockedFlag = true;
	private SettingsPVL settingsPvl = new SettingsPVL();
	
	public SettingsCacheBLL(List<ETableUTL> listenerTables) {
		super(listenerTables);
		// Loads the row at construction, so a cache obtained from getInstance already holds data
		// when the store has a settings row.
		this.refreshCache();
	}
	
	@Override
	protected synchronized void refreshCache() {
		_settingsVO = settingsPvl.getSettings();
	}
	
	public void invalidate() {
		LoggerUTL.i(getClass(), "Invalidating cache");
		this.refreshCache();
	}
	
	/**
	 * Returns a clone so callers can change the result without touching the cached row. If cloning
	 * fails, the shared instance is returned instead. With nothing cached, a fresh default
	 * SettingsVO is returned, never null.
	 */
	public synchronized SettingsVO getSettings() {
		SettingsVO vo;
		if (_settingsVO != null) {
			try {
				vo = _settingsVO.clone();
			} catch (CloneNotSupportedException e) {
				LoggerUTL.e(this.getClass(), e);
				vo = _settingsVO;
			}
		} else {
			vo = new SettingsVO();
		}
		return vo;
	}
	
	/**
	 * Returns 0 when no row is cached; getDefaultStore and getMVASats use -1 in the same case.
	 */
	public synchronized long getDepartmentId() {
		return (_settingsVO != null) ? _settingsVO.getFRAvdeling() : 0;
	}
	
	public synchronized long getTabellerRAS() {
		return (_settingsVO != null) ? _settingsVO.getTabellerRAS() : 0;
	}
	
	/**
	 * False whenever nothing is cached, whatever id is passed.
	 */
	public synchronized boolean isMachineOwnerId(long idMo) {
		return (_settingsVO != null && _settingsVO.getIdAns() == idMo);
	}
	
	public synchronized long getEmployeeId() {
		return (_settingsVO != null) ? _settingsVO.getIdAns() : 0;
	}
	
	public synchronized boolean isOrderConfirmationAllowed(){
		return (_settingsVO.getOrdrebekreftelseTilatt() == 1);
	}
	
	public synchronized boolean showInCalendarAllowed() {
		return (_settingsVO.getShowInCalendarAllowed() == 1 && _settingsVO.isResourcePlannerLicence());
	}
	
	public synchronized boolean showFreeOrders() {
		return (_settingsVO.getLedigeVis() == 1);
	}
	
	/**
	 * Unlike isBitSet, these tests are true when any bit of the code is set in the auto-sync
	 * field, not only when all of them are.
	 */
	public synchronized boolean autoSync_TaskStatusChanged() {
		return (_settingsVO.getAutoSyncInnstillinger() & EAutoSyncInnstillingerUTL.AutoSyncTaskStatusChanged.getCode()) > 0;
	}

	public synchronized boolean autoSync_TravelTimer() {
		return (_settingsVO.getAutoSyncInnstillinger() & EAutoSyncInnstillingerUTL.AutoSyncTravelTimer.getCode()) > 0;
	}

	public synchronized boolean autoSync_ActivateOrder() {
		return (_settingsVO.getAutoSyncInnstillinger() & EAutoSyncInnstillingerUTL.AutoSyncActivateOrder.getCode()) > 0;
	}
	
	public synchronized boolean autoSync_OrderFinished() {
		return (_settingsVO.getAutoSyncInnstillinger() & EAutoSyncInnstillingerUTL.AutoSyncOrderFinished.getCode()) > 0;
	}
	
	public synchronized boolean autoSync_AutoSyncAskFirst() {
		return (_settingsVO.getAutoSyncInnstillinger() & EAutoSyncInnstillingerUTL.AutoSyncAskFirst.getCode()) > 0;
	}
	
	public synchronized boolean autoSync_AutoSyncAfterPurchaseOrder() {
		return (_settingsVO.getAutoSyncInnstillinger() & EAutoSyncInnstillingerUTL.AutoSyncAfterPurchaseOrder.getCode()) > 0;
	}
	
	public synchronized boolean showAddCircuitList() {
		return _settingsVO != null ? isBitSet(_settingsVO.getLisensInfo(), ELicenseInfoUTL.CIRCUIT_LIST.getCode()) : false;
	}
	
	public synchronized boolean showAddDocument() {
		return false;
	}
	
	public synchronized boolean hasStoreLicense() {
		return _settingsVO != null ? isBitSet(_settingsVO.getLisensInfo(), ELicenseInfoUTL.LAGER.getCode()) : false;
	}

	public synchronized boolean hasMultiHoursCosts() {
		return _settingsVO != null ? isBitSet(_settingsVO.getLisensInfo(), ELicenseInfoUTL.MULTI_HOURS_COSTS.getCode()) : false;
	}

	/**
	 * True if the user-id field is non-blank, even when the GPS_TRAVEL_LOG licence bit is clear.
	 */
	public synchronized boolean hasGpsTravelLog() {
		return _settingsVO != null && (!StringUTL.isBlank(_settingsVO.getABAXUserID())
				|| isBitSet(_settingsVO.getLisensInfo(), ELicenseInfoUTL.GPS_TRAVEL_LOG.getCode()));
	} 
	
	public synchronized boolean hasGpsTravelLogAuthenticationToken() {
		return _settingsVO != null && !StringUTL.isBlank(getGpsTravelLogAuthenticationToken());
	}
	
	public synchronized String getGpsTravelLogAuthenticationToken() {
		return _settingsVO != null ? _settingsVO.getElectronicTravelLogToken() : null;
	}
	
	public synchronized boolean hasHoursAndCostsClientLicense() {
		return _settingsVO != null ? _settingsVO.isLisensHoursAndCostsClient() : false;
	}
	
	/**
	 * Needs both the store licence bit and the HPC_BESTILLING right; either one alone gives false,
	 * as does having no cached row.
	 */
	public synchronized boolean isPurchasingAllowed() {
		boolean result = false;
		if (_settingsVO != null) {
			boolean purchasingAllowed = isBitSet(_settingsVO.getRettigheter(), ERettigheterUTL.HPC_BESTILLING.getCode());
			if (hasStoreLicense() && purchasingAllowed) {
				result = true;
			}
		}
		return result;
	}
	
	public synchronized boolean isEndreAlleSjekklister() {
		return _settingsVO != null ? _settingsVO.isEndreAlleSjekklister() : false;
	}
	
	public synchronized boolean isOrdreSignaturKreves() {
		return _settingsVO != null ? isBitSet(_settingsVO.getRettigheter(), ERettigheterUTL.ORDRE_SIGNATUR_KREVES.getCode()) : false;
	}
	
	public synchronized boolean isPurchasingOnOrderAllowed() {
		return _settingsVO != null ? isBitSet(_settingsVO.getRettigheter(), ERettigheterUTL.HPC_BESTILLING_ORDRE.getCode()) : false;
	}	

	public synchronized boolean isChangeAllChecklists() {
		return _settingsVO != null ? isBitSet(_settingsVO.getRettigheter(), ERettigheterUTL.ENDRE_ALLE_SJEKKLISTER.getCode()) : false;
	}
	
	public synchronized boolean isUseAddress34() {
		return _settingsVO != null ? isBitSet(_settingsVO.getRettigheter(), ERettigheterUTL.USE_ADDRESS_34.getCode()) : false;
	}

	public synchronized boolean hasTmsLicense() {
		return _settingsVO != null ? isBitSet(_settingsVO.getLisensInfo(), ELicenseInfoUTL.TMS.getCode()) : false;
	}

	public synchronized boolean isTmsAndContinuousTimersInUse() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.ON.getCode()) : false;
	}
	
	public synchronized boolean needTmsStartDayOdometerReading() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_DAY_ODOMETER.getCode()) : false;
	}

	public synchronized boolean needTmsEndDayOdometerReading() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.END_DAY_ODOMETER.getCode()) : false;
	}

	public synchronized boolean needTmsWorkTimerWhenOrderFinish() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.ORDER_WORK_TIMER_REQUIRED.getCode()) : false;
	}

	public synchronized boolean needTmsStartDayGpsPosition() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_DAY_GPS.getCode()) : false;
	}

	public synchronized boolean needTmsEndDayGpsPosition() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.END_DAY_GPS.getCode()) : false;
	}

	public synchronized boolean needTmsStartTravelGpsPosition() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_TRAVEL_GPS.getCode()) : false;
	}

	public synchronized boolean needTmsStartWorkGpsPosition() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_WORK_GPS.getCode()) : false;
	}

	public synchronized boolean needTmsStartBreakGpsPosition() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_BREAK_GPS.getCode()) : false;
	}

	public synchronized boolean needTmsStartDayGpsLastPositionButton() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_DAY_GPS_USE_LAST_POSITION.getCode()) : false;
	}

	public synchronized boolean needTmsEndDayGpsLastPositionButton() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.END_DAY_GPS_USE_LAST_POSITION.getCode()) : false;
	}

	public synchronized boolean needTmsStartTravelGpsLastPositionButton() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_TRAVEL_GPS_USE_LAST_POSITION.getCode()) : false;
	}

	public synchronized boolean needTmsStartWorkGpsLastPositionButton() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_WORK_GPS_USE_LAST_POSITION.getCode()) : false;
	}

	public synchronized boolean needTmsStartBreakGpsLastPositionButton() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_BREAK_GPS_USE_LAST_POSITION.getCode()) : false;
	}
	
	public synchronized boolean needTmsStartDayPassword() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.START_DAY_PASSWORD.getCode()) : false;
	}

	public synchronized boolean isAllowTmsManualAdjustments() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.ALLOW_MANUAL_ADJUSTMENTS.getCode()) : false;
	}

	public synchronized boolean isTmsUseSeconds() {
		return _settingsVO != null ? isBitSet(_settingsVO.getTMSSettings(), ETmsSettingsUTL.USE_SECONDS.getCode()) : false;
	}

	public synchronized boolean hasResourcePlannerLicence() {
		return _settingsVO != null ? isBitSet(_settingsVO.getRettigheter(), ERettigheterUTL.RESOURCE_PLANNER_LICENCE.getCode()) : false;
	}
	
	public synchronized boolean isHoursAndMinutesInput() {
		return _settingsVO != null ? _settingsVO.isHoursMinutesInput() : false;
	}

	public synchronized EMileageUnitUTL getMileageUnit() {
		return _settingsVO != null ? _settingsVO.getMileageUnit() : null;
	}
	
	public synchronized boolean hasLicenseService() {
		return _settingsVO != null ? _settingsVO.isLisensService() : false;
	}
	
	public synchronized boolean hasStoreOrderingLicense() {
		return _settingsVO != null ? _settingsVO.isLisensLager() : false;
	}
	
	/**
	 * Any non-zero store number, negative ones included, counts as having an own store.
	 */
	public synchronized boolean hasOwnStore() {
		return _settingsVO != null && _settingsVO.getLagerNr() != 0;
	}
	
	public synchronized Long getPurchaseOrderCounter() {
		return _settingsVO != null ? Long.valueOf(_settingsVO.getPurchaseOrderCounter()) : null;
	}
	
	/**
	 * The cached value is updated only if a row is loaded, but the persist call runs in both
	 * cases.
	 */
	public synchronized void setPurchaseOrderCounter(long purchaseOrderCounter) {
		if(_settingsVO != null)
			_settingsVO.setPurchaseOrderCounter(purchaseOrderCounter);
		settingsPvl.updatePurchaseOrderCounter(purchaseOrderCounter);
	}
	
	@Override
	public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
		this.refreshCache();
	}

	
	public static synchronized SettingsCacheBLL getInstance() {
		if (_settingsCacheHelperBLL == null) {
			_settingsCacheHelperBLL = new SettingsCacheBLL(Arrays.asList(_listenerTables));
		}
		return _settingsCacheHelperBLL;
	}
	
	/**
	 * True only when every bit of the mask is present. Example: field 11 (binary 1011) with mask 3
	 * gives 11 & 3 = 3, true; with mask 4 gives 0, false. A mask of 0 always yields true.
	 */
	public synchronized boolean isBitSet(long bitArray, int mask) {
		return ((mask & bitArray) == mask);
	}
	
	/**
	 * True only when bit 2 (value 4) of the store settings is set and the preferred-wholesaler id
	 * is above 0. Example: settings 6 gives 6 & 4 = 4 and wholesaler 15 gives true; settings 3
	 * gives false. No cached row also gives false.
	 */
	public synchronized boolean isUsePreferredWholesaler() {
		boolean result = true;
		if (_settingsVO != null) {
			boolean usePreferredWholesaler = ((_settingsVO.getLagerInnstillinger() & (1 << 2)) == 4);
			if (_settingsVO.getForetrukketGrossist() > 0 && usePreferredWholesaler) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;	
		}
		return result;
	}
	
	public synchronized long getDefaultStore() {
		return (_settingsVO != null) ? _settingsVO.getDefaultStore() : -1;
	}

	public synchronized double getMVASats() {
		return (_settingsVO != null) ? _settingsVO.getMVASats() : -1;
	}
	
	public synchronized void setUpdateOwnStoreFlag(long value) {
		if (_settingsVO != null)
			_settingsVO.setOppdatEgetLager(value);
		settingsPvl.setUpdateOwnStoreFlag(value);
	}
	
	/**
	 * The date is turned into the database string once, so the cache and the stored row hold the
	 * same text.
	 */
	public synchronized void setDatoLagertelling(Date datoLagertelling) {
		String date = DateUTL.getDbDateTimeString(datoLagertelling);
		if (_settingsVO != null) 
			_settingsVO.setDatoLagertelling(date);
		settingsPvl.updateDatoLagertelling(date);
	}
	
	/**
	 * Latitude and longitude are long values here and are passed unchanged to both the cache and
	 * the store.
	 */
	public synchronized void setOfficeLocation(long latitude, long longitude) {
		if (_settingsVO != null) {
			_settingsVO.setAvdLatitude(latitude);
			_settingsVO.setAvdLongitude(longitude);
		}
		settingsPvl.updateOfficeLocation(latitude, longitude);
	}

	/**
	 * Parses the digits after the last underscore. Example: "x_412" gives 412. Without an
	 * underscore, lastIndexOf returns -1, so the whole string is parsed. Text that is not an
	 * integer prints the stack trace and returns -1.
	 */
	public static int getServerVersion(String versionString){
		int serverVersion = -1;
		int versionStart = versionString.lastIndexOf("_");
		try{
			serverVersion = Integer.parseInt(versionString.substring(versionStart + 1, versionString.length()));
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		return serverVersion;
	}
	
	/**
	 * -1 when no row is cached or the version field is null.
	 */
	public synchronized int getServerVersion(){
		return (_settingsVO != null && _settingsVO.getVersjon() != null) ? getServerVersion(_settingsVO.getVersjon()) : -1;
	}
	
	public void setApplicationLockedFlag(boolean _applicationLockedFlag) {
		this._applicationLockedFlag = _applicationLockedFlag;
	}
	
	/**
	 * Defaults to locked when no row is cached or getIdKl is 0. With TMS timers off, the app is
	 * unlocked. With them on, it is unlocked when a start-day timer exists or the start-day
	 * password is blank. Otherwise it is locked for FULL, and for WITHPASSW only while
	 * _applicationLockedFlag is true, since && binds tighter than ||. Any other restrict type
	 * unlocks.
	 */
	public boolean isApplicationLocked() {
		boolean result = true;
		if(_settingsVO != null && _settingsVO.getIdKl() != 0) {
			if (isTmsAndContinuousTimersInUse()) {
				if (TimerCacheBLL.getInstance().getStartDayTimer() != null) {
					result = false;
				} else if (StringUTL.isBlank(getInstance().getSettings().getTMSStartDayPassw())) {
					result = false;
				} else if (_settingsVO.getTMSRestrictAccessType() == ETMSRestrictTypeUTL.FULL.getCode() || 
						_settingsVO.getTMSRestrictAccessType() == ETMSRestrictTypeUTL.WITHPASSW.getCode() && _applicationLockedFlag) {
					result = true;
				} else result = false;
			} else result = false;
		} else result = true;
		
		return result;
	}
	
	/**
	 * Prices are shown when nothing is cached, when the hide-prices value is 0, or when
	 * isAvtalPris is set. Any non-zero hide value without that flag hides them.
	 */
	public boolean showPrices(){
		long skjulPriser = 0;
		if(_settingsVO == null)
			return true;
		else{
			skjulPriser = getSettings().getSkjulPriser();
			if(skjulPriser == 0 || getSettings().isAvtalPris())
				return true;
			else 
				return false;
		}
	}
	
	/**
	 * Only rule values 0 and 2 allow new orders. Example: 1 gives false. With nothing cached, the
	 * default SettingsVO from getSettings supplies the value.
	 */
	public boolean isAddNewOrderAllowed(){
		long addAllowed = SettingsCacheBLL.getInstance().getSettings().getRegelNyeOrdre();
		return addAllowed == 0 || addAllowed == 2;
	}
	
	public synchronized boolean isAllowEditEquipment(){
		return _settingsVO != null ?  _settingsVO.isAllowEditEquipment() : false;
	}
	
	public boolean isShowCustomerPriceDetails() {
		return showPrices();
	}
	
	/**
	 * Cost details show for showCustomerAndCostPrice, or for hidePrices when showPrices is true.
	 * Example: hidePrices with a hide value of 0 shows them; any other rule gives false.
	 */
	public boolean isShowCostPriceDetails() {
		EMobilePriceShowingRulesUTL showingRule = getSettings().getMobilePriceShowingRules();
		return EMobilePriceShowingRulesUTL.showCustomerAndCostPrice.equals(showingRule) || 
				(showPrices() && EMobilePriceShowingRulesUTL.hidePrices.equals(showingRule));
	}

}
