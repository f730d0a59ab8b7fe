/*
 * Base for list screens that show DataModel items in a DataListView. It hands loading, search,
 * toolbar and result handling to a DataListController, which it builds and which calls it back
 * through the DataList interface. The lifecycle order matters: initializeFragmentState creates the
 * controller, initAttributes passes it the arguments, and initView binds the controller's views,
 * sets up the picker and then runs the first update. In picker mode, a tapped item is validated
 * and returned to the caller as a PickerModel. Otherwise the item's ActionModel runs through
 * DataListClickListenerProvider. The inner number and time listeners edit one item's content in
 * place, looked up by id.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.adapter.ViewBinder;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.DataListView;
import com.velreza.handyman.ui.view.DynamicListView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ScanUTL;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ADataListFragment extends AListFragment implements DataListController.DataList<DataListModel> {
    /**
     * Shared by nearly every method below; it is null until initializeFragmentState assigns it, so
     * the other lifecycle steps must run after that.
     */
    protected DataListController<DataListModel> dataListController;

    @Override
    protected void initializeFragmentState() {
        super.initializeFragmentState();
        // Subclasses can supply a different controller by overriding getInitialDataLisController;
        // creating it here makes it available before attributes and views are set up.
        dataListController = getInitialDataLisController();
    }

    protected DataListController<DataListModel> getInitialDataLisController() {
        return new DataListController<DataListModel>(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The controller binds its views first, then initFragment installs the picker listener and
        // preselection flag, and only then does the first updateViews run.
        dataListController.initViews(view);
        initFragment();
        initDataList();
    }

    protected void initDataList() {
        dataListController.updateViews(true);
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        dataListController.initAttributes(getArguments());
    }

    public void initFragment() {
        AdapterView.OnItemClickListener listener = getPickerListener();
        // The list's item click listener is replaced only in picker mode and only when
        // getPickerListener returns non-null; otherwise the list keeps its existing listener.
        if (dataListController.isPickerMode() && listener != null) {
            getList().getItemClickListener().setItemClickListener(listener);
        }

        // Asks the controller to apply preselection on the coming update; handleResults raises
        // this flag again after every result.
        dataListController.setNeedPreselection(true);
    }

    protected AdapterView.OnItemClickListener getPickerListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A click is ignored unless clickController allows it to be handled.
                if (clickController.needToHandleClick()) {
                    DataModel item = getItem(position);
                    // A non-null message from validateSelected blocks the pick and is shown as a
                    // short toast; the default returns null, so every item is accepted.
                    String errorMessage = validateSelected(item);
                    if (errorMessage != null) {
                        Toast.makeText(getGenericActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        onPickItem(item);
                    }
                }
            }
        };
    }

    protected void onPickItem(DataModel item) {
        // The fragment's own arguments bundle is reused as the result, so every key the caller
        // passed in comes back along with the picker model.
        Bundle result = getArguments();
        result.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", getPickerModel(result, item));
        finish(Activity.RESULT_OK, result);
    }

    @Override
    public GenericFragment getFragment() {
        return this;
    }

    protected PickerModel getPickerModel(Bundle result, DataModel item) {
        // Reuses a PickerModel already in the arguments under the same key, keeping its other
        // fields; only the picked id and content are overwritten, and a new model is created when
        // none is present.
        PickerModel pickerModel = (PickerModel) result.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
        if (pickerModel == null) {
            pickerModel = new PickerModel();
        }
        pickerModel.setPickedId(item.getItemId());
        pickerModel.setPickedContent(item.getItemName());
        return pickerModel;
    }

    protected String validateSelected(DataModel item) {
        return null;
    }

    @Override
    protected void initInfoBar() {
        super.initInfoBar();
        updateInfoBarClickListener();

        // Subclasses return false to skip the first info bar refresh; the updateInfoBar defined
        // here is empty anyway.
        if (isUpdateInfoBarDuringInitialization()) {
            updateInfoBar();
        }
    }

    protected void updateInfoBarClickListener() {
        if (infoBar != null) {
            infoBar.getViewBinder().setClickListenerProvider(getClickListenerProvider());
        }
    }

    protected boolean isUpdateInfoBarDuringInitialization() {
        return true;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        dataListController.initToolbar();
    }

    /**
     * Words and frames the toolbar's shown Search, which opens the list's search as the navigation
     * bar's Search does (1303). Called after the list's first toolbar update, which leaves the
     * blank button without its frame.
     */
    protected void wordSearchToolButton() {
        toolBar.getToolbarModel().getButton(R.id.searchToolButton).setLabel(new Label(getString(R.string.list_search_panel_search)));
        ((ButtonView) toolBar.findViewById(R.id.searchToolButton)).setShowBackground(true);
        toolBar.setOnClickListener(R.id.searchToolButton, clickListenerProvider.getClickListener(new ActionModel(1303)));
    }

    @Override
    public void handleResults(int initiator, int resultCode, Bundle data) {
        super.handleResults(initiator, resultCode, data);
        // The controller sees every result first. The initiator 35 branch then opens the item menu
        // only for an OK result that carries a FormControlModel with a non-zero primary id.
        dataListController.handleResults(initiator, resultCode, data);
        switch (initiator) {
            case 35:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    FormControlModel formControlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                    if (formControlModel != null && formControlModel.getPrimaryId() != 0) {
                        openItemMenu(formControlModel);
                    }
                }
                break;
        }
        // Preselection is raised for every result, but the list reloads only when
        // updateViewsOnResult allows it, which is false by default.
        dataListController.setNeedPreselection(true);
        if (updateViewsOnResult(initiator, resultCode)) {
            dataListController.updateViews(true);
        }
    }

    @Override
    public void onSave(SaveStatus saveStatus, int saveId, FormControlModel formControlModel) {
        super.onSave(saveStatus, saveId, formControlModel);
        if (SaveStatus.Status.OK.equals(saveStatus.getStatus())) {
            // The new id is null when the form did not set that parameter; it is passed with false
            // to the controller's update.
            Long newId = (Long) formControlModel.getParameter("com.velreza.handyman.PARAM_SAVE_NEW_ID");
            dataListController.updateViews(false, newId);
        }
    }

    @Override
    public void invalidateToolBar() {
        super.invalidateToolBar();
        // The controller rebuilds the toolbar after the base invalidation; the DataList
        // updateToolBar hook below stays an empty default.
        dataListController.updateToolBar();
    }

    /**
     * This hook and the three after it (updateInfoBar, updateSearchFilter, onFilterChanged) are
     * no-op callbacks from the controller, meant for subclasses to override.
     */
    @Override
    public void updateToolBar() {
    }

    @Override
    public void updateInfoBar() {
    }

    @Override
    public void updateSearchFilter() {
    }

    @Override
    public void onFilterChanged() {
    }

    @Override
    public void onPostUpdate() {
        // Re-enables the timer button that beforeUpdateView disabled. Search-after-each-letter is
        // turned off only when the model reports slow data retrieval; a null or fast model keeps
        // it on.
        enableTimerButton(true);
        if (dataListController.getSearchPanel() != null) {
            dataListController.getSearchPanel().setSearchAfterEachLetter((dataListController.getDataListModel() != null && dataListController.getDataListModel().isSlowDataRetrieving()) ? false : true);
        }
    }

    @Override
    public boolean isNewItemHasHighestPriority() {
        return true;
    }

    @Override
    public boolean isSkipRemovingInitialIds() {
        return false;
    }

    @Override
    public DataListModel invalidateModel(DataListModel dataList) throws HandymanException {
        return dataList;
    }

    @Override
    public void updateListView() {
        DataListView listView = getList();
        listView.setVisibility(View.VISIBLE);
        // Every item of the model is shown. The list then scrolls to the first selected id, in the
        // set's order, that still exists in the model. For example, with selected ids {7, 3} and
        // item 7 gone, it scrolls to 3.
        List<DataModel> items = dataListController.getDataListModel().getAllItems();
        listView.setDataItems(items);
        Set<Long> selectedItemIds = dataListController.getDataListModel().getSelectedItemIds();
        for (Long selectedItemId : selectedItemIds) {
            if (dataListController.getDataListModel().getItem(selectedItemId) != null) {
                listView.setSelectedPositionById(selectedItemId);
                break;//only first selected item needs to be scrolled to make visible
            }
        }
    }

    protected String[] getPluralArray(int idSingular, int idPlural) {
        // Strips any %d from the resource text and prefixes "%d ". For example, "items %d" becomes
        // "items " after the replace, "items" after the trim, and finally "%d items". The result
        // is a singular and plural pair.
        return new String[]{"%d " + getStringForPluralArray(idSingular), "%d " + getStringForPluralArray(idPlural)};
    }

    protected String[] getSearchPluralArray(int idSingular, int idPlural) {
        // Same stripping, but with the two-argument positional prefix. "%1$d/%2$d items" formatted
        // with 3 and 10 gives "3/10 items".
        return new String[]{"%1$d/%2$d " + getStringForPluralArray(idSingular), "%1$d/%2$d " + getStringForPluralArray(idPlural)};
    }

    private String getStringForPluralArray(int resourceId) {
        return getString(resourceId).replace("%d", "").trim();
    }

    @Override
    protected boolean showTimerButton() {
        // The timer button is hidden in picker mode and in quote mode, even if the base class
        // would show it.
        return super.showTimerButton() && !dataListController.isPickerMode() && !isQuoteMode();
    }

    protected boolean isQuoteMode() {
        // Quote mode means a non-zero "IdQuote" argument; a missing key reads as 0.
        long idQuote = getArguments().getLong("IdQuote", 0);
        return idQuote !=0;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }

    @Override
    public String getScreenId() {
        // Uses the runtime subclass's simple name, so each concrete list screen gets its own id.
        return getClass().getSimpleName();
    }

    @Override
    public String getSortingPostfix() {
        return "";
    }

    @Override
    public String getFilteringPostfix() {
        return "";
    }

    @Override
    public int getDefaultFilter() {
        return 0;
    }

    @Override
    public Set<Long> getInitialSelectedIds() {
        // The initial selection holds at most one id, the list's current selection, and is empty
        // when that id is 0. The LinkedHashSet keeps insertion order, which updateListView uses to
        // scroll to the first selected id.
        long idCurrentItem = getList().getSelectedId();
        Set<Long> selected = new LinkedHashSet<Long>();
        if (idCurrentItem != 0) {
            selected.add(idCurrentItem);
        }
        return selected;
    }

    @Override
    public void beforeUpdateView() {
        enableTimerButton(false);
        // The list is hidden during loading only when it has no rows, so existing rows stay
        // visible while refreshing. The progress bar is shown in both cases, and updateListView
        // makes the list visible again.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            getList().setVisibility(View.GONE);
        }
        findViewById(getProgressBarId()).setVisibility(View.VISIBLE);
    }

    @Override
    public void afterUpdateView() {
        findViewById(getProgressBarId()).setVisibility(View.GONE);
    }

    @Override
    protected void updateViewBinder() {
        // The subclass's binder is configured and linked to the list in both directions. The casts
        // hold because getViewBinder is declared to return a DataListViewBinder.
        viewBinder = initViewBinder(getViewBinder());
        getList().setViewBinder((DataListViewBinder) viewBinder);
        ((DataListViewBinder) viewBinder).setListView(getList());
    }

    @Override
    protected ViewBinder initViewBinder(ViewBinder viewBinder) {
        // Picker mode is copied into the binder at binding time, so the controller must already
        // know the mode when this runs.
        super.initViewBinder(viewBinder);
        ((DataListViewBinder) viewBinder).setHighlightsProvider(getHighlightsProvider());
        ((DataListViewBinder) viewBinder).setClickListenerProvider(clickListenerProvider);
        ((DataListViewBinder) viewBinder).setPickerMode(dataListController.isPickerMode());
        return viewBinder;
    }

    /**
     * The item action runs when the row has no buttons panel or is already the selected position;
     * in every other case this method does nothing with the click.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // skipping onListItemClick when click on item if each item of list has buttons panel
        if (!getList().needButtonsPanel(position) || getList().getSelectedPosition() == position)
            executeAction(position, v);
    }

    @Override
    protected int getListId() {
        return R.id.itemList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.datalist_layout;
    }

    protected int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    public DataListView getList() {
        return (DataListView) super.getList();
    }

    public DataModel getItem(int position) {
        // The position indexes the adapter, which is the same source updateListView fills through
        // setDataItems.
        return (DataModel) getAdapter().getItem(position);
    }

    public DataModel removeSelectedItem() {
        int position = getList().getSelectedPosition();
        return removeItem(position);
    }

    public DataModel removeItemById(long id) {
        int position = getList().getPositionById(id);
        // Returns null without changing anything when the id is not in the list (position -1).
        return position == -1 ? null : removeItem(getList().getPositionById(id));
    }

    public DataModel removeItem(int position) {
        // Keeps the selection on the same row. Removing the selected row clears the selection to
        // -1, and removing a row above it shifts it up by one. For example, with row 5 selected,
        // removing 2 makes it 4, while removing 7 leaves it at 5.
        int selectedPosition = getList().getSelectedPosition();
        if (position == selectedPosition)
            getList().setSelectedPosition(-1);
        else if (position < selectedPosition)
            getList().setSelectedPosition(selectedPosition - 1);
        DataModel result = getList().removeDataItem(position);
        // The row is removed from the view first, then the returned item is removed from the
        // controller's model.
        dataListController.removeItem(result);
        return result;
    }

    public void executeAction(int position, View v) {
        executeAction(getItem(position), v);
    }

    public void executeAction(DataModel item, View v) {
        //trigger item action (in the same way as it gets executed on click)
        ActionModel actionModel = item.getItemAction();
        if (actionModel != null) {
            View.OnClickListener onClickListener = clickListenerProvider.getClickListener(actionModel);
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    public boolean executeLongClickAction(int position, View v) {
        return executeLongClickAction(getItem(position), v);
    }

    public boolean executeLongClickAction(DataModel item, View v) {
        //trigger item action (in the same way as it gets executed on click)
        ActionModel actionModel = item.getItemLongClickAction();
        if (actionModel != null) {
            View.OnLongClickListener onLongClickListener = clickListenerProvider.getLongClickListener(actionModel);
            if (onLongClickListener != null) {
                return onLongClickListener.onLongClick(v);
            }
        }
        return false;
    }

    public void setChecked(long id, boolean checked) {
        // The controller records the checked state, and invalidateViews redraws the rows so their
        // checkboxes reflect it.
        dataListController.setChecked(id, checked);
        getList().invalidateViews();
    }

    @Override
    public List<PickerItemModel> getFilterItems() {
        // The filter defaults below mean no filter items, no checkbox label and no filter buttons;
        // subclasses override them to add filtering.
        return null;
    }

    @Override
    public List<PickerItemModel> getSecondFilterItems() {
        return null;
    }

    @Override
    public String getFilterCheckboxLabel() {
        return null;
    }

    @Override
    public List<FilterButtonModel> getFilterButtons() {
        return Collections.emptyList();
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        // Default search categories in the order they are offered, with ALL as the preselected one
        // below.
        return Arrays.asList(SearchCategoryModel.ORDER, SearchCategoryModel.CUSTOMER, SearchCategoryModel.ADDRESS, SearchCategoryModel.ALL);
    }

    @Override
    public boolean isSearchFilter_SearchAfterEachLetter() {
        return true;
    }

    @Override
    public SearchCategoryModel getDefaultSearchFilterButton() {
        return SearchCategoryModel.ALL;
    }

    protected HighlightsProvider getHighlightsProvider() {
        return dataListController.getDefaultHighlightsProvider();
    }

    /**
     * Overridable methods
     * */

    /**
     * Method to override this to show AddButton
     * @return true - AddButton is shown, false - otherwise
     */
    @Override
    public boolean showAddButton() {
        return true;
    }

    @Override
    public boolean showSortButton() {
        return true;
    }

    @Override
    public boolean showFilterButton() {
        return false;
    }

    @Override
    public boolean isFilterApplied() {
        return false;
    }

    /**
     * Default false: results only raise the preselection flag and do not reload the list.
     */
    protected boolean updateViewsOnResult(int initiator, int resultCode) {
        return false;
    }

    /**
     * Empty hook, called from handleResults for an initiator 35 result with a saved non-zero
     * primary id.
     */
    protected void openItemMenu(FormControlModel formControlModel) {

    }

    @Override
    protected abstract DataListViewBinder getViewBinder();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware search key opens the search panel; the event is still passed to the base
        // class, whose return value is used.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            dataListController.activateSearchPanel();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new DataListClickListenerProvider(this);
    }

    protected void enableSwapping(DynamicListView.ItemSwapListener itemSwitchListener) {
        // Swapping is enabled only from API 14 onward; on older devices this call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getList().enableSwapping(getActivity(), true);
            getList().setItemSwapListener(itemSwitchListener);
        }
    }

    /**
     * Maps an ActionModel's id to a click listener. Fixed ids are handled here, and every other id
     * goes to the controller and then to the base provider.
     */
    public class DataListClickListenerProvider extends BaseClickListenerProvider {

        public DataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            switch (actionModel.getId()) {
                // Opens the order menu with the action's own bundle as arguments, using request
                // code 11.
                case 3:
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.ORDER_MENU, 11) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }

                        @Override
                        public void onClick(View v) {
                            // Before the menu starts, a non-zero IdQuote in the bundle is stored
                            // as the last used quote; otherwise the id read by
                            // getLong(actionModel, 0) is stored as the last used order.
                            long idQuote = 0;
                            if (actionModel.getBundle() != null) {
                                idQuote =  actionModel.getBundle().getLong("IdQuote", 0);
                            }
                            if (idQuote != 0) {
                                SettingsLocalCacheBLL.getInstance().setLastUsedQuote((idQuote));
                            } else {
                                SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
                            }
                            // The base onClick starts the fragment, so the last used value is
                            // stored before it opens.
                            super.onClick(v);
                        }
                    };
                    break;
                case 426:
                    // Opens the signature form with request code 123. The action's id is passed
                    // through getFormParameters, and the order is remembered first.
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.EDIT_SIGNATURE_FORM, 123) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903148, getLong(actionModel,0), null, 1234L, null,
                                    getString(2131165233), ADataListFragment.this.getNavigationBarTitle());
                        }

                        @Override
                        public void onClick(View v) {
                            SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;
                case 34:
                    // The finish form appears as dialog content only when menu minimizing is
                    // disallowed and the device is below API 14; in every other case it opens in
                    // the center, with request code 15.
                    boolean showAsDialog = !AppConfigUTL.getInstance().isAllowMinimizeMenu() && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
                    FragmentLocation showInCenter = showAsDialog ? FragmentLocation.DIALOG_CONTENT: FragmentLocation.CENTER;
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.ORDER_FINISH_FORM, showInCenter, 15) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903073, getLong(actionModel, 0), null, null, null,
                                    getString(2131165249), ADataListFragment.this.getNavigationBarTitle());
                        }

                        @Override
                        public void onClick(View v) {
                            SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;
                case 427:
                    // A second signature form entry point with request code 124, built like case
                    // 426 but with different form parameters.
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.EDIT_SIGNATURE_FORM, 124) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903118, getLong(actionModel, 0), null, null, null,
                                    getString(2131165232), ADataListFragment.this.getNavigationBarTitle());
                        }

                        @Override
                        public void onClick(View v) {
                            SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;
                case 902:
                    // Closes this fragment with RESULT_CANCELED and no result bundle.
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ADataListFragment.this.finish(Activity.RESULT_CANCELED);
                        }
                    };
                    break;
                case 910:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts a scan from the hosting activity, passing the provider's
                            // fragment.
                            ScanUTL.initiateScan(ADataListFragment.this.getGenericActivity(), fragment);
                        }
                    };
                    break;
                default:
                    // The controller gets the first chance at any other id; the base provider is
                    // asked only when the controller returns null, and its answer may still be
                    // null.
                    listener = dataListController.getClickListener(actionModel);
                    if (listener == null) {
                        listener = super.getClickListener(actionModel);
                    }
            }
            return listener;
        }

        protected void openImageFragment(String fileName, long idFile, boolean editMode) {
            // The picker model carries the file name as both content and path, the file id as item
            // id, and a picked id of 0.
            ItemPickerModel pickerModel = new ItemPickerModel();
            pickerModel.setPickedContent(fileName);
            pickerModel.setPickedId(0L);
            pickerModel.setItemId(idFile);
            pickerModel.setItemPath(fileName);
            Bundle attributes = new Bundle();
            attributes.putSerializable("com.velreza.handyman.EDIT_MODE",
                    editMode ? ImageFragment.ImageEditMode.EDIT
                            : ImageFragment.ImageEditMode.VIEW);
            attributes.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL",
                    pickerModel);
            attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                    getString(2131166336));
            attributes.putBoolean("com.velreza.handyman.TOOLBAR_VISIBLE", true);
            // Request code 48 is used in edit mode and 55 in view mode, so the result tells which
            // mode was opened.
            ADataListFragment.this.startFragmentForResult(FragmentType.IMAGE, attributes,
                    editMode ? 48 : 55);
        }

        protected void openDocument(String file, Map<String, Serializable> additionalParameters) {
            // The file path is sent twice: inside a PickerModel and as a separate extra.
            PickerModel pickerModel = new PickerModel();
            pickerModel.setPickedContent(file);
            pickerModel.setPickedId(0L);
            Intent intent = new Intent();
            intent.setAction("com.velreza.handyman.actions.OPEN_DOCUMENT");
            intent.putExtra("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
            intent.putExtra("com.velreza.handyman.FILE_PATH", file);
            if (additionalParameters != null) {
                // Extra parameters are added after the fixed extras, so an entry with the same key
                // overwrites them.
                for (Map.Entry<String, Serializable> entry : additionalParameters.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            // The document is opened through an activity started for result with request code 49.
            ADataListFragment.this.startActivityForResult(intent, 49);
        }
    }

     /**
      * Numeric input bound to one list item by id. The initial value is read from the item's
      * content when requested, and onValueSet writes the new value back and redraws the rows.
      */
     public class DataModelNumberClickListener extends InputNumberClickListener {
        protected long id;

        public DataModelNumberClickListener(long id, EditNumberFieldModel.Mode mode, String title) {
            super(mode, title);
            setInitialValueProvider(new DataModelInitialNumberValueProvider());
            this.id = id;
        }

        public DataModelNumberClickListener(long id, EditNumberFieldModel.Mode mode, List<NumberValueModel> numberValues, int defaultValue, Number minValue, Number maxValue) {
            // Min and max numbers are wrapped into value providers by the fragment before reaching
            // the base listener.
            super(mode, numberValues, defaultValue, ADataListFragment.this.getValueProvider(minValue), ADataListFragment.this.getValueProvider(maxValue));
            setInitialValueProvider(new DataModelInitialNumberValueProvider());
            this.id = id;
        }

        public DataModelNumberClickListener(long id, EditNumberFieldModel.Mode mode, Number minValue, Number maxValue, String title) {
            super(mode, ADataListFragment.this.getValueProvider(minValue), ADataListFragment.this.getValueProvider(maxValue), title);
            setInitialValueProvider(new DataModelInitialNumberValueProvider());
            this.id = id;
        }

        @Override
        public void onValueSet(Number value) {
            // The item is looked up by id when the value is set, not when the listener is built,
            // so the listener follows whatever model the controller holds at that time.
            setValueToModel(dataListController.getDataListModel().getItem(id), value);
            getList().invalidateViews();
        }

        protected void setValueToModel(DataModel item, Number value) {
            item.setItemContent(value);
        }

        /**
         * Replaces the minimum bound after construction by boxing the double into a Double
         * provider.
         */
        public void setMinValue(double minValue) {
            minValueProvider = ADataListFragment.this.getValueProvider(new Double(minValue));
        }

        protected Number getValueFromModel(DataModel item) {
            // Content that is null or not a Number gives a null initial value.
            Serializable content = item.getItemContent();
            if (content != null && content instanceof Number) {
               content = (Number) content;
            } else {
               content = null;
            }
            return (Number) content;
        }

        protected class DataModelInitialNumberValueProvider implements InitialValueProvider<Number> {
            @Override
            public Number getInitialValue() {
                // Reads the item's current content each time, so a reopened input starts from the
                // last value written.
                return getValueFromModel(dataListController.getDataListModel().getItem(id));
            }
        }


    }

     /**
      * Time input bound to one list item by id; it works like the number listener but uses Long
      * values.
      */
     public class DataModelTimeClickListener extends InputTimeClickListener {
        protected long id;

        public DataModelTimeClickListener(long id, List<TimeValueModel> timeValues, int defaultValue, Long minValue, Long maxValue) {
            super(timeValues, defaultValue, ADataListFragment.this.getValueProvider(minValue), ADataListFragment.this.getValueProvider(maxValue));
            setInitialValueProvider(new DataModelInitialTimeValueProvider());
            this.id = id;
        }

        @Override
        public void onValueSet(Long value) {
            // The item is resolved by id at set time, then the rows are redrawn to show the new
            // time.
            setValueToModel(dataListController.getDataListModel().getItem(id), value);
            getList().invalidateViews();
        }

        protected void setValueToModel(DataModel item, Long value) {
            item.setItemContent(value);
        }

        protected Long getValueFromModel(DataModel item) {
            Serializable content = item.getItemContent();
            // Only Long content counts; any other type, including other Number subclasses, gives a
            // null initial value.
            if (content != null && content instanceof Long) {
                content = (Long) content;
            } else {
                content = null;
            }
            return (Long) content;
        }

        protected class DataModelInitialTimeValueProvider implements InitialValueProvider<Long> {
            @Override
            public Long getInitialValue() {
                // Reads the item's current content each time the input opens.
                return getValueFromModel(dataListController.getDataListModel().getItem(id));
            }
        }


    }

}
