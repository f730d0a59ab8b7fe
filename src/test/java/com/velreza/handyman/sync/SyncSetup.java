package com.velreza.handyman.sync;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

/** Shared setup of the sync tests. */
final class SyncSetup {

    private SyncSetup() {
    }

    /** Whether the activity shows a fragment of that type. */
    static boolean shows(Activity activity, FragmentType type) {
        try {
            return AppStart.find(activity, Class.forName(type.getClassName()).asSubclass(GenericFragment.class)) != null;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
