/*
 * Popup whose content is a freshly inflated progress layout each time updateContent runs,
 * replacing the previous view.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;

import com.velreza.handyman.utl.ModelViewUTL;

public class ProgressPopupWindow extends AFragmentPopupWindow {

    public ProgressPopupWindow(Context context) {
        super(context, 0, 0);
    }

    @Override
    protected void updateContent() {
        setContentView(ModelViewUTL.getLayoutInflater(context).inflate(2130903398, null, false));
    }
}
