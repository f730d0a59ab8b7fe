/*
 * Menu popup that exactly covers the view it is shown against. An optional mask view closes it on
 * click, and optional show and hide animations play on the content's background view. Closing with
 * a hide animation hides the background, waits for the animation's duration and only then
 * dismisses. Labels can be filled into the content by view id.
 */
package com.velreza.handyman.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.Task;

import java.util.Map;

public abstract class AMenuPopupWindow extends AFragmentPopupWindow {

    private int popupMaskId;
    private Animation showAnimation;
    private Animation hideAnimation;
    protected View mask;

    public AMenuPopupWindow(Context context, int contentLayoutId, int popupMaskId) {
        super(context, contentLayoutId);
        this.popupMaskId = popupMaskId;
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // An id of zero or less means the layout has no mask; a positive id must name a view in
        // the inflated layout.
        if (popupMaskId > 0) {
            mask = getContentView().findViewById(popupMaskId);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMaskClick();
                }
            });
        }

        View contentView = getContentView();
        // Runs on each updateContent, so an animation set before showing plays every time the
        // popup opens.
        if (showAnimation != null) {
            contentView.findViewById(R.id.background).setAnimation(showAnimation);
        }

    }

    @Override
    protected int getPopupWidth(View parent) {
        return parent.getWidth();
    }

    @Override
    protected int getPopupHeight(View parent) {
        return parent.getHeight();
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the system status bar dimension first. If that yields 0 and the context is an
        // Activity, it falls back to the top of the window's visible frame; otherwise it returns
        // 0.
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight == 0 && context instanceof Activity) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }
        return statusBarHeight;
    }

    protected void onMaskClick() {
        close();
    }

    @Deprecated
    public void close() {
        if (hideAnimation != null) {
            // The background is hidden at once while the animation plays. The Task sleeps for the
            // animation's duration and dismisses in onPostExecute, and an interrupted sleep just
            // dismisses early.
            getContentView().findViewById(R.id.background).setAnimation(hideAnimation);
            getContentView().findViewById(R.id.background).setVisibility(View.INVISIBLE);
            new Task<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(hideAnimation.getDuration());
                    } catch (InterruptedException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    dismiss();
                }
            }.executeTask();
        } else {
            dismiss();
        }
    }

    protected void updateLabels(Map<Integer, Label> labelsMap) {
        if (labelsMap != null) {
            for (Map.Entry<Integer, Label> labelEntry : labelsMap.entrySet()) {
                // Map keys are view ids in the content, and ids with no matching view are skipped.
                TextView text = (TextView) getContentView().findViewById(labelEntry.getKey().intValue());
                if (text != null) {
                    ModelViewUTL.updateLabel(text, labelEntry.getValue());
                }
            }
        }
    }

    public Animation getShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public Animation getHideAnimation() {
        return hideAnimation;
    }

    public void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

}
