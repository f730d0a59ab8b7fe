/*
 * Marker parameter carrying the text string, tagged with the TEXT type and the localized
 * text_content label. The boolean constructor also sets whether the value is required.
 */
package com.velreza.handyman.ui.view.marker;

import com.velreza.handyman.utl.ResourceUTL;

public class TextMarkerParameter extends AMarkerParameter<String> {
    private static final long serialVersionUID = 5109102243478797917L;

    public TextMarkerParameter() {
        super(MarkerType.TEXT, ResourceUTL.getString(com.velreza.handyman.R.string.text_content));
    }

    public TextMarkerParameter(boolean required) {
        this();
        setRequired(required);
    }

}
