package com.velreza.handyman.ui.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.velreza.handyman.utl.interfaces.ICallbackUTL;

/** all events should extend this class and should use this class to broadcast events */
public abstract class GenericEvent extends Intent implements ICallbackUTL {
	
	public GenericEvent(){
		// All events share this one action, so the default filter catches every event. The type is
		// told apart by the event type extra.
		super("GenericEvent");
	}
	
	/**
	 * Creates {@link GenericEvent}
	 * @param o - this intent will be constructed from the passed intent fields
	 */
	public GenericEvent(Intent o) {
		super(o);
	}

	/**
	 * returns the default intent filter for any {@link GenericEvent} class 
	 * @return default intent filter
	 */
	public static IntentFilter getDefaultIntentFilter(){
		// Must stay equal to the action set in the no-argument constructor, or events will not be
		// received.
		return new IntentFilter("GenericEvent");
	}
	
}
