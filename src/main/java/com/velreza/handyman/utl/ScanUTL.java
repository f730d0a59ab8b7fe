/*
 * Starts an external barcode scanner from a fragment and handles its result. A launch first asks
 * checkForApp whether any activity answers the scan intent. If none does, or starting it fails,
 * the user is offered a store search for the scanner package instead. Extras given with a launch
 * are copied into a shared map that each launch clears first, and isURLLink reads the returned
 * SCAN_RESULT and opens it when it looks like a link.
 */
package com.velreza.handyman.utl;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanUTL {
    /**
     * Shared across calls and threads, it holds only the extras of the latest launch.
     */
    private static Map<String, Serializable> scanExtras =  Collections.synchronizedMap(new HashMap<String , Serializable>());

    public static void initiateScan(Context context, Fragment fragment) {
	// Uses request code 28 and no extras. The result arrives in the fragment's onActivityResult
	// with that code.
	initiateScan(context, fragment, 28, null);
    }
    /**
     * This method will initiate the scan from the 'Barcode Scanner' application
     *
     * @param context Context of parent view
     */
    public static void initiateScan(Context context, Fragment fragment, int requestCode, Map<String, Serializable> extras) {
        // checkForApp already shows a prompt when it returns false, so nothing more is done here.
        if (checkForApp(context, fragment)) {
            Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
            intentScan.addCategory(Intent.CATEGORY_DEFAULT);
            // Limits scanning to the listed one-dimensional barcode formats and QR codes.
            intentScan.putExtra("SCAN_FORMATS", "UPC_A,UPC_E,EAN_8,EAN_13,CODE_39,CODE_93,CODE_128,QR_CODE");

	    // Cleared before copying so that extras from an earlier launch never stay with a new one.
	    scanExtras.clear();
	    if (extras != null) {
		scanExtras.putAll(extras);
	    }

	    try {
                fragment.startActivityForResult(intentScan, requestCode);
            } catch (ActivityNotFoundException e) {
                // Reached when an activity was listed but could not be started, and the user gets
                // the same install prompt.
                showDownloadDialog(context, fragment);
            }
        }
    }

    private static void showDownloadDialog(final Context context, final Fragment fragment) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
        downloadDialog.setTitle(ResourceUTL.getString(R.string.scan_dialog_title));
        downloadDialog.setMessage(ResourceUTL.getString(R.string.scan_dialog_message));
        downloadDialog.setPositiveButton(ResourceUTL.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes opens a store search for the scanner package. The No handler is empty, so No
                // only closes the dialog.
                Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		fragment.startActivity(intent);
            }
        });
        downloadDialog.setNegativeButton(ResourceUTL.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        downloadDialog.show();
    }

     /**
      * Builds the same prompt as showDownloadDialog; this is the one checkForApp shows.
      */
     private static void showDownloadDialogWithRadio(final Context context, final Fragment fragment) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
        downloadDialog.setTitle(ResourceUTL.getString(R.string.scan_dialog_title));
        downloadDialog.setMessage(ResourceUTL.getString(R.string.scan_dialog_message));
        downloadDialog.setPositiveButton(ResourceUTL.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		fragment.startActivity(intent);
            }
        });
        downloadDialog.setNegativeButton(ResourceUTL.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        downloadDialog.show();
    }

    /**
     * This method will check if there is app installed to scan the products
     */
    public static boolean checkForApp(Context context, Fragment fragment) {
	// Stays true unless no activity resolves the scan intent or the query throws.
	boolean returnValue = true;
        try {
            Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentActivities(intentScan,
                            0);
            if (list == null ||
                    list.isEmpty()) {
		returnValue = false;
            }
        } catch(Exception e) { // no scanner app available

	    returnValue = false;
        }

	// Callers get the install prompt as a side effect whenever the result is false.
	if(!returnValue) {
	    showDownloadDialogWithRadio(context,  fragment);
	}
	return returnValue;
    }

    /**
     * Returns true only when the scanned text contains "http" in any letter case and an app opens
     * it, such as the browser. Null data or a blank scan gives false.
     */
    public static boolean isURLLink(Bundle data, Fragment fragment) {
	boolean isUrl = false;
	if (data != null) {
	    String scannedValue = data.getString("SCAN_RESULT");
	    if(!StringUTL.isBlank(scannedValue)) {
		LoggerUTL.d(fragment.getClass(), "Scanned : " + scannedValue);
		// The check is a substring test, so text that only mentions "HTTP" also counts and is
		// handed to the browser intent.
		if(scannedValue.toLowerCase().contains("http")){
		    // Scanned value is a link, open it in the browser
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("SCAN_RESULT")));
		    try {
			fragment.startActivity(browserIntent);
			isUrl = true;
		    } catch (ActivityNotFoundException e) {
			// No app can open this text, so it is not treated as a link
			LoggerUTL.d(fragment.getClass(), "No app to open : " + scannedValue);
		    }
		}
	    }
        }
	return isUrl;
    }
 }
