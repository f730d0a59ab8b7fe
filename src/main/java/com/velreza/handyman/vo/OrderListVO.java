/*
 * Holds one order as a list row, read from an XML element named Order by the Simple XML framework,
 * with a getter and setter for each field. Fields marked @Element are filled straight from child
 * elements. Fields without it are never read from XML and are set only by callers. The start,
 * finish and two signature dates arrive as text and become Date values only when
 * convertDataFromXMLTypes runs after reading, so that call must come before the Date getters give
 * parsed values. Order type and state are stored as raw numbers and turned into enums each time
 * they are read.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the reader skip child elements that have no matching field, so extra
 * elements in the incoming XML do not stop parsing.
 */
@Root(name = "Order", strict = false)
public class OrderListVO implements IVO
{
	@Element(name = "IdOrdre", required = false)
	private long idOrdre;
	
	/**
	 * Id of the installation referred to in this order line
	 */
	private long idInstallation;
	
	/**
	 * Id of the installation in another system.<br>
	 * This is a text field
	 */
	private String idBaksystem;
	
	/**
	 * Name (location) of the installation referred to in this order line.
	 */
	private String installationName;

	/**
	 * Type of equipment.
	 */
	private EEquipmentTypeUTL equipmentType;

	/**
	 * Not annotated, so it is never read from XML and stays false until setInstallationOrigin is
	 * called.
	 */
	private boolean installationOrigin;

	/**
	 * Mark order to be shown in calendar views (day/week/list).
	 * If the flag is false, the order will not be shown in calendar views.
	 */
	@Element(name = "ShowIncalendar", required = false)
	private boolean showInCalendar;

	/**
	 * The XXXXXXXDatoXML fields hold the raw date strings read from XML.
	 * They may be null and are turned into the matching Date fields by {@link #convertDataFromXMLTypes()}.
	 */
	@Element(name = "OrdreDato", required = false)
	private String ordreDato;

	/**
	 * Raw start date text and the only source for startDato. setStartDato does not update it, so
	 * after that setter the text and the Date can disagree.
	 */
	@Element(name = "StartDato", required = false)
	private String startDatoXML;

	private Date startDato;

	/**
	 * Raw finish date text, parsed into ferdigDato by convertDataFromXMLTypes.
	 */
	@Element(name = "FerdigDato", required = false)
	private String ferdigDatoXML;

	/**
	 * Stays null after reading until convertDataFromXMLTypes fills it from ferdigDatoXML, unless
	 * set directly.
	 */
	private Date ferdigDato;

	/**
	 * Raw text behind signaturDato. It is kept apart from the customer signature date below.
	 */
	@Element(name = "SignaturDato", required = false)
	private String signaturDatoXML;

	/**
	 * Filled from signaturDatoXML by convertDataFromXMLTypes.
	 */
	private Date signaturDato;

	/**
	 * Raw text behind signaturDatoKunde.
	 */
	@Element(name = "SignaturDatoKunde", required = false)
	private String signaturDatoKundeXML;

	/**
	 * Filled from signaturDatoKundeXML by convertDataFromXMLTypes.
	 */
	private Date signaturDatoKunde;

	/**
	 * Kept as a plain number; no enum mapping is applied to it in this class.
	 */
	@Element(name = "KundeSignaturNoneReason", required = false)
	private long kundeSignaturNoneReason;

	/**
	 * Raw order type code. getOrdreType maps it to EOrderTypeUTL on every call, while setOrdreType
	 * takes the raw long, so the getter and setter use different types.
	 */
	@Element(name = "OrdreType", required = false)
	private long ordreType;

	@Element(name = "Hovedeier", required = false)
	private boolean hovedeier;

	@Element(name = "Ordrenummer", required = false)
	private String ordrenummer;

	/**
	 * Bound as a long, unlike ordrenummer above, which is kept as text.
	 */
	@Element(name = "KundeNummer", required = false)
	private long kundeNummer;

	@Element(name = "KundeNavn", required = false)
	private String kundeNavn;

	/**
	 * Read from XML as a whole number and returned unchanged; no ordering is applied to it here.
	 */
	@Element(name = "RuteSekvens", required = false)
	private long ruteSekvens;

	@Element(name = "ArbAdresseNavn", required = false)
	private String arbAddresseNavn;

	@Element(name = "Workplace", required = false)
	private String workplace;

	@Element(name = "ArbAdresse2", required = false)
	private String arbAddresse2;

	@Element(name = "ArbAdresse3", required = false)
	private String arbAddresse3;

	@Element(name = "ArbAdresse4", required = false)
	private String arbAddresse4;

	@Element(name = "ArbPostnr", required = false)
	private String arbPostnr;

	@Element(name = "ArbPoststed", required = false)
	private String arbPoststed;

	@Element(name = "ArbLand", required = false)
	private String arbLand;

	@Element(name = "ArbGateNummer", required = false)
	private String arbGateNummer;

	@Element(name = "Arbeidssted", required = false)
	private String arbArbeidssted;

	/**
	 * Raw state code. getTilstand narrows it to int before mapping it to EOrdreTilstandUTL.
	 */
	@Element(name = "Tilstand", required = false)
	private long tilstand;

	/**
	 * Latitude and longitude are read as whole numbers, and this class applies no scaling to them.
	 */
	@Element(name = "ArbLatitude", required = false)
	private long arbLatitude;

	@Element(name = "ArbLongitude", required = false)
	private long arbLongitude;

	/**
	 * Participant lists are kept as single strings; nothing here splits them.
	 */
	@Element(name = "NyeDeltagere", required = false)
	private String nyeDeltagere;

	@Element(name = "AndreDeltagere", required = false)
	private String andreDeltagere;

	@Element(name = "Melding", required = false)
	private String melding;

	@Element(name = "Telefon1", required = false)
	private String telefon1;

	@Element(name = "Telefon2", required = false)
	private String telefon2;

	@Element(name = "ePostAdresse", required = false)
	private String ePostAdresse;

	/**
	 * Reference to an order that triggered/generated this booking.
	 */
	@Element(name = "Hovedordre", required = false)
	private String hovedordre;

	/**
	 * The boolean flags here default to false when their element is absent.
	 */
	@Element(name = "RushOrder", required = false)
	private boolean rushOrder;

	/**
	 * The three Sort fields start with a capital letter. Their setters assign them without this,
	 * which works because the parameter names differ in case.
	 */
	@Element(name = "SortOrderNumber", required = false)
	private String SortOrderNumber;

	@Element(name = "SortAddress1", required = false)
	private String SortAddress1;

	@Element(name = "SortAddress2", required = false)
	private String SortAddress2;

	@Element(name = "SmsOrder", required = false)
	private boolean smsOrder;

	/**
	 * Read from XML as a number and returned as is.
	 */
	@Element(name = "Ledig", required = false)
	private long ledig;

	/**
	 * Not read from XML.
	 */
	private TimerTypeUTL timerType;

	/**
	 * Requisition and priority id are text, while prioritySetting below is a number; the two
	 * priority fields are independent.
	 */
	@Element(name = "Rekvisisjon", required = false)
	private String rekvisisjon;

	@Element(name = "PriorityID", required = false)
	private String priorityId;

	@Element(name = "PrioritySetting", required = false)
	private long prioritySetting;

	@Element(name = "InternalOrder", required = false)
	private boolean internalOrder;

	@Element(name = "Lest", required = false)
	private long lest;

	@Element(name = "PurchaseCount", required = false)
	private long purchaseCount;

	@Element(name = "Elementer", required = false)
	private long elementer;

	@Element(name = "OrdreKategori", required = false)
	private long ordreKategori;

	/**
	 * Read from elements named OrdreKategori_0 and OrdreKategori_999, separate from OrdreKategori.
	 * All three are kept as unrelated numbers.
	 */
	@Element(name = "OrdreKategori_0", required = false)
	private long ordreKategori0;

	@Element(name = "OrdreKategori_999", required = false)
	private long ordreKategori999;

	@Element(name = "OrderDescriptionLine", required = false)
	private String orderDescriptionLine;

	@Element(name = "OrderInExtraFolder", required = false)
	private boolean orderInExtraFolder;

	/**
	 * This field and the three below have no annotation, so they are never read from XML and stay
	 * null until their setters run.
	 */
	private Date preSlackDate;
	private Date postSlackDate;
	private String orderName;

	private InstallationStatusUTL installationStatus;

	/**
	 * The Date getters return the stored object itself. A caller that changes the returned Date
	 * changes this order's value.
	 */
	public Date getSignaturDato()
	{
		return signaturDato;
	}

	public void setSignaturDato(Date signaturDato)
	{
		this.signaturDato = signaturDato;
	}

	public Date getSignaturDatoKunde()
	{
		return signaturDatoKunde;
	}

	public void setSignaturDatoKunde(Date signaturDatoKunde)
	{
		this.signaturDatoKunde = signaturDatoKunde;
	}

	public long getKundeSignaturNoneReason()
	{
		return kundeSignaturNoneReason;
	}

	public void setKundeSignaturNoneReason(long kundeSignaturNoneReason)
	{
		this.kundeSignaturNoneReason = kundeSignaturNoneReason;
	}

	public long getIdOrdre()
	{
		return idOrdre;
	}

	public void setIdOrdre(long idOrdre)
	{
		this.idOrdre = idOrdre;
	}

	public long getRuteSekvens()
	{
		return ruteSekvens;
	}

	public void setRuteSekvens(long ruteSekvens)
	{
		this.ruteSekvens = ruteSekvens;
	}

	public long getPrioritySetting()
	{
		return prioritySetting;
	}

	public void setPrioritySetting(long prioritySetting)
	{
		this.prioritySetting = prioritySetting;
	}

	public String getMelding()
	{
		return melding;
	}

	public void setMelding(String melding)
	{
		this.melding = melding;
	}

	/**
	 * Declared among the methods, not bound to XML, and false until setFinishedNotSigned is
	 * called.
	 */
	private boolean finishedNotSigned;

	public boolean isFinishedNotSigned()
	{
		return finishedNotSigned;
	}

	public void setFinishedNotSigned(boolean finishedNotSigned)
	{
		this.finishedNotSigned = finishedNotSigned;
	}

	public long getLedig()
	{
		return ledig;
	}

	public void setLedig(long ledig)
	{
		this.ledig = ledig;
	}

	/**
	 * timerType is not read from XML, so this returns null until setTimerType is called.
	 */
	public TimerTypeUTL getTimerType() {
		return timerType;
	}

	public void setTimerType(TimerTypeUTL timerType) {
		this.timerType = timerType;
	}

	/**
	 * Builds the enum from the stored long on every call through EOrderTypeUTL.valueOf. The result
	 * follows whatever setOrdreType last stored or the XML supplied, and 0 when the element was
	 * missing.
	 */
	public EOrderTypeUTL getOrdreType()
	{
		return EOrderTypeUTL.valueOf(ordreType);
	}

	/**
	 * Stores the raw code only; the enum is produced later, when getOrdreType is read.
	 */
	public void setOrdreType(long ordreType)
	{
		this.ordreType = ordreType;
	}

	public String getPriorityId()
	{
		return priorityId;
	}

	public void setPriorityId(String priorityId)
	{
		this.priorityId = priorityId;
	}

	public String getRekvisisjon()
	{
		return rekvisisjon;
	}

	public void setRekvisisjon(String rekvisisjon)
	{
		this.rekvisisjon = rekvisisjon;
	}

	public long getKundeNummer()
	{
		return kundeNummer;
	}

	public void setKundeNummer(long kundeNummer)
	{
		this.kundeNummer = kundeNummer;
	}

	public String getKundeNavn()
	{
		return kundeNavn;
	}

	public void setKundeNavn(String kundeNavn)
	{
		this.kundeNavn = kundeNavn;
	}

	public String getWorkplace()
	{
		return workplace;
	}

	public void setWorkplace(String workplace)
	{
		this.workplace = workplace;
	}

	public String getArbAddresseNavn()
	{
		return arbAddresseNavn;
	}

	public void setArbAddresseNavn(String arbAddresseNavn)
	{
		this.arbAddresseNavn = arbAddresseNavn;
	}

	public String getArbArbeidssted()
	{
		return arbArbeidssted;
	}

	public void setArbArbeidssted(String arbArbeidssted)
	{
		this.arbArbeidssted = arbArbeidssted;
	}

	public String getArbAddresse2()
	{
		return arbAddresse2;
	}

	public void setArbAddresse2(String arbAddresse2)
	{
		this.arbAddresse2 = arbAddresse2;
	}

	public String getArbAddresse3()
	{
		return arbAddresse3;
	}

	public void setArbAddresse3(String arbAddresse3)
	{
		this.arbAddresse3 = arbAddresse3;
	}

	public String getArbAddresse4()
	{
		return arbAddresse4;
	}

	public void setArbAddresse4(String arbAddresse4)
	{
		this.arbAddresse4 = arbAddresse4;
	}

	public String getArbGateNummer()
	{
		return arbGateNummer;
	}

	public void setArbGateNummer(String arbGateNummer)
	{
		this.arbGateNummer = arbGateNummer;
	}

	public String getArbPostnr()
	{
		return arbPostnr;
	}

	public void setArbPostnr(String arbPostnr)
	{
		this.arbPostnr = arbPostnr;
	}

	public String getArbPoststed()
	{
		return arbPoststed;
	}

	public void setArbPoststed(String arbPoststed)
	{
		this.arbPoststed = arbPoststed;
	}

	public String getArbLand()
	{
		return arbLand;
	}

	public void setArbLand(String arbLand)
	{
		this.arbLand = arbLand;
	}

	public Date getStartDato()
	{
		return startDato;
	}

	public void setStartDato(Date startDato)
	{
		this.startDato = startDato;
	}

	public Date getFerdigDato()
	{
		return ferdigDato;
	}

	public void setFerdigDato(Date ferdigDato)
	{
		this.ferdigDato = ferdigDato;
	}

	/**
	 * Returns the raw whole-number coordinate exactly as it was read or set.
	 */
	public long getArbLatitude()
	{
		return arbLatitude;
	}

	public void setArbLatitude(long arbLatitude)
	{
		this.arbLatitude = arbLatitude;
	}

	public long getArbLongitude()
	{
		return arbLongitude;
	}

	public void setArbLongitude(long arbLongitude)
	{
		this.arbLongitude = arbLongitude;
	}

	public String getTelefon1()
	{
		return telefon1;
	}

	public void setTelefon1(String telefon1)
	{
		this.telefon1 = telefon1;
	}

	public String getTelefon2()
	{
		return telefon2;
	}

	public void setTelefon2(String telefon2)
	{
		this.telefon2 = telefon2;
	}

	public String getePostAdresse()
	{
		return ePostAdresse;
	}

	public void setePostAdresse(String ePostAdresse)
	{
		this.ePostAdresse = ePostAdresse;
	}

	public EOrdreTilstandUTL getTilstand()
	{
		// The cast keeps the low 32 bits of the long. A code like 3 passes through unchanged,
		// while a value above Integer.MAX_VALUE would wrap before the lookup.
		return EOrdreTilstandUTL.valueOf((int) tilstand);
	}

	/**
	 * Takes a long although the getter works from an int, so the narrowing happens on read, not on
	 * write.
	 */
	public void setTilstand(long tilstand)
	{
		this.tilstand = tilstand;
	}

	public boolean isHovedeier()
	{
		return hovedeier;
	}

	public void setHovedeier(boolean hovedeier)
	{
		this.hovedeier = hovedeier;
	}

	public boolean isRushOrder()
	{
		return rushOrder;
	}

	public void setRushOrder(boolean rushOrder)
	{
		this.rushOrder = rushOrder;
	}

	public boolean isSmsOrder()
	{
		return smsOrder;
	}

	public void setSmsOrder(boolean smsOrder)
	{
		this.smsOrder = smsOrder;
	}

	public String getOrdrenummer()
	{
		return ordrenummer;
	}

	public void setOrdrenummer(String ordrenummer)
	{
		this.ordrenummer = ordrenummer;
	}

	public boolean isInternalOrder()
	{
		return internalOrder;
	}

	public void setInternalOrder(boolean internalOrder)
	{
		this.internalOrder = internalOrder;
	}

	public String getNyeDeltagere()
	{
		return nyeDeltagere;
	}

	public void setNyeDeltagere(String nyeDeltagere)
	{
		this.nyeDeltagere = nyeDeltagere;
	}

	public String getAndreDeltagere()
	{
		return andreDeltagere;
	}

	public void setAndreDeltagere(String andreDeltagere)
	{
		this.andreDeltagere = andreDeltagere;
	}

	public long getLest()
	{
		return lest;
	}

	public void setLest(long lest)
	{
		this.lest = lest;
	}

	public long getElementer()
	{
		return elementer;
	}

	public void setElementer(long elementer)
	{
		this.elementer = elementer;
	}

	/**
	 * Returns the raw date text. Unlike the other dates, ordreDato has no Date field, and
	 * convertDataFromXMLTypes leaves it as text.
	 */
	public String getOrdreDato()
	{
		return ordreDato;
	}

	public void setOrdreDato(String ordreDato)
	{
		this.ordreDato = ordreDato;
	}

	public String getSortOrderNumber()
	{
		return SortOrderNumber;
	}

	/**
	 * Assigns the capitalised field directly. The parameter name differs only in the first letter,
	 * so no this is needed.
	 */
	public void setSortOrderNumber(String sortOrderNumber)
	{
		SortOrderNumber = sortOrderNumber;
	}

	public String getSortAddress1()
	{
		return SortAddress1;
	}

	public void setSortAddress1(String sortAddress1)
	{
		SortAddress1 = sortAddress1;
	}

	public String getSortAddress2()
	{
		return SortAddress2;
	}

	public void setSortAddress2(String sortAddress2)
	{
		SortAddress2 = sortAddress2;
	}

	public long getPurchaseCount()
	{
		return purchaseCount;
	}

	public void setPurchaseCount(long purchaseCount)
	{
		this.purchaseCount = purchaseCount;
	}

	public long getOrdreKategori()
	{
		return ordreKategori;
	}

	public void setOrdreKategori(long ordreKategori)
	{
		this.ordreKategori = ordreKategori;
	}

	public long getOrdreKategori0()
	{
		return ordreKategori0;
	}

	public void setOrdreKategori0(long ordreKategori0)
	{
		this.ordreKategori0 = ordreKategori0;
	}

	public long getOrdreKategori999()
	{
		return ordreKategori999;
	}

	public void setOrdreKategori999(long ordreKategori999)
	{
		this.ordreKategori999 = ordreKategori999;
	}

	public String getOrderDescriptionLine()
	{
		return orderDescriptionLine;
	}

	public void setOrderDescriptionLine(String orderDescriptionLine)
	{
		this.orderDescriptionLine = orderDescriptionLine;
	}

	public boolean isOrderInExtraFolder()
	{
		return orderInExtraFolder;
	}

	public void setOrderInExtraFolder(boolean orderInExtraFolder)
	{
		this.orderInExtraFolder = orderInExtraFolder;
	}

	public long getIdInstallation()
	{
		return idInstallation;
	}

	public void setIdInstallation(long idInstallation)
	{
		this.idInstallation = idInstallation;
	}

	public String getIdBaksystem()
	{
		return idBaksystem;
	}

	public void setIdBaksystem(String idBaksystem)
	{
		this.idBaksystem = idBaksystem;
	}

	public String getInstallationName()
	{
		return installationName;
	}

	public void setInstallationName(String installationName)
	{
		this.installationName = installationName;
	}

	/**
	 * equipmentType is not read from XML and is null until set.
	 */
	public EEquipmentTypeUTL getEquipmentType()
	{
		return equipmentType;
	}

	public void setEquipmentType(EEquipmentTypeUTL equipmentType)
	{
		this.equipmentType = equipmentType;
	}

	public boolean isInstallationOrigin()
	{
		return installationOrigin;
	}

	public void setInstallationOrigin(boolean installationOrigin)
	{
		this.installationOrigin = installationOrigin;
	}

	public String getHovedordre()
	{
		return hovedordre;
	}

	public void setHovedordre(String hovedordre)
	{
		this.hovedordre = hovedordre;
	}

	/**
	 * Reflects the ShowIncalendar element, which is spelled with a lower-case c in the XML, or
	 * false when that element is absent.
	 */
	public boolean isShowInCalendar()
	{
		return showInCalendar;
	}

	public void setShowInCalendar(boolean showInCalendar)
	{
		this.showInCalendar = showInCalendar;
	}

	/**
	 * Converts the date strings read from XML into the matching Date fields.
	 */
	public void convertDataFromXMLTypes()
	{
		// Each line parses one XML string with DateUTL.getXsltDateTime and overwrites its Date
		// field. Any value stored earlier through setStartDato or the other date setters is
		// therefore replaced, so call this before those setters, not after.
		startDato = DateUTL.getXsltDateTime(startDatoXML);
		ferdigDato = DateUTL.getXsltDateTime(ferdigDatoXML);
		signaturDato = DateUTL.getXsltDateTime(signaturDatoXML);
		// The customer signature date is converted last, but the four steps do not depend on each
		// other, and ordreDato is not converted here.
		signaturDatoKunde = DateUTL.getXsltDateTime(signaturDatoKundeXML);
	}

	/**
	 * The slack dates are set only by callers; nothing in this class derives them from the start
	 * or finish date.
	 */
	public Date getPreSlackDate()
	{
		return preSlackDate;
	}

	public void setPreSlackDate(Date preSlackDate)
	{
		this.preSlackDate = preSlackDate;
	}

	public Date getPostSlackDate()
	{
		return postSlackDate;
	}

	public void setPostSlackDate(Date postSlackDate)
	{
		this.postSlackDate = postSlackDate;
	}

	public String getOrderName()
	{
		return orderName;
	}

	public void setOrderName(String orderName)
	{
		this.orderName = orderName;
	}

	/**
	 * installationStatus is not read from XML and is null until setInstallationStatus runs.
	 */
	public InstallationStatusUTL getInstallationStatus()
	{
		return installationStatus;
	}

	public void setInstallationStatus(InstallationStatusUTL installationStatus)
	{
		this.installationStatus = installationStatus;
	}
}
