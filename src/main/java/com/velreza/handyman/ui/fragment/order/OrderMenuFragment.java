/*
 * Shows the menu screen for one order or, when a quote id is passed, one quote, and turns menu
 * taps, toolbar buttons and returned results into navigation to other fragments. initAttributes
 * reads IdOrder and IdQuote from the arguments and picks the menu logic object. Quote mode is
 * fixed from then on, and getObjectId, the toolbar and most listeners branch on it.
 * OrderMenuClickListenerProvider maps action ids to listeners that open child fragments, often
 * with a request code. handleResults and onSave read those codes to chain further actions, refresh
 * the toolbar or close the screen, and two broadcast receivers are registered on resume and
 * removed on pause.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.bll.AObjectMenuBLL;
import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.bll.OrderMenuMenuBLL;
import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.QuoteMenuMenuBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.bll.caches.PurchaseHelperBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteEditFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.EquipmentPickerModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meny for ordre
 */
public class OrderMenuFragment extends AMenuFragment {
    /**
     * Holds a QuoteMenuMenuBLL or an OrderMenuMenuBLL, chosen once in initAttributes from quote
     * mode and also stored in the inherited menuBLL. The casts to OrderMenuMenuBLL elsewhere only
     * run in order mode, where this field always holds that type.
     */
    private AObjectMenuBLL objectMenuBLL;

    /**
     * Sørger for at sjekklisten bare åpnes automatisk første gang menyen opprettes.
     */
    private volatile boolean menuCreated;

    /**
     * Used for order-level work such as reading orders, marking the last used order and reopening
     * a finished order. It is created with the fragment, so it exists before initAttributes runs.
     */
    protected OrderDataListBLL orderBLL = new OrderDataListBLL();

    /**
     * Order id from the IdOrder argument, 0 when absent. Order-only features read it directly
     * rather than through getObjectId, even in quote mode.
     */
    private long orderId;
    /**
     * Quote id from the IdQuote argument. Any non-zero value switches the whole fragment into
     * quote mode.
     */
    private long quoteId;

    /**
     * Passed to QuoteDataListFragment.approveQuote when a result with request code 516 comes back.
     */
    private QuoteEditBLL quoteBLL = new QuoteEditBLL();

    @Override
    public void onPause() {
        // Receivers are registered only between onResume and onPause, so broadcasts sent while the
        // screen is paused are not received here. Each pause removes what the previous resume
        // added.
        unregisterReceiver(synchronizeQuoteReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume builds fresh filters and registers both receivers again, which balances the
        // unregistering done in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.GET_QUOTE_PRICING_INFO_BROADCAST_ACTION");
        registerReceiver(synchronizeQuoteReceiver, filter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);
    }

    /**
     * Mottar broadcasts når prisinformasjon for tilbudet er hentet.
     */
    private BroadcastReceiver synchronizeQuoteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sync progress dialog may be absent, so it is dismissed only when present. It is
            // then cleared so that a second broadcast does not dismiss it again.
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }

            // Toolbar and menu are refreshed first because the fetched pricing data can change
            // button visibility, such as the approve button driven by the quote's amount limit
            // status.
            updateToolBar();
            updateMenuList();
            // syncQuoteActual records which quote step was waiting for this broadcast. The report
            // case continues with action 53 and an extra false flag, and the accept case with
            // action 551. Any other value only refreshes.
            if (syncQuoteActual == GenericFragment.SyncQuoteEnum.SyncQuoteReport) {
                executeAction(new ActionModel(53, quoteId, false));
            } else if (syncQuoteActual == GenericFragment.SyncQuoteEnum.SyncQuoteAccept) {
                executeAction(new ActionModel(551, quoteId));
            }
        }
    };

    @Override
    public void initAttributes() {
        super.initAttributes();

        // Missing arguments default to 0, and 0 means none. A bundle with IdOrder 42 and no
        // IdQuote gives order mode with object id 42. IdQuote 7 gives quote mode with object id 7,
        // whatever IdOrder holds.
        orderId = this.getArguments().getLong("IdOrder", 0L);
        quoteId = this.getArguments().getLong("IdQuote", 0L);

        // Menu, toolbar and listener code all call through objectMenuBLL or menuBLL, so this
        // assignment must happen before any of them run.
        objectMenuBLL = isQuoteMode() ? new QuoteMenuMenuBLL() : new OrderMenuMenuBLL();
        menuBLL = objectMenuBLL;

        // A label already supplied is kept. Otherwise one of two string resources is chosen by
        // whether an order id was given, so a quote opened without an order gets the second one.
        if (StringUTL.isBlank(navigationBarBackButtonLabel)) {
            navigationBarBackButtonLabel = orderId != 0L ? getString(2131166337) : getString(2131166665);
        }

        setNfcEnabled(true);

        LoggerUTL.i(getClass(), "Order " + orderId + " opened");
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Only order mode checks the new-order lock. The toast is shown each time the view is
        // created while that lock is present.
        if (!isQuoteMode() && OrderLockCacheBLL.hasNewOrderNoEventsLock(orderId)) {
            Toast.makeText(getGenericActivity(), getString(2131166534), Toast.LENGTH_LONG).show();
        }
        // Tilbakestiller sist brukte grupperinger
        SettingsLocalCacheBLL.getInstance().updateLastUsedGroupings("", "", "");
    }

    @Override
    protected List<MenuItem> getMenuItems() throws HandymanException {
        // Items come from menuBLL, which initAttributes set to the quote or order menu logic. They
        // are looked up by the quote id or the order id to match.
        return this.menuBLL.getMenuItems(getObjectId());
    }

    @Override
    protected boolean showIndicators() {
        return true;
    }

    @Override
    protected Object[] getIndicatorsParams () {
        // The indicator lookup receives exactly one parameter, the current object id, so it
        // follows the same quote/order switch as the menu items.
        return new Object[] {getObjectId()};
    }

    @Override
    protected IMenuBLL getMenuBLL() {
        // This override supplies no menu logic object. Menu items are built through the menuBLL
        // field instead, as getMenuItems shows.
        return null;
    }

    /**
     * Henter id for både quote (tilbud) og order (oppdrag) menyen.
     */
    private long getObjectId() {
        // Quote mode wins: when both ids are set, the quote id is used.
        return isQuoteMode() ? quoteId : orderId;
    }

    private FormControlModel.Mode getMode() {
        // Passed to forms such as the general form and the action-100117 form, so they open in the
        // same quote or order mode as this menu.
        return isQuoteMode() ? FormControlModel.Mode.QUOTE : FormControlModel.Mode.ORDER;
    }

    /**
     * Returnerer true hvis et tilbud er åpnet
     * @return true hvis tilbud er åpnet
     */
    private boolean isQuoteMode() {
        return quoteId != 0L;
    }

    /**
     * Viser Navigation bar med knapper og etiketter.
     */
    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // The title comes from the menu logic for the current object, and the back label comes
        // from initAttributes.
        initNavigationBar(objectMenuBLL.getTitle(getObjectId()), navigationBarBackButtonLabel);
    }

    @Override
    protected void onMenuUpdate() {
        super.onMenuUpdate();
        // The lock and mandatory-point checks run only on the first menu update, and only for
        // orders whose lock is not free. When mandatory points remain unfinished, the menu item
        // with id 105 is executed as if it had been tapped.
        if (!isQuoteMode() && !menuCreated && !OrderLockCacheBLL.getInstance().getOrderLock(orderId).isFreeOrderLock()) { // Denne bør bare skje når menyen opprettes (førstegangs)
            // The cast holds because order mode always selects OrderMenuMenuBLL in initAttributes.
            if (((OrderMenuMenuBLL)menuBLL).hasUnfinishedMandatoryPoints(orderId)) {
                MenuItem docItem = this.getMenuItemById(105);

                // getMenuItemById can return null when the current menu has no item 105. In that
                // case nothing is opened.
                if (docItem != null) {
                    executeAction(docItem, null);
                }
            }
        }
        // The flag is set after the check whether or not the item was opened. Later menu
        // refreshes, including those on resume, therefore never repeat the automatic opening.
        menuCreated = true;

        // In quote mode the info bar is refilled on every menu update, so it tracks the quote's
        // current data.
        if (quoteId != 0L) {
            QuoteEditFragment.updateInfoBar(infoBar, quoteId);
        }
    }

    @Override
    protected boolean updateMenuOnResume() {
        // Returning true makes the menu reload when the fragment resumes, and onMenuUpdate runs
        // again each time.
        return true;
    }

    @Override
    public void onDestroy() {
        // The reset of last used groupings below matches the one in onViewCreated, so groupings
        // are cleared at both ends of this fragment's life.
        super.onDestroy();

        // Tilbakestiller sist brukte grupperinger
        SettingsLocalCacheBLL.getInstance().updateLastUsedGroupings("", "", "");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        // Both the toolbar and its container are forced visible. The container lookup may return
        // null in layouts without it, and is then skipped.
        this.toolBar.setVisibility(View.VISIBLE);

        View toolBarContainer = this.findViewById(2131494352);
        if (toolBarContainer != null) {
            toolBarContainer.setVisibility(View.VISIBLE);
        }

        // Each button is bound here to a fixed action, and later updates mostly change only
        // visibility. The first button runs action 53 with the quote id in quote mode, and action
        // 2 with the order id in order mode.
        this.toolBar.findViewById(2131494357).setVisibility(View.VISIBLE);
        this.toolBar.setOnClickListener(2131494357, clickListenerProvider.getClickListener(new ActionModel(isQuoteMode() ? 53 : 2, getObjectId())));
        this.toolBar.setOnClickListener(2131494062, clickListenerProvider.getClickListener(new ActionModel(408, 0L)));
        this.toolBar.setOnClickListener(2131494346, clickListenerProvider.getClickListener(new ActionModel(1106)));
        this.toolBar.setOnClickListener(2131493029, clickListenerProvider.getClickListener(new ActionModel(497)));
        this.toolBar.setOnClickListener(2131494353, clickListenerProvider.getClickListener(new ActionModel(549, getObjectId())));
        // Action 551 is bound with quoteId, which is 0 in order mode. updateToolBar hides this
        // button there.
        this.toolBar.setOnClickListener(2131494356, clickListenerProvider.getClickListener(new ActionModel(551, quoteId)));
        this.toolBar.setOnClickListener(2131493700, clickListenerProvider.getClickListener(new ActionModel(552)));
        this.toolBar.setOnClickListener(2131493002, clickListenerProvider.getClickListener(new ActionModel(557, getObjectId())));

        // Listeners are bound before the first visibility pass, so any button that becomes visible
        // already responds to taps.
        updateToolBar();
    }

    private void updateToolBar() {
        // The rules below write into the toolbar model and take effect only with updateView at the
        // end. Later assignments override earlier ones: the action-1106 button made visible in the
        // first block is hidden again in quote mode.
        ToolbarModel toolbarModel = this.toolBar.getToolbarModel();

        // A locked object or the hours-and-costs client license hides the buttons for actions 408,
        // 1106 and 497. Otherwise the first two show, and the action-497 button shows only when
        // purchasing on the object is allowed.
        if (objectMenuBLL.isLockedObject(getObjectId()) || SettingsCacheBLL.getInstance().hasHoursAndCostsClientLicense()) {
            toolbarModel.getButton(2131494062).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131494346).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131493029).setVisibility(EVisibility.GONE);
        } else {
            toolbarModel.getButton(2131494062).setVisibility(EVisibility.VISIBLE);
            toolbarModel.getButton(2131494346).setVisibility(EVisibility.VISIBLE);
            toolbarModel.getButton(2131493029).setVisibility(objectMenuBLL.isPurchasingOnOrderAllowed(getObjectId()) ? EVisibility.VISIBLE : EVisibility.GONE);
        }

        if (!isQuoteMode()) {
            // Order mode reads the order from the cache and the equipment of its installation. The
            // equipment may be null, in which case its type and status are passed to the copy
            // check as null.
            OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
            EquipmentVO equipment = ((OrderMenuMenuBLL)objectMenuBLL).getEquipment(order.getFRInstallation());

            SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
            // The action-557 button needs both flags. Example: quote creation is allowed, only
            // repair-order quotes are allowed, and the customer has no installations. Then
            // quoteApplicable is true but customerApplicable is false, so the button is hidden.
            // Allowing quotes on work orders makes both true.
            boolean quoteApplicable = settings.isQuoteCreateAllowed();
            quoteApplicable = quoteApplicable && (settings.isQuoteAllowedOnWorkOrders() ||
                                                  settings.isQuoteAllowedOnInstallationOrders() ||
                                                  settings.isQuoteAllowedOnRepairOrders());
            // The value 1 matches the one the action-557 handler passes on, so the toolbar check
            // and the click handler test installations with the same arguments.
            long fromOrder = 1L;
            boolean customerApplicable = settings.isQuoteAllowedOnWorkOrders() ||
                    (orderBLL.isOrderCustomerHasInstallations(orderId) && EquipmentPickerDataListBLL.hasApplicableInstallationsForQuote(orderId, fromOrder));
            toolbarModel.getButton(2131493002).setVisibility(quoteApplicable && customerApplicable ? EVisibility.VISIBLE : EVisibility.GONE);

            // The copy rule depends on the order type and on the installation's equipment type and
            // status. Its result shows or hides the action-549 button.
            boolean copyApplicable = OrderDataListBLL.isCopyAllowed(
                                                    order.getOrdreType(),
                                                    equipment != null ? equipment.getEquipmentType() : null,
                                                    equipment != null ? equipment.getInstallationStatus() : null,
                                                    false);
            toolbarModel.getButton(2131494353).setVisibility(copyApplicable ? EVisibility.VISIBLE : EVisibility.GONE);
            // Signature and finish buttons are updated by their own helpers. The signature helper
            // is handed action 213, which opens the signature popup.
            updateToolbarSignatureButton(orderId, 213);
            updateToolbarFinishButton(orderId);

            // The quote-only approve (551) and reject (552) buttons are always hidden in order
            // mode.
            toolbarModel.getButton(2131494356).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131493700).setVisibility(EVisibility.GONE);
        } else {
            // Quote mode hides the order-only buttons, including those for actions 557, 549 and
            // 1106 and the finish button, whatever the earlier block set.
            toolbarModel.getButton(2131493002).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131494353).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131494346).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131494354).setVisibility(EVisibility.GONE);
            toolbarModel.getButton(2131494355).setVisibility(EVisibility.GONE);

            // The approve button is hidden only while the quote waits for approval of an exceeded
            // amount limit. Any other status, including null, leaves it visible, because the
            // equals check against null is false.
            boolean approveAllowed = !EAmountLimitExceededStatus.EXCEEDED_AND_WAITING_FOR_APPROVAL.equals(QuoteCacheBLL.getInstance().getQuote(quoteId).getAmountLimitExceededStatus());
            toolbarModel.getButton(2131494356).setVisibility(!approveAllowed ? EVisibility.GONE : EVisibility.VISIBLE);
            // The reject button for action 552 is always visible in quote mode.
            toolbarModel.getButton(2131493700).setVisibility(EVisibility.VISIBLE);
        }

        this.toolBar.updateView();
    }

    @Override
    protected void initInfoBar() {
        super.initInfoBar();

        // The info bar is set up only in quote mode and only when the layout provides one. Taps on
        // it go through this fragment's listener provider.
        if ((quoteId != 0L) && (infoBar != null)) {
            infoBar.setViewBinder(new BarViewBinder(2130903270));
            infoBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
            infoBar.setVisibility(View.VISIBLE);

            // The container is optional in the layout and is only made visible when found.
            View infoBarContainer = this.findViewById(2131494358);
            if (infoBarContainer != null) {
                infoBarContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Oppdaterer avslutt-knappen i toolbar.
     */
    private void updateToolbarFinishButton(long orderId) {
        // The finished state combines the order's state value with its finished-not-signed flag,
        // and decides both the button's look and its action. The orderId parameter shadows the
        // field, and the only caller passes the field.
        final OrdreVO orderVO = OrderCacheBLL.getInstance().getOrder(orderId);
        final boolean isFinished = ABaseBLL.isOrderFinished(orderVO.getTilstand(), orderVO.isFinishedNotSigned());
        final ButtonView actionButton = ((ButtonView)this.toolBar.findViewById(2131494354));

        // Both the button view and its model entry are checked for null, so a layout or model
        // without the finish button is skipped without error.
        if (actionButton != null) {
            // When the menu logic hides the finish button, its icon, text and listener keep their
            // previous values.
            if (!objectMenuBLL.showFinishButton(orderId)) {
                if (toolBar.getToolbarModel().getButton(2131494354) != null) {
                    toolBar.getToolbarModel().getButton(2131494354).setVisibility(EVisibility.GONE);
                }
            } else {
                if (toolBar.getToolbarModel().getButton(2131494354) != null) {
                    toolBar.getToolbarModel().getButton(2131494354).setVisibility(EVisibility.VISIBLE);
                }
                // A finished order shows the reopen label and binds action 509, which asks for
                // confirmation and reopens through request code 164. An unfinished order binds
                // action 34, which opens the finish form with request code 15. The listener is
                // rebound on every toolbar update, so it follows the order's current state.
                actionButton.setIcon(isFinished ? 2130837637 : 2130837636);
                actionButton.setText(isFinished ? com.velreza.handyman.R.string.order_reopen : com.velreza.handyman.R.string.order_finalize_title);
                this.toolBar.setOnClickListener(2131494354, clickListenerProvider.getClickListener(new ActionModel(isFinished ? 509 : 34)));
            }
        }
    }

    @Override
    public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
        super.onSave(status, requestCode, controlModel);
        // Request code 183 is the customer edit form from action 100109, and the workplace check
        // runs whatever the save status. A changed workplace asks for confirmation with request
        // code 184, and handleResults answers that code by resetting the object's GPS coordinates.
        if (requestCode == 183) {
            boolean workplaceChanged = (Boolean) controlModel.getParameter("com.velreza.handyman.PARAM_WORKPLACE_CHANGED", false);
            if (workplaceChanged) {
                this.showConfirmationDialog(getString(2131166676), true, 184);
            }
        }

        // Only successful saves refresh anything. Request code 20, the documents form from action
        // 483, also reloads the menu list. Any other successful save updates only the toolbar.
        if (SaveStatus.Status.OK.equals(status.getStatus())) {
            if (requestCode == 20) {
                this.updateMenuList();
            }
            updateToolBar();
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        // In quote mode, request code 21 closes the menu whatever the result code is.
        if (isQuoteMode() && 21 == requestCode) {
            finish();
        }
        // The toolbar is refreshed for every returned result, before the result code is checked.
        this.updateToolBar();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 15 is the finish form from action 34, and a confirmed finish closes
                // the menu.
                case 15:
                    finish();
                    break;

                case 17:
                    // The returned picture path is handed to action 483, which opens the documents
                    // form in add mode with request code 20.
                    executeAction(new ActionModel(483, data.getString("com.velreza.handyman.PICTURE_FILE_PATH")));
                    break;

                case 28:
                    // Null data is ignored. Otherwise the scan result is passed to action 39 with
                    // the object id, unless ScanUTL.isURLLink returns true for it.
                    if (data != null && !ScanUTL.isURLLink(data, this)) {
                        executeAction(new ActionModel(39, getObjectId(), data.getString("SCAN_RESULT")));
                    }
                    break;

                case 35:
                    executeAction(new ActionModel(38));
                    break;

                // The checklist list from action 100105 returns with request code 157. Only result
                // type 101 closes the menu.
                case 157:
                    if (data != null) {
                        Integer extraType = (Integer) data.getSerializable("com.velreza.handyman.FORM_RESULT_TYPE");
                        if (extraType != null && extraType == 101) {
                            finish();
                        }
                    }
                    break;

                case 164:
                    // Request code 164 comes from the action-509 confirmation. The order is
                    // reopened and the toolbar refreshed again, so the finish button switches back
                    // to its finalize form.
                    orderBLL.unFinishOrder(orderId);
                    updateToolBar();
                    break;

                case 184:
                    // Request code 184 is the workplace-change confirmation raised in onSave.
                    // After the coordinates are reset, the whole order cache is invalidated so
                    // later reads see the change.
                    OrderPVL.resetGPSCoordinates(this.getObjectId());
                    OrderCacheBLL.getInstance().invalidate();
                    break;

                case 193:
                    // Request code 193 is the equipment picker from action 51. The picked model
                    // goes to action 561, which opens the order wizard in quote mode with request
                    // code 204.
                    EquipmentPickerModel equipmentPickerModel = (EquipmentPickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                    executeAction(new ActionModel(561, equipmentPickerModel));
                    break;

                case 194:
                    // Request code 194 is the order wizard from action 550. Its result is marked
                    // with PARAM_OPEN_ORDER and passed up as this fragment's own OK result.
                    data.putBoolean("com.velreza.handyman.PARAM_OPEN_ORDER", true);
                    this.finish(Activity.RESULT_OK, data);
                    break;

                case 199:
                    // Request code 199 is the confirmation from action 549, whose button follows
                    // the copy rule and which carries the order id. Dialog attribute 0 is read
                    // back as a Long and handed to action 550.
                    long orderIdLocal = (Long)getDialogAttribute(data, 0);
                    executeAction(new ActionModel(550, orderIdLocal));
                    break;

                // Request code 200 is the reject form from action 552.
                case 200:
                    finish();
                    break;

                case 205:
                    if (data != null) {
                        // Only an accepted result closes the menu. The ACCEPTED flag is put into
                        // the fragment arguments, which are returned as the result bundle, so the
                        // caller also gets IdOrder and IdQuote back.
                        boolean accepted = data.getBoolean("com.velreza.handyman.ACCEPTED", false);
                        if (accepted) {
                            Bundle bundle = getArguments();
                            bundle.putSerializable("com.velreza.handyman.ACCEPTED", accepted);
                            this.finish(Activity.RESULT_OK, bundle);
                        }
                    }
                    break;

                case 516:
                    // The quote id comes from dialog attribute 0. approveQuote gets the object
                    // title and a callback that reloads the menu list when approveQuote invokes
                    // it.
                    long idQuoteParam = (Long) getDialogAttribute(data, 0);
                    QuoteDataListFragment.approveQuote(idQuoteParam, this, quoteBLL, objectMenuBLL.getTitle(getObjectId()), new QuoteDataListFragment.BeforeTheSync() {
                        @Override
                        public void execute() {
                           updateMenuList();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // A new provider bound to this fragment is created on each call.
        return new OrderMenuClickListenerProvider(this);
    }

    /**
     * Skal vises timer-knapp i menyen.
     * Timeren er ikke i bruk for tilbud.
     * @return {@code true} hvis timer-knappen er i bruk
     */
    @Override
    protected boolean showTimerButton() {
        // Quote mode never shows the timer, and order mode defers to the inherited rule.
        return quoteId != 0L ? false : super.showTimerButton();
    }

    /**
     * Spesifikk menu click listener provider for denne fragmenten
     */
    protected class OrderMenuClickListenerProvider extends BaseClickListenerProvider {
        public OrderMenuClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            // Each case builds a listener for one action id, and ids not handled here go to
            // BaseClickListenerProvider. Action 100108 can leave the listener null when neither
            // equipment flag is set.
            View.OnClickListener listener = null;
            switch (actionModel.getId()) {
                case 2:
                    // Argument 0 of the action model is the order id. It is stored as the last
                    // used order before the report opens.
                    listener = new StartFragmentClickListener(FragmentType.ORDER_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdOrder", getLong(actionModel, 0));
                            return parameters;
                        }

                        @Override
                        public void onClick(View v) {
                            orderBLL.setLastUsedOrder(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;
                case 1106:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoggerUTL.d(this.getClass(), "Scan button pressed");
                            // The log entry is written under the anonymous listener's class.
                            // Scanning starts from the hosting activity, with the provider's
                            // fragment as the result target.
                            ScanUTL.initiateScan(OrderMenuFragment.this.getGenericActivity(), OrderMenuClickListenerProvider.this.fragment);
                        }
                    };
                    break;
                case 426:
                    listener = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 123) {
                        @Override
                        protected Bundle getAttributes() {
                            // Actions 426 and 427 open the same signature form type, with
                            // different layouts and request codes 123 and 124. Argument 0 is the
                            // form's object id, and the navigation label is the order number.
                            return getFormParameters(2130903148, getLong(actionModel, 0), null, 1234L, null, getString(2131165233), objectMenuBLL.getOrderNumber(orderId));
                        }
                    };
                    break;
                case 34:
                    final int formId = 2130903073;
                    // The finish form opens in the center location when the app config allows
                    // minimizing the menu, or when the device runs Android 4.0 or newer. Only on
                    // older devices without that setting does it open as dialog content. Both
                    // paths use request code 15.
                    if (AppConfigUTL.getInstance().isAllowMinimizeMenu() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                        listener = new StartFragmentForResultClickListener(FragmentType.ORDER_FINISH_FORM, FragmentLocation.CENTER, 15) {
                            @Override
                            protected Bundle getAttributes() {
                                return getFormParameters(formId, orderId, null, null, null, getString(2131165249), objectMenuBLL.getOrderNumber(orderId));
                            }
                        };
                    } else {
                        listener = new StartFragmentForResultClickListener(FragmentType.ORDER_FINISH_FORM, FragmentLocation.DIALOG_CONTENT, 15) {
                            @Override
                            protected Bundle getAttributes() {
                                return getFormParameters(formId, orderId, null, null, null, getString(2131165249), objectMenuBLL.getOrderNumber(orderId));
                            }
                        };
                    }
                    break;
                case 427:
                    listener = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 124) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903118, getLong(actionModel, 0), null, null, null, getString(2131165232), objectMenuBLL.getOrderNumber(orderId));
                        }
                    };
                    break;

                case 38:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_MATERIAL_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdOrder", getObjectId());
                            return parameters;
                        }
                    };
                    break;

                case 51:
                    // Arguments are: 0 the customer id, 1 the customer-from-order value, 2 the
                    // customer name and 3 the quote mode flag. This is the order in which the
                    // action-557 handler builds them.
                    listener = new StartFragmentForResultClickListener(FragmentType.EQUIPMENT_PICKER_DATA_LIST, 193) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("picker-mode", true);
                            bundle.putLong("com.velreza.handyman.PICKED_CUSTOMER_ID", getLong(actionModel, 0));
                            bundle.putLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", getLong(actionModel, 1));
                            bundle.putString("com.velreza.handyman.CUSTOMER_NAME", getString(actionModel, 2));
                            bundle.putBoolean("com.velreza.handyman.QUOTE_MODE", getBoolean(actionModel, 3));
                            bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", OrderMenuFragment.this.getNavigationBarTitle());
                            return bundle;
                        }

                        @Override
                        public void onClick(View v) {
                            // The picker opens only when applicable installations for a quote
                            // exist. Otherwise an error dialog is shown and nothing is started.
                            if (EquipmentPickerDataListBLL.hasApplicableInstallationsForQuote(getLong(actionModel, 0), getLong(actionModel, 1))) {
                                super.onClick(v);
                            } else {
                                OrderMenuFragment.this.showErrorDialog(getString(2131166489));
                            }
                        }
                    };
                    break;
                case 550:
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 194) {
                        @Override
                        protected Bundle getAttributes() {
                            // Argument 0 is the source order. A NORMAL order passes only the
                            // source id and the customer flag, while any other type also passes
                            // its order type and installation id. The form layout comes from
                            // getNewOrderLayoutId for that type.
                            long sourceOrderId = getLong(actionModel, 0);
                            OrdreVO order = orderBLL.getOrder(sourceOrderId);
                            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                            parameters.put("com.velreza.handyman.PARAM_SOURCE_ORDER_ID", sourceOrderId);
                            parameters.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 1L);
                            if (!EOrderTypeUTL.NORMAL.equals(order.getOrdreType())) {
                                parameters.put("com.velreza.handyman.PARAM_ORDER_TYPE", order.getOrdreType());
                                parameters.put("com.velreza.handyman.PARAM_INSTALLATION_ID", order.getFRInstallation());
                            }
                            parameters.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return getFormParameters(OrderDataListFragment.getNewOrderLayoutId(order.getOrdreType()), null, order.getIdOrdre(), null, null, null, getNavigationBarTitle(), parameters, order.getKundeNavn());
                        }
                    };
                    break;
                case 100113:
                    listener = new StartFragmentClickListener(FragmentType.PURCHASE_ORDER_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdOrder", getObjectId());
                            // Argument 0 supplies the navigation label, and the list opens with
                            // the not-sent purchase order filter preselected.
                            parameters.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(actionModel, 0));
                            parameters.putString("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.NOT_SENT_PURCHASE_ORDER.name());
                            return parameters;
                        }
                    };
                    break;
                case 497:
                    listener = new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH, 51) {
                        // Assigned in onClick from createDefaultPurchaseOrder and read in
                        // getAttributes. Each tap therefore passes the purchase order created for
                        // that tap.
                        private long purchaseOrderId;
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdOrder", getObjectId());
                            parameters.putLong("IdPurchaseOrder", purchaseOrderId);
                            parameters.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", objectMenuBLL.getOrderNumber(orderId));
                            return parameters;
                        }
                        @Override
                        public void onClick(View v) {
                            // The order id is used here even in quote mode, both for the last used
                            // order and for the new default purchase order.
                            orderBLL.setLastUsedOrder(orderId);
                            purchaseOrderId = PurchaseHelperBLL.createDefaultPurchaseOrder(orderId);
                            super.onClick(v);
                        }
                    };
                    break;
                case 483:
                    listener = new StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 20) {
                        @Override
                        protected Bundle getAttributes() {

                            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                            // The quote id is always included, 0 for orders. Argument 0 of the
                            // action model becomes the last form parameter; for a request-code-17
                            // result it is the picture file path.
                            parameters.put("IdQuote", quoteId);
                            return getFormParameters(2130903123, null, orderId, null, FormControlModel.Mode.ADD, getString(2131165229), getString(2131166336), parameters, getString(actionModel, 0));
                        }
                    };
                    break;
                case 509:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation carries the order id. Confirming returns request
                            // code 164, which handleResults answers by reopening the order.
                            OrderMenuFragment.this.showConfirmationDialog(getString(2131166114), true, 164, orderId);
                        }
                    };
                    break;
                case 549:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation returns request code 199, and handleResults then
                            // runs action 550 with the stored order id.
                            OrderMenuFragment.this.showConfirmationDialog(getString(2131166650), true, 199, orderId);
                        }
                    };
                    break;
                case 100106:
                    // A positive getEnBeskrivelse setting opens a single description form.
                    // Otherwise the description list opens, with IdQuote or IdOrder depending on
                    // the mode.
                    if (SettingsCacheBLL.getInstance().getSettings().getEnBeskrivelse() > 0L) {
                        listener = new StartFragmentForResultClickListener(FragmentType.FORM, 36) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = new Bundle();
                                FormControlModel controlModel = new FormControlModel(2130903122, -9999999L, orderId, quoteId);
                                // The form is read-only only for an order whose lock is free, and
                                // quotes always open it in edit mode. Example: quoteId 0 with a
                                // free lock gives VIEW, while quoteId 7 gives EDIT even with a
                                // free lock.
                                controlModel.setMode(quoteId == 0L && OrderLockCacheBLL.getInstance().getOrderLock(orderId).isFreeOrderLock()
                                        ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT);
                                params.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
                                return params;
                            }
                        };
                    } else {
                        listener = new StartFragmentClickListener(FragmentType.ORDER_DESCRIPTION_DATA_LIST) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = getFragmentArguments();
                                if (isQuoteMode()) {
                                    params.putLong("IdQuote", getObjectId());
                                } else {
                                    params.putLong("IdOrder", getObjectId());
                                }
                                return params;
                            }
                        };
                    }
                    break;
                case 100102:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_APPOINTMENT_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle params = getFragmentArguments();
                            params.putLong("IdOrder", getObjectId());
                            return params;
                        }
                    };

                    break;

                case 100101:
                    // Argument 0 is the item count. Exactly one item opens the service tasks for
                    // the installation in argument 2, with the label in argument 1. Zero or
                    // several items open the equipment list filtered to service tasks.
                    final int itemsCount = getInteger(actionModel, 0);
                    if (itemsCount == 1) {
                        listener = new StartFragmentClickListener(FragmentType.ORDER_SERVICE_TASK_DATA_LIST) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = getFragmentArguments();
                                params.putLong("com.velreza.handyman.PARAM_INSTALLATION_ID", getLong(actionModel, 2));
                                params.putLong("com.velreza.handyman.PARAM_ORDER_ID", getObjectId());
                                params.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(actionModel, 1));
                                return params;
                            }
                        };
                    } else {
                        listener = new StartFragmentClickListener(FragmentType.ORDER_EQUIPMENT_DATA_LIST) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = getFragmentArguments();
                                params.putLong("IdOrder", getObjectId());
                                params.putSerializable("com.velreza.handyman.EQUIPMENT_TYPE", OrderEquipmentDataListFragment.EquipmentType.SERVICE_TASK);
                                return params;
                            }
                        };
                    }
                    break;

                case 100103:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle params = getFragmentArguments();
                            params.putLong("IdOrder", getObjectId());
                            params.putDouble("estimatedHours", getDouble(actionModel, 0));
                            return params;
                        }
                    };
                    break;

                case 100104:
                    // Here the split is reversed: more than one item opens the equipment list for
                    // materials, while zero or one opens the material list with the order type
                    // from argument 1. A count of 0 therefore leads to the filtered equipment list
                    // for service tasks but to the direct list for materials.
                    final int itemsCountMaterials = getInteger(actionModel, 0);
                    if (itemsCountMaterials > 1) {
                        listener = new StartFragmentClickListener(FragmentType.ORDER_EQUIPMENT_DATA_LIST) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = getFragmentArguments();
                                params.putLong("IdOrder", getObjectId());
                                params.putSerializable("com.velreza.handyman.EQUIPMENT_TYPE", OrderEquipmentDataListFragment.EquipmentType.MATERIALS);
                                return params;
                            }
                        };
                    } else {
                        listener = new StartFragmentClickListener(FragmentType.ORDER_MATERIAL_DATA_LIST) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = getFragmentArguments();
                                params.putLong("IdOrder", getObjectId());
                                params.putSerializable("com.velreza.handyman.PARAM_ORDER_TYPE",  getSerializable(actionModel, 1));
                                return params;
                            }
                        };
                    }
                    break;

                case 100105:
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_CHECKLIST_DATA_LIST, 157) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle params = getFragmentArguments();
                            params.putLong("IdOrder", getObjectId());
                            return params;
                        }
                    };
                    break;

                case 100108:
                    // Several pieces of equipment open the equipment list, and a single piece
                    // opens its edit form read-only, using the id in argument 2. With neither flag
                    // set, no listener is created.
                    final boolean multipleEquipment = getBoolean(actionModel, 0);
                    final boolean hasSingleEquipment = getBoolean(actionModel, 1);

                    if (multipleEquipment) {
                        listener = new StartFragmentClickListener(FragmentType.ORDER_EQUIPMENT_DATA_LIST) {
                            @Override
                            protected Bundle getAttributes() {
                                Bundle params = getFragmentArguments();
                                params.putLong("IdOrder", getObjectId());
                                params.putSerializable("com.velreza.handyman.EQUIPMENT_TYPE", OrderEquipmentDataListFragment.EquipmentType.EQUIPMENT);
                                return params;
                            }
                        };
                    } else if (hasSingleEquipment){
                        listener = new StartFragmentClickListener(FragmentType.EQUIPMENT_EDIT) {
                            @Override
                            protected Bundle getAttributes() {
                                return getFormParameters(2130903089, getLong(actionModel, 2), getObjectId(), null, FormControlModel.Mode.VIEW);
                            }
                        };
                    }
                    break;

                case 100109:
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_EDIT_CUSTOMER, 183) {
                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                            if (isQuoteMode()) {
                                parameters.put("com.velreza.handyman.QUOTE_MODE", true);
                            }
                            // The form is read-only under the hours-and-costs client license;
                            // otherwise no mode is given. The form returns with request code 183,
                            // which onSave checks for a workplace change.
                            return getFormParameters(2130903078, getObjectId(), null, null, SettingsCacheBLL.getInstance().hasHoursAndCostsClientLicense() ? FormControlModel.Mode.VIEW : null, null, null, parameters);
                        }
                    };
                    break;

                case 100110:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_GENERAL) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903126, getObjectId(), null, null, getMode());
                        }
                    };
                    break;
                case 100111:
                    listener = new StartFragmentClickListener(FragmentType.FORM) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903140, getObjectId());
                        }
                    };
                    break;

                case 100112:
                    listener = new StartFragmentForResultClickListener(FragmentType.FORM, 11) {
                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                            if (isQuoteMode()) {
                                parameters.put("com.velreza.handyman.QUOTE_MODE", true);
                            }
                            // The quote mode flag is added only for quotes. The result comes back
                            // with request code 11, which handleResults here answers only with the
                            // toolbar refresh.
                            return getFormParameters(2130903121, getObjectId(), null, null, null, null, null, parameters);
                        }
                    };
                    break;
                case 100107:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_DOCUMENT_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdOrder", getObjectId());
                            return parameters;
                        }
                    };
                    break;
                case 100115:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_CONTACTS) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            // Both ids are passed as they are, not through getObjectId, so the
                            // contacts screen gets the order id even in quote mode.
                            parameters.putLong("IdOrder", orderId);
                            parameters.putLong("IdQuote", quoteId);
                            parameters.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return parameters;
                        }
                    };
                    break;
                case 100116:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_EVENTS_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            // A fresh bundle is used instead of the fragment arguments, so only
                            // IdOrder and the label are passed on.
                            Bundle parameters = new Bundle();
                            parameters.putLong("IdOrder", orderId);
                            parameters.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return parameters;
                        }
                    };
                    break;
                case 100117:
                    listener = new StartFragmentClickListener(FragmentType.FORM) {
                        @Override
                        protected Bundle getAttributes() {
                            // The form takes the current mode from getMode and the navigation bar
                            // title as its label.
                            return getFormParameters(2130903117, getObjectId(), null, null, getMode(), null, getNavigationBarTitle());
                        }
                    };
                    break;
                case 100118:
                    listener = new StartFragmentClickListener(FragmentType.QUOTE_EDIT) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903143, getObjectId(), null, null, null, null, getNavigationBarTitle());
                        }
                    };
                    break;
                case 100119:
                    listener = new StartFragmentClickListener(FragmentType.QUOTE_HOURS_AND_COSTS) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdQuote", getObjectId());
                            return parameters;
                        }
                    };
                    break;
                case 100120:
                    listener = new StartFragmentClickListener(FragmentType.QUOTE_MATERIAL_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            parameters.putLong("IdQuote", getObjectId());
                            return parameters;
                        }
                    };
                    break;
                case 100121:
                    listener = new StartFragmentClickListener(FragmentType.ORDER_DOCUMENT_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = getFragmentArguments();
                            // The quote-only actions 100118 to 100121 open their screens by the
                            // quote id. This one reuses the order document list, keyed by IdQuote
                            // instead of IdOrder.
                            parameters.putLong("IdQuote", getObjectId());
                            return parameters;
                        }
                    };
                    break;

                case 552:
                    listener = new StartFragmentForResultClickListener(FragmentType.REJECT, 200) {
                        @Override
                        protected Bundle getAttributes() {
                            // The reject form is keyed by quoteId and opened in quote mode. An OK
                            // result with request code 200 closes this menu.
                            return getFormParameters(2130903163, quoteId, null, null, FormControlModel.Mode.QUOTE, getString(2131165256), getNavigationBarTitle());
                        }
                    };
                    break;

                case 557:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // There are three outcomes. If the customer has installations that are
                            // applicable for a quote, the picker opens through action 51.
                            // Otherwise, if quotes on work orders are allowed, action 561 runs
                            // with no picker model. Otherwise an error dialog is shown. These
                            // mirror the rules the toolbar uses to show this button.
                            OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
                            long fromOrder = 1L;
                            String customerName = order.getKundeNavn();
                            boolean quoteMode = true;
                            if (orderBLL.isOrderCustomerHasInstallations(orderId) && EquipmentPickerDataListBLL.hasApplicableInstallationsForQuote(orderId, fromOrder)) {
                                OrderMenuFragment.this.executeAction(new ActionModel(51, orderId, fromOrder, customerName, quoteMode));
                            } else if (SettingsCacheBLL.getInstance().getSettings().isQuoteAllowedOnWorkOrders()) {
                                OrderMenuFragment.this.executeAction(new ActionModel(561));
                            } else {
                                OrderMenuFragment.this.showErrorDialog(getString(2131166489));
                            }
                        }
                    };
                    break;
                case 561:
                    listener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 204) {
                        @Override
                        protected Bundle getAttributes() {
                            OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
                            // Without a picker model the order type is null, so no type or
                            // installation is passed and getNewOrderLayoutId receives null. The
                            // picked id is read only when a non-NORMAL type was picked.
                            EquipmentPickerModel equipmentPickerModel = (EquipmentPickerModel) getSerializable(actionModel, 0, null);
                            EOrderTypeUTL orderType = equipmentPickerModel != null ? equipmentPickerModel.getOrderType() : null;

                            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                            parameters.put("com.velreza.handyman.PARAM_SOURCE_ORDER_ID", orderId);
                            parameters.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 1L);
                            if (orderType != null && !EOrderTypeUTL.NORMAL.equals(orderType)) {
                                parameters.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderType);
                                parameters.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipmentPickerModel.getPickedId());
                            }
                            parameters.put("com.velreza.handyman.QUOTE_MODE", true);
                            parameters.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return getFormParameters(OrderDataListFragment.getNewOrderLayoutId(orderType), null, order.getIdOrdre(), null, null, null, getNavigationBarTitle(), parameters, order.getKundeNavn());
                        }
                    };
                    break;
                case 213:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Popup items come from the order's signature items, and taps on them
                            // go through this fragment's provider. The popup is shown over the
                            // activity's content view at offset 0,0 with no gravity.
                            final ContextMenuPopupWindow popup = new ContextMenuPopupWindow(OrderMenuFragment.this.getGenericActivity(), OrderDataListBLL.getOrderSignaturePopupItems(null, orderId), OrderMenuFragment.this.clickListenerProvider);
                            popup.showAtLocation(OrderMenuFragment.this.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                default:
                    // Ids without a case here, including 53 and 551, which this fragment also
                    // executes, are resolved by the base provider.
                    listener = super.getClickListener(actionModel);
                    break;
            }
            return listener;
        }
    }
}
