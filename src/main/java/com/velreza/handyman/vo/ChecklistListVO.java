/*
 * Carries one checklist header as read from XML with the Simple XML framework, plus values set by
 * the app. Every mapped element is optional, so a missing one leaves its field at 0, false or
 * null. The three dates arrive as text in separate String fields, and the Date fields stay null
 * until convertDataFromXMLTypes parses them, so call it once after each read and before any date
 * getter. fR_Installation, unfinishedMandatoryPoints and the Date fields have no element mapping
 * and are filled only through setters or that conversion.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the framework skip any XML element or attribute that has no matching field,
 * instead of failing the read.
 */
@Root(name = "Checklist", strict = false)
public class ChecklistListVO implements IVO {

	/**
	 * Element names contain a dot, so the framework binds by this exact string and not by the
	 * field name; renaming the field is harmless, but changing the string breaks the mapping.
	 */
	@Element(name = "SluttReg.OrdreNummer", required = false)
	private long ordrenummer;
	@Element(name = "SluttReg.ID_Sluttkontrollreg", required = false)
	private long iDSluttkontrollreg;
	@Element(name = "SluttReg.FR_Sluttkontrolltype", required = false)
	private long fRSluttkontrollType;
	/**
	 * Booleans are read from the element text; when the element is absent the flag stays false.
	 */
	@Element(name = "SluttReg.KanIkkeSlettes", required = false)
	private boolean kanIkkeSlettes;
	@Element(name = "SluttReg.Ferdig", required = false)
	private boolean ferdig;
	@Element(name = "SluttRegNavn", required = false)
	private String sluttRegNavn;
	/**
	 * Not annotated: convertDataFromXMLTypes fills it from signaturdatoKundeXML and overwrites any
	 * value given earlier through the setter.
	 */
	private Date signaturdatoKunde;
	private Date signaturdato;
	@Element(name = "SluttReg.KundeSignaturNoneReason", required = false)
	private long kundeSignaturNoneReason;
	@Element(name = "SluttkontrollTypeNavn", required = false)
	private String sluttkontrollTypeNavn;
	@Element(name = "Ansatte.IdAns", required = false)
	private long idAns;
	@Element(name = "AnsattID", required = false)
	private String ansattID;
	@Element(name = "AnsatteNavn", required = false)
	private String ansatteNavn;

	@Element(name = "SluttkontrollType.Bunntekst", required = false)
	private String bunntekst;
	@Element(name = "SluttkontrollType.Versjon", required = false)
	private String versjon;
	@Element(name = "SluttkontrollType.CopyRight", required = false)
	private String copyRight;
	@Element(name = "SluttReg.Fase", required = false)
	private String fase;
	@Element(name = "SluttReg.KB1", required = false)
	private String kB1;
	@Element(name = "SluttReg.KB2", required = false)
	private String kB2;
	@Element(name = "Declaration", required = false)
	private long declaration;

	/**
	 * Parsed from checklistDateXML; setChecklistDateXML alone does not change it until the
	 * conversion runs again.
	 */
	private Date checklistDate;
	@Element(name = "ChecklistDate", required = false)
	private String checklistDateXML;

	@Element(name = "OrderBackofficeID", required = false)
	private String orderBackofficeID;
	@Element(name = "OrderCustomerName", required = false)
	private String orderCustomerName;

	/**
	 * Has no element mapping, so it is never read from XML and stays 0 until setFR_Installation is
	 * called.
	 */
	private long fR_Installation;

	public long getOrdrenummer() {
		return ordrenummer;
	}

	public void setOrdrenummer(long ordrenummer) {
		this.ordrenummer = ordrenummer;
	}

	public long getIDSluttkontrollreg() {
		return iDSluttkontrollreg;
	}

	public void setIDSluttkontrollreg(long idSluttkontrollreg) {
		iDSluttkontrollreg = idSluttkontrollreg;
	}

	public long getFRSluttkontrollType() {
		return fRSluttkontrollType;
	}

	public void setFRSluttkontrollType(long fRSluttkontrollType) {
		this.fRSluttkontrollType = fRSluttkontrollType;
	}

	public boolean isKanIkkeSlettes() {
		return kanIkkeSlettes;
	}

	public void setKanIkkeSlettes(boolean kanIkkeSlettes) {
		this.kanIkkeSlettes = kanIkkeSlettes;
	}

	public boolean isFerdig() {
		return ferdig;
	}

	public void setFerdig(boolean ferdig) {
		this.ferdig = ferdig;
	}

	public String getSluttRegNavn() {
		return sluttRegNavn;
	}

	public void setSluttRegNavn(String sluttRegNavn) {
		this.sluttRegNavn = sluttRegNavn;
	}

	public Date getSignaturdatoKunde() {
		return signaturdatoKunde;
	}

	public void setSignaturdatoKunde(Date signaturdatoKunde) {
		this.signaturdatoKunde = signaturdatoKunde;
	}

	public Date getSignaturdato() {
		return signaturdato;
	}

	public void setSignaturdato(Date signaturdato) {
		this.signaturdato = signaturdato;
	}

	public long getKundeSignaturNoneReason() {
		return kundeSignaturNoneReason;
	}

	public void setKundeSignaturNoneReason(long kundeSignaturNoneReason) {
		this.kundeSignaturNoneReason = kundeSignaturNoneReason;
	}

	public String getSluttkontrollTypeNavn() {
		return sluttkontrollTypeNavn;
	}

	public void setSluttkontrollTypeNavn(String sluttkontrollTypeNavn) {
		this.sluttkontrollTypeNavn = sluttkontrollTypeNavn;
	}

	public String getChecklistDisplayName() {
		return checklistDisplayName;
	}

	/**
	 * The lowercase c means the setter name does not match the getter's casing; callers must use
	 * this exact name.
	 */
	public void setchecklistDisplayName(String checklistDisplayName) {
		this.checklistDisplayName = checklistDisplayName;
	}

	/**
	 * Not bound to XML; it stays false until set and is read through hasUnfinishedMandatoryPoints
	 * rather than an is-prefixed getter.
	 */
	private boolean unfinishedMandatoryPoints;
	public boolean hasUnfinishedMandatoryPoints() {
		return unfinishedMandatoryPoints;
	}

	public void setUnfinishedMandatoryPoints(boolean unfinishedMandatoryPoints) {
		this.unfinishedMandatoryPoints = unfinishedMandatoryPoints;
	}

	
	public long getIdAns() {
		return idAns;
	}

	public void setIdAns(long idAns) {
		this.idAns = idAns;
	}

	public String getAnsattID() {
		return ansattID;
	}

	public void setAnsattID(String ansattID) {
		this.ansattID = ansattID;
	}

	public String getAnsatteNavn() {
		return ansatteNavn;
	}

	public void setAnsatteNavn(String ansatteNavn) {
		this.ansatteNavn = ansatteNavn;
	}

	public void setkB1(String kB1) {
		this.kB1 = kB1;

	}

	public String getkB1() {
		return kB1;
	}

	public void setkB2(String kB2) {
		this.kB2 = kB2;

	}

	public String getkB2() {
		return kB2;
	}

	/**
	 * Takes raw bytes, not a String, and stores the text SyncUtilities.GetStringFromByteArray
	 * builds from them starting at offset 0; getFase returns that String.
	 */
	public void setFase(byte[] fase) {
		this.fase = SyncUtilities.GetStringFromByteArray(fase,0);
	}

	public String getFase() {
		return fase;
	}

	public void setBunntekst(String bunntekst) {

		this.bunntekst = bunntekst;

	}

	public String getBunntekst() {
		return bunntekst;
	}

	public void setDeclaration(long declaration) {
		this.declaration = declaration;

	}

	public long getDeclaration() {
		return declaration;
	}

	public void setVersjon(String versjon) {
		this.versjon = versjon;

	}

	public String getVersjon() {
		return versjon;
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;

	}

	public String getCopyRight() {
		return copyRight;
	}

	/**
	 * Each Date field is replaced by DateUTL.getXsltDateTime applied to its XML text, in the order
	 * customer signature, signature, checklist date; running it again repeats the parse and
	 * discards any Date set by hand.
	 */
	public void convertDataFromXMLTypes() {
		// convert the time from xml to java time
		signaturdatoKunde = DateUTL
				.getXsltDateTime(signaturdatoKundeXML);

		signaturdato =  DateUTL
				.getXsltDateTime(signaturdatoXML);

		checklistDate =  DateUTL
				.getXsltDateTime(checklistDateXML);
		
		
	}

	// checklist display name
	@Element(name = "ChecklistDisplayName", required = false)
	private String checklistDisplayName;

	public String getOrderBackofficeID() {
		return orderBackofficeID;
	}

	public void setOrderBackofficeID(String orderBackofficeID) {
		this.orderBackofficeID = orderBackofficeID;
	}

	public String getOrderCustomerName() {
		return orderCustomerName;
	}

	public void setOrderCustomerName(String orderCustomerName) {
		this.orderCustomerName = orderCustomerName;
	}

	public String getChecklistDateXML() {
		return checklistDateXML;
	}

	public void setChecklistDateXML(String checklistDateXML) {
		this.checklistDateXML = checklistDateXML;
	}

	public Date getChecklistDate() {
		return checklistDate;
	}

	public void setChecklistDate(Date checklistDate) {
		this.checklistDate = checklistDate;
	}
	
	/**
	 * Declared after the methods but still bound by the framework, since mapping follows the
	 * annotation and not the field's position; these two strings feed signaturdato and
	 * signaturdatoKunde.
	 */
	@Element(name = "SluttReg.SignaturDato", required = false)
	private String signaturdatoXML;
	@Element(name = "SluttReg.SignaturDatoKunde", required = false)
	private String signaturdatoKundeXML;

	public long getFR_Installation() {
		return fR_Installation;
	}

	public void setFR_Installation(long fR_Installation) {
		this.fR_Installation = fR_Installation;
	}

}
