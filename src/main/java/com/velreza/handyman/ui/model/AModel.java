package com.velreza.handyman.ui.model;

import java.io.Serializable;

/**
 * Base of the view models: serializable, so models can travel in a Bundle, with an enabled flag and
 * a visibility (null when not set).
 */
public abstract class AModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enabled = true;
    private EVisibility visibility;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public EVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(EVisibility visibility) {
        this.visibility = visibility;
    }
}
