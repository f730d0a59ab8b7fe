package com.velreza.handyman.ui.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class wraps the logic of handling fragment calls and saves necessary information
 * for fragments
 * This can be usefull to differentiate activities happened with one fragment or with different
 * instances of a fragment.
 */
public class FragmentCallStack implements Parcelable, Serializable {

    /**
     * Ordered oldest to newest, so the last element is the current fragment's call. Lookups scan
     * from the end, so the newest matching call wins.
     */
    private List<FragmentCall> calls = new ArrayList<FragmentCall>();

    public FragmentCallStack() {
    }

    private FragmentCallStack(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Puts a new fragment call with information from a FragmentTransaction and the fragment itself
     *
     * @param parentFragment GenericFragment that makes the call
     * @param fragment       New GenericFragment that is called
     * @param loc            Location you want to put the new Fragment (tab menu, center, right)
     * @param requestCode    Code of the request used in when getting the result through onFragmentResult
     */
    public void putFragment(GenericFragment parentFragment, GenericFragment fragment, FragmentLocation loc,
            int requestCode) {
        // The parent reuses the newest pooled id of its type rather than a fresh one, so a parent
        // already in the pool is not stored again.
        FragmentPool pool = FragmentPool.getInstance();
        long parentFragmentId = pool.putRunningFragment(parentFragment);
        long fragmentId = pool.putNewFragment(fragment);
        FragmentCall fc = new FragmentCall(parentFragment.getType(), parentFragment.getLocation(),
                parentFragmentId, fragment.getType(), loc, fragmentId, requestCode);
        calls.add(fc);
    }

    /**
     * Set necessary data to the last FragmentCall that has been done in order to transfer it when onFragmentResult is called
     *
     * @param data       Bundle containing data to be put into onFragmentResult
     * @return whether one fragment call has been found and the result set
     */
    public boolean setResult(int resultCode, Bundle data) {
        boolean found = false;
        if (!calls.isEmpty()) {
            // The result always goes to the newest call, whichever fragment is finishing. It must
            // be set before removeFragment so that it is carried into onFragmentResult.
            calls.get(calls.size() - 1).setResult(resultCode, data);
            found = true;
        }
        return found;
    }

    /**
     * Removes a fragment request from the call stack before actually destroying it
     * This also calls OnFragmentResultHandler with the result of the current fragment
     *
     * @param resultHandler Handler in which onFragmentResult will be sent
     * @return whether one fragment call has been found and the call removed
     */
    public boolean removeFragment(GenericFragment fragment, OnFragmentResultHandler resultHandler) {
        boolean found = false;
        if (!calls.isEmpty()) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                FragmentCall c = calls.get(i);
                // Matches by type and location, not by instance. Two fragments of the same type in
                // the same location cannot be told apart here, and the newest call wins.
                if (c.getToType().equals(fragment.getType()) && c.getToLocation() == fragment.getLocation()) {
                    found = true;
                    // Drops the matched call and every call made after it. Only the matched call's
                    // child is taken out of the pool.
                    calls.subList(i, calls.size()).clear();
                    FragmentPool pool = FragmentPool.getInstance();
                    pool.removeFragment(c.getToId());
                    // Null if the parent id is no longer in the pool.
                    GenericFragment parentFragment = pool.getFragment(c.getFromId());
                    resultHandler.onFragmentResult(c.getRequestCode(), c.getResultCode(), c.getData(),
                            parentFragment, c.getFromLocation(), fragment, c.getToLocation());
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Removes fragment calls stored in right
     */
    public void removeFragmentsFromRight() {
        // Pops only the trailing run of RIGHT calls and stops at the first call to another
        // location; the pool is left untouched. For example, CENTER, RIGHT, CENTER, RIGHT keeps
        // the first three calls.
        ListIterator<FragmentCall> iter = calls.listIterator(calls.size());
        while (iter.hasPrevious()) {
            FragmentCall c = iter.previous();
            if (c.getToLocation() != FragmentLocation.RIGHT) {
                break;
            }
            iter.remove();
        }
    }

    /**
     * Returns the CallInfoObject in order to get access to the parent fragment
     *
     * @param fragment Current Fragment from which you want the information
     * @return the call information of the fragment, or null if no fragment call has been found
     */
    public CallInfo getFragmentCallInfo(GenericFragment fragment) {
        // Stays null when no call targets this fragment's type and location.
        CallInfo callInfo = null;
        for (int i = calls.size() - 1; i >= 0; i--) {
            FragmentCall c = calls.get(i);
            if (c.getToType().equals(fragment.getType()) && c.getToLocation() == fragment.getLocation()) {
                FragmentPool pool = FragmentPool.getInstance();
                GenericFragment parentFragment = pool.getFragment(c.getFromId());
                callInfo = new CallInfo(parentFragment, c.getRequestCode());
                break;
            }
        }
        return callInfo;
    }

    /**
     * Clears all call stack storage and removes the used fragments in pool
     */
    public void clear() {
        // Ids are collected before the calls are cleared. Only child ids are removed, so a parent
        // id leaves the pool only if it was also some call's child.
        List<Long> fragmentIds = new ArrayList<Long>();
        for (FragmentCall fc : calls) {
            fragmentIds.add(fc.getToId());
        }
        calls.clear();
        FragmentPool pool = FragmentPool.getInstance();
        pool.removeFragments(fragmentIds);
    }

    public int size() {
        return calls.size();
    }

    /**
     * Retrieves Fragment type of the current fragment
     *
     * @return FragmentType of the current fragment
     */
    public FragmentType getCurrentFragmentType() {
        // Null on an empty stack.
        FragmentType type = null;
        if (calls.size() > 0) {
            FragmentCall fc = calls.get(calls.size() - 1);
            type = fc.getToType();
        }
        return type;
    }

    /**
     * Object aggregating necessary information of a FragmentCall
     */
    public class CallInfo {
        private GenericFragment parentFragment;
        private int requestCode;

        public CallInfo(GenericFragment parentFragment, int requestCode) {
            this.parentFragment = parentFragment;
            this.requestCode = requestCode;
        }

        public GenericFragment getParentFragment() {
            return parentFragment;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write and read order must match, and both rely on FragmentCall's own parceling.
        dest.writeTypedList(calls);
    }

    public void readFromParcel(Parcel in) {
        in.readTypedList(calls, FragmentCall.CREATOR);
    }

    public static final Parcelable.Creator<FragmentCallStack> CREATOR = new Parcelable.Creator<FragmentCallStack>() {
        @Override
        public FragmentCallStack createFromParcel(Parcel in) {
            return new FragmentCallStack(in);
        }

        @Override
        public FragmentCallStack[] newArray(int size) {
            return new FragmentCallStack[size];
        }
    };


    /**
     * Interface for the handler that will receive the result of GenericFragment called
     */
    public interface OnFragmentResultHandler {
        public void onFragmentResult(int requestCode, int resultCode, Bundle data, GenericFragment parentFragment,
                FragmentLocation parentLocation, GenericFragment childFragment, FragmentLocation childLocation);

    }

}
