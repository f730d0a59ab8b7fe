/*
 * Runs a sync on the IntentService worker thread: each handled intent creates a SyncClient, gives
 * it the listener and starts it, while the static syncRunning flag tells other code whether a sync
 * is active. Components in the same process bind through LocalBinder to set the listener or stop
 * the sync. The send methods turn server responses into broadcasts, each carrying one extra under
 * its own action.
 */
package com.velreza.handyman.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

import java.util.concurrent.atomic.AtomicBoolean;

public class SyncService extends IntentService {

	/**
	 * Copied into each new SyncClient when a sync starts; setting it later does not reach a client
	 * that is already running.
	 */
	private ServiceListener mListener;
	private final IBinder mBinder = new LocalBinder();
	public SyncClient _syncClient;
	/**
	 * Shared by all instances; true from startPDASync until stopSync or onDestroy.
	 */
	public static AtomicBoolean syncRunning = new AtomicBoolean();

	/**
	 * Hands out the service object itself, so binding works only within the same process.
	 */
	public class LocalBinder extends Binder {
		public SyncService getService() {
			return SyncService.this;
		}
	}

	public SyncService() {
		super("SyncServiceThread");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService handles intents one at a time on its worker thread, so a new sync starts
		// only after the previous startPDASync returns.
		this.startPDASync();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return this.mBinder;
	}

	public void setListener(ServiceListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onDestroy() {
		syncRunning.set(false);
		super.onDestroy();
	}

	/**
	 * Starts the synchronization process
	 */
	public void startPDASync() {
		syncRunning.set(true);
		this._syncClient = new SyncClient();
		this._syncClient.mListener = this.mListener;
		this._syncClient.StartSync();
	}

	/**
	 * Clears the flag and closes the client's connection if a sync was started; a later intent
	 * still starts a new one.
	 */
	public void stopSync() {
		syncRunning.set(false);
		if (this._syncClient != null) {
			this._syncClient.CleanConnection();
		}

	}

	/**
	 * Each send method logs, puts the response in one extra and broadcasts it; receivers match on
	 * the action string.
	 */
	public void sendArticleRequestResponse(String response) {
		LoggerUTL.d(getClass(), "sendArticleRequestResponse Response received: " + response);
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_ARTICLE_REQUEST_RESPONSE", response);
		localIntent.setAction("com.velreza.handyman.ui.ARTICLE_REQUEST_RESPONSE_BROADCAST_ACTION");
		sendBroadcast(localIntent);	
	}

	public void sendKnownOrderVerification(String response) {
		LoggerUTL.d(getClass(), "sendKnownOrderVerification Response received: " + response);
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_KNOWN_ORDER_VERIFICATION", response);
		localIntent.setAction("com.velreza.handyman.ui.KNOWN_ORDER_VERIFICATION_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}

	public void sendGetERPNumber(String response) {
		LoggerUTL.d(getClass(), "sendGetERPNumber Response received: " + response);
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_GET_ERP_NUMBER", response);
		localIntent.setAction("com.velreza.handyman.ui.GET_ERP_NUMBER_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}
	
	public void sendGetDocument(String response) {
		LoggerUTL.d(getClass(), "GetDocument Response received");
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_KNOWN_GET_DOCUMENT", response);
		localIntent.setAction("com.velreza.handyman.ui.GET_DOCUMENT_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}
	
	/**
	 * The response is encoded with the platform default charset, and the extra holds what
	 * FileUTL.createTemporaryFile returns, not the text.
	 */
	public void sendGetEquipmentHistory(String response) {
		LoggerUTL.d(getClass(), "GetEquipmentHistory Response received");
		Intent localIntent = new Intent();
		//note: sending in xml as byte[] as file, not as string
		localIntent.putExtra("com.velreza.handyman.PARAM_GET_EQUIPMENT_HISTORY", FileUTL.createTemporaryFile(response.getBytes(), "equipment_history.xml"));
		localIntent.setAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}

	public void sendFindCustomer(String response) {
		LoggerUTL.d(getClass(), "FindCustomer Response received");
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_KNOWN_FIND_CUSTOMER", response);
		localIntent.setAction("com.velreza.handyman.ui.FIND_CUSTOMER_BROADCAST_ACTION");
		sendBroadcast(localIntent);	
	}
	
	public void sendGetCircuitLists(String response) {
		LoggerUTL.d(getClass(), "GetCircuitLists Response received");
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_GET_CIRCUIT_LISTS", response);
		localIntent.setAction("com.velreza.handyman.ui.GET_CIRCUIT_LISTS_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}
	
	public void sendPricingInfo(String response) {
		LoggerUTL.d(getClass(), "GetPricingInfo Response received");
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_GET_PRICING_INFO", response);
		localIntent.setAction("com.velreza.handyman.ui.GET_QUOTE_PRICING_INFO_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}

	public void sendChangeEvent(String response) {
		LoggerUTL.d(getClass(), "ChangeEvent Response received");
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_CHANGE_EVENT", response);
		localIntent.setAction("com.velreza.handyman.ui.CHANGE_EVENT_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}
	
	public void refreshEvents(String response) {
		LoggerUTL.d(getClass(), "RefreshEvents Response received");
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_REFRESH_EVENTS", response);
		localIntent.setAction("com.velreza.handyman.ui.REFRESH_EVENTS_BROADCAST_ACTION");
		sendBroadcast(localIntent);		
	}
	
	/**
	 * Also carries the sync type's code so receivers can tell which sync failed; unlike the other
	 * send methods it writes no log entry.
	 */
	public void sendErrorMessage(String errorMessage, ESyncTypeUTL syncType) {
		
		Intent localIntent = new Intent();
		localIntent.putExtra("com.velreza.handyman.PARAM_ERROR_MESSAGE", errorMessage);
		localIntent.putExtra("com.velreza.handyman.PARAM_SYNC_TYPE", syncType.getCode());
		localIntent.setAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		sendBroadcast(localIntent);
		
	}
}
