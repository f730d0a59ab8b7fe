/*
 * Holds app-wide helpers: a check for whether another app is on top of the newest task, a
 * system-property flag, and a way to open a fragment as a dialog. The dialog is opened by starting
 * DialogActivity with extras for the fragment type, the dialog location and lock-screen display.
 * The short overload passes no background and no wrap-content height.
 */
package com.velreza.handyman.utl;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;

import java.util.List;

public class ApplicationUTL {

    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list gives false.
     */
    public static boolean isApplicationSentToBackground() {

        ActivityManager am = (ActivityManager) HandymanApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(HandymanApplication.getContext().getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * When the system property is not set, its "false" default makes this return false.
     */
    public static boolean isMobileIronWrapped() {
        return Boolean.parseBoolean(System.getProperty("com.mobileiron.wrapped", "false"));
    }
    
    public static void startFragmentDialog(Context context, FragmentType fragmentType,
            Bundle fragmentAttributes, boolean showWhenLocked) {
        startFragmentDialog(context, fragmentType, fragmentAttributes, null, showWhenLocked, false);
    }

	public static void startFragmentDialog(Context context, FragmentType fragmentType,
            Bundle fragmentAttributes, Bitmap background, boolean showWhenLocked, boolean wrapContentHeight) {

        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("com.velreza.handyman.FRAGMENT_TYPE", fragmentType);
        intent.putExtra("com.velreza.handyman.FRAGMENT_LOCATION", FragmentLocation.DIALOG_CONTENT);
        intent.putExtra("com.velreza.handyman.SHOW_WHEN_LOCKED", showWhenLocked);
        // NEW_TASK allows the start from a context that is not an activity. EXCLUDE_FROM_RECENTS
        // keeps the dialog out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (background != null) {
            intent.putExtra("com.velreza.handyman.BACKGROUND", background);
        }

        if (fragmentAttributes != null) {
            intent.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", fragmentAttributes);
            // The caller's own bundle is modified in place and gains these popup keys. All of them
            // are set before startActivity below sends the intent.
            fragmentAttributes.putBoolean("com.velreza.handyman.POPUP_MODE", true);
            // Set some default paddings and params for fragment dialog
            if (wrapContentHeight) {
                fragmentAttributes.putInt("com.velreza.handyman.POPUP_PADDING", ResourceUTL.getDimention(R.dimen.dialog_default_padding));
                fragmentAttributes.putBoolean("com.velreza.handyman.WRAP_CONTENT_HEIGHT", wrapContentHeight);
            }
            fragmentAttributes.putBoolean("com.velreza.handyman.OUTSIDE_TOUCHABLE", false);
            fragmentAttributes.putBoolean("com.velreza.handyman.RELOAD_ON_ROTATION", false);
        }

        context.startActivity(intent);
    }
}
