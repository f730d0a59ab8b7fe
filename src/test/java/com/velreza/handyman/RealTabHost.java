package com.velreza.handyman;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its real code. Robolectric's own TabHost shadow looks the TabWidget up through
 * the Activity, so a tab host inside a fragment's view, not yet attached when the fragment sets it
 * up (MainTabFragment.initView), has no TabWidget there. Registered in robolectric.properties,
 * with RealTabHost.RealTabSpec, so that tab specs keep their indicators for the real TabHost.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
