/*
 * Holds one item of an order-specific checklist, as read from a Check XML element by the Simple
 * XML framework, which fills the annotated fields by reflection. Every element is optional: a
 * missing primitive numeric element leaves its field at 0, a missing text element leaves null, and
 * the pick list keeps its empty initial list. Nested Rules data is parsed into an OSCRules object
 * held by the check. The getters and setters only pass values through, with no range checks and no
 * checks between fields.
 */
package com.velreza.handyman.vo.orderSpecificChecklist;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Non-strict root: child elements of Check with no matching field are skipped rather than failing
 * the read.
 */
@Root(name = "Check", strict = false)
public class OSCCheck implements IVO {

	/**
	 * Keeps Java serialization of checks stable; changing it makes previously serialized OSCCheck
	 * objects fail to deserialize.
	 */
	private static final long serialVersionUID = -790888280054553146L;

	@Element(name = "ActivateGroupResponse", required = false)
	private long activateGroupResponse;

	@Element(name = "DataType", required = false)
	private long dataType;

	@Element(name = "DateUseTime", required = false)
	private String dateUseTime;

	@Element(name = "DependencyID", required = false)
	private long dependencyID;

	@Element(name = "ID", required = false)
	private long iD;

	@Element(name = "Info", required = false)
	private String info;

	@Element(name = "Instructions", required = false)
	private String instructions;

	/**
	 * Flag-like values such as this one are kept as the raw XML strings, with no conversion to
	 * boolean.
	 */
	@Element(name = "ListSelectionRequired", required = false)
	private String listSelectionRequired;

	/**
	 * Boxed Double so that an absent MeasuringValue element stays null, unlike numericMinimum and
	 * numericMaximum, which fall back to 0.0.
	 */
	@Element(name = "MeasuringValue", required = false)
	private Double measuringValue;

	@Element(name = "NumericInteger", required = false)
	private String numericInteger;

	@Element(name = "NumericMaximum", required = false)
	private double numericMaximum;

	/**
	 * With both bounds absent this reads 0.0 and so does numericMaximum; the class never compares
	 * the two.
	 */
	@Element(name = "NumericMinimum", required = false)
	private double numericMinimum;

	@Element(name = "Position", required = false)
	private long position;

	/**
	 * Nested Rules element parsed into OSCRules; null when the Check has no Rules child, so
	 * callers must test before reading rules.
	 */
	@Element(name = "Rules", required = false)
	private OSCRules rules;

	@Element(name = "State", required = false)
	private String state;

	@Element(name = "SubItem", required = false)
	private long subItem;

	@Element(name = "Text", required = false)
	private String text;

	@Element(name = "Unit", required = false)
	private String unit;
	
	/**
	 * Not inline, so entries must sit inside a PickList wrapper element. Starts as an empty list,
	 * so a check without a PickList yields an empty list from getPickList rather than null.
	 */
	@ElementList(name = "PickList", required = false)
	private ArrayList<String> pickList = new ArrayList<String>();

	public long getiD() {
		return iD;
	}

	public void setiD(long iD) {
		this.iD = iD;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public long getDataType() {
		return dataType;
	}

	public void setDataType(long dataType) {
		this.dataType = dataType;
	}

	public long getActivateGroupResponse() {
		return activateGroupResponse;
	}

	public void setActivateGroupResponse(long activateGroupResponse) {
		this.activateGroupResponse = activateGroupResponse;
	}

	public long getSubItem() {
		return subItem;
	}

	public void setSubItem(long subItem) {
		this.subItem = subItem;
	}

	public double getNumericMinimum() {
		return numericMinimum;
	}

	public void setNumericMinimum(double numericMinimum) {
		this.numericMinimum = numericMinimum;
	}

	public double getNumericMaximum() {
		return numericMaximum;
	}

	public void setNumericMaximum(double numericMaximum) {
		this.numericMaximum = numericMaximum;
	}

	public String getNumericInteger() {
		return numericInteger;
	}

	public void setNumericInteger(String numericInteger) {
		this.numericInteger = numericInteger;
	}

	public String getDateUseTime() {
		return dateUseTime;
	}

	public void setDateUseTime(String dateUseTime) {
		this.dateUseTime = dateUseTime;
	}

	public String getListSelectionRequired() {
		return listSelectionRequired;
	}

	public void setListSelectionRequired(String listSelectionRequired) {
		this.listSelectionRequired = listSelectionRequired;
	}

	public long getDependencyID() {
		return dependencyID;
	}

	public void setDependencyID(long dependencyID) {
		this.dependencyID = dependencyID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Double getMeasuringValue() {
		return measuringValue;
	}

	public void setMeasuringValue(Double measuringValue) {
		this.measuringValue = measuringValue;
	}

	public OSCRules getRules() {
		return rules;
	}

	public void setRules(OSCRules rules) {
		this.rules = rules;
	}

	/**
	 * Returns the stored list itself, so edits made by the caller change this check; the declared
	 * type is List while the setter requires an ArrayList.
	 */
	public List<String> getPickList() {
		return pickList;
	}

	/**
	 * Replaces the list object; passing null makes getPickList return null.
	 */
	public void setPickList(ArrayList<String> pickList) {
		this.pickList = pickList;
	}
}
