/*
 * Coordinates a list screen by linking a fragment's search panel, filter panel, sorter, info
 * header and toolbar to a DataList implementation, which supplies the data and the screen-specific
 * hooks. Reloads go through updateViews: DataList.createDataModel runs on a BackgroundThread, and
 * the result is applied in updateScreen, which merges selections and then refreshes the list,
 * header, toolbar and search filter. dataListModel, sorterModel, filterModel, searchPanel,
 * pickerMode and needPreselection are shared by these steps and snapshotted by
 * getDataListParameters. The shared updateCallback saves the sort and filter choices and then
 * reloads, so initFilter must have created sorterModel before it fires. initAttributes should run
 * before initToolbar, and initViews should run before the first reload.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.SorterModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.DataListInfoHeaderView;
import com.velreza.handyman.ui.view.RadioGroupPanelView;
import com.velreza.handyman.ui.view.SearchPanelView;
import com.velreza.handyman.ui.view.SortingPopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.BackgroundThread;
import com.velreza.handyman.utl.Constants;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ScanUTL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Generic over the concrete list model, so DataListResult, updateScreen and getDataListModel work
 * with the DataList's own model type without casts.
 */
public class DataListController<Model extends DataListModel> implements Constants {

    protected DataList<Model> dataList;
    protected GenericFragment fragment;
    protected Model dataListModel;
    protected SearchPanelView searchPanel;
    protected RadioGroupPanelView filterPanel;
    protected RadioGroupModel filterModel;
    protected SorterModel sorterModel;
    /**
     * Registered with the search panel and the sorting popup, and wrapped for the filter panel. It
     * dereferences sorterModel through saveSortingPreferences, so it must not fire before
     * initFilter or updateSortFields has run.
     */
    protected UpdateCallbackModel updateCallback = new UpdateCallbackModel() {
        @Override
        public void update() {
            // A user-driven change turns preselection off, so the next DataListParameters snapshot
            // carries false.
            needPreselection = false;
            saveSortingPreferences();

            updateViews();
        }
    };
    /**
     * Read from the "picker-mode" argument. It decides toolbar button visibility and how
     * updateScreen picks the selection.
     */
    protected boolean pickerMode;
    /**
     * Only carried into DataListParameters. User actions in this class clear it, and
     * setNeedPreselection sets it from outside.
     */
    protected boolean needPreselection;
    protected DataListInfoHeaderView infoHeader;

    public DataListController(DataList<Model> dataList) {
        this.dataList = dataList;
        this.fragment = dataList.getFragment();
    }

    /**
     * The arguments bundle must be non-null. A missing key gives false.
     */
    public void initAttributes(Bundle arguments) {
        pickerMode = arguments.getBoolean("picker-mode", Boolean.FALSE);
    }

    /**
     * The search panel is set up first because initHeader reads its activation state to choose the
     * header templates.
     */
    public void initViews(View view){
        this.initSearchPanel();

        this.initHeader();
    }

    protected void initSearchPanel() {
        // May be null when the layout has no search panel. Every later use of searchPanel in this
        // class checks for null.
        searchPanel = (SearchPanelView) this.findViewById(R.id.search_panel);
        if (searchPanel != null) {
            searchPanel.setUpdateCallback(updateCallback);
            searchPanel.setNavigationBarView(fragment.getNavigationBar());
            searchPanel.setSearchFilterButtons(dataList.getSearchFilterButtons(), dataList.getDefaultSearchFilterButton());
            searchPanel.setSearchAfterEachLetter(dataList.isSearchFilter_SearchAfterEachLetter());
            searchPanel.deactivate(false);

            searchPanel.setBarcodeScannerOnClickListener(fragment.getClickListenerProvider().getClickListener(new ActionModel(910)));

            // Fills the panel's filter pickers right after setup, so the panel shows the current
            // filter choices before any data loads.
            this.updateSearchFilter();
        }

        // The search icon is shown, and NFC is enabled, only when the DataList reports search
        // support and the panel exists. Otherwise null is passed as the icon.
        boolean showSearchIcon =  dataList.hasSearch();

        fragment.initNavigationBar(fragment.getNavigationBarTitleArgument(), fragment.getNavigationBarBackButtonLabelArgument(), null, null,
                showSearchIcon && searchPanel != null ? R.drawable.ic_search : null, true);

        this.fragment.setUpTimerButton(fragment.getNavigationBar());

        if ((showSearchIcon) && (searchPanel != null)) {
            fragment.setNfcEnabled(true);
        }
    }

    protected void initHeader() {

        this.infoHeader = (DataListInfoHeaderView) findViewById(R.id.data_list_info_header);

        // The templates are requested even when there is no header view. The header is shown only
        // when exactly two templates come back: an empty or one-element array hides it.
        String[] templateResources = dataList.getInfoHeaderQuantityTemplateResource(searchPanel != null && searchPanel.isPanelActivated());
        if (infoHeader != null) {
            if (templateResources.length == 2) {
                this.infoHeader.setVisibility(View.VISIBLE);
            } else {
                this.infoHeader.setVisibility(View.GONE);
            }
        }
    }

    protected void initFilter(){
        // Looked up in the toolbar rather than in the fragment layout, and may be null.
        // filterModel then stays null and the filter code below skips its steps.
        filterPanel = (RadioGroupPanelView) fragment.getToolBar().findViewById(R.id.filterPanelFromActionBar);
        if (filterPanel != null) {
            // Wrapped so that DataList.onFilterChanged runs before the shared save-and-reload
            // callback.
            filterPanel.setUpdateCallback(new FilterUpdateCallback(updateCallback));
            filterModel = filterPanel.getRadioGroupModel();
        }

        // Rebuilt from the current sorter fields before the saved preferences are applied, because
        // restoreSortingPreferences writes into this instance.
        sorterModel = new SorterModel(dataList.getSorterFields());

        restoreSortingPreferences();
    }

    protected void updateSearchFilter() {
        if (searchPanel != null) {
            List<PickerItemModel> pickerItems = dataList.getFilterItems();
            // Null picker lists are replaced with empty lists, so the panel always gets a list.
            searchPanel.setFilterItems(pickerItems == null ? new ArrayList<PickerItemModel>() : pickerItems);

            List<PickerItemModel> secondPickerItems = dataList.getSecondFilterItems();
            searchPanel.setSecondFilterItems(secondPickerItems == null ? new ArrayList<PickerItemModel>() : secondPickerItems);

            searchPanel.setSearchCheckboxLabel(dataList.getFilterCheckboxLabel());

            // The DataList hook runs before the panel redraws, so any filter state it changes
            // shows up in updateSearchFilterPanel.
            dataList.updateSearchFilter();

            searchPanel.updateSearchFilterPanel();
        }
    }

    /**
     * Reloads synchronously on the calling thread through invalidateModel, unlike updateViews. All
     * selected ids are cleared. Checked failures are shown as an error dialog, and runtime
     * failures are wrapped as UNKNOWN_RUNTIME_EXCEPTION first.
     */
    public void invalidateViews() {
        try {
            dataListModel = dataList.invalidateModel(dataListModel);
            dataListModel.clearSelectedItemsIds();
            dataList.updateListView();
            dataList.onPostUpdate();
        } catch (HandymanException e) {
            fragment.showErrorDialog(e);
        } catch (RuntimeException e) {
            fragment.showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }
    }

    public void filterChanged() {
        dataList.onFilterChanged();
    }

    public void updateViews() {
        this.updateViews(false);
    }

    public void updateViews(final boolean waitAnimation) {
        this.updateViews(waitAnimation, null);
    }

    /**
     * The initial selection and the current item ids are captured before the reload, so
     * updateScreen can find items that are new. With no model yet, initialIds is empty and every
     * loaded item counts as new.
     */
    public void updateViews(final boolean waitAnimation, final Long selectedId) {
        final Set<Long> initialSelectedIds = dataList.getInitialSelectedIds();
        final List<Long> initialIds = dataListModel != null ? dataListModel.getItemIds() : new ArrayList<Long>();

        dataList.beforeUpdateView();

        LoggerUTL.d(getClass(), "Update views: " + fragment.getType());

        // The fragment is handed to BackgroundThread only when waitAnimation is true; otherwise
        // null is passed.
        final BackgroundThread<Void, Void, DataListResult> backgroundThread = new BackgroundThread<Void, Void, DataListResult>(waitAnimation ? fragment : null) {
            @Override
            protected DataListResult doInBackgroundThread(Void... args) {
                DataListResult dataListResult;
                try {
                    dataListResult = new DataListResult(dataList.createDataModel());
                } catch (HandymanException e) {
                    dataListResult = new DataListResult(e);
                } catch (RuntimeException e) {
                    dataListResult = new DataListResult(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                }
                return dataListResult;
            }

            @Override
            protected void onPostExecute(DataListResult result) {
                // A detached fragment gets no screen update, dialog or state notification.
                // afterUpdateView still runs in every case, so beforeUpdateView and
                // afterUpdateView stay paired.
                if (DataListController.this.fragment.isAdded()) {
                    if (result.getException() == null) {
                        // An explicit selectedId makes the selected set non-empty, so updateScreen
                        // skips its default selection merge.
                        if (selectedId != null) {
                            result.getDataListModel().addSelectedItemId(selectedId);
                        }

                        updateScreen(result.getDataListModel(), initialSelectedIds, initialIds);
                    } else {
                        DataListController.this.fragment.showErrorDialog(result.getException());
                    }

                    DataListController.this.fragment.notifyStateChanged();
                }

                dataList.afterUpdateView();
            }
        };
        backgroundThread.executeTask();
    }

    /**
     * The new model replaces the current one first. Unless the DataList opts out, ids that existed
     * before the reload are removed, leaving only new items. Example: old ids [1,2] and new ids
     * [1,2,3] leave [3]. Because initialId is a Long, List.remove(Object) is called, not
     * remove(int).
     */
    private void updateScreen(Model dataListModel, Set<Long> initialSelectedIds, List<Long> initialIds) {
        this.dataListModel = dataListModel;

        final List<Long> allItemIds = dataListModel.getItemIds();

        if (!dataList.isSkipRemovingInitialIds()) {
            for (Long initialId : initialIds) {
                allItemIds.remove(initialId);
            }
        }

        // Defaults are applied only when nothing is selected yet. The LinkedHashSet keeps
        // insertion order and drops duplicates. Example: new [3] and initial {1} give [3,1] when
        // new items have priority, otherwise [1,3].
        if (dataListModel.getSelectedItemIds().isEmpty()) {
            Set<Long> selectedIds = new LinkedHashSet<Long>();
            if (dataList.isNewItemHasHighestPriority()) {
                selectedIds.addAll(allItemIds);
                selectedIds.addAll(initialSelectedIds);
            } else {
                selectedIds.addAll(initialSelectedIds);
                selectedIds.addAll(allItemIds);
            }

            // In picker mode, a previously picked id that is still among the candidates becomes
            // the only selection and is marked. Otherwise all candidates are selected.
            // getArguments must be non-null here.
            if (pickerMode) {
                PickerModel pickerModel = (PickerModel) fragment.getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                if ((pickerModel != null) && selectedIds.contains(pickerModel.getPickedId())) {
                    dataListModel.addSelectedItemId(pickerModel.getPickedId());

                    DataModel foundItem = dataListModel.getItem(pickerModel.getPickedId());
                    if (foundItem != null) {
                        foundItem.setMarked(true);
                    }
                } else {
                    dataListModel.addSelectedItemIds(selectedIds);
                }
            } else {
                dataListModel.addSelectedItemIds(selectedIds);
            }
        }

        updateScreen();
    }

    /**
     * Refreshes every dependent view in a fixed order: list, header, toolbars, info bar, search
     * filter, then the post-update hook. The header and toolbar read the model that was just
     * assigned.
     */
    protected void updateScreen() {
        dataList.updateListView();
        updateInfoHeader();
        updateToolBar();
        dataList.updateToolBar();
        dataList.updateInfoBar();
        updateSearchFilter();
        dataList.updateSearchFilter();
        dataList.onPostUpdate();
    }

    /**
     * Picker mode hides Add and shows Cancel. Otherwise Add is shown only when the DataList asks
     * for it, and if it does not, neither button's visibility is changed here. The filter
     * selection button is only ever made visible here. initFilter must run before updateToolBar,
     * because updateToolBar reads filterModel.
     */
    public void initToolbar() {
        ToolbarModel toolbarModel = fragment.getToolBar().getToolbarModel();

        ButtonModel toolbarCancelButton = toolbarModel.getButton(R.id.cancelButtonFromActionBar);
        ButtonModel toolbarAddButton = toolbarModel.getButton(R.id.addButtonFromActionBar);
        if (pickerMode) {
            this.setButtonVisibility(toolbarAddButton, EVisibility.GONE);
            this.setButtonVisibility(toolbarCancelButton, EVisibility.VISIBLE);
        } else if (dataList.showAddButton()) {
            this.setButtonVisibility(toolbarAddButton, EVisibility.VISIBLE);
            this.setButtonVisibility(toolbarCancelButton, EVisibility.GONE);
        }

        this.setButtonVisibility(toolbarModel.getButton(R.id.sortingButtonFromActionBar), dataList.showSortButton() ? EVisibility.VISIBLE : EVisibility.GONE);

        if (dataList.showFilterButton()) {
            ButtonModel filterButtonSelection = toolbarModel.getButton(R.id.filterButtonSelectionFromActionBar);
            this.setButtonVisibility(filterButtonSelection, EVisibility.VISIBLE);
        }

        fragment.getToolBar().setOnClickListener(R.id.addButtonFromActionBar, fragment.getClickListenerProvider().getClickListener(new ActionModel(901)));
        fragment.getToolBar().setOnClickListener(R.id.cancelButtonFromActionBar, fragment.getClickListenerProvider().getClickListener(new ActionModel(902)));
        fragment.getToolBar().setOnClickListener(R.id.filterButtonSelectionFromActionBar, fragment.getClickListenerProvider().getClickListener(new ActionModel(903)));
        fragment.getToolBar().setOnClickListener(R.id.sortingButtonFromActionBar, fragment.getClickListenerProvider().getClickListener(new ActionModel(904)));
        fragment.getToolBar().setOnClickListener(R.id.toolbar_invalidate_button, fragment.getClickListenerProvider().getClickListener(new ActionModel(921)));

        fragment.getToolBar().updateView();

        initFilter();

        this.updateToolBar();
    }

    /**
     * Each filter button is shown only if its id is in the DataList's available set, and the whole
     * group is hidden when that set is empty. Example: available {5} with buttons 5 and 6 leaves 5
     * visible and 6 gone. The toolbar is redrawn even without a filter model.
     */
    protected void updateToolBar() {
        List<FilterButtonModel> availableFilterButtons = dataList.getFilterButtons();

        Set<Integer> availableIds = new HashSet<Integer>();
        for (FilterButtonModel model : availableFilterButtons) {
            availableIds.add(model.getId());
        }

        if (filterModel != null) {
            filterModel.setVisibility(availableIds.isEmpty() ? EVisibility.GONE : EVisibility.VISIBLE);

            for (ButtonModel model : filterModel.getButtons()) {
                if (availableIds.contains(model.getId())) {
                    model.setVisibility(EVisibility.VISIBLE);
                } else {
                    model.setVisibility(EVisibility.GONE);
                }
            }

            filterPanel.updateView();
        }

        fragment.getToolBar().updateView();
    }

    public void setButtonVisibility(ButtonModel button, EVisibility visibility) {
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    /**
     * The search-quantity template is also used when the list is partial, for example 20 shown of
     * 100 total, even if the search panel is inactive.
     */
    public void updateInfoHeader() {

        boolean showSearchQuantity = (searchPanel != null) && (searchPanel.isPanelActivated());
        if (dataListModel != null && dataListModel.getQuantity() < dataListModel.getTotalQuantity()) {
            showSearchQuantity = true;
        }

        final String[] templateResources = dataList.getInfoHeaderQuantityTemplateResource(showSearchQuantity);
        if (templateResources.length == 2) {
            if (infoHeader != null) {
                infoHeader.update(dataListModel, sorterModel, templateResources, dataList.isFilterApplied());
            }
        }
    }

    public void activateSearchPanel() {
        if (searchPanel != null) {
            searchPanel.activate();
        }
    }

    /**
     * Needs a loaded model. Only the header count is refreshed here; the list view itself is not
     * redrawn.
     */
    public void removeItem(DataModel dataModel) {
        this.dataListModel.removeItem(dataModel.getItemId());
        this.updateInfoHeader();
    }

    /**
     * An id not present in the model is ignored.
     */
    public void setChecked(long id, boolean checked) {
        DataModel foundItem = dataListModel.getItem(id);
        if (foundItem != null) {
            foundItem.setChecked(checked);
        }
    }

    /**
     * Sort field and order share the key screenId plus the sorting postfix. The filter choice uses
     * the filtering postfix and is saved only when a filter panel exists.
     */
    protected void saveSortingPreferences() {
        final String screenId = dataList.getScreenId();
        AppConfigUTL.getInstance().setSortField(screenId + dataList.getSortingPostfix(), sorterModel.getCurrentSortField());
        AppConfigUTL.getInstance().setSortOrder(screenId + dataList.getSortingPostfix(), sorterModel.getSortOrder());
        if (filterPanel != null) {
            AppConfigUTL.getInstance().setFilterPreference(screenId + dataList.getFilteringPostfix(), filterPanel.getRadioGroupModel().getChecked());
        }
    }

    protected void restoreSortingPreferences(){
        final String screenId = dataList.getScreenId();
        // Falls back to the first sorter field. The fallback order comes from whichever field was
        // restored.
        sorterModel.setSortByField(AppConfigUTL.getInstance().getSortField(screenId + dataList.getSortingPostfix(), getDefaultSortFieldModel()));
        sorterModel.setSortOrder(AppConfigUTL.getInstance().getSortOrder(screenId + dataList.getSortingPostfix(), sorterModel.getCurrentSortField().getDefaultSortOrder()));
        if (filterPanel != null) {
            filterPanel.getRadioGroupModel().setChecked(AppConfigUTL.getInstance().getFilterPreference(screenId + dataList.getFilteringPostfix(), dataList.getDefaultFilter()));
            // Also writes the restored choice under the bare screenId key, without the filtering
            // postfix.
            AppConfigUTL.getInstance().setFilterPreference(screenId, filterPanel.getRadioGroupModel().getChecked());
        }
    }

    /**
     * Replaces sorterModel with one built from the DataList's current fields and reapplies the
     * saved choice. Any in-memory sort choice that was not saved is discarded.
     */
    public void updateSortFields(){
        sorterModel = new SorterModel(dataList.getSorterFields());

        // update the sorter only (not the filter)

        final String screenId = dataList.getScreenId();
        sorterModel.setSortByField(AppConfigUTL.getInstance().getSortField(screenId + dataList.getSortingPostfix(), getDefaultSortFieldModel()));
        sorterModel.setSortOrder(AppConfigUTL.getInstance().getSortOrder(screenId + dataList.getSortingPostfix(), sorterModel.getCurrentSortField().getDefaultSortOrder()));
    }

    /**
     * Returns the first sorter field, or null when the list is null or empty.
     */
    public SortFieldModel getDefaultSortFieldModel() {
        final List<SortFieldModel> availableSorters = dataList.getSorterFields();
        return (availableSorters == null || availableSorters.isEmpty()) ? null : availableSorters.get(0);
    }

    protected View findViewById(int id) {
        return fragment.findViewById(id);
    }

    public SearchPanelView getSearchPanel() {
        return searchPanel;
    }

    public RadioGroupPanelView getFilterPanel() {
        return filterPanel;
    }

    public Model getDataListModel() {
        return dataListModel;
    }

    public RadioGroupModel getFilterModel() {
        return filterModel;
    }

    public boolean isPickerMode() {
        return pickerMode;
    }

    public void setPickerMode(boolean pickerMode) {
        this.pickerMode = pickerMode;
    }

    public void setNeedPreselection(boolean needPreselection) {
        this.needPreselection = needPreselection;
    }

    public UpdateCallbackModel getUpdateCallback() {
        return updateCallback;
    }

    public HighlightsProvider getDefaultHighlightsProvider() {
        return new HighlightsProvider() {
            @Override
            public List<String> getHighlights() {
                // Splits the search text on single spaces: "red bolt" yields ["red", "bolt"]. With
                // no search panel, the list is empty.
                return searchPanel != null ? Arrays.asList(searchPanel.getSearchString().split(" ")) : Collections.<String>emptyList();
            }
        };
    }

    /**
     * Snapshots the current state for the DataList. Sort and search values are null until
     * sorterModel and searchPanel exist, and filterModel may be null. The model objects are passed
     * as they are at call time.
     */
    public DataListParameters getDataListParameters() {
        final SortFieldModel sortField = this.sorterModel == null ? null : this.sorterModel.getCurrentSortField();
        final SortOrderModel sortOrder = this.sorterModel == null ? null : this.sorterModel.getSortOrder();
        final SearchModel searchModel = this.searchPanel == null ? null : this.searchPanel.getSearchModel();

        return new DataListParameters(sortField, sortOrder, searchModel, filterModel, needPreselection, pickerMode);
    }

    /**
     * Handles only request code 28. The scan result is taken only for an OK result with non-null
     * data that ScanUTL does not classify as a URL link; it becomes the search string, and the
     * panel is activated if it is not already.
     */
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        switch (requestCode) {
            case 28:
                if ((resultCode == Activity.RESULT_OK) && (data != null) && (!ScanUTL.isURLLink(data, fragment))) {
                    String scanContent = data.getString("SCAN_RESULT");
                    if (searchPanel != null) {
                        searchPanel.setSearchString(scanContent);
                        if (!searchPanel.isPanelActivated()) {
                            searchPanel.activate();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns null for any action id other than 904 and 1303. Both listeners clear
     * needPreselection before acting. The sorting popup edits sorterModel and reports through the
     * shared updateCallback.
     */
    public View.OnClickListener getClickListener(ActionModel action) {
        View.OnClickListener clickListener = null;
        switch (action.getId()) {
            case 904:
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        needPreselection = false;
                        SortingPopupWindow sortingPopupWindow = new SortingPopupWindow(fragment.getGenericActivity(), sorterModel, updateCallback);
                        sortingPopupWindow.showAsDropDown(fragment.getToolBar());
                    }
                };
                break;

            case 1303:
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        needPreselection = false;
                        activateSearchPanel();
                    }
                };
                break;
        }

        return clickListener;
    }

    /**
     * Holds exactly one of a loaded model or an exception, depending on which constructor ran; the
     * other stays null.
     */
    protected class DataListResult {
        private Model resultDataListModel;
        private HandymanException exception;

        public DataListResult(Model dataListModel) {
            this.resultDataListModel = dataListModel;
        }

        public DataListResult(HandymanException exception) {
            this.exception = exception;
        }

        public Model getDataListModel() {
            return resultDataListModel;
        }

        public HandymanException getException() {
            return exception;
        }
    }

    /**
     * Runs the DataList's filter hook before delegating to the wrapped callback, so
     * filter-specific state is updated before the save and reload.
     */
    protected class FilterUpdateCallback implements UpdateCallbackModel {
        private UpdateCallbackModel filterUpdateCallback;

        FilterUpdateCallback(UpdateCallbackModel updateCallback) {
            this.filterUpdateCallback = updateCallback;
        }

        @Override
        public void update() {
            filterChanged();

            filterUpdateCallback.update();
        }
    }

    /**
     * Supplies the data and the screen-specific hooks this controller calls. createDataModel runs
     * on a background thread, and the update and view hooks are called from onPostExecute or the
     * caller's thread.
     */
    public interface DataList<Model> {
        GenericFragment getFragment();

        Model createDataModel() throws HandymanException;

        String getScreenId();
        String getSortingPostfix();
        String getFilteringPostfix();

        boolean hasSearch();

        boolean showFilterButton();
        boolean showAddButton();
        boolean showSortButton();

        List<PickerItemModel> getFilterItems();
        List<PickerItemModel> getSecondFilterItems();
        String getFilterCheckboxLabel();

        int getDefaultFilter();
        boolean isFilterApplied();

        /**
         * The info header is shown and updated only when the returned array has exactly two
         * entries.
         */
        String[] getInfoHeaderQuantityTemplateResource(boolean searchInProgress);

        List<SortFieldModel> getSorterFields();

        List<SearchCategoryModel> getSearchFilterButtons();
        boolean isSearchFilter_SearchAfterEachLetter();
        SearchCategoryModel getDefaultSearchFilterButton();

        List<FilterButtonModel> getFilterButtons();

        void onFilterChanged();

        /**
         * Receives the current model, which may be null before the first load. The controller
         * clears the returned model's selection itself.
         */
        Model invalidateModel(Model dataListModel) throws HandymanException;

        void beforeUpdateView();
        void afterUpdateView();
        void onPostUpdate();

        void updateToolBar();
        void updateListView();
        void updateInfoBar();
        void updateSearchFilter();

        /**
         * When true, updateScreen keeps already-known ids among the selection candidates.
         */
        boolean isSkipRemovingInitialIds();

        /**
         * When true, newly loaded ids are placed ahead of the initial selection in the candidate
         * order.
         */
        boolean isNewItemHasHighestPriority();

        Set<Long> getInitialSelectedIds();
    }

    /**
     * An inner, non-static class with a private constructor, so only getDataListParameters creates
     * instances. Each instance is a fixed snapshot that does not follow later controller changes.
     */
    public class DataListParameters {
        private SortFieldModel sortField;
        private SortOrderModel sortOrder;
        private SearchModel searchModel;
        private RadioGroupModel filterModelParameter;
        private boolean needPreselectionParameter;
        private boolean pickerModeParameter;

        private DataListParameters(SortFieldModel sortField, SortOrderModel sortOrder, SearchModel searchModel, RadioGroupModel filterModel, boolean needPreselection, boolean pickerMode) {
            this.sortField = sortField;
            this.sortOrder = sortOrder;
            this.searchModel = searchModel;
            this.filterModelParameter = filterModel;
            this.needPreselectionParameter = needPreselection;
            this.pickerModeParameter = pickerMode;
        }

        public SortFieldModel getSortField() {
            return sortField;
        }

        public SortOrderModel getSortOrder() {
            return sortOrder;
        }

        public SearchModel getSearchModel() {
            return searchModel;
        }

        public RadioGroupModel getFilterModel() {
            return filterModelParameter;
        }

        public boolean isNeedPreselection() {
            return needPreselectionParameter;
        }

        public boolean isPickerMode() {
            return pickerModeParameter;
        }
    }
}
