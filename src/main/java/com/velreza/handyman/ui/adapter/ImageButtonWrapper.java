/*
 * Forwards a click on a container view to the wrapped image by calling its performClick, so the
 * image's own listener handles the click.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.widget.ImageView;

public class ImageButtonWrapper implements View.OnClickListener {
    private ImageView image;

    public ImageButtonWrapper(ImageView image) {
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        image.performClick();
    }
}
