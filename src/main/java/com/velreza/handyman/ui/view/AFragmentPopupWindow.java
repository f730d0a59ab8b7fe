/*
 * Base popup that inflates its content layout, sizes itself from the view it is shown against, and
 * shows itself again when that view changes size. Each show rebuilds the content, sets the size,
 * records how and where the popup was shown in a ShowType, listens to the parent's layout passes
 * and registers with the owning GenericActivity. Dismiss removes that listener and the
 * registration. Subclasses change the size, the reopen test, the keyboard handling and what
 * happens once new content is first laid out.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentContext;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.ModelViewUTL;

public abstract class AFragmentPopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    protected Context context;
    /**
     * Only the (Context, int) constructor sets this, and updateContent inflates it on every show.
     */
    private int contentLayoutId;
    /**
     * Null until the first show; dismiss and the reopen logic both read it.
     */
    protected ShowType showType;

    public AFragmentPopupWindow(Context context) {
        super(context);
        init(context);
    }


    public AFragmentPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AFragmentPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Deprecated
    public AFragmentPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public AFragmentPopupWindow(View contentView) {
        super(contentView);
        init(contentView.getContext());
    }

    public AFragmentPopupWindow(Context context, int width, int height) {
        super(new LinearLayout(context), width, height);
        init(context);
    }

    public AFragmentPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init(contentView.getContext());
    }

    public AFragmentPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(contentView.getContext());
    }

    public AFragmentPopupWindow(Context context, int contentLayoutId) {
        // Starts with an empty LinearLayout of size 0 by 0 as content; updateContent swaps in the
        // inflated layout before each show.
        this(context, 0, 0);
        this.contentLayoutId = contentLayoutId;
    }

    private void init(Context context) {
        this.context = context;
        setOutsideTouchable(true);
    }

    protected int getPopupWidth(View parent) {
        // By default the popup fills the whole display in pixels; the parent is ignored here but
        // passed on for overrides.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected int getPopupHeight(View parent) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected void updateContent() {
        //set up popup window content
        setContentView(ModelViewUTL.getLayoutInflater(context).inflate(contentLayoutId, null, false));
        View contentView = getContentView();
        //set up content size listener
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ContentListener());
    }

    protected void onContentSizeChanged() {

    }

    protected void updateSize(View parent) {
        setWidth(getPopupWidth(parent));
        setHeight(getPopupHeight(parent));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the parent listener added at show, so the parent's later layout passes no longer
        // reopen this popup.
        ApiUTL.removeLayoutListener(showType.view, this);
        GenericActivity activity = getActivity();
        if (activity != null) {
            activity.removePopupWindow(this);
        }
    }

    public void dismissCancel() {
        dismiss();
    }

    protected GenericActivity getActivity() {
        // A FragmentContext resolves through its fragment. Any other context yields null, and the
        // activity registration is then skipped.
        return context instanceof FragmentContext ? ((FragmentContext) context).getFragment().getGenericActivity() :
                context instanceof GenericActivity ? (GenericActivity) context : null;
    }

    protected boolean needToHideKeyboard() {
        return true;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (needToHideKeyboard()) {
            hideKeyboard();
        }
        // Content and size are set before the window is shown, so it opens with them. The ShowType
        // is taken afterwards and stores the parent's current size as the baseline for
        // needReopenPopup.
        updateContent();
        updateSize(parent);
        super.showAtLocation(parent, gravity, x, y);
        showType = new ShowType(parent, gravity, x, y);
        showType.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        GenericActivity activity = getActivity();
        if (activity != null) {
            activity.addPopupWindow(this);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (needToHideKeyboard()) {
            hideKeyboard();
        }
        updateContent();
        updateSize(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
        showType = new ShowType(anchor, xoff, yoff);
        showType.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        GenericActivity activity = getActivity();
        if (activity != null) {
            activity.addPopupWindow(this);
        }
    }

    protected void hideKeyboard() {
        // Only a context that is itself a GenericActivity hides the keyboard; a FragmentContext
        // does not.
        if (context instanceof GenericActivity) {
            ((GenericActivity) context).hideVirtualKeyboard();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the parent, not of the popup content.
        if (needReopenPopup()) {
            onReopenPopup();
        }
    }

    protected void onReopenPopup() {
        // Records the parent's new size, then dismisses and shows again the same way. The show
        // calls are virtual, so a subclass's overrides, such as showing a mask, run again too.
        showType.parentWidth = showType.view.getWidth();
        showType.parentHeight = showType.view.getHeight();
        dismiss();
        updateContent();
        switch (showType.position) {
            case LOCATION: {
                showAtLocation(showType.view, showType.gravity, showType.x, showType.y);
                break;
            }
            case DROP_DOWN: {
                showAsDropDown(showType.view, showType.x, showType.y);
                break;
            }
        }
    }

    protected boolean needReopenPopup() {
        // For example, a parent that was 1080 by 600 at show and is now 1080 by 500 triggers a
        // reopen.
        return showType.parentWidth != showType.view.getWidth() || showType.parentHeight != showType.view.getHeight();
    }

    private enum Position {
        LOCATION, DROP_DOWN
    }

    protected class ShowType {

        protected View view;
        protected int x;
        protected int y;
        protected Position position;
        protected int parentWidth;
        protected int parentHeight;
        protected int gravity;

        /**
         * Gravity is kept only for showAtLocation; for a drop-down, x and y are the anchor
         * offsets.
         */
        private ShowType(View view, int gravity, int x, int y) {
            this.view = view;
            this.gravity = gravity;
            this.x = x;
            this.y = y;
            this.position = Position.LOCATION;
            this.parentWidth = view.getWidth();
            this.parentHeight = view.getHeight();
        }

        private ShowType(View view, int x, int y) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.position = Position.DROP_DOWN;
            this.parentWidth = view.getWidth();
            this.parentHeight = view.getHeight();
        }

    }

    private class ContentListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Unregisters itself first, so onContentSizeChanged runs once per inflated content
            // view.
            ApiUTL.removeLayoutListener(getContentView(), this);
            onContentSizeChanged();
        }
    }

}
