/*
 * Edits a quote and, when the form uses the quote control bar layout, shows a bottom bar with
 * hours, materials and total costs. Unsynced hours or materials are flagged with " * " and a sync
 * action. A pricing broadcast receiver is registered only between onResume and onPause. Each
 * pricing broadcast closes any sync progress dialog, redraws the bar, recomputes prices in the
 * form and revalidates it. The static updateInfoBar builds the bar from a primary id alone, which
 * lets the hours and costs list fragment draw the same bar.
 */
package com.velreza.handyman.ui.fragment.quote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.view.InfoBarView;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ResourceUTL;

public class QuoteEditFragment extends FormFragment {
	private BroadcastReceiver synchronizeQuoteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog reference is cleared after dismiss, so a second broadcast does not
			// dismiss it again.
			if (progressDialogForSync != null) {
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			// Uses the same layout check as initInfoBar, so the bar is refreshed only on forms
			// that set it up.
			if (infoBar != null && formScreenModel.getLayoutId() == R.layout.controlbar_quote) {
				updateInfoBar(infoBar, controlModel.getPrimaryId());
			}
			((QuoteEditBLL) formBLL).updatePrices(formScreenModel, controlModel);
			updateAndValidate(0);
		}

	};

	@Override
	public void onPause() {
		// Both receivers are unregistered here and registered again in onResume, so pricing and
		// error broadcasts sent while the fragment is paused are not received.
		unregisterReceiver(synchronizeQuoteReceiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter synchronizeQuotefilter = new IntentFilter();
		synchronizeQuotefilter.addAction("com.velreza.handyman.ui.GET_QUOTE_PRICING_INFO_BROADCAST_ACTION");
		registerReceiver(synchronizeQuoteReceiver, synchronizeQuotefilter);
		IntentFilter errorFilter = new IntentFilter();
		errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		registerReceiver(errorReceiver, errorFilter);
	}

	@Override
	protected void initInfoBar() {
		super.initInfoBar();
		if (infoBar != null && formScreenModel.getLayoutId() == R.layout.controlbar_quote) {
			infoBar.setViewBinder(new BarViewBinder(R.layout.controlbar_infobar));
			infoBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
			updateInfoBar(infoBar, controlModel.getPrimaryId());
		}
	}
	
	
	/**
	 * Null prices count as 0. For example, hours 120.5 with unsynced hours and materials null
	 * gives materials 0 and total 120.5. That yields the labels " * " + total text, the formatted
	 * 120.5 followed by " * ", and the formatted total with no marker. Because unsyncPrice is
	 * true, materials go into lab3 and lab4 along with the error icon and action 556. Otherwise
	 * they go into lab5 and lab8 with no marker.
	 */
	public static void updateInfoBar(InfoBarView bottomBar,long primaryId) {
		if (bottomBar != null) {
			QuoteEditBLL quoteEditBLL = new QuoteEditBLL();
			Double totalHoursCost = quoteEditBLL.getHoursPrice(primaryId);
			Double totalMaterialsCost = quoteEditBLL.getMaterialsPrice(primaryId);
			boolean unsyncHours = QuoteEditBLL.hasUnsynchronizeHours(primaryId);
			boolean unsyncMaterialCost = QuoteEditBLL.hasUnsynchronizeMaterials(primaryId);

			totalHoursCost = totalHoursCost != null ? totalHoursCost : 0d;
			totalMaterialsCost = totalMaterialsCost != null ? totalMaterialsCost : 0d;
			double total = totalHoursCost + totalMaterialsCost;
			boolean unsyncPrice = unsyncHours || unsyncMaterialCost;
			String unsyncMarking = " * ";
				
			// The model is cleared first so the icon, the action and the lab3/lab4 labels from an
			// earlier unsynced state do not linger once prices are synced.
			bottomBar.getInfoModel().clear();
			bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab1, new Label(ResourceUTL.getString(R.string.costs) + ":"));
			bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab6, 
					new Label(((unsyncPrice)?unsyncMarking:"") + ResourceUTL.getString(R.string.total)+":"));
			bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab2, new Label(NumberUTL.shortFormat(totalHoursCost) + ((unsyncHours)?unsyncMarking:"")));
			
			bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab7, new Label(NumberUTL.shortFormat(total)));
		
			if (unsyncPrice) {
				bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab3, new Label(ResourceUTL.getString(R.string.materials) + ":"));
				bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab4, new Label(NumberUTL.shortFormat(totalMaterialsCost) + ((unsyncMaterialCost)?unsyncMarking:"")));
				bottomBar.getInfoModel().addIcon(R.id.fragment_controlbar_quote_total_labels_ic1, new Icon(R.drawable.synchronization_error_icon));
				// The action carries the quote's primary id and the ordinal of SyncQuoteNormal as
				// its arguments.
				bottomBar.getInfoModel().addAction(
						R.id.fragment_controlbar_quote_total_labels_actionPanel_btn1,
						new ActionModel(556, primaryId, GenericFragment.SyncQuoteEnum.SyncQuoteNormal.ordinal()));
			} else {
				bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab5, new Label(ResourceUTL.getString(R.string.materials) + ":"));
				bottomBar.getInfoModel().addLabel(R.id.fragment_controlbar_quote_total_labels_lab8, new Label(NumberUTL.shortFormat(totalMaterialsCost)));
			}
			// Redraws the bar after its model has been rebuilt.
			bottomBar.invalidate();
		}
	}
}
