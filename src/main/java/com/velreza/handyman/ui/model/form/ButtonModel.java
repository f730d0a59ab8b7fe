package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;

import java.io.Serializable;

/**
 * State of one toolbar or radio group button: its view id, visibility, enabled state, enabled
 * style and optional label.
 */
public class ButtonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private EVisibility visibility = EVisibility.VISIBLE;
    private boolean enabled = true;
    /**
     * Whether the button looks enabled (text colour, click listener) whatever its enabled state.
     */
    private boolean enabledStyle = true;
    private Label label;

    public ButtonModel() {
    }

    public ButtonModel(int id, EVisibility visibility) {
        this.id = id;
        this.visibility = visibility;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public EVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(EVisibility visibility) {
        this.visibility = visibility;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabledStyle() {
        return enabledStyle;
    }

    public void setEnabledStyle(boolean enabledStyle) {
        this.enabledStyle = enabledStyle;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
