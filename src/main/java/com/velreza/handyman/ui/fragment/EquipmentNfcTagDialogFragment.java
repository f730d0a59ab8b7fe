/*
 * Writes a text value from the form onto an NFC tag. Pressing OK reads the value through the form
 * logic, enables foreground dispatch so that discovered tags come back to this fragment, and shows
 * a progress dialog that counts down. A tag arriving in onNewIntent stops the countdown and is
 * written with NfcUTL. Status 0 records the value type and closes the form, while statuses 1 to 7
 * show an error. Cancelling the dialog, pausing, or the countdown reaching zero all end listening
 * through stopNfcListener.
 */
package com.velreza.handyman.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.EquipmentNfcTagDialogBLL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.NfcUTL;
import com.velreza.handyman.utl.StringUTL;

@TargetApi(10)
public class EquipmentNfcTagDialogFragment extends FormFragment {
    /**
     * Built without a Looper argument, so it posts ticks to the thread that constructs the
     * fragment, at uptime-based times.
     */
    private Handler handler = new Handler();
    private Runnable ticker;
    private static final int REQUEST_CODE_FOR_DEVICE_SETTINGS = 207;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] writeTagFilters;
    private ProgressDialog progressDialog;
    /**
     * Countdown measured in ticks of about 500 ms, so 100 ticks give roughly 50 seconds before the
     * ticker times out.
     */
    private int currentProgress = 100;
    private String nfcTag;
    /**
     * Cleared by startNfcListener and set by tag discovery or stopNfcListener. A pending tick that
     * sees true does nothing and posts no further tick, which ends the chain.
     */
    private volatile boolean stopped = true;

    @Override
    protected void initScreen(int layoutResID) {
        super.initScreen(layoutResID);
        nfcAdapter = NfcAdapter.getDefaultAdapter(getGenericActivity());
        // Restarting the hosting activity class with SINGLE_TOP and CLEAR_TOP lets a discovered
        // tag reach the existing instance as a new intent instead of a fresh activity.
        nfcPendingIntent = PendingIntent.getActivity(getGenericActivity(), 0,
                new Intent(getGenericActivity(), getGenericActivity().getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
        IntentFilter discovery = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        writeTagFilters = new IntentFilter[] {discovery};
        progressDialog = new ProgressDialog(getGenericActivity());
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopNfcListener();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            // Stops the ticker before writing, so the timeout cannot fire while the tag is handled
            // or after it.
            stopped = true;
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NfcUTL.WriteResponse response = NfcUTL.writeTag(nfcTag, tag);
            // Status 0 counts as success, statuses 1 to 7 show the writer's error message, and any
            // other status is ignored without feedback.
            switch (response.getStatus()) {
                case 0:
                    ((EquipmentNfcTagDialogBLL) formBLL).updateLastUsedValueType(formScreenModel);
                    finish();
                    Toast.makeText(getGenericActivity(), getString(R.string.txt_nfc_successfulwritenfc, nfcTag),
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    showErrorDialog(getString(R.string.txt_nfc_errorwritingnfc), response.getErrorMessage(),
                            66);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Foreground dispatch is only allowed while the activity is resumed, so it is disabled
        // here.
        stopNfcListener();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle results) {
        if (requestCode == REQUEST_CODE_FOR_DEVICE_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                // The NFC settings action exists from Jelly Bean on, so older systems open the
                // wireless settings instead.
                startActivity(new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Settings.ACTION_NFC_SETTINGS
                        : Settings.ACTION_WIRELESS_SETTINGS));
            }
        } else {
            super.handleResults(requestCode, resultCode, results);
        }
    }

    @Override
    protected void updateAndValidate(int controlId) {
        super.updateAndValidate(controlId);
        switch (controlId) {
            case R.id.DLG_ACTION_OK:
                // A blank tag value leaves the listener off, so only the base validation happens.
                nfcTag = ((EquipmentNfcTagDialogBLL) formBLL).getNfcTag(formScreenModel);
                if (!StringUTL.isBlank(nfcTag)) {
                    startNfcListener();
                }
                break;
            default:
                break;
        }
    }

    private void startNfcListener() {
        if (nfcAdapter == null) {
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            showConfirmationDialog(getString(R.string.txt_nfc_connectiondisabled), REQUEST_CODE_FOR_DEVICE_SETTINGS);
        } else {
            currentProgress = 100;
            stopped = false;
            // The runnable reposts whatever the ticker field holds, so a still-pending older
            // runnable would start a second chain; removing it first leaves only one.
            handler.removeCallbacks(ticker);
            ticker = new Runnable() {
                @Override
                public void run() {
                    if (EquipmentNfcTagDialogFragment.this.isAdded() && !stopped) {
                        if (currentProgress <= 0) // time out
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toast.makeText(getGenericActivity(), getString(R.string.txt_sharedialog_failed),
                                        Toast.LENGTH_LONG).show();
                            }
                            stopNfcListener();
                        } else {
                            progressDialog.updateProgress(getString(R.string.txt_nfc_dialogtitle),
                                    getString(R.string.txt_nfc_waitingforcard), currentProgress, 100L);
                            currentProgress--;
                            long now = SystemClock.uptimeMillis();
                            // Rounds up to the next 500 ms boundary of uptime: at now = 1234 the
                            // next tick is 1234 + (500 - 234) = 1500.
                            long next = now + (500 - now % 500); // update progressbar every 500 miliseconds
                            handler.postAtTime(ticker, next);
                        }
                    }
                }
            };
            // The first tick runs at once, drawing the initial progress before the dialog shows.
            ticker.run();
            // Null tech lists leave the ACTION_TAG_DISCOVERED filter as the only limit on which
            // tags are dispatched.
            nfcAdapter.enableForegroundDispatch(getGenericActivity(), nfcPendingIntent, writeTagFilters, null);
            progressDialog.show();
        }
    }

    private void stopNfcListener() {
        // Zeroing the progress and setting stopped makes any pending tick return without
        // reposting.
        currentProgress = 0;
        stopped = true;
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(getGenericActivity());
        }
    }
}
