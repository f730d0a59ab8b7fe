/*
 * Message popup that fills its labels from a map given at construction and adds a caption built
 * from the info_total_for_article string.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.AnimationUTL;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.Map;

/** Total for article message. */
public class TotalForArticlePopupWindow extends AMenuPopupWindow {

    Map<Integer, Label> labelsMap;

    public TotalForArticlePopupWindow(final Context context, final Map<Integer, Label> labelsMap) {
        super(context, R.layout.window_total_for_article, R.id.newContentLayout);
        setShowAnimation(AnimationUTL.getFadeOutAnimation(500));
        setHideAnimation(AnimationUTL.getFadeInAnimation(500));
        this.labelsMap = labelsMap;
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // The constructor's labels map is applied again on every content update, before the
        // caption.
        updateLabels(labelsMap);
        TextView textView = (TextView) getContentView().findViewById(R.id.capTextView);
        // The caption is set only if the layout contains capTextView, and the string resource
        // receives an empty string as its argument.
        if (textView != null) {
            ModelViewUTL.updateLabel(textView, new Label(ResourceUTL.getString(R.string.info_total_for_article, "")));
        }
    }
}
