/*
 * Marker parameter holding a Typeface value under the TEXT_STYLE type, labelled with the localized
 * text_style string.
 */
package com.velreza.handyman.ui.view.marker;

import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.utl.ResourceUTL;

public class TextStyleMarkerParameter extends AMarkerParameter<Typeface> {
    private static final long serialVersionUID = 183087309966608479L;

    public TextStyleMarkerParameter() {
        super(MarkerType.TEXT_STYLE, ResourceUTL.getString(com.velreza.handyman.R.string.text_style));
    }
}
