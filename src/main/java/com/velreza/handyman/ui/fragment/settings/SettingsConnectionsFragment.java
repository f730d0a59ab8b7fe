/*
 * Form that, after each update and validation pass, gives imageMinWidth the same visibility as
 * imageUrl.
 */
package com.velreza.handyman.ui.fragment.settings;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.common.FormFragment;

public class SettingsConnectionsFragment extends FormFragment {


	@Override
	protected void updateAndValidate(int fromResourceId) {
		super.updateAndValidate(fromResourceId);
		// This runs after super so that it copies the visibility the base pass has just set.
		findViewById(R.id.imageMinWidth).setVisibility(findViewById(R.id.imageUrl).getVisibility());
	}
	
	
}
