package com.velreza.handyman.utl;

import com.velreza.handyman.ui.HandymanApplication;

public class PixelUTL {

    /**
     * This method converts to pixel equivalent of dip depending on density.
     *
     * @param dip - value for convertation
     */

    public static int getInPixels(double dip) {
	// Rounds to nearest for non-negative input: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
	float scale = HandymanApplication.getContext().getResources().getDisplayMetrics().density;
	return (int) (dip * scale + 0.5f);
    }
}
