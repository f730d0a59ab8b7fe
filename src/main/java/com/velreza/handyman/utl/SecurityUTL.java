package com.velreza.handyman.utl;

import com.velreza.handyman.utl.cip.Cip;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * Decides when to ask for the password, using one stored timestamp: 0 means no timer, 1 is the
 * start marker, anything else is the time the app went to background.
 */
public class SecurityUTL {

    /**
     * Display password dialog when app runs in background for at least 30min
     * and password protection is on and password has been set.
     * The start marker set by applicationStarted() also counts as an expired timestamp,
     * so the dialog is displayed after the app has been started.
     *
     * @return true if password dialog should be displayed, false otherwise
     */
    public static boolean displayPasswordDialog() {

        boolean displayDialog = false;

        if (isPasswordProtection() && !noPassword() && !AppConfigUTL.getInstance().isAskPermissionsOnStartup()) {

            long appLastAccessTime = AppConfigUTL.getInstance().getAppLastAccessTime();

            // Zero means the timestamp was cleared (app in foreground or dialog already
            // requested), so no dialog is due.
            if (appLastAccessTime > 0) {
                long currentTime = new Date().getTime();

                // 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes; the start marker 1 is always
                // older than this.
                if (appLastAccessTime + (30 * 60 * 1000) < currentTime) {

                    // Cleared so the dialog is requested only once per expiry; the next move to
                    // background stores a fresh time.
                    AppConfigUTL.getInstance().setAppLastAccessTime(0);
                    displayDialog = true;
                }
            }
        }

        return displayDialog;
    }

    /**
     * Display change password dialog during normal operation if password protection or database encryption is on
     * and password has not been set.
     */
    public static boolean displayChangePasswordDialog() {

        return requiredPassword() && noPassword() && !AppConfigUTL.getInstance().isAskPermissionsOnStartup();
    }

    public static void applicationMovedToBackground() {
        // The start marker 1 is kept so the dialog still shows after a start; only real timestamps
        // are replaced.
        if (isPasswordProtection() && AppConfigUTL.getInstance().getAppLastAccessTime() != 1) {
            AppConfigUTL.getInstance().setAppLastAccessTime(new Date().getTime());
        }
    }

    /**
     * Timestamps are cleared when application moves to a foreground.
     * Timestamps will be set again when app goes to background.
     */
    public static void applicationMovedToForeground() {
        // As above, the start marker survives so the post-start dialog is not skipped.
        if (isPasswordProtection() && AppConfigUTL.getInstance().getAppLastAccessTime() != 1) {
            AppConfigUTL.getInstance().setAppLastAccessTime(0);
        }
    }

    /**
     * When application starts the time stamp is set to the start marker (1).
     * Background and foreground changes leave the marker untouched.
     */
    public static void applicationStarted() {
        if (isPasswordProtection()) {
            AppConfigUTL.getInstance().setAppLastAccessTime(1);
        }
    }

    /**
     * Checks if password matches SH.
     * @return true if password is correct, false if not
     */
    public static  boolean evaluateSecurityPassword(String pass) {
        return Cip.check(pass);
    }

    /**
     * Check if password has been set.
     * @return  true password has NOT been set
     */
    public static  boolean noPassword() {
        return StringUTL.isBlank(AppConfigUTL.getInstance().getSH());
    }

    public static boolean existsPassword() {
        return !noPassword();
    }

    /**
     * Check if a password is required.
     * @return
     * true password protection or database encryption is on,
     * false both password protection and database encryption are off
     */
    public static boolean requiredPassword() {
        return AppConfigUTL.getInstance().isPasswordProtection() || AppConfigUTL.getInstance().isDatabaseEncryption();
    }

    /**
     * Returns true if password protection is ON and false otherwise.
     */
    private static boolean isPasswordProtection() {

        if (AppConfigUTL.getInstance().isPasswordProtection()) {
            return true;
        }

        return false;
    }

    /**
     * 4 characters minimum.
     * Any combination of lower or capital case letters, special chars and digits.
     */
    public static boolean doesPasswordValidateAgainstRules(String password) {

        if (StringUTL.isBlank(password)) { return false; }

        // The character class covers letters, digits, underscore and every non-word character, so
        // any character passes; only a length of 4 or more is enforced, and blank input is
        // rejected above.
        Pattern pattern = Pattern.compile("^([[a-z][A-Z][0-9][^\\w][_]]){4,}$");
        return pattern.matcher(password).matches();
    }
}
