/*
 * Maps each FragmentLocation to a layout container id and back, and builds or commits fragment
 * transactions on the activity's support FragmentManager. Which containers are used depends on
 * whether the app config allows a minimized menu and, for the right pane, whether the activity
 * supports three frames. Location-based lookups and removals first resolve the container through
 * getContainer, then query the manager for it. The animated variants hand a fresh transaction to
 * activity hooks, which return the transaction to use.
 */
package com.velreza.handyman.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.utl.AppConfigUTL;

public class FragmentManagerStrategy {

  private GenericActivity activity;

  public FragmentManagerStrategy(GenericActivity activity) {
    this.activity = activity;
  }

  public synchronized GenericFragment getActiveFragment(FragmentLocation location) {
    return getActiveFragment(getContainer(location, activity));
  }


  public synchronized GenericFragment getActiveFragment(int containerId) {
    Fragment fragment;
    fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
    // Returns null when the container is empty, its fragment is not added yet, or the fragment is
    // not a GenericFragment.
    if (fragment != null && fragment.isAdded() && fragment instanceof GenericFragment) {
      return (GenericFragment) fragment;
    } else {
      return null;
    }
  }

  /**
   * This method returns a fragment transaction for a given fragment that is a new instance of a fragment
   *
   * @param fragment is the instance of the fragment object that you are using within the transaction
   */
  protected FragmentTransaction getFragmentTransaction(FragmentLocation location,
      Fragment fragment, boolean enter, boolean addAnimation, String tag) {
    FragmentTransaction ft;

    if (addAnimation) {
      // The activity hook receives a newly begun transaction and returns the one to continue with,
      // so it can attach enter or exit animations first.
      ft = activity.getLoadFragmentTransaction(activity.getSupportFragmentManager().beginTransaction(), location, fragment, enter);
    } else {
      ft = activity.getSupportFragmentManager().beginTransaction();
    }

    // replace swaps out whatever fragment currently sits in the container; the transaction is
    // returned uncommitted, so the caller must commit it.
    ft.replace(getContainer(location, activity), fragment, tag);
    return ft;
  }

  /**
   * This method will remove the fragment using a fragment transaction
   *
   * @param fragment is the instance of the fragment that you want to remove
   */
  public synchronized void removeFragment(Fragment fragment, boolean addAnimation) {
    FragmentTransaction ft;
    if (addAnimation) {
      ft = activity.getRemoveFragmentTransaction(activity.getSupportFragmentManager().beginTransaction(), fragment);
    } else {
      ft = activity.getSupportFragmentManager().beginTransaction();
    }

    ft.remove(fragment).commit();
  }

  public synchronized void removeFragmentByLocation(GenericFragment fragment,
      boolean addAnimation) {
    // Removes the fragment actually shown in the container for this fragment's location, which may
    // differ from the argument; the argument is used only when that container is empty.
    Fragment f = activity.getSupportFragmentManager().findFragmentById(getContainer(fragment.getLocation(), activity));
    if (f == null) {
      f = fragment;
    }
    removeFragment(f, addAnimation);
  }

  public boolean isRightFrameRequired(FragmentLocation location) {
    // True only for RIGHT when a minimized menu is allowed and the activity has a third frame;
    // otherwise RIGHT shares another container.
    return (FragmentLocation.RIGHT == location) && AppConfigUTL.getInstance().isAllowMinimizeMenu() && activity.supportThreeFrames();
  }

  public static int getContainer(FragmentLocation location, GenericActivity activity) {
    boolean minimizeMenu = AppConfigUTL.getInstance().isAllowMinimizeMenu();

    if (minimizeMenu) {
      switch (location) {
        case CENTER:
          return(R.id.fragment_center);
        case MAIN:
          return(R.id.fragment_menu);
        case TAB:
          return(R.id.fragment_tab);
        case RIGHT:
          // Without a third frame, RIGHT reuses fragment_center, so opening a right fragment
          // replaces the center one.
          return(activity.supportThreeFrames() ?  R.id.fragment_right :  R.id.fragment_center);
        case MAP:
          return(R.id.fragment_map);
        case TAB_CONTENT:
        case DIALOG_CONTENT:
          return(R.id.fragment_content);
        case DIALOG:
          return(R.id.fragment_menu);
      }
    } else {

      switch (location) {
        case CENTER:
          // Both CENTER and RIGHT go to fragment_content when the current layout has that view,
          // else to fragment_tab.
          return(activity.findViewById(R.id.fragment_content) != null ?  R.id.fragment_content :
                 R.id.fragment_tab);
        case DIALOG_CONTENT:
        case TAB_CONTENT:
          return(R.id.fragment_content);
        case RIGHT:
          return(activity.findViewById(R.id.fragment_content) != null ?  R.id.fragment_content :
                 R.id.fragment_tab);
        case TAB:
          return(R.id.fragment_tab);
        case MAP:
          return(R.id.fragment_map);
        case MAIN:
        case DIALOG:
          return(R.id.fragment_menu);
      }
    }

    // Reached for a location with no case in the chosen branch; callers get 0 instead of a
    // container id.
    return 0;
  }

  public static FragmentLocation getLocation(int container, GenericActivity activity) {
    boolean minimizeMenu = AppConfigUTL.getInstance().isAllowMinimizeMenu();
    // Only changes how fragment_menu and fragment_content read back: DIALOG and DIALOG_CONTENT
    // inside a DialogActivity, MAIN and TAB_CONTENT elsewhere.
    boolean isDialog = activity != null && activity instanceof DialogActivity;

    if (minimizeMenu) {
      switch (container) {
        case R.id.fragment_center:
          return(FragmentLocation.CENTER);
        case R.id.fragment_right:
          return(FragmentLocation.RIGHT);
        case R.id.fragment_map:
          return(FragmentLocation.MAP);
        case R.id.fragment_tab:
          return(FragmentLocation.TAB);
        case R.id.fragment_menu:
          return(isDialog ?  FragmentLocation.DIALOG :  FragmentLocation.MAIN);
        case R.id.fragment_content:
          return(isDialog ?  FragmentLocation.DIALOG_CONTENT :  FragmentLocation.TAB_CONTENT);
      }
    } else {

      // Not an exact inverse of getContainer: here fragment_center and fragment_right return null,
      // and a CENTER fragment placed in fragment_content reads back as TAB_CONTENT.
      switch (container) {
        case R.id.fragment_content:
          return(isDialog ?  FragmentLocation.DIALOG_CONTENT :  FragmentLocation.TAB_CONTENT);
        case R.id.fragment_tab:
          return(FragmentLocation.TAB);
        case R.id.fragment_map:
          return(FragmentLocation.MAP);
        case R.id.fragment_menu:
          return(isDialog ?  FragmentLocation.DIALOG :  FragmentLocation.MAIN);
      }
    }

    return null;
  }

}
