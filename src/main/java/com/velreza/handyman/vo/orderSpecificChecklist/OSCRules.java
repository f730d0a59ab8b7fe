/*
 * Carries the rule settings of one checklist check, read from a Rules XML element nested inside a
 * Check. Every rule is kept as an optional string taken straight from the XML, so absent elements
 * leave null and no value is converted to a boolean or validated here. The accessors only pass the
 * strings through, leaving whoever applies the rules to decide how each string is read.
 */
package com.velreza.handyman.vo.orderSpecificChecklist;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict root: elements without a matching field are ignored instead of causing a read
 * failure.
 */
@Root(name ="Rules", strict = false)
public class OSCRules implements IVO {

	/**
	 * Serialization needs this class to be an IVO because OSCCheck holds an OSCRules and is itself
	 * serialized; changing this value makes earlier serialized rules fail to load.
	 */
	private static final long serialVersionUID = -8662773171112472750L;

	@Element(name = "CanBeEmpty", required = false)
	private String canBeEmpty;

	@Element(name = "CheckMaterialsHours", required = false)
	private String checkMaterialsHours;

	@Element(name = "DontPrintNotRelevant", required = false)
	private String dontPrintNotRelevant;

	@Element(name = "InfoRequired", required = false)
	private String infoRequired;

	@Element(name = "InitialRegistrationRequied", required = false)
	private String initialRegistrationRequired;

	@Element(name = "InputRequired", required = false)
	private String inputRequired;

	@Element(name = "MeasuringValueRequired", required = false)
	private String measuringValueRequired;

	@Element(name = "OrderDescriptionRequired", required = false)
	private String orderDescriptionRequired;
	
	@Element(name = "Print", required = false)
	private String print;

	@Element(name = "PrintOnDocument", required = false)
	private String printOnDocument;
	
	
	/**
	 * Print and printOnDocument are separate elements, each read on its own; nothing here links
	 * them.
	 */
	public String getPrint() {
		return print;
	}

	public void setPrint(String print) {
		this.print = print;
	}

	public String getPrintOnDocument() {
		return printOnDocument;
	}

	public void setPrintOnDocument(String printOnDocument) {
		this.printOnDocument = printOnDocument;
	}

	public String getCheckMaterialsHours() {
		return checkMaterialsHours;
	}

	public void setCheckMaterialsHours(String checkMaterialsHours) {
		this.checkMaterialsHours = checkMaterialsHours;
	}

	public String getInputRequired() {
		return inputRequired;
	}

	public void setInputRequired(String inputRequired) {
		this.inputRequired = inputRequired;
	}

	public String getInfoRequired() {
		return infoRequired;
	}

	public void setInfoRequired(String infoRequired) {
		this.infoRequired = infoRequired;
	}

	public String getInitialRegistrationRequired() {
		return initialRegistrationRequired;
	}

	public void setInitialRegistrationRequired(String initialRegistrationRequired) {
		this.initialRegistrationRequired = initialRegistrationRequired;
	}

	public String getOrderDescriptionRequired() {
		return orderDescriptionRequired;
	}

	public void setOrderDescriptionRequired(String orderDescriptionRequired) {
		this.orderDescriptionRequired = orderDescriptionRequired;
	}

	public String getMeasuringValueRequired() {
		return measuringValueRequired;
	}

	public void setMeasuringValueRequired(String measuringValueRequired) {
		this.measuringValueRequired = measuringValueRequired;
	}

	public String getDontPrintNotRelevant() {
		return dontPrintNotRelevant;
	}

	public void setDontPrintNotRelevant(String dontPrintNotRelevant) {
		this.dontPrintNotRelevant = dontPrintNotRelevant;
	}

	/**
	 * Returns null when CanBeEmpty was absent, so callers must handle null as well as the values
	 * the XML carries.
	 */
	public String getCanBeEmpty() {
		return canBeEmpty;
	}

	public void setCanBeEmpty(String canBeEmpty) {
		this.canBeEmpty = canBeEmpty;
	}
	
	

}
