package com.velreza.handyman.ui.fragment.main;

import com.velreza.handyman.ui.fragment.AGroupFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

/**
 * Group fragment for Menu fragment.
 */
public class MenuGroupFragment extends AGroupFragment {


    @Override
    public void onResume() {
        // Check if the activated fragment is the main menu.
        // If it is shown directly in the tab, the menu screen has to be loaded here.

        GenericFragment menu = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
        // A main menu that sits directly in the tab, or in the tab content, is treated as not
        // loaded when this group has no inner fragment. The group then loads its own copy.
        if (innerFragment == null && menu != null && menu.getType() == FragmentType.MAIN_MENU) {
            final FragmentLocation location = menu.getLocation();
            if (FragmentLocation.TAB_CONTENT.equals(location)
                    || FragmentLocation.TAB.equals(location)) {
                menu = null;
            }
        }

        // If menu is not loaded, load the first screen.
        if (menu == null || menu.getGroupFragment() != null) {
            if (innerFragment != null && innerFragment.getType() == FragmentType.MAIN_MENU) {
                loadScreen(innerFragment.getType());
            } else {
                loadScreen(FragmentType.MAIN_MENU);
            }
        }

        // The superclass resumes only after the screen has been chosen and loaded.
        super.onResume();
    }
}
