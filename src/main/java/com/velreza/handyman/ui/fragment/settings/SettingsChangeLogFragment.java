/*
 * Shows a change-log web page whose URL is a string resource filled with the app version,
 * reformatted from dot-separated to dash-separated parts. Dialog mode is when there is no generic
 * activity or it is a DialogActivity. In that mode the navigation bar uses the short back label
 * and the fragment container gets equal margins on all four sides.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.utl.PixelUTL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsChangeLogFragment extends GenericFragment
{

	private Pattern versionPattern = Pattern.compile("(.+)[.](.+)[.](.+)[.](.+)");
	private boolean dialogMode;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_settings_change_log;
	}

	@Override
	protected void initNavigationBar()
	{
		super.initNavigationBar();
		initNavigationBar(getString(R.string.fragment_settings_change_log),
				getString(dialogMode ? R.string.button_back_short : R.string.back));
	}

	@Override
	protected void onViewCreated()
	{
		// This is set before super.onViewCreated, so anything the base class runs from there that
		// reads dialogMode sees the current value.
		dialogMode = getGenericActivity() == null || getGenericActivity() instanceof DialogActivity;
		super.onViewCreated();
		// The version stays empty when the package name lookup fails or the name has fewer than
		// four dot-separated parts, for example "1.2.3".
		String version = "";
		try
		{
			String pName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			Matcher m = versionPattern.matcher(pName);
			if (m.matches())
			{
				version = String.format("%s-%s-%s-%s", m.group(1), m.group(2), m.group(3), m.group(4));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LoggerUTL.e(getClass(), "Cannot get version name", e);
		}
		String url = getString(R.string.fragment_settings_change_log_uri, version);
		WebView webView = (WebView)findViewById(R.id.webView);
		webView.loadUrl(url);
		if (dialogMode)
		{
			View parentView = findViewById(R.id.fragment);
			if (parentView != null)
			{
				ViewGroup.LayoutParams params = parentView.getLayoutParams();
				if (params instanceof ViewGroup.MarginLayoutParams)
				{
					// One value from PixelUTL for 15d is used for every side. setLayoutParams then
					// applies the edited params to the view.
					int margin = PixelUTL.getInPixels(15d);
					((ViewGroup.MarginLayoutParams)params).leftMargin = margin;
					((ViewGroup.MarginLayoutParams)params).rightMargin = margin;
					((ViewGroup.MarginLayoutParams)params).topMargin = margin;
					((ViewGroup.MarginLayoutParams)params).bottomMargin = margin;
					parentView.setLayoutParams(params);
				}
			}
		}
	}

	@Override
	protected boolean showTimerButton()
	{
		return false;
	}

	@Override
	public boolean reloadOnRotation()
	{
		return false;
	}
}
