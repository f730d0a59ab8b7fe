/*
 * Supplies row layouts for groups and children and binds their data by position.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;

public interface SeparableViewBinder<T, U> {
    int getGroupLayoutId();
    int getChildLayoutId();
    void bindGroupView(View view, T groupItem, int groupPosition);
    void bindChildView(View view, T groupItem, U childItem, int groupPosition, int childPosition);
}
