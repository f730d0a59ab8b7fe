/*
 * Runs a sync with no UI attached: it binds to SyncService, registers itself as the listener,
 * starts the service, and on the finish callback stops the sync and posts an error notification
 * unless the result counts as success. Dialog callbacks return defaults and byte counts are
 * ignored, while each XML callback is passed straight back to the matching send method on the
 * service. A static volatile flag tracks whether a sync or a database download is running, and any
 * thread can read it through isSyncRunning.
 */
package com.velreza.handyman.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.velreza.handyman.dal.SettingsPVL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

public class SyncBackground implements ServiceListener
{

    /**
     * Set in onServiceConnected; DoCleanUp and the XML callbacks rely on that bind having
     * completed.
     */
    SyncService _syncService;
    boolean mBound = false;

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // Bound to SyncService, cast the IBinder and get the SyncService instance
            SyncService.LocalBinder binder = (SyncService.LocalBinder) service;
            // startService is called only after setListener in this path, so the service already
            // holds this listener when its work begins.
            _syncService = binder.getService();
            _syncService.setListener(SyncBackground.this);
            Intent msgIntent = new Intent(HandymanApplication.getContext(), SyncService.class);
            HandymanApplication.getContext().startService(msgIntent);
            
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
            mBound = false;
        }
    };

    boolean _syncFinishedSuccess = false;
    
    private ESyncTypeUTL syncType;
    
    final Runnable _SyncFinishedRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            DoCleanUp();
        }
    };

    /**
     * Clears the previous success flag and notification first, so each run counts as a failure
     * until syncFinished reports otherwise.
     */
    protected void StartSync(ESyncTypeUTL syncSyncType)
    {
        syncType = syncSyncType;
        _syncFinishedSuccess = false;
        SyncUtilities.SyncNotification_Cancel();
        SyncUtilities.SyncNotification_Add(ResourceUTL.getString(R.string.StartingSync));
        if (syncSyncType.getCode() == 0) {
        	// Normal sync: reset the sync settings
        	new SettingsPVL().updateSyncSettings(ESyncTypeUTL.Normal, "", 0, 0);
        }
        
        StartService();
    }

    /**
     * stopSync runs on every finish; the error notification and error message follow only when no
     * successful result arrived.
     */
    private void DoCleanUp()
    {
        _syncService.stopSync();
        SyncUtilities.SyncNotification_Cancel();

        if (!_syncFinishedSuccess)
        {
            SyncUtilities.SyncNotification_Add(ResourceUTL.getString(R.string.error_when_synchronising_data_body));
            _syncService.sendErrorMessage(ResourceUTL.getString(R.string.error_when_synchronising_data_body), syncType);
        }
        
        // Cleared here and set in StartService, so isSyncRunning spans the time from start to the
        // finish callback.
        syncRunning = false;
    }
    
    private void StartService()
    {
        // The first start binds, and the service is then started from onServiceConnected; later
        // starts reuse the bound instance and only call startService again.
        if (_syncService == null)
        {
            Intent intent = new Intent(HandymanApplication.getContext(), SyncService.class);
            HandymanApplication.getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
            Intent msgIntent = new Intent(HandymanApplication.getContext(), SyncService.class);
            HandymanApplication.getContext().startService(msgIntent);
        }
        
        // Set as soon as bindService returns, before the connection callback, since binding
        // completes asynchronously.
        syncRunning = true;
    }

    @Override
    public void notificationMessage(String message)
    {
        LoggerUTL.s(getClass(), "Sync message : " + message);
    }

    @Override
    public void syncFinished(int result, String message)
    {
        LoggerUTL.s(getClass(), "Sync finished : " + message);
        notificationMessage(message);
        // Success needs a nonzero result below 1000000: for example 5 succeeds, while 0 or 1000000
        // leaves the flag false and DoCleanUp reports an error.
        if (result != 0)
        {
            if (result < 1000000)
            {
                _syncFinishedSuccess = true;
            }
        }

        DoCleanUp();
    }

    @Override
    public void bytesReceived(int count)
    {
    }

    @Override
    public void bytesSent(int count)
    {
    }

    @Override
    public Bundle displayPickUserDialog(byte[] userIDs)
    {
        return null;
    }

    @Override
    public int displayMessageBox(String message, int labelId, int buttons)
    {
        return 0;
    }

    @Override
    public void articleRequestResponseReceived(String xmlArticles)
    {
        _syncService.sendArticleRequestResponse(xmlArticles);
    }

    @Override
    public void knownOrderVerification(String xmlArticles)
    {
        _syncService.sendKnownOrderVerification(xmlArticles);
    }

    @Override
    public void getERPNumber(String xml)
    {
    	_syncService.sendGetERPNumber(xml);
    }

    @Override
    public void getDocument(String xml)
    {
    	_syncService.sendGetDocument(xml);
    }
    @Override
    public void getEquipmentHistory(String xml)
    {
    	_syncService.sendGetEquipmentHistory(xml);
    }

    @Override
    public void findCustomer(String xml)
    {
    	_syncService.sendFindCustomer(xml);
    }

    @Override
	public void getCircuitLists(String xml) {
    	_syncService.sendGetCircuitLists(xml);
	}

    @Override
    public void getPricingInfo(String xml) {
        _syncService.sendPricingInfo(xml);
    }

    @Override
	public void changeEvent(String xml) {
    	_syncService.sendChangeEvent(xml);
	}

    @Override
	public void refreshEvents(String xml) {
		_syncService.refreshEvents(xml);
		
	}
    
    // Static and volatile because it is also set while the database is downloading
    private static volatile boolean syncRunning = false;
    
	/**
	 * The volatile field makes writes from StartService, DoCleanUp and the download methods
	 * visible at once to any thread that reads it here.
	 */
	public static boolean isSyncRunning() {
		return syncRunning;
	}
	
	/**
	 * A database download shares the same flag as a sync, so the two cannot be told apart, and a
	 * stop from either one clears it.
	 */
	public static void startDatabaseDownloading() {
		LoggerUTL.d(SyncBackground.class, "Start database downloading");
		syncRunning = true;
	}

	public static void stopDatabaseDownloading() {
		LoggerUTL.d(SyncBackground.class, "Stop database downloading");
		syncRunning = false;
	}
}
