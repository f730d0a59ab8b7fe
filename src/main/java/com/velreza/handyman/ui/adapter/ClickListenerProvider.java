/*
 * Maps an ActionModel to the click and long-click listeners that binders attach to views.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;

import com.velreza.handyman.ui.model.ActionModel;

public interface ClickListenerProvider {
    View.OnClickListener getClickListener(ActionModel action);
    View.OnLongClickListener getLongClickListener(ActionModel action);
}
