/*
 * Wraps the three Android View visibility constants in an enum, with mapping in both directions.
 */
package com.velreza.handyman.ui.model;

import android.view.View;

public enum EVisibility {

	VISIBLE(View.VISIBLE), INVISIBLE(View.INVISIBLE), GONE(View.GONE);

	private int visibility;

	EVisibility(int visibility) {
		this.visibility = visibility;
	}

	public int getVisibility() {
		return visibility;
	}

	/**
	 * Any value other than the three View constants falls back to GONE, so this never returns
	 * null.
	 */
	public static EVisibility byId(int id) {
		switch (id) {
		case View.VISIBLE:
			return VISIBLE;
		case View.INVISIBLE:
			return INVISIBLE;
		case View.GONE:
			return GONE;
		default:
			return GONE;
		}
	}
}
