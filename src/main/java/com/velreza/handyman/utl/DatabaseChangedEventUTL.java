/*
 * Event object carrying the list of changed tables, which also serves as the event source.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.EventObject;
import java.util.List;

public class DatabaseChangedEventUTL extends EventObject {

	private List<ETableUTL> _changedTables;

	public DatabaseChangedEventUTL(List<ETableUTL> changedTables) {
		super(changedTables);

		_changedTables = changedTables;
	}

	public List<ETableUTL> getChangedTables() {
		return _changedTables;
	}
}
