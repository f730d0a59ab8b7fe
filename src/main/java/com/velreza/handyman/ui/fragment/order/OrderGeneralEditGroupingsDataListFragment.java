/*
 * Lists an order's groupings as an expandable list and maps list actions to add, edit, copy and
 * delete. The fragment arguments, read in initAttributes, give the order id, quote mode and which
 * of the three grouping types to show, and the same values feed both the list model and the add
 * menu. Add, edit and copy open the grouping edit form with request code 145, and a successful
 * save under that code refreshes the list. Delete first shows a confirmation dialog with request
 * code 112, and its OK result deletes the grouping through the business layer before refreshing.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.velreza.handyman.bll.OrderGeneralGroupingsEditBLL;
import com.velreza.handyman.bll.OrderGeneralGroupingsEditBLL.GroupingTypeEnum;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SaveStatus.Status;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.utl.HandymanException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGeneralEditGroupingsDataListFragment
        extends AExpandableDataListFragment {

    /**
     * Order id from the IdOrder argument, 0 when the argument is absent; used to load the list and
     * by the add actions under action 901.
     */
    private long objectId;
    private boolean quoteMode;
    /**
     * The three flags default to true when their argument is missing, so a caller that sets none
     * of them gets every grouping type and, under action 901, the popup menu rather than a direct
     * add screen.
     */
    private boolean showGrouping1;
    private boolean showGrouping2;
    private boolean showGrouping3;

    /**
     * One instance per fragment, shared by list loading, deletion and building the add menu.
     */
    public OrderGeneralGroupingsEditBLL groupingsEditBLL =
            new OrderGeneralGroupingsEditBLL();

    @Override
    public void initAttributes() {
        super.initAttributes();
        // getArguments() is dereferenced directly, so the fragment must be started with an
        // arguments bundle.
        objectId = getArguments().getLong(
                "IdOrder", 0L);
        quoteMode = getArguments().getBoolean("com.velreza.handyman.QUOTE_MODE", false);
        showGrouping1 = getArguments().getBoolean("com.velreza.handyman.SHOW_GROUPING_1", true);
        showGrouping2 = getArguments().getBoolean("com.velreza.handyman.SHOW_GROUPING_2", true);
        showGrouping3 = getArguments().getBoolean("com.velreza.handyman.SHOW_GROUPING_3", true);
    }

    @Override
    public ExpandableDataListModel createDataModel()
            throws HandymanException {
        // The same three flags are passed to getMenuItems under action 901, so both calls get
        // identical filters.
        return groupingsEditBLL.getGroupingsList(objectId, quoteMode, showGrouping1, showGrouping2, showGrouping3);
    }

    @Override
    protected ExpandableDataListViewBinder getViewBinder() {
        return new ExpandableDataListViewBinder(2130903351,
                2130903352, false);
    }

    @Override
    protected int getLayoutId() {
        return 2130903069;
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // An empty list, so no sort options are offered.
        return new ArrayList<SortFieldModel>();
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        return new String[]{};
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        // Delete confirmation: dialog attributes are order id, grouping type and grouping value
        if (requestCode == 112
                && resultCode == Activity.RESULT_OK) {
            // The indices follow the order in which action 478 packs its attributes into the
            // dialog; changing either side breaks these casts.
            long orderId = (Long)getDialogAttribute(data, 0);
            GroupingTypeEnum type = (GroupingTypeEnum)getDialogAttribute(data, 1);
            String grouping = (String)getDialogAttribute(data,2);
            // quoteMode comes from this fragment's own argument, not from the dialog data.
            groupingsEditBLL.deleteGrouping(orderId, quoteMode, type, grouping);
            dataListController.updateViews();
        }
    }

    @Override
    public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
        super.onSave(status, requestCode, controlModel);
        // 145 is the request code used by every add, edit and copy launch in this file, so any of
        // those forms saved with OK refreshes the list; other statuses leave it untouched.
        if(requestCode == 145
                && Status.OK.equals(status.getStatus())){
            dataListController.updateViews();
        }
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();
        // After each refresh, the groups holding selected items are added back to the expanded set
        // so a reload does not leave them collapsed.
        getList().addExpandedGroups(dataListController.getDataListModel().getGroupsIdsForSelectedItems());
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new EditGroupingsListClickListenerProvider(this);
    }

    /**
     * Maps action ids from list rows and from the add menu to click listeners; ids not handled
     * here fall through to the parent provider.
     */
    protected class EditGroupingsListClickListenerProvider
            extends ExpandableDataListClickListenerProvider {

        public EditGroupingsListClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public OnClickListener getClickListener(final ActionModel actionModel) {
            OnClickListener listener;
            int actionId = actionModel.getId();
            switch (actionId) {

                // Edit: action attributes 0 to 3 hold order id, grouping type, grouping value and
                // form mode, and the mode is taken from the action instead of being fixed.
                case 476:
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.ORDER_GENERAL_GROUPINGS_EDIT,
                            145) {
                        @Override
                        protected Bundle getAttributes() {
                            long orderId =
                                    getLong(actionModel, 0);
                            GroupingTypeEnum groupingType =
                                    (GroupingTypeEnum)getSerializable(actionModel, 1);
                            String grouping =
                                    getString(actionModel, 2);
                            Mode mode =
                                    (Mode)getSerializable(actionModel, 3);
                            // The grouping type travels as its numeric code widened to long, and
                            // the grouping value comes last, after the quote-mode map.
                            return getFormParameters(2130903128, orderId,
                                    (long) groupingType.getCode(), null, mode,
                                    null, null, getQuoteModeParameters(), grouping);
                        }
                    };
                    break;

                // Copy: same attributes and form as edit, but the mode is forced to COPY and
                // attribute 3 is not read.
                case 477:
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.ORDER_GENERAL_GROUPINGS_EDIT,
                            145) {
                        @Override
                        protected Bundle getAttributes() {
                            long orderId =
                                    getLong(actionModel, 0);
                            GroupingTypeEnum groupingType =
                                    (GroupingTypeEnum)getSerializable(actionModel, 1);
                            String grouping = getString(actionModel, 2);
                            return getFormParameters(2130903128, orderId,
                                    (long) groupingType.getCode(), null, Mode.COPY,
                                    null, null, getQuoteModeParameters(), grouping);
                        }
                    };
                    break;

                // Add for one type: order id and type come from action attributes 0 and 1, not
                // from this fragment's objectId.
                case 475:
                    listener = openAddGroupingScreen(getLong(actionModel, 0),
                            (GroupingTypeEnum)getSerializable(actionModel, 1));
                    break;

                case 901:
                    // With exactly one grouping shown, open its add screen directly; otherwise offer a menu
                    if ((showGrouping1)
                            && (!showGrouping2)
                            && (!showGrouping3)) {
                        // Example: flags true, false, false pick GROUPING1 here; true, true, false
                        // match none of the three branches and reach the menu.
                        listener = openAddGroupingScreen(objectId, GroupingTypeEnum.GROUPING1);
                    } else if ((!showGrouping1)
                            && (showGrouping2)
                            && (!showGrouping3)) {
                        listener = openAddGroupingScreen(objectId, GroupingTypeEnum.GROUPING2);
                    } else if ((!showGrouping1)
                            && (!showGrouping2)
                            && (showGrouping3)) {
                        listener = openAddGroupingScreen(objectId, GroupingTypeEnum.GROUPING3);
                    } else {
                        // Covers zero, two or three visible types; the menu items are rebuilt on
                        // each click, and their clicks go back through clickListenerProvider, so
                        // this same getClickListener resolves them.
                        listener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ContextMenuPopupWindow cmpw = new ContextMenuPopupWindow(
                                        getGenericActivity(),
                                        groupingsEditBLL.getMenuItems(objectId, quoteMode, showGrouping1, showGrouping2, showGrouping3),
                                        clickListenerProvider);
                                cmpw.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                            }
                        };
                    }
                    break;

                // Delete: the three action attributes are handed to the confirmation dialog and
                // come back to handleResults under request code 112 only when confirmed.
                case 478:
                    listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmationDialog(
                                    getString(2131166221)
                                    , 112
                                    ,
                                    new Serializable[]{
                                            getSerializable(actionModel, 0),
                                            getSerializable(actionModel, 1),
                                            getSerializable(actionModel, 2)
                                    });
                        }
                    };
                    break;

                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }

        /**
         * Opens the grouping form in ADD mode for the given order and type; unlike edit and copy
         * it passes no grouping value. The objectId parameter shadows the fragment field, so each
         * caller chooses which id is used.
         */
        private OnClickListener openAddGroupingScreen(final long objectId, final GroupingTypeEnum groupingType) {
            return new StartFragmentForResultClickListener(
                    FragmentType.ORDER_GENERAL_GROUPINGS_EDIT,
                    145) {
                @Override
                protected Bundle getAttributes() {
                    return getFormParameters(2130903128, objectId,
                            (long) groupingType.getCode(), null, Mode.ADD,
                            null, null, getQuoteModeParameters());
                }
            };
        }

        /**
         * A new map per call, holding quoteMode under the same key initAttributes reads, so the
         * opened form receives this list's quote mode.
         */
        private Map<String, Serializable> getQuoteModeParameters() {
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            params.put("com.velreza.handyman.QUOTE_MODE", quoteMode);
            return params;
        }
    }
}
