/*
 * Shows the URL read from the arguments in a WebView with zoom controls and a wide viewport, with
 * the toolbar hidden. initAttributes stores the URL and initView configures the view and loads the
 * URL through updateViews. Caching is switched off and the cache cleared, so every load fetches
 * the page again.
 */
package com.velreza.handyman.ui.fragment.common;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.GenericFragment;

public class DisplayHtmlFragment extends GenericFragment {

	protected String htmlUrl;
	protected WebView htmlView;

	@Override
	protected int getLayoutId() {
		return 2130903066;
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		htmlUrl = getArguments().getString("com.velreza.handyman.URL");
	}

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		initNavigationBar(navigationBarTitle, navigationBarBackButtonLabel);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		toolBar.setVisibility(View.GONE);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		htmlView = (WebView) findViewById(R.id.webView);
		htmlView.getSettings().setBuiltInZoomControls(true);
		htmlView.getSettings().setUseWideViewPort(true);
		// No cache mode, app cache off and clearCache together mean no earlier copy of the page is
		// reused.
		htmlView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		htmlView.getSettings().setAppCacheEnabled(false);
		htmlView.clearCache(true);
		htmlView.setInitialScale(90);
		updateViews();
	}

	public void updateViews() {
		// Loads the stored URL again and can be called later to refresh the page.
		htmlView.loadUrl(htmlUrl);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
	}
}
