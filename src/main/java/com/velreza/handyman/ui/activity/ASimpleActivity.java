/*
 * Base for simple screens that read a navigation-bar title and back-button label from the intent,
 * then in initView set up the navigation bar, toolbar and info bar in that order. One
 * ClickListenerProvider, made once in the constructor through the overridable
 * getClickListenerProvider, serves all bars and turns ActionModel ids into listeners. Subclasses
 * add their own ids by overriding that factory method and falling back to the base provider for
 * the rest.
 */
package com.velreza.handyman.ui.activity;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.InfoBarView;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.ui.view.form.ToolbarView;

/**
 * <b>ASimpleActivity</b> initialiserer navigasjonslinje, verktøylinje og informasjonslinje for aktiviteten,
 * og kobler knappene til klikklyttere.
 * 
 */
public abstract class ASimpleActivity extends GenericActivity {

	protected String navigationBarTitle, navigationBarBackButtonLabel;
	protected NavigationBarView navigationBar;
	protected ToolbarView toolBar;
	protected InfoBarView infoBar;
	protected ClickListenerProvider clickListenerProvider;
	
	public ASimpleActivity() {
		super();
		// Built in the constructor, before initView wires the bars, so the provider already exists
		// then; a subclass override is called here too, before that subclass's own field
		// initializers run.
		clickListenerProvider = getClickListenerProvider();
	}
	
	@Override
	protected void initAttributes() {
		super.initAttributes();
		navigationBarTitle = getIntent().getStringExtra("com.velreza.handyman.FORM_NAV_BAR_TITLE");
		navigationBarBackButtonLabel = getIntent().getStringExtra("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL");
	}

	@Override
	public void initView() {
		super.initView();
		initNavigationBar();
		initToolBar();
		initInfoBar();
	}
	
	/**
	 * Initierer navigasjonslinjen, hvis den finnes i layouten, og setter klikklytter-leverandøren.
	 */
	protected void initNavigationBar() {
		// init navigation bar
		navigationBar = (NavigationBarView) findViewById(R.id.navigationBar);
		// The navigation bar is optional in the layout; when it is absent the field stays null and
		// nothing is wired.
		if (navigationBar != null) {
			navigationBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
		}
	}
	
	/**
	 * Initierer verktøylinjen og kobler popup-knappen til klikklytteren.
	 */
	protected void initToolBar() {
		// init tool bar
		toolBar = (ToolbarView) findViewById(R.id.toolBar);
		// Action 1101 maps to performBack in the base provider, so the popup button cancels the
		// activity.
		toolBar.setOnClickListener(R.id.btnPopup, clickListenerProvider.getClickListener(new ActionModel(1101)));
	}
	
	/**
	 * Initierer informasjonslinjen.
	 */
	protected void initInfoBar() {
		// set info bar
		infoBar = (InfoBarView) findViewById(R.id.infoBar);
	}
	
	/**
	 * Returnerer klikklytter-leverandøren for aktiviteten.
	 * @return Leverandør av klikklyttere.
	 */
	protected ClickListenerProvider getClickListenerProvider() {
		return new BaseActivityClickListenerProvider(this);
	}
	
	/**
	 * Lukker aktiviteten uten resultat.
	 */
	protected void performBack() {
		// Finishes with RESULT_CANCELED and hands the original intent back as the result data.
		finish(RESULT_CANCELED, getIntent());
	}
	
	protected class BaseActivityClickListenerProvider implements ClickListenerProvider {

		protected GenericActivity activity;
		
		public BaseActivityClickListenerProvider(GenericActivity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * Ids 1101 and 1301 both give a listener that calls performBack; any other id yields null,
		 * so the caller gets no listener for it.
		 */
		public android.view.View.OnClickListener getClickListener(ActionModel actionModel) {
			android.view.View.OnClickListener clickListener = null;
			switch (actionModel.getId()) {
			case 1101 :
				clickListener =  new android.view.View.OnClickListener() {
					public void onClick(View v) {
						performBack();
					}
				};
				break;

			case 1301 :
				clickListener =  new android.view.View.OnClickListener() {
					public void onClick(View v) {
						performBack();
					}
				};
				break;
			}
			return clickListener;
		}

		public View.OnLongClickListener getLongClickListener(ActionModel actionModel) {
			// No long-click actions are defined here, so this is always null.
			return null;
		}

	}
	
}
