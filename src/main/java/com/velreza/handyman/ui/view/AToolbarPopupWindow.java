/*
 * Toolbar popup as wide as its parent that puts a MaskPopupWindow over the activity content before
 * each show and dismisses itself when its content is tapped. The mask reports its closing through
 * onCloseMask. While the popup is still shown, the parent's next layout pass then shows the popup
 * again together with a new mask. With changeContentPosition set, the content is placed so that it
 * ends above the parent.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.utl.AppConfigUTL;

public abstract class AToolbarPopupWindow extends AFragmentPopupWindow implements MaskPopupWindow.MaskCloseListener {
    protected AFragmentPopupWindow mask;
    protected volatile boolean maskIsVisible;
    protected boolean changeContentPosition;

    public AToolbarPopupWindow(Context context, int contentLayoutId) {
        super(context, contentLayoutId);
        // An animation style of 0 turns off the window's enter and exit animations.
        setAnimationStyle(0);
    }

    @Override
    protected int getPopupWidth(View parent) {
        return parent.getWidth();
    }

    @Override
    protected void updateContent() {
        super.updateContent();

        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onContentSizeChanged() {
        super.onContentSizeChanged();
        // Once new content is laid out, the popup is resized to the parent's width and the
        // inherited full display height.
        update(getPopupWidth(showType.view), getPopupHeight(showType.view));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showMask();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showMask();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    protected boolean needReopenPopup() {
        // A closed mask forces a reopen even when the parent's size is unchanged.
        return !maskIsVisible || super.needReopenPopup();
    }

    @Override
    public void onCloseMask() {
        this.maskIsVisible = false;
    }

    private void showMask() {
        GenericActivity activity = getActivity();
        // Without an activity no mask is shown, and maskIsVisible is left as it was.
        if (activity != null) {
            mask = new MaskPopupWindow(context, this, this);
            mask.showAtLocation(activity.getContentView(), Gravity.NO_GRAVITY, 0, 0);
            maskIsVisible = true;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mask != null) {
            mask.dismiss();
            maskIsVisible = false;
        }
    }

    protected int getPopupLayoutId() {
        return R.id.page_toolbar_layout;
    }

    @Override
    protected void updateSize(View parent) {
        super.updateSize(parent);

        if (changeContentPosition) {
            int[] location = new int[2];
            parent.getLocationInWindow(location);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            LinearLayout popupLayout = (LinearLayout) getContentView().findViewById(getPopupLayoutId());
            popupLayout.setGravity(Gravity.BOTTOM);
            popupLayout.invalidate();

            ScrollView popupContent = (ScrollView) getContentView().findViewById(R.id.popup_content);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)popupContent.getLayoutParams();

            // The content is bottom-aligned with a bottom margin of display height minus (parent
            // top minus top padding). For example, a display of 1920 with parent top 400 and
            // padding 100 gives top 300 and a 1620 margin, so the content ends 300 pixels down.
            int top = location[1] - AppConfigUTL.getTopPadding(parent);
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, size.y - top);
            popupContent.setLayoutParams(layoutParams);
            popupContent.invalidate();
        }
    }

}
