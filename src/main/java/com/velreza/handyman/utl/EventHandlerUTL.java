package com.velreza.handyman.utl;

import com.velreza.handyman.bll.interfaces.IDatabaseChangedBLL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps one listener list per table and calls each listener once per notification.
 */
public class EventHandlerUTL {

	/**
	 * A listener appears at most once per table, compared by equals.
	 */
	private HashMap<ETableUTL, List<IDatabaseChangedBLL>> _listenersMap = new HashMap<ETableUTL, List<IDatabaseChangedBLL>>();

	private static EventHandlerUTL _eventHandlerUTL;

	/**
	 * Get event handler singleton
	 * 
	 * @return event handler singleton
	 */
	public static EventHandlerUTL getInstance() {

		if (_eventHandlerUTL == null) {
			_eventHandlerUTL = new EventHandlerUTL();
		}

		return _eventHandlerUTL;
	}

	/**
	 * Add database changed listener
	 * 
	 * @param listener
	 *            implemented {@link IDatabaseChangedBLL} interface
	 * @param tables
	 *            database tables
	 * @return true if the listener was added for at least one table, false otherwise
	 */
	public boolean addDatabaseChangedListener(IDatabaseChangedBLL listener, List<ETableUTL> tables) {

		// Returns false for an empty table list or when the listener was already registered on
		// every table.
		int countAdded = 0;

		for (ETableUTL table : tables) {

			List<IDatabaseChangedBLL> listeners = _listenersMap.get(table);

			if (listeners == null) {

				listeners = new Vector<IDatabaseChangedBLL>();
				boolean added = listeners.add(listener);

				if (added) {
					_listenersMap.put(table, listeners);
					countAdded++;
				}

			} else {

				boolean exist = false;

				for (IDatabaseChangedBLL existing : listeners) {

					// if listener is already added go to the next table
					if (existing.equals(listener)) {
						exist = true;
						break;
					}
				}

				// only add if not already added
				if (!exist) {
					boolean added = listeners.add(listener);

					if (added) {
						countAdded++;
					}
				}
			}
		}

		return countAdded > 0;
	}

	/**
	 * Notify database changed listeners {@code IDatabaseChangedBLL}
	 * @param changedTables the changed tables
	 * 
	 */
	public void notifyDatabaseChanged(List<ETableUTL> changedTables) {

		// Groups the changed tables by listener, so each listener gets a single event. For
		// example, a listener on two changed tables receives one event listing both.
		HashMap<IDatabaseChangedBLL, List<ETableUTL>> map = new HashMap<IDatabaseChangedBLL, List<ETableUTL>>();

		// iterate all listeners and table types
		Iterator<Map.Entry<ETableUTL, List<IDatabaseChangedBLL>>> iteratorListeners = _listenersMap.entrySet().iterator();

		while (iteratorListeners.hasNext()) {

			Map.Entry<ETableUTL, List<IDatabaseChangedBLL>> entry = iteratorListeners.next();

			if (entry != null) {

				ETableUTL key = entry.getKey();
				List<IDatabaseChangedBLL> value = entry.getValue();				

				// check if key is included
				if (changedTables.contains(key)) {

					// combine listeners to one
					for (IDatabaseChangedBLL listener : value) {

						if (map.containsKey(listener)) {

							List<ETableUTL> tables = map.get(listener);

							// Avoids listing the same table twice for one listener.
							if (!tables.contains(key)) {
								tables.add(key);
							}

						} else {
							List<ETableUTL> tables = new Vector<ETableUTL>();

							tables.add(key);
							map.put(listener, tables);
						}
					}
				}
			}
		}

		// notify of database changes
		Iterator<Map.Entry<IDatabaseChangedBLL, List<ETableUTL>>> iteratorNotify = map.entrySet().iterator();

		// Listeners are notified in HashMap order, which is not defined.
		while (iteratorNotify.hasNext()) {

			Map.Entry<IDatabaseChangedBLL, List<ETableUTL>> entry = iteratorNotify.next();

			if (entry != null) {

				IDatabaseChangedBLL listener = entry.getKey();
				List<ETableUTL> list = entry.getValue();

				listener.onDatabaseChanged(new DatabaseChangedEventUTL(list));
			}
		}
	}
}
