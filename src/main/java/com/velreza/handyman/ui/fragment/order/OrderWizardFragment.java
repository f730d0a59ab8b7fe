/*
 * Adds to an order wizard form a way to fetch the order number from an external back-system before
 * saving. When the settings select an external order number service, saving shows a progress
 * dialog and starts a short sync instead of the normal confirm-or-save path. The broadcast reply
 * is read as XML, and a number that comes without an error message is put into the control model
 * and saved through saveWizard. The receivers for the reply and for sync errors are registered
 * only between onResume and onPause.
 */
package com.velreza.handyman.ui.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderWizardFormListBLL;
import com.velreza.handyman.bll.caches.CategoryCacheBLL;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.shortsync.GetErpOrderNumber;

import org.simpleframework.xml.core.Persister;

public class OrderWizardFragment extends FormFragment {

    /**
     * Closes the progress dialog before anything else, so a failed or error reply does not leave
     * it on screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }

            String value =  intent.getStringExtra("com.velreza.handyman.PARAM_GET_ERP_NUMBER");
            // Any exception from reading or handling the reply, malformed XML included, is wrapped
            // in a HandymanException and shown as an error dialog.
            try {
                Persister persister = new Persister();
                GetErpOrderNumber shortSyncOrderNumber = persister.read(GetErpOrderNumber.class, value);
                //check for error
                if (!StringUTL.isBlank(shortSyncOrderNumber.getErrorMessage())) {
                    showErrorDialog(ResourceUTL.getString(R.string.drErrorZeroJobDialogTitle),
                            shortSyncOrderNumber.getErrorMessage(), null, false);
                } else {
                    // Both parameters are set before saveWizard runs, so the save sees the fetched
                    // number.
                    controlModel.addParameter("KnownOrderNumber", shortSyncOrderNumber.getOrderNumber());
                    controlModel.addParameter("KnownOrderNumberGetERP", true);
                    saveWizard();
                }
            } catch (Exception ex) {
                showErrorDialog(new HandymanException(ex));
            }
       }
    };

    @Override
    protected boolean isAsynchronousInitialization() {
        // A new wizard (secondary ID 0) initializes asynchronously; otherwise the base class
        // decides.
        if (controlModel.getSecondaryId() == 0) {
            return true;
        }

        return super.isAsynchronousInitialization();
    }

    @Override
    protected void updateAndValidate(int fieldModelId) {
        // Only the person-in-charge field gets an extra check. Its warning is a toast and does not
        // stop the base validation that follows.
        switch (fieldModelId) {
            case R.id.txtWizardPersonInCharge:
                if (!((OrderWizardFormListBLL) formBLL).isPersonInChargeSuccess(formScreenModel)) {
                    Toast.makeText(getGenericActivity(), ((OrderWizardFormListBLL) formBLL).getPersonInChargeWarningMessage(), Toast.LENGTH_LONG).show();
                }

        }

        super.updateAndValidate(fieldModelId);
    }

    @Override
    protected void showConfirmationOrSave(SaveType saveType, SaveConfirmation confirmation) {
        // Service type 0 takes the plain base save. Any other value defers the save until the
        // order number reply arrives.
        if (SettingsCacheBLL.getInstance().getSettings().getExternalOrderNumberServiceType() == 0) {
            super.showConfirmationOrSave(saveType, confirmation);
        } else {
            progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
            progressDialogForSync.show();

            long categoryPersonId = ((OrderWizardFormListBLL) formBLL).getCategoryExtra1Selected(formScreenModel);
            String categoryID = "";
            // The category back-system ID is sent only when a category is selected (ID above 0);
            // otherwise an empty string is passed.
            if (categoryPersonId > 0) {
                categoryID = CategoryCacheBLL.getInstance().getCategory(categoryPersonId).getIdBaksystem();
            }
            String employeeID = EmployeeCacheBLL.getInstance().
                    getEmployeeById(SettingsCacheBLL.getInstance().getEmployeeId()).getIdBaksystem();

            SyncUtilities.StartShortSyncGetErpOrderNumber(this,
                    SettingsCacheBLL.getInstance().getDepartmentId(),
                    categoryID, ((OrderWizardFormListBLL) formBLL).getCustomerBackofficeId(formScreenModel, controlModel),
                    employeeID);
        }
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.GET_ERP_NUMBER_BROADCAST_ACTION");
        registerReceiver(receiver, filter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }
}
