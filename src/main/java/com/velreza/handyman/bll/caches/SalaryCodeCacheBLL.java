package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.SalaryCodePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TMSAvailableTimersVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName SalaryCodeCacheBLL
 * @Description SalaryCodeCacheBLL caches Salary Code (Payroll Type) information for the application
 * 				from the local database
 *
 */
public class SalaryCodeCacheBLL extends ACacheBLL {

	/*******************************************************************************************
	 * Constants
	 ******************************************************************************************/

	/**
	 * Tables which will be listened to, changes on this table will cause the cache to refresh
	 */
	private static final ETableUTL[] _listenerTables = { ETableUTL.SETTINGS, ETableUTL.TIMER,ETableUTL.LONNSART };

	/*******************************************************************************************
	 * Instance variables
	 ******************************************************************************************/

	/**
	 * All salary types (payroll) in the application
	 */
	private List<SalaryCodeVO> _salaryCodes;

	/**
	 * Does the application have a salary code (payroll type) with ABAX functions
	 */
	private boolean _hasABAXSalaryCode;

	/**
	 * Does the application have a timer salary code (payroll type)
	 */
	private boolean _hasTimerSalaryCode;

	/**
	 * Does the application have a travel timer salary code (payroll type)
	 */
	private boolean _hasTravelTimerSalaryCode;

	/**
	 * Does the application have a work timer salary code (payroll type)
	 */
	private boolean _hasWorkTimerSalaryCode;

	/**
	 * Does the application have a break timer salary code (payroll type)
	 */
	private boolean _hasBreakTimerSalaryCode;

	/**
	 * Does the application have a odometer timer salary code (payroll type)
	 */
	private boolean _hasOdometerTimerSalaryCode;

	/**
	 * Does the application have a simple timer reports (payroll type)
	 */
	private boolean _hasSimpleTimerReport;

	/**
	 * Are there available timers for the employee
	 */
	private TMSAvailableTimersVO _tmsAvaliableTimersVO;

	/**
	 * Instance of PVL which triggers the queries
	 */
	private SalaryCodePVL _salaryCodePVL;

	/**
	 * Is employee allowed to use own Salary Code (payroll type)
	 */
	private boolean _isSalaryCodeOwn;

	/**
	 * Is employee allowed to use other Salary Code (payroll type)
	 */
	private boolean _isSalaryCodeOther;

	/**
	 * Only instance of {@link SalaryCodeCacheBLL}
	 */
	private static SalaryCodeCacheBLL _lonnsArtCacheBLL;

	/*******************************************************************************************
	 * Constructor
	 ******************************************************************************************/

	/**
	 * Constructor for creating the {@link SalaryCodeCacheBLL}
	 */
	public SalaryCodeCacheBLL(List<ETableUTL> listenerTables) {
		super(listenerTables);
		_salaryCodePVL = new SalaryCodePVL();
		// The cache is filled during construction, which also reads the settings cache through
		// SettingsCacheBLL.
		refreshCache();
	}

	/**
	 * Invalidates the cache and reloads it from the database right away
	 */
	public void invalidate() {
		LoggerUTL.i(getClass(), "Invalidating cache");
		// Both the salary codes and the timer counts are reloaded.
		refreshCache();
	}

	/**
	 * Refreshes the cache, triggers new queries on the salary code (payroll type) tables
	 */
	@Override
	protected synchronized void refreshCache() {

		// Get salary codes (payroll types)
		refreshSalaryCodes();

		// Get available timers
		refreshTMSAvaliableTimerVO();
	}

	/**
	 * Refreshes {@link #_tmsAvaliableTimersVO} with the current available timers
	 */
	private synchronized void refreshTMSAvaliableTimerVO() {
		_tmsAvaliableTimersVO = _salaryCodePVL.getAvailableTimers();
	}

	/**
	 * Refreshes the private cache
	 */
	private synchronized void refreshSalaryCodes() {
		// This may be null. The flags below are still reset, and callers of the lookups then get
		// null or empty results.
		_salaryCodes = _salaryCodePVL.getSalaryCodes();

		_hasABAXSalaryCode = false;
		_hasTimerSalaryCode = false;
		// The simple timer report is assumed until some code rules it out. The other flags start
		// false and are set by any matching code.
		_hasSimpleTimerReport = true;
		_hasTravelTimerSalaryCode = false;
		_hasWorkTimerSalaryCode = false;
		_hasBreakTimerSalaryCode = false;
		_hasOdometerTimerSalaryCode = false;
		_isSalaryCodeOwn = false;
		_isSalaryCodeOther = false;

		if (_salaryCodes != null) {

			int countOwn = 0;
			int countOther = 0;

			for (SalaryCodeVO s : _salaryCodes) {


				if (s.isMaskinEier()) {
					countOwn++;
				}

				if (s.isAnneBruker() || s.isAnnenBrukerLisens()) {
					countOther++;
				}

				// Check if we have any ABAX payroll types
				if (s.isABAX()) {
					_hasABAXSalaryCode = true;
				}

				// Check if we have any TMS timer payroll types
				if (s.isTravelTimerAllowed() || s.isWorkTimerAllowed() || s.isBreakTimerAllowed()) {
					_hasTimerSalaryCode = true;
				}
				if (s.isTravelTimerAllowed()) {
					_hasTravelTimerSalaryCode = true;
				}
				if (s.isWorkTimerAllowed()) {
					_hasWorkTimerSalaryCode = true;
				}
				if (s.isBreakTimerAllowed()) {
					_hasBreakTimerSalaryCode = true;
				}

				// Check if we have any mileage payroll types
				if (s.isMilageAllowed()) {
					_hasOdometerTimerSalaryCode = true;
				}

				// Without TMS or continuous timers, a payroll type that allows more than one
				// timer type rules out the simple timer report
				if (!SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse()) {
					// Counts how many of the three timer types this code allows. For example,
					// travel plus work gives 2, which clears the simple report.
					int iTimerRightsCount = (s.isTravelTimerAllowed() ? 1 : 0)
							+ (s.isWorkTimerAllowed() ? 1 : 0) + (s.isBreakTimerAllowed() ? 1 : 0);
					if(iTimerRightsCount > 1) {
						_hasSimpleTimerReport = false;
					}
				}


			}

			// A flag is true if at least one code allows own-machine or other-user registration.
			_isSalaryCodeOwn = countOwn > 0;
			_isSalaryCodeOther = countOther > 0;

		}
	}

	/**
	 * Returns whether or not employee has any salary codes for own machine
	 *
	 * @return	Salary code for own machine available
	 */
	public synchronized boolean isSalaryCodeOwn() {
		return _isSalaryCodeOwn;
	}

	/**
	 * Returns whether or not employee has any salary codes for other machine
	 *
	 * @return	Salary code for other machine available
	 */
	public synchronized boolean isSalaryCodeOther() {
		return _isSalaryCodeOther;
	}

	/**
	 * Returns an instance of {@link SalaryCodeCacheBLL}
	 *
	 * @return	The single instance of {@link SalaryCodeCacheBLL}
	 */
	public static synchronized SalaryCodeCacheBLL getInstance() {
		// The instance is created lazily on first use. The method is synchronized, so concurrent
		// first calls create only one instance.
		if (_lonnsArtCacheBLL == null) {
			_lonnsArtCacheBLL = new SalaryCodeCacheBLL(Arrays.asList(_listenerTables));
		}
		return _lonnsArtCacheBLL;
	}

	/**
	 * Get all salary codes (payroll types)
	 *
	 * @return	All available salary codes
	 */
	public synchronized List<SalaryCodeVO> getSalaryCodes() {
		// A new list is returned, so callers can change it without touching the cache. The salary
		// code objects themselves are shared. The result is null when nothing is loaded.
		return _salaryCodes != null ? new ArrayList<SalaryCodeVO>(_salaryCodes) : null;
	}

	/**
	 * Get salary code by id
	 *
	 * @param id	Id of salary code
	 * @return		Requested salary code
	 */
	public synchronized SalaryCodeVO getSalaryCode(long id) {
		SalaryCodeVO vo = null;

		if (_salaryCodes != null) {
			for (SalaryCodeVO v : _salaryCodes) {
				// Returns the first code with this id, or null when none matches or nothing is
				// loaded.
				if (v.getIdLonn() == id) {
					vo = v;
					break;
				}
			}
		}

		return vo;
	}

	/**
	 * Returns all salary codes that an employee is allowed to use
	 *
	 * @param employeeIds					Employee Ids
	 * @param category 						Category
	 * @param salaryCodeFilter 				{@link ESalaryCodeFilterUTL}
	 * @param orderId 						Order Id
	 * @param salaryCodeAlwaysInPickerId	Salary code Id that is always included
	 * @return								All salary codes that this employee is allowed
	 * 										to use
	 */
	public synchronized List<SalaryCodeVO> getSalaryCodes(List<Long> employeeIds, long category, ESalaryCodeFilterUTL salaryCodeFilter, long orderId, long salaryCodeAlwaysInPickerId) {

        List<SalaryCodeVO> result;
		// With several employees only the codes every one of them may use are kept. For example,
		// employees allowed {1,2,3}, {2,3} and {3,4} end up with {3}.
		if (employeeIds != null && employeeIds.size() > 1) {
            Map<Long,SalaryCodeVO> commonSalaryCodes = getSalaryCodes(employeeIds.get(0),category,salaryCodeFilter, orderId, salaryCodeAlwaysInPickerId);
            for (int ind = 1; ind<employeeIds.size();++ind) {
                Map<Long,SalaryCodeVO> salaryCodes = getSalaryCodes(employeeIds.get(ind),category,salaryCodeFilter, orderId, salaryCodeAlwaysInPickerId);
                // Removing keys from the key set also removes their entries from the map. The
                // values and their order therefore stay those of the first employee.
                commonSalaryCodes.keySet().retainAll(salaryCodes.keySet());
            }
            result = new ArrayList<>(commonSalaryCodes.values());
        } else {
            // With no employee ids the private lookup gets id 0 and finds no employee, so the
            // result is an empty list. The always-included code is not added either.
            result = new ArrayList<>(getSalaryCodes(employeeIds!=null&&employeeIds.size()>0 ? employeeIds.get(0) : 0L,category,salaryCodeFilter, orderId, salaryCodeAlwaysInPickerId).values());
        }

		return result;
	}

	/**
	 * Checks whether a salary code (payroll type) is allowed for an employee
	 *
	 * @param salaryCodeId 		Salary code Id	
	 * @param employeeId		Employee Id
	 * @param category			Category
	 * @param salaryCodeFilter	{@link ESalaryCodeFilterUTL}
	 * @param orderId			Order Id
	 * @return					Whether a salary code is allowed
	 */
	public synchronized boolean isSalaryCodeValid(long salaryCodeId, long employeeId, long category, ESalaryCodeFilterUTL salaryCodeFilter, long orderId) {

		// Get the salary codes (payroll types) for this employee
		Map<Long,SalaryCodeVO> salaryCodes = getSalaryCodes(employeeId, category, salaryCodeFilter, orderId,0);

		boolean result = false;
		// A code is valid only if it survives the same filters and permission checks as the picker
		// for this employee.
		for(SalaryCodeVO value : salaryCodes.values()){
			if(salaryCodeId == value.getIdLonn()){
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns all salary codes that an employee is allowed to use
	 *
	 * @param idAns								Employee Id
	 * @param category 							Category
	 * @param salaryCodeFilter 					{@link ESalaryCodeFilterUTL}
	 * @param orderId 							Order Id
	 * @param salaryCodeAlwaysInPickerId		Salary code Id that is always included
	 * @return									All salary codes that this employee is allowed
	 * 											to use
	 */
	private synchronized Map<Long,SalaryCodeVO> getSalaryCodes(long idAns, long category, ESalaryCodeFilterUTL salaryCodeFilter, long orderId, long salaryCodeAlwaysInPickerId) {

		// Get company settings
		SettingsVO settingsVO = SettingsCacheBLL.getInstance().getSettings();

		// Get employee
		EmployeeVO employeeVO = null;
		if (idAns != 0) {
			employeeVO = EmployeeCacheBLL.getInstance().getEmployeeById(idAns);
		}

		// Filtered and salary code used by document result
		Map<Long,SalaryCodeVO> pickerSalaryCodes = new LinkedHashMap<Long,SalaryCodeVO>();

		// First get available salary codes for registration in order
		// those will override default salary codes
		List<SalaryCodeVO> salaryCodes = OrderCacheBLL.getInstance().getAvailableForRegistrationSalaryCodes(orderId);
		// if order salary codes cache was empty, take default cached salary codes
		if(salaryCodes==null || salaryCodes.isEmpty()){
			salaryCodes = _salaryCodes;
		}

		// Check we have set employee and settings
		if (employeeVO != null && settingsVO != null && salaryCodes != null) {

			// Check if this is employee machine
			boolean isMachineOwner;
			// An employee is the machine owner when their id matches the id in the company
			// settings.
			if (employeeVO.getIdAns() == settingsVO.getIdAns()) {
				isMachineOwner = true;
			} else {
				isMachineOwner = false;
			}

			// Check if employee has any permissions to what salary codes(payroll types)	
			// are allowed to employee
			List<Long> allowedSalaryCodes = EmployeeCacheBLL.getInstance().getAllowedSalaryCodesForEmployee(employeeVO.getIdAns());

			for (SalaryCodeVO salaryCodeVO : salaryCodes) {

				// Add the salary code that should be included no matter what
				if(salaryCodeVO.getIdLonn() == salaryCodeAlwaysInPickerId){
					// It is added before the filters, so it is kept even if the filters reject it.
					// The map is keyed by id, so a code added here and again below keeps a single
					// entry.
					pickerSalaryCodes.put(salaryCodeVO.getIdLonn(),salaryCodeVO);
				}

				// Apply salary code filters

				if (salaryCodeFilter != null) {
					switch (salaryCodeFilter) {

					case HOURS:
						if (salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.TIME.getCode()) {
							// A continue inside this switch skips to the next salary code, so a
							// rejected code never reaches the permission checks below. A break
							// only leaves the switch and lets the code go on to those checks.
							continue;
						}
						break;

					case INCOME_CATEGORY_HOURS:
						// Only time codes with an hours type of at most 1 pass.
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode() && salaryCodeVO.getHoursType() <= 1) {
							break;
						}
						continue;

					case KM:
						if (salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.KILOMETERS.getCode()) {
							continue;
						}
						break;

					case HOURS_ABAX:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode() && salaryCodeVO.isABAX()) {
							break;
						}
						continue;

					case  INCOME_CATEGORY_HOURS_ABAX:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode() && salaryCodeVO.isABAX() && salaryCodeVO.getHoursType() <= 1) {
							break;
						}
						continue;

					case KM_ABAX:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.KILOMETERS.getCode() && salaryCodeVO.isABAX()) {
							break;
						}
						continue;

					case PARKING:
						if (salaryCodeVO.isABAXParkering()) {
							break;
						}
						continue;

					case TOLL_ROAD:
						if (salaryCodeVO.isABAXBom()) {
							break;
						}
						continue;

					case FERRY:
						if (salaryCodeVO.isABAXFerje()) {
							break;
						}
						continue;

					case START_TRAVEL_TIMER:
						if (salaryCodeVO.isTravelTimerAllowed()) {
							break;
						}
						continue;

					case START_WORK_TIMER:
						if (salaryCodeVO.isWorkTimerAllowed()) {
							break;
						}
						continue;

					case START_BREAK_TIMER:
						if (salaryCodeVO.isBreakTimerAllowed()) {
							break;
						}
						continue;

					case MILEAGE:
						if (salaryCodeVO.isMilageAllowed()) {
							break;
						}
						continue;

					default:
						break;
					}
				}

				// Begin filtering unallowed salary codes

				boolean employeeAllowedForSC;

				// Employee is machine owner and salary code is for machine owner
				if (salaryCodeVO.isMaskinEier() && isMachineOwner) {
					employeeAllowedForSC = true;
				}
				// Check external employee
				else if (!isMachineOwner) {

					// External employee isn't allowed any restricted salary codes(payroll types)
					// but check for employee that doesn't have any restricted salary codes (payroll types)
					if (allowedSalaryCodes == null) {
						if ((salaryCodeVO.isAnneBruker() && employeeVO.isTidTilatt() && settingsVO.isHPCTidAnnet())
								|| (salaryCodeVO.isAnnenBrukerLisens()
										&& employeeVO.isTidTilattLisens() && settingsVO.isHPCTidAnnetLisens())) {
							employeeAllowedForSC = true;
						} else {
							employeeAllowedForSC = false;
						}
					}
					// else see if this employee has this salary code (payroll type)
					else {
						employeeAllowedForSC = allowedSalaryCodes.contains(salaryCodeVO.getIdLonn());
					}
				}
				// Not allowed
				else {
					employeeAllowedForSC = false;

				}

				// Check if we filter by category
				// -1 category which means show all
				if (employeeAllowedForSC) {
					// Category -1 shows everything, and codes with visForKategori 0 are always
					// shown. Otherwise visForKategori 1 needs category 0 and visForKategori 2
					// needs category 1. For example, a code with visForKategori 2 passes for
					// category 1 or -1 but not for category 0.
					if (category == -1 || salaryCodeVO.getVisForKategori() == 0 || (salaryCodeVO.getVisForKategori() == 1
							&& category == 0) || (salaryCodeVO.getVisForKategori() == 2 && category == 1)) {
						// Check the rules for work hours managements
						if (!settingsVO.isTMSSettingsOn()
								|| settingsVO.getIdAns() != employeeVO.getIdAns()
								|| salaryCodeFilter == ESalaryCodeFilterUTL.START_TRAVEL_TIMER
								|| salaryCodeFilter == ESalaryCodeFilterUTL.START_WORK_TIMER
								|| salaryCodeFilter == ESalaryCodeFilterUTL.START_BREAK_TIMER
								|| salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.TIME.getCode()
								|| salaryCodeVO.getHoursType() == EHoursTypeUTL.HOLIDAY.getCode()
								|| salaryCodeVO.getHoursType() == EHoursTypeUTL.SICKLEAVE.getCode()
								|| salaryCodeVO.getHoursType() == EHoursTypeUTL.ADDITIONAL_HOURS.getCode()
								|| salaryCodeVO.getHoursType() == EHoursTypeUTL.ADDITIONAL_AMOUNT.getCode()) {
							pickerSalaryCodes.put(salaryCodeVO.getIdLonn(),salaryCodeVO);
						}
					}
				}
			}

		}

		return pickerSalaryCodes;
	}

	/**
	 * Get a list of salary codes from the cache that pass the given filter.
	 *
	 * @param quoteVO 						Quote information
	 * @param salaryCodeFilter 				Salary code filter
	 * @param salaryCodeAlwaysInPickerId	Salary code Id that is always included
	 * @return 								Filtered salary codes
	 */
	public synchronized List<SalaryCodeVO> getSalaryCodes(QuoteVO quoteVO, ESalaryCodeFilterUTL salaryCodeFilter, long salaryCodeAlwaysInPickerId) {

		// Get company settings
		SettingsVO settingsVO = SettingsCacheBLL.getInstance().getSettings();

		// Filtered and salary code used by document result
		List<SalaryCodeVO> pickerSalaryCodes = new ArrayList<SalaryCodeVO>();

		// Get cached salary codes
		List<SalaryCodeVO> salaryCodes = _salaryCodes;

		// Process cached salary codes
		if (salaryCodes != null) {

			for (SalaryCodeVO salaryCodeVO : salaryCodes) {

				// Add the salary code that should be included no matter what
				if(salaryCodeVO.getIdLonn() == salaryCodeAlwaysInPickerId){
					// It is added ahead of the filters, so it is kept even when the filters below
					// reject it.
					pickerSalaryCodes.add(salaryCodeVO);
					continue;
				}

				// Apply salary code filters

				if (salaryCodeFilter != null) {
					switch (salaryCodeFilter) {

					case HOURS:
						if (salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.TIME.getCode()) {
							continue;
						}
						break;

					case INCOME_CATEGORY_HOURS:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode() && salaryCodeVO.getHoursType() <= 1) {
							break;
						}
						continue;

					case KM:
						if (salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.KILOMETERS.getCode()) {
							continue;
						}
						break;

					case HOURS_ABAX:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode() && salaryCodeVO.isABAX()) {
							break;
						}
						continue;

					case  INCOME_CATEGORY_HOURS_ABAX:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode() && salaryCodeVO.isABAX() && salaryCodeVO.getHoursType() <= 1) {
							break;
						}
						continue;

					case KM_ABAX:
						if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.KILOMETERS.getCode() && salaryCodeVO.isABAX()) {
							break;
						}
						continue;

					case PARKING:
						if (salaryCodeVO.isABAXParkering()) {
							break;
						}
						continue;

					case TOLL_ROAD:
						if (salaryCodeVO.isABAXBom()) {
							break;
						}
						continue;

					case FERRY:
						if (salaryCodeVO.isABAXFerje()) {
							break;
						}
						continue;

					case START_TRAVEL_TIMER:
						if (salaryCodeVO.isTravelTimerAllowed()) {
							break;
						}
						continue;

					case START_WORK_TIMER:
						if (salaryCodeVO.isWorkTimerAllowed()) {
							break;
						}
						continue;

					case START_BREAK_TIMER:
						if (salaryCodeVO.isBreakTimerAllowed()) {
							break;
						}
						continue;

					case MILEAGE:
						if (salaryCodeVO.isMilageAllowed()) {
							break;
						}
						continue;

					default:
						break;
					}
				}

				// Check the rules for work hours managements
				if (!settingsVO.isTMSSettingsOn()
						|| salaryCodeFilter == ESalaryCodeFilterUTL.START_TRAVEL_TIMER
						|| salaryCodeFilter == ESalaryCodeFilterUTL.START_WORK_TIMER
						|| salaryCodeFilter == ESalaryCodeFilterUTL.START_BREAK_TIMER
						|| salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.TIME.getCode()
						|| salaryCodeVO.getHoursType() == EHoursTypeUTL.HOLIDAY.getCode()
						|| salaryCodeVO.getHoursType() == EHoursTypeUTL.SICKLEAVE.getCode()
						|| salaryCodeVO.getHoursType() == EHoursTypeUTL.ADDITIONAL_HOURS.getCode()
						|| salaryCodeVO.getHoursType() == EHoursTypeUTL.ADDITIONAL_AMOUNT.getCode()) {
					pickerSalaryCodes.add(salaryCodeVO);
				}
			}
		}

		return pickerSalaryCodes;
	}

	/**
	 * Returns whether or not there are any existing travel timers available
	 * 
	 * @return	Whether or not we have any available travel timers
	 */
	public synchronized boolean isActiveTravelTimerExists() {
		// Returns true only when timers are loaded and at least one travel timer exists.
		return (_tmsAvaliableTimersVO != null && _tmsAvaliableTimersVO.getTravelTimers() > 0);
	}

	/**
	 * Returns whether or not there are any existing work timers available
	 *
	 * @return	Whether or not we have any available work timers
	 */
	public synchronized boolean isActiveWorkTimerExists() {
		return (_tmsAvaliableTimersVO != null && _tmsAvaliableTimersVO.getWorkTimers() > 0);
	}

	/**
	 * Returns whether or not there are any existing break timers available
	 *
	 * @return	Whether or not we have any available break timers
	 */
	public synchronized boolean isActiveBreakTimerExists() {
		return (_tmsAvaliableTimersVO != null && _tmsAvaliableTimersVO.getBreakTimers() > 0);
	}

	@Override
	public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
		List<ETableUTL> list = e.getChangedTables();
		if (list != null && list.size() > 0) {
			// A change to settings or LONNSART reloads the salary codes, and a change to timers
			// reloads the timer counts. When several change in one event, each part is reloaded.
			if (list.contains(ETableUTL.SETTINGS) || list.contains(ETableUTL.LONNSART)) {
				refreshSalaryCodes();
			}
			if (list.contains(ETableUTL.TIMER)) {
				refreshTMSAvaliableTimerVO();
			}
		}
	}

	/**
	 * These getters return the values from the most recent refresh.
	 */
	public synchronized boolean hasABAXSalaryCode() {
		return _hasABAXSalaryCode;
	}

	public synchronized boolean hasTimerSalaryCode() {
		return _hasTimerSalaryCode;
	}

	public synchronized boolean hasTravelTimerSalaryCode() {
		return _hasTravelTimerSalaryCode;
	}

	public synchronized boolean hasWorkTimerSalaryCode() {
		return _hasWorkTimerSalaryCode;
	}

	public synchronized boolean hasBreakTimerSalaryCode() {
		return _hasBreakTimerSalaryCode;
	}

	public synchronized boolean hasOdometerTimerSalaryCode() {
		return _hasOdometerTimerSalaryCode;
	}

	public synchronized boolean hasSimpleTimerReport() {
		return _hasSimpleTimerReport;
	}
}
