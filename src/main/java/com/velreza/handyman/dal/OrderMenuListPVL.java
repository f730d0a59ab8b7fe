/*
 * Computes per-order counts and totals by building SQL strings or Criteria filtered on one order
 * id. Each query reads a single aggregate row into a map keyed by string, a single Integer or
 * long, or a list of installation ids. The methods share no state and need no call order, and all
 * of them go through the query helpers inherited from ABaseDAL.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.DoubleMapRowMapper;
import com.velreza.handyman.dal.mapper.IntegerMapRowMapper;
import com.velreza.handyman.dal.mapper.IntegerMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;

import java.util.List;
import java.util.Map;

public class OrderMenuListPVL extends ABaseDAL
{
	public Map<String,Integer> getServiceTaskInfo(long idOrdre)
	{
		// SQLite's total() returns 0.0 rather than NULL over no rows. The comparison
		// FR_Discrepancytype>0 evaluates to 1 or 0 per row, so summing it counts the tasks that
		// have a discrepancy type set.
		Criteria criteria = new Criteria("SELECT count(ID_OrderTask) AS Tasks, total(CASE WHEN TaskStatus = 0 THEN 1 ELSE 0 END) AS Remaining, total(FR_Discrepancytype>0) AS Discrepancies FROM OrderTask");
		criteria.add(Criteria.getEqual("FR_Ordre",idOrdre));
		
		return queryForObject(criteria, new IntegerMapRowMapper());
	}
	
	public Map<String,Integer> getTaskInfo(long idOrdre)
	{
		// OverDue compares FinishDate against the current UTC time, so an appointment that
		// finished yesterday adds 1 to OverDue and 1 to NotFinished.
		String sql = "SELECT count(*) AS NotFinished, total(CASE WHEN (datetime(FinishDate) < datetime('now')) THEN 1 ELSE 0 END) AS OverDue FROM Appointment";
		
		Criteria criteria = new Criteria(sql);
		criteria.add(Criteria.getEqual("FR_Ordre",idOrdre));
		// Finished appointments and appointments flagged as deleted are excluded, so both counts
		// cover only live, open appointments.
		criteria.add(Criteria.getNotEqual("TaskStatus", EAppointmentStatusUTL.eAS_Finished.getCode()));
		criteria.add(Criteria.getNotEqual("ChangeFlag", EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode()));
		
		return queryForObject(criteria, new IntegerMapRowMapper());
	}
	
	public Map<String,Double> getHoursAndCostsInfo(long idOrdre)
	{
		// Yields 1 for rows dated today and 0 otherwise. Multiplying Antall by it therefore sums
		// only today's amounts. For example, rows of 3 (today) and 5 (yesterday) give used 8 and
		// today 3.
		String todayNoWhereCond="CASE WHEN date(HoursAndCostsInfoView.Dato) = date ('now') THEN 1 ELSE 0 END";
		
		// The order id is formatted straight into the SQL because this query is passed as a plain
		// string, not a Criteria. Both subqueries apply the same Enhet and HoursType filters, so
		// today sums the same rows as used, restricted to today's date.
		String used = String.format("(SELECT total(Antall) AS TimelisteAmount FROM HoursAndCostsInfoView LEFT JOIN Lonnsart ON Lonnsart.IdLonn = HoursAndCostsInfoView.IdLonn WHERE HoursAndCostsInfoView.IdOrdre = %d AND Lonnsart.Enhet = 0 AND Lonnsart.HoursType < 4)",idOrdre);
		String today = String.format("(SELECT total(Antall * %s) AS TimelisteAmount FROM HoursAndCostsInfoView LEFT JOIN Lonnsart ON Lonnsart.IdLonn = HoursAndCostsInfoView.IdLonn WHERE HoursAndCostsInfoView.IdOrdre = %d AND Lonnsart.Enhet = 0 AND Lonnsart.HoursType < 4)",todayNoWhereCond,idOrdre);
		
		String sql = String.format("SELECT %s AS used, %s AS today", used, today);
		
		return queryForObject(sql,new DoubleMapRowMapper());
	}
	
	public Map<String,Integer> getUsedMaterialInfo(long idOrdre)
	{
		// Each CASE counts matching rows rather than summing quantities. Items counts rows with
		// Innstalled equal to 0, and Installed counts rows where it is above 0.
		String items="total(CASE WHEN Materiell.Innstalled=0 THEN 1 ELSE 0 END) AS Items";
		String installed="total(CASE WHEN Materiell.Innstalled>0 THEN 1 ELSE 0 END) AS Installed";
		
		String planned="total(CASE WHEN Materiell.PlannedQuantity>0 THEN 1 ELSE 0 END) AS Planned";
		// Remaning counts the planned lines whose pick is not yet finished, that is, those with
		// PlukkFerdig still 0.
		String remaning="total(CASE WHEN Materiell.PlannedQuantity>0 AND PlukkFerdig = 0 THEN 1 ELSE 0 END) AS Remaning";
		
		String sql = String.format("SELECT %s, %s,%s,%s FROM Materiell",items,installed,planned,remaning);
		Criteria criteria = new Criteria(sql);
		criteria.add(Criteria.getEqual("Ordrenummer",idOrdre));
		
		Map<String,Integer> result = queryForObject(criteria, new IntegerMapRowMapper());
		
		return result;
	}

	public Map<String,Integer> getPurchaseOrderInfo(long idOrdre)
	{
		// PurchaseOrders counts orders not yet sent, and ToReceive counts sent orders that are not
		// fully received.
		String purchaseOrders = "Total (CASE WHEN Sendt = 0 THEN 1 ELSE 0 END) AS PurchaseOrders";
		String toReceive = "Total (CASE WHEN Sendt = 1 AND AlleMottatt = 0 THEN 1 ELSE 0 END) AS ToReceive";
		
		String sql=String.format("SELECT %s, \n %s FROM Bestilling",purchaseOrders,toReceive);
		
		Criteria criteria=new Criteria(sql);
		criteria.add(Criteria.getEqual("IdOrdre ", idOrdre));
		
		Map<String,Integer> result=queryForObject(criteria,new IntegerMapRowMapper());
		
		return result;
	}

	public Map<String,Integer> getPackingListInfo(long idOrdre)
	{
		// The aliases match those in getPurchaseOrderInfo. Here, though, PurchaseOrders counts
		// every packing list not fully received, whether or not it has been sent.
		String packingLists = "Total (CASE WHEN AlleMottatt = 0 THEN 1 ELSE 0 END) AS PurchaseOrders";
		String toReceive = "Total (CASE WHEN Sendt = 1 AND AlleMottatt = 0 THEN 1 ELSE 0 END) AS ToReceive";
		
		String sql=String.format("SELECT %s, \n %s FROM Pakkseddel",packingLists,toReceive);
		
		Criteria criteria=new Criteria(sql);
		criteria.add(Criteria.getEqual("IdOrdre ", idOrdre));
		
		Map<String,Integer> result=queryForObject(criteria,new IntegerMapRowMapper());
		
		return result;		
	}

	public Map<String,Integer> getChecklistsInfo(long idOrdre)
	{
		String sql="SELECT Checklists, Remaning FROM ChecklistIndicatorsView";
		
		Criteria criteria=new Criteria(sql);
		criteria.add(Criteria.getEqual("IdOrdre", idOrdre));
		
		Map<String,Integer> result=queryForObject(criteria, new IntegerMapRowMapper());
		
		return result;
	}
	
	public Integer getDescriptionLines(long id)
	{
		// count() returns one row even when nothing matches, so an order with no description lines
		// gives 0.
		String sql="SELECT count(IdBeskr) AS Count FROM DescriptionListView";
		
		Criteria criteria=new Criteria(sql);
		criteria.add(Criteria.getEqual("Ordrenummer", id));
				
		return queryForObject(criteria, new IntegerMapper());
	}
	
	public Integer getDocumentsCount(long id)
	{
		String sql="SELECT count(IdDocument) AS Count FROM Document";
		
		Criteria criteria=new Criteria(sql);
		criteria.add(Criteria.getEqual("FR_Ordre", id));
		
		return queryForObject(criteria, new IntegerMapper());
	}
	
	public List<Long> getEquipments(long idOrdre)
	{
		Criteria criteria=new Criteria("SELECT FR_Installation FROM OrderInstallation");
		criteria.add(Criteria.getEqual("FR_Order", idOrdre));
		
		return queryForList(criteria, new LongMapper());
	}
	
	/**
	 * Counts the pending events of the order whose deadline has passed.
	 * @param orderID
	 * @return
	 */
	public int getEventsOverdue(long orderID) {
		
		String mSql = "SELECT COUNT(*) ";
		mSql += "FROM OrderEvent ";
		// strftime('%s') yields Unix seconds, so Deadline is added in seconds. An event at 10:00
		// with Deadline 3600 becomes overdue after 11:00.
		mSql += "WHERE strftime('%s', SpecificEventTime) + Deadline < cast(strftime('%s', 'now') AS INTEGER) ";
		mSql += "AND Status = 0 ";
		mSql += "AND (EventType=1 OR EventType=2 OR EventType=3) ";
		mSql += "AND HideEventOnMobile = 0 ";
		mSql += "AND FR_Order =" + orderID;
		
		return queryForObject(mSql, new IntegerMapper());
	}
	
	/**
	 * Counts the pending events of the order that are within the warning period before their deadline.
	 * @param orderID
	 * @return
	 */
	public int getEventsWarning(long orderID) {
		
		String mSql = "SELECT COUNT(*) ";
		mSql += "FROM OrderEvent ";
		// The window runs from the deadline minus Warning seconds up to the deadline. For example,
		// an event at 10:00 with Deadline 3600 and Warning 600 counts only between 10:50 and
		// 11:00. Overdue events fail the second bound, so they are not counted here as well.
		mSql += "WHERE strftime('%s', SpecificEventTime) + Deadline - Warning < cast(strftime('%s', 'now') AS INTEGER) ";
		mSql += "AND strftime('%s', SpecificEventTime) + Deadline > cast(strftime('%s', 'now') AS INTEGER) ";
		mSql += "AND Status = 0 ";
		mSql += "AND (EventType=1 OR EventType=2 OR EventType=3) ";
		mSql += "AND HideEventOnMobile = 0 ";
		mSql += "AND FR_Order =" + orderID;
		
		return queryForObject(mSql, new IntegerMapper());
	}
	
	public long getNumberOfContacts(long orderID) {
		// Counts the order's contact rows where at least one of the five fields is non-empty. A
		// row whose fields are all NULL fails every comparison and is not counted.
		return getCount("OrderContactsView", "FR_Ordre = " + orderID + " AND (CustomerName != \"\" OR Name != \"\" OR Telephone != \"\" OR Mobile != \"\"" + " OR Email != \"\")");
	}
}
