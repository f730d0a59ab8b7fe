/*
 * Draws the selection_center drawable as a full-width band centered vertically in the wheel and
 * one item tall. The drawable is loaded once per instance and its bounds are reset on each draw.
 */
package com.velreza.handyman.ui.view.wheel;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.velreza.handyman.utl.ResourceUTL;

public class DefaultSelectionDrawer implements SelectionDrawer {
    private Drawable selectionDrawable = ResourceUTL.getResources().getDrawable(com.velreza.handyman.R.drawable.selection_center);

    @Override
    public void draw(Canvas canvas, WheelView wheelView) {
        int centerY = wheelView.getHeight() / 2;
        // Example: wheel height 300 and item height 60 give bounds from y 120 to 180.
        int heightOffset = wheelView.getItemHeight() / 2;
        selectionDrawable.setBounds(0, centerY - heightOffset, wheelView.getWidth(), centerY
                + heightOffset);
        selectionDrawable.draw(canvas);
    }

}
