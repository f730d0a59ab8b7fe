/*
 * Reads employee data through the base data-access helpers. The full list and the single lookups
 * by back-office id or by name each map rows of AnsatteView with EmployeeRowMapper, while
 * getActiveEmployees returns ids only.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.EmployeeRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.vo.EmployeeVO;

import java.util.List;

public class EmployeePVL extends ABaseDAL {

    public List<EmployeeVO> getEmployees() {
        return queryForList(getQueryString("AnsatteView"), new EmployeeRowMapper());
    }

    public EmployeeVO getEmployee(String backOfficeId) {
        Criteria criteria = new Criteria("AnsatteView", null);
        criteria.add(Criteria.getEqual("IdBaksystem", backOfficeId));
        return queryForObject(criteria, new EmployeeRowMapper());
    }

    public EmployeeVO getEmployeeByName(String employeeName) {
        Criteria criteria = new Criteria("AnsatteView", null);
        criteria.add(Criteria.getEqual("Navn", employeeName));
        return queryForObject(criteria, new EmployeeRowMapper());
    }

    /**
     * An employee counts as active when its IdAns appears in either TIMELISTE or SETTINGS. UNION
     * also drops ids that appear in both tables, so each id is returned once.
     */
    public List<Long> getActiveEmployees() {
        return queryForList(new Criteria("SELECT DISTINCT IdAns FROM TIMELISTE " +
                                                 "UNION " +
                                                 "SELECT IdAns FROM SETTINGS"),
                                        new LongMapper());
    }
}
