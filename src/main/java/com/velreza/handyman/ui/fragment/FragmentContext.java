/*
 * Wraps a fragment's activity as a Context that still carries the fragment, so code holding only
 * the context can reach the fragment and its LayoutInflater.
 */
package com.velreza.handyman.ui.fragment;

import android.content.ContextWrapper;
import android.view.LayoutInflater;

public class FragmentContext extends ContextWrapper {

    private GenericFragment fragment;

    public FragmentContext(GenericFragment fragment) {
        super(fragment.getGenericActivity());
        this.fragment = fragment;
    }

    public GenericFragment getFragment() {
        return fragment;
    }

    public LayoutInflater getLayoutInflater() {
        return getFragment().getLayoutInflater();
    }

}
