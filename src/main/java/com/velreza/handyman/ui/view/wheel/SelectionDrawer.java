package com.velreza.handyman.ui.view.wheel;

import android.graphics.Canvas;

/**
 * Drawer used for drawing wheel view selection.
 */
public interface SelectionDrawer {

    /**
     * Draw selection for a given wheel view.
     */
    void draw(Canvas canvas, WheelView wheelView);
}
