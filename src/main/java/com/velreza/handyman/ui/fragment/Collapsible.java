/*
 * Lets a fragment report whether it can collapse and update its expand button for a frame size.
 */
package com.velreza.handyman.ui.fragment;

import com.velreza.handyman.utl.enums.FrameSize;

public interface Collapsible {

	public boolean isCollapsible();
	
	public void updateExpandButton(FrameSize frameSize);
	
}
