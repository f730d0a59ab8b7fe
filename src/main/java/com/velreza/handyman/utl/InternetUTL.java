/*
 * Static helpers for connectivity and telephony checks and for sending email, either through the
 * app's own send-mail form or through an external mail app. sendEmailInHandyman packs recipients,
 * subject, body and attachments into a FormControlModel in the fragment's argument bundle. It then
 * hands a SendEmailCallback to GenericActivity.runWithPermissions, and that callback opens the
 * SEND_MAIL fragment. sendEmailUsingExternalApp instead builds an ACTION_SEND intent and shows a
 * chooser. Both paths start their screen with request code 173, so the calling fragment gets
 * either result under that same code.
 */
package com.velreza.handyman.utl;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.PermissionCallback;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InternetUTL {

    /**
     * Lazily filled cache for canMakeCall(); null means the telephony service has not been asked
     * yet, and after the first call the answer stays fixed for the life of the process.
     */
    private static Boolean canMakeCall = null;

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state; a missing service or a null network array gives false.
     */
    public static boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) HandymanApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    public static void gcmGetRegistrationID() {
    }

    /**
     * @return True if the device has a phone radio.
     */
    public static boolean canMakeCall() {
        if (canMakeCall == null) {
            TelephonyManager telephonyManager = ((TelephonyManager) HandymanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE));
            int type = telephonyManager.getPhoneType();
            // Any phone type other than PHONE_TYPE_NONE counts as having a radio.
            canMakeCall = type != TelephonyManager.PHONE_TYPE_NONE;
        }
        return canMakeCall;
    }

    /**
     * Opens the in-app send-mail form. The fragment's own argument bundle is changed in place and
     * passed on, so keys already in it stay alongside the form keys.
     */
    public static void sendEmailInHandyman(String[] emailsTo, String subject, String mailBody, HashMap<String, String> attachments, String navBarTitle, String navBarConfirmLabel, GenericFragment fragment, Boolean showMessageBox, File pdfReport) {
        if (attachments == null) {
            attachments = new HashMap<String, String>();
        }
        // A PDF report replaces every other attachment and empties the body, so only the file is
        // sent; the caller's map is cleared as well, since it is the same object.
        if (pdfReport != null) {
            attachments.clear();
            attachments.put(pdfReport.getPath(), pdfReport.getName());
            mailBody = "";
        }
        FormControlModel formControlModel = new FormControlModel(2130903169);
        // The form model carries the body as its content and the other fields as named parameters,
        // which the SEND_MAIL form reads under these keys.
        formControlModel.setContentString(mailBody);
        formControlModel.addParameter("com.velreza.handyman.PARAM_SEND_MAIL_SUBJECT", subject);
        formControlModel.addParameter("com.velreza.handyman.PARAM_SEND_MAIL_ATTACHMENTS", attachments);
        formControlModel.addParameter("com.velreza.handyman.PARAM_SEND_MAIL_ADDRESS", emailsTo);
        formControlModel.addParameter("com.velreza.handyman.PARAM_SEND_SHOW_MESSAGE_BOX", showMessageBox);

        Bundle args = fragment.getFragmentArguments();
        args.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
        args.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", navBarTitle);
        args.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", navBarConfirmLabel);

        // The form opens only when the permission callback fires, whichever way the request ends;
        // see SendEmailCallback.
        GenericActivity.runWithPermissions(new SendEmailCallback(fragment, args));
    }

    /**
     * Sends through another installed app by offering a chooser of activities that accept
     * ACTION_SEND, leaving out this application itself.
     */
    public static void sendEmailUsingExternalApp(GenericFragment fragment, String titleString, String[] emailsTo, String[] emailsCc, String[] emailsBcc, String subject, String mailBody, File attachmentFile) {
        final Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);

        // Without an attachment the intent is plain text; with one, the type is looked up from the
        // lowercased file extension, e.g. report.PDF looks up "pdf".
        String mimeType = "text/plain";
        if (attachmentFile != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUTL.getFileExtension(attachmentFile).toLowerCase());
        }
        emailIntent.setType(mimeType);
        if (emailsTo != null)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailsTo);
        if (emailsCc != null)
            emailIntent.putExtra(Intent.EXTRA_CC, emailsCc);
        if (emailsBcc != null)
            emailIntent.putExtra(Intent.EXTRA_BCC, emailsBcc);
        // A blank subject or body is left out rather than sent as an empty extra.
        if (!StringUTL.isBlank(subject))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!StringUTL.isBlank(mailBody))
            emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);

        if (attachmentFile != null) {
            Uri attachmentUri = FileUTL.getUriFromFile(attachmentFile, fragment.getGenericActivity().getApplicationContext());
            // If no Uri can be made, an error dialog is shown, but the intent is still offered
            // without the attachment.
            if (attachmentUri != null)
                emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            else
                fragment.showErrorDialog(new HandymanException("Empty attachment Uri"));
        }

        PackageManager packageManager = fragment.getGenericActivity().getPackageManager();
        List<ResolveInfo> resolvedInfos = packageManager.queryIntentActivities(emailIntent, 0);

        List<Intent> targetIntents = new ArrayList<>(resolvedInfos.size());
        // Makes one copy of the intent per resolving package, pinned to that package, so the
        // chooser lists each app explicitly.
        for (ResolveInfo resolveInfo : resolvedInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Remove our application from list
            if (!HandymanApplication.getApplicationPackage().equals(packageName)) {
                Intent targeted = new Intent(emailIntent);
                targeted.setPackage(packageName);
                targetIntents.add(targeted);
            }
        }

        try {                                    // Create chooser with target intents
            String title = titleString != null ? titleString : ResourceUTL.getString(2131165693);
            // The first targeted intent becomes the chooser's main intent and the rest go in as
            // initial intents. If no app other than this one matched, the untargeted intent is
            // used instead. E.g. three mail apps give one main intent plus two extras.
            Intent chooserIntent = Intent.createChooser(targetIntents.size() > 0 ? targetIntents.remove(0) : emailIntent, title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[targetIntents.size()]));
            // Request code 173 is the same one the in-app form path uses, so one result handler
            // covers both ways of sending.
            fragment.startActivityForResult(chooserIntent, 173);
        } catch (ActivityNotFoundException ex) {
            // Only logged; the user is shown no message in this case.
            LoggerUTL.e(fragment.getClass(), "No email clients found on a device");
        }
    }

    /**
     * Run the Send Email Form with permissions.
     */
    private static class SendEmailCallback implements PermissionCallback {
        /**
         * Fragment that launches the form, and the prepared argument bundle handed to it
         * unchanged.
         */
        private GenericFragment fragment;
        private Bundle arguments;

        SendEmailCallback(GenericFragment fragment, Bundle arguments) {
            this.fragment = fragment;
            this.arguments = arguments;
        }

        @Override
        public String[] getPermissions() {
            // Only READ_CONTACTS is requested, under request code 214.
            return new String[]{Manifest.permission.READ_CONTACTS};
        }

        @Override
        public int getRequestCode() {
            return 214;
        }

        @Override
        public void onPermissionsGranted() {
            // Granted and denied both open the same SEND_MAIL form with request code 173, so the
            // form appears either way.
            fragment.startFragmentForResult(FragmentType.SEND_MAIL, arguments, 173);

        }

        @Override
        public void onPermissionsDenied() {
            fragment.startFragmentForResult(FragmentType.SEND_MAIL, arguments, 173);
        }
    }
}
