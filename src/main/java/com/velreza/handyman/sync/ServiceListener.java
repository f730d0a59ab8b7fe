/*
 * Callbacks from the sync service to its client: progress and finish reports, byte counters, two
 * dialog requests that return a Bundle or an int to the caller, and XML payloads for the various
 * server requests. SyncBackground is one implementation, answering the dialog requests with
 * defaults.
 */
package com.velreza.handyman.sync;

import android.os.Bundle;

public interface ServiceListener
{
	void notificationMessage(String message);
	
	void syncFinished(int result, String message);
	
	void bytesReceived(int count);
	
	void bytesSent(int count);
	
	Bundle displayPickUserDialog(byte[] userIDs);
	
	int displayMessageBox(String message, int labelId, int buttons);
	
	void articleRequestResponseReceived(String xmlArticles);

	void knownOrderVerification(String xmlArticles);

	void getERPNumber(String xml);
	
	void getDocument(String xml);

	void getEquipmentHistory(String xml);

	void findCustomer(String xml);
	
	void getCircuitLists(String xml);

	void getPricingInfo(String xml);
	
	void changeEvent(String xml);

	void refreshEvents(String xml);
}
