/*
 * Lists database files from DownloadDatabaseBLL.getDataModel in a plain list with no sort, add or
 * quantity header, and downloads the one the user picks. Tapping a row opens a confirmation dialog
 * carrying the row id; a confirmed answer with request code 154 reads that row's content as a file
 * name and passes it to performDownload. There a background task downloads and then copies the
 * database under a progress dialog, with SyncBackground marked as downloading until onPostExecute.
 * On success the temporary database file is deleted, a second task asks the BLL to delete the
 * source file, and the fragment finishes with code 155.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.DownloadDatabaseBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncBackground;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressMonitor;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DownloadDatabaseFragment extends ADataListFragment {

	private DownloadDatabaseBLL downloadDatabaseBll = new DownloadDatabaseBLL();

	@Override
	protected DataListController<DataListModel> getInitialDataLisController() {
		// The controller only forces the loading state: list hidden and progress bar shown while
		// there is no adapter or it has no rows. Otherwise it leaves the views as they are.
		return new DataListController<DataListModel>(this) {
			@Override
			public void updateViews() {
				if (DownloadDatabaseFragment.this.getAdapter() == null
						|| DownloadDatabaseFragment.this.getAdapter().getCount() == 0) {
					DownloadDatabaseFragment.this.getList().setVisibility(View.GONE);
					findViewById(DownloadDatabaseFragment.this.getProgressBarId()).setVisibility(View.VISIBLE);
				}
			}
		};
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		navigationBarTitle = getString(R.string.fragment_database_download_officer_menu);
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data)
	{
		if (Activity.RESULT_OK == resultCode)
		{
			if (154 == requestCode)
			{
				// Attribute 0 is the row id placed in the dialog's Serializable array by
				// onListItemClick. It comes back as a Long because the long id was boxed there.
				Long itemId = (Long) getDialogAttribute(data, 0);
				// The item content is cast to String and used as the file name to download.
				String selectedFile = (String)dataListController.getDataListModel().getItem(itemId).getItemContent();
				performDownload(selectedFile);
			}
		}
	}

	@Override
	public void onPostUpdate() {
		super.onPostUpdate();
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		return Collections.emptyList();
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
		return new String[] {};
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		return DownloadDatabaseBLL.getDataModel();
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(R.layout.element_list_normal);
	}
	
	@Override
	public boolean showAddButton() {
		return false;
	}

	@Override
	public boolean showSortButton() {
		return false;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The request code 154 must match the check in handleResults, and the id is the only
		// dialog attribute.
		showConfirmationDialog(getString(R.string.fragment_download_database_proceed_confirmation), getString(R.string.fragment_database_download_officer_menu),
				true, 154, new Serializable[] { id });
	}
	
	private void performDownload(String fileName)
	{
		new ProgressAsyncTask<String, DownloadResult>(new ProgressDialog(getGenericActivity())) {

			private ProgressMonitor monitor;

			@Override
			protected DownloadResult doInBackground(String... arg)
			{
				String fileName = arg[0];
				monitor = getProgressMonitor();
				// Downloading is marked as started here on the worker thread and cleared in
				// onPostExecute. This covers the success, false and caught-exception outcomes
				// alike.
				SyncBackground.startDatabaseDownloading();
				try
				{
					// The copy runs only after a download that returns true. A false download
					// skips it and yields a failed result for the same file.
					boolean downloaded = downloadDatabaseBll.downloadDatabase(monitor, fileName);
					if (downloaded)
					{
						boolean copied = downloadDatabaseBll.copyDatabase(monitor);
						return new DownloadResult(copied, fileName);
					}
					else
					{
						return new DownloadResult(false, fileName);
					}
				}
				catch (HandymanException e)
				{
					// The exception is carried in the result so that the error dialog is shown
					// from onPostExecute on the UI thread.
					return new DownloadResult(e);
				}
			}

			@Override
			protected void onPostExecute(DownloadResult result)
			{
				super.onPostExecute(result);
				SyncBackground.stopDatabaseDownloading();
				if (result.exception != null)
				{
					GenericFragment.showStaticErrorDialog(result.exception);
				}
				else
				{
					// A result that failed without an exception shows nothing and leaves the
					// fragment open.
					if (result.success)
					{
						Toast.makeText(getGenericActivity(), getString(R.string.fragment_download_database_correctly), Toast.LENGTH_SHORT).show();
						//delete temporary database file.
						FileUTL.deleteFile(FileUTL.getTempFile("Handyman.sqlite", DownloadDatabaseBLL.DATABASE_FOLDER).getAbsolutePath());
						// Deletion runs in its own task, so finish(155) does not wait for it.
						deleteFileFromFTP(result.fileName);
						finish(155);
					}
				}
			}

		}.executeTask(fileName);
	}

	private void deleteFileFromFTP(String fileName)
	{
		new Task<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params)
			{
				try
				{
					// A failed delete is only logged; the user has already seen the success
					// message.
					downloadDatabaseBll.deleteFile(params[0]);
				}
				catch (HandymanException e)
				{
					LoggerUTL.e(DownloadDatabaseFragment.class, e);
				}
				return null;
			}
		}.executeTask(fileName);
	}

	/**
	 * The success constructor sets success and fileName. The exception constructor leaves success
	 * false and fileName null, so onPostExecute checks exception first.
	 */
	private class DownloadResult
	{

		private boolean success;
		private HandymanException exception;
		private String fileName;

		private DownloadResult(boolean success, String fileName)
		{
			this.success = success;
			this.fileName = fileName;
		}

		private DownloadResult(HandymanException exception)
		{
			this.exception = exception;
		}

	}



}
