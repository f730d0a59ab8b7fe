/*
 * Shows the appointments of one order when a nonzero "IdOrder" argument is given, or a list not
 * limited to one order when it is 0. The list routes row, toolbar and popup-menu actions to other
 * screens or to the appointment business object. The orderId read in initAttributes sets the
 * back-button label, the sort fields and whether the add and map buttons show. The nested
 * click-listener provider maps each action id to a listener, and many of those start child
 * fragments with request codes. Their results come back through handleResults and onSave, which
 * delete, sync or refresh data and then redraw the list through dataListController.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderAppointmentDataListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.CalendarUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OrderAppointmentDataListFragment extends ADataListFragment {
    /**
     * Stays 0 when the fragment has no "IdOrder" argument. Title, sort fields, add-button and
     * map-button logic all test it against zero.
     */
    private long orderId;
    private OrderAppointmentDataListBLL orderAppointmentBLL;

    public OrderAppointmentDataListFragment() {
        super();
        // The business object is created here rather than in initAttributes because initAttributes
        // already uses it to look up the order number.
        orderAppointmentBLL = new OrderAppointmentDataListBLL();
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // getArguments() must be non-null here, or this throws. A missing key yields 0.
        orderId = getArguments().getLong("IdOrder", 0);
        navigationBarTitle = getString(R.string.fragment_appointments);
        // For example, with orderId 42 the back button shows that order's number; with 0 it shows
        // the menu label.
        navigationBarBackButtonLabel = (orderId != 0) ? orderAppointmentBLL.getOrderNumber(orderId) : getString(R.string.fragment_menu);
    }


    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean withSearch) {
        // Uses the search variant of the plural templates while a search is active. The two
        // resource ids are passed as plain numbers.
        return withSearch ? getSearchPluralArray(2131165416, 2131165418) :
                getPluralArray(2131165416, 2131165418);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(R.layout.listview_row_appointment);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Loads rows using the controller's current list parameters, such as sort and search,
        // together with orderId.
        return orderAppointmentBLL.getOrderAppointments(dataListController.getDataListParameters(), orderId);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Both toolbar buttons send their action ids (924 for the map, 930 for the calendar) to
        // the nested provider's switch below.
        toolBar.setOnClickListener(R.id.toolbar_button_map, clickListenerProvider.getClickListener(new ActionModel(924)));
        toolBar.setOnClickListener(R.id.toolbar_button_calendar, clickListenerProvider.getClickListener(new ActionModel(930)));
        // updateView redraws the toolbar so the new listeners take effect.
        toolBar.updateView();
    }

    @Override
    public void updateToolBar() {
        super.updateToolBar();
        // Visibility is recomputed from the current list model on each toolbar update, so the map
        // button tracks the row count.
        toolBar.getToolbarModel().addButton(R.id.toolbar_button_map, (showOrdersMapButton(dataListController.getDataListModel())) ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.getToolbarModel().addButton(R.id.toolbar_button_calendar, (CalendarUTL.useCalendar()) ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();
    }

    protected boolean showOrdersMapButton(DataListModel dataListModel) {
        // Example: picker mode off, 3 rows and orderId 0 gives true. Any nonzero orderId, an empty
        // list or picker mode gives false.
        return !dataListController.isPickerMode() && dataListModel.getQuantity() > 0 && orderId == 0;
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // The order sort field is offered only when orderId is 0; for one order's list only the
        // start and finish dates are offered.
        return (orderId == 0)
                ? Arrays.asList(SortFieldModel.APPOINTMENTS_STARTDATE, SortFieldModel.APPOINTMENTS_FINISHDATE, SortFieldModel.APPOINTMENTS_ORDER)
                : Arrays.asList(SortFieldModel.APPOINTMENTS_STARTDATE, SortFieldModel.APPOINTMENTS_FINISHDATE);
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        // No search category buttons; free-text search stays on through hasSearch.
        return Arrays.<SearchCategoryModel>asList();
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    @Override
    public boolean showAddButton() {
        // Example: orderId 7 with a locked order hides the button. orderId 0 shows it unless the
        // PDA settings forbid adding or editing tasks.
        return (orderId == 0 || !ABaseBLL.isLocked(orderId)) && !SettingsCacheBLL.getInstance().getSettings().isForbidAddEditTasksOnPda();
    }

    @Override
    public boolean showFilterButton() {
        return true;
    }

    @Override
    public boolean isFilterApplied() {
        // Any stored appointment filter value other than 31 counts as an applied filter.
        return AppConfigUTL.getInstance().getAppointmentFilterSettings() != 31;
    }

    @Override
    public DataModel removeSelectedItem() {
        // The base class removes the row, and updateViews then redraws the list and its counts to
        // match.
        DataModel removedItem = super.removeSelectedItem();
        dataListController.updateViews();
        return removedItem;
    }

    @Override
    protected AdapterView.OnItemClickListener getPickerListener() {
        // No picker listener is supplied for this list.
        return null;
    }


    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // Request 162 returns from the map fragments started by actions 1 and 924. The chosen id
        // is turned into action 3, which opens the order menu for that order.
        if (requestCode == 162 && resultCode == Activity.RESULT_OK) {
            // Bundle.getLong gives 0 when the key is absent; the value is then boxed into a Long.
            Long idOrder = data.getLong("com.velreza.handyman.SELECTED_ID");
            LoggerUTL.d(this.getClass(), "Selected order: " + idOrder);
            Bundle extras = new Bundle();
            extras.putLong("IdOrder", idOrder);
            executeAction(new ActionModel(3, extras, idOrder));
        }

        if (requestCode == 97 && resultCode == Activity.RESULT_OK) {
            // Request 97 is the delete confirmation from action 436. Dialog attributes 0 and 1 are
            // the appointment and order ids given to showConfirmationDialog. This local orderId
            // shadows the field.
            long appointmentId = (Long) getDialogAttribute(data, 0);
            long orderId = (Long) getDialogAttribute(data, 1);

            orderAppointmentBLL.deleteAppointment(appointmentId, orderId);
            // Removes the row currently selected in the list, so that row must be the appointment
            // just deleted.
            removeSelectedItem();
            dataListController.updateViews();
        }

        // Request 50 returns from the form started by action 903; only a redraw is needed.
        if (resultCode == Activity.RESULT_OK && requestCode == 50) {
            dataListController.updateViews();
        }

        // The base class gets every result, including the ones handled above.
        super.handleResults(requestCode, resultCode, data);
    }

    @Override
    public void onSave(SaveStatus saveStatus, int requestCode, FormControlModel controlModel) {
        // Request 35 comes from the add form (action 901) and 36 from the editable form of action
        // 22. The returned control must carry PARAM_ORIGINAL_TASK_STATUS, since intValue is called
        // on it.
        if (requestCode == 36 || requestCode == 35) {
            Long oldStatus = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_ORIGINAL_TASK_STATUS");
            // Starts a short sync for the saved appointment, passing its status from before the
            // edit.
            SyncUtilities.StartShortSyncTaskStatusChanged(controlModel.getPrimaryId(), oldStatus.intValue(), this, false);
            dataListController.updateViews();
        }
        super.onSave(saveStatus, requestCode, controlModel);
    }


    /**
     * Resolves an action id to a listener. Ids this switch does not handle fall through to the
     * data-list provider.
     */
    protected class OrderAppointmentClickListenerProvider extends DataListClickListenerProvider {

        public OrderAppointmentClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            switch (actionModel.getId()) {
                case 1:
                    // Action 1 opens the map for the id in parameter 0. A selection returns under
                    // request 162.
                    listener = new StartFragmentForResultClickListener(FragmentType.MAP, 162) {
                        @Override
                        protected Bundle getAttributes() {
                            return orderAppointmentBLL.getGoogleMapAttributes(getLong(actionModel, 0));
                        }

                        @Override
                        public void onClick(View view) {
                            // The click is ignored unless a network connection and Google Play
                            // services are both present.
                            if (hasNetwork() && isGooglePlayServicesAvailable()) {
                                super.onClick(view);
                            }
                        }
                    };
                    break;
                case 901:
                    // Action 901 opens the appointment form in ADD mode for this fragment's
                    // orderId, under request 35.
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_APPOINTMENT_EDIT, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(R.layout.screen_appointment_edit,
                                    null,
                                    orderId,
                                    null,
                                    FormControlModel.Mode.ADD);
                        }
                    };
                    break;
                case 903:
                    // Action 903 opens the generic form in ADD mode, with a layout given as a
                    // plain number, under request 50.
                    listener = new StartFragmentForResultClickListener(FragmentType.FORM, 50) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903075,
                                    null,
                                    orderId,
                                    null,
                                    FormControlModel.Mode.ADD);
                        }
                    };
                    break;
                case 22:
                    // Action 22: parameter 2 true means read-only, giving request 38 and VIEW
                    // mode; false gives 36 and EDIT. Only 36 leads to the sync in onSave.
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_APPOINTMENT_EDIT,
                            getBoolean(actionModel, 2) ? 38 : 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(R.layout.screen_appointment_edit,
                                    getLong(actionModel, 0), // idAppointment
                                    getLong(actionModel, 1), // idOrder
                                    getLong(actionModel, 3),
                                    getBoolean(actionModel, 2) ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT);
                        }
                    };
                    break;
                case 436:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 436 only asks for confirmation. The two ids become the dialog
                            // attributes that handleResults reads back under request 97.
                            showConfirmationDialog(getString(R.string.dialog_delete_appointment_message), 97, getLong(actionModel, 0), getLong(actionModel, 1));
                        }
                    };
                    break;
                case 207:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 207 builds a popup menu from the appointment id and its
                            // status. The menu gets this same provider, so a chosen item comes
                            // back through this switch.
                            new ContextMenuPopupWindow(getGenericActivity(),
                                    orderAppointmentBLL.getMenuItems(getLong(actionModel, 0), (EAppointmentStatusUTL) getObject(actionModel, 1)),
                                    clickListenerProvider).showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                case 3:
                    // Action 3 opens the order menu under request 11.
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 11) {
                        @Override
                        protected Bundle getAttributes() {
                            return orderAppointmentBLL.getOrderMenuExtras(getLong(actionModel, 0));
                        }

                        @Override
                        public void onClick(View v) {
                            // The order number is stored before super.onClick starts the order
                            // menu.
                            orderAppointmentBLL.setOrderNumber(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;
                case 434:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 434: the success toast depends on changeStatus, but the sync
                            // (with -1 as the old status) and the redraw run either way.
                            if (orderAppointmentBLL.changeStatus(getLong(actionModel, 0), (EAppointmentStatusUTL) getObject(actionModel, 1))) {
                                Toast.makeText(getGenericActivity(), getString(R.string.dialog_appointment_change_status_success), Toast.LENGTH_LONG).show();
                            }
                            SyncUtilities.StartShortSyncTaskStatusChanged(getLong(actionModel, 0), -1, OrderAppointmentDataListFragment.this, false);

                            dataListController.updateViews();
                        }
                    };
                    break;
                case 435:
                    // Action 435 adds hours and costs. The order id comes from parameter 1 and the
                    // appointment id from parameter 0.
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_HOURS_AND_COSTS_ADD,
                            148) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(R.layout.screen_hours_and_costs_add,
                                    null, // idItem
                                    getLong(actionModel, 1), // idOrder
                                    getLong(actionModel, 0), // appointmentId
                                    FormControlModel.Mode.ADD,
                                    null, //title
                                    R.string.fragment_appointments
                            );
                        }
                    };
                    break;
                case 924:
                    // Action 924 maps the orders of every row in the current list model. A
                    // selection returns under request 162, like action 1.
                    listener = new StartFragmentForResultClickListener(FragmentType.MAP, 162) {
                        @Override
                        protected Bundle getAttributes() {
                            return orderAppointmentBLL.getGoogleMapOrdersAttributes(dataListController.getDataListModel());
                        }

                        @Override
                        public void onClick(View view) {
                            if (hasNetwork() && isGooglePlayServicesAvailable()) {
                                super.onClick(view);
                            }
                        }
                    };
                    break;
                case 930:
                    // Action 930 overrides onClick without calling super, so the MAP type and
                    // request 162 given to the constructor are not used. It views the calendar URI
                    // ending in "time/<millis>".
                    listener = new StartFragmentForResultClickListener(FragmentType.MAP, 162) {
                        @Override
                        public void onClick(View view) {
                            // Opens the device calendar at the current time
                            Date date = new Date();
                            long startMillis = date.getTime();
                            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                            builder.appendPath("time");
                            ContentUris.appendId(builder, startMillis);
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                            startActivity(intent);
                        }
                    };
                    break;
                default:
                    // Unhandled ids fall through to the base provider.
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {

        // Each call builds a new provider bound to this fragment.
        return new OrderAppointmentClickListenerProvider(this);
    }
}
