/*
 * Marker parameter holding a TextSizeUTL value under the TEXT_SIZE type, labelled with the
 * localized text_size string.
 */
package com.velreza.handyman.ui.view.marker;

import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.TextSizeUTL;

public class TextSizeMarkerParameter extends AMarkerParameter<TextSizeUTL> {
    private static final long serialVersionUID = -1671077132795964003L;

    public TextSizeMarkerParameter() {
        super(MarkerType.TEXT_SIZE, ResourceUTL.getString(com.velreza.handyman.R.string.text_size));
    }
}
