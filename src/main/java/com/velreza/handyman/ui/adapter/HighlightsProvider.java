package com.velreza.handyman.ui.adapter;

import java.util.List;

/**
 * Implementation of this interface provides strings to highlight in the view.
 */
public interface HighlightsProvider {

    /**
     * @return strings to highlight
     */
    List<String> getHighlights();
}
