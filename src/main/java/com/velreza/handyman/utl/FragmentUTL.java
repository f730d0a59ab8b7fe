/*
 * Adjusts a fragment's navigation bar to its frame size. NORMAL or BIG expands the bar, and any
 * other size collapses it. It acts only on fragments that implement Collapsible, report
 * isCollapsible, and are currently added. It swaps the expand or contract icon, shows or hides the
 * logo view, toggles the title, subtitle and history icon in the bar model, and then invalidates
 * the bar so it redraws.
 */
package com.velreza.handyman.utl;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.Collapsible;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.utl.enums.FrameSize;

public class FragmentUTL {
	public static void updateExpandButton(GenericFragment genericFragment, FrameSize frameSize) {
		if(genericFragment instanceof Collapsible && ((Collapsible) genericFragment).isCollapsible()){
			boolean expandMenu = FrameSize.NORMAL.equals(frameSize) || FrameSize.BIG.equals(frameSize) ? true : false;
			// When the fragment is not added, nothing changes and no update is kept for later.
			if(genericFragment.isAdded()){
				// The collapse button is still registered when minimizing is not allowed, but its
				// visibility is GONE.
				EVisibility eVisibility = AppConfigUTL.getInstance().isAllowMinimizeMenu() ? EVisibility.VISIBLE : EVisibility.GONE;
				genericFragment.getNavigationBar().getBarModel().addIcon(R.id.btCollapseMaximize, new Icon(expandMenu ? R.drawable.barbtnbgmenuexpand : R.drawable.barbtnbgmenucontract, eVisibility));
				
				View logo = genericFragment.getNavigationBar().findViewById(R.id.logoLinearLayout);
				if(logo != null){
					logo.setVisibility(expandMenu ? View.VISIBLE : View.GONE);
				}
				updateLabelVisibility(genericFragment.getNavigationBar(),R.id.title,expandMenu);
				updateLabelVisibility(genericFragment.getNavigationBar(),R.id.navBarSubTitle,expandMenu);
				updateIconVisibility(genericFragment.getNavigationBar(),R.id.btHistorikk,expandMenu);
				
				genericFragment.getNavigationBar().invalidate();
			}
		}
	}
	
	private static void updateLabelVisibility(NavigationBarView navigationBarView, int id, boolean expandMenu) {
		Label label = navigationBarView.getBarModel().getLabel(id);
		if(label != null){
			// Labels use INVISIBLE, so they keep their space in the bar, while icons use GONE, so
			// they give up their space.
			label.setVisibility(expandMenu ? EVisibility.VISIBLE : EVisibility.INVISIBLE);
		}
	}
	
	private static void updateIconVisibility(NavigationBarView navigationBarView, int id, boolean expandMenu) {
		Icon icon = navigationBarView.getBarModel().getIcon(id);
		if(icon != null){
			icon.setVisibility(expandMenu ? EVisibility.VISIBLE : EVisibility.GONE);
		}
	}
	
}
