package com.velreza.handyman.ui.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.velreza.handyman.utl.enums.FrameSize;

/**
 * Report fragment for TabGroupView
 */
public abstract class AGroupFragment extends GenericFragment implements Collapsible {

    /**
     * Currently loaded inner fragment
     */
    protected GenericFragment innerFragment;

    /**
     * Constructor
     */
    public AGroupFragment() {

    }

    @Override
    public boolean isCollapsible() {
        // Collapsibility is taken from the active TAB_CONTENT fragment; false if there is none or
        // it is not Collapsible.
        boolean collapsible = false;
        // check if current inner fragment is collapsible
        GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
        if (null != fragment && fragment instanceof Collapsible) {
            collapsible = (((Collapsible) fragment).isCollapsible());
        }
        return collapsible;
    }

    @Override
    public void updateExpandButton(FrameSize frameSize) {
        // check if current inner fragment is collapsible
        GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
        if (null != fragment && fragment instanceof Collapsible) {
            ((Collapsible) fragment).updateExpandButton(frameSize);
        }
    }

    @Override
    public boolean isGesturesAllowed() {
        // Gestures are refused while no fragment is active in TAB_CONTENT.
        boolean gesturesAllowed = false;
        // check if current inner fragment is granted for gestures
        GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
        if (null != fragment) {
            gesturesAllowed = fragment.isGesturesAllowed();
        }
        return gesturesAllowed;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateOnResume(){
        GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
        // Forwards only when the active fragment sits in TAB or TAB_CONTENT.
        if ( null!=fragment && (FragmentLocation.TAB.equals(fragment.getLocation()) || FragmentLocation.TAB_CONTENT.equals(fragment.getLocation()))) {
            fragment.updateOnResume();
        }
    }

    @Override
    protected int getLayoutId() {
        // group layout resource
        return 2130903411;
    }

    /**
     * Load Fragment of specified type as inner fragment.
     *
     * @param type The type of the fragment to be created
     */
    public void loadScreen(FragmentType type) {
        loadScreen(type, null);
    }

    /**
     * Load Fragment of specified type with specified attributes as inner fragment.
     *
     * @param type            The type of the fragment to be created
     * @param attributes      The parameters to be passed
     */
    public void loadScreen(FragmentType type, Bundle attributes) {
        // Computed before innerFragment is replaced, so the first load always goes through.
        final boolean forceLoad = (null == innerFragment);
        innerFragment = FragmentFactory.getFragment(type, attributes);
        innerFragment.setGroupFragment(this);
        loadInnerFragment(forceLoad);

        // Posted so the timer button updates after the current message, once the load is done. new
        // Handler() needs a looper thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateTimerButton();
            }
        });
    }

    /**
     *  Load inner fragment to the tab content
     * @param forceLoad - true to load without checking the currently active fragment
     */

    protected void loadInnerFragment (boolean forceLoad) {
        GenericFragment currentFragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
        // Loading is skipped when the active fragment already has the same type, unless forced.
        if (forceLoad
                || (null == currentFragment)
                || (!currentFragment.getType().equals(innerFragment.getType()))) {
            getGenericActivity().loadFragmentWithoutAnimation(FragmentLocation.TAB_CONTENT, innerFragment);
        }

    }

    @Override
    public void onLoadFragment(GenericFragment fromFragment, GenericFragment toFragment, FragmentLocation location, Bundle parameters, int requestCode) {
        super.onLoadFragment(fromFragment, toFragment, location, parameters, requestCode);
        if (FragmentLocation.TAB_CONTENT.equals(location)) {
            toFragment.setGroupFragment(this);
            innerFragment = toFragment;
        }
    }

    @Override
    public void onRestoreFragment(GenericFragment fromFragment,FragmentLocation fromLocation,  GenericFragment toFragment,  FragmentLocation location) {
        super.onRestoreFragment(fromFragment, fromLocation, toFragment, location);
        // Restoring TAB_CONTENT unlinks the restored fragment. The inner fragment is kept only if
        // it came from TAB_CONTENT.
        if (FragmentLocation.TAB_CONTENT == location) {
            toFragment.setGroupFragment(null);
            innerFragment = null;
            if(fromLocation == FragmentLocation.TAB_CONTENT){
                innerFragment = fromFragment;
            }
        }

    }
}
