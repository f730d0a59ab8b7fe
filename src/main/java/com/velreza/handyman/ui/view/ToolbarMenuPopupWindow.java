/*
 * Popup with a header and a vertical list of rows built from MenuItem models, where each row
 * closes the popup after running its action. The view binder is created during field
 * initialisation and gets its click listener provider in the constructor. updateContent then
 * inflates one row per item and puts a divider between neighbouring rows.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.ABaseViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerWrapper;
import com.velreza.handyman.ui.adapter.MenuViewBinder;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.ModelViewUTL;

import java.util.List;

/**
 * Toolbar menu with options.
 */
public class ToolbarMenuPopupWindow extends AToolbarPopupWindow {

    private String header;
    private List<MenuItem> items;
    private LinearLayout container;

    /**
     * Filled by calling the overridable getViewBinder after the superclass constructor returns but
     * before this constructor's body, so an override cannot rely on fields assigned in that body.
     */
    protected ABaseViewBinder<MenuItem> viewBinder = getViewBinder();

    public ToolbarMenuPopupWindow(final Context context, final String header, final List<MenuItem> items, final ClickListenerProvider clickListenerProvider) {
        super(context, R.layout.window_toolbar_idle);
        this.header = header;
        this.items = items;
        viewBinder.setClickListenerProvider(clickListenerProvider);

        // Below Android M the height wraps its content through setWindowLayoutMode; from M on, the
        // base class flag changeContentPosition is set instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setWindowLayoutMode(0, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            changeContentPosition = true;
        }
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // header
        ((TextView) getContentView().findViewById(R.id.tvHeader)).setText(header);
        // content
        container = (LinearLayout) getContentView().findViewById(R.id.llContainer);
        final LayoutInflater inflater = ModelViewUTL.getLayoutInflater(context);
        int index = 0;
        for (final MenuItem item : items) {
            final View view = inflater.inflate(viewBinder.getViewLayoutId(), null);
            viewBinder.bindView(view, item, index++);
            container.addView(view);
            // not last
            if (index < items.size()) {
                // index has already been advanced, so a divider follows every row but the last:
                // three items get dividers after rows one and two, and an empty list adds nothing.
                final View divider = inflater.inflate(R.layout.listitem_divider, container, false);
                container.addView(divider);
            }
        }
    }

    protected ABaseViewBinder<MenuItem> getViewBinder() {
        return new MenuViewBinder(R.layout.listitem_menumodal_item) {
            @Override
            public void bindView(final View view, final MenuItem model, final int index) {
                super.bindView(view, model, index);
                final Icon icon = model.getReadableIconsMap().get(R.id.icon);
                // icon point
                View iconView = view.findViewById(R.id.icon);
                iconView.setBackgroundResource(R.drawable.icon_point);
                // INVISIBLE rather than GONE keeps the point's space, so rows with and without an
                // icon line up.
                iconView.setVisibility(icon != null && icon.getResourceId() != 0 ? View.VISIBLE : View.INVISIBLE);
                // click
                final View.OnClickListener listener = model.getItemAction() != null ? clickListenerProvider.getClickListener(model.getItemAction()) : null;
                // The wrapper is set even when there is no action, so tapping any row still
                // dismisses the popup.
                view.setOnClickListener(new ClickListenerWrapper(listener) {
                    @Override
                    public void onClick(final View view) {
                        super.onClick(view);
                        ToolbarMenuPopupWindow.this.dismiss();
                    }
                });
            }
        };
    }

}
