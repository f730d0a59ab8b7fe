package com.velreza.handyman.bll.caches;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.EmployeePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.SettingsVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper set that keeps in memory the list of employees.
 */
public class EmployeeCacheBLL extends ACacheBLL {
    // Array of tables which this cache is listening for changes.
    private static ETableUTL[] _listenerTables = {ETableUTL.ANSATTE};

    /**
     * Only instance of this class is allowed to exist.
     */
    private static EmployeeCacheBLL _employeeCacheHelperBLL;

    /**
     * Employee Persistent Library for getting data from the database in an easy way.
     */
    private EmployeePVL _employeePVL;

    /**
     * List of employees.
     */
    private List<EmployeeVO> _employees;
    /**
     * Shared by all instances and capped at 10 entries by getEmployee. Only non-blank IDs that
     * were found are stored, so a lookup that finds nothing goes to the database every time.
     */
    private static Map<String, EmployeeVO> backOfficeEmployees = new HashMap<>(10);

    /**
     * Name lookup cache, shared by all instances. Only non-blank names that were found are stored.
     */
    private static Map<String, EmployeeVO> employeesMap = new HashMap<>(10);

    /**
     * Default Constructor.
     *
     * @param listenerTables The tables which this cache is listening for changes.
     */
    public EmployeeCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);

        _employeePVL = new EmployeePVL();
        // The list is loaded from the database as soon as the cache is built.
        refreshCache();
    }

    /**
     * Force this cashe to rebuild itself.
     */
    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        refreshCache();
    }

    /**
     * Clean and refill cache.
     */
    protected synchronized void refreshCache() {
        _employees = _employeePVL.getEmployees();
        // The employee list is reloaded right away, and the back office and name lookups are
        // emptied so they refill from the database.
        backOfficeEmployees.clear();
        employeesMap.clear();
    }

    /**
     * @param e - Notification used in the processor of this event.
     */
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // Only a change to ANSATTE reloads the list. The other tables are ignored.
        if (e.getChangedTables() != null && e.getChangedTables().contains(ETableUTL.ANSATTE)) {
            // Clean memory cache.
            if (_employees != null) {
                _employees.clear();
            }

            // Re-fill.
            _employees = _employeePVL.getEmployees();
            backOfficeEmployees.clear();
            employeesMap.clear();
        }
    }

    /**
     * Gets the only instance of this class in the system.
     */
    public synchronized static EmployeeCacheBLL getInstance() {
        if (_employeeCacheHelperBLL == null) {
            _employeeCacheHelperBLL = new EmployeeCacheBLL(Arrays.asList(_listenerTables));
        }

        return _employeeCacheHelperBLL;
    }

    /**
     * Gets the list of employees in the system.
     *
     * @return List of employees in the system.
     */
    public synchronized ExpandableDataListModel getEmployees() {
        ExpandableDataListModel employeePickerModel = PickerUTL.getDefaultPickerModel();
        // Adds the "select item" entry with ID 0. Employees are then added to group 0.
        PickerUTL.addExtraGroup(employeePickerModel, new DataModel(0, ResourceUTL.getString(R.string.GRID_component_selectItem)));
        if (_employees != null) {
            for (EmployeeVO employee : _employees) {
                employeePickerModel.addItemToGroup(0, new DataModel(employee.getIdAns(), StringUTL.getEmployeeName(employee.getIdBaksystem(), employee.getNavn())));
            }
        }
        return employeePickerModel;
    }

    /**
     * Gets employee by its ID.
     *
     * @param idAnsDB Id ans to search for.
     * @return The employee with the given IdAns.
     */
    public synchronized EmployeeVO getEmployeeById(long idAnsDB) {
        if (_employees != null) {
            for (EmployeeVO emp : _employees) {
                if (emp.getIdAns() == idAnsDB) {
                    return emp;
                }
            }
        }

        return null;
    }

    /**
     * Gets employee by his id, in a model to use in choice dialogs.
     *
     * @param idAnsDB id Ans number.
     * @return Employee with the given id.
     */
    public synchronized DataModel getPickerEmployeeById(Long idAnsDB) {
        if (_employees != null) {
            for (EmployeeVO emp : _employees) {
                if (emp.getIdAns() == idAnsDB) {
                    return new DataModel(emp.getIdAns(), StringUTL.getEmployeeName(emp.getIdBaksystem(), emp.getNavn()));
                }
            }
        }
        return null;
    }

    public synchronized String getEmployeeNameAndId(long idAnsDB) {
        if (_employees != null) {
            for (EmployeeVO cursorEmployeeVO : _employees) {
                if (cursorEmployeeVO.getIdAns() == idAnsDB) {
                    return StringUTL.getEmployeeName(cursorEmployeeVO.getIdBaksystem(), cursorEmployeeVO.getNavn());
                }
            }
        }
        // Returns an empty string, not null, when no employee has this ID.
        return "";
    }

    /**
     * Gets picker values for the employee window.
     *
     * @return List of employees.
     */
    public synchronized List<DataModel> getPickersParticipantsOnOrders(long currentEmployeeDepartment) {
        List<EmployeeVO> srcEmployees = new ArrayList<>();

        if (_employees != null) {
            for (EmployeeVO emp : _employees) {
                // Needs a licence, and also either access to all departments or the given
                // department.
                if (emp.isLisens() && (emp.isAlleAvdelinger() || emp.getFrAvdeling() == currentEmployeeDepartment)) {
                    srcEmployees.add(emp);
                }
            }
        }

        return getPickerDataModelList(srcEmployees);
    }

    /**
     * Gets employee picker to choose who is the official in charge.
     * @param addNoneItem - used to determine if an extra empty choice should appear in the list
     * @return Picker model for employees.
     */
    public synchronized ExpandableDataListModel getPickerOfficialInCharge(boolean addNoneItem) {
        ExpandableDataListModel employeePickerModel = PickerUTL.getDefaultPickerModel();
        if (addNoneItem) {
            PickerUTL.addExtraGroup(employeePickerModel, new DataModel(0, ResourceUTL.getString(R.string.GRID_component_selectItem)));
        }

        if (_employees != null) {
            for (EmployeeVO emp : _employees) {
                if (!emp.isSaksbehandler()) {
                    continue;
                }

                employeePickerModel.addItemToGroup(0, getEmployeeModel(emp));
            }
        }

        return employeePickerModel;
    }

    /**
     * Gets picker for new participant picker.
     *
     * @param selectedItemsIDs list of participants IDs, which should not be displayed in the picker.
     * @return New participant picker.
     */
    public synchronized ExpandableDataListModel getPickerNewParticipants(List<Long> selectedItemsIDs) {
        long employeeDepartment = SettingsCacheBLL.getInstance().getDepartmentId();
        List<DataModel> pickerItems = getPickersParticipantsOnOrders(employeeDepartment);

        if (selectedItemsIDs != null) {
            // Each ID removes at most one matching item.
            for (Long participantID : selectedItemsIDs) {
                Iterator<DataModel> it = pickerItems.iterator();
                while (it.hasNext()) {
                    DataModel model = it.next();
                    if (model.getItemId() == participantID) {
                        it.remove();
                        break;
                    }
                }
            }
        }

        return PickerUTL.getDefaultPickerModel(pickerItems);
    }

    public synchronized ExpandableDataListModel getEmployeePickerModel(boolean isSalaryCodesExistOwn, boolean isSalaryCodesExistOther, SettingsVO setting, long employeeAlwaysInPickerID) {
        ExpandableDataListModel employeePickerModel = PickerUTL.getDefaultPickerModel();

        if (setting != null && _employees != null) {
            for (EmployeeVO emp : _employees) {
                // This employee is added without the time checks below. When setting is null the
                // picker stays empty, even for this employee.
                if (emp.getIdAns() == employeeAlwaysInPickerID) {
                    employeePickerModel.addItemToGroup(0, getEmployeeModel(emp));
                    continue;
                }

                //Check if time is allowed
                boolean isTimeAllowedForUserInPicker = false;
                // The branches do not exclude each other. If the logged-in employee has no own
                // salary codes, it can still pass through one of the "other" rules below.
                if (emp.getIdAns() == setting.getIdAns() && isSalaryCodesExistOwn) {
                    // User is logged in and user has some salary codes
                    isTimeAllowedForUserInPicker = true;
                }
                else if (setting.isHPCTidAnnet() && emp.isTidTilatt() && isSalaryCodesExistOther) {
                    // User is not logged in, but set to be allowed to add technician's time, and the user has some salary codes
                    isTimeAllowedForUserInPicker = true;
                }
                else if (setting.isHPCTidAnnetLisens() && emp.isTidTilattLisens() && isSalaryCodesExistOther) {
                    // User is not logged in, but set to be allowed to add technician's time (for employees with same licence), and the user has some salary codes
                    isTimeAllowedForUserInPicker = true;
                }

                if (isTimeAllowedForUserInPicker == false) {
                    continue;
                }

                employeePickerModel.addItemToGroup(0, getEmployeeModel(emp));
            }
        }

        return employeePickerModel;
    }

    /**
     * Gets picker model for the employee.
     *
     * @param emp Employee to process.
     * @return Picker model.
     */
    private synchronized DataModel getEmployeeModel(EmployeeVO emp) {
        DataModel employeeModel = new DataModel(emp.getIdAns(), StringUTL.getEmployeeName(emp.getIdBaksystem(), emp.getNavn()));
        // The department label is shown only for employees outside the department in the settings.
        if (emp.getFrAvdeling() != SettingsCacheBLL.getInstance().getSettings().getFRAvdeling()) {
            employeeModel.addLabel(R.id.departmentNameLabelID, new Label(emp.getAvdelingNavn()));
        }

        return employeeModel;
    }

    /**
     * Gets the picker model of the employee list.
     *
     * @param srcEmployees Employees to search for.
     * @return List of DataModels/pickers corresponding to the employee list.
     */
    private synchronized List<DataModel> getPickerDataModelList(List<EmployeeVO> srcEmployees) {
        List<DataModel> listPickers = new ArrayList<DataModel>();

        for (EmployeeVO emp : srcEmployees) {
            listPickers.add(new DataModel(emp.getIdAns(), StringUTL.getEmployeeName(emp.getIdBaksystem(), emp.getNavn())));
        }

        return listPickers;
    }

    /**
     * Gets all employees who are active on an order right now.
     *
     * @return Employee picker with all active employees.
     */
    public synchronized ExpandableDataListModel getActiveEmployees() {
        ExpandableDataListModel employeePickerModel = PickerUTL.getDefaultPickerModel();
        EmployeeVO e;

        // IDs missing from the cached list are skipped.
        List<Long> employeeIds = _employeePVL.getActiveEmployees();

        for (Long empID : employeeIds) {
            e = getEmployeeById(empID);
            if (e != null)
                employeePickerModel.addItemToGroup(0, getEmployeeModel(e));
        }

        return employeePickerModel;
    }

    public synchronized EmployeeVO getEmployee(String backOfficeId) {
        EmployeeVO employee = null;
        if (!StringUTL.isBlank(backOfficeId)) {
            if (backOfficeEmployees.containsKey(backOfficeId)) {
                employee = backOfficeEmployees.get(backOfficeId);
            } else {
                employee = _employeePVL.getEmployee(backOfficeId);
                if (employee != null) {
                    // Keeps at most 10 entries. When 10 are held, one is dropped before the
                    // insert. It is whichever key the HashMap iterator returns first, which need
                    // not be the oldest.
                    if (backOfficeEmployees.size() > 9) {
                        backOfficeEmployees.remove(backOfficeEmployees.keySet().iterator().next());
                    }
                    backOfficeEmployees.put(backOfficeId, employee);
                }
            }
        }
        return employee;
    }

    public synchronized EmployeeVO getEmployeeByName(String employeeName) {
        EmployeeVO employee = null;
        if (!StringUTL.isBlank(employeeName)) {
            if (employeesMap.containsKey(employeeName)) {
                employee = employeesMap.get(employeeName);
            } else {
                employee = _employeePVL.getEmployeeByName(employeeName);

                if (employee != null) {
                    // Same 10-entry cap as the back office cache. The entry dropped is whichever
                    // key the HashMap iterator returns first.
                    if (employeesMap.size() > 9) {
                        employeesMap.remove(employeesMap.keySet().iterator().next());
                    }
                    employeesMap.put(employeeName, employee);
                }
            }
        }
        return employee;
    }

    public synchronized List<Long> getAllowedSalaryCodesForEmployee(long employeeId) {
        List<Long> allowedSalaryCodes = new ArrayList<>();
        if (_employees != null) {
            for (EmployeeVO emp : _employees) {
                if (emp.getIdAns() == employeeId) {

                    // Returns null when the employee has no codes blob, but an empty list when the
                    // ID is not found. Callers must tell these two cases apart.
                    if (emp.getOtherEmployeeSalaryCodes() == null)
                        return null;

                    List<String> allowedSalaryCodesStrings = BlobParserUTL.parseData(emp.getOtherEmployeeSalaryCodes(), false);

                    for (String code : allowedSalaryCodesStrings) {
                        Long salaryCode = NumberUTL.getLong(code);
                        // Codes that do not parse as numbers are skipped.
                        if (salaryCode != null)
                            allowedSalaryCodes.add(salaryCode);
                    }
                }
            }
        }
        return allowedSalaryCodes;
    }

    /**
     * Changes the given models in place and returns the same list. Participants not found keep
     * their current phone number.
     */
    public List<ParticipantModel> updatePhoneNumbers(List<ParticipantModel> participantModels) {
        for (ParticipantModel part : participantModels) {
            EmployeeVO emp = getEmployeeById(part.getId());
            if (emp != null)
                part.setPhoneNumber(emp.getTelefonNummer());
        }
        
        return participantModels;
    }
}
