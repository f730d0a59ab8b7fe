/*
 * Popup built on AMenuPopupWindow that lists the given options in an alphabetical list view and
 * forwards item taps to the caller's listener.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.SeparableAdapter;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.utl.AnimationUTL;

import java.util.List;

public class SelectOptionPopupWindow extends AMenuPopupWindow {
    AlphabeticalListView list;

    public SelectOptionPopupWindow(Context context, List<Option> items,
                             SeparableAdapter.OnItemClickListener<String, Option> itemClickListener) {
        super(context, 2130903394, R.id.animation_menu);
        setShowAnimation(AnimationUTL.getFadeOutAnimation(300));
        // Clears the mask's click listener, so tapping outside the list does not run any listener
        // set on the mask.
        mask.setOnClickListener(null);
        list = (AlphabeticalListView) getContentView().findViewById(R.id.option_list);
        list.setItems(items);
        list.getList().setOnItemClickListener(itemClickListener);
    }

}
