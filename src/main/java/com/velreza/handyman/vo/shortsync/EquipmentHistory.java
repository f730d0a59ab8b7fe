/*
 * Holds an equipment history reply read from XML by Simple: the installation id, its documents,
 * orders and checklists, an error text and several report ids. After reading,
 * convertDataFromXMLTypes hands each order and checklist to its own conversion step.
 */
package com.velreza.handyman.vo.shortsync;

import com.velreza.handyman.vo.ChecklistListVO;
import com.velreza.handyman.vo.OrderListVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the reader skip elements that have no field here instead of failing.
 */
@Root(name = "EquipmentHistory", strict = false)
public class EquipmentHistory {
	@Element(name = "ID_Installation", required = false)
	private long idInstallation;
	/**
	 * The lists start empty, so a reply without these wrapper elements still yields empty lists
	 * rather than null.
	 */
	@ElementList(name = "Documents", required = false)
	private List<EquipmentDocument> documents = new ArrayList<EquipmentDocument>();
	@ElementList(name = "Orders", required = false)
	private List<OrderListVO> orders = new ArrayList<OrderListVO>();
	@ElementList(name = "Checklists", required = false)
	private List<ChecklistListVO> checklists = new ArrayList<ChecklistListVO>();
	@Element(name = "ErrorMessage", required = false)
	private String errorMessage = "";
	/**
	 * The report ids and dataReturnType stay zero when their elements are absent.
	 */
	@Element(name = "Report_ChecklistID", required = false)
	private long report_ChecklistID;
	@Element(name = "Report_ChecklistTypeID", required = false)
	private long report_ChecklistTypeID;
	@Element(name = "Report_OrderID", required = false)
	private long report_OrderID;
	@Element(name = "DataReturnType", required = false)
	private long dataReturnType;
	

	public List<EquipmentDocument> getDocuments() {
		return documents;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public long getIdInstallation() {

		return idInstallation;

	}

	public List<OrderListVO> getOrders() {

		return orders;

	}

	public void convertDataFromXMLTypes() {

		// Both loops sit inside this check, so checklists are converted only when orders is
		// non-null.
		if (this.orders != null) {
			for (OrderListVO order : orders) {

				order.convertDataFromXMLTypes();

			}
			for (ChecklistListVO checklist : checklists) {

				checklist.convertDataFromXMLTypes();

			}

		}
	}

	public List<ChecklistListVO> getChecklists() {
		return checklists;
	}

	public long getReport_ChecklistID() {
		return report_ChecklistID;
	}
	
	public long getReport_OrderID() {
		return report_OrderID;
	}
	
	public long getReport_ChecklistTypeID() {
		return report_ChecklistTypeID;
	}
	
	public long getDataReturnType() {
		return dataReturnType;
	}

}
