package com.velreza.handyman.vo.orderSpecificChecklist;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of an order specific checklist file: the checklist types, each with its checklist. With
 * strict off, unknown child elements are ignored.
 */
@Root(name = "ChecklistList", strict = false)
public class OSCChecklistList implements IVO {

	private static final long serialVersionUID = -6377460262301758274L;

	/**
	 * ChecklistType elements sit inline under the root. The list starts empty, so a file without
	 * any gives an empty list.
	 */
	@ElementList(entry = "ChecklistType", inline = true, required = false)
	private List<OSCChecklistType> checklistTypes = new ArrayList<OSCChecklistType>();

	public List<OSCChecklistType> getChecklistTypes() {
		return checklistTypes;
	}

}
