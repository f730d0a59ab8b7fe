/*
 * System tools form: each button id in updateAndValidate shows a confirmation, opens a screen for
 * a result, starts a sync, shows the prebuilt upload dialog or opens the password dialog. Results
 * come back through handleResults by request code. The confirmed actions run as ProgressAsyncTasks
 * that call SettingsSystemToolsBLL or MigrationUTL, and they touch the screen only while the
 * fragment is still added. Migration takes two confirmations: an OK for request 21 shows a prompt
 * under 216, and only an OK for 216 starts it.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SettingsSystemToolsBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MigrationUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;

public class SettingsSystemToolsFragment extends FormFragment {

    /**
     * Built once by createDialog from onViewCreated and reused for every upload tap; it stays null
     * until the view has been created.
     */
    private Dialog uploadDialog;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        createDialog();
    }

    @Override
    protected void onSavePressed(SaveType saveType) {
        // Creates an empty ToolbarModel when none is set, so the base save always runs with a
        // non-null toolbar model.
        if (formScreenModel.getToolBarModel() == null) {
            formScreenModel.setToolBarModel(new ToolbarModel());
        }

        super.onSavePressed(saveType);
    }

    private void createDialog() {
        final LayoutInflater inflater = getLayoutInflater();

        // Inflated without a parent because the view is handed to the AlertDialog through setView.
        final View dialog = inflater.inflate(2130903203, null);

        final EditText ticketNbr = (EditText) dialog.findViewById(R.id.ticket_number);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        final TextView label = (TextView) dialog.findViewById(R.id.label);

        // the ticket number is only asked for when the checkbox is checked
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                label.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ticketNbr.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The listener fires only on an actual change, so setChecked(false) does nothing when the
        // box is already unchecked; the two hidden states are therefore also set directly.
        checkBox.setChecked(false);
        ticketNbr.setVisibility(View.GONE);
        label.setVisibility(View.GONE);

        uploadDialog = new AlertDialog.Builder(getGenericActivity())
                .setTitle(2131165717)
                .setView(dialog)
                .setPositiveButton(2131165225, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text is read when the button is tapped, even while the field is
                        // hidden, and passed on as typed; an untouched field gives an empty
                        // string.
                        performUpload(ticketNbr.getText().toString());
                    }
                })
                .create();
    }

    @Override
    protected void updateAndValidate(int modelId) {
        switch (modelId) {
            case R.id.settings_system_tools_database_move:
                // Confirmed under request 129, which handleResults answers with moveDatabase.
                showConfirmationDialog(getString(2131166354), true,
                        129);
                break;

            case R.id.settings_system_tools_download_test_data: {
                // The braces limit the arguments bundle to this case. The result of request 155
                // refreshes the machine owner whatever the result code is.
                Bundle arguments = new Bundle();
                arguments.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(
                        2130903172));
                arguments
                        .putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165982));
                startFragmentForResult(FragmentType.DOWNLOAD_DATABASE, arguments,
                        155);
            }

            break;

            case R.id.settings_fragment_migrateButton:
                SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getNavigationBarTitle(), ESyncTypeUTL.Normal, "", 0, 0);
                break;

            case R.id.settings_system_tools_upload_database_button:
                uploadDialog.show();
                break;
            case R.id.settings_system_tools_reports_delete_button:
                showConfirmationDialog(getString(2131166039), true, 149);
                break;
            case R.id.settings_system_tools_security_modify_password:
                // This fragment is passed to the activity's change-password dialog.
                getGenericActivity().startChangePasswordDialog(this);
                break;
            default:
                super.updateAndValidate(modelId);
        }

        // Runs after every branch, including the base one, so each wrapper unit takes on its inner
        // view's visibility after any update; the updateAndValidate(0) calls elsewhere rely on
        // this.
        findViewById(R.id.delete_custom_report_template_unit).setVisibility(findViewById(R.id.delete_custom_report_template).getVisibility());
        findViewById(R.id.change_password_unit).setVisibility(findViewById(R.id.change_password).getVisibility());
        findViewById(R.id.refresh_ui_unit).setVisibility(findViewById(R.id.refresh_ui).getVisibility());
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 216) {
            if (resultCode == Activity.RESULT_OK) {
                performMigration();
            }
        } else if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            showConfirmationDialog(getString(2131166589), 216);
        } else if (requestCode == 129) {
            if (resultCode == Activity.RESULT_OK) {
                moveDatabase();
            }
        } else if (requestCode == 149) {
            if (resultCode == Activity.RESULT_OK) {
                getBll().deleteCustomReportTemplates();
                // No case matches 0, so this runs the base update and the unit visibility sync,
                // which refreshes the form after the templates are deleted.
                updateAndValidate(0);
            }
        } else if (requestCode == 155) {
            // Handled for any result code, including a cancelled download screen.
            getBll().refreshMachineOwner(formScreenModel);

            final GenericActivity activity = getGenericActivity();
            // The menu is refreshed only when the host is a MainTabActivity; with any other host,
            // only the organization view is updated.
            if (activity instanceof MainTabActivity) {
                ((MainTabActivity) activity).updateMenuFragment();
            }

            updateView(R.id.organization);
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

    private void moveDatabase() {
        new ProgressAsyncTask<Void, Boolean>(new ProgressDialog(getGenericActivity())) {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Sets the starting progress to 0 of a range of 100 before the monitor is handed
                // to the BLL.
                getProgressMonitor().onProgressChanged(getString(2131165461),
                        getString(2131165993), 0L, 100L);
                return getBll().moveDatabase(getProgressMonitor());
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // The task can finish after the fragment has been removed, so the toast and the
                // refresh run only while it is still added.
                if (isAdded()) {
                    Toast.makeText(getGenericActivity(),
                            result ? 2131166355 : 2131165994,
                            Toast.LENGTH_LONG).show();

                    updateAndValidate(0);
                }
            }
        }.executeTask();
    }

    private void performUpload(String ticket) {
        new ProgressAsyncTask<String, HandymanException>(new ProgressDialog(getGenericActivity(),
                true)) {

            @Override
            protected HandymanException doInBackground(String... object) {
                // The single value passed to executeTask(ticket) arrives here as object[0].
                String ticketNbr = object[0];
                getProgressMonitor().onProgressChanged(getString(2131165461),
                        getString(2131165870), 0L, 100L);
                return getBll().uploadDatabase(getProgressMonitor(), ticketNbr,
                        getGenericActivity().getFilesDir(), this);
            }

            @Override
            protected void onPostExecute(HandymanException result) {
                super.onPostExecute(result);

                if (isAdded()) {
                    // uploadDatabase returns null on success and a HandymanException otherwise,
                    // and that exception goes to the error dialog.
                    if (result == null) {
                        Toast.makeText(getGenericActivity(), 2131166356,
                                Toast.LENGTH_LONG).show();
                    } else {
                        showErrorDialog(result);
                    }
                }
            }

        }.executeTask(ticket);
    }

    private void performMigration() {
        new ProgressAsyncTask<String, MigrationUTL.MigrationResult>(
                new ProgressDialog(getGenericActivity())) {

            @Override
            protected MigrationUTL.MigrationResult doInBackground(String... params) {
                getProgressMonitor().onProgressChanged(getString(2131165461),
                        getString(2131165870), 0L, 100L);
                return MigrationUTL.migrate(getGenericActivity(), getProgressMonitor());
            }

            @Override
            protected void onPostExecute(MigrationUTL.MigrationResult result) {
                super.onPostExecute(result);

                if (isAdded()) {
                    // The intent and the exception are checked separately, so one result can both
                    // start an activity and show a toast.
                    if (result.getIntent() != null) {
                        startActivity(result.getIntent());
                    }

                    if (result.getException() != null) {
                        Toast.makeText(getGenericActivity(), result.getException(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.executeTask();
    }

    private SettingsSystemToolsBLL getBll() {
        // Casts the shared formBLL, so this form must be backed by a SettingsSystemToolsBLL.
        return (SettingsSystemToolsBLL) formBLL;
    }
}
