package com.velreza.handyman.ui.view.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
