/*
 * Builds report queries over Hours, Km and Other values for a date range, a set of employees and,
 * optionally, one order. Both methods add the same filters to a Criteria and return each result
 * row as a map from column name to value. The second method sums the values per employee instead
 * of returning detail rows.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.Employee;
import com.velreza.handyman.utl.DateUTL;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class HoursAndCostsReportPVL extends ABaseDAL {

	/**
	 * selectedEmployees must not be null, because its size() is read directly. An order id of 0
	 * adds no order filter, so rows from every order in the date range are returned.
	 */
	public List<Map<String, Object>> getHoursSummaryValuesMap(Date dateFrom, Date dateTo,
			List<Employee> selectedEmployees, long selectedOrderId) {

		Criteria criteria = new Criteria("ReportHoursSummaryView", null);
		criteria.add(Criteria.getGreatOrEqualThan("Date", DateUTL.getDbDateString(dateFrom)));
		criteria.add(Criteria.getLessOrEqualThan("Date", DateUTL.getDbDateString(dateTo)));

		if (selectedOrderId != 0) {
			criteria.add(Criteria.getEqual("OrderId", Long.valueOf(selectedOrderId)));
		}

		Long[] employeeIds = new Long[selectedEmployees.size()];
		for (int i = 0; i < selectedEmployees.size(); i++) {
			employeeIds[i] = selectedEmployees.get(i).getId();
		}

		// The ids of all selected employees go into a single IN condition on EmployeeId.
		criteria.add(Criteria.getIn("EmployeeId", employeeIds));

		return queryForValuesMap(criteria);
	}
	
	public List<Map<String, Object>> getHoursSummaryTotalsValuesMap(Date dateFrom, Date dateTo,
			List<Employee> selectedEmployees, long selectedOrderId) {

		// A raw SELECT is given in place of a table name. SQLite's total() sums as floating point
		// and gives 0.0 rather than NULL for a group with no non-null values. addGroupByField
		// below makes this one row per EmployeeId.
		Criteria criteria = new Criteria("SELECT EmployeeID, total(Hours) as Hours, total(Km) as Km, total(Other) as Other FROM ReportHoursSummaryTotalsView");
		criteria.add(Criteria.getGreatOrEqualThan("Date", DateUTL.getDbDateString(dateFrom)));
		criteria.add(Criteria.getLessOrEqualThan("Date", DateUTL.getDbDateString(dateTo)));

		if (selectedOrderId != 0) {
			criteria.add(Criteria.getEqual("IdOrdre", Long.valueOf(selectedOrderId)));
		}

		Long[] employeeIds = new Long[selectedEmployees.size()];
		for (int i = 0; i < selectedEmployees.size(); i++) {
			employeeIds[i] = selectedEmployees.get(i).getId();
		}

		criteria.add(Criteria.getIn("EmployeeId", employeeIds));
		criteria.addGroupByField("EmployeeId");

		return queryForValuesMap(criteria);
	}
		
}
