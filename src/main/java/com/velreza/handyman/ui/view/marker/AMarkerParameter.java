package com.velreza.handyman.ui.view.marker;

import java.io.Serializable;

/**
 * A named value a marker needs (e.g. the text of a text marker), keyed by its type. The parameters
 * travel to the marker attributes form and back, so they are serializable.
 *
 * @param <T> type of the value
 */
public abstract class AMarkerParameter<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MarkerType type;
    private String name;
    private T value;
    private boolean required;

    protected AMarkerParameter(MarkerType type, String name) {
        this.type = type;
        this.name = name;
    }

    public MarkerType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Kinds of marker parameters.
     */
    public enum MarkerType {
        LABEL, TEXT, TEXT_SIZE, TEXT_STYLE
    }
}
