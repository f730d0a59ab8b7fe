package com.velreza.handyman.ui.adapter;

import android.view.View;

/**
 * Click listener that runs a wrapped listener, which may be null; subclasses add their own work
 * around super.onClick.
 */
public class ClickListenerWrapper implements View.OnClickListener {

    private final View.OnClickListener clickListener;

    public ClickListenerWrapper(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
