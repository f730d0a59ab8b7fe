/*
 * Launches the external masterlink app on an EMA file and reads back whether the app changed it.
 * launchMasterlink builds an explicit intent to the installed masterlink package's StartActivity
 * and starts it for a result from the given activity or fragment. It uses request code 153 when a
 * file name is given and 147 otherwise, and fileChangedinMasterlinkApp later recognizes exactly
 * those two codes. launchMasterlinkFileInDB first copies a document blob from the database into a
 * fixed temp file and launches on that path. Installation status is cached in a static field after
 * the first scan.
 */
package com.velreza.handyman.utl;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;

import java.io.File;
import java.util.List;

/**
 * Contains methods to interact with masterlink app
 */
public class MasterlinkUTL {
    /**
     * Null means not yet checked. Once isMasterLinkInstalled sets it, the value is never
     * recomputed for the life of the process.
     */
    private static Boolean masterLinkInstalled = null;

    // State of the EMA file that is passed during intent
    private enum EmaFileState {
        /**
         * Only ordinals are compared with the file_state extra: MODIFIED is 0, READ is 1 and
         * CREATED is 2, so reordering the constants changes which results count as changes.
         */
        EMA_FILE_MODIFIED, EMA_FILE_READ, EMA_FILE_CREATED
    }

    public static boolean launchMasterlink(GenericActivity parentActivity, GenericFragment parentFragment, String fileName, boolean readOnly) {
        final int requestCodeNew = 147;
        final int requestCodeModify = 153;

        Intent runMasterlinkIntent = new Intent();
        // getMasterLinkPackage returns null when neither package is installed. Building the
        // component then fails, and the catch reports that with a toast and false.
        String masterlinkPackage = getMasterLinkPackage();

        try {
            runMasterlinkIntent.setClassName(masterlinkPackage, masterlinkPackage + ".activity.StartActivity");
        } catch (Exception e) {
            Toast.makeText(HandymanApplication.getContext(), ResourceUTL.getString(R.string.toast_masterlink_package_name_is_null), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A non-blank name is sent as file_name; otherwise only open_file=true is sent.
        if (!StringUTL.isBlank(fileName)) {
            runMasterlinkIntent.putExtra("file_name", fileName);
        } else {
            runMasterlinkIntent.putExtra("open_file", true);
        }
        runMasterlinkIntent.putExtra("ema_read_only", readOnly);
        runMasterlinkIntent.putExtra("create_new_ema_file", true);

        // The activity is used when both are given. With neither, nothing is started, yet true is
        // returned.
        if(parentActivity != null){
            parentActivity.startActivityForResult(runMasterlinkIntent, !StringUTL.isBlank(fileName) ? requestCodeModify : requestCodeNew);
        } else if (parentFragment != null) {
            parentFragment.startActivityForResult(runMasterlinkIntent, !StringUTL.isBlank(fileName) ? requestCodeModify : requestCodeNew);
        }
        return true;
    }

    public static boolean launchMasterlinkFileInDB(GenericActivity parentActivity, GenericFragment parentFragment, String fileName, boolean readOnly) {
        boolean launched = false;
        // single quotes are doubled so the file name stays a literal in the clause
        final String whereClause = "FilePath LIKE '" + StringUTL.getSafeSQLLiteLikeString(String.valueOf(fileName)) + "' ESCAPE '\\'";
        byte[] docData;

        try {
            // Any HandymanException from the lookup ends the launch with false.
            docData = SyncUtilities.GetDocumentBlob(whereClause);
        } catch (HandymanException e) {
            return launched;
        }

        final File tmpFile = new File("/mnt/sdcard/masterlink/", "HandymanTemp.ema");
        // Deleting an earlier temp file first makes the existence check below reflect only this
        // write. When no file exists yet, its parent directories are created instead.
        if (tmpFile.exists()) {
            tmpFile.delete();
        } else {
            tmpFile.getParentFile().mkdirs();
        }
        try {
            FileUTL.writeToFile(docData, tmpFile, false);
        } catch (Exception e) {
            // a failed write is detected by the existence check below
        }

        if (tmpFile.exists()) {
            // Masterlink always receives the fixed temp path, not the database file name.
            launched = MasterlinkUTL.launchMasterlink(parentActivity, parentFragment, "/mnt/sdcard/masterlink/HandymanTemp.ema", readOnly);
        }

        return launched;
    }

    /**
     * Checks in the bundle whether the file corresponding to that bundle was modified in masterlink app
     *
     * @return - null if the file wasn't modified, file name otherwise
     */
    public static String fileChangedinMasterlinkApp(int requestCode, int resultCode, Bundle data) {
        // Only results of masterlink launches are of interest
        if (requestCode == 147 || requestCode == 153) {
            // A missing file_state reads as 0, EMA_FILE_MODIFIED's ordinal, so such a result
            // counts as changed. READ (1) or any other value gives null.
            if (data != null) {
                int emaFileState = data.getInt("file_state", 0);
                if (emaFileState == EmaFileState.EMA_FILE_MODIFIED.ordinal() || emaFileState == EmaFileState.EMA_FILE_CREATED.ordinal()) {
                    return data.getString("file_name");
                }
            }
        }
        return null;
    }

    /**
     * Checks that mastelink app is installed
     *
     * @return - true if masterlink app is installed on the device
     */
    public static boolean isMasterLinkInstalled() {
        // The first call scans the installed applications; later calls return the cached answer.
        if (masterLinkInstalled == null) {
            List<ApplicationInfo> applist = HandymanApplication.getContext().getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo packageInfo : applist) {
                // Either package name matches case-insensitively, and the first match ends the
                // scan.
                if (packageInfo.packageName.equalsIgnoreCase("com.android.masterlink")
                    || packageInfo.packageName.equalsIgnoreCase("com.masterlink")) {
                    masterLinkInstalled = true;
                    break;
                }
            }
            if (masterLinkInstalled == null) {
                masterLinkInstalled = false;
            }
        }
        return masterLinkInstalled;
    }

    /**
     * Gets package name of installed masterlink app
     *
     * @return - package name
     */
    private static String getMasterLinkPackage() {
        // This result is not cached. The installed-app list is scanned on every launch, and
        // whichever matching package comes first in that list is returned.
        List<ApplicationInfo> applist = HandymanApplication.getContext().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : applist) {
            if (packageInfo.packageName.equalsIgnoreCase("com.android.masterlink")) {
                return "com.android.masterlink";
            } else if (packageInfo.packageName.equalsIgnoreCase("com.masterlink")) {
                return "com.masterlink";
            }
        }
        return null;
    }

}
