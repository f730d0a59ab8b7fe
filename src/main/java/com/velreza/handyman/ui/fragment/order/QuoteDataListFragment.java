/*
 * Shows quotes as an expandable, sortable, searchable list, or as a picker, and turns item and
 * toolbar actions into fragment launches, dialogs and background jobs. The click listener provider
 * maps each action id to a listener that starts a fragment with a request code, and handleResults
 * reacts to those codes: it refreshes the list, deletes a quote, opens a quote's menu, or chains
 * pickers (customer picker 5, then equipment picker 193 or straight to the order wizard 35). A
 * broadcast receiver, live only between onResume and onPause, resumes a pending report or accept
 * action once quote pricing info has been synchronized. The static approveQuote builds a PDF
 * report and approves the quote off the UI thread, then starts a sync.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.bll.QuoteDataListBLL;
import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteReportFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.EquipmentPickerModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.vo.SettingsVO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteDataListFragment extends AExpandableDataListFragment {
    /**
     * Supplies the list data, the map attributes for one quote or for the whole list, and quote
     * deletion.
     */
    protected QuoteDataListBLL quoteBLL = new QuoteDataListBLL();

    /**
     * Passed to approveQuote when a 516 confirmation comes back.
     */
    private QuoteEditBLL quoteEditBLL = new QuoteEditBLL();

    /**
     * Callback that approveQuote runs after a successful approval and before it starts the sync.
     */
    public interface BeforeTheSync {
        void execute();
    }

    // Continues the pending quote action once the quote pricing info has been synchronized.
    private BroadcastReceiver synchronizeQuoteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check and reset keep a repeated broadcast from dismissing the dialog twice.
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }
            // The intent's extras are not read: the quote id is the last used quote in the local
            // settings cache.
            long quoteId = SettingsLocalCacheBLL.getInstance().getSettingsLocal().getLastUsedQuote();
            // syncQuoteActual decides what follows the sync; for any other value the receiver only
            // dismisses the dialog.
            if (syncQuoteActual == SyncQuoteEnum.SyncQuoteReport) {
                executeAction(new ActionModel(53, quoteId, false));
            } else if (syncQuoteActual == SyncQuoteEnum.SyncQuoteAccept) {
                executeAction(new ActionModel(551, quoteId));
            }
        }
    };

    @Override
    public void onPause() {
        // Pairs with the registrations in onResume, so neither receiver gets broadcasts while the
        // fragment is paused.
        unregisterReceiver(synchronizeQuoteReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter synchronizeQuoteFilter = new IntentFilter();
        // Must equal the action string broadcast when the pricing-info sync finishes, or the
        // pending action never runs.
        synchronizeQuoteFilter.addAction("com.velreza.handyman.ui.GET_QUOTE_PRICING_INFO_BROADCAST_ACTION");
        registerReceiver(synchronizeQuoteReceiver, synchronizeQuoteFilter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // The title resource depends on picker mode; the back label is filled only when no label
        // was passed in.
        navigationBarTitle = getString(dataListController.isPickerMode() ?
                2131165270 : 2131166665);
        if (StringUTL.isBlank(navigationBarBackButtonLabel)) {
            if (dataListController.isPickerMode()) {
                navigationBarBackButtonLabel = getString(2131165417);
            } else {
                navigationBarBackButtonLabel = getString(2131166320);
            }
        }
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        // While a search is active the count header uses the search variant of the plural
        // templates.
        return searchActive ? getSearchPluralArray(2131166652, 2131166664) : getPluralArray(2131166652, 2131166664);
    }

    @Override
    protected ExpandableDataListViewBinder getViewBinder() {
        return new ExpandableDataListViewBinder(2130903314, false) {
            @Override
            protected void clear(TextView v) {
                super.clear(v);
                // Hiding the cleared label keeps a recycled view from showing an empty or stale
                // field.
                v.setVisibility(View.GONE);
            }

            @Override
            protected void bindGroupSizeLabel(View view, DataModel item, int position, int size) {
                // Groups listed in getGroupWithoutHeaderIds get no size label at all.
                if (!dataListController.getDataListModel().getGroupWithoutHeaderIds()
                        .contains(item.getItemId())) {

                    // A group item's content holds its count of new items as an Integer. For
                    // example, size 12 and 3 new items give "12/3 " plus the plural word, 1 new
                    // item uses the singular resource, and 0 gives just "12".
                    int newItems = (Integer) item.getItemContent();
                    String countLabel = NumberUTL.format(size);
                    if (newItems > 0) {
                        countLabel += "/" + NumberUTL.format(newItems) + " "
                                + QuoteDataListFragment.this.getString(newItems > 1 ? 2131166602 : 2131166198);
                    }

                    initLabel((TextView) view.findViewById(getGroupSizeId()), new Label(countLabel));
                }
            }
        };
    }

    @Override
    public ExpandableDataListModel createDataModel() throws HandymanException {
        // Sorting, searching and paging reach the business layer through the controller's current
        // parameters.
        return quoteBLL.getDataList(dataListController.getDataListParameters());
    }

    @Override
    public boolean showSortButton() {
        return true;
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // Five sort options are offered; a new sort key has to be added to this list.
        List<SortFieldModel> fields = new ArrayList<SortFieldModel>();
        fields.add(SortFieldModel.QUOTE_LIST_ID);
        fields.add(SortFieldModel.QUOTE_LIST_CUSTOMER_NAME);
        fields.add(SortFieldModel.QUOTE_LIST_WORK_LOCATION);
        fields.add(SortFieldModel.QUOTE_LIST_CREATE_DATE);
        fields.add(SortFieldModel.QUOTE_LIST_EXPIRY_DATE);
        return fields;
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    @Override
    public boolean showAddButton() {
        // The Add button shows only outside picker mode, when quote creation is allowed and at
        // least one of work, installation or repair orders accepts quotes.
        boolean showAddButton = false;
        if (!dataListController.isPickerMode()) {
            SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
            showAddButton = settings.isQuoteCreateAllowed()
                    && (settings.isQuoteAllowedOnWorkOrders()
                    || settings.isQuoteAllowedOnInstallationOrders()
                    || settings.isQuoteAllowedOnRepairOrders());
        }

        return showAddButton;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Wires the toolbar map button to action 935, which maps every quote in the current list.
        toolBar.setOnClickListener(R.id.toolBarButtonEditGoogleMap, clickListenerProvider.getClickListener(new ActionModel(935)));
        toolBar.updateView();
    }

    @Override
    protected int getLayoutId() {
        return 2130903057;
    }

    @Override
    protected int getListId() {
        return 2131493011;
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new QuoteDataListClickListenerProvider(this);
    }

    protected class QuoteDataListClickListenerProvider extends AExpandableDataListFragment.ExpandableDataListClickListenerProvider {
        public QuoteDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            // Unmatched ids fall through to the parent provider.
            switch (actionModel.getId()) {
                case 552:
                    // Opens the reject form for the quote id in argument 0; a RESULT_OK under
                    // request 200 refreshes the list.
                    listener = new StartFragmentForResultClickListener(FragmentType.REJECT, 200) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903163,
                                    getLong(actionModel, 0), null, null,
                                    FormControlModel.Mode.QUOTE, QuoteDataListClickListenerProvider.getString(2131165256),
                                    getNavigationBarTitle());
                        }
                    };
                    break;
                case 1:
                    // Maps a single quote; the map answers with request 202, and handleResults
                    // then opens the chosen quote's menu.
                    listener = new StartFragmentForResultClickListener(FragmentType.MAP, 202) {
                        @Override
                        protected Bundle getAttributes() {
                            return quoteBLL.getGoogleMapAttributes(getLong(actionModel, 0));
                        }

                        @Override
                        public void onClick(View view) {
                            // The map opens only when both checks pass; otherwise super.onClick is
                            // never called.
                            if(hasNetwork() && isGooglePlayServicesAvailable()) {
                                super.onClick(view);
                            }
                        }
                    };
                    break;
                case 935:
                    listener = new StartFragmentForResultClickListener(FragmentType.MAP, 202) {
                        @Override
                        protected Bundle getAttributes() {
                            // Attributes are built from the whole data list model currently
                            // loaded, not from one item.
                            return quoteBLL.getGoogleMapQuotesAttributes(dataListController.getDataListModel());
                        }

                        @Override
                        public void onClick(View view) {
                            if(hasNetwork() && isGooglePlayServicesAvailable()) {
                                super.onClick(view);
                            }
                        }
                    };
                    break;
                case 555:
                    // Starts the order wizard in quote mode; argument 0 must be a
                    // CustomerPickerModel and argument 1 an optional EquipmentPickerModel.
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            CustomerPickerModel customer = (CustomerPickerModel) getSerializable(actionModel, 0);
                            EquipmentPickerModel equipment = (EquipmentPickerModel) getSerializable(actionModel, 1, null);
                            // Without equipment the order type stays null, and the
                            // OrderDataListFragment helpers receive null.
                            EOrderTypeUTL orderType = equipment != null ? equipment.getOrderType() : null;
                            Map<String, Serializable> additional = new HashMap<String, Serializable>();
                            additional.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", OrderDataListFragment.getFromOrderFlag(orderType, customer.getFromOrder()));
                            additional.put("com.velreza.handyman.CUSTOMER_ADDRESS_ID", customer.getAddressId());
                            additional.put("com.velreza.handyman.CUSTOMER_CONTACT_ID", customer.getContactId());
                            additional.put("com.velreza.handyman.QUOTE_MODE", true);
                            // Order type and installation id are added only for non-NORMAL order
                            // types.
                            if (orderType != null && !EOrderTypeUTL.NORMAL.equals(orderType)) {
                                additional.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderType);
                                additional.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipment.getPickedId());
                            }
                            additional.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            // The new order id comes from the order type, the picked equipment id
                            // (0 when none) and the picked customer id.
                            return getFormParameters(OrderDataListFragment.getNewOrderLayoutId(orderType), null,
                                    OrderDataListFragment.getNewOrderId(orderType, equipment != null ? equipment.getPickedId() : 0, customer.getPickedId()),
                                    null, null, null, getNavigationBarTitle(), additional, customer.getPickedContent());
                        }
                    };
                    break;
                case 51:
                    listener = new StartFragmentForResultClickListener(FragmentType.EQUIPMENT_PICKER_DATA_LIST, 193) {
                        @Override
                        protected Bundle getAttributes() {
                            // The action's bundle is the customer picker's result bundle, so the
                            // customer model under CUSTOMER_PICKER_MODEL_EXTRA travels along with
                            // the picker flags added here.
                            Bundle bundle = actionModel.getBundle();
                            bundle.putBoolean("picker-mode", true);
                            bundle.putLong("com.velreza.handyman.PICKED_CUSTOMER_ID", getLong(actionModel, 0));
                            bundle.putLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", getLong(actionModel, 1));
                            bundle.putBoolean("com.velreza.handyman.QUOTE_MODE", true);
                            bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return bundle;
                        }

                        @Override
                        public void onClick(View view) {
                            // Installations are checked again at click time; when none apply, an
                            // error dialog appears instead of the picker.
                            if (EquipmentPickerDataListBLL.hasApplicableInstallations(getLong(actionModel, 0), getLong(actionModel, 1), true)) {
                                super.onClick(view);
                            } else {
                                showErrorDialog(QuoteDataListClickListenerProvider.getString(2131166489));
                            }
                        }
                    };
                    break;
                case 901:
                    listener = new StartFragmentForResultClickListener(FragmentType.CUSTOMER_DATA_LIST, 5) {
                        @Override
                        protected Bundle getAttributes() {
                            // When quotes are not allowed on work orders, only customers with
                            // equipment are offered, because a customer without equipment would
                            // end at the error in handleResults.
                            Bundle bundle = getFragmentArguments();
                            bundle.putBoolean("picker-mode", true);
                            bundle.putBoolean("com.velreza.handyman.CUSTOMER_WITH_EQUIPMENTS",
                                    !SettingsCacheBLL.getInstance().getSettings().isQuoteAllowedOnWorkOrders()
                            );
                            bundle.putBoolean("com.velreza.handyman.QUOTE_MODE", true);
                            return bundle;
                        }
                    };
                    break;
                case 553:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only asks for confirmation; the quote is deleted when request 515
                            // comes back with RESULT_OK.
                            showConfirmationDialog(QuoteDataListClickListenerProvider.getString(2131166221), 515, getLong(actionModel, 0));
                        }
                    };
                    break;
                case 1301:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In picker mode the back action returns RESULT_CANCELED so the caller
                            // knows nothing was picked.
                            if (dataListController.isPickerMode()) {
                                finish(Activity.RESULT_CANCELED);
                            } else {
                                finish();
                            }
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // These checks are independent ifs, so one request code can match more than one block.
        if (21 == requestCode) {
            dataListController.updateViews();
        }
        if (requestCode == 35 && resultCode == Activity.RESULT_OK && data != null) {
            // After the wizard saves, the menu opens for the last used quote from the local
            // settings cache.
            openItemMenu(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getLastUsedQuote());
        }
        if (requestCode == 205) {
            dataListController.updateViews();
            if (data != null) {
                boolean accepted = data.getBoolean("com.velreza.handyman.ACCEPTED", false);
                if (accepted) {
                    SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getNavigationBarTitle(), ESyncTypeUTL.Normal, "", 0, 0);
                }
            }
        }
        if (requestCode == 515 && resultCode == Activity.RESULT_OK && data != null) {
            // Dialog attribute 0 is the quote id passed with request 515 in case 553.
            long quoteId = (Long) getDialogAttribute(data, 0);
            quoteBLL.deleteQuote(quoteId);
            dataListController.updateViews();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            dataListController.updateViews();
        } else if (11 == requestCode) {
            // Request 11 refreshes with the true flag, then syncs only when the result marks the
            // quote as accepted, as request 205 does.
            dataListController.updateViews(true);
            if (data != null) {
                boolean accepted = data.getBoolean("com.velreza.handyman.ACCEPTED", false);
                if (accepted) {
                    SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getNavigationBarTitle(), ESyncTypeUTL.Normal, "", 0, 0);
                }
            }
        } else if (516 == requestCode && resultCode == Activity.RESULT_OK) {
            long quoteId = (Long) getDialogAttribute(data, 0);
            // Confirmed approval runs in the background; the list refresh runs before the sync
            // starts.
            approveQuote(quoteId, this, quoteEditBLL, navigationBarTitle, new BeforeTheSync() {
                @Override
                public void execute() {
                    dataListController.updateViews();
                }
            });
        }

        // The parent handles its own codes after the checks above and before the picker chain
        // below.
        super.handleResults(requestCode, resultCode, data);
        if (5 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The customer model is moved to CUSTOMER_PICKER_MODEL_EXTRA so that this bundle,
                // passed on through action 51, still carries it when the 193 handler reads that
                // key.
                CustomerPickerModel customerPickerModel = (CustomerPickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                data.remove("com.velreza.handyman.RESULT_PICKER_MODEL");
                data.putSerializable("com.velreza.handyman.CUSTOMER_PICKER_MODEL_EXTRA", customerPickerModel);
                // A customer goes to the equipment picker only if it has equipment and applicable
                // installations. Otherwise quote creation falls back to a work order when quotes
                // are allowed on work orders, or else shows the error.
                if (customerPickerModel.isHasEquipments()
                        && EquipmentPickerDataListBLL.hasApplicableInstallations(customerPickerModel.getPickedId(), customerPickerModel.getFromOrder(), true)) {
                    executeAction(new ActionModel(51, data, customerPickerModel.getPickedId(), customerPickerModel.getFromOrder()));
                } else {
                    if (SettingsCacheBLL.getInstance().getSettings().isQuoteAllowedOnWorkOrders()) {
                        // A null equipment model makes case 555 use the normal order path.
                        executeAction(new ActionModel(555, customerPickerModel, null));
                    } else {
                        showErrorDialog(getString(2131166489));
                    }
                }
            }
        } else if (193 == requestCode && resultCode == Activity.RESULT_OK) {
            // Both models are read from the equipment picker's result and handed on to the order
            // wizard.
            EquipmentPickerModel equipmentPickerModel = (EquipmentPickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
            CustomerPickerModel customerPickerModel = (CustomerPickerModel) data.getSerializable("com.velreza.handyman.CUSTOMER_PICKER_MODEL_EXTRA");
            executeAction(new ActionModel(555, customerPickerModel, equipmentPickerModel));
        }

        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            // The map result carries the chosen quote id, which then opens that quote's menu.
            Long selectedId = data.getLong("com.velreza.handyman.SELECTED_ID");
            LoggerUTL.d(getClass(), "Selected quote: " + selectedId);
            openItemMenu(selectedId);
        }
    }

    /**
     * Runs action 3 with the id both as argument and under the IdQuote key of the extras.
     */
    protected void openItemMenu(long quoteId) {
        Bundle quoteMenuExtras = new Bundle();
        quoteMenuExtras.putLong("IdQuote", quoteId);
        executeAction(new ActionModel(3, quoteMenuExtras, quoteId));
    }

    public static void approveQuote(final long quoteId, final GenericFragment fragment, final QuoteEditBLL quoteEditBLL, final String backButton, final BeforeTheSync closure) {
        // The task yields null on success or the exception to show, so onPostExecute can tell the
        // two apart.
        new ProgressAsyncTask<Void, HandymanException>(new ProgressDialog(fragment.getGenericActivity())) {
            @Override
            protected HandymanException doInBackground(Void... params) {
                // Progress starts at 0 of 100 and is set to 100 only after the report and the
                // update both succeed.
                getProgressMonitor().onProgressChanged(ResourceUTL.getString(2131165461),
                        ResourceUTL.getString(2131166113), 0, 100);
                HandymanException exception = null;
                try {
                    // The report is generated first because the approval update takes the file; a
                    // failure here skips the update.
                    File quoteReportFile = QuoteReportFragment.generateQuotePdfReport(quoteId, false, true, getProgressMonitor());
                    quoteEditBLL.updateQuoteForApprove(quoteId, quoteReportFile);
                    getProgressMonitor().onProgressChanged(ResourceUTL.getString(2131165461),
                            ResourceUTL.getString(2131166113), 100, 100);
                } catch (HandymanException e) {
                    exception = e;
                } catch (RuntimeException e) {
                    // Runtime exceptions are wrapped, so onPostExecute gets a HandymanException
                    // for any failure.
                    exception = new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_ERROR);
                }
                return exception;
            }

            @Override
            protected void onPostExecute(HandymanException ex) {
                super.onPostExecute(ex);
                if (ex == null) {
                    // The caller's closure runs before the sync is started from the given
                    // fragment.
                    closure.execute();
                    SyncUtilities.startSync(fragment, FragmentLocation.DIALOG_CONTENT, backButton, ESyncTypeUTL.Normal, "", 0, 0);
                } else {
                    showStaticErrorDialog(ex);
                }
            }
        }.executeTask();
    }
}
