/*
 * Base for list-item binders that fill a recycled view from a model: clear(View) resets the view
 * tree, then the init* helpers apply labels, icons and indicators, and subclasses wire click
 * listeners through the provider. The staticViews set is shared with subclasses and marks view ids
 * whose content and children survive clearing. Icon sizing and margins go through getLayoutParams,
 * which supports only LinearLayout, RelativeLayout and FrameLayout containers. The click provider
 * is wrapped once, on set, with the timeout current at that moment.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Indicator;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.HighlightedTextView;
import com.velreza.handyman.ui.view.IndicatorView;
import com.velreza.handyman.ui.view.ViewClickVelocityController;
import com.velreza.handyman.utl.ModelViewUTL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ABaseViewBinder<Type> implements ViewBinder<Type> {

    /**
     * View ids excluded from content reset and from recursion in clear(View); their own click
     * listener is still removed.
     */
    protected Set<Integer> staticViews = new HashSet<Integer>();
    protected ClickListenerProvider clickListenerProvider;
    protected HighlightsProvider highlightsProvider;
    /**
     * Milliseconds (one second). It is read only when a provider is wrapped in
     * setClickListenerProvider.
     */
    protected long clickTimeout = ViewClickVelocityController.ONE_CLICK_TIMEOUT;
    protected int layoutId;

    public ABaseViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getViewLayoutId() {
        return layoutId;
    }

    public Set<Integer> getStaticViews() {
        return staticViews;
    }

    public ClickListenerProvider getClickListenerProvider() {
        return clickListenerProvider;
    }

    /**
     * Null clears the provider; an already wrapped provider is kept as is so it is not wrapped
     * twice; anything else is wrapped with the current clickTimeout.
     */
    public void setClickListenerProvider(ClickListenerProvider clickListenerProvider) {
        if (clickListenerProvider == null) {
            this.clickListenerProvider = null;
        } else if (clickListenerProvider instanceof ViewClickVelocityClickListenerProvider) {
            this.clickListenerProvider = clickListenerProvider;
        } else {
            this.clickListenerProvider = new ViewClickVelocityClickListenerProvider(clickListenerProvider, this.clickTimeout);
        }
    }

    public HighlightsProvider getHighlightsProvider() {
        return highlightsProvider;
    }

    public void setHighlightsProvider(HighlightsProvider highlightsProvider) {
        this.highlightsProvider = highlightsProvider;
    }

    protected void clear(TextView text) {
        text.setText("");
        text.setHint("");
    }

    protected void clear(ImageView image) {
        image.setBackgroundResource(0);
        image.setImageDrawable(null);
        image.setVisibility(View.GONE);
    }

    protected void clear(IndicatorView indicator) {
        indicator.clearIndicators();
        indicator.setVisibility(View.GONE);
    }

    /**
     * Click state is removed before the static check, so even static views lose their listener. A
     * ViewGroup's children are visited only when the group's id is not static. The type checks run
     * TextView first, then ImageView, then IndicatorView, so a view matching several gets only the
     * first reset.
     */
    protected void clear(View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
        if (view instanceof ViewGroup) {
            if (!staticViews.contains(view.getId())) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); ++i) {
                    clear(group.getChildAt(i));
                }
            }
        }
        if (!staticViews.contains(view.getId())) {
            if (view instanceof TextView) {
                clear((TextView) view);
            } else if (view instanceof ImageView) {
                clear((ImageView) view);
            } else if (view instanceof IndicatorView) {
                clear((IndicatorView) view);
            }
        }
    }

    /**
     * A null textView is ignored, which lets callers pass the result of a failed findViewById.
     * Text is emptied before the label is applied, so text from an earlier binding does not carry
     * over.
     */
    protected void initLabel(TextView textView, Label label) {
        if (textView != null) {
            textView.setText("");
            ModelViewUTL.updateLabel(textView, label);
            if (textView instanceof HighlightedTextView) {
                // Highlights are set only when all three hold: the label exists, it is flagged for
                // highlighting and a provider is present.
                if (label != null && label.isHighlight() && highlightsProvider != null) {
                    ((HighlightedTextView) textView).setHighlightedStrings(highlightsProvider.getHighlights());
                }
            }
        }
    }

    /**
     * A null list does nothing and icons whose id is not found are skipped; a found view is cast
     * to ImageView without a type check.
     */
    protected void initIcons(View rootView, List<Icon> icons) {
        if (icons != null) {
            for (Icon icon : icons) {
                ImageView image = (ImageView) rootView.findViewById(icon.getIconId());
                if (image != null) {
                    ModelViewUTL.updateIcon(image, icon);
                    image.setEnabled(icon.isEnabled());
                    updateLayoutParams(rootView, image, icon);
                }
            }
        }
    }



    protected void initIcon(View rootView, Icon icon) {
        initIcon(rootView, icon.getIconId(), icon);
    }

    /**
     * Unlike initIcons this accepts a ButtonView as well; buttons get no layout-param update and
     * are invalidated to redraw with the new icon.
     */
    protected void initIcon(View rootView, int iconId, Icon icon) {
        View view = rootView.findViewById(iconId);
        if (view != null) {
            if (view instanceof  ImageView) {
                ImageView image = (ImageView) view;
                ModelViewUTL.updateIcon(image, icon);
                image.setEnabled(icon.isEnabled());
                updateLayoutParams(rootView, image, icon);
            } else if (view instanceof ButtonView) {
                ButtonView button = (ButtonView) view;
                ModelViewUTL.updateIcon(button, icon);
                button.setEnabled(icon.isEnabled());
                button.invalidate();
            }
        }
    }

    /**
     * Nothing changes unless the icon has a size or margins, and only when rootView is a
     * ViewGroup. The param type follows rootView, not the image's real parent. Example: size 24x24
     * and margins 4,0,4,0 in a LinearLayout root give LinearLayout params with width 24, height 24
     * and those margins.
     */
    protected void updateLayoutParams(View rootView, ImageView image, Icon icon) {
        if (icon.getSize() != null || icon.getMargins() != null) {
            if (rootView instanceof ViewGroup) {
                // Fresh WRAP_CONTENT params are built each time, so a missing size keeps
                // wrap-content and a missing margin set keeps zero margins.
                ViewGroup.MarginLayoutParams layoutParams = getLayoutParams((ViewGroup) rootView);
                if (icon.getSize() != null) {
                    layoutParams.width = icon.getSize().getWidth();
                    layoutParams.height = icon.getSize().getHeight();
                }
                if (icon.getMargins() != null) {
                    layoutParams.setMargins(icon.getMargins().getLeft(), icon.getMargins().getTop(), icon.getMargins().getRight(), icon.getMargins().getBottom());
                }
                image.setLayoutParams(layoutParams);
            }
        }
    }

    protected void initIndicators(IndicatorView indicatorView, List<Indicator> indicators) {
        if (indicatorView != null) {
            // The list is copied so the view does not share the model's list; null becomes an
            // empty list, and the view is made visible even when it has no indicators.
            indicatorView.setIndicators(indicators != null ? new ArrayList<Indicator>(indicators) : new ArrayList<Indicator>());
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any other container type throws IllegalArgumentException, so icons with size or margins need
     * one of these three roots.
     */
    protected ViewGroup.MarginLayoutParams getLayoutParams(ViewGroup container) {
        ViewGroup.MarginLayoutParams layoutParams = null;
        if (container instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if (container instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (container instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            throw new IllegalArgumentException(String.format("'%s' container type is not supported", container.getClass().getName()));
        }
        return layoutParams;
    }

    public long getClickTimeout() {
        return clickTimeout;
    }

    /**
     * To change the wrap timeout, call this before setClickListenerProvider.
     */
    public void setClickTimeout(long clickTimeout) {
        this.clickTimeout = clickTimeout;
    }
}
