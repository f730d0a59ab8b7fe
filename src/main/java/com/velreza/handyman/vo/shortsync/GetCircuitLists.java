/*
 * Wraps the CircuitList entries found under a GetCircuitLists root.
 */
package com.velreza.handyman.vo.shortsync;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetCircuitLists")
public class GetCircuitLists {
	/**
	 * inline = true reads CircuitList elements straight under the root, with no wrapping list
	 * element.
	 */
	@ElementList(inline = true, name = "CircuitList", required = false)
	private List<CircuitList> circuitLists = new ArrayList<CircuitList>();

	public List<CircuitList> getCircuitLists() {
		return circuitLists;
	}
}
