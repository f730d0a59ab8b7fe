/*
 * Drives a system tools screen that shows where the database file lives and how much space it and
 * its storage use. It also holds the work behind several buttons: moving the file between internal
 * and external storage, zipping and uploading it with log files over FTP, and deleting custom
 * report templates. It also decides whether migration to another installed client is offered, and
 * whether password fields show. disassemble creates every field, then updateMoveButtonAndLabel and
 * updateCustomReportTemplatesVisibility fill in the parts that depend on storage. validate reruns
 * both for a changed field id of 0, so the screen follows the device. moveDatabase and
 * uploadDatabase take no screen model; they act on files and report progress through a
 * ProgressMonitor. save stores nothing.
 */
package com.velreza.handyman.bll;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.FilePVL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.Constants;
import com.velreza.handyman.utl.FTPHelperUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressFileInputStream;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SettingsSystemToolsBLL extends AFormListBLL {

    /**
     * Used both to count custom report template files, which decides whether the report fields
     * show, and to delete them.
     */
    private FilePVL filePVL = new FilePVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel aFormControlModel) throws HandymanException {
        // No settings object feeds this screen; everything shown is read from configuration,
        // caches and the file system.
        return disassemble(null, aFormControlModel);
    }

    @Override
    public void save(FormScreenModel aScreenModel, FormControlModel aFormControlModel) throws HandymanException {
    }

    @Override
    public boolean saveOnBack(FormScreenModel aFormScreenModel, FormControlModel aFormControlModel) {
        return true;
    }

    @Override
    public boolean validate(FormScreenModel aScreenModel, Integer aChangedFieldId, FormControlModel aFormControlModel) throws HandymanException {
        // A changed field id of 0 refreshes the storage figures and report visibility before the
        // base validation runs.
        if (aChangedFieldId == 0) {
            updateMoveButtonAndLabel(aScreenModel);
            updateCustomReportTemplatesVisibility(aScreenModel);
        }
        return super.validate(aScreenModel, aChangedFieldId, aFormControlModel);
    }

    public FormScreenModel disassemble(IVO aVO, FormControlModel aFormControlModel) throws HandymanException {
        FormScreenModel rootModel = new FormScreenModel(aFormControlModel.getRootLayoutId());

        ButtonFieldModel databaseLocation = new ButtonFieldModel();
        // updateMoveButtonAndLabel sets this field's value to the database size in bytes, and the
        // validator checks that this many bytes are free at the move target.
        databaseLocation.addValidator(new FreeSpaceValidator());
        rootModel.addField(R.id.settings_system_tools_database_location, databaseLocation);

        ButtonFieldModel moveButton = new ButtonFieldModel();
        rootModel.addField(R.id.settings_system_tools_database_move, moveButton);

        // Must run after both the location and move fields are added, because it looks each up by
        // id and casts it.
        updateMoveButtonAndLabel(rootModel);

        ButtonFieldModel downloadButton = new ButtonFieldModel();
        rootModel.addField(R.id.settings_system_tools_download_test_data, downloadButton);

        ButtonFieldModel uploadButton = new ButtonFieldModel();
        rootModel.addField(R.id.settings_system_tools_upload_database_button, uploadButton);

        // Migration is enabled only when the database is not encrypted, no day timer has been
        // started and the H7 client is installed; any failing condition leaves it false.
        boolean enableMigration = false;
        boolean H7Installed = isXamarinClientInstalled();

        // Encrypted databases can't be migrated to h7
        if (!AppConfigUTL.getInstance().isDatabaseEncryption()) {
            // Timer is not started
            if (TimerCacheBLL.getInstance().getStartDayTimer() == null) {
                // Timer is not running AND h7 is installed - ENABLE migration
                if (H7Installed) {
                    enableMigration = true;
                }
            }
        }

        LabelFieldModel migrateLabel = new LabelFieldModel();
        rootModel.addField(R.id.settings_fragment_migrateLabel, migrateLabel);

        // Reasons are checked in a fixed order: not installed first, then a started timer.
        // Encryption is not checked here, so an encrypted database with the client installed and
        // no timer shows the normal migrate text next to a disabled button.
        Label aLabel;
        if (!H7Installed) {
            aLabel = new Label(ResourceUTL.getString(R.string.settings_system_tools_migrate_not_installed));
        } else if (TimerCacheBLL.getInstance().getStartDayTimer() != null) {
            aLabel = new Label(ResourceUTL.getString(R.string.settings_system_tools_migrate_disable));
        } else {
            aLabel = new Label(ResourceUTL.getString(R.string.settings_system_tools_migrate_label));
        }

        LabelFieldModel migrateDescriptionLabel = new LabelFieldModel(aLabel);
        rootModel.addField(R.id.settings_fragment_migrateDescriptionLabel, migrateDescriptionLabel);

        ButtonFieldModel migrateButton = new ButtonFieldModel();
        migrateButton.setEnabled(enableMigration);
        rootModel.addField(R.id.settings_fragment_migrateButton, migrateButton);

        // The password label and button share one visibility and show only when SecurityUTL
        // reports that a password is required.
        EVisibility securityPasswVisibility = EVisibility.GONE;
        if (SecurityUTL.requiredPassword()) {
            securityPasswVisibility = EVisibility.VISIBLE;
        }

        LabelFieldModel securityPasswLabel = new LabelFieldModel();
        securityPasswLabel.setVisibility(securityPasswVisibility);
        rootModel.addField(R.id.settings_system_tools_security_password_label, securityPasswLabel);

        ButtonFieldModel securityPasswButton = new ButtonFieldModel();
        securityPasswButton.setVisibility(securityPasswVisibility);
        rootModel.addField(R.id.settings_system_tools_security_modify_password, securityPasswButton);

        LabelFieldModel reportsLabel = new LabelFieldModel();
        rootModel.addField(R.id.settings_system_tools_reports_label, reportsLabel);

        LabelFieldModel reportsDescription = new LabelFieldModel();
        rootModel.addField(R.id.settings_system_tools_reports_description, reportsDescription);

        ButtonFieldModel deleteReportsButton = new ButtonFieldModel();
        rootModel.addField(R.id.settings_system_tools_reports_delete_button, deleteReportsButton);

        // Called after the three report fields are added, because it fetches each one by id.
        updateCustomReportTemplatesVisibility(rootModel);

        // Group 0 gathers all six action buttons under the BUTTONS group type.
        rootModel.addToGroup(0, R.id.settings_fragment_migrateButton, FormFragment.GroupType.BUTTONS);
        rootModel.addToGroup(0, R.id.settings_system_tools_upload_database_button, FormFragment.GroupType.BUTTONS);
        rootModel.addToGroup(0, R.id.settings_system_tools_download_test_data, FormFragment.GroupType.BUTTONS);
        rootModel.addToGroup(0, R.id.settings_system_tools_database_move, FormFragment.GroupType.BUTTONS);
        rootModel.addToGroup(0, R.id.settings_system_tools_reports_delete_button, FormFragment.GroupType.BUTTONS);
        rootModel.addToGroup(0, R.id.settings_system_tools_security_modify_password, FormFragment.GroupType.BUTTONS);

        // Shows the configured employee's name and id with the company name as description;
        // refreshMachineOwner rebuilds the same field later.
        ButtonFieldModel employee = new ButtonFieldModel(new Label(EmployeeCacheBLL.getInstance().getEmployeeNameAndId(_settingsCacheBLL.getEmployeeId())));
        employee.setDescription(new Label(_settingsCacheBLL.getSettings().getFirmaNavn()));
        rootModel.addField(R.id.settings_system_member, employee);
        return rootModel;
    }

    private void updateCustomReportTemplatesVisibility(FormScreenModel screenModel) {
        // Shows the report heading, description and delete button only when at least one custom
        // template file exists. Each is marked dirty so the change is applied to the screen.
        EVisibility reportsVisibility = filePVL.getCustomReportTemplatesFilesCount() > 0 ? EVisibility.VISIBLE : EVisibility.GONE;

        LabelFieldModel reportsLabel = (LabelFieldModel) screenModel.getFieldFromId(R.id.settings_system_tools_reports_label);
        reportsLabel.setVisibility(reportsVisibility);
        reportsLabel.setDirty(true);

        LabelFieldModel reportsDescription = (LabelFieldModel) screenModel.getFieldFromId(R.id.settings_system_tools_reports_description);
        reportsDescription.setVisibility(reportsVisibility);
        reportsDescription.setDirty(true);

        ButtonFieldModel deleteReportsButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.settings_system_tools_reports_delete_button);
        deleteReportsButton.setVisibility(reportsVisibility);
        deleteReportsButton.setDirty(true);
    }

    private void updateMoveButtonAndLabel(FormScreenModel screenModel) {
        String label;
        // External storage counts as present only when its state is exactly "mounted"; any other
        // state hides the move button and the second free-space line.
        boolean sdInstalled = "mounted".equals(Environment.getExternalStorageState());
        // The database is internal when its configured path lies under the device data directory;
        // any other path counts as external. moveDatabase and hasEnoughSpace repeat this same
        // test.
        boolean isInternal = AppConfigUTL.getInstance().getDatabaseLocation().startsWith(Environment.getDataDirectory().getPath());
        long dbFileSize = DatabaseHelper.getDatabaseFile().length();
        // Integer division truncates, so a 1572864 byte file shows as 1 MB and anything under
        // 1048576 bytes shows as 0.
        long dbFileSizeInMb = dbFileSize / (1024 * 1024);
        long freeMBInMem = FileUTL.toMb(isInternal ? FileUTL.getPhoneFreeSpace() : FileUTL.getSDCardFreeSpace());
        label = getString(isInternal ? R.string.settings_system_tools_database_location_sdcard : R.string.settings_system_tools_database_location_memory, freeMBInMem);

        String description = getString(R.string.settings_system_tools_database_size, dbFileSizeInMb);
        if (sdInstalled) {
            // The second line reports free space at the other location, the one the database would
            // move to.
            long freeMBOnSD = FileUTL.toMb(isInternal ? FileUTL.getSDCardFreeSpace() : FileUTL.getPhoneFreeSpace());
            description += "\n" + getString(isInternal ? R.string.settings_system_tools_free_space_memory_value_text : R.string.settings_system_tools_free_space_sdcard_value_text, freeMBOnSD);
        }
        ButtonFieldModel databaseLocation = (ButtonFieldModel) screenModel.getFieldFromId(R.id.settings_system_tools_database_location);
        // This size in bytes is the value the FreeSpaceValidator checks.
        databaseLocation.setValue(dbFileSize);
        databaseLocation.setLabel(new Label(label));
        databaseLocation.setDescription(new Label(description));
        Icon icon;
        if(isInternal){
            icon = new Icon(R.drawable.ic_note);
        }else{
            icon = new Icon(R.drawable.ic_sd);
        }
        databaseLocation.setIcon(icon);
        databaseLocation.setDirty(true);

        ButtonFieldModel moveButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.settings_system_tools_database_move);
        Label aLabel;
        aLabel = new Label(isInternal ? R.string.settings_system_tools_move_to_memory : R.string.settings_system_tools_move_to_sdcard);
        moveButton.setLabel(aLabel);
        // The move button's icon is the opposite of the location icon, showing the destination.
        icon = new Icon(isInternal?R.drawable.ic_sd:R.drawable.ic_note);

        moveButton.setIcon(icon);
        // Enabled only when the destination has at least as many free bytes as the database file.
        moveButton.setEnabled(hasEnoughSpace(dbFileSize));
        moveButton.setVisibility(sdInstalled ? EVisibility.VISIBLE : EVisibility.GONE);
        moveButton.setDirty(true);

    }

    /**
     * Copies the database file to the other location with progress reporting, then closes the
     * connection, deletes the old file, records the new path and reconnects. The new path is
     * recorded only after the copy has finished. Returns true only when every step ran. On an
     * IOException the new file is deleted while the original still exists, and false is returned.
     */
    public boolean moveDatabase(ProgressMonitor aMonitor) {
        boolean success = false;
        boolean isInternal = AppConfigUTL.getInstance().getDatabaseLocation().startsWith(Environment.getDataDirectory().getPath());
        File newDatabase;
        if (isInternal) {
            // Moving out of internal storage targets a fixed file name in the app's external
            // databases directory; moving back uses the helper's default path.
            newDatabase = new File(HandymanApplication.getContext().getExternalFilesDir(FileUTL.DATABASES_DIRECTORY), "Handyman.sqlite");
        } else {
            newDatabase = new File(DatabaseHelper.getDefaultDataBasePath());
        }
        File database = DatabaseHelper.getDatabaseFile();
        try {
            ProgressFileInputStream in = new ProgressFileInputStream(database, aMonitor, getString(R.string.common_moving_database), getString(R.string.common_moving_database_data));
            FileOutputStream out = new FileOutputStream(newDatabase);
            FileUTL.copyStream(in, out);
            DatabaseHelper.close();
            database.delete();
            AppConfigUTL.getInstance().setDatabaseLocation(newDatabase.getPath());
            DatabaseHelper.reconnect();
            success = true;
        } catch (IOException e1) {
            LoggerUTL.e(getClass(), e1);
            if (database.exists()) {
                newDatabase.delete();
            }
        }
        return success;
    }

    public HandymanException uploadDatabase(ProgressMonitor aMonitor, String jobNr, File fileDirectory, ProgressAsyncTask task) {
        // The zip path goes on to uploadFile, whose result is returned as is, so null means no
        // error was raised.
        String source = SyncUtilities.zipDbAndLogFiles(aMonitor, fileDirectory, task);
        if (source == null) {     // the zip was cancelled or failed: nothing to upload
            return new HandymanException(HandymanExceptionTypeUTL.FILE_SAVING_EXCEPTION);
        }
        return  uploadFile(source, aMonitor, jobNr, task);
    }

    /**
     * Returns null after a successful upload and also when open() returns false. Otherwise it
     * returns the HandymanException raised, with any other exception wrapped in one.
     */
    private HandymanException uploadFile(String aSource, ProgressMonitor aMonitor, String jobNr, ProgressAsyncTask task) {
        FTPHelperUTL aFTPHelper = new FTPHelperUTL(AppConfigUTL.getInstance().getHost("KEY_SUPPORT_FTP_HOST", "upload.example"), 21, "FTP_USERNAME_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER", null);
        HandymanException error = null;
        try {
            if (aFTPHelper.open()) {
                try {
                    String directory = getDirectory(jobNr);
                    // The target directory is created before changing into it, so each job number
                    // gets its own folder.
                    aFTPHelper.makeDirectory(directory);
                    aFTPHelper.setWorkingDirectory(directory);
                    // try-with-resources closes the progress stream before the finally block
                    // closes the connection.
                    try (ProgressFileInputStream stream = new ProgressFileInputStream(aSource, aMonitor, getString(R.string.common_uploading), getString(R.string.common_uploading_local_database))) {
                        aFTPHelper.putFile(SyncUtilities.getFileNameForDBUploadToFtp(true), stream, false, false, task);
                    }
                } finally {
                    // Runs even when creating the directory or sending the file throws, so the
                    // connection is always closed once opened.
                    aFTPHelper.close();
                }
            }

        } catch (HandymanException e) {
            error = e;
        } catch (Exception e) {
            error = new HandymanException(e);
        }
        return error;
    }

    private String getDirectory(String jobNr) {
        String directory = Constants.FTP_ROOT_DIRECTORY;
        // A blank job number falls back to the root directory constant; otherwise job 1234 gives
        // the folder EJ1234.
        if (!StringUTL.isBlank(jobNr)) {
            directory = "EJ" + jobNr;
        }
        return directory;
    }

    /**
     * Static, so the validator and updateMoveButtonAndLabel share one rule. It rereads the
     * configured location on each call, so the answer follows a completed move. Equal sizes count
     * as enough.
     */
    private static boolean hasEnoughSpace(long dbFileSize) {
        long freeSpace;
        boolean isInternal = AppConfigUTL.getInstance().getDatabaseLocation().startsWith(Environment.getDataDirectory().getPath());
        // Free space at the location the database would be moved to
        if (isInternal) {
            freeSpace = FileUTL.getSDCardFreeSpace();
        } else {
            freeSpace = FileUTL.getPhoneFreeSpace();
        }

        return dbFileSize <= freeSpace;
    }

    /**
     * Only calls the static hasEnoughSpace, so it needs nothing from the enclosing instance.
     */
    private class FreeSpaceValidator implements Validator<Long> {

        @Override
        public boolean validate(Long aDbFileSize) {
            // A null size fails validation without touching storage.
            return aDbFileSize != null && hasEnoughSpace(aDbFileSize);
        }

    }

    public boolean deleteCustomReportTemplates() {
        return filePVL.deleteCustomReportTemplates();
    }

    public void refreshMachineOwner(FormScreenModel formScreenModel) {
        // Rebuilds the label and description exactly as disassemble does, from the current
        // settings cache, and marks the field dirty so it is redrawn.
        ButtonFieldModel employee = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.settings_system_member);
        employee.setLabel(new Label(EmployeeCacheBLL.getInstance().getEmployeeNameAndId(_settingsCacheBLL.getEmployeeId())));
        employee.setDescription(new Label(_settingsCacheBLL.getSettings().getFirmaNavn()));
        employee.setDirty(true);
    }

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    public static boolean isXamarinClientInstalled() {
        boolean H7Installed = false;
        // Check if there is a Xamarin client installed
        List<ApplicationInfo> applist = HandymanApplication.getContext().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : applist) {
            if (packageInfo.packageName.equalsIgnoreCase("com.gsgroup.handyman")) {
                H7Installed = true;
                break;
            }
        }
        return H7Installed;
    }
}
