/*
 * Extends the customer edit form with GPS capture of a work position, a context menu for all
 * fields and a map subscreen. The location button toggles a GPS request: the first press starts
 * GpsUTL, shows a mask dialog over the button and keeps the listener in gpsListener; a second
 * press, or finishing the fragment, cancels it. Results arrive through the GpsUTL.LocationListener
 * callbacks, which update the form model through CustomerEditFormListBLL and refresh the form.
 * When a work address is required and the device is online, they also reverse-geocode the position
 * into an address. On the map subscreen, back navigation checks whether the work address changed
 * and may run UpdatePositionTask to geocode the first map address, with confirmation dialogs
 * routed back through handleResults.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.CustomerEditFormListBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.MapAddressModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.MapLocationMenu;
import com.velreza.handyman.ui.view.MaskDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.utl.progress.Progress;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderEditCustomerFragment extends FormFragment implements ViewTreeObserver.OnGlobalLayoutListener,
                                                                       GpsUTL.LocationListener {

    /**
     * Non-null only while a GPS request is pending. It is the toggle state of the location button
     * and is cleared on a location, an error or a manual stop.
     */
    private GpsUTL.GPSLocationListener gpsListener;
    /**
     * Mask dialog shown over the location button while GPS runs; closeGpsDialog dismisses it and
     * sets it to null, so a repeated close does nothing.
     */
    private Dialog              gpsProgressDialog;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The menu and map toolbar buttons are wired through action ids 814 and 824, which
        // OrderEditCustomerClickListenerProvider maps to the popup menu and the map screen.
        toolBar.setOnClickListener(R.id.button_menu, clickListenerProvider.getClickListener(new ActionModel(814)));
        toolBar.setOnClickListener(R.id.btnGpsMap, clickListenerProvider.getClickListener(new ActionModel(824)));
    }

    @Override
    protected void updateAndValidate(int fictiveFormFieldId) {
        
        // The location button is handled here instead of by the parent form, and acts as a
        // start/stop toggle decided by whether gpsListener is set.
        if (fictiveFormFieldId == R.id.workAddressButton) {
            // button 'location' has been clicked
            if (gpsListener == null) {
                // start GPS retrieving
                ((CustomerEditFormListBLL) formBLL).setStartedGpsRetrieving(controlModel, true); 
                // Keeping the returned listener lets onGlobalLayout keep the button in view, lets
                // finish cancel the request, and makes the next press take the stop branch.
                gpsListener = GpsUTL.getLocation(this);
                ((CustomerEditFormListBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false); 
                updateView(R.id.workAddressButton);
                // The scroll is posted after updateView so it runs once the button's new state has
                // been applied.
                scrollToGpsButton();
                // init and show 'progress' dialog ui
                gpsProgressDialog = new MaskDialog(getGenericActivity(), views.get(R.id.workAddressButton));
                gpsProgressDialog.show();
            } else {
                // stop GPS retrieving
                ((CustomerEditFormListBLL) formBLL).setStartedGpsRetrieving(controlModel, false); 
                gpsListener.terminate();
                // After terminating, the listener is dropped so the next press starts a fresh
                // request.
                gpsListener = null;
                closeGpsDialog();
                ((CustomerEditFormListBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);                
                Toast.makeText(getGenericActivity(), ResourceUTL.getString(2131166041), Toast.LENGTH_SHORT).show();
                updateView(R.id.workAddressButton);
            }
        } else {
            super.updateAndValidate(fictiveFormFieldId);
            // For any other field, once the parent has updated and validated, the toolbar menu
            // button is shown or hidden according to isMenuAvailable; the null check covers
            // toolbars that lack that button.
            ButtonModel menuButton = toolBar.getToolbarModel().getButton(R.id.button_menu);
            if (menuButton != null) {
                menuButton.setVisibility(((CustomerEditFormListBLL) formBLL).isMenuAvailable(formScreenModel) ? EVisibility.VISIBLE : EVisibility.GONE);
                toolBar.updateView();
            }
        }
    }
    
    private void scrollToGpsButton() {
        // Posting to a Handler on the current thread runs the scroll in a later pass of its
        // message loop, after the current call stack has returned.
        new Handler().post(new Runnable() { 
            public void run() { 
                scrollToField(R.id.workAddressButton);
            } 
        }); 
    }

	@Override
	protected void initView(View view) {
		super.initView(view);
		ScrollView scrollView = (ScrollView) findViewById(R.id.formScreen);
		// Every layout pass of the form's scroll view calls onGlobalLayout below.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// Only scrolls while a GPS request is pending, so ordinary layout changes do not move the
		// form.
		if(gpsListener != null) {
			scrollToGpsButton();
		}
	}

    @Override
    public void finish(int resultCode, Bundle resultData) {
        // A pending request is stopped through the same toggle path, which terminates the
        // listener, closes the mask dialog and shows the stop toast, before the parent finishes
        // the fragment.
        if(gpsListener != null) {
            // stop pending GPS retrieving
            updateAndValidate(R.id.workAddressButton);
        }
        super.finish(resultCode, resultData);
    }

    private void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationChanged(LocationModel locationModel) {
        // Cleared first so the location button acts as "start" again and onGlobalLayout stops
        // scrolling to it.
        gpsListener = null;
        // update GPS position
        ((CustomerEditFormListBLL) formBLL).updateGpsPositionFromBackgroundThread(formScreenModel, controlModel, locationModel);
        // refresh formUi
        updateAndValidate(0);
        // show toast message
        String message = ResourceUTL.getString(2131166042);
        // close progress dialog
        closeGpsDialog();
        
        // Reverse geocoding runs only when the BLL says a work address is required and the device
        // is online; when offline, a second line is added to the toast text instead, after a
        // newline.
        if (((CustomerEditFormListBLL) formBLL).isWorkAddressRequired(formScreenModel)) {
            if (InternetUTL.isConnectedToInternet()) {
                updateWorkLocationAddress(locationModel);
            } else {
                message += '\n' + ResourceUTL.getString(2131166043);
            }
        }
        
        // One toast covers the position update and the offline note; the geocoding callbacks below
        // show their own toasts later.
        showMessage(message);
    }

    private void updateWorkLocationAddress(LocationModel locationModel) {
        // Callbacks of this task split the lookup outcome into an error, no results, one address
        // or a list of addresses.
        new MapUTL.AddressRetrievingTask<LocationModel>(this) {

            @Override
            protected List<Address> getAddresses(LocationModel locationModel) throws HandymanException {
                return MapUTL.getAvailableAddresses(locationModel.getLatitude(), locationModel.getLongitude());
            }
            
            @Override
            protected void onException(HandymanException e, LocationModel locationModel) {
                showMessage(ResourceUTL.getString(2131166034));
            }

            @Override
            protected void onEmptyAddress(LocationModel locationModel) {
                showMessage(ResourceUTL.getString(2131166044));
            }

            @Override
            protected void onAddress(Address address, LocationModel locationModel) {
                ((CustomerEditFormListBLL) formBLL).updateWorkAddress(formScreenModel, MapUTL.getAddressModel(address));
                // refresh formUi
                updateAndValidate(0);
                // show message
                showMessage(ResourceUTL.getString(2131166045));
            }
            
            @Override
            protected void onAddresses(List<Address> addresses, LocationModel locationModel) {
                // update address property only if user has exact one address to choose from
                // otherwise - manual choose
                int addressesSize = 0;
                AddressModel address = null;
                // Only addresses whose first line is not blank are counted, and the last such one
                // is kept. For example, three results with one blank first line give addressesSize
                // 2 and open the menu, while a single usable result is applied directly. With none
                // usable, nothing is applied and no message is shown.
                for (Address geocodeAddress : addresses) {
                    AddressModel addressModel = MapUTL.getAddressModel(geocodeAddress);
                    if (!StringUTL.isBlank(addressModel.getAddress1())) {
                        // exclude missing addresses (noname streets)
                        addressesSize++;
                        address = addressModel;
                    }
                }
                
                if (addressesSize > 1) { // few possible addresses
                    // Menu entries are built from the full result list, including entries the
                    // count above skipped, and clicks go through clickListenerProvider.
                    new MapLocationMenu(getGenericActivity(), MapUTL.buildAddressMenu(addresses), 
                            clickListenerProvider, new MapLocationMenu.IMapLocationBackListener() {
                        @Override
                        public void onBack() {
                            // nothing to do
                        }
                    }).showAtLocation(getGenericActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                } else if (addressesSize == 1) {
                    // address only one - no needs to show selection menu
                    // set address
                    ((CustomerEditFormListBLL) formBLL).updateWorkAddress(formScreenModel, address);
                    // refresh formUi
                    updateAndValidate(0);
                    // show message
                    showMessage(ResourceUTL.getString(2131166045));
                }
            }
        }.executeTask(locationModel);
    }

    private void closeGpsDialog() {
        if (gpsProgressDialog != null) {
            gpsProgressDialog.dismiss();
            gpsProgressDialog = null;
        }
    }

    @Override
    public void onStatusChanged(int status) {
        ((CustomerEditFormListBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, true);
        // refresh formUi
        updateView(R.id.workAddressButton);
    }

    @Override
    public void onException(HandymanException e) {
        // Error path resets the same state as a manual stop, refreshes the button and the form,
        // and then shows the error dialog with request code 150.
        gpsListener = null;
        closeGpsDialog();
        ((CustomerEditFormListBLL) formBLL).setStartedGpsRetrieving(controlModel, false);
        ((CustomerEditFormListBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);
        updateView(R.id.workAddressButton);
        updateAndValidate(0);
        // handleResults ignores request code 150, so closing this error dialog does not reach the
        // parent.
        showErrorDialog(e, 150);
    }

    @Override
    public GenericFragment getPermissionHandler() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 215:
                // Permission results for request code 215 go to GpsUTL with the current listener,
                // which is null when no request is pending.
                GpsUTL.handlePermissionsResult(gpsListener, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void performBackClick() {
        // Only the map subscreen layout gets this back handling; every other screen uses the
        // parent's behaviour.
        if (isSubscreen && getLayoutId() == 2130903081) {
            // current fragment is location map for customer work address
            boolean wasChanged = ((CustomerEditFormListBLL) formBLL).wasChangedWorkAddress(formScreenModel, controlModel);
            if (wasChanged) {
                // Online with Play services available, the user is asked (request 190) about
                // looking up the work address. Otherwise, an existing position leads to a discard
                // question (request 189), and with no position the subscreen simply closes.
                if (InternetUTL.isConnectedToInternet() && GooglePlayServicesUtil.isGooglePlayServicesAvailable(getGenericActivity()) == ConnectionResult.SUCCESS) {
                    showConfirmationDialog(getString(2131166717), 190);
                } else {
                    // check whether a position is already set
                    boolean hasPosition = ((CustomerEditFormListBLL) formBLL).hasPosition(controlModel);
                    if (hasPosition) {
                        showConfirmationDialog(getString(2131166497), 189);
                    } else {
                        closeSubscreen();
                    }
                }
            } else {
                closeSubscreen();
            }
        } else {
            super.performBackClick();
        }
    }

    private void closeSubscreen() {
        // Calls the parent's back handling directly so the change checks in the override above are
        // skipped.
        super.performBackClick();
    }

    @Override
    public void handleResults(final int requestCode, final int resultCode, final Bundle data) {
        // For request 189, OK resets the location to (0, 0) before closing; a cancel closes
        // without touching it.
        if (requestCode == 189) {
            // back from confirm exit map
            if (resultCode == Activity.RESULT_OK) {
                // cancel all location changes
                ((CustomerEditFormListBLL) formBLL).setLocation(formScreenModel, new LocationModel(0, 0));
            }
            closeSubscreen();
        } else if (requestCode == 190) {
            // back from confirm work address autoload dialog
            if (resultCode == Activity.RESULT_OK) {
                @SuppressWarnings("unchecked")
                ArrayList<MapAddressModel> addresses = (ArrayList<MapAddressModel>) ((CustomerEditFormListBLL) formBLL).getGoogleMapAttributes(formScreenModel, controlModel).getSerializable("MAP_ADDRESSES");
                MapAddressModel address = addresses.get(0);
                // The task closes the subscreen itself, or shows a menu or dialog, once the lookup
                // finishes.
                new UpdatePositionTask(this).execute(address);
            } else {
                closeSubscreen();
            }
        } else if (requestCode != 150) {
            super.handleResults(requestCode, resultCode, data);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderEditCustomerClickListenerProvider(this);
    }

    protected class OrderEditCustomerClickListenerProvider extends FormClickListenerProvider {

        public OrderEditCustomerClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }
        
        @Override
        public View.OnClickListener getClickListener(ActionModel actionModel) {
            View.OnClickListener listener;
            // 814 opens the popup menu for all fields, 824 opens the map screen, 431 applies an
            // address chosen from the address menu, and other ids fall back to the form provider.
            switch (actionModel.getId()) {
                case 814:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View pSource) {
                            // menu 'for all' fields
                            ContextMenuPopupWindow popup = new ContextMenuPopupWindow(getGenericActivity(), ((CustomerEditFormListBLL) formBLL).buildMenu(formScreenModel, controlModel), clickListenerProvider);
                            popup.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                case 824:
                    listener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.MAP) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle attributes = ((CustomerEditFormListBLL) formBLL).getGoogleMapAttributes(formScreenModel, controlModel);
                            // Passes this form's title so the map screen can use it as its back
                            // button label.
                            attributes.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return attributes;
                        }
                        
                        @Override
                        public void onClick(View v) {
                            // verify dependencies: network connection and google play services availability
                            if (hasNetwork() && isGooglePlayServicesAvailable()) {
                                super.onClick(v);
                            }
                        }
                    };
                    break;
                case 431:
                    // The address is read from the action when the listener is built, not when it
                    // is clicked.
                    final AddressModel address = (AddressModel) getSerializable(actionModel, 0);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CustomerEditFormListBLL) formBLL).updateWorkAddress(formScreenModel, address);
                            updateAndValidate(0);
                            showMessage(ResourceUTL.getString(2131166045));
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }
    }
    
    /**
     * Holds either a lookup exception or an address list; each constructor sets one field and
     * leaves the other null.
     */
    protected static class PositionResult {
        HandymanException exception;
        List<Address> addresses;

        PositionResult(List<Address> addresses) {
            this.addresses = addresses;
        }

        PositionResult(HandymanException e) {
            this.exception = e;
        }
    }
    
    /**
     * Geocodes a MapAddressModel in the background behind a non-cancelable progress dialog, then
     * sets the location, offers a choice menu or asks about discarding changes.
     */
    protected class UpdatePositionTask extends Task<MapAddressModel,Progress,PositionResult> {

        private IndeterminateProgressDialog progressDialog;
        
        private FormFragment fragment;
        
        public UpdatePositionTask(FormFragment fragment) {
            this.fragment = fragment;
            // Created in the constructor so onPreExecute can show it and onPostExecute can dismiss
            // it.
            progressDialog  = getProgressDialog(fragment.getGenericActivity());
        }

        @Override
        protected PositionResult doInBackground(MapAddressModel... params) {
            PositionResult result;
            try {
                // Only the first parameter is geocoded; lookup failures are wrapped in the result
                // instead of thrown.
                result = new PositionResult(MapUTL.getAvailableAddresses(params[0]));
            } catch (HandymanException e) {
                result = new PositionResult(e);
            }
            return result;
        }
        
        /**
         * Manages processing of result of the task execution 
         */
        @Override
        protected void onPostExecute(PositionResult result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An exception, a null list and an empty list all lead to the discard confirmation
            // with request 189, whose OK resets the location to (0, 0).
            if (result.exception != null || result.addresses == null || result.addresses.isEmpty()) {
                // show error message
                fragment.showConfirmationDialog(fragment.getString(2131166521), 189);
            } else if (result.addresses.size() == 1) {
                // address only one - no needs to show selection menu
                Address address = result.addresses.get(0);
                // set address
                ((CustomerEditFormListBLL) formBLL).setLocation(formScreenModel, new LocationModel(
                        GpsUTL.convertCoordinate(address.getLatitude()), GpsUTL.convertCoordinate(address.getLongitude())));
                closeSubscreen();
            } else {
                // show map menu
                new MapLocationMenu(getActivity(), MapUTL.buildMenu(result.addresses), new ClickListenerProvider() {
                    @Override
                    public View.OnClickListener getClickListener(final ActionModel action) {
                        View.OnClickListener listener;
                        switch (action.getId()) {
                            case 430:
                                listener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // set address
                                        ((CustomerEditFormListBLL) formBLL).setLocation(formScreenModel, new LocationModel(
                                                GpsUTL.convertCoordinate(((Double) action.getAttributes().get(0)).doubleValue()), 
                                                GpsUTL.convertCoordinate(((Double) action.getAttributes().get(1)).doubleValue())));
                                        closeSubscreen();
                                    }
                                };                                break;
                            default:
                                // Other action ids get no click listener.
                                listener = null;
                        }
                        return listener;
                    }
                    
                    @Override
                    public View.OnLongClickListener getLongClickListener(ActionModel actionModel) {
                        return null;
                    }
                }, new MapLocationMenu.IMapLocationBackListener() {
                    @Override
                    public void onBack() {
                        // Backing out of the menu, or tapping its mask (which also dismisses it),
                        // goes to closeMenu.
                        closeMenu();
                    }
                }) {
                    
                    @Override
                    protected void onMaskClick() {
                        dismiss();
                        closeMenu();
                    }
                }.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
        }
        
        /**
         * An existing position leads to the discard confirmation with request 189; with no
         * position the subscreen just closes.
         */
        private void closeMenu() {
            // check whether a position is already set
            boolean hasPosition = ((CustomerEditFormListBLL) formBLL).hasPosition(controlModel); 
            if (hasPosition) {
                showConfirmationDialog(getString(2131166497), 189);
            } else {
                closeSubscreen();
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // The dialog is shown before the parent's pre-execute step.
            super.onPreExecute();
        }

        protected IndeterminateProgressDialog getProgressDialog(Context context) {
            IndeterminateProgressDialog progressDialog  = new IndeterminateProgressDialog(context);
            // Not cancelable, so the user cannot dismiss it while the lookup runs.
            progressDialog.setCancelable(false);
            return progressDialog;
        }
    }
}
