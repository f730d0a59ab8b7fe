package com.velreza.handyman.utl.progress;

import android.content.DialogInterface;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.Task;

/**
 * Base class for Task that need a progress dialog. Doing a publishProgress updates the progress dialog.
 * @param <Params> see {@link android.os.AsyncTask}
 * @param <Result> see {@link android.os.AsyncTask}
 */
public abstract class ProgressAsyncTask<Params, Result> extends Task<Params, Progress, Result> {
	private ProgressDialog progressDialog;
	private ProgressMonitor progressMonitor;
	
	protected ProgressAsyncTask(ProgressDialog progressDiag) {
		this.progressDialog = progressDiag;
		// Cancelling the dialog calls cancel(true) on this task, so user dismissal also stops the
		// work.
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LoggerUTL.i(ProgressAsyncTask.class, "Progress dialog cancelled");
				cancel(true);
			}
		});
		
		// Each monitor call goes through publishProgress to onProgressUpdate, so code running
		// inside the task reports progress without touching the dialog directly.
		progressMonitor = new BasicProgressMonitor() { 
			@Override
			public void onProgressChanged(Progress progress) { 
				publishProgress(progress); }
			
		};
		
	}
	
	/**
	 * Shows the progress dialog
	 */
	
	@Override
	protected void onPreExecute() {
		// The dialog is shown before the superclass hook runs.
		this.progressDialog.show();
		super.onPreExecute();
	}
	
	/**
	 * Calls progressDialog.dismiss()
	 */
	@Override
	protected void onPostExecute(Result result) {
		// The dialog is dismissed before super.onPostExecute, so it is already gone when any
		// result handling there runs.
		this.progressDialog.dismiss();
		super.onPostExecute(result);
	}
	
	/**
	 * Updates the progress dialog
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		// Only the first value is read; the monitor always publishes exactly one Progress per
		// call.
		this.progressDialog.updateProgress(values[0]);
	}
	
	/**
	 * A ProgressMonitor that will update the progress dialog
	 */
	protected ProgressMonitor getProgressMonitor() {
		return this.progressMonitor;
	}
}
