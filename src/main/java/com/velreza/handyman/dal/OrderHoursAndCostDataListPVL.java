/*
 * Reads and deletes time-sheet entries (hours, kilometres and costs) for an order. Queries run
 * against Timeliste, TidAnnet and the HoursAndCosts views. Across `getKmForOrder`,
 * `getHoursForOrder` and `getOrderHoursAndCost`, a salaryCode or employeeCode of 0 means no filter
 * on that field. The inner holder classes and their row mappers carry the salary-code and employee
 * choices used to build filter lists.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.DoubleMapper;
import com.velreza.handyman.dal.mapper.OrderHoursAndCostRowMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.OrderHoursAndCostVO;

import java.util.List;

public class OrderHoursAndCostDataListPVL extends ABaseDAL {

    public OrderHoursAndCostDataListPVL() {
    }

    /**
     * Sums Antall only over rows whose salary code has the kilometre unit. SQLite `total()` yields
     * 0.0 when no rows match, so the result is never null.
     */
    public double getKmForOrder(long orderNumber, long salaryCode, long employeeCode) {
        final Criteria sql = new Criteria("SELECT total(Antall) AS Result FROM Timeliste LEFT JOIN "
                + "Lonnsart ON "
                + "Lonnsart.IdLonn = "
                + "Timeliste.IdLonn");
        sql.add(Criteria.getEqual("Timeliste.IdOrdre", orderNumber));
        sql.add(Criteria.getEqual("Lonnsart.Enhet", ESalaryCodeUnitUTL.KILOMETERS.getCode()));
        if (salaryCode != 0) {
            sql.add(Criteria.getEqual("Timeliste.IdLonn", salaryCode));
        }
        if (employeeCode != 0) {
            sql.add(Criteria.getEqual("IdAns", employeeCode));
        }
        return queryForObject(sql, new DoubleMapper());
    }

    /**
     * The optional filters are appended as raw SQL text and placed at the %s. For example,
     * salaryCode 12 and employeeCode 0 add " AND HoursAndCostsInfoView.IdLonn = 12". Only unit 0
     * with HoursType below 4 is summed.
     */
    public double getHoursForOrder(long orderNumber, long salaryCode, long employeeCode) {
        StringBuilder employeeAndSalaryCode = new StringBuilder("");
        if (salaryCode != 0) {
            employeeAndSalaryCode.append(" AND HoursAndCostsInfoView.IdLonn = " + salaryCode);
        }
        if (employeeCode != 0) {
            employeeAndSalaryCode.append(" AND HoursAndCostsInfoView.IdAns = " + employeeCode);
        }

        // Wrapping the sum in an outer SELECT always yields exactly one row named HoursAmount.
        String query = String.format("SELECT (SELECT total(Antall) AS TimelisteAmount FROM HoursAndCostsInfoView "
                        + "LEFT JOIN Lonnsart ON Lonnsart.IdLonn = HoursAndCostsInfoView.IdLonn "
                        + "WHERE HoursAndCostsInfoView.IdOrdre = %d AND Lonnsart.Enhet = 0 "
                        + "AND Lonnsart.HoursType < 4 %s) AS HoursAmount",
                orderNumber,
                employeeAndSalaryCode);

        return queryForObject(query, new DoubleMapper());
    }

    /**
     * With zeroQuantity true, only rows with Antall = 0 are listed; with false, every quantity is
     * listed.
     */
    public List<OrderHoursAndCostVO> getOrderHoursAndCost(long orderNumber, long salaryCode, long employeeCode, boolean zeroQuantity, String sorting, boolean ascending) {
        final Criteria sql = new Criteria("HoursAndCostsListView", null);
        sql.add(Criteria.getEqual("Ordrenummer", orderNumber));
        if (salaryCode != 0) {
            sql.add(Criteria.getEqual("IdLonn", salaryCode));
        }
        if (employeeCode != 0) {
            sql.add(Criteria.getEqual("IdAns", employeeCode));
        }
        if (zeroQuantity) {
            sql.add(Criteria.getEqual("Antall", 0));
        }
        sql.addOrderField(Criteria.getOrderField(sorting, ascending));
        return queryForList(sql, new OrderHoursAndCostRowMapper());
    }

    public long getHoursAndCostsRecordsCount(long orderNumber) {
        // Counts every row of the order, while `getZeroQuantityItemsCount` below adds the Antall =
        // 0 condition.
        return getCount("HoursAndCostsListView", "Ordrenummer = " + orderNumber);
    }

    public long getZeroQuantityItemsCount(long orderNumber) {
        return getCount("HoursAndCostsListView", "Ordrenummer = " + orderNumber + " AND Antall = 0");
    }

    public double getRegisteredHoursToday() {
        return getDoubleFromView("get_hours_today");
    }

    /**
     * The Timeliste row is removed only when recordId is given, and its outcome is ignored. The
     * result is false only when no TidAnnet row with this IdTid was deleted.
     */
    public boolean deleteHoursAndCost(long idTid, String recordId) {
        if (recordId != null)
            delete("Timeliste", "LokalId = ?", new String[]{recordId});

        boolean result = true;
        if (delete("TidAnnet", "IdTid = ?", new String[]{idTid + ""}) <= 0) {
            result = false;
        }
        return result;
    }

    public List<SalaryCodeInfo> getAvailableSalaryCodes(long orderNumber) {
        // Lists each salary code used on the order once, sorted by description. This query has no
        // income category columns, so the mapper reads those with its fallbacks of 0 and null.
        final Criteria sql = new Criteria("SELECT "
                + "TidAnnet.IdLonn, "
                + "Beskrivelse FROM TidAnnet LEFT JOIN "
                + "LonnsArt ON "
                + "LonnsArt.IdLonn = "
                + "TidAnnet.IdLonn");
        sql.add(Criteria.getEqual("Ordrenummer", orderNumber));
        sql.addGroupByField("TidAnnet.IdLonn");
        sql.addOrderField(Criteria.getOrderField("Beskrivelse", true));
        return queryForList(sql, new SalaryCodeInfoRawMapper());
    }

    /**
     * Grouping by salary code and income category together lets one salary code appear once per
     * income category on the quote.
     */
    public List<SalaryCodeInfo> getAvailableSalaryCodesForQuote(long quoteId) {
        final Criteria sql = new Criteria("SELECT "
                + "FR_Lonnsart AS IdLonn, "
                + "LonnsArt.Beskrivelse, "
                + "FR_IncomeCategory, "
                + "IncomeCategory.Name"
                +
                " FROM QuoteOrderHoursAndCosts LEFT JOIN "
                + "LonnsArt ON "
                + "LonnsArt.IdLonn = "
                + "QuoteOrderHoursAndCosts.FR_Lonnsart"
                +
                " LEFT JOIN IncomeCategory ON "
                + "IncomeCategory.ID_IncomeCategory = "
                + "QuoteOrderHoursAndCosts.FR_IncomeCategory");
        sql.add(Criteria.getEqual("FR_QuoteOrder", quoteId));
        sql.addGroupByField("FR_Lonnsart, FR_IncomeCategory");
        sql.addOrderField(Criteria.getOrderField("LonnsArt.Beskrivelse, IncomeCategory.Name", true));
        return queryForList(sql, new SalaryCodeInfoRawMapper());
    }

    /**
     * Lists each employee with entries on the order once, sorted by name.
     */
    public List<EmployeeInfo> getAvailableEmployees(long orderNumber) {
        final Criteria sql = new Criteria("SELECT "
                + "TidAnnet.IdAns, "
                + "Navn FROM TidAnnet LEFT JOIN "
                + "Ansatte ON "
                + "Ansatte.IdAns  = "
                + "TidAnnet.IdAns");
        sql.add(Criteria.getEqual("Ordrenummer", orderNumber));
        sql.addGroupByField("TidAnnet.IdAns");
        sql.addOrderField(Criteria.getOrderField("Navn", true));
        return queryForList(sql, new EmployeeInfoRawMapper());
    }

    /**
     * Holder for a salary-code option, filled by `SalaryCodeInfoRawMapper`; the income category
     * fields stay at their fallbacks for order queries.
     */
    public class SalaryCodeInfo {
        private long salaryCodeId;
        private String salaryCode;
        private long incomeCategoryId;
        private String incomeCategoryName;

        public long getSalaryCodeId() {
            return salaryCodeId;
        }

        public void setSalaryCodeId(long salaryCodeId) {
            this.salaryCodeId = salaryCodeId;
        }

        public String getSalaryCode() {
            return salaryCode;
        }

        public void setSalaryCode(String salaryCode) {
            this.salaryCode = salaryCode;
        }

        public long getIncomeCategoryId() {
            return incomeCategoryId;
        }

        public void setIncomeCategoryId(long incomeCategoryId) {
            this.incomeCategoryId = incomeCategoryId;
        }

        public String getIncomeCategoryName() {
            return incomeCategoryName;
        }

        public void setIncomeCategoryName(String incomeCategoryName) {
            this.incomeCategoryName = incomeCategoryName;
        }
    }

    /**
     * Maps a row into a `SalaryCodeInfo`. The two-argument reads give fallback values for the
     * income category columns that only the quote query selects.
     */
    private class SalaryCodeInfoRawMapper implements IRowMapperDCL<SalaryCodeInfo> {

        @Override
        public SalaryCodeInfo mapRow(ResultSetDCL resultSet, long rowNumber) {
            final SalaryCodeInfo salaryCodeInfo = new SalaryCodeInfo();
            salaryCodeInfo.setSalaryCodeId(resultSet.getLong("IdLonn"));
            salaryCodeInfo.setSalaryCode(resultSet.getString("Beskrivelse"));
            salaryCodeInfo.setIncomeCategoryId(resultSet.getLong("FR_IncomeCategory", 0L));
            salaryCodeInfo.setIncomeCategoryName(resultSet.getString("Name", null));
            return salaryCodeInfo;
        }
    }


    /**
     * Holder for an employee option, filled by `EmployeeInfoRawMapper` from the IdAns and Navn
     * columns.
     */
    public class EmployeeInfo {
        private long employeeId;
        private String EmployeeName;

        public long getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(long employeeId) {
            this.employeeId = employeeId;
        }

        public String getEmployeeName() {
            return EmployeeName;
        }

        public void setEmployeeName(String employeeName) {
            EmployeeName = employeeName;
        }
    }

    /**
     * Maps one IdAns and Navn row into an `EmployeeInfo`; the row number is not used.
     */
    private class EmployeeInfoRawMapper implements IRowMapperDCL<EmployeeInfo> {

        @Override
        public EmployeeInfo mapRow(ResultSetDCL resultSet, long rowNumber) {
            final EmployeeInfo employeeInfo = new EmployeeInfo();
            employeeInfo.setEmployeeId(resultSet.getLong("IdAns"));
            employeeInfo.setEmployeeName(resultSet.getString("Navn"));
            return employeeInfo;
        }
    }
}
