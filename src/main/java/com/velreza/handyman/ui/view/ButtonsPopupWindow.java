/*
 * Shows a popup column of icon-only buttons, one per menu item, and each button closes the popup
 * before running the listener that the provider supplies for the item's action. Below API 23 the
 * window wraps its content and its size is read from the laid-out content view; from API 23 the
 * constructor works out the size ahead of time from the first item's icon size and margins
 * multiplied by the item count. getPopupWidth and getPopupHeight prefer the precomputed values,
 * then the laid-out view, then the base class. updateContent builds the buttons after the base
 * class has prepared the content view.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.compat.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerWrapper;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.PixelUTL;

import java.util.List;

public class ButtonsPopupWindow extends AToolbarPopupWindow {
    
    protected List<MenuItem> items;
    protected ClickListenerProvider clickListenerProvider;
    
    private LinearLayout container;
    /**
     * These stay 0 below API 23, which is how the size getters tell the two paths apart.
     */
    private int calclatedWidth;
    private int calclatedHeight;
    
    public ButtonsPopupWindow(Context context, List<MenuItem> items, ClickListenerProvider clickListenerProvider) {
        super(context, 2130903390);
        this.items = items;
        this.clickListenerProvider = clickListenerProvider;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // for API 23 and above width and height are calculated from the item icons
            calculateWidthAndHeight();
        }
    }
    
    private void calculateWidthAndHeight() {
        // Needs at least one item whose icons map has an entry under R.id.icon; every item is
        // sized as if it matched this first one.
        Icon icon = items.get(0).getReadableIconsMap().get(R.id.icon);
        PictureUTL.PictureSize itemSize = PictureUTL.getPictureSize(icon.getResourceId());
        
        int itemWidth = icon.getMargins() != null ? icon.getMargins().getLeft() + icon.getMargins().getRight() : 0;
        int itemHeight = icon.getMargins() != null ? icon.getMargins().getTop() + icon.getMargins().getBottom() : 0;
        
        int popupPadding = PixelUTL.getInPixels(2.0);
        
        // Example: a 48x48 icon, 4 px margins on each side and 4 px of padding give a width of
        // 48+8+8 = 64 and, for three items, a height of (48+8)*3+8 = 176.
        calclatedWidth = itemSize.getWidth() + itemWidth + popupPadding * 2;
        calclatedHeight = (itemSize.getHeight() + itemHeight) * items.size() + popupPadding * 2;
    }
    
    @Override
    protected int getPopupWidth(View optionsList) {
        if (calclatedWidth > 0) {
            //API 23 and above
            return calclatedWidth;
        } else {
            View linear = getContentView().findViewById(2131492994);
            // A laid-out view that is still 0 wide falls back to the base class.
            if (linear != null && linear.getWidth() > 0) {
                return linear.getWidth();
            } else {
                return super.getPopupWidth(optionsList);
            }
        }
    }
    
    @Override
    protected int getPopupHeight(View optionsList) {
        if (calclatedHeight > 0) {
            //API 23 and above
            return calclatedHeight;
        } else {
            View linear = getContentView().findViewById(2131492994);
            if (linear != null && linear.getHeight() > 0) {
                return linear.getHeight();
            } else {
                return super.getPopupHeight(optionsList);
            }
        }
    }
    
    @Override
    protected void updateContent() {
        super.updateContent();
        container = (LinearLayout)getContentView().findViewById(2131492998);
        for (MenuItem item : items) {
            ImageView button = new ImageView(context, null, 2131361851);
            Icon icon = item.getReadableIconsMap().get(R.id.icon);
            ModelViewUTL.updateIcon(button, icon);
            // Items without an action get a null listener; the wrapper still closes the popup on
            // click.
            View.OnClickListener listener = item.getItemAction() != null ? clickListenerProvider.getClickListener(item.getItemAction())
                    : null;
            button.setOnClickListener(new ClickListenerWrapper(listener) {
                
                @Override
                public void onClick(View v) {
                    // Dismissing first means the popup is closed before the item's action runs.
                    ButtonsPopupWindow.this.dismiss();
                    super.onClick(v);
                }
                
            });
            container.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins are set on the layout params the button was added with (as wide as its icon).
            if (icon.getMargins() != null) {
                ViewGroup.LayoutParams params = button.getLayoutParams();
                // LinearLayout.LayoutParams extends MarginLayoutParams, so with the params passed
                // to addView above the margins are set and the container reads them at layout.
                if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)params;
                    marginLayoutParams.leftMargin = icon.getMargins().getLeft();
                    marginLayoutParams.rightMargin = icon.getMargins().getRight();
                    marginLayoutParams.topMargin = icon.getMargins().getTop();
                    marginLayoutParams.bottomMargin = icon.getMargins().getBottom();
                }
            }
        }
    }
    
}
