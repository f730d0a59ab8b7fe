package com.velreza.handyman.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreza.handyman.sync.LoggerUTL;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** class for dispatching all events from {@link GenericEvent} */
public class GenericBroadcastReceiverEvent extends BroadcastReceiver {

	/** map of all possible event listeners */
	private Map<String, Set<GenericEvent>> listeners = new ConcurrentHashMap<String, Set<GenericEvent>>();

	/** flag which shows if this receiver is registred or not */
	private volatile boolean registred;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Listeners are keyed by the event type extra, not by the intent action, because every
		// event shares the same action.
		String action = intent.getStringExtra("KEY_EVENT_TYPE");
		LoggerUTL.d(getClass(), "onReceive with action " + action);
		Set<GenericEvent> listeners = this.listeners.get(action);
		if(listeners != null){
			LoggerUTL.i(getClass(), "onReceive with action " + action + " and  with attached listenrs count " + listeners.size());
			Iterator<GenericEvent> iter = listeners.iterator();
			while(iter.hasNext()){
				// Each listener gets the received extras merged into itself before execute. Extras
				// from earlier broadcasts stay unless the new intent overwrites them.
				GenericEvent event = iter.next();
				//put extras
				event.putExtras(intent);
				//execute additional operations
				event.execute();
			}
		}
	}

	/**
	 * lets to add a listener to this broadcaster
	 * 
	 * @param action / event type means which action will cause the execution of event class
	 * @param event - class which will be executed after corresponding event
	 */
	public void addEventListener(String action, GenericEvent event) {
		LoggerUTL.d(getClass(), "addEventListener for action " + action);
		Set<GenericEvent> listeners = this.listeners.get(action);
		if(listeners == null){
			// The set is synchronized for concurrent adds. The same event instance added twice is
			// kept once.
			listeners = Collections.synchronizedSet(new HashSet<GenericEvent>());
		}
		listeners.add(event);
		// Put again even when the set already existed. This stores the same set under the same
		// key.
		this.listeners.put(action, listeners);
	}

	/**
	 * The flag is only changed through setRegistred; the receiver never updates it itself.
	 */
	public boolean isRegistred() {
		return registred;
	}

	public void setRegistred(boolean registred) {
		this.registred = registred;
	}
	
	
}
