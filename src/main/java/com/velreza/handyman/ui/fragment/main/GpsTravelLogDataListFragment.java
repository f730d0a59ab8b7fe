/*
 * Shows GPS travel-log trips as an expandable list of grouped rows, and lets the user check trips
 * and then either use them in an order's hours-and-costs form or combine them into one trip. The
 * shared field checkedItems holds the selection. pickItem and checkItem write to it. canCheck,
 * canCombine, isReadyForUse and isReadyForCombine read it, and updateToolbarLocal turns it into
 * button states. Behaviour depends on TravelLogServiceUTL.isGuardSystem(): in guard mode any
 * unused row can be checked, while otherwise only rows next to a checked row can be, and no more
 * than two. Results of the screens this list opens come back through handleResults and onSave,
 * keyed by request codes 35, 38, 64 and 199. Most changes to the rows clear or rebuild the
 * selection, because its keys are positions in the list.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.compat.R;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.bll.GpsTravelLogBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.adapter.SeparableAdapter;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.vo.travellog.TravelLogTrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Driven by the base list fragment's lifecycle: initAttributes reads the arguments before the
 * toolbar and list are set up, createDataModel loads the rows, and getViewBinder draws each trip
 * row.
 */
public class GpsTravelLogDataListFragment extends AExpandableDataListFragment {

    /**
     * Single BLL instance used here for loading, combining, marking trips used and turning row
     * models into TravelLogTrip lists.
     */
    private GpsTravelLogBLL gpsTravelLogBLL = new GpsTravelLogBLL();
    /**
     * Selection keyed first by group position and then by child position, holding the checked row
     * model. These are adapter positions taken when the row was checked, so any change that shifts
     * rows must clear or rebuild this map. checkItem and uncheck drop an inner map once it
     * empties, so checkedItems.size() == 0 means nothing is selected.
     */
    private Map<Integer, Map<Integer, DataModel>> checkedItems;
    /**
     * Order id from the arguments (0 when absent). It becomes the secondary id of the
     * hours-and-costs form opened by action 493.
     */
    private long orderId;

    /**
     * True when the fragment was opened by action 569 with the driverless argument. In that mode
     * the row checkboxes, the use and combine buttons and the search panel are not shown, and each
     * row click goes to the row's own action.
     */
    private boolean showOnlyDriverlessTrips;

    // set when returning from adding hours and costs, so the list is not reloaded once
    private boolean skipListUpdate;

    /**
     * Starts with an empty selection. skipListUpdate starts false so that the first initDataList
     * call does load the list.
     */
    public GpsTravelLogDataListFragment() {
        checkedItems = new HashMap<Integer, Map<Integer, DataModel>>();
        skipListUpdate = false;
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Arguments must be set. A missing key falls back to 0 or false.
        orderId = getArguments().getLong("ORDER_ID", 0);
        showOnlyDriverlessTrips = getArguments().getBoolean("com.velreza.handyman.GPS_TRAVEL_LOG_DRIVERLESS", false);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // In normal mode the buttons for actions 464 (use) and 465 (combine) are wired. In
        // driverless mode they are only hidden, so updateToolbarLocal still finds and updates
        // them.
        if (!showOnlyDriverlessTrips) {
            toolBar.setOnClickListener(2131493917,
                    clickListenerProvider.getClickListener(new ActionModel(464)));
            toolBar.setOnClickListener(2131493916,
                    clickListenerProvider.getClickListener(new ActionModel(465)));
        } else {
            toolBar.getToolbarModel().getButton(2131493917).setVisibility(EVisibility.GONE);
            toolBar.getToolbarModel().getButton(2131493916).setVisibility(EVisibility.GONE);
        }
        // Action 466 is wired in both modes and opens a form with request code 64.
        toolBar.setOnClickListener(2131493021, clickListenerProvider.getClickListener(new ActionModel(466)));
        // Action 569 opens this same list in driverless mode, so it is offered only in guard mode
        // and never from a list that is already driverless.
        if (isGuardSystem() && !showOnlyDriverlessTrips) {
            toolBar.setOnClickListener(2131493919,
                    clickListenerProvider.getClickListener(new ActionModel(569)));
        } else {
            toolBar.getToolbarModel().getButton(2131493919).setVisibility(EVisibility.GONE);
        }
        // Initial state of toolbar
        updateToolbarLocal();

        GpsTravelLogBLL.getTravelLogService().invalidateConnection();
    }

    @Override
    protected void initDataList() {
        // The flag is cleared after each call, so only the single call after request 35 is skipped
        // and later calls reload as usual.
        if (!skipListUpdate) {
            super.initDataList();
        }
        skipListUpdate = false;
    }

    @Override
    public ExpandableDataListModel createDataModel() throws HandymanException {
        // The value of the search panel's filter checkbox (labelled by getFilterCheckboxLabel) is
        // passed as the first argument of getTravelLog. When there is no search model it is false.
        boolean showOnlyTripsWithoutPurpose = false;
        SearchModel searchModel = dataListController.getDataListParameters().getSearchModel();
        if (searchModel != null) {
            showOnlyTripsWithoutPurpose = searchModel.isSearchFilterCheckbox();
        }
        return gpsTravelLogBLL.getTravelLog(showOnlyTripsWithoutPurpose, showOnlyDriverlessTrips);
    }

    @Override
    protected ExpandableDataListViewBinder getViewBinder() {
        // The instance initializer adds the checkbox to the binder's static views only in normal
        // mode, the same condition under which bindChildView looks the checkbox up.
        ExpandableDataListViewBinder viewBinder = new ExpandableDataListViewBinder(2130903283, 2130903292) {
            {
                if (!showOnlyDriverlessTrips) {
                    getStaticViews().add(getCheckboxId());
                }
            }

            private int getCheckboxId() {
                return  R.id.icon;
            }

            private int getCheckboxContainerId() {
                return 2131494114;
            }

            @Override
            public void bindChildView(View view, DataModel group, final DataModel childItem, final int groupPosition, final int childPosition) {
                super.bindChildView(view, group, childItem, groupPosition, childPosition);

                View checkbox;
                if (!showOnlyDriverlessTrips) {
                    // In driverless mode checkbox stays null, which also stops the pressing-area
                    // wiring below.
                    checkbox = view.findViewById(getCheckboxId());}
                else  {checkbox = null;}

                if (checkbox != null) {
                    // Guard mode runs no adjacency test while drawing. Every unused row gets a
                    // clickable checkbox, and pickItem skips canCheck in this mode as well.
                    if (isGuardSystem()) {
                        // Item content is a Boolean that onSave sets to true for trips used
                        // through request 35. A used row gets a fixed background and no click
                        // listener.
                        if ((Boolean) childItem.getItemContent()) {
                            checkbox.setBackgroundResource(2130837763);
                            checkbox.setOnClickListener(null);
                        } else {
                            checkbox.setBackgroundResource(childItem.isChecked() ? 2130837530 : 2130837528);
                            checkbox.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(448, groupPosition, childPosition)));
                        }
                    } else {
                        // Outside guard mode, rows disabled by the combine click are drawn inert
                        // until combineTrips either replaces them or re-enables them after an
                        // error.
                        if (!childItem.isEnabled()) {
                            checkbox.setBackgroundResource(2130837529);
                            checkbox.setOnClickListener(null);
                        } else {
                            // canCheck decides between the normal and the dimmed backgrounds. The
                            // listener is still attached to dimmed rows, but pickItem runs
                            // canCheck again, so tapping one changes nothing.
                            boolean enabled = canCheck(groupPosition, childPosition);
                            if ((Boolean) childItem.getItemContent()) {
                                checkbox.setBackgroundResource(2130837763);
                                checkbox.setOnClickListener(null);
                            } else {
                                checkbox.setBackgroundResource(
                                        childItem.isChecked()
                                                ?
                                                enabled ? 2130837530 : 2130837529

                                                :

                                                enabled ? 2130837528 : 2130837527
                                );
                                checkbox.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(448, groupPosition, childPosition)));
                            }
                        }
                    }

                }

                // The larger container forwards its taps to the checkbox through performClick, so
                // both areas run the same action 448 listener.
                View checkboxPressingArea = view.findViewById(getCheckboxContainerId());
                if (checkboxPressingArea != null && checkbox != null) {
                    final View checkboxFinal = checkbox;
                    checkboxPressingArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkboxFinal.performClick();
                        }
                    });
                    if (isGuardSystem()) {
                        // In guard mode the container's background shows whether canCombine holds
                        // for this row under the current selection.
                        checkboxPressingArea.setBackgroundResource(canCombine(groupPosition, childPosition) ? 2131296455 : 2131296454);
                    }
                }

                // set click listener on item view
                if (!(Boolean) childItem.getItemContent() && !showOnlyDriverlessTrips) {
                    // An unused trip in normal mode gets action 470, which replaces the selection
                    // with this row and then tries to use it. Used or driverless rows get the
                    // row's own action.
                    view.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(470, groupPosition, childPosition)));
                } else {
                    view.setOnClickListener(clickListenerProvider.getClickListener(childItem.getItemAction()));
                }

                // set click listener on map button
                view.findViewById(2131494107).setOnClickListener(clickListenerProvider.getClickListener(childItem.getItemAction()));
            }
        };
        viewBinder.setClickTimeout(10);
        return viewBinder;
    }

    @Override
    protected int getLayoutId() {
        return 2130903204;
    }

    @Override
    public void beforeUpdateView() {
        // The list stays hidden behind the progress bar while the data reloads. The base class is
        // expected to show it again after the update.
        getList().setVisibility(View.GONE);
        findViewById(getProgressBarId()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();

        // The action 466 button is enabled again after each load finishes.
        toolBar.getToolbarModel().getButton(2131493021).setEnabled(true);
        toolBar.updateView();

        // A load with no groups shows a long toast instead of an empty list with no message.
        if (dataListController.getDataListModel().getGroupQuantity() == 0) {
            Toast.makeText(getGenericActivity(), getString(2131165296), Toast.LENGTH_LONG).show();
        }

        // Groups are expanded after every load, so every child row is visible.
        getList().expandAllGroups();
    }

    @SuppressWarnings("unchecked")
    private void markTrips(final FormControlModel formControlModel) {
        // Runs markTripUsed off the main thread with the trips and comment that the
        // hours-and-costs form placed in its parameters. Only the first returned error is shown,
        // and an empty list means success.
        new Task<FormControlModel, Void, List<HandymanException>>() {
            @Override
            protected List<HandymanException> doInBackground(FormControlModel... params) {
                ArrayList<TravelLogTrip> trips = (ArrayList<TravelLogTrip>) params[0].getParameter("com.velreza.handyman.TRIPS");
                String comment = (String) params[0].getParameter("com.velreza.handyman.COMMENT");
                return gpsTravelLogBLL.markTripUsed(trips, comment);
            }

            @Override
            protected void onPostExecute(List<HandymanException> handymanExceptions) {
                if (handymanExceptions.size() > 0) {
                    GenericFragment.showStaticErrorDialog(handymanExceptions.get(0));
                }
            }
        }.executeTask(formControlModel);
    }

    /**
     * Scans every adapter child for a matching item id and returns the first match as a group
     * index plus an index within that group. It returns null when no child matches. The cost grows
     * with the list length, and canCheck calls this once for each selected item.
     */
    private Position getPosition(DataModel dataModel) {
        Position position = null;
        SeparableAdapter<DataModel, DataModel> adapter = getAdapter();
        List<SeparableAdapter.Child<DataModel, DataModel>> children = adapter.getChildren();
        for (SeparableAdapter.Child<DataModel, DataModel> child : children) {
            if (child.getChildItem().getItemId() == dataModel.getItemId()) {
                position = new Position(adapter.getGroupPosition(child.getGroup().getGroupId()), child.getGroup().getChildren().indexOf(child));
                break;
            }
        }
        return position;
    }

    /**
     * Returns the group keys of checkedItems, which are group positions that still hold a checked
     * child.
     */
    private List<Integer> getSelectedGroupIds() {
        return new ArrayList<Integer>(checkedItems.keySet());
    }

    /**
     * Returns the checked child positions of one group, or an empty list when that group has none.
     */
    private List<Integer> getSelectedChildIds(int groupPosition) {
        Map<Integer, DataModel> stringDataModelMap = checkedItems.get(groupPosition);
        return stringDataModelMap != null ? new ArrayList<Integer>(stringDataModelMap.keySet()) : new ArrayList<Integer>();
    }

    /**
     * Flattens the selection in HashMap iteration order, not list order, so callers must not
     * assume the items are sorted by position.
     */
    private List<DataModel> getSelectedItems() {
        List<DataModel> selectedItems = new ArrayList<DataModel>();
        for (Map<Integer, DataModel> children : checkedItems.values()) {
            selectedItems.addAll(children.values());
        }
        return selectedItems;
    }

    private boolean isGuardSystem() {
        return TravelLogServiceUTL.isGuardSystem();
    }

    /**
     * Combines in the background, then reports the two source models and the result through
     * publishProgress, so onProgressUpdate can edit the list on the main thread. In guard mode the
     * list is reloaded. Otherwise the two rows are replaced in place. Errors reach onPostExecute
     * as a single HandymanException.
     */
    private void combineTrips(List<DataModel> dataModels) {

        new Task<DataModel, DataModel, HandymanException>() {

            @Override
            protected HandymanException doInBackground(DataModel... dataModels) {
                HandymanException ex = null;
                try {
                    List<DataModel> list = Arrays.asList(dataModels);
                    DataModel combined = gpsTravelLogBLL.combine(list);
                    // Only the first two inputs are reported, which is what the in-place path
                    // below needs outside guard mode, where no more than two rows can be checked.
                    publishProgress(list.get(0), list.get(1), combined);
                } catch (HandymanException e) {
                    ex = e;
                } catch (RuntimeException e) {
                    // Runtime failures are wrapped, so onPostExecute handles every failure through
                    // the same error path.
                    ex = new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
                }
                return ex;
            }

            @Override
            protected void onProgressUpdate(DataModel... values) {
                // The fragment may have been detached while the task ran. In that case the views
                // are left alone.
                if (isAdded()) {
                    if (isGuardSystem()) {
                        dataListController.updateViews();
                        updateToolbarLocal();
                    } else {
                        DataModel first = values[0];
                        DataModel second = values[1];
                        DataModel combined = values[2];
                        Position firstPosition = getPosition(first);
                        Position secondPosition = getPosition(second);

                        // Collects both positions into one group-to-children map so that
                        // removeChildren drops both rows in a single call. When both rows are in
                        // the same group, the second position joins the first position's set.
                        Map<Integer, Set<Integer>> groups = new HashMap<Integer, Set<Integer>>();
                        Set<Integer> children = new HashSet<Integer>();
                        children.add(firstPosition.getChildPosition());
                        groups.put(firstPosition.getGroupPosition(), children);
                        children = groups.get(secondPosition.getGroupPosition());
                        if (children == null) {
                            children = new HashSet<Integer>();
                            groups.put(secondPosition.getGroupPosition(), children);
                        }
                        children.add(secondPosition.getChildPosition());

                        SeparableAdapter<DataModel, DataModel> adapter = getAdapter();
                        adapter.removeChildren(groups);

                        int requiredGroupPosition = -1;
                        int requiredChildPosition = -1;

                        // The combined row goes where the earlier row was. For rows (0,2) and
                        // (0,3) that is (0,2). For rows in different groups, such as (0,last) and
                        // (1,0), it takes the position in the higher group, here (1,0).
                        if (firstPosition.getGroupPosition() == secondPosition.getGroupPosition()) {
                            requiredGroupPosition = firstPosition.getGroupPosition();
                            requiredChildPosition = Math.min(firstPosition.getChildPosition(), secondPosition.getChildPosition());
                        } else {
                            if (secondPosition.getGroupPosition() < firstPosition.getGroupPosition()) {
                                requiredGroupPosition = firstPosition.getGroupPosition();
                                requiredChildPosition = firstPosition.getChildPosition();
                            } else {
                                requiredGroupPosition = secondPosition.getGroupPosition();
                                requiredChildPosition = secondPosition.getChildPosition();
                            }

                        }

                        adapter.addChild(requiredGroupPosition, requiredChildPosition, combined.getItemId(), combined);
                        // Emptied groups are removed only after addChild, so the group index
                        // chosen above still points at the intended group when the row is
                        // inserted.
                        adapter.removeEmptyGroups();

                        // Removing and inserting rows shifts positions, so the stale map is
                        // dropped and the combined row is checked again at its new position. It
                        // stays selected for a further combine or use.
                        checkedItems.clear();
                        Position combinedPosition = getPosition(combined);
                        checkItem(combinedPosition.getGroupPosition(), combinedPosition.getChildPosition(), combined, true);
                        updateToolbarLocal();
                    }
                }
            }

            @Override
            protected void onPostExecute(HandymanException e) {
                if (isAdded()) {
                    if (e != null) {
                        showErrorDialog(e, 68);

                        // re-enable and re-check the disabled items
                        SeparableAdapter<DataModel, DataModel> adapter = getAdapter();
                        // The items disabled by the combine click still have checked set; only the
                        // map was cleared. Re-enabling them and adding them back restores the
                        // selection. Outside the guard system at most two are restored, matching
                        // its two-trip limit.
                        int counter = 0;
                        // Positions are read again from the adapter here, because the combine
                        // click cleared the map and the rows may have been redrawn since.
                        for (SeparableAdapter.Child<DataModel, DataModel> child : adapter.getChildren()) {
                            if (!child.getChildItem().isEnabled()) {
                                child.getChildItem().setEnabled(true);
                                int groupPosition = adapter.getGroupPosition(child.getGroup().getGroupId());
                                int childPosition = child.getGroup().getChildren().indexOf(child);
                                Map<Integer, DataModel> children = checkedItems.get(groupPosition);
                                if (children == null) {
                                    children = new HashMap<Integer, DataModel>();
                                    checkedItems.put(groupPosition, children);
                                }
                                children.put(childPosition, child.getChildItem());
                                counter++;
                                if (counter == 2 && !isGuardSystem()) {
                                    break;
                                }
                            }
                        }

                        updateToolbarLocal();

                        // Redraws the rows so the restored checkboxes lose their disabled look.
                        getList().invalidateViews();
                    }
                }
            }
        }.executeTask(dataModels.toArray(new DataModel[dataModels.size()]));
    }

    /**
     * Guard mode allows using any non-empty selection. Otherwise exactly one trip must be checked.
     */
    private boolean isReadyForUse() {
        boolean ready;
        int selected = getSelectedItems().size();
        if (isGuardSystem()) {
            ready = getSelectedItems().size() > 0;
        } else {
            ready = selected == 1;
        }
        return ready;
    }

    /**
     * Two or more trips must be checked. Outside guard mode canCheck has already limited the
     * selection to adjacent rows, so any two count. In guard mode the selected trip ids must
     * appear as one consecutive run within the trips of the neighbouring groups, so with available
     * ids [11,12,13,14], [12,13] passes and [12,14] does not.
     */
    private boolean isReadyForCombine() {
        boolean ready;
        List<DataModel> selectedItems = getSelectedItems();
        int selected = selectedItems.size();
        if (selected > 1) {
            if (isGuardSystem()) {
                List<Long> selectedTripIds = getTripIds(gpsTravelLogBLL.getTrips(selectedItems));
                List<Long> availableTripIds = getTripIds(gpsTravelLogBLL.getTrips(getNeighbourItemsForSelectedItems()));
                ready = isSublist(selectedTripIds, availableTripIds);
            } else {
                ready = true;
            }
        } else {
            ready = false;
        }
        return ready;
    }

    /**
     * Gathers the children of every group from one before the lowest selected group to one after
     * the highest, within the list bounds. With checks in groups 2 and 3 of 6 groups it returns
     * the rows of groups 1 to 4. With no selection max stays -1 and the list is empty.
     */
    private List<DataModel> getNeighbourItemsForSelectedItems() {
        List<DataModel> result = new ArrayList<DataModel>();
        List<Integer> groupPositions = new ArrayList<Integer>(checkedItems.keySet());
        int min = Integer.MAX_VALUE;
        int max = -1;
        for (Integer position : groupPositions) {
            if (position > max) {
                max = position;
            }
            if (position < min) {
                min = position;
            }
        }
        if (max > -1) {
            if (max < getAdapter().getGroupCount() - 1) {
                max = max + 1;
            }
            if (min > 0) {
                min = min - 1;
            }
            for (int i = min; i <= max; i++) {
                result.addAll(getAdapter().getChildren(i));
            }
        }
        return result;
    }

    /**
     * Keeps the order of the input trips, which isSublist relies on.
     */
    private List<Long> getTripIds(List<TravelLogTrip> trips) {
        List<Long> result = new ArrayList<Long>(trips.size());
        for (TravelLogTrip trip : trips) {
            result.add(trip.getId());
        }
        return result;
    }

    /**
     * Finds the first element of sublist in list, then compares the following elements pairwise.
     * For example [5,6] against [4,5,6] matches at index 1 and passes. An empty sublist always
     * passes.
     */
    private boolean isSublist(List<Long> sublist, List<Long> list) {
        boolean result = true;

        if (!sublist.isEmpty()) {
            int itemPosition = list.indexOf(sublist.get(0));

            for (Long item : sublist) {
                if (!item.equals(list.get(itemPosition))) {
                    result = false;
                    break;
                }
                itemPosition++;
            }
        }

        return result;
    }

    /**
     * Two rows in different groups count as adjacent only when the first is the last child of
     * group g and the second is child 0 of group g + 1.
     */
    private boolean isNeighbors(Position firstPosition, Position secondPosition) {
        return firstPosition.getGroupPosition() + 1 == secondPosition.getGroupPosition() &&
                firstPosition.getChildPosition() == getLastChildPosition(firstPosition.getGroupPosition()).getChildPosition() &&
                secondPosition.getChildPosition() == 0;
    }

    /**
     * Returns null for a group that has no children.
     */
    private Position getLastChildPosition(int groupPosition) {
        int lastPosition = getAdapter().getChildren(groupPosition).size() - 1;
        return lastPosition >= 0 ? new Position(groupPosition, lastPosition) : null;
    }

    /**
     * Used only for the guard-mode background. With no selection it returns false. A checked row
     * fails only when two or more rows are checked and they cannot be combined. An unchecked row
     * must also pass canCheck, and isReadyForCombine as well when two or more rows are checked.
     */
    private boolean canCombine(int groupPosition, int childPosition) {
        if (checkedItems.size() == 0) {
            return false;
        }

        Map<Integer, DataModel> dataModelMap = checkedItems.get(groupPosition);
        boolean isSelected = dataModelMap != null && dataModelMap.containsKey(childPosition);

        List<DataModel> selectedItems = getSelectedItems();

        if (isSelected) {
            if (selectedItems.size() > 1 && !isReadyForCombine()) {
                return false;
            }
        } else {
            if (selectedItems.size() > 1) {
                if (!isReadyForCombine()) {
                    return false;
                } else {
                    if (!canCheck(groupPosition, childPosition)) {
                        return false;
                    }
                }
            } else {
                if (!canCheck(groupPosition, childPosition)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Empty selection: any row may be toggled. Outside guard mode, once two rows are checked only
     * those two can change. An unchecked row must sit next to some checked row.
     */
    private boolean canCheck(int groupPosition, int childPosition) {

        Map<Integer, DataModel> dataModelMap = checkedItems.get(groupPosition);
        boolean isSelected = dataModelMap != null && dataModelMap.containsKey(childPosition);

        if (checkedItems.size() == 0) {
            return true;
        }

        List<DataModel> items = getSelectedItems();
        if (!isGuardSystem()) {
            if (items.size() > 1 && !isSelected) {
                return false;
            }
        }

        if (!isSelected) {
            // an unchecked item can be checked only if it is adjacent to some checked item
            for (DataModel dataModel : items) {
                Position position = getPosition(dataModel);
                boolean isValidPosition;
                // Within one group, adjacent means a child index one lower or one higher. A check
                // at (2,3) therefore allows (2,2) and (2,4).
                if (groupPosition == position.getGroupPosition()) {
                    isValidPosition = position.getChildPosition() - 1 == childPosition || position.getChildPosition() + 1 == childPosition;
                } else if (groupPosition < position.getGroupPosition()) {
                    isValidPosition = isNeighbors(new Position(groupPosition, childPosition), position);
                } else {
                    isValidPosition = isNeighbors(position, new Position(groupPosition, childPosition));
                }
                if (isValidPosition) {
                    return true;
                }
            }
            return false;
        } else {
            // A checked row may be unchecked unless the rows on both sides of it are checked,
            // crossing into the adjacent group when the row sits at a group edge. With (0,1),
            // (0,2) and (0,3) checked, (0,2) cannot be unchecked.
            boolean canUncheck[] = {false, false};
            Position groupLastChildPosition = getLastChildPosition(groupPosition);
            if (childPosition > 0) {
                canUncheck[0] = isItemSelected(items, groupPosition, childPosition - 1);
            } else {
                if (getAdapter().getGroupCount() > groupPosition + 1) {
                    canUncheck[0] = isItemSelected(items, groupPosition + 1, getLastChildPosition(groupPosition + 1).getChildPosition());
                }
            }
            if (childPosition < groupLastChildPosition.getChildPosition()) {
                canUncheck[1] = isItemSelected(items, groupPosition, childPosition + 1);
            } else {
                if (groupPosition > 0) {
                    canUncheck[1] = isItemSelected(items, groupPosition - 1, 0);
                }
            }
            if (canUncheck[0] && canUncheck[1]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the current position of each selected model with the requested one. This runs one
     * getPosition scan per selected item.
     */
    private boolean isItemSelected(List<DataModel> items, int groupPosition, int childPosition) {
        boolean result = false;

        for (DataModel dataModel : items) {
            Position position = getPosition(dataModel);
            if (position.getChildPosition() == childPosition && position.getGroupPosition() == groupPosition) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Keeps the model's checked flag and checkedItems in step. Unchecking removes an emptied group
     * entry, so the emptiness tests on checkedItems stay correct.
     */
    private void checkItem(int groupPosition, int childPosition, DataModel dataModel, boolean check) {
        dataModel.setChecked(check);
        Map<Integer, DataModel> children = checkedItems.get(groupPosition);
        if (check) {
            if (children == null) {
                children = new HashMap<Integer, DataModel>();
                checkedItems.put(groupPosition, children);
            }
            children.put(childPosition, dataModel);
        } else {
            if (children != null) {
                children.remove(childPosition);
                if (children.isEmpty()) {
                    checkedItems.remove(groupPosition);
                }
            }
        }
    }

    /**
     * Immutable pair of group index and index within that group, as computed by getPosition.
     */
    private class Position {
        private int groupPosition, childPosition;

        private Position(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public int getChildPosition() {
            return childPosition;
        }
    }

    /**
     * Maps action ids to listeners for this fragment and leaves every other id to the base
     * provider.
     */
    protected class GpsTravelLogClickListenerProvider extends ExpandableDataListClickListenerProvider {

        public GpsTravelLogClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;
            switch (actionModel.getId()) {
                // Toggles the row whose group and child positions are carried in the action's
                // parameters.
                case 448:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pickItem(actionModel);
                        }
                    };
                    break;
                // Disables the selected rows before the background combine starts, and clears the
                // map at once so the buttons switch off while it runs. The rows keep their checked
                // flag, which lets onPostExecute restore them after a failure.
                case 465:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isReadyForCombine()) {
                                List<DataModel> selectedItems = getSelectedItems();
                                for (DataModel dataModel : selectedItems) {
                                    dataModel.setEnabled(false);
                                }
                                combineTrips(selectedItems);

                                checkedItems.clear();

                                updateToolbarLocal();

                                getList().invalidateViews();
                            }
                        }
                    };
                    break;
                case 464:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            useTrips(actionModel);
                        }
                    };
                    break;
                // Unchecks every selected model before clearing the map, so no row is left drawn
                // as checked without being in the map. Then it selects this row and asks to use
                // it.
                case 470:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (DataModel dataModel : getSelectedItems()) {
                                dataModel.setChecked(false);
                            }
                            checkedItems.clear();
                            pickItem(actionModel);
                            useTrips(actionModel);
                        }
                    };
                    break;
                // Opens this fragment in driverless mode with request code 199. handleResults then
                // clears the selection and reloads.
                case 569:
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.GPS_TRAVEL_LOG_DATA_LIST, 199) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle attributes = new Bundle();
                            attributes.putBoolean("com.velreza.handyman.GPS_TRAVEL_LOG_DRIVERLESS", true);
                            return attributes;
                        }
                    };
                    break;
                // Opens a form with request code 64. onSave reloads only when that form sets
                // NEED_UPDATE_SCREEN.
                case 466:
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 64) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903201);
                        }
                    };
                    break;
                // Opens the trip details form in view mode for the id in the action's first
                // parameter, with request code 38, which both handleResults and onSave handle.
                case 28:
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.GPS_TRAVEL_LOG_TRIP_DETAILS, 38) {

                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903200, getLong(actionModel, 0), null, null, FormControlModel.Mode.VIEW);
                        }
                    };
                    break;
                // The bundle is built at click time from the current selection. It passes the
                // order id, mode ADD_FROM_TRIPS and the selected trips to a form with request code
                // 35.
                case 493:
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_HOURS_AND_COSTS_ADD, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = new Bundle();
                            List<DataModel> selectedTrips = getSelectedItems();
                            FormControlModel formControlModel = new FormControlModel(2130903132);
                            formControlModel.setSecondaryId(orderId);
                            formControlModel.setMode(FormControlModel.Mode.ADD_FROM_TRIPS);
                            formControlModel.addParameter("com.velreza.handyman.TRIPS", gpsTravelLogBLL.getTrips(selectedTrips));
                            bundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
                            return bundle;
                        }
                    };
                    break;
                default:
                    clickListener = super.getClickListener(actionModel);
                    break;
            }
            return clickListener;
        }

        private void pickItem(ActionModel actionModel) {
            if (fragment instanceof AExpandableDataListFragment) {
                int groupPosition = getInteger(actionModel, 0);
                int childPosition = getInteger(actionModel, 1);
                // Guard mode toggles without the adjacency rules. Otherwise a row that fails
                // canCheck is ignored.
                if (isGuardSystem() || canCheck(groupPosition, childPosition)) {
                    SeparableAdapter<DataModel, DataModel> adapter = getAdapter();
                    DataModel child = adapter.getChild(groupPosition, childPosition);
                    checkItem(groupPosition, childPosition, child, !child.isChecked());
                    updateToolbarLocal();
                    getList().invalidateViews();
                }

            }
        }

        private void useTrips(ActionModel actionModel) {
            // Runs action 493 through the fragment only when isReadyForUse allows it. The
            // actionModel argument is not read.
            if (isReadyForUse()) {
                GpsTravelLogDataListFragment.this.executeAction(new ActionModel(493));
            }
        }

    }

    /**
     * Recomputes the use and combine button states from the current selection. Every path that
     * changes checkedItems calls this afterwards.
     */
    protected void updateToolbarLocal() {
        ToolbarModel toolbar = toolBar.getToolbarModel();

        boolean isReadyForUse = isReadyForUse();
        boolean isReadyForCombine = isReadyForCombine();

        updateButton(toolbar.getButton(2131493917), isReadyForUse);
        updateButton(toolbar.getButton(2131493916), isReadyForCombine);

        toolBar.updateView();
    }

    /**
     * A button missing from the toolbar model is skipped. Otherwise both its enabled flag and its
     * enabled look follow the given value.
     */
    protected void updateButton(ButtonModel buttonModel, boolean enabled) {
        if (buttonModel != null) {
            buttonModel.setEnabled(enabled);
            buttonModel.setEnabledStyle(enabled);
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle bundle) {
        switch (requestCode) {
            case 35:
                // Returns before super.handleResults so that only onSave handles this result, and
                // the flag stops the next initDataList from reloading over those in-place edits.
                skipListUpdate = true;
                return;
            case 199:
                // Positions may change after the driverless list edits trips, so the selection is
                // dropped before the reload.
                checkedItems.clear();                                        
                updateToolbarLocal();
                dataListController.updateViews();
                break;
            case 38:
                if(resultCode == Activity.RESULT_OK && bundle != null) {
                    FormControlModel formControlModel = (FormControlModel) bundle.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                    if (formControlModel != null) {
                        Boolean removeTrip = (Boolean)formControlModel.getParameter("com.velreza.handyman.DELETE_TRIP", Boolean.valueOf(false));
                        long tripId = formControlModel.getPrimaryId();
                        // A trip deleted in the details form is removed from the selection first
                        // and only then from the adapter, while its model can still be found by
                        // id.
                        if (removeTrip && tripId != 0) {
                            uncheck(tripId);
                            getAdapter().removeChildById(tripId, true);
                            updateToolbarLocal();
                            getList().invalidateViews();
                        }

                    }
                }
                break;
        }
        super.handleResults(requestCode, resultCode, bundle);

        switch (requestCode){
            // Request 66 closes this fragment after the base class has handled the result.
            case 66:
                finish();
        }
    }

    /**
     * Removes the first selected model with this trip id. Each removal happens after its loop has
     * ended, and the group key is removed only after the outer loop, so neither map is changed
     * while it is being iterated.
     */
    private void uncheck(long tripId) {
        int groupPositionToRemove = -1;
        outer: for (Map.Entry<Integer, Map<Integer, DataModel>> groupPosition : checkedItems.entrySet()) {
            Map<Integer, DataModel> children = groupPosition.getValue();
            int childPositionToRemove = -1;
            for (Map.Entry<Integer, DataModel> child : children.entrySet()) {
                if (child.getValue().getItemId() == tripId) {
                    child.getValue().setChecked(false);
                    childPositionToRemove = child.getKey();
                    break;
                }
            }
            if (childPositionToRemove > -1) {
                children.remove(childPositionToRemove);
                if (children.isEmpty()) {
                    groupPositionToRemove = groupPosition.getKey();
                }
                break outer;
            }
        }

        if (groupPositionToRemove > -1) {
            checkedItems.remove(groupPositionToRemove);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSave(SaveStatus saveStatus, int requestCode, FormControlModel formControlModel) {
        // Any status other than OK is passed to the base class unchanged.
        if (SaveStatus.Status.OK.equals(saveStatus.getStatus())) {
            switch (requestCode) {
                case 35:
                    // Marks the selected rows as used, so bindChildView draws them with the fixed
                    // used background.
                    List<DataModel> items = getSelectedItems();
                    for(DataModel dataModel : items){
                        dataModel.setItemContent(true);
                    }
                    if (!AppConfigUTL.getInstance().isShowUsedTrips()){
                        // When used trips are hidden, the checked positions are collected from
                        // checkedItems before it is cleared, and those rows are removed from the
                        // adapter.
                        Map<Integer, Set<Integer>> positions = new HashMap<Integer, Set<Integer>>();
                        for (Integer integer : getSelectedGroupIds()) {
                            positions.put(integer, new HashSet<Integer>(getSelectedChildIds(integer)));
                        }
                        getAdapter().removeChildren(positions, true);
                    }
                    // Starts the background update of the server-side trips while the list has
                    // already been updated locally.
                    markTrips(formControlModel);
                    checkedItems.clear();
                    updateToolbarLocal();
                    getList().invalidateViews();
                    break;
                case 64:
                    Boolean needToUpdateDataList = (Boolean)formControlModel.getParameter("com.velreza.handyman.NEED_UPDATE_SCREEN", Boolean.valueOf(false));
                    if (needToUpdateDataList) {
                        checkedItems.clear();
                        updateToolbarLocal();
                        dataListController.updateViews();
                    }
                    break;
                case 38:
                    if (formControlModel != null) {
                        // Nothing changes unless the details form set TRIP_FOR_REMOVING to a
                        // non-zero trip id.
                        Long tripForRemoving = (Long)formControlModel.getParameter("com.velreza.handyman.TRIP_FOR_REMOVING", Long.valueOf(0));
                        Boolean isUsed = (Boolean)formControlModel.getParameter("com.velreza.handyman.TRIP_USED", Boolean.valueOf(false));
                        if (tripForRemoving != 0) {
                            gpsTravelLogBLL.removeFromFailedTrips(tripForRemoving);
                            // The row is updated in place when used trips are shown or the trip is
                            // unused. Otherwise it is removed.
                            if (AppConfigUTL.getInstance().isShowUsedTrips() || !isUsed) {
                                for (DataModel child : getAdapter().getChildrenWithId(tripForRemoving)) {
                                    child.setItemContent(isUsed);
                                    child.setChecked(false);
                                    if (!gpsTravelLogBLL.isFailedTrip(tripForRemoving)) {
                                        // the trip is no longer failed, drop its warning icon
                                        List<Icon> icons = child.getIconGroupsMap().get(-1);
                                        if (icons != null) {
                                            Iterator<Icon> iconIterator = icons.iterator();
                                            while (iconIterator.hasNext()) {
                                                Icon icon = iconIterator.next();
                                                if (icon.getIconId() == 2131493282) {
                                                    iconIterator.remove();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                getAdapter().removeChildById(tripForRemoving, true);
                            }
                            // The whole selection is reset after this change, with the flags
                            // cleared before the map so that no row stays drawn as checked.
                            for (DataModel selected : getSelectedItems()) {
                                selected.setChecked(false);
                            }
                            checkedItems.clear();
                            updateToolbarLocal();
                            getList().invalidateViews();
                        }
                    }
                    break;
            }
        } else {
            super.onSave(saveStatus, requestCode, formControlModel);
        }
    }

    @Override
    public boolean isNewItemHasHighestPriority() {
        return false;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new GpsTravelLogClickListenerProvider(this);
    }

    /**
     * No quantity text is shown in the info headers.
     */
    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean groupHeader) {
        return new String[0];
    }


    /**
     * No sort fields are offered, which matches showSortButton returning false.
     */
    @Override
    public List<SortFieldModel> getSorterFields() {
        return new ArrayList<SortFieldModel>();
    }

    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    public boolean showSortButton() {
        return false;
    }

    /**
     * Closes the sync progress dialog, if one is open, once the list update has finished.
     */
    @Override
    public void afterUpdateView() {
        super.afterUpdateView();
        if (progressDialogForSync != null) {
            progressDialogForSync.dismiss();
            progressDialogForSync = null;
        }
    }

    /**
     * Search, which holds the filter checkbox, is offered only in normal mode.
     */
    @Override
    public boolean hasSearch() {
        return !showOnlyDriverlessTrips;
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        return Collections.emptyList();
    }

    @Override
    public void updateSearchFilter() {
        // Hides the barcode button and the text field, so the panel keeps only the filter checkbox
        // and the cancel buttons.
        super.updateSearchFilter();
        if (dataListController.getSearchPanel() != null) {
            dataListController.getSearchPanel().setShowBarcodeScannerButton(false);
            dataListController.getSearchPanel().setShowSearchField(false);
            dataListController.getSearchPanel().enableSecondCancelButton();
        }
    }

    @Override
    public String getFilterCheckboxLabel() {
        return getString(2131166687);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // The driverless list gets its own pair of navigation bar texts. Normal mode keeps the
        // base texts.
        if (showOnlyDriverlessTrips){
            initNavigationBar(getString(2131166711), getString(2131166709));
        }

    }
}
