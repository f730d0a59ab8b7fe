/*
 * Lists materials from several sources in one Android fragment and lets the user pick, filter,
 * check and add them to an order, quote, purchase or store. Selecting a tab swaps
 * materialsSearchBll through MaterialSearchBLLFactory, clears the filters, sets the toolbar
 * buttons and reloads. createDataModel then asks the current BLL for the list, passing
 * MaterialSearchParameters built from the order and quote ids, the filter id and the search text.
 * Item-group browsing keeps a saved parent group and a back button, and the package tab saves its
 * checked rows when left and restores them on return. Subclasses supply loadSources, the mode
 * flags, the purchase order id and saveMaterials.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.compat.R;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.bll.ItemGroupsMaterialSearchBLL;
import com.velreza.handyman.bll.MaterialSearchBLLFactory;
import com.velreza.handyman.bll.PurchaseMaterialSearchBLL;
import com.velreza.handyman.bll.StoreManagementItemEditBLL;
import com.velreza.handyman.bll.caches.ItemsGroupsCacheBLL;
import com.velreza.handyman.bll.caches.MaterialCategoryCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.CheckableDataListViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.SingleChoicePickerButtonFieldModel;
import com.velreza.handyman.ui.view.DataListView;
import com.velreza.handyman.ui.view.ListSearchPanelView;
import com.velreza.handyman.ui.view.RadioGroupPanelView;
import com.velreza.handyman.ui.view.ToolbarMenuPopupWindow;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.ui.view.form.RadioGroupFieldView;
import com.velreza.handyman.ui.view.form.SingleChoicePickerButtonFieldView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must fill availableSources in loadSources before any tab work runs. updateTabPanel,
 * updatePanels and MaterialDataListController.updateViews all read that list.
 */
public abstract class AMaterialSearchFragment extends ADataListFragment {

	/**
	 * Gives the BLL that the field below starts with, and the tab used when no saved, own-store or
	 * favourite tab applies. It is also the fallback after deletions in handleResults.
	 */
	protected static MaterialSourceUTL DEFAULT_SOURCE = MaterialSourceUTL.SUPPLIER;

	protected RadioGroupPanelView tabPanel;
	/**
	 * Replaced on every onSelectSource, so it always matches the selected tab after the first
	 * selection. The item-group paths cast it to ItemGroupsMaterialSearchBLL.
	 */
	protected IMaterialSearchBLL materialsSearchBll = MaterialSearchBLLFactory.getBLL(DEFAULT_SOURCE);
	protected ListSearchPanelView materialsSearchFilter;
	/**
	 * Read from the arguments with 0 as the default, where 0 means none. Listeners test quoteId !=
	 * 0 first to decide between the quote and order forms.
	 */
	protected long orderId;
	protected long quoteId;
	protected long equipmentId;

    /**
     * Holds the tabs that may be shown. A tab whose source is missing here is hidden, and a
     * selected source missing here makes MaterialDataListController.updateViews fall back to
     * updatePanels.
     */
    protected List<MaterialSourceUTL> availableSources;

	/**
	 * Picker used only by PURCHASE and PACKAGE; savePackage reads the same view again by its id.
	 */
	private SingleChoicePickerButtonFieldView selectFilter;
	/**
	 * Radio filter used only by ORDER. Its option id feeds getSelectedId and the confirmation
	 * check in action 901.
	 */
	private RadioGroupFieldView radioFilter;
    /**
     * Starts as WHOLESALER, is replaced by the stored preference in initToolBar and is changed by
     * action 441. getParameters turns PRICE back into WHOLESALER when prices are hidden.
     */
    private EMaterialDisplayMode displayMode = EMaterialDisplayMode.WHOLESALER;


	/**
	 * Uses the material controller so that every updateViews refreshes the tabs and filters before
	 * reloading the list.
	 */
	@Override
	protected DataListController<DataListModel> getInitialDataLisController() {
		return new MaterialDataListController(this);
	}

	protected abstract long getPurchaseOrderId();

    protected abstract void loadSources();

	/**
	 * True only when neither purchasing nor store mode is active and neither an order nor a quote
	 * id was given. For example, orderId 0, quoteId 0 and both modes off give true, which hides
	 * the new-item button and is passed into MaterialSearchParameters.
	 */
	protected boolean isReadOnly() {
		return !isPurchasingMode() && !isStoreMode()
				&& orderId == 0 && quoteId == 0;
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		// Missing keys yield 0, which isReadOnly and the form listeners treat as no order or
		// quote.
		orderId = getArguments().getLong("IdOrder", 0);
		quoteId = getArguments().getLong("IdQuote", 0);
		equipmentId = getArguments().getLong("com.velreza.handyman.EQUIPMENT_ID", 0);
		navigationBarTitle = getString(2131166233);
		setNfcEnabled(true);
	}

	/**
	 * initPanels must run before updatePanels, because selectTab uses tabPanel and all three
	 * filter views.
	 */
	@Override
	public void initView(View view) {
		super.initView(view);

		initPanels();

		updatePanels();
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();

        // The stored value is read per screen id, with the current mode's name as the default. A
        // stored string that is not an EMaterialDisplayMode name makes valueOf throw
        // IllegalArgumentException.
        displayMode = EMaterialDisplayMode.valueOf(AppConfigUTL.getInstance().getSettingPreference(getScreenId(),
                displayMode.name()));

		// Each toolbar button is bound to an action id that MaterialSearchClickListenerProvider or
		// its superclass turns into a listener.
		toolBar.setOnClickListener(2131494344, clickListenerProvider.getClickListener(
                new ActionModel(914)));

		toolBar.setOnClickListener(2131494346, clickListenerProvider.getClickListener(
                new ActionModel(910)));

		toolBar.setOnClickListener(2131493045,
                clickListenerProvider.getClickListener(new ActionModel(915)));

		toolBar.setOnClickListener(2131493005,
                clickListenerProvider.getClickListener(new ActionModel(901)));

		// The button bound to action 911 is forced visible before binding, and 911 opens the
		// display-mode popup. updateToolBarButtons may hide it again per source.
		toolBar.getToolbarModel().getButton(2131493020).setVisibility(EVisibility.VISIBLE);
		toolBar.setOnClickListener(2131493020,
                clickListenerProvider.getClickListener(new ActionModel(911)));

		toolBar.setOnClickListener(2131493006,
                clickListenerProvider.getClickListener(new ActionModel(904)));

		toolBar.setOnClickListener(2131493097,
                clickListenerProvider.getClickListener(new ActionModel(929)));

		toolBar.updateView();
	}

	/**
	 * Left empty so that no list is loaded here. Loading starts when updatePanels selects a tab
	 * and onSelectSource triggers the controller.
	 */
	@Override
	protected void initDataList() {}

	/**
	 * The tab panel is created first and filled through updateTabPanel, which calls loadSources.
	 * The filter views follow, and their listeners all call back into dataListController.
	 */
	protected void initPanels() {

		tabPanel = (RadioGroupPanelView) findViewById(2131494329);
		tabPanel.setUpdateCallback(getTabPanelCallback());
		updateTabPanel();

		// Fired by the search panel. It clears supressAutoclick so that a single hit may open
		// again. For SUPPLIER or ITEM_GROUPS it stores the picked id, with a null pick stored as
		// getAllSuppliersId, that is 0. For item groups it also leaves material mode, hides the
		// back button and rebinds with the group layout before reloading.
		UpdateCallbackModel newCallback = new UpdateCallbackModel() {
            @Override
			public void update() {
				supressAutoclick = false;

				MaterialSourceUTL sourceType = getSelectedSourceType();
				if (sourceType == MaterialSourceUTL.SUPPLIER) {
					Long selectedId = ((SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel()).getSelectedId();
					AppConfigUTL.getInstance().setMaterialSearchLastSelectedWholesaler(
							selectedId == null ? getAllSuppliersId() : selectedId);
				} else if (sourceType == MaterialSourceUTL.ITEM_GROUPS) {
					Long selectedId = ((SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel()).getSelectedId();
					AppConfigUTL.getInstance().SetMaterialSearchLastSelectedItemsGroupType(
							selectedId == null ? getAllSuppliersId() : selectedId);

					setVisibilityOfToolbarButtons(false);
                    // A blank parent id makes setBackParentButton hide the container.
                    setBackParentButton("", "");
                    itemGroupsMaterialMode = false;
                    updateViewBinder();
				}
                dataListController.getUpdateCallback().update();
			}
		};
		materialsSearchFilter = (ListSearchPanelView) findViewById(2131493053);
		materialsSearchFilter.setUpdateCallback(newCallback);
		materialsSearchFilter.setFieldModel(new SingleChoicePickerButtonFieldModel(Collections.<PickerItemModel>emptyList()));
		materialsSearchFilter.setSearchOnInput(false);

		radioFilter = (RadioGroupFieldView) findViewById(2131494340);
        radioFilter.setFieldModel(new RadioGroupFieldModel());
        radioFilter.updateView();
        // Any change of the ORDER radio runs a full updateViews, so the new option id reaches
        // getSelectedId and reloads the list.
        radioFilter.setFieldChangedListener(new FieldChangedListener() {

            @Override
            public void onFieldUpdated(Bundle parameters) {
                dataListController.updateViews();
            }

            @Override
            public void onFieldActionDone() { /* Leer */}
        });

        // Moves one level up the item-group tree. The button's value holds the current group id,
        // and getItemsGroupParentByChild returns the parent id at index 0 and its description at
        // index 1.
        parentBackButton = (ButtonFieldView) findViewById(2131494342);
        parentBackButton.setFieldModel(new ButtonFieldModel());
        parentBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setVisibilityOfToolbarButtons(false);
                itemGroupsMaterialMode = false;
                String parent = parentBackButton.getFieldModel().getValue();
                String[] info = ItemsGroupsCacheBLL.getInstance().getItemsGroupParentByChild(parent);

                // Saves the parent as the remembered level. When the ITEM_GROUPS tab is opened
                // again, tryLoadSavedItemsGroupState reloads this level as a group list, because
                // isSavedParentOfMaterials is false.
                savedParentGroupId = info[0];
                savedParentGroupDescription = info[1];
                isSavedParentOfMaterials = false;
                updateViewBinder();
                // A blank parent id means the top level, which is loaded with the normal
                // parameters. Otherwise the parent's children are loaded through the item-group
                // BLL.
                if(StringUTL.isBlank(info[0])) {
                    ((MaterialDataListController)dataListController).updateScreen(
                        materialsSearchBll.getDataList(dataListController.getDataListParameters(), getParameters()));
                } else {
                    ((MaterialDataListController)dataListController).updateScreen(
                        ((ItemGroupsMaterialSearchBLL) materialsSearchBll).getDataListByParent(info[0]));
                }

                // With a blank parent id this hides the button. Otherwise it relabels the button
                // so the next tap goes up again.
                setBackParentButton(info[1], info[0]);
            }
        });

		selectFilter = (SingleChoicePickerButtonFieldView) findViewById(2131494339);
		selectFilter.setFieldModel(new SingleChoicePickerButtonFieldModel(Collections.<PickerItemModel>emptyList()));
		selectFilter.updateView();
		selectFilter.setFieldChangedListener(new FieldChangedListener() {

			@Override
			public void onFieldUpdated(Bundle parameters) {
				dataListController.updateViews();
			}

			@Override
			public void onFieldActionDone() { /* Leer */}
		});
	}

    /**
     * Sort, new-item and settings are shown together only in item-group material mode, opened by
     * action 46. Browsing groups hides them. This changes only the button models and does not call
     * toolBar.updateView.
     */
    private void setVisibilityOfToolbarButtons(boolean visibility) {
        ButtonModel sortButton = toolBar.getToolbarModel().getButton(2131493006);
        ButtonModel newItemButton = toolBar.getToolbarModel().getButton(2131494344);
        ButtonModel settingsButton = toolBar.getToolbarModel().getButton(2131493020);

        settingsButton.setVisibility(visibility ? EVisibility.VISIBLE : EVisibility.GONE);
        sortButton.setVisibility(visibility ? EVisibility.VISIBLE : EVisibility.GONE);
        newItemButton.setVisibility(visibility ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    /**
     * True when the remembered group was opened as a material list (action 46) and false when it
     * was opened as a group list (action 45 or the back button). It chooses which BLL call
     * restores it.
     */
    private boolean isSavedParentOfMaterials;
    private String savedParentGroupDescription;
    private ButtonFieldView<String, ButtonFieldModel<String>> parentBackButton;

    /**
     * A blank parent hides the container. Otherwise the label is the description and the value is
     * the parent id, and the back button and action 441 read that value back as the current group.
     */
    private void setBackParentButton(String desc, String parent) {
        View buttonContainer = findViewById(2131494341);

        if(StringUTL.isBlank(parent)) {
            buttonContainer.setVisibility(View.GONE);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            parentBackButton.getFieldModel().setLabel(new Label(desc));
            parentBackButton.getFieldModel().setValue(parent);
            // The model is marked dirty before updateView so the new label and value get drawn.
            parentBackButton.getFieldModel().setDirty(true);
            parentBackButton.updateView();
        }
    }

    /**
     * Checks the tab of the given source and selects that source, as a tap on the tab does.
     */
    protected void selectTab(MaterialSourceUTL source) {
        tabPanel.getRadioGroupModel().setChecked(source.getId());
        tabPanel.updateView();
        onSelectSource(source);
    }

    /**
     * Runs after a tap on a tab and selects whichever source the radio model now has checked.
     */
    protected UpdateCallbackModel getTabPanelCallback() {
		return new UpdateCallbackModel() {
			@Override
			public void update() {
				onSelectSource(getSelectedSourceType());
			}
		};
	}

	/**
	 * Returns null until initPanels has set tabPanel. Otherwise it maps the checked radio id
	 * through MaterialSourceUTL.valueOf.
	 */
	protected MaterialSourceUTL getSelectedSourceType() {
		if (tabPanel == null) {
			return null;
		} else {
			int checked = tabPanel.getRadioGroupModel().getChecked();
			return MaterialSourceUTL.valueOf(checked);
		}
	}

	/**
	 * Gives the filter id that goes into MaterialSearchParameters. Picker-based sources use the
	 * search panel's pick, or 0 when nothing is picked. PURCHASE and PACKAGE use selectFilter's
	 * id. ORDER uses the radio option id, or the fixed value 2 when no option is set. A null
	 * source returns 0.
	 */
	protected long getSelectedId() {
		MaterialSourceUTL sourceType = getSelectedSourceType();
		if (sourceType != null) {
			switch (sourceType) {
                case OWN_STORE:
                case DEPARTMENT_STORE:
                case SUPPLIER:
                case FAVOURITE:
                case ITEM_GROUPS:
				    Long selectedId = ((SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel()).getSelectedId();
				    return selectedId == null ? getAllSuppliersId() : selectedId;

				case PURCHASE:
				case PACKAGE:
					return selectFilter.getFieldModel().getSelectedId();
				case ORDER:
					return radioFilter.getFieldModel().getValue() != null ?
						radioFilter.getFieldModel().getValue().getId() : 2;
			}
		}
		return 0;
	}

    /**
     * Used as the id of the special entry that updateFilterPanel puts first, and as the stored
     * value when the picker has no selection.
     */
    private long getAllSuppliersId() {
        return 0L;
    }

    /**
     * Tab choice in order of priority: the saved tab if its id is above 0, it maps to a source,
     * and that source is available. Otherwise OWN_STORE if available, then FAVOURITE if it has
     * items, and DEFAULT_SOURCE last. loadSources must have filled availableSources before the
     * first branch reads it.
     */
    protected void updatePanels() {
		//try to set saved value
		AppConfigUTL appConfig = AppConfigUTL.getInstance();
		// Reads the tab id that onSelectSource stored for this screen id.
		int materialSearchTab = appConfig.getMaterialSearchTab(getScreenId());
		MaterialSourceUTL savedSource = MaterialSourceUTL.valueOf(materialSearchTab);
		if (materialSearchTab > 0 && savedSource != null && availableSources.contains(savedSource)) {
			selectTab(savedSource);
		} else {
			if (availableSources != null && availableSources.contains(MaterialSourceUTL.OWN_STORE)) {
				selectTab(MaterialSourceUTL.OWN_STORE);
			} else {
				// FAVOURITE is chosen only when the BLL reports at least one favourite for id 0.
				if (materialsSearchBll.getItemsCount(MaterialSourceUTL.FAVOURITE, 0) > 0) {
					selectTab(MaterialSourceUTL.FAVOURITE);
				} else {
					selectTab(DEFAULT_SOURCE);
				}
			}
		}
	}

    /**
     * Used when the SUPPLIER tab is selected, in place of a load. The list gets an empty
     * DataListModel, and the header, toolbar and info bar are redrawn. Rows appear only after the
     * search panel callback asks the controller to update.
     */
    protected void clearDataModelList() {
        updateTabPanel();
        updateFilterPanel(getSelectedSourceType());
        final DataListView dataListView = getList();
        dataListView.setDataItems(new ArrayList<DataModel>());
        dataListController.dataListModel = new DataListModel();
        dataListController.updateInfoHeader();
        updateToolBar();
        updateInfoBar();
        dataListView.setSelectedPosition(0);
    }

	/**
	 * loadSources refreshes availableSources before the buttons are rebuilt. A button is added for
	 * every enum value, so positions stay the same and unavailable sources are just hidden.
	 * handleResults nulls the list before calling this, so loadSources has to set it again.
	 */
	protected void updateTabPanel() {
		this.loadSources();

		// The buttons are cleared before being rebuilt, so repeated calls do not pile up
		// duplicates.
		tabPanel.getRadioGroupModel().getButtons().clear();
		for (MaterialSourceUTL source : MaterialSourceUTL.values()) {
			EVisibility visibility = availableSources.contains(source) ?
					EVisibility.VISIBLE : EVisibility.GONE;
			tabPanel.getRadioGroupModel().getButtons().add(
                    new ButtonModel(source.getId(), visibility));
		}

		tabPanel.updateView();
	}

	/**
	 * Once a non-empty list is shown, focus is taken off the search panel unless autoclick is
	 * suppressed. updateInfoHeader does the reverse for an empty list.
	 */
	@Override
	public void afterUpdateView() {
		super.afterUpdateView();

		if(dataListController.getDataListModel() != null &&
				dataListController.getDataListModel().getQuantity() != 0 && !supressAutoclick) {
			materialsSearchFilter.hideFocus();
		}
	}

	@Override
	public void onPostUpdate() {
		super.onPostUpdate();

		// On PACKAGE the search panel is shown only when the total is 6 or more. For example, 5
		// items hide it and 6 show it, and a null model hides it.
		if (MaterialSourceUTL.PACKAGE.equals(getSelectedSourceType())) {
			materialsSearchFilter.setVisibility(dataListController.getDataListModel() == null
					|| dataListController.getDataListModel().getTotalQuantity() < 6 ? View.GONE : View.VISIBLE);
		}

		// The provider returned by getHighlightsProvider gets the current search text, so matching
		// words are highlighted in the rows.
		HighlightsProvider highlightsProvider = getList().getViewBinder().getHighlightsProvider();
		if (highlightsProvider != null && highlightsProvider instanceof MaterialHighlightsProvider) {
			((MaterialHighlightsProvider) highlightsProvider).setSearchText(
					materialsSearchFilter != null ? materialsSearchFilter.getSearchText() : null);
		}

		// a single hit of a search is opened directly
		if (dataListController.getDataListModel().getQuantity() == 1
				&& !StringUTL.isBlank(materialsSearchFilter.getSearchText()) && !supressAutoclick) {
			// supressAutoclick is set by handleResults after a form returns with request 35. That
			// stops the reload that follows from opening the same single hit again, until the
			// search callback clears the flag.
			executeAction(dataListController.getDataListModel().getItems().get(0), null);
		}
	}

    /**
     * The BLL is swapped first so that resetFilters, updateFilterPanel and the load all use the
     * new source. The back-button container is hidden for every tab and shown again only for
     * ITEM_GROUPS with a saved parent.
     */
    protected void onSelectSource(MaterialSourceUTL sourceType) {
        materialsSearchBll = MaterialSearchBLLFactory.getBLL(sourceType);

        resetFilters();
        updateToolBarButtons(sourceType);

        View buttonContainer = findViewById(2131494341);
        if(buttonContainer!=null) {
            buttonContainer.setVisibility(View.GONE);
        }

        switch (sourceType) {
            case OWN_STORE:
            case DEPARTMENT_STORE:
            case FAVOURITE:
            case PURCHASE:
            case PACKAGE:
            case ORDER:
                dataListController.updateViews();
                break;
            case SUPPLIER:
                clearDataModelList();
                break;
            // Setting loadItemsGroupState makes the next createDataModel restore the remembered
            // group level instead of the top level.
            case ITEM_GROUPS:
                loadItemsGroupState = true;
                if(savedParentGroupId != null) {
                    setBackParentButton(savedParentGroupDescription, savedParentGroupId);
                }
                dataListController.updateViews();
            break;
        }
        // Stored per screen id so that updatePanels reopens this tab next time, if it is still
        // available.
        AppConfigUTL.getInstance().setMaterialSearchTab(getScreenId(), sourceType.getId());
    }

	/**
	 * Clears all three filter selections so that updateFilterPanel picks defaults for the new
	 * source. SUPPLIER and ITEM_GROUPS then restore their stored ids.
	 */
	protected void resetFilters() {
		((SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel()).setSelectedItem(null);

		radioFilter.getFieldModel().setValue(null);

		selectFilter.getFieldModel().setValue(null);
	}

	/**
	 * Decides which of the three filter widgets is shown and fills it with the BLL's filter items
	 * for the order and quote. Store, supplier and item-group sources use the search panel.
	 * PURCHASE and PACKAGE use the picker, PACKAGE with a text-only search panel as well. ORDER
	 * uses the radio.
	 */
	protected void updateFilterPanel(MaterialSourceUTL sourceType) {
		switch (sourceType) {
		case OWN_STORE:
		case DEPARTMENT_STORE:
		case SUPPLIER:
		case ITEM_GROUPS:
			List<PickerItemModel> items = materialsSearchBll.getFilterItems(orderId, quoteId);
			List<PickerItemModel> specialItems = new ArrayList<PickerItemModel>();
			// The special entry with id 0 is put first only for store and supplier sources that
			// have at least one item. ITEM_GROUPS never gets it.
			if (sourceType != MaterialSourceUTL.ITEM_GROUPS && items.size() > 0) {
				specialItems.add(new PickerItemModel(getAllSuppliersId(), getString(2131165927)));
			}

			updateSearchFilter(items, specialItems);
			break;

		case FAVOURITE:
			updateSearchFilter(materialsSearchBll.getFilterItems(orderId, quoteId), new ArrayList<PickerItemModel>());
			break;

		case PURCHASE:
			updateSelectFilter(materialsSearchBll.getFilterItems(orderId, quoteId), false);
			break;

		case PACKAGE:
			updateSelectFilter(materialsSearchBll.getFilterItems(orderId, quoteId), true);
			break;

		case ORDER:
			updateRadioFilter(materialsSearchBll.getFilterItems(orderId, quoteId), 0);
			break;
		}
	}

	/**
	 * Visibility per source. The four store-like sources show barcode, sort and settings, show
	 * new-item unless read-only, and show send only in purchasing mode. ITEM_GROUPS hides all
	 * seven, and action 46 later shows three again. PURCHASE shows add, settings and delete.
	 * PACKAGE shows add and settings. ORDER shows send, add and settings, plus new-item unless
	 * read-only.
	 */
	protected void updateToolBarButtons(MaterialSourceUTL sourceType) {
		ButtonModel newItemButton = toolBar.getToolbarModel().getButton(2131494344);
		ButtonModel barcodeButton = toolBar.getToolbarModel().getButton(2131494346);
		ButtonModel sendButton = toolBar.getToolbarModel().getButton(2131493045);
		ButtonModel addButton = toolBar.getToolbarModel().getButton(2131493005);
		ButtonModel sortButton = toolBar.getToolbarModel().getButton(2131493006);
		ButtonModel settingsButton = toolBar.getToolbarModel().getButton(2131493020);
		ButtonModel deleteButton = toolBar.getToolbarModel().getButton(2131493097);

		switch (sourceType) {
		case OWN_STORE:
			newItemButton.setVisibility(isReadOnly() ? EVisibility.GONE : EVisibility.VISIBLE);
			barcodeButton.setVisibility(EVisibility.VISIBLE);
			sendButton.setVisibility(isPurchasingMode() ? EVisibility.VISIBLE : EVisibility.GONE);
			addButton.setVisibility(EVisibility.GONE);
			sortButton.setVisibility(EVisibility.VISIBLE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;

		case DEPARTMENT_STORE:
			newItemButton.setVisibility(isReadOnly() ? EVisibility.GONE : EVisibility.VISIBLE);
			barcodeButton.setVisibility(EVisibility.VISIBLE);
			sendButton.setVisibility(isPurchasingMode() ? EVisibility.VISIBLE : EVisibility.GONE);
			addButton.setVisibility(EVisibility.GONE);
			sortButton.setVisibility(EVisibility.VISIBLE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;

		case SUPPLIER:
			newItemButton.setVisibility(isReadOnly() ? EVisibility.GONE : EVisibility.VISIBLE);
			barcodeButton.setVisibility(EVisibility.VISIBLE);
			sendButton.setVisibility(isPurchasingMode() ? EVisibility.VISIBLE : EVisibility.GONE);
			addButton.setVisibility(EVisibility.GONE);
			sortButton.setVisibility(EVisibility.VISIBLE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;

		case FAVOURITE:
			newItemButton.setVisibility(isReadOnly() ? EVisibility.GONE : EVisibility.VISIBLE);
			barcodeButton.setVisibility(EVisibility.VISIBLE);
			sendButton.setVisibility(isPurchasingMode() ? EVisibility.VISIBLE : EVisibility.GONE);
			addButton.setVisibility(EVisibility.GONE);
			sortButton.setVisibility(EVisibility.VISIBLE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;

		case ITEM_GROUPS:
			newItemButton.setVisibility(EVisibility.GONE);
			barcodeButton.setVisibility(EVisibility.GONE);
			sendButton.setVisibility(EVisibility.GONE);
			addButton.setVisibility(EVisibility.GONE);
			sortButton.setVisibility(EVisibility.GONE);
			settingsButton.setVisibility(EVisibility.GONE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;

		case PURCHASE:
			newItemButton.setVisibility(EVisibility.GONE);
			barcodeButton.setVisibility(EVisibility.GONE);
			sendButton.setVisibility(EVisibility.GONE);
			addButton.setVisibility(EVisibility.VISIBLE);
			sortButton.setVisibility(EVisibility.GONE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.VISIBLE);
			break;

		case PACKAGE:
			newItemButton.setVisibility(EVisibility.GONE);
			barcodeButton.setVisibility(EVisibility.GONE);
			sendButton.setVisibility(EVisibility.GONE);
			addButton.setVisibility(EVisibility.VISIBLE);
			sortButton.setVisibility(EVisibility.GONE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;

		case ORDER:
			newItemButton.setVisibility(isReadOnly() ? EVisibility.GONE : EVisibility.VISIBLE);
			barcodeButton.setVisibility(EVisibility.GONE);
			sendButton.setVisibility(EVisibility.VISIBLE);
			addButton.setVisibility(EVisibility.VISIBLE);
			sortButton.setVisibility(EVisibility.GONE);
			settingsButton.setVisibility(EVisibility.VISIBLE);
			deleteButton.setVisibility(EVisibility.GONE);
			break;
		}

		toolBar.updateView();
	}

	/**
	 * SUPPLIER restores the stored wholesaler only if the list contains it. ITEM_GROUPS restores
	 * the stored group type, or else picks the first item. Other sources keep a selection that is
	 * still present, or else pick the first special entry, then the first item, then null.
	 * FAVOURITE has no special entries, so it gets its first filter item.
	 */
	@SuppressWarnings("unchecked")
	private void updateSearchFilter(List<PickerItemModel> items, List<PickerItemModel> specialItems) {
		SingleChoicePickerButtonFieldModel searchFilterModel = (SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel();
		searchFilterModel.setPickerItemModels(items);
		searchFilterModel.setSpecialItem(specialItems);

		if (getSelectedSourceType() == MaterialSourceUTL.SUPPLIER) {
			long lastSelectedWholesaler = AppConfigUTL.getInstance().getMaterialSearchLastSelectedWholesaler();

			if (searchFilterModel.containsItemWithId(lastSelectedWholesaler)) {
				searchFilterModel.setSelectedId(lastSelectedWholesaler);
			}
		} else if (getSelectedSourceType() == MaterialSourceUTL.ITEM_GROUPS) {
			long lastSelectedItemsGroupType = AppConfigUTL.getInstance().getMaterialSearchLastSelectedItemsGroupType();

			if (searchFilterModel.containsItemWithId(lastSelectedItemsGroupType)) {
				searchFilterModel.setSelectedId(lastSelectedItemsGroupType);
			} else {
				searchFilterModel.setSelectedItem(searchFilterModel.getPickerItemModels().get(0));
			}
		} else {
			if (searchFilterModel.getSelectedItem() == null ||
					!searchFilterModel.containsItem(searchFilterModel.getSelectedItem())) {
				PickerItemModel selectedItem = null;
				if (specialItems.size() > 0) {
					selectedItem = specialItems.get(0);
				} else if (items.size() > 0) {
					selectedItem = items.get(0);
				}
				searchFilterModel.setSelectedItem(selectedItem);
			}
		}

		// The model is marked dirty so the new lists and selection get drawn. The other two
		// filters are then hidden so that only the search panel is visible.
		searchFilterModel.setDirty(true);

        materialsSearchFilter.setVisibility(View.VISIBLE);
		materialsSearchFilter.updateView();

		selectFilter.getFieldModel().setVisibility(EVisibility.GONE);
		selectFilter.updateView();

		radioFilter.getFieldModel().setVisibility(EVisibility.GONE);
		radioFilter.updateView();
	}

	/**
	 * A selection that is still in the list is kept. Otherwise getDefaultPickerItem chooses one,
	 * and it is only called for a non-empty list. With addSearch, used by PACKAGE, the search
	 * panel is shown with empty picker lists, so only its text takes part.
	 */
	private void updateSelectFilter(List<PickerItemModel> items, boolean addSearch) {
		selectFilter.getFieldModel().setPickerItemModels(items);
		if (items.size() > 0) {
			if (selectFilter.getFieldModel().getSelectedItem() == null ||
					!selectFilter.getFieldModel().containsItem(selectFilter.getFieldModel().getSelectedItem())) {
				selectFilter.getFieldModel().setSelectedItem(getDefaultPickerItem(items));
			}
		}
		selectFilter.getFieldModel().setVisibility(EVisibility.VISIBLE);
		selectFilter.updateView();

		materialsSearchFilter.setVisibility(addSearch ? View.VISIBLE : View.GONE);
		if (addSearch) {
			SingleChoicePickerButtonFieldModel searchFilterModel = (SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel();
			searchFilterModel.setPickerItemModels(new ArrayList<PickerItemModel>());
			searchFilterModel.setSpecialItem(new ArrayList<PickerItemModel>());
			searchFilterModel.setDirty(true);
			materialsSearchFilter.updateView();
		}

		radioFilter.getFieldModel().setVisibility(EVisibility.GONE);
		radioFilter.updateView();
	}

	/**
	 * Each picker item becomes an Option with the same id and text. The current value is kept
	 * while the options still contain it. Otherwise the option at index selected is used, and the
	 * caller passes 0. The radio is hidden when there are no items.
	 */
	private void updateRadioFilter(List<PickerItemModel> items, int selected) {
		List<Option> options = new ArrayList<Option>();
		for (PickerItemModel item : items) {
			options.add(new Option(item.getId(), item.getText()));
		}
		radioFilter.getFieldModel().setOptions(options);
		if (options.size() > 0) {
			if (radioFilter.getFieldModel().getValue() == null ||
					!radioFilter.getFieldModel().getOptions().contains(radioFilter.getFieldModel().getValue())) {
				radioFilter.getFieldModel().setValue(options.get(selected));
			}
		}

		materialsSearchFilter.setVisibility(View.GONE);
		selectFilter.getFieldModel().setVisibility(EVisibility.GONE);
		selectFilter.updateView();

		radioFilter.getFieldModel().setVisibility(items.isEmpty() ? EVisibility.GONE : EVisibility.VISIBLE);
		radioFilter.updateView();
	}

	/**
	 * PURCHASE picks the item whose order id equals this fragment's orderId. PACKAGE picks the
	 * saved package id when one is saved, where -1 means none. ITEM_GROUPS picks the stored group
	 * type. Any other case, or no match, returns the first item, so items must not be empty.
	 */
	protected PickerItemModel getDefaultPickerItem(List<PickerItemModel> items) {
		MaterialSourceUTL sourceType = getSelectedSourceType();
		if (MaterialSourceUTL.PURCHASE.equals(sourceType)) {
			for (PickerItemModel model : items) {
				if (((PurchaseMaterialSearchBLL.PurchasePickerItemModel) model).getOrderId() == this.orderId) {
					return model;
				}
			}
			return items.get(0);
		} else if (MaterialSourceUTL.PACKAGE.equals(sourceType) && savedPackageId != -1) {
			for (PickerItemModel model : items) {
				if (model.getId() == savedPackageId) {
					return model;
				}
			}
			return items.get(0);
		} else if (MaterialSourceUTL.ITEM_GROUPS.equals(sourceType)) {
			long typeId = AppConfigUTL.getInstance().getMaterialSearchLastSelectedItemsGroupType();
			for (PickerItemModel model : items) {
				if (model.getId() == typeId) {
					return model;
				}
			}
			return items.get(0);
		} else {
			return items.get(0);
		}
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// Offers these three sort fields in this order for every source.
		return Arrays.asList
				(SortFieldModel.MATERIALS_ARTICLE_NO,
						SortFieldModel.MATERIALS_ARTICLE_NO_ALPHANUMERIC,
						SortFieldModel.DESCRIPTION);
	}

    @Override
    protected HighlightsProvider getHighlightsProvider() {
        return new MaterialHighlightsProvider();
    }

    /**
     * Turns the search text into words to highlight. A blank text gives an empty list, and the
     * text is otherwise split at single spaces, so for example "red pipe" gives "red" and "pipe".
     */
    private class MaterialHighlightsProvider implements HighlightsProvider {

        private String searchText;

        @Override
        public List<String> getHighlights() {
            return StringUTL.isBlank(searchText) ? Collections.<String>emptyList() :
                    Arrays.asList(searchText.split(" "));
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }
    }

    /**
     * The binder is rebuilt before each list refresh because the row layout depends on the source
     * and on itemGroupsMaterialMode.
     */
    @Override
    public void updateListView() {
        updateViewBinder();
        super.updateListView();
    }

	/**
	 * The four store-like sources and item-group material mode use one layout, item-group browsing
	 * uses another, and PURCHASE, PACKAGE and ORDER use a third. A null source keeps the first
	 * layout. The arrow ids are switched only for the browsing layout.
	 */
	@Override
	protected DataListViewBinder getViewBinder() {
        int itemLayoutId = 2130903300;

        MaterialSourceUTL sourceType = getSelectedSourceType();
        if (sourceType != null) {
            switch (sourceType) {
                case OWN_STORE:
                case DEPARTMENT_STORE:
                case SUPPLIER:
                case FAVOURITE:
                    itemLayoutId = 2130903300;
                    break;
                case ITEM_GROUPS:
                    itemLayoutId = itemGroupsMaterialMode ? 2130903300 : 2130903297;
                    break;
                case PURCHASE:
                case PACKAGE:
                case ORDER:
                    itemLayoutId = 2130903299;
                    break;
                default:
                    break;
            }
        }

        DataListViewBinder viewBinder = new CheckableDataListViewBinder(
                itemLayoutId) {

			@Override
			protected int getArrowId() {
				return layoutId == 2130903297 ? 2131492950 : 2131494044;
			}

			@Override
			protected int getArrowHolderId() {
				return layoutId == 2130903297 ? 2131494107 : 2131494190;
			}

			// After the base binding, the row's label shows the item's quantity formatted by
			// NumberUTL. Rows without MaterialInfoModel content are left as bound.
			@Override
			public void bindView(View v, DataModel itemModel, int position) {
				super.bindView(v, itemModel, position);

				MaterialInfoModel info = (MaterialInfoModel)itemModel.getItemContent();
				if (info != null) {
					initLabel((TextView) v.findViewById(2131493259),
							new Label(NumberUTL.format(info.getQuantity())));
				}
			}

		};
        viewBinder.setClickTimeout(10);

        return viewBinder;
	}

    /**
     * Set while the last createDataModel ran on PACKAGE, so that saveOrLoadPackageDataListModel
     * can tell entering, staying on and leaving that tab apart.
     */
    private boolean isPreviousSourcePackage;
    /**
     * The package list saved when the tab is left or reloaded. LoadPackage copies its checks and
     * contents back into a fresh list.
     */
    private DataListModel savedPackageState;
    private long savedPackageId = -1;
    /**
     * Null means no remembered item-group level. Otherwise it holds the group id that actions 45,
     * 46 and the back button last opened.
     */
    private String savedParentGroupId = null;
    /**
     * Starts true so the first ITEM_GROUPS load can restore a remembered level. onSelectSource
     * sets it again, and tryLoadSavedItemsGroupState clears it after a restore.
     */
    private boolean loadItemsGroupState = true;
    boolean supressAutoclick = false;
    boolean itemGroupsMaterialMode = false;
    /**
     * Counts items added through forms returned with request 35, except edits and copies. Any
     * non-zero value switches the header to its own template.
     */
    protected int newItemsNumber = 0;

    /**
     * For ITEM_GROUPS the stored group type is selected again before loading. A saved item-group
     * level takes priority over a BLL query, and every result then passes through the package save
     * and restore step.
     */
    @Override
    public DataListModel createDataModel() throws HandymanException {

        DataListModel dataListModel = null;
        if(getSelectedSourceType() == MaterialSourceUTL.ITEM_GROUPS) {
            SingleChoicePickerButtonFieldModel searchFilterModel = (SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel();
            long lastSelectedItemsGroupType = AppConfigUTL.getInstance().getMaterialSearchLastSelectedItemsGroupType();

            if (searchFilterModel.containsItemWithId(lastSelectedItemsGroupType)) {
                searchFilterModel.setSelectedId(lastSelectedItemsGroupType);
            }
        }

        if (loadItemsGroupState) {
            dataListModel = tryLoadSavedItemsGroupState();
        }

        if(dataListModel == null) {
            dataListModel = materialsSearchBll.getDataList(dataListController.getDataListParameters(), getParameters());
        }

        dataListModel = saveOrLoadPackageDataListModel(dataListModel);

        return dataListModel;
    }

    /**
     * Restores only on ITEM_GROUPS with a saved parent, as a material list or as a group list
     * according to isSavedParentOfMaterials. The flag is cleared only after such a restore, so
     * later searches query the BLL. On other tabs the flag stays set.
     */
    private DataListModel tryLoadSavedItemsGroupState() {
        DataListModel dataListModel = null;
        if (getSelectedSourceType() == MaterialSourceUTL.ITEM_GROUPS && savedParentGroupId != null) {
            if (isSavedParentOfMaterials) {
                dataListModel = ((ItemGroupsMaterialSearchBLL)materialsSearchBll)
                        .getMaterialDataListByItemsGroup(savedParentGroupId, getParameters());
            } else {
                dataListModel = ((ItemGroupsMaterialSearchBLL)materialsSearchBll)
                        .getDataListByParent(savedParentGroupId);
            }

            loadItemsGroupState = false;
        }
        return dataListModel;
    }

    /**
     * Entering PACKAGE restores the saved checks into the new list. Staying on PACKAGE saves the
     * controller's current list, the one about to be replaced, and returns the new list as it is.
     * Leaving PACKAGE saves the current list and clears the flag. For example, checking two rows,
     * switching to ORDER and returning re-checks those two rows by id.
     */
    private DataListModel saveOrLoadPackageDataListModel(DataListModel dataList) {
        if(getSelectedSourceType() == MaterialSourceUTL.PACKAGE) {
            if(isPreviousSourcePackage) {
                savePackage(dataListController.getDataListModel());
            } else {
                isPreviousSourcePackage = true;
                dataList = LoadPackage(dataList);
            }
        } else if(isPreviousSourcePackage) {
            savePackage(dataListController.getDataListModel());
            isPreviousSourcePackage = false;
        }
        return dataList;
    }

    /**
     * Built again on each call from the current ids, filter id, search text and modes. As a side
     * effect, PRICE mode is turned into WHOLESALER in the field when prices are hidden; the stored
     * preference is left as it is.
     */
    private IMaterialSearchBLL.MaterialSearchParameters getParameters() {
		IMaterialSearchBLL.MaterialSearchParameters parameters =
				new IMaterialSearchBLL.MaterialSearchParameters(orderId, quoteId, getSelectedId(),
						materialsSearchFilter.getSearchText(), isReadOnly(),
						isPurchasingMode(), isStoreMode());

        if(!SettingsCacheBLL.getInstance().showPrices() && displayMode.equals(EMaterialDisplayMode.PRICE)){
            displayMode = EMaterialDisplayMode.WHOLESALER;
        }

        parameters.setDisplayMode(displayMode);
		return parameters;
	}

	/**
	 * updateTabPanel reloads the sources first. If the selected source has disappeared,
	 * updatePanels selects another tab, and its onSelectSource triggers a new load. Otherwise the
	 * filter panel is refreshed and the base class reloads.
	 */
	protected class MaterialDataListController extends DataListController<DataListModel> {

		public MaterialDataListController(DataList<DataListModel> dataList) {
			super(dataList);
		}

		@Override
		public void updateViews() {
			updateTabPanel();

			if (!availableSources.contains(getSelectedSourceType())) {
				updatePanels();

			} else {
				updateFilterPanel(getSelectedSourceType());
				super.updateViews();
			}
		}

		@Override
		public void updateInfoHeader() {
			// PACKAGE formats the checked count and the total, and the other sources format the
			// total and newItemsNumber. Index 0 is used when the first number is 1. For example, 3
			// checked of 10 in a package gives headerStrings[1] with 3 and 10.
			String[] headerStrings = getInfoHeaderQuantityTemplateResource(searchPanel != null && searchPanel.isPanelActivated());

			int size = 0, selected = 0;
			if (dataListModel != null) {
				size = dataListModel.getTotalQuantity();
				selected = dataListModel.getQuantity();
			}
			if (MaterialSourceUTL.PACKAGE.equals(getSelectedSourceType())) {
                int stringIndex;
                if(selected == 1) {
                    stringIndex = 0;
                } else {
                    stringIndex = 1;
                }
                infoHeader.setQuantityText(String.format(headerStrings[stringIndex], selected, size));
			} else {
                int stringIndex;
                if(size == 1) {
                    stringIndex = 0;
                } else {
                    stringIndex = 1;
                }
				infoHeader.setQuantityText(String.format(headerStrings[stringIndex], size, newItemsNumber));
			}

			ButtonModel sortButton = toolBar.getToolbarModel().getButton(2131493006);

			// The sorter is passed to the header only while the sort button is visible, which
			// matches the sources that offer sorting.
			if (EVisibility.VISIBLE.equals(sortButton.getVisibility())) {
				infoHeader.update(sorterModel);
			} else {
				infoHeader.update(null);
			}

            // An empty or missing list puts focus on the search panel, and afterUpdateView takes
            // it away again once rows exist.
            if (dataListModel == null || dataListModel.getTotalQuantity() <= 0) {
                materialsSearchFilter.focus();
            }
		}

		/**
		 * Replaces the model directly, without createDataModel, for item-group navigation. The
		 * package step and the saved-level restore are therefore skipped.
		 */
		public void updateScreen(DataListModel dataListModel) {
			this.dataListModel = dataListModel;
            updateScreen();
		}
	}

	/**
	 * The checks run in order. Item-group browsing gives one "%d"-prefixed template for both
	 * cases, and String.format ignores the extra argument. Any added items give a fixed string.
	 * PACKAGE with a visible, non-blank search uses the search plurals, and everything else uses
	 * the plain plurals.
	 */
	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        if (getSelectedSourceType() == MaterialSourceUTL.ITEM_GROUPS && !itemGroupsMaterialMode) {
            return new String[] {"%d " + getString(2131165481),
                    "%d " + getString(2131165481)};
        } else if(newItemsNumber != 0) {
            return new String[] {getString(2131165674),
                    getString(2131165674)};
        } else if(MaterialSourceUTL.PACKAGE.equals(getSelectedSourceType()) &&
                materialsSearchFilter.getVisibility() == View.VISIBLE &&
                !StringUTL.isBlank(materialsSearchFilter.getSearchText())) {
            return getSearchPluralArray(2131166220, 2131166224);
        } else {
            return getPluralArray(2131166220, 2131166224);
        }
	}

	/**
	 * Maps action ids to listeners, and ids it does not handle go to the superclass. Parameters
	 * are read by position from the ActionModel, so the order of values at each action's creation
	 * must match the indexes used here.
	 */
	public class MaterialSearchClickListenerProvider extends DataListClickListenerProvider {

		public MaterialSearchClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		@Override
		public OnClickListener getClickListener(final ActionModel actionModel) {
			OnClickListener clickListener;

            switch (actionModel.getId()) {
            // Parameter 0 is the chosen mode, and choosing the current mode does nothing. On
            // ITEM_GROUPS the group held by the back button is reloaded as a material list with
            // the new mode. Other tabs run a full updateViews.
            case 441:
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMaterialDisplayMode newMode = (EMaterialDisplayMode) getObject(actionModel, 0);
                        if(!newMode.equals(displayMode)) {
                            displayMode = newMode;
                            AppConfigUTL.getInstance().setSettingPreference(getScreenId(), newMode.name());

                            if (getSelectedSourceType() == MaterialSourceUTL.ITEM_GROUPS) {
                                String parent = parentBackButton.getFieldModel().getValue();
                                DataListModel dataListModel = ((ItemGroupsMaterialSearchBLL)materialsSearchBll)
                                        .getMaterialDataListByItemsGroup(parent, getParameters());
                                ((MaterialDataListController)dataListController).updateScreen(dataListModel);
                            } else {
                                dataListController.updateViews();
                            }
                        }
                    }
                };
                break;
            // Builds the display-mode menu. Each entry fires action 441 with its mode and shows
            // the check icon only for the current mode, or icon 0 otherwise. The price entry
            // appears only when prices are shown, and the category entry only when categories
            // exist. The popup uses the same provider, so a tap runs 441.
            case 911:
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int CHECK_ICON_ID = 2130837736;
                        List<MenuItem> items = new ArrayList<MenuItem>();

                        MenuItem item = new MenuItem();
                        item.setItemAction(new ActionModel(441, EMaterialDisplayMode.ARTICLE_NO_2));
                        item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.ARTICLE_NO_2.equals(displayMode) ? CHECK_ICON_ID : 0));
                        item.addLabel(R.id.title, new Label(2131165477));
                        items.add(item);

                        item = new MenuItem();
                        item.setItemAction(new ActionModel(441, EMaterialDisplayMode.UNIT));
                        item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.UNIT.equals(displayMode) ? CHECK_ICON_ID : 0));
                        item.addLabel(R.id.title, new Label(2131165478));
                        items.add(item);

                        item = new MenuItem();
                        item.setItemAction(new ActionModel(441, EMaterialDisplayMode.WHOLESALER));
                        item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.WHOLESALER.equals(displayMode) ? CHECK_ICON_ID : 0));
                        item.addLabel(R.id.title, new Label(2131165285));
                        items.add(item);

                        if(SettingsCacheBLL.getInstance().showPrices()) {
                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.PRICE));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.PRICE.equals(displayMode) ? CHECK_ICON_ID : 0));
                            item.addLabel(R.id.title, new Label(2131166195));
                            items.add(item);
                        }

                        if (MaterialCategoryCacheBLL.getInstance().categoriesExists()) {
                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.CATEGORY));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.CATEGORY.equals(displayMode) ? CHECK_ICON_ID : 0));
                            item.addLabel(R.id.title, new Label(2131165358));
                            items.add(item);
                        }

                        ToolbarMenuPopupWindow popup = new ToolbarMenuPopupWindow(AMaterialSearchFragment.this.getGenericActivity(),
                                getString(2131166241), items, clickListenerProvider);
                        popup.showAsDropDown(toolBar);
                    }
                };
                break;
            // Store mode opens the store item editor with request 36. Otherwise a quote id opens
            // the quote material form with the equipment id, and with no quote the order material
            // form opens. Both use request 35, which handleResults counts.
            case 429:
                clickListener = isStoreMode() ?
                        new StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_EDIT,
                                36) {
                            @Override
                            protected Bundle getAttributes() {
                                return getFormParameters(2130903193,
                                        null, 0L, null, FormControlModel.Mode.ADD, null, null, null, "");
                            }
                        } : quoteId != 0 ?
				        new StartFragmentForResultClickListener(FragmentType.QUOTE_MATERIAL,
                                35) {
                            @Override
                            protected Bundle getAttributes() {
                                Map<String, Serializable> materialParameters = new HashMap<String, Serializable>();
                                materialParameters.put("com.velreza.handyman.EQUIPMENT_ID", equipmentId);

                                return getFormParameters(2130903162,
                                        0L, quoteId, null, FormControlModel.Mode.ADD,
                                        getString(2131166233), getString(2131166233),
                                        materialParameters);
                            }
				        } : new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL,
					    35) {
                                @Override
                                protected Bundle getAttributes() {
                                    return getFormParameters(2130903102,
                                            0L, orderId, null, FormControlModel.Mode.ADD,
                                            getString(2131166233), getString(2131166233));
                                }
                            };
				break;
            // Same order and quote choice as 429 but in ADD_MISC mode, and without a store-mode
            // branch.
            case 428:
                clickListener = quoteId != 0 ?
						new StartFragmentForResultClickListener(FragmentType.QUOTE_MATERIAL,
                                35) {
							@Override
							protected Bundle getAttributes() {
								Map<String, Serializable> materialParameters = new HashMap<String, Serializable>();
								materialParameters.put("com.velreza.handyman.EQUIPMENT_ID", equipmentId);

                                return getFormParameters(2130903162,
										0L, quoteId, null, FormControlModel.Mode.ADD_MISC,
										getString(2131166233), getString(2131166233),
										materialParameters);
							}
						} : new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL,
						35) {
					@Override
					protected Bundle getAttributes() {
                        return getFormParameters(2130903105,
								0L, orderId, null, FormControlModel.Mode.ADD_MISC,
								getString(2131166233), getString(2131166233));
					}
				};
				break;
            // The row is looked up when the listener is created, using parameter 0 as the item id,
            // and parameter 1 gives the form mode. The store branch shows a long toast instead of
            // opening the editor when isSameItemInStore reports the item already present.
            case 19:
				final MaterialInfoModel info =
						(MaterialInfoModel)(
								dataListController.getDataListModel().
										getItem(getLong(actionModel, 0)).getItemContent());
				clickListener = quoteId != 0 ?
						new StartFragmentForResultClickListener(FragmentType.QUOTE_MATERIAL,
                                35) {
							@Override
							protected Bundle getAttributes() {
								Map<String, Serializable> materialParameters = new HashMap<String, Serializable>();
								materialParameters.put("com.velreza.handyman.EQUIPMENT_ID", equipmentId);

                                return getFormParameters(2130903162,
										0L, quoteId, info.getSupplierId(), (FormControlModel.Mode) getObject(actionModel, 1),
										null, getString(2131166233),
										materialParameters, info.getWareNumber());
							}
						} : isStoreMode() ?
						new StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_EDIT,
								35) {
							@Override
							protected Bundle getAttributes() {
								return getFormParameters(2130903193,
										null, info.getSupplierId(), null, (FormControlModel.Mode) getObject(actionModel, 1), null, null, null, info.getWareNumber());
							}

                            @Override
                            public void onClick(View view) {
                               if(!StoreManagementItemEditBLL.isSameItemInStore(info.getWareNumber(), info.getSupplierId())) {
                                   super.onClick(view);
                               } else {
                                   Toast.makeText(AMaterialSearchFragment.this.getGenericActivity(),
                                           getString(2131165510), Toast.LENGTH_LONG).show();
                               }
                            }
                        } : new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL,
						35) {
					@Override
					protected Bundle getAttributes() {
						Map<String, Serializable> materialParameters = new HashMap<String, Serializable>();
						materialParameters.put("com.velreza.handyman.EQUIPMENT_ID", equipmentId);

                        return getFormParameters(2130903102,
								0L, orderId, info.getSupplierId(), (FormControlModel.Mode) getObject(actionModel, 1),
								null, getString(2131166233),
								materialParameters, info.getWareNumber());
					}
				};
				break;
			// Copies the action's string, long and serializable parameters, at indexes 0 to 2,
			// into the fragment arguments under fixed keys.
			case 206:
				clickListener = new StartFragmentClickListener(FragmentType.ARTICLE_DETAILS_REPORT) {
					@Override
					protected Bundle getAttributes() {
						Bundle attributes = getFragmentArguments();
						attributes.putString("com.velreza.handyman.ui.activity.SELECTED_ITEM_VARENUMMER", getString(actionModel, 0));
						attributes.putLong("com.velreza.handyman.ui.activity.SELECTED_ITEM_FR_GROSSIST", getLong(actionModel, 1));
						attributes.putSerializable("com.velreza.handyman.TABLE", (Serializable) getObject(actionModel, 2));
						return attributes;
					}
				};
				break;
			case 461:
				clickListener = new StartFragmentForResultClickListener(FragmentType.ARTICLE_QUERY, 60) {
					@Override
					protected Bundle getAttributes() {
						return getFormParameters(2130903108,
								getLong(actionModel, 1), null, null, null, null, null, null,
								getString(actionModel, 0));
					}
				};
				break;
			// Parameters 0 and 1 identify the article for the BLL, and parameter 2 is the row
			// position. Only that row's icon is swapped and the views invalidated, so the list is
			// not reloaded.
			case 423:
                clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
						materialsSearchBll.addToFavourite(
								getString(actionModel, 0), getLong(actionModel, 1));

						Icon icon = dataListController.getDataListModel().
								getItem(getInteger(actionModel, 2).intValue()).
								getIcon(2131494130, 2131492865);

						icon.setIconId(2131492879);
						icon.setResourceId(2130837757);

						getList().invalidateViews();
					}
				};
				break;
			case 422:
                clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
						// When the BLL reports true the row is removed from the list. Otherwise
						// its icon is swapped back to the not-favourite resources.
						boolean deleteItem = materialsSearchBll.removeFromFavourite(
								getString(actionModel, 0), getLong(actionModel, 1));
						if (deleteItem) {
							removeItemById(getInteger(actionModel, 2).intValue());
						} else {
							Icon icon = dataListController.getDataListModel().
									getItem(getInteger(actionModel, 2).intValue()).
									getIcon(2131494130, 2131492879);

							icon.setIconId(2131492865);
							icon.setResourceId(2130837755);
							getList().invalidateViews();
						}
					}
				};
				break;
			// Does nothing while no rows are checked. PURCHASE and PACKAGE open the form built by
			// getAttributes with request 36. ORDER asks for confirmation under request 114 when an
			// order id is set and the radio value is not id 1, and saves directly otherwise.
			// handleResults passes the 114 answer to saveMaterials.
			case 901:
				clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 36) {
					@Override
					protected Bundle getAttributes() {
						// Stays null for sources other than PURCHASE and PACKAGE, but onClick only
						// calls super for those two.
						Bundle bundle = null;

						Map<String, Serializable> materialAddParameters = new HashMap<String, Serializable>();
                        ArrayList<MaterialInfoModel> infoModels = new ArrayList<MaterialInfoModel>();

						for (DataModel item : dataListController.getDataListModel().getCheckedItems()) {
							infoModels.add((MaterialInfoModel) item.getItemContent());
						}
						materialAddParameters.put("com.velreza.handyman.FLAG_PURCHASE_MODE", isPurchasingMode());
						materialAddParameters.put("com.velreza.handyman.FLAG_STORE_MODE", isStoreMode());
						materialAddParameters.put("com.velreza.handyman.PURCHASE_ORDER_ID", getPurchaseOrderId());
						materialAddParameters.put("com.velreza.handyman.PURCHASE_ORDER_SOURCE", false);
						materialAddParameters.put("com.velreza.handyman.SELECTED_MATERIALS", infoModels);

						MaterialSourceUTL source = getSelectedSourceType();
						switch (source) {
						case PURCHASE:
							bundle = getFormParameters(2130903104,
									null, orderId, getSelectedId(), null, null,
									null, materialAddParameters);
							break;

						case PACKAGE:
							// Inside a quote, the package form also receives the quote flag and
							// the quote id.
							if (quoteId != 0) {
								materialAddParameters.put("com.velreza.handyman.QUOTE_MODE", true);
								materialAddParameters.put("IdQuote", quoteId);
							}
                            bundle = getFormParameters(2130903103,
									null, orderId, getSelectedId(), null, null,
									null, materialAddParameters);
							break;

						default:
							break;
						}
						return bundle;
					}

					@Override
					public void onClick(View v) {
						List<DataModel> selectedItems = dataListController.getDataListModel().getCheckedItems();

						if (!selectedItems.isEmpty()) {
							MaterialSourceUTL source = getSelectedSourceType();
							if (source != null) {
								switch (source) {
								case PURCHASE:
								case PACKAGE:
									super.onClick(v);
									break;

								case ORDER:
									if (orderId != 0 && (radioFilter.getFieldModel().getValue() == null ||
											radioFilter.getFieldModel().getValue().getId() != 1)) {
										showConfirmationDialog(getString(2131166070),
												true, 114);
									} else {
										saveMaterials(false);
									}
									break;

								default:
									break;
								}
							}
						}
					}

				};
				break;
			// The confirmation returns under request 182, and handleResults then deletes the
			// materials.
			case 929: {
				clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						showConfirmationDialog(getString(2131165428),
								182);
					}
				};
			} break;

            // Opens a group as a list of its child groups. Parameter 0 is the group id and
            // parameter 1 its description. It is remembered as a group-list level and the back
            // button is pointed at it.
            case 45: {
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savedParentGroupId = getString(actionModel, 0);
                        savedParentGroupDescription = getString(actionModel, 1);
                        isSavedParentOfMaterials = false;
                        ((MaterialDataListController)dataListController)
                            .updateScreen(((ItemGroupsMaterialSearchBLL) materialsSearchBll)
                                .getDataListByParent(getString(actionModel, 0)));

                        setBackParentButton(getString(actionModel, 1), getString(actionModel, 0));
                    }
                };
            } break;
            // Opens a group's materials. Material mode is switched on and the three toolbar
            // buttons are shown. The level is remembered with isSavedParentOfMaterials true, so a
            // later restore loads materials again.
            case 46: {
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibilityOfToolbarButtons(true);
                        savedParentGroupId = getString(actionModel, 0);
                        savedParentGroupDescription = getString(actionModel, 1);
                        isSavedParentOfMaterials = true;
                        itemGroupsMaterialMode = true;

                        DataListModel dm = ((ItemGroupsMaterialSearchBLL) materialsSearchBll)
                                .getMaterialDataListByItemsGroup(getString(actionModel, 0), getParameters());
                        ((MaterialDataListController)dataListController).updateScreen(dm);
                        setBackParentButton(getString(actionModel, 1), getString(actionModel, 0));
                    }
                };
            } break;
            // Edits a row's quantity as a float. A non-zero value checks a checkable row and 0
            // unchecks it. For example, 2.5 checks the row and 0 clears it. A null value or
            // missing content leaves the row unchanged.
            case 449: {
                MaterialInfoModel materialInfo = (MaterialInfoModel) dataListController.getDataListModel()
                        .getItem(getLong(actionModel, 0)).getItemContent();
                clickListener = new DataModelNumberClickListener(getLong(actionModel, 0),
                        EditNumberFieldModel.Mode.FLOAT_MODE, 0, null, materialInfo.getUnit()) {
                    @Override
                    protected void setValueToModel(DataModel itemModel, Number value) {
                        MaterialInfoModel info = (MaterialInfoModel) itemModel.getItemContent();
                        if (info != null && value != null) {
                            info.setQuantity(value.doubleValue());
                            if (info.isCheckable()) {
                                itemModel.setChecked(value.doubleValue() != 0.0);
                            }
                        }
                    }

                    @Override
                    protected Number getValueFromModel(DataModel itemModel) {
                        MaterialInfoModel info = (MaterialInfoModel) itemModel.getItemContent();
                        return info != null ? Double.valueOf(info.getQuantity()) : null;
                    }
                };
            } break;
			default:
				clickListener = super.getClickListener(actionModel);
			}

			return clickListener;
		}

	}

    protected abstract boolean isPurchasingMode();

    protected abstract boolean isStoreMode();

    @Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);

		// After deleting, the current tab is selected again while the list still has purchase
		// items for the order and the screen is not read-only. Otherwise the sources are reloaded
		// and the default tab is selected.
		if (requestCode == 182 && resultCode == Activity.RESULT_OK) {
			materialsSearchBll.deleteMaterials(getParameters());

			if (!isReadOnly() &&
					materialsSearchBll.getItemsCount(MaterialSourceUTL.PURCHASE, orderId) > 0) {
				selectTab(getSelectedSourceType());
			} else {
				availableSources = null;
				updateTabPanel();
				selectTab(DEFAULT_SOURCE);
			}
		}

		// The purchase order id comes back as dialog attribute 0, which onSave passed with request
		// 99. The current tab stays only if it still has items.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			long purchaseOrderId = Long.class.cast(getDialogAttribute(data, 0));
			materialsSearchBll.deletePurchaseOrder(purchaseOrderId);

			MaterialSourceUTL selectedSource = getSelectedSourceType();
			selectTab(materialsSearchBll.getItemsCount(selectedSource, orderId) > 0 ? selectedSource : DEFAULT_SOURCE);
		}

		// Additions count toward newItemsNumber and may add a label to the info bar. Edits and
		// copies only reload. Autoclick is suppressed so that this reload does not reopen a single
		// hit.
		if (requestCode == 35 && data != null && resultCode == Activity.RESULT_OK) {
            supressAutoclick = true;
			FormControlModel formControlModel =
					(FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
			if (!formControlModel.getMode().equals(FormControlModel.Mode.EDIT) && !formControlModel.getMode().equals(FormControlModel.Mode.COPY)) {
				newItemsNumber++;
                if(infoBar != null && formControlModel.getContentString() != null) {
					infoBar.getInfoModel().addLabel(2131494012, new Label(formControlModel.getContentString()));
					infoBar.invalidate();
				}
			}
			dataListController.updateViews();
		} else if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
			// A scan that ScanUTL treats as a URL link is ignored. Otherwise a non-blank code is
			// typed into the visible search panel and searched.
			if (data != null && !ScanUTL.isURLLink(data, AMaterialSearchFragment.this)) {
				String scannedCode = data.getString("SCAN_RESULT");
				if (materialsSearchFilter.getVisibility() == View.VISIBLE && !StringUTL.isBlank(scannedCode)) {
                    materialsSearchFilter.setSearchText(scannedCode);
					materialsSearchFilter.performSearch();
				}
			}
		} else if (requestCode == 114) {
			// An OK answer to the 114 confirmation calls saveMaterials(false), and any other
			// result calls saveMaterials(true).
			saveMaterials(resultCode != Activity.RESULT_OK);
		}
	}

    protected abstract void saveMaterials(boolean isClearOrder);

    @Override
	public void onSave(SaveStatus saveStatus, int fragmentLayoutId, FormControlModel formControlModel) {

		super.onSave(saveStatus, fragmentLayoutId, formControlModel);

		// Store mode and the non-purchasing order and quote cases each get their own toast, and
		// purchasing mode gets none. An empty purchase order flag then asks under request 99,
		// passing the form's third id so handleResults can delete that order.
		if (SaveStatus.Status.OK.equals(saveStatus.getStatus())) {
			if (isStoreMode()) {
				Toast.makeText(getGenericActivity(), getString(2131165933), Toast.LENGTH_LONG).show();
			} else if (!isPurchasingMode()){
                if (quoteId != 0) {
                    Toast.makeText(getGenericActivity(), getString(2131166578), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getGenericActivity(), getString(2131165765), Toast.LENGTH_LONG).show();
                }
			}

			Boolean emptyPurchaseOrder = (Boolean) formControlModel.getParameter("com.velreza.handyman.FLAG_EMPTY_PURCHASE_ORDER");
			if (emptyPurchaseOrder != null && emptyPurchaseOrder) {
				long purchaseOrderId = formControlModel.getThirdId();
				showConfirmationDialog(getString(2131165863),
						99, purchaseOrderId);
			}
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new MaterialSearchClickListenerProvider(this);
	}

    @Override
    protected int getLayoutId() {
        return 2130903366;
    }

    /**
     * Reads the package picker by view id. The previous package id is kept when nothing is
     * selected, and the given list becomes the saved state.
     */
    private void savePackage(DataListModel data) {
        SingleChoicePickerButtonFieldView selectPackage = (SingleChoicePickerButtonFieldView) findViewById(2131494339);
        Long selectedId = selectPackage.getFieldModel().getSelectedId();
        savedPackageId = selectedId != null ? selectedId : savedPackageId;
        savedPackageState = data;
    }

    /**
     * Copies the checked flag and content from each saved row onto the row with the same id in the
     * new list. Saved rows that no longer exist are skipped, and new rows stay as loaded.
     */
    private DataListModel LoadPackage(DataListModel dataListModel) {
        if(savedPackageState != null) {
            for(DataModel item : savedPackageState.getItems()) {
                DataModel current = dataListModel.getItem(item.getItemId());
                if(current != null){
                    current.setChecked(item.isChecked());
                    current.setItemContent(item.getItemContent());
                }
            }
        }

        return dataListModel;
    }

    @Override
    public boolean isSkipRemovingInitialIds() {
        return true;
    }
}
