/*
 * Marker parameter of type LABEL whose value is the label text.
 */
package com.velreza.handyman.ui.view.marker;

public class LabelMarkerParameter extends AMarkerParameter<String> {

    private static final long serialVersionUID = 5828695569285500142L;

    public LabelMarkerParameter(String label) {
        super(MarkerType.LABEL, label);
    }

}
