/*
 * Lists the hours and cost lines of one quote, identified by the "IdQuote" argument, which
 * defaults to 0. Item clicks open a form with the same layout in EDIT, COPY or ADD mode, or ask to
 * confirm a delete. EDIT becomes VIEW when the quote is locked, and the add toolbar button is
 * hidden for a locked quote. A quote counts as locked whenever its amount limit status is anything
 * other than AMOUNT_NOT_EXCEEDED. Pricing broadcasts, received only while resumed, refresh both
 * the list and a bottom info bar drawn by QuoteEditFragment.updateInfoBar.
 */
package com.velreza.handyman.ui.fragment.quote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.QuoteDataListBLL;
import com.velreza.handyman.bll.QuoteHoursAndCostDataListBLL;
import com.velreza.handyman.bll.caches.IncomeCategoryCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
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
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.vo.QuoteVO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuoteHoursAndCostsDataListFragment extends ADataListFragment {

	/**
	 * Read in initAttributes, and used by every click, the data model, the lock check and the info
	 * bar.
	 */
	private long quoteId;

	private QuoteHoursAndCostDataListBLL quoteHoursAndCostBLL = new QuoteHoursAndCostDataListBLL();
	protected QuoteDataListBLL quoteBLL = new QuoteDataListBLL();

	protected class QuoteHoursAndCostDataListClickListenerProvider extends ADataListFragment.DataListClickListenerProvider {

		public QuoteHoursAndCostDataListClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel actionModel) {
			switch (actionModel.getId()) {
			case 10:
				// Opens the item whose id is the long at index 0 of the action model, under
				// request 36. The lock status is read from the quote cache each time the
				// attributes are built.
				return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 36) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903161, getLong(actionModel, 0), quoteId, null,
								isLockedQuote() ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT);
					}
				};
			// Same form and item id as opening the item, but in COPY mode under request 37, with
			// no lock check.
			case 411:
				return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 37) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903161, getLong(actionModel, 0), quoteId, null, FormControlModel.Mode.COPY);
					}
				};
			// Request code 92 carries the item id into the confirmation dialog, and handleResults
			// reads it back from dialog attribute 0.
			case 412:
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showConfirmationDialog(getString(R.string.dialog_confirm_quote_delete_item),
								92, getLong(actionModel, 0));
					}
				};
			// A null item id in ADD mode creates a new line for this quote, under request 35.
			case 901:
				return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 35) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903161, null, quoteId, null, FormControlModel.Mode.ADD);
					}
				};
			default:
				return super.getClickListener(actionModel);
			}
		}
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		return quoteHoursAndCostBLL.getQuoteHoursAndCost(dataListController.getDataListParameters(), quoteId);
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(R.layout.quote_hours_and_costs_data_list_item);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listview;
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new QuoteHoursAndCostDataListClickListenerProvider(this);
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean isSearchMode) {
		return getPluralArray(R.array.fragment_quote_hours_and_costs_list_quantity_template, R.array.fragment_quote_hours_and_costs_filtered_list_quantity_template);
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// Exactly one sort field is offered, chosen by whether any income categories exist in the
		// cache.
		return Arrays.asList(IncomeCategoryCacheBLL.getInstance().existsIncomeCategories() ? SortFieldModel.QUOTE_HOURS_COSTS_INCOME_CATEGORY
				: SortFieldModel.QUOTE_HOURS_COSTS_SALARY_CODE);
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		// Only a confirmed delete removes the line, first through the BLL, then from the selection
		// and the views. Request 92 is still passed to super afterwards, like every other request.
		if (requestCode == 92) {
			if (resultCode == Activity.RESULT_OK) {
				long id = (Long) getDialogAttribute(data, 0);
				quoteHoursAndCostBLL.deleteQuoteHoursAndCost(quoteId, id);
				removeSelectedItem();
				dataListController.updateViews();
			}
		}
		super.handleResults(requestCode, resultCode, data);
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		quoteId = getArguments().getLong("IdQuote", 0);
		navigationBarTitle = getString(R.string.quotes);
		navigationBarBackButtonLabel = QuoteCacheBLL.getInstance().getQuoteNumber(quoteId);
	}

	@Override
	protected boolean updateViewsOnResult(int requestCode, int resultCode) {
		// Every request except 66 refreshes the views. Request 66 is left to the parent's rule.
		if (requestCode != 66) {
			return true;
		} else {
			return super.updateViewsOnResult(requestCode, resultCode);
		}
	}

	@Override
	public boolean showAddButton() {
		return true;
	}

	/**
	 * equals is called on the constant, so a null amount limit status also counts as locked.
	 */
	private boolean isLockedQuote() {
		QuoteVO quote = QuoteCacheBLL.getInstance().getQuote(quoteId);
		return !EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quote.getAmountLimitExceededStatus());
	}

	@Override
	public List<SearchCategoryModel> getSearchFilterButtons() {
		// The list has no search filter categories.
		return Collections.emptyList();
	}

	private BroadcastReceiver synchronizeQuoteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialogForSync != null) {
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			// The list is refreshed before the info bar, and both read the quote's current prices.
			dataListController.updateViews();
			updateInfoBar();
		}

	};

	@Override
	public void onPause() {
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
		// The binder and click provider are installed only when the layout provides an info bar.
		if (infoBar != null) {
			infoBar.setViewBinder(new BarViewBinder(R.layout.controlbar_infobar));
			infoBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
			updateInfoBar();
		}
	}
	
	@Override
	public void updateInfoBar() {
		super.updateInfoBar();
		// The static helper ignores a null bar, so this is harmless before initInfoBar has run.
		QuoteEditFragment.updateInfoBar(infoBar, quoteId);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		// Rebuilt each time the toolbar is initialised, the button with this id is GONE for a
		// locked quote and VISIBLE otherwise.
		toolBar.getToolbarModel().getButton(2131493005).setVisibility(isLockedQuote() ? EVisibility.GONE : EVisibility.VISIBLE);
		toolBar.updateView();
	}
}
