/*
 * Shows a fragment as a dialog on top of other screens. The intent's fragment attributes set popup
 * position, padding, animation and whether a sync starts after an OK result; when the location is
 * DIALOG_CONTENT the requested fragment is wrapped in a DialogContentFragment. onCreate closes the
 * activity at once if it is being recreated from saved state; otherwise it applies lock-screen
 * flags and the background, then updateScreen re-reads attributes and loads the fragment or its
 * wrapper into the DIALOG location. On a configuration change the wrapper is told first, then the
 * base class picks either a full reload through updateScreen or a layout update.
 */
package com.velreza.handyman.ui.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.FragmentFactory;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.DialogContentFragment;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

/**
* Aktivitet som bruker dialog-layout. Denne kan eventuelt bruke samme innhold som en <code>DialogContentFragment</code> men legger seg oppå
* andre brukergrensesnitt.
 *
 */
public class DialogActivity extends AFragmentActivity {

	/**
	 * Set in onCreate when a background bitmap is passed; tells updateScreen to clear the dialog
	 * content's own background so the bitmap shows through.
	 */
	private boolean removeContentFragmentBackground;
	protected DialogContentFragment contentFragment;
	private boolean showAnimation, startSyncAfter;
	protected boolean showWhenLocked;
	
	@Override
	protected void initAttributes() {
		super.initAttributes();

		// Bundle.getInt gives 0 for a missing key; AFragmentActivity.isMenu counts a horizontal
		// position above 0 as a menu.
		int menuItemPositionHorizontal = fragmentAttributes.getInt("com.velreza.handyman.POPUP_SUBMENU_POSITION_HORIZONTAL");
		int menuItemPositionVertical = fragmentAttributes.getInt("com.velreza.handyman.POPUP_SUBMENU_POSITION_VERTICAL");
		boolean popupMode = fragmentAttributes.getBoolean("com.velreza.handyman.POPUP_MODE", false);
		boolean wrapContentHeight = fragmentAttributes.getBoolean("com.velreza.handyman.WRAP_CONTENT_HEIGHT", false);
		// Defaults: touches outside count unless switched off, while popup mode, wrapped height,
		// animation and sync-after are off and padding is 0.
		boolean outsideTouchable = fragmentAttributes.getBoolean("com.velreza.handyman.OUTSIDE_TOUCHABLE", true);
		int popupPadding = fragmentAttributes.getInt("com.velreza.handyman.POPUP_PADDING", 0);
		showAnimation = fragmentAttributes.getBoolean("com.velreza.handyman.ANIMATION_REQUIRED", false);
		startSyncAfter = fragmentAttributes.getBoolean("com.velreza.handyman.START_SYNC_AFTER", false);
		
		// change fragment type for content fragments
		if (FragmentLocation.DIALOG_CONTENT.equals(fragmentLocation)) {
			// The requested fragment becomes the content of a new DialogContentFragment, which
			// gets the popup placement and mode; updateScreen then loads this wrapper instead of
			// the fragment itself.
			contentFragment = (DialogContentFragment) FragmentFactory.getFragment(FragmentType.DIALOG_CONTENT);
			contentFragment.setContentFragment(fragment);
			contentFragment.setMenuItemPosition(menuItemPositionHorizontal, menuItemPositionVertical);
			contentFragment.setPopupMode(popupMode, outsideTouchable, popupPadding, wrapContentHeight);
			hideVirtualKeyboard();
		}

		// show when screen is locked
		showWhenLocked = getIntent().getBooleanExtra("com.velreza.handyman.SHOW_WHEN_LOCKED", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// use background bitmap passed by launching activity
		Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra("com.velreza.handyman.BACKGROUND");
		if (bitmap != null) {
			removeContentFragmentBackground = true;
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}

		// Recreation after a restart is not supported, so the dialog just closes; initForRestoring
		// returns false in this same case.
		if (savedInstanceState != null) {
			LoggerUTL.d(getClass(), "onCreate: don't restore dialog activity after restarting");
			finish();
			
		} else {

			// add show when locked
			if (showWhenLocked) {
				Window window = getWindow();
				if (window != null) {
					// Lets the dialog appear over the lock screen, dismisses the keyguard and
					// turns the screen on.
					window.addFlags(
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				}
			}

			// show dialog background when used as content fragment
			if (FragmentLocation.DIALOG_CONTENT.equals(fragmentLocation)) {
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layDialogActivity);
				if (linearLayout != null) {
					linearLayout.setBackgroundColor(ResourceUTL.getColor(R.color.dlgBackground));
				}
			}

			updateScreen();
		}
	}
	
	@Override
	protected boolean initForRestoring(Bundle savedInstanceState) {
		// true only for a fresh start, matching the finish in onCreate when saved state exists.
		return savedInstanceState == null;
	}
	
	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_dialog;
	}
	
	/**
	 * Videresender konfigurasjonsendringen til <code>contentFragment</code>.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The wrapper is told first; super then chooses, by the fragment's reloadOnRotation,
		// between onFragmentReload and onFragmentRotate.
		if (contentFragment != null) {
			contentFragment.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onFragmentReload() {
		super.onFragmentReload();
		// A reload re-reads attributes from the intent and loads the fragment again.
		updateScreen();
	}
	
	/**
	 * Oppdaterer layouten til <code>contentFragment</code> ved rotasjon.
	 */
	@Override
	public void onFragmentRotate() {
		super.onFragmentRotate();
		if (contentFragment != null) {
			contentFragment.updateLayout();
		}
	}
	
	/**
	 * Laster fragmentet (eller <code>contentFragment</code>) inn i dialogen på nytt.
	 */
	private void updateScreen() {
		// init with content fragment
		if (contentFragment != null) {
			// Called on the current wrapper before initAttributes assigns fragment and
			// contentFragment again from FragmentFactory.
			contentFragment.showContent(false);
		}

		// init layout and attributes (but after content fragment)
		initAttributes();

		// load fragment
		GenericFragment _fragment = contentFragment == null ? fragment : contentFragment;
		// When a wrapper exists it is what goes into the DIALOG location, holding the requested
		// fragment inside it.
		loadFragment(FragmentLocation.DIALOG, _fragment);

		// hack to remove background after starting dialog
		if (removeContentFragmentBackground) {
			// Posted to the main thread's queue so it runs after the current work, once the loaded
			// layout can be found; a missing contentDialog view is ignored.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					View view = findViewById(R.id.contentDialog);
					if (view != null) {
						view.setBackgroundDrawable(null);
					}
				}
			});
		}
	}

	@Override
	protected int getCloseExitAnimation() {
		// All four transitions fade when ANIMATION_REQUIRED was set, and are 0 otherwise.
		return showAnimation ? android.R.anim.fade_out : 0;
	}

	@Override
	protected int getCloseEnterAnimation() {
		return showAnimation ? android.R.anim.fade_in : 0;
	}

	@Override
	protected int getOpenExitAnimation() {
		return showAnimation ? android.R.anim.fade_out : 0;
	}

	@Override
	protected int getOpenEnterAnimation() {
		return showAnimation ? android.R.anim.fade_in : 0;
	}
	
	/**
	 * Getter for showwhenlocked-flag.
	 * 
	 * @return true hvis dialogen vises på låst skjerm.
	 */
	public boolean isShowWhenLocked() {
		return showWhenLocked;
	}
	
	/**
	 * Setter resultatet for fragmentet og starter synkronisering ved OK-resultat hvis det er bedt om det.
	 */
	@Override
	public void setFragmentResult(GenericFragment fragment, int resultCode, Bundle data) {

		// Sync starts only for an OK result from a non-null fragment; the result is passed on to
		// super in every case.
		if (fragment != null && resultCode == RESULT_OK) {
			// use global value changed after initAttributes
			if (startSyncAfter) {
				// Positions 0 to 4 of the dialog attributes must hold a String, an ESyncTypeUTL, a
				// String, a Long and an Integer; the Long and Integer are unboxed, so both must be
				// present.
				String backButton = (String) GenericFragment.getDialogAttribute(fragmentAttributes, 0);
				ESyncTypeUTL getAll = (ESyncTypeUTL) GenericFragment.getDialogAttribute(fragmentAttributes, 1);
				String equipID = (String) GenericFragment.getDialogAttribute(fragmentAttributes, 2);
				long getChecklistId = (Long) GenericFragment.getDialogAttribute(fragmentAttributes, 3);
				int getChecklistIndex = (Integer) GenericFragment.getDialogAttribute(fragmentAttributes, 4);
				
				SyncUtilities.startSync(null, backButton, getAll, equipID, getChecklistId, getChecklistIndex);
			}
		}
		
		super.setFragmentResult(fragment, resultCode, data);
	}

}
