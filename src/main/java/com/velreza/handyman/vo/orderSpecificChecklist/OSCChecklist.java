/*
 * Holds the checks of one checklist, read from Check elements placed directly under a Checklist
 * XML element.
 */
package com.velreza.handyman.vo.orderSpecificChecklist;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Checklist", strict=false)
public class OSCChecklist implements IVO {

	private static final long serialVersionUID = 585270186868066003L;

	@ElementList(name = "Check", inline = true, required = false)
	private List<OSCCheck> checks = new ArrayList<OSCCheck>();

	
	/**
	 * Returns the live list, not a copy; with no setter, callers change checks through it.
	 */
	public List<OSCCheck> getChecklistItems() {
		return checks;
	}

}
