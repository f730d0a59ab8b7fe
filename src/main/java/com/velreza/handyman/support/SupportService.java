/*
 * Bound service that takes support requests over a Messenger, one message code per action, and
 * runs each action on an AsyncTask. The actions copy the database to or from external storage, run
 * an SQL statement, zip the Sync log folder, and copy the config.xml shared preferences file out
 * or back in. Each task keeps the caller's replyTo Messenger and, once finished, sends back a
 * message on the main thread whose arg1 reports success or failure. The two load tasks then kill
 * the process named com.velreza.handyman.ui, which had the replaced database or preferences open.
 */
package com.velreza.handyman.support;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DatabaseUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SupportService extends Service
{
	/**
	 * One Messenger for the service's lifetime, so every bound client shares the same binder; the
	 * Handler is created during service construction and handles messages on the main thread.
	 */
	final Messenger mMessenger = new Messenger(new RequestHandler());
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mMessenger.getBinder();
	}

	class RequestHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The log text names the action for each code; unknown codes go to the base Handler,
			// which does nothing with them.
			switch (msg.what)
			{
				case 143043:
					LoggerUTL.d(getClass(), "Received: SUPPORT_REQUEST_LOAD_DATABASE");
					LoadDBTask loadtask = new LoadDBTask();
					// msg.replyTo becomes the task parameter; it may be null, and then
					// sendResponse sends nothing.
					loadtask.execute(msg.replyTo);
					break;
				case 143044:
					LoggerUTL.d(getClass(), "Received: SUPPORT_REQUEST_EXTRACT_DATABASE");
					ExtractDBTask task = new ExtractDBTask();
					task.execute(msg.replyTo);
					break;
				case 143045:
					LoggerUTL.d(getClass(), "Received: SUPPORT_REQUEST_SQL_QUERY");
					handleSQLQueryRequest(msg);
					break;
				case 143046:
					LoggerUTL.d(getClass(), "Received: SUPPORT_REQUEST_EXTRACT_LOGS");
					ExtractLogsTask logstask = new ExtractLogsTask();
					logstask.execute(msg.replyTo);
					break;
				case 143047:
					LoggerUTL.d(getClass(), "Received: SUPPORT_REQUEST_LOAD_SHARED_PREFS");
					LoadPreferencesTask loadprefstask = new LoadPreferencesTask();
					loadprefstask.execute(msg.replyTo);
					break;
				case 143048:
					LoggerUTL.d(getClass(), "Received: SUPPORT_REQUEST_EXTRACT_SHARED_PREFS");
					ExtractPreferencesTask prefstaks = new ExtractPreferencesTask();
					prefstaks.execute(msg.replyTo);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	
	/**
	 * Called only after a load task has sent its reply, so the caller gets its answer before the
	 * process is killed.
	 */
	private void killHandyman()
	{
		android.os.Process.killProcess(getHandymanPid());
	}
	
	private void handleSQLQueryRequest(Message msg)
	{
		Bundle bundle = msg.getData();
		if (bundle != null)
		{
			String query = bundle.getString("com.velreza.handyman.SQLQUERY");
			// A blank or missing query is replaced with a fixed text and still run, so the reply
			// depends on what DatabaseUTL.executeQuery returns for it.
			if (StringUTL.isBlank(query))
			{
				query = "empty query";
			}
			
			RunQueryDBTask task = new RunQueryDBTask(msg.replyTo);
			task.execute(query);
		}
		else
		{
			// A message without data gets an immediate failure reply under 144045, the same code
			// the query task replies with.
			sendResponse(false, 144045, msg.replyTo);
		}
	}
	
	/**
	 * Without a replyTo the result is dropped; a RemoteException, raised when the client's process
	 * is gone, is only printed.
	 */
	private void sendResponse(boolean result, int what, Messenger replyTo)
	{
		if (replyTo != null)
		{
			// arg1: 0 on success, -1 on failure
			Message msg = Message.obtain(null, what, result ? 0 : -1, 0);
			try
			{
				replyTo.send(msg);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scans the running app processes and returns the pid of the last one named
	 * com.velreza.handyman.ui, or -1 if none is listed.
	 */
	private int getHandymanPid()
	{
		int handyman = -1;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> info = activityManager.getRunningAppProcesses();
		
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : info)
		{
			LoggerUTL.d(getClass(), "info: " + runningAppProcessInfo.processName + " id: " + runningAppProcessInfo.pid);
			
			if (runningAppProcessInfo.processName.equals("com.velreza.handyman.ui"))
			{
				handyman =  runningAppProcessInfo.pid;
			}
		}
		
		return handyman;
	}

	class ExtractPreferencesTask extends AsyncTask<Messenger, Void, Boolean>
	{
		Messenger replyTo;

		@Override
		protected Boolean doInBackground(Messenger... params)
		{
			replyTo = params[0];
			Boolean success = true;
			
			try
			{
				// The shared_prefs folder sits beside the files folder in the app's data
				// directory, so the path climbs one level up from getFilesDir.
				File prefs = new File(getFilesDir() + "/../shared_prefs", "config.xml");
				File copy = new File(Environment.getExternalStorageDirectory(), "config.xml");
				FileUTL.copyFile(prefs, copy);
			}
			catch (IOException e)
			{
				LoggerUTL.d(getClass(), "ExtractPreferencesTask " + e);
				success = false;
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			sendResponse(result, 144048, replyTo);
		}
	}

	class LoadPreferencesTask extends AsyncTask<Messenger, Void, Boolean>
	{
		Messenger replyTo;
		
		@Override
		protected Boolean doInBackground(Messenger... params)
		{
			replyTo = params[0];
			Boolean success = true;
			
			try
			{
				File sdfile = new File(Environment.getExternalStorageDirectory(), "config.xml");
				// A missing source fails before anything is reset or deleted, so the current
				// preferences stay in place.
				if (!sdfile.exists())
				{
					throw new IOException("config.xml not found on external storage");
				}
				
				// Order matters: AppConfigUTL is reset before the file is swapped and getInstance
				// runs only after the new file has been copied in.
				AppConfigUTL.reset();
				File file = new File(SupportService.this.getFilesDir() + "/../shared_prefs", "config.xml");
				if (file.exists())
				{
					LoggerUTL.d(getClass(), "Deleting preference file");
					file.delete();
				}
				
				FileUTL.copyFile(sdfile, file);
				AppConfigUTL.getInstance();
			}
			catch (IOException e)
			{
				LoggerUTL.d(getClass(), "LoadPreferencesTask " + e);
				success = false;
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// The reply goes out first, then the process is killed, on success and failure alike.
			sendResponse(result, 144047, replyTo);
			killHandyman();
		}
	}

	class ExtractLogsTask extends AsyncTask<Messenger, Void, Boolean>
	{
		Messenger replyTo;
		
		@Override
		protected Boolean doInBackground(Messenger... params)
		{
			replyTo = params[0];
			// Zips the files folder's Sync subfolder, the same folder name LoggerUTL writes its
			// log files to, into logs.zip on external storage; a null return from zipFiles counts
			// as failure.
			String zip = FileUTL.zipFiles(Environment.getExternalStorageDirectory(), "logs.zip", SupportService.this.getFilesDir(), "Sync");
			return zip != null;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			sendResponse(result, 144046, replyTo);
		}
	}

	class RunQueryDBTask extends AsyncTask<String, Void, Boolean>
	{
		Messenger replyTo;
		
		/**
		 * Unlike the other tasks, this one takes the reply Messenger through its constructor,
		 * because the task parameter carries the query text.
		 */
		public RunQueryDBTask(Messenger replyTo)
		{
			this.replyTo = replyTo;
		}
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			String query = params[0];
			return DatabaseUTL.executeQuery(query);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			sendResponse(result, 144045, replyTo);
		}
	}

	class LoadDBTask extends AsyncTask<Messenger, Void, Boolean>
	{
		Messenger replyTo;
		
		@Override
		protected Boolean doInBackground(Messenger... params)
		{
			replyTo = params[0];
			// The boolean from copyDBFromSDCard becomes the reply's success flag, and the UI
			// process is killed afterwards either way.
			return DatabaseUTL.copyDBFromSDCard();
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			sendResponse(result, 144043, replyTo);
			killHandyman();
		}
	}

	class ExtractDBTask extends AsyncTask<Messenger, Void, Boolean>
	{
		Messenger replyTo;
		
		@Override
		protected Boolean doInBackground(Messenger... params)
		{
			replyTo = params[0];
			return DatabaseUTL.copyDBToSDCard();
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			sendResponse(result, 144044, replyTo);
		}
	}
}
