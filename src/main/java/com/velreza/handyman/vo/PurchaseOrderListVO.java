/*
 * Holds one row of a purchase order list as a plain bean, with getters and setters and no derived
 * values. The counts, the price totals and the sendAble flag are stored as given by whoever fills
 * the object, not computed here from other fields. Only alleMottatt gets a starting value,
 * eIkkeMottatt; the Strings and the Date start null and the numbers start at 0.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class PurchaseOrderListVO implements IVO {
	private long IdBestilling;
	private String navn;
	private long idOrdre;
	private String orderNumber;
	private String kundeNavn;
	private long sendt;
	/**
	 * Here sendeMetode and pakkseddelMottatt are plain long values, whereas PurchaseOrderInfoVO
	 * holds fields of the same names as enums, so moving data between the two classes needs an
	 * explicit conversion.
	 */
	private long sendeMetode;
	private EMottattInfo alleMottatt;
	/**
	 * This starts null, unlike the Date fields of PurchaseOrderInfoVO, which that class's
	 * constructor sets to the creation time.
	 */
	private Date bestilltDato;
	private String levGrossist;
	private long pakkseddelMottatt;
	/**
	 * Both counts are plain ints, and nothing here checks that receivedItems stays between 0 and
	 * totalNbrOfItems.
	 */
	private int totalNbrOfItems;
	private int receivedItems;
	private String unikId;
	private double totalCustomerPrice;
	private double totalCostPrice;
	private boolean sendAble;
	/**
	 * This is read and written through getPurchaseOrderReceiveType and
	 * setPurchaseOrderReceiveType, so bean tooling sees a property with that longer name rather
	 * than one called type.
	 */
	private EPurchaseOrderReceiveTypeUTL type;
	
	public PurchaseOrderListVO () {
		alleMottatt = EMottattInfo.eIkkeMottatt;
	}
	
	public long getIdBestilling() {
		return IdBestilling;
	}
	public void setIdBestilling(long idBestilling) {
		IdBestilling = idBestilling;
	}
	public EPurchaseOrderReceiveTypeUTL getPurchaseOrderReceiveType() {
		return type;
	}
	public void setPurchaseOrderReceiveType(
			EPurchaseOrderReceiveTypeUTL type) {
		this.type = type;
	}
	public String getNavn() {
		return navn;
	}
	public void setNavn(String navn) {
		this.navn = navn;
	}
	public long getIdOrdre() {
		return idOrdre;
	}
	public void setIdOrdre(long idOrdre) {
		this.idOrdre = idOrdre;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getKundeNavn() {
		return kundeNavn;
	}
	public void setKundeNavn(String kundeNavn) {
		this.kundeNavn = kundeNavn;
	}
	public long getSendt() {
		return sendt;
	}
	public void setSendt(long sendt) {
		this.sendt = sendt;
	}
	public long getSendeMetode() {
		return sendeMetode;
	}
	public void setSendeMetode(long sendeMetode) {
		this.sendeMetode = sendeMetode;
	}
	public EMottattInfo getAlleMottatt() {
		return alleMottatt;
	}
	public void setAlleMottatt(EMottattInfo alleMottatt) {
		this.alleMottatt = alleMottatt;
	}
	public Date getBestilltDato() {
		return bestilltDato;
	}
	public void setBestilltDato(Date bestilltDato) {
		this.bestilltDato = bestilltDato;
	}
	public String getLevGrossist() {
		return levGrossist;
	}
	public void setLevGrossist(String levGrossist) {
		this.levGrossist = levGrossist;
	}
	public long getPakkseddelMottatt() {
		return pakkseddelMottatt;
	}
	public void setPakkseddelMottatt(long pakkseddelMottatt) {
		this.pakkseddelMottatt = pakkseddelMottatt;
	}
	public String getUnikId() {
		return unikId;
	}
	public void setUnikId(String unikId) {
		this.unikId = unikId;
	}

	public int getTotalNbrOfItems() {
		return totalNbrOfItems;
	}

	public void setTotalNbrOfItems(int totalNbrOfItems) {
		this.totalNbrOfItems = totalNbrOfItems;
	}

	public int getReceivedItems() {
		return receivedItems;
	}

	public void setReceivedItems(int receivedItems) {
		this.receivedItems = receivedItems;
	}

	public double getTotalCustomerPrice() {
		return totalCustomerPrice;
	}

	public void setTotalCustomerPrice(double totalCustomerPrice) {
		this.totalCustomerPrice = totalCustomerPrice;
	}

	public double getTotalCostPrice() {
		return totalCostPrice;
	}

	public void setTotalCostPrice(double totalCostPrice) {
		this.totalCostPrice = totalCostPrice;
	}

	/**
	 * Uses the is prefix because the field is a primitive boolean, which bean tooling reads as the
	 * property sendAble.
	 */
	public boolean isSendAble() {
		return sendAble;
	}

	public void setSendAble(boolean sendAble) {
		this.sendAble = sendAble;
	}
}
