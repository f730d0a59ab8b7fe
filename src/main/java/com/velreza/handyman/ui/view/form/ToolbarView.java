/*
 * Keeps a toolbar's buttons in step with a ToolbarModel. If no model has been set, getToolbarModel
 * creates one and fills it from the view tree, turning each leaf view outside radio groups and
 * field views into a ButtonModel with its id and current visibility. updateView pushes each
 * ButtonModel back onto the matching ButtonView and attaches click handlers for action-map ids.
 * Handlers are registered by id with setOnClickListener(int, ...) and are only attached inside
 * updateView, so they must be registered before it runs.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.RadioGroupPanelView;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolbarView extends RelativeLayout {

    /**
     * Click handlers keyed by view id; they are only read in updateView, so a handler registered
     * later takes effect on the next updateView call.
     */
    private Map<Integer, OnClickListener> listeners = new HashMap<Integer, OnClickListener>();

    private ToolbarModel toolbarModel;

    public ToolbarView(Context context) {
        super(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call appends one entry per leaf view to the model's existing button list without
     * clearing it, and every entry is marked enabled whatever the view's current state.
     * toolbarModel must be non-null; getToolbarModel sets it before calling.
     */
    public void updateModel() {
        // update model state
        List<View> all = getButtonViews(this);
        for (View childView : all) {
            ButtonModel childModel = new ButtonModel();
            childModel.setId(childView.getId());
            childModel.setVisibility(EVisibility.byId(childView.getVisibility()));
            childModel.setEnabled(true);
            toolbarModel.getButtons().add(childModel);
        }
    }

    /**
     * Get all button views from all nested sub views.
     */
    private List<View> getButtonViews(ViewGroup rootView) {
        // Depth-first walk: nested ViewGroups are flattened into the result in child order, and
        // any non-group view counts as a button, not only ButtonView instances.
        List<View> buttons = new ArrayList<View>();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View view = rootView.getChildAt(i);

            // Skip radio groups and field views.
            if (view instanceof RadioGroup || view instanceof RadioGroupPanelView || view instanceof AFieldView) {
                // The whole subtree is skipped, so views nested inside these containers are never
                // collected.
                continue;
            }

            if (view instanceof ViewGroup) {
                buttons.addAll(getButtonViews((ViewGroup) view));
            }
            else {
                buttons.add(view);
            }
        }
        return buttons;
    }

    public void updateView() {

        for (ButtonModel buttonModel : getToolbarModel().getButtons()) {
            // Ids that resolve to nothing or to a view other than ButtonView are skipped.
            View rowContainerView = findViewById(buttonModel.getId());
            if (rowContainerView instanceof ButtonView) {
                ButtonView button = (ButtonView) rowContainerView;

                button.setVisibility(buttonModel.getVisibility().getVisibility());

                button.setGravity(Gravity.CENTER_VERTICAL);
                button.setEnabled(buttonModel.isEnabled());
                // setEnabled follows isEnabled, but the text colour, enabled mode and click
                // handler follow isEnabledStyle, so a button can be enabled while looking and
                // acting disabled.
                button.setTextColor(buttonModel.isEnabledStyle() ? ButtonView.DEFAULT_TEXT_COLOR : ButtonView.DEFAULT_DISABLED_TEXT_COLOR);

                if (buttonModel.getLabel() != null) {
                    button.setText(buttonModel.getLabel().getText());
                }

                button.setEnabledMode(buttonModel.isEnabledStyle());
                // A button with no registered handler gets null, which clears any handler set
                // earlier.
                button.setOnClickListener(buttonModel.isEnabledStyle() ? listeners.get(buttonModel.getId()) : null);

                // The background is hidden only when the text, after any label update above, is
                // blank.
                if (StringUTL.isBlank(button.getText().toString())) {
                    button.setShowBackground(false);
                }

                button.invalidate();
            }
        }

        // Action-map ids get their handlers whatever their view type; an id with no registered
        // handler gets null.
        for (Integer actionButtonId : getToolbarModel().getActionMap().keySet()) {
            View rowContainerView = findViewById(actionButtonId);
            if (rowContainerView != null) {
                rowContainerView.setOnClickListener(listeners.get(actionButtonId));
            }
        }

        // The toolbar's own visibility changes only when the model specifies one.
        if (getToolbarModel().getVisibility() != null) {
            setVisibility(getToolbarModel().getVisibility().getVisibility());
        }
    }

    public void setOnClickListener(int buttonId, OnClickListener listener) {
        listeners.put(Integer.valueOf(buttonId), listener);
    }

    public ToolbarModel getToolbarModel() {
        // Built from the current child views the first time it is needed; a model passed to
        // setToolbarModel is used as given.
        if (toolbarModel == null) {
            toolbarModel = new ToolbarModel();
            updateModel();
        }

        return toolbarModel;
    }

    public void setToolbarModel(ToolbarModel toolbarModel) {
        this.toolbarModel = toolbarModel;
    }
}
