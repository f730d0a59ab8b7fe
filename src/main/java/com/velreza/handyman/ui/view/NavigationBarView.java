/*
 * Navigation bar that inflates one of two bar layouts, chosen by the root flag, and fills it from
 * a BarModel through a BarViewBinder. Title and back-button labels can come from XML attributes,
 * which are read before init so the root flag already decides the layout. Each invalidate call
 * rebinds the model to the inflated view before the normal redraw, so replacing the model or the
 * root flag refreshes the bar content.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.compat.R;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

public class NavigationBarView extends RelativeLayout {

    public static final int LOGO_ID = 2131494027;

    public static final int EXPAND_BUTTON_ID = 2131494026;

    public static final int NEXT_BUTTON_ID = 2131493026;

    public static final int TITLE_ID = R.id.title;

    public static final int TIMER_BUTTON_CONTAINER_ID = 2131494036;

    public static final int TIMER_BUTTON_ID = 2131494037;

    public static final int BACK_BUTTON_ID = 2131494035;

    private BarModel barModel = new BarModel();

    private BarViewBinder viewBinder;

    private View view;

    private boolean root;

    public NavigationBarView(Context context) {
        super(context);
        init();
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, com.velreza.handyman.ui.R.styleable.NavigationBar);

        // Attribute indices 0, 2 and 3 hold the root flag, the title text and the back-button
        // text. A blank text adds no label.
        root = attributes.getBoolean(0, false);

        String title = attributes.getString(2);
        if (!StringUTL.isBlank(title)) {
            barModel.addLabel(TITLE_ID, new Label(title));
        }

        String backButton = attributes.getString(3);
        if (!StringUTL.isBlank(backButton)) {
            barModel.addLabel(BACK_BUTTON_ID, new Label(backButton));
        }

        attributes.recycle();
    }

    private void init() {
        // The click listener provider of the binder being replaced is kept and handed to the new
        // binder, so switching the root flag does not lose click handling.
        ClickListenerProvider clickListenerProvider = null;
        if (viewBinder != null) {
            clickListenerProvider = viewBinder.getClickListenerProvider();
        }
        setViewBinder(new BarViewBinder(root ? 2130903226
                : 2130903229) {
            {
                staticViews.add(LOGO_ID);
            }


            @Override
            public void bindView(View view, BarModel item, int position) {
                super.bindView(view, item, position);
                // Looked up on the whole bar after the default binding. The title is marked
                // selected on every bind.
                final View title = NavigationBarView.this.findViewById(TITLE_ID);
                if (title != null) {
                    title.setSelected(true);
                }
            }
        });
        if (clickListenerProvider != null) {
            viewBinder.setClickListenerProvider(clickListenerProvider);
        }
        invalidate();
    }

    public BarModel getBarModel() {
        return barModel;
    }

    public void setBarModel(BarModel barModel) {
        this.barModel = barModel;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Binding needs the inflated view, a binder and a model. Without all three, the call only
        // redraws.
        if ((view != null) && (viewBinder != null) && (barModel != null)) {
            viewBinder.bindView(view, barModel, 0);
        }
        super.invalidate();
    }

    public BarViewBinder getViewBinder() {
        return viewBinder;
    }

    public void setViewBinder(BarViewBinder viewBinder) {
        // The layout is inflated again only for the first binder or when the new binder uses a
        // different layout id. Otherwise the existing views are kept and rebound on the next
        // invalidate.
        boolean rebuild = (this.viewBinder == null)
                || (this.viewBinder.getViewLayoutId() != viewBinder.getViewLayoutId());
        this.viewBinder = viewBinder;
        if (rebuild) {
            removeAllViews();
            // Inflating with this as the parent attaches the layout and returns this, so view
            // refers to the bar itself.
            view = ModelViewUTL.getLayoutInflater(getContext()).inflate(viewBinder.getViewLayoutId(), this);
        }
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        // Changing the flag runs init again, which builds a fresh binder and inflates the other
        // layout if its id differs.
        this.root = root;
        init();
    }
}
