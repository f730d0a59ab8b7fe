/*
 * Handles weekly signing of registered hours. It sums Timeliste quantities per salary code and
 * day, and lists orders that still have unsigned, signable registrations. It also reads and counts
 * SignedHours records, inserts new ones, and links the matching Timeliste and TidAnnet rows to a
 * record. The ids for new SignedHours records count downward from getNextSignedHoursID. The
 * linking step writes item.getIdSignedHours() into the registrations, so the item must already
 * hold its id.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.OrderInfoRowMapper;
import com.velreza.handyman.dal.mapper.SignWeekInfoRowMapper;
import com.velreza.handyman.dal.mapper.SignedHoursRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.OrderInfoVO;
import com.velreza.handyman.vo.SignWeekInfoVO;
import com.velreza.handyman.vo.SignedHoursVO;

import java.util.Date;
import java.util.List;

public class SignWeekPVL extends ABaseDAL {

	public List<SignWeekInfoVO> getSignWeekInfoValues(Date fromDate, Date toDate, long idAns, long idOrdre) {
		// The SELECT has no WHERE clause, because the Criteria below appends the filters and
		// grouping. SettingsLocal is joined on 1=1 so that VisLonnNr is available on every row.
		// When VisLonnNr is positive, the salary description gets Lonnsart.IdBaksystem in front of
		// it. An income category gets its IdBaksystem in front only when that value is not empty.
		String specialSQL = "SELECT Timeliste.IdLonn AS SalaryCodeId," +
						    " Timeliste.FR_IncomeCategory AS IncomeCategoryId," +
							" Timeliste.Dato AS Date," +
							" case when SettingsLocal.VisLonnNr> 0 then Lonnsart.IdBaksystem || \" \" || Lonnsart.Beskrivelse else Lonnsart.Beskrivelse end AS SalaryCodeDescription," +
							" case when IncomeCategory.IdBaksystem = \"\" then IncomeCategory.Name else IncomeCategory.IdBaksystem || \" \" || IncomeCategory.Name end AS IncomeCategoryDescription," +
							" SUM(Antall) AS QuantityForDay, " + 
							" Lonnsart.Enhet AS Unit," +
							" Lonnsart.HoursType"	+						
							" FROM Timeliste" +
							" LEFT JOIN Lonnsart ON Timeliste.IdLonn = Lonnsart.IdLonn" +
							" LEFT JOIN IncomeCategory ON IncomeCategory.ID_IncomeCategory = Timeliste.FR_IncomeCategory" +
							" JOIN SettingsLocal ON 1=1";
		
		Criteria criteria = new Criteria(specialSQL);
		criteria.add(Criteria.getGreatOrEqualThan("Dato", DateUTL.getDbDateString(fromDate), "Date", "Date"));
		criteria.add(Criteria.getLessOrEqualThan("Dato", DateUTL.getDbDateString(toDate), "Date", "Date"));
		criteria.add(Criteria.getEqual("IdAns", idAns));
		criteria.add(Criteria.getEqual("IdOrdre", idOrdre));
		// Only registrations marked Signable are counted, and only those for the given employee
		// and order within the from and to dates.
		criteria.add(Criteria.getEqual("Signable", 1));

		// Grouping on salary code and the calendar day of Dato turns SUM(Antall) into a daily
		// total per code. For example, two rows of 3 and 4.5 for one code on one day give a single
		// row with QuantityForDay 7.5.
		criteria.addGroupByField("SalaryCodeId");
		criteria.addGroupByField("Date(Dato)");
		
		List<SignWeekInfoVO> signWeekInfoList = queryForList(criteria, new SignWeekInfoRowMapper());
		
		return signWeekInfoList;
	}


	public List<OrderInfoVO> getOrders(long employeeId) {
			
		// An order with an order number is shown as "number - customer". Without one, the absolute
		// value of IdOrdre is used, so an id of -12 shows as "12 - customer".
		String spacialSQL = "SELECT Timeliste.IdOrdre, CASE " +
						" WHEN length(Timeliste.Ordrenummer) > 0 THEN Timeliste.Ordrenummer || ' - ' || Timeliste.KundeNavn" +
						" ELSE abs(Timeliste.IdOrdre) || ' - ' || Timeliste.KundeNavn" +
						" END AS OrderName" +
						" FROM Timeliste";
		
		Criteria criteria = new Criteria(spacialSQL);
		criteria.add(Criteria.getEqual("IdAns", employeeId));
		// Only registrations whose FR_SignedHours is still 0 are listed. Grouping on IdOrdre gives
		// one row per order.
		criteria.add(Criteria.getEqual("FR_SignedHours", 0));
		criteria.add(Criteria.getEqual("Signable", 1));
		criteria.addGroupByField("Timeliste.IdOrdre");
		
		return queryForList(criteria, new OrderInfoRowMapper());
	}


	/**
	 * Matches on full date-time strings and on the week number, while getNumberOfSignaturesForWeek
	 * compares date strings only and ignores the week.
	 */
	public SignedHoursVO getSignedHours(long weekNumber, Date fromDate, Date toDate, long AnsattId, long orderId) {
		Criteria criteria = new Criteria("SignedHours", null);
		criteria.add(Criteria.getEqual("FR_Ansatt", AnsattId));
		criteria.add(Criteria.getEqual("FR_Ordre", orderId));
		criteria.add(Criteria.getEqual("DateFrom", DateUTL.getDbDateTimeString(fromDate)));
		criteria.add(Criteria.getEqual("DateTo", DateUTL.getDbDateTimeString(toDate)));
		criteria.add(Criteria.getEqual("WeekNo", weekNumber));

		return queryForObject(criteria, new SignedHoursRowMapper());
	}

	public long getNumberOfSignaturesForWeek(Date fromDate, Date toDate, long AnsattId, long orderId) {
		
		String spacialSQL = "SELECT COUNT(*)" +
						    " FROM SignedHours";							

		Criteria criteria = new Criteria(spacialSQL);
		criteria.add(Criteria.getEqual("FR_Ansatt", AnsattId));
		criteria.add(Criteria.getEqual("FR_Ordre", orderId));
		criteria.add(Criteria.getEqual("DateFrom", DateUTL.getDbDateString(fromDate), "Date", "Date"));
		criteria.add(Criteria.getEqual("DateTo", DateUTL.getDbDateString(toDate), "Date", "Date"));
		
		return queryForObject(criteria, new LongMapper());
	}
	
	public void saveSignedHours(SignedHoursVO item)
	{
		// The row is built by SignedHoursRowMapper.getContentValues, so the id on the item is
		// stored as given.
		insert("SignedHours", null, new SignedHoursRowMapper().getContentValues(item));
	}
	
	public void updateRegistrationsForSignedHours(SignedHoursVO item)
	{	
		String s1 = "UPDATE Timeliste";
		String s2 = "UPDATE TidAnnet";
		
		// The same SET and WHERE text is run against both Timeliste and TidAnnet. In both cases
		// the subquery takes LokalId values from Timeliste. It picks the Signable rows for the
		// item's order and employee, with dates from DateFrom to DateTo inclusive, and compared by
		// day through Date().
		String spacialSQL = " SET FR_SignedHours = " + item.getIdSignedHours() + 
						    " WHERE LokalId IN (SELECT Timeliste.LokalId FROM Timeliste WHERE IdOrdre = " + item.getFrOrdre() + 
						    " AND IdAns = " + item.getFrAnsatt() + 
						    " AND Signable = 1 AND Date(Timeliste.Dato) <= Date('" + DateUTL.getDbDateString(item.getDateTo()) + 
						    "') AND Date(Timeliste.Dato) >= Date('" + DateUTL.getDbDateString(item.getDateFrom()) + "'))";
		
		executeRawQuery(s1+spacialSQL);
		executeRawQuery(s2+spacialSQL);
	}


	public long getNextSignedHoursID() {
		
		// Ids count downward from -2. If the lowest stored id is below -1, the next id is one
		// lower; otherwise -2 is used. For example, a lowest id of -5 gives -6, and a lowest id of
		// -1 or above gives -2.
		long idSignedHours = getLongFromQuery("SELECT MIN(ID_SignedHours) FROM SignedHours");
		
		if(idSignedHours < -1)
			idSignedHours--;
		else
			idSignedHours = -2;

		return idSignedHours;
	}

}
