package com.velreza.handyman.ui.event;

import android.content.Intent;

/** intent which will be broadcasted when sync finished */
public class SyncFinishedEvent extends GenericEvent {

	/**
	 * Creates {@link SyncFinishedEvent}
	 * @param o - this intent will be constructed from the passed intent fields
	 */
	public SyncFinishedEvent(Intent o) {
		super(o);
	}
	
	/**
	 * Creates {@link SyncFinishedEvent}
	 */
	public SyncFinishedEvent(){
		// The event type extra is what the receiver uses to find this event's listeners.
		super();
		//add to intent extra message that this is sync finished event
		putExtra("KEY_EVENT_TYPE", "SyncFinishedEvent");
	}

	/**
	 * Creates {@link SyncFinishedEvent}
	 * @param afterAction - id of the action which will be executed after
	 * this intent will be broadcasted
	 */
	public SyncFinishedEvent(int afterAction){
		super();
		//add to intent extra message that this is sync finished event
		putExtra("KEY_EVENT_TYPE", "SyncFinishedEvent");
		// Stored as an int extra and read back by getAfterAction.
		putExtra("KEY_AFTER_ACTION", afterAction);
	}
	
	@Override
	public void execute() {
		
	}
	
	/**
	 * returns id of the action which needs to be triggered when sync is finished
	 * @return id of the action which needs to be triggered when sync is finished
	 */
	public int getAfterAction(){
		// Returns 0 when no after action was given, as with the no-argument constructor.
		return getIntExtra("KEY_AFTER_ACTION", 0);
	}

}
