/*
 * Runs a stocktaking list of stock materials loaded from StockTakingBLL, filtered by search text,
 * a toggle for already-checked items and the last scanned code. Ticking a row or typing a number
 * marks the material counted and writes its quantity through updateQuantity, then refreshes. A
 * scan stores its code, reloads the list if the item is in the own store or opens the new-item
 * form otherwise, and onPostUpdate runs the selected row's action when its ware number matches,
 * then clears the code. Finishing asks for confirmation under 85, then completes the stocktaking
 * and starts a sync; a confirmed request 21 resets the store and closes the screen.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.StockTakingBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.CheckableDataListViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.StockMaterialInfoModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.view.ListSearchPanelView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

import java.util.ArrayList;
import java.util.List;

public class StocktakingDataListFragment extends ADataListFragment {

	/**
	 * One BLL instance handles loading, quantity updates, completion and store reset.
	 */
	private StockTakingBLL confirmMaterialsBll = new StockTakingBLL();
	protected ListSearchPanelView searchFilter;
    /**
     * Only the load that directly follows a scan sees a non-empty code, because onPostUpdate
     * resets it to an empty string after every update.
     */
    private String scannedCode = "";

	@Override
	public void initAttributes() {
		super.initAttributes();
		setNfcEnabled(true);
	}

	@Override
	public void initFragment() {
		super.initFragment();
		// The filter is wired to dataListController's update callback, so it is set up after the
		// base initialisation.
		initSearchFilter();
	}

	protected void initSearchFilter() {
		searchFilter = (ListSearchPanelView) findViewById(R.id.search_filter_panel);
		searchFilter.setUpdateCallback(dataListController.getUpdateCallback());
		searchFilter.setFieldModel(new ToggleFieldModel(new Label(R.string.show_already_checked_items)));
		// Searching is not run on each keystroke.
		searchFilter.setSearchOnInput(false);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		// The finish button uses the 821 listener below; action_add uses id 910, which this
		// provider leaves to the base provider.
		toolBar.setOnClickListener(R.id.action_finish, clickListenerProvider.getClickListener(new ActionModel(821)));
		toolBar.setOnClickListener(R.id.action_add, clickListenerProvider.getClickListener(new ActionModel(910)));
		toolBar.updateView();
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
		// When counted items are hidden and fewer rows are shown than exist, the header switches
		// to the "not checked" template, e.g. 3 shown of 10 total.
		if (!isIncludeCounted() && dataListController.getDataListModel() != null &&
				dataListController.getDataListModel().getQuantity() != dataListController.getDataListModel().getTotalQuantity()) {
			return new String[]{getString(R.string.format_many_items_not_checked), getString(R.string.format_many_items_not_checked)};
		} else {
			return new String[]{getString(R.string.many_items), getString(R.string.format_many_items)};
		}
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new CheckableDataListViewBinder(R.layout.list_item_stock_taking) {
			@Override
			protected int getArrowId() {
				return R.id.img_edit;
			}

			@Override
			protected int getArrowHolderId() {
				return R.id.img_edit_holder;
			}

			@Override
			public void bindView(View view, DataModel item, int position) {
				StockMaterialInfoModel stockMaterialInfoModel = (StockMaterialInfoModel) item.getItemContent();
				// The check mark is set from isCounted on every bind, so recycled rows follow the
				// model rather than the previous view state.
				item.setChecked(stockMaterialInfoModel.isCounted());
				super.bindView(view, item, position);
				boolean showQuantityDuringStocktaking = confirmMaterialsBll.isShowQuantityDuringStocktaking();
				view.findViewById(R.id.edit_number_field).setVisibility(showQuantityDuringStocktaking ? View.VISIBLE : View.GONE);
				TextView adjustedQuantityTextView = (TextView) view.findViewById(R.id.text_adjusted_quantity);
				initLabel(adjustedQuantityTextView, new Label(NumberUTL.format(stockMaterialInfoModel.getAdjustedQuantity())));
				// Shown only for counted rows; with quantities visible, only when the count
				// differs. For example, expected 5 and counted 4 shows 4 in the warning colour,
				// while counted 5 hides it. INVISIBLE keeps the row's layout space.
				adjustedQuantityTextView.setVisibility(stockMaterialInfoModel.isCounted() && (!showQuantityDuringStocktaking  ||
						stockMaterialInfoModel.getQuantity() != stockMaterialInfoModel.getAdjustedQuantity()) ? View.VISIBLE : View.INVISIBLE);
				adjustedQuantityTextView.setTextColor(getResources().getColor(showQuantityDuringStocktaking && stockMaterialInfoModel.getQuantity()
						!= stockMaterialInfoModel.getAdjustedQuantity() && stockMaterialInfoModel.isCounted() ? R.color.warning_text_color : R.color.white));
			}
		};
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		String searchText = null;
		if (searchFilter != null && searchFilter.getFieldModel() != null) {
			searchText = searchFilter.getSearchText();
		}
		// scannedCode is passed so the BLL can use the freshly scanned code for this load.
		return confirmMaterialsBll.getDataList(dataListController.getDataListParameters(), searchText, isIncludeCounted(), scannedCode);
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		List<SortFieldModel> fields = new ArrayList<SortFieldModel>();
		fields.add(SortFieldModel.STOCK_TAKING_ARTICLE_NO);
		fields.add(SortFieldModel.STOCK_TAKING_QUANTITY);
		// The supplier sort is offered only when the BLL's isIgnoreSupplierInOwnStore setting is
		// true.
		if (confirmMaterialsBll.isIgnoreSupplierInOwnStore()) {
			fields.add(SortFieldModel.STOCK_TAKING_SUPPLIER);
		}
		fields.add(SortFieldModel.STOCK_TAKING_DESCRIPTION);
		return fields;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_stock_taking_entry;
	}

	@Override
	protected boolean updateViewsOnResult(int requestCode, int resultCode) {
		// Every request other than 66 and 28 always refreshes the list. Code 66 is left to the
		// base class; a scan (28) refreshes in handleResults once its code is stored.
		if (requestCode != 66 && requestCode != 28) {
			return true;
		}
		return super.updateViewsOnResult(requestCode, resultCode);
	}

	private boolean isIncludeCounted() {
		// True only when the filter and its model exist and the toggle is off; a missing filter or
		// model gives false.
		return (searchFilter != null && searchFilter.getFieldModel() != null && !((ToggleFieldModel) searchFilter.getFieldModel()).getValue());
	}

	@Override
	public void onPostUpdate() {
		super.onPostUpdate();
		// A negative position means no row is selected, so nothing runs.
		int selectedPosition = getList().getSelectedPosition();
        if (!StringUTL.isBlank(scannedCode) && selectedPosition >= 0) {
            DataModel dataModel = getItem(selectedPosition);
            StockMaterialInfoModel infoModel = (StockMaterialInfoModel) dataModel.getItemContent();
            if (scannedCode.equalsIgnoreCase(infoModel.getWareNumber())) {
                // getChildAt counts only visible children, hence the offset; e.g. selected 12 with
                // first visible 10 gives child 2.
                executeAction(dataModel, getList().getChildAt(selectedPosition - getList().getFirstVisiblePosition()));
            }
        }
        // Cleared whether or not the action ran, so later refreshes cannot trigger it again.
        scannedCode = "";
	}

	@Override
	public void setChecked(long id, boolean checked) {
		// An unknown id changes nothing, but the list is still redrawn.
		DataModel model = dataListController.getDataListModel().getItem(id);
		if (model != null) {
			model.setChecked(checked);
			StockMaterialInfoModel stockMaterialInfo = (StockMaterialInfoModel) model.getItemContent();
			boolean showQuantityDuringStocktaking = confirmMaterialsBll.isShowQuantityDuringStocktaking();
			// The quantity stays 0 for an unchecked row or when quantities are hidden. With
			// quantities shown, checking accepts the expected amount, e.g. expected 7 sets
			// adjusted 7 and sends 7.
			double quantity = 0;
			stockMaterialInfo.setCounted(checked);
			if (checked && showQuantityDuringStocktaking) {
				stockMaterialInfo.setAdjustedQuantity(stockMaterialInfo.getQuantity());
				quantity = stockMaterialInfo.getQuantity();
			}
			confirmMaterialsBll.updateQuantity(stockMaterialInfo.getWareNumber(), stockMaterialInfo.getSupplierId(), checked, quantity);
		}
		// Redraws the visible rows without reloading data.
		getList().invalidateViews();
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);
		if (requestCode == 85 && resultCode == Activity.RESULT_OK) {
            // The stocktaking is completed before the sync starts.
            confirmMaterialsBll.complete();
            SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getNavigationBarTitle(),
                    ESyncTypeUTL.Normal, "", 0L, 0);
		}
        if (requestCode == 28 && resultCode == Activity.RESULT_OK && data != null) {
            // Scans that ScanUTL treats as URL links are left to it and not used as ware codes.
            if (!ScanUTL.isURLLink(data, this)) {
                scannedCode = data.getString("SCAN_RESULT");
                // A known item triggers a reload that carries scannedCode into createDataModel; an
                // unknown one opens the add-item form through action 494, which reads scannedCode.
                if (confirmMaterialsBll.itemExistsInOwnStore(scannedCode)) {
                    dataListController.updateViews();
                } else {
                    executeAction(new ActionModel(494));
                }
            }
        }
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
			// The store is reset before the screen closes.
			confirmMaterialsBll.resetStore();
            finish();
		}
	}

	@Override
	public void onSave(SaveStatus saveStatus, int requestCode, FormControlModel formControlFieldModel) {
		// Only a save with request code 54 closes this screen, passing RESULT_OK.
		if (requestCode == 54) {
			finish(Activity.RESULT_OK);
		}
	}

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new StockTakingClickListenerProvider(this);
    }

    protected class StockTakingClickListenerProvider extends DataListClickListenerProvider {
        public StockTakingClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            switch (actionModel.getId()) {
                case 448:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicks from views that are not Checkable are ignored.
                            if (view instanceof Checkable) {
                                Checkable checkable = (Checkable) view;
                                checkable.toggle();
                                if (fragment instanceof ADataListFragment) {
                                    long id = getLong(actionModel, 0);
                                    ((ADataListFragment) fragment).setChecked(id, checkable.isChecked());
                                    boolean showQuantityDuringStocktaking = confirmMaterialsBll.isShowQuantityDuringStocktaking();
                                    // When quantities are hidden, checking a row also runs that
                                    // row's action on the clicked view.
                                    if (checkable.isChecked() && !showQuantityDuringStocktaking) {
                                        ((ADataListFragment) fragment).executeAction(dataListController.getDataListModel().getItem(id), view);
                                    }
                                    dataListController.updateViews();
                                }
                            }
                        }
                    };
                    break;
                case 449:
                    // Number entry for the row whose id is in slot 0, in float mode, with the slot
                    // 1 string passed to the base listener.
                    listener = new DataModelNumberClickListener(getLong(actionModel, 0), EditNumberFieldModel.Mode.FLOAT_MODE, 0.0d, null, getString(actionModel, 1)) {
                        @Override
                        protected void setValueToModel(DataModel itemModel, Number value) {
                            if (itemModel != null) {
                                StockMaterialInfoModel stockMaterialInfoModel = (StockMaterialInfoModel) itemModel.getItemContent();
                                // A null value or missing content leaves the model untouched; any
                                // entered value marks the item counted and stores it as the
                                // adjusted quantity.
                                if (stockMaterialInfoModel != null && value != null) {
                                    stockMaterialInfoModel.setAdjustedQuantity(value.doubleValue());
                                    stockMaterialInfoModel.setCounted(true);
                                    confirmMaterialsBll.updateQuantity(stockMaterialInfoModel.getWareNumber(), stockMaterialInfoModel.getSupplierId(), true, stockMaterialInfoModel.getAdjustedQuantity());
                                    dataListController.updateViews();
                                }
                            }
                        }

                        @Override
                        protected Number getValueFromModel(DataModel itemModel) {
                            StockMaterialInfoModel stockMaterialInfoModel = (StockMaterialInfoModel) itemModel.getItemContent();
                            // The editor starts at the adjusted quantity for counted items and at
                            // 0.0 for uncounted ones; rows without content give null.
                            return stockMaterialInfoModel != null ? stockMaterialInfoModel.isCounted() ? stockMaterialInfoModel.getAdjustedQuantity() : 0.0d : null;
                        }
                    };
                    break;
                case 821:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<DataModel> checkedItems = dataListController.getDataListModel().getCheckedItems();
                            // Compares the checked count with the list's quantity to choose
                            // between the two confirmation messages; the dialog returns under
                            // request 85.
                            boolean allItemsChecked = checkedItems.size() == dataListController.getDataListModel().getQuantity() ? true : false;
                            showConfirmationDialog(StockTakingClickListenerProvider.getString(allItemsChecked ? R.string.confirmation_finish_stock_taking : R.string.confirmation_finish_stock_taking_with_not_checked_items),
                                    85);
                        }
                    };
                    break;
                case 901:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MATERIAL_SEARCH, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            // The store search is opened with an order id of 0.
                            bundle.putSerializable("IdOrder", 0L);
                            return bundle;
                        }
                    };
                    break;
                case 494:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_EDIT,  36) {
                        @Override
                        protected Bundle getAttributes() {
                            // The scanned code is passed to the add form, so a code not found in
                            // the own store becomes the new item's input.
                            return BaseClickListenerProvider.getFormParameters(2130903193, null, 0L, null, FormControlModel.Mode.ADD,  null, null, null, scannedCode);
                        }

                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }

    }
}
