package com.velreza.handyman.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.velreza.handyman.ui.fragment.FragmentFactory;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

/**
 * Abstrakt aktivitet som viser ett fragment. Utvider <code>GenericActivity</code> og håndterer
 * lasting og rotasjon av fragmentet.
 */
public abstract class AFragmentActivity extends GenericActivity {

	protected GenericFragment fragment;
	protected FragmentType fragmentType;
	protected FragmentLocation fragmentLocation;
	protected Bundle fragmentAttributes;
	
	/**
	 * Leser <code>fragmentType</code>, <code>fragmentLocation</code> og fragmentattributter fra intent
	 * og oppretter fragmentet via <code>FragmentFactory</code>.
	 */
	@Override
	protected void initAttributes() {
		// get from intent
		fragmentType = (FragmentType) getIntent().getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE");
		fragmentLocation = (FragmentLocation) getIntent().getSerializableExtra("com.velreza.handyman.FRAGMENT_LOCATION");
		// May be null when the launching intent has no attributes; isMenu checks for that.
		fragmentAttributes = (Bundle) getIntent().getParcelableExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES");
	
		// if empty fragment, quit
		if (fragmentType == null) {
			finish();
		}
		
		// get from factory
		fragment = FragmentFactory.getFragment(fragmentType, fragmentAttributes);
	}

	/**
	 * Getter for aktuelt fragment.
	 */
	@Override
	protected GenericFragment getFragmentForClosing() {
		return fragment;
	}
	
	/**
	 * Videresender resultatet til fragmentet.
	 * @param requestCode  - Fra hvor denne metoden ble kalt.
	 * @param resultCode   - Resultatet av kallet.
	 * @param data         - Data returnert fra kallende metode.
	 */
	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);
		// Forwarded after the activity's own handling.
		fragment.handleResults(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// reload fragment content
		if (fragment.reloadOnRotation()) {
			// Reload is posted so it runs after this configuration change has been dispatched;
			// rotation is handled at once.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					onFragmentReload();
				}
			});
			
		// only rotate fragment
		} else {
			onFragmentRotate();
		}
	}
	
	/**
	 * Hooks for subclasses, empty by default. onFragmentRotate runs synchronously and
	 * onFragmentReload from the posted runnable.
	 */
	public void onFragmentRotate() {
		
	}

	public void onFragmentReload() {
		
	}

	/**
	 * 	Sjekker om fragmentet vises som meny, dvs. om en horisontal menyposisjon er satt.
	 * 
	 * @return true hvis fragmentet er en meny.
	 */
	public boolean isMenu() {
		// A missing key and position 0 both count as not a menu; only a positive horizontal
		// position does.
		return fragmentAttributes != null && fragmentAttributes.getInt("com.velreza.handyman.POPUP_SUBMENU_POSITION_HORIZONTAL", 0) > 0;
	}

	/**
	 * Videresender ny intent til fragmentet.
	 * @param intent - Ny intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Null-checked here, while handleResults and onConfigurationChanged assume fragment is
		// set.
		if (fragment != null) {
			fragment.onNewIntent(intent);
		}
	}
}
