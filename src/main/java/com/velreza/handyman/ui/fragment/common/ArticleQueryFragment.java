/*
 * Article query form. The commit button (action 854) shows an indeterminate progress dialog,
 * builds a query string from the form model through ArticleQueryFormBLL and starts a
 * VaresjekkLager sync. The answer comes back as a broadcast. The receivers for the response and
 * for synchronization errors are registered in onResume and unregistered in onPause, so they
 * listen only while the fragment is resumed. The response receiver dismisses the progress dialog
 * and parses the XML into a StoreList. It then either shows a no-result message and finishes, or
 * finishes with RESULT_OK and the raw response.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.ArticleQueryFormBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.vo.itemrequest.StoreList;

import org.simpleframework.xml.core.Persister;

public class ArticleQueryFragment extends FormFragment {

	@Override
	protected void initViews(FormScreenModel formScreenModel) {
		super.initViews(formScreenModel);
		
		View commitView = findViewById(R.id.commitButton);
		commitView.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(854)));
	}

	/**
	 * Casts the inherited formBLL, so the form must have been set up with an ArticleQueryFormBLL
	 * or a ClassCastException follows.
	 */
	private ArticleQueryFormBLL getBLL() {
		return (ArticleQueryFormBLL) formBLL;
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ArticleQueryClickListenerProvider(this);
	}

	protected class ArticleQueryClickListenerProvider extends FormFragment.FormClickListenerProvider {

		public ArticleQueryClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener l;
			switch (actionModel.getId()) {
			case 854:
				l = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Kept in the shared field so the response receiver can dismiss it later.
						progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
						progressDialogForSync.show();
						
						String queryString = getBLL().getQueryString(formScreenModel);
						SyncUtilities.startSync(ArticleQueryFragment.this, getString(R.string.btn_tilbake), ESyncTypeUTL.VaresjekkLager, 
								queryString, 0, 0);
					}
				};
				break;
				
			default:
				l = super.getClickListener(actionModel);
				break;
			}
			return l;
		}

	}
	
	@Override
	public void onResume() {
		// Register broadcast receiver, which will receive the article query response
		IntentFilter categoryItemsIntentFilter = new IntentFilter();
		categoryItemsIntentFilter.addAction("com.velreza.handyman.ui.ARTICLE_REQUEST_RESPONSE_BROADCAST_ACTION");
		// Each resume registers both receivers once, and the matching unregister calls are in
		// onPause.
		registerReceiver(receiver, categoryItemsIntentFilter);
		
		IntentFilter errorIntentFilter = new IntentFilter();
		errorIntentFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		registerReceiver(errorReceiver, errorIntentFilter);
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Cancel progress dialog
			if (progressDialogForSync != null) {
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			
			String response = intent.getStringExtra("com.velreza.handyman.PARAM_ARTICLE_REQUEST_RESPONSE");
			
			try {
				Persister persister = new Persister();
				
				StoreList storeList = persister.read(StoreList.class, response);
				// A null list, null stores and an empty store list all count as no result.
				if (storeList == null || storeList.getStores() == null || storeList.getStores().isEmpty()) {
					
					showMessageDialog(getString(R.string.msg_artikkel_kontroll_ikke_resultat), 107);
					finish();
				}else {
					
					Bundle bundle = new Bundle();
					bundle.putString("com.velreza.handyman.PARAM_ARTICLE_REQUEST_RESPONSE", response);
					// The raw XML is returned under the same key, not the parsed list; the result
					// list screen reads that key and parses it again.
					finish(Activity.RESULT_OK, bundle);
				}
				
			} catch (Exception e) {
				// Any exception while parsing shows an error dialog and closes the form.
				showErrorDialog(new HandymanException(e));
				finish();
			} 
		}
		
	};
}
