/*
 * Shows the materials of one quote as a sortable list. The quote id is read from the fragment
 * arguments in initAttributes and then drives everything else: loading list data through
 * QuoteMaterialDataListBLL, the info bar, the locked check and the parameters every row action
 * passes on. While the fragment is resumed, two broadcast receivers are registered; a pricing
 * broadcast closes the sync progress dialog and redraws the list and info bar. Row actions are
 * mapped to listeners by the inner provider, and the dialogs or forms they open report back
 * through handleResults, keyed by request code.
 */
package com.velreza.handyman.ui.fragment.quote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.quote.QuoteMaterialDataListBLL;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.InfoBarView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.vo.QuoteVO;

import java.util.Arrays;
import java.util.List;

public class QuoteMaterialDataListFragment extends ADataListFragment {
	/**
	 * Read from the "IdQuote" argument in initAttributes; it falls back to 0 when the argument is
	 * absent.
	 */
	private long quoteId;
	private QuoteMaterialDataListBLL quoteMaterialBLL = new QuoteMaterialDataListBLL();
	/**
	 * Runs when pricing info arrives. It dismisses the sync progress dialog if one is showing and
	 * nulls the field, so a second broadcast does not dismiss it again. It then redraws the list
	 * and the info bar so they show the new prices.
	 */
	private BroadcastReceiver synchronizeQuoteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialogForSync != null) {
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			dataListController.updateViews();
			QuoteMaterialDataListFragment.this.updateInfoBar();
		}
	};

	@Override
	public void onPause() {
		// Undoes the registrations made in onResume, so both receivers only get broadcasts while
		// the fragment is in the foreground.
		unregisterReceiver(synchronizeQuoteReceiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration happens after super.onResume and mirrors the unregistering in onPause; each
		// resume registers the same receiver instances again.
		IntentFilter synchronizeQuoteFilter = new IntentFilter();
		synchronizeQuoteFilter
				.addAction("com.velreza.handyman.ui.GET_QUOTE_PRICING_INFO_BROADCAST_ACTION");
		registerReceiver(synchronizeQuoteReceiver, synchronizeQuoteFilter);
		IntentFilter errorFilter = new IntentFilter();
		errorFilter
				.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		registerReceiver(errorReceiver, errorFilter);
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		quoteId = getArguments().getLong("IdQuote", 0);
		navigationBarTitle = getString(2131166295);
		navigationBarBackButtonLabel = QuoteCacheBLL.getInstance().getQuoteNumber(quoteId);
	}

	@Override
	protected void initInfoBar() {
		super.initInfoBar();
		if (infoBar != null) {
			infoBar.setViewBinder(new BarViewBinder(2130903270));
			infoBar.getViewBinder().setClickListenerProvider(
					clickListenerProvider);
			// The info bar is filled with quote data as soon as its binder is set. Without this
			// call, it would stay empty until the first pricing broadcast.
			updateInfoBar();
		}
	}

	@Override
	public void updateInfoBar() {
		super.updateInfoBar();
		// The info bar contents are built by the static helper in QuoteEditFragment, so this list
		// and the edit screen show the same quote summary.
		QuoteEditFragment.updateInfoBar(infoBar, quoteId);
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		
		ToolbarModel toolbarModel = toolBar.getToolbarModel();
		// The first button is hidden while the quote is locked; the second is always shown.
		// updateView must follow, because changing the model alone does not redraw the toolbar.
		toolbarModel.getButton(2131493005).setVisibility(isLockedQuote() ? EVisibility.GONE : EVisibility.VISIBLE);
		toolbarModel.getButton(2131493006).setVisibility(EVisibility.VISIBLE);
		toolBar.updateView();
	}
	
	/**
	 * A quote counts as locked for any status other than AMOUNT_NOT_EXCEEDED. Because equals is
	 * called on the constant, a null status also yields locked.
	 */
	private boolean isLockedQuote() {
		QuoteVO quote = QuoteCacheBLL.getInstance().getQuote(quoteId);
		return !EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quote.getAmountLimitExceededStatus());
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
		return getPluralArray(
				2131166220,
				2131166224);
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(2130903315);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		return quoteMaterialBLL.getMaterials(
				dataListController.getDataListParameters(), quoteId);
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		return Arrays.asList(SortFieldModel.QUOTE_MATERIALS_ARTICLE_NO,
				SortFieldModel.QUOTE_MATERIALS_DESCRIPTION);
	}

	@Override
	protected int getLayoutId() {
		return 2130903056;
	}

	@Override
	protected boolean updateViewsOnResult(int requestCode, int resultCode) {
		// Only request code 66 is left to the base class to decide; every other result makes the
		// views update.
		return requestCode == 66 ? super
				.updateViewsOnResult(requestCode, resultCode) : true;
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle result) {

		// Code 91 is the answer to the delete confirmation opened by action 410. Attribute 0 of
		// the result holds the material id that was passed to showConfirmationDialog. The material
		// is deleted, the selection is cleared, and the list is reloaded.
		if ((requestCode == 91)
				&& (resultCode == Activity.RESULT_OK)) {
			long materialId = (Long) getDialogAttribute(result, 0);
			quoteMaterialBLL.deleteMaterial(quoteId, materialId);
			removeSelectedItem();
			dataListController.updateViews();
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				// Code 35 returns from the material search started by action 901. When the
				// returned form model carries a content string, it is added as a label to the info
				// bar found by view id, and the bar is invalidated so it redraws.
				case 35: {
					FormControlModel formControlModel = (FormControlModel) result
							.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
					InfoBarView infoBar = (InfoBarView) findViewById(2131493010);
					if ((infoBar != null) && (formControlModel != null)
							&& (formControlModel.getContentString() != null)) {
						infoBar.getInfoModel().addLabel(2131494012,
								new Label(formControlModel.getContentString()));
						infoBar.invalidate();
					}
				}
					break;

			}
		}

		// The base class is called last, for every request code, including the ones handled above.
		super.handleResults(requestCode, resultCode, result);
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new QuoteMaterialDataListClickListenerProvider(this);
	}

	protected class QuoteMaterialDataListClickListenerProvider extends
			DataListClickListenerProvider {

		public QuoteMaterialDataListClickListenerProvider(
				GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener listener;
			switch (actionModel.getId()) {
				// Opens the material form for the material id held in attribute 0. The form opens
				// read-only (VIEW) when the quote is locked and editable (EDIT) otherwise; the
				// result comes back as code 36.
				case 9:
					listener = new StartFragmentForResultClickListener(FragmentType.QUOTE_MATERIAL,
							36) {

								@Override
								protected Bundle getAttributes() {
									return BaseClickListenerProvider.getFormParameters(2130903162,
											getLong(actionModel, 0), quoteId, null, isLockedQuote() ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT);
								}
					};
					break;
				// Asks for confirmation first. The material id goes into the dialog, which answers
				// with code 91, and the actual deletion happens in handleResults.
				case 410:
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showConfirmationDialog(
									getString(2131166221),
									91, getLong(actionModel, 0));
						}
					};
					break;
				// Opens the same form layout in COPY mode for the chosen material; the result
				// comes back as code 37.
				case 409:
					listener = new StartFragmentForResultClickListener(FragmentType.FORM,
							37) {

								@Override
								protected Bundle getAttributes() {
									return BaseClickListenerProvider.getFormParameters(2130903162,
											getLong(actionModel, 0), quoteId, null, FormControlModel.Mode.COPY);
								}
					};
					break;
				case 901:
					listener = new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL_SEARCH,
							35) {

						@Override
						protected Bundle getAttributes() {
							// The search gets this fragment's own arguments plus the quote id, a
							// fixed equipment id and a back-button label. Its result, code 35, is
							// handled in handleResults.
							final Bundle parameters = getFragmentArguments();
							parameters.putLong("IdQuote", quoteId);
							parameters.putLong("com.velreza.handyman.EQUIPMENT_ID",
									2131166527L);
							parameters.putString(
									"com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
									getString(2131166295));
							return parameters;
						}
					};
					break;
				// Any other action id falls through to the generic data-list behaviour.
				default:
					listener = super.getClickListener(actionModel);
			}

			return listener;
		}
	}

}
