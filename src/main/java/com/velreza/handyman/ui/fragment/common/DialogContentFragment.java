/*
 * Hosts another fragment inside a dialog frame and sizes that frame for one of three modes:
 * normal, menu or popup. The mode is chosen before the view is built, through setMenuItemPosition
 * or setPopupMode, and getLayoutId and updateContentSize both branch on it. initView loads the
 * content fragment, hides the frame and registers a one-shot layout listener, and when layout is
 * done the frame is sized and only then shown. Keyboard callbacks and menu item count updates size
 * the frame again, and finish and the sync question go to the content fragment when one is set.
 */
package com.velreza.handyman.ui.fragment.common;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.view.KeyboardListenerLinearLayout;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.PixelUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.EDialogType;

public class DialogContentFragment extends GenericFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        AMenuFragment.MenuUpdateListener, KeyboardListenerLinearLayout.KeyboardListener {

    protected View contentFrame;
    protected LinearLayout leftPanel;
    private GenericFragment contentFragment;
    private int menuItemPositionVertical;
    private int menuItemPositionHorizontal;
    protected View arrowIcon;
    private KeyboardListenerLinearLayout keyboardListenerContainer;
    /**
     * Set by the keyboard callbacks and read in updateContentSize, where it removes the vertical
     * margins in normal mode while the keyboard is open.
     */
    protected volatile boolean keyboardVisible;

    /**
     * Defaults give a normal dialog that closes on an outside tap if it is later switched to popup
     * mode without changing that flag.
     */
    private EDialogType dialogType = EDialogType.eNormal;
    private boolean outsideTouchable = true;
    private int popupPadding;
    private boolean wrapContentHeight;

    @Override
    protected int getLayoutId() {
        int layout;
        // Each mode has its own layout, and the default branch covers normal and any other value.
        switch (dialogType) {
            case eMenu:
                layout = 2130903064;
                break;
            case ePopup:
                layout = 2130903065;
                break;
            default:
                layout = 2130903063;
        }
        return layout;
    }

    /**
     * Must be set before initView for the content to be loaded, and a menu fragment gets this
     * object as its listener so item count changes reach onMenuItemsUpdate.
     */
    public void setContentFragment(GenericFragment contentFragment) {
        this.contentFragment = contentFragment;
        if (contentFragment != null && contentFragment instanceof AMenuFragment) {
            ((AMenuFragment) contentFragment).setMenuUpdateListener(this);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (contentFragment != null) {
            getGenericActivity().loadFragment(FragmentLocation.TAB_CONTENT, contentFragment);
        }
        contentFrame = findViewById(R.id.contentFrame);
        keyboardListenerContainer = (KeyboardListenerLinearLayout)findViewById(R.id.containerFrame);
        arrowIcon = findViewById(R.id.arrowIcon);
        leftPanel = (LinearLayout)findViewById(R.id.leftPanel);
        keyboardListenerContainer.setKeyboardListener(this);

        // Tapping around the frame closes menus and popups only when outside touch is allowed, and
        // normal dialogs never close this way.
        if ((dialogType == EDialogType.eMenu || dialogType == EDialogType.ePopup) && outsideTouchable) {
            keyboardListenerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        contentFrame.setBackgroundResource(isBigScreen() || dialogType == EDialogType.ePopup ? 2130837582 : 0);
        // INVISIBLE rather than GONE, so the frame still takes part in the layout pass that sizes
        // it before onGlobalLayout shows it.
        showContent(false);
        updateLayout();
    }

    public void updateLayout() {
        // onGlobalLayout removes the listener in its first callback, so each call here gives one
        // resize.
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void finish() {
        // When a content fragment exists, closing goes through it instead of this fragment's own
        // finish.
        if (contentFragment != null) {
            contentFragment.finish();
        } else {
            super.finish();
        }
    }

    public void showContent(boolean visible) {
        if (contentFrame != null) {
            contentFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A menu is placed from a menu item position measured before the change, so it closes
        // instead of being redrawn.
        if (dialogType == EDialogType.eMenu) {
            finish();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onGlobalLayout() {
        ApiUTL.removeLayoutListener(contentFrame, this);
        // Sizing is skipped once the fragment is detached, but the frame is still made visible.
        if(this.isAdded()) {
            updateContentSize();
        }
        showContent(true);
    }

    protected void updateContentSize() {
        if (contentFrame != null) {
            ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
            if (dialogType == EDialogType.eMenu) {
                keyboardListenerContainer.setGravity(Gravity.LEFT);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int width = AppConfigUTL.getInstance().getNormalMenuSize();
                params.width = width;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    // Frame starts one arrow height above the item and the arrow is centred on it;
                    // for example, an item at 300 px with a 40 px arrow gives a frame margin of
                    // 260 and an arrow margin of 280.
                    marginLayoutParams.topMargin = menuItemPositionVertical - arrowIcon.getHeight();

                    ViewGroup.LayoutParams arrowParams = arrowIcon.getLayoutParams();
                    ViewGroup.MarginLayoutParams arrowMarginLayoutParams = (ViewGroup.MarginLayoutParams) arrowParams;
                    arrowMarginLayoutParams.topMargin = menuItemPositionVertical - arrowIcon.getHeight() / 2;
                    arrowIcon.setLayoutParams(arrowParams);
                    arrowIcon.invalidate();

                    ViewGroup.LayoutParams leftPanelParams = leftPanel.getLayoutParams();
                    // The left panel is as wide as the item's horizontal position, which pushes
                    // the menu to the right of that point.
                    leftPanelParams.width = menuItemPositionHorizontal;
                    leftPanel.setLayoutParams(leftPanelParams);
                    leftPanel.invalidate();
                }
            } else if (dialogType == EDialogType.ePopup) {
                if (popupPadding > 0) {
                    // With padding, the popup is the activity content minus the padding on each
                    // side, so 1000 px with padding 50 gives 900. The height either wraps its
                    // content or follows the same rule.
                    params.width = getGenericActivity().getContentView().getWidth() - popupPadding * 2;
                    params.height = wrapContentHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : getGenericActivity().getContentView().getHeight() - popupPadding * 2;
                } else {
                    AppConfigUTL appConfig = AppConfigUTL.getInstance();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Without padding the popup takes the configured menu width, reduced by 8 dp
                    // when two frames are not supported.
                    params.width = appConfig.supportTwoFrames() ? appConfig.getNormalMenuSize() : appConfig.getNormalMenuSize() - PixelUTL.getInPixels(8.0);
                }
            } else {
                boolean supportTwoFrames = supportTwoFrames();
                // On two-frame screens the frame is 80% of the content width with 10% margins at
                // top and bottom, so 1000x800 gives width 800 and margins 80. Otherwise, or while
                // the keyboard is open, it is full width with no margins.
                params.width = supportTwoFrames ? (int) (getGenericActivity().getContentView().getWidth() * 0.8) : ViewGroup.LayoutParams.MATCH_PARENT;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    int marginVertical = supportTwoFrames && !keyboardVisible ? (int) (getGenericActivity().getContentView().getHeight() * 0.1) : 0;
                    marginLayoutParams.topMargin = marginVertical;
                    marginLayoutParams.bottomMargin = marginVertical;
                }
            }
            contentFrame.setLayoutParams(params);
            contentFrame.invalidate();
        }
    }

    @Override
    public void onKeyboardShown() {
        keyboardVisible = true;
        updateContentSizeForKeyboard();
    }

    @Override
    public void onKeyboardHidden() {
        keyboardVisible = false;
        updateContentSizeForKeyboard();
    }

    private void updateContentSizeForKeyboard() {
        if(this.isAdded()) {
            updateContentSize();
        }
    }

    /**
     * A positive horizontal position selects menu mode, and zero or less selects normal, replacing
     * whatever mode was set before.
     */
    public void setMenuItemPosition(int horizontal, int vertical) {
        menuItemPositionHorizontal = horizontal;
        menuItemPositionVertical = vertical;
        if (horizontal > 0) {
            dialogType = EDialogType.eMenu;
        } else {
            dialogType = EDialogType.eNormal;
        }
    }

    /**
     * Passing false changes nothing, and the other three arguments are then not stored.
     */
    public void setPopupMode(boolean setPopup, boolean outsideTouchable, int popupPadding, boolean wrapContentHeight) {
        if (setPopup) {
            this.dialogType = EDialogType.ePopup;
            this.outsideTouchable = outsideTouchable;
            this.popupPadding = popupPadding;
            this.wrapContentHeight = wrapContentHeight;
        }
    }

    @Override
    public void onMenuItemsUpdate(int size) {
        int menuHeight = ResourceUTL.getResources().getDimensionPixelSize(2131230821);
        // Counts one row per item plus one extra row. If the menu would pass the container's
        // bottom, the frame is moved up so it ends there, and the margin stops at 0. Example: rows
        // of 50 and 5 items give 300; with the item at 500 and a 600 container, 500 - 50 + 300 =
        // 750 > 600, so the top margin becomes 300.
        int menuContentHeight = menuHeight * (size + 1);
        int containerHeight = keyboardListenerContainer.getHeight();
        if (dialogType == EDialogType.eMenu && menuItemPositionVertical - menuHeight + menuContentHeight > containerHeight) {
            ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                int topMargin = containerHeight - menuContentHeight;
                if (topMargin < 0) {
                    topMargin = 0;
                }
                marginLayoutParams.topMargin = topMargin;
                contentFrame.setLayoutParams(params);
                contentFrame.invalidate();
            }
        }
    }

    @Override
    public boolean askUserToSyncIfLastSyncFailed() {
        // With no content fragment the answer is false.
        return contentFragment != null ? contentFragment.askUserToSyncIfLastSyncFailed() : false;
    }
}
