/*
 * Carries employee picker options: an id to keep in the picker, the employee type and a list of
 * selected employee ids.
 */
package com.velreza.handyman.bll.picker.parameters;

import com.velreza.handyman.bll.picker.EmployeePickerBLL;

import java.util.List;

public class EmployeePickerParameters extends PickerParameters {
    /**
     * Primitive, so it defaults to 0 when never set.
     */
    private long employeeAlwaysInPickerId;

    private EmployeePickerBLL.EmployeeType employeeType;

    private List<Long> selectedEmployees;

    public long getEmployeeAlwaysInPickerId() {
        return employeeAlwaysInPickerId;
    }

    public void setEmployeeAlwaysInPickerId(long employeeAlwaysInPickerId) {
        this.employeeAlwaysInPickerId = employeeAlwaysInPickerId;
    }

    public EmployeePickerBLL.EmployeeType getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(EmployeePickerBLL.EmployeeType employeeType) {
        this.employeeType = employeeType;
    }

    public List<Long> getSelectedEmployees() {
        return selectedEmployees;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public void setSelectedEmployees(List<Long> selectedEmployees) {
        this.selectedEmployees = selectedEmployees;
    }
}
