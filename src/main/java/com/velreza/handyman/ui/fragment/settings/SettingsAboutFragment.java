/*
 * Builds the About screen by reading a raw HTML template, filling its placeholders with strings
 * and the app version, and loading the result into a WebView. Any failure along the way, including
 * the package lookup, is shown as a screen-initialization error dialog.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.webkit.WebView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.InputStream;
import java.util.Date;

public class SettingsAboutFragment extends GenericFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_settings_about;
	}

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		initNavigationBar(getString(R.string.fragment_authorization_redirect_about),
				getString(R.string.back));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		try {
			InputStream inputStream = getResources().openRawResource(R.raw.about_template);
			String data = FileUTL.readAsString(inputStream);
			String versionName = getGenericActivity().getPackageManager().getPackageInfo(
					getGenericActivity().getPackageName(), 0).versionName;
			// The build-version resource is appended only when it is not blank. For example,
			// versionName "2.1" and build "45" give "2.1.45".
			if (!StringUTL.isBlank(ResourceUTL.getString(R.string.package_info_build_version)))
			{
				versionName = versionName + "." + ResourceUTL.getString(R.string.package_info_build_version);
			}
			// String.format consumes the template's placeholders in order. These are the version
			// text formatted with the current year, the same string resource twice, the company
			// address, and the version name.
			data = String.format(data, getString(R.string.fragment_settings_app_version_about,
					DateUTL.getYear(new Date())), getString(2131165755), getString(2131165755),
					getString(R.string.fragment_settings_company_address), versionName);
			WebView about = ((WebView) findViewById(R.id.about_text));
			// The asset base URL lets relative references in the HTML resolve against the app's
			// assets.
			about.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
		} catch (Exception e) {
			super.showErrorDialog(new HandymanException(e,
					HandymanExceptionTypeUTL.SCREEN_INITIALIZATION_EXCEPTION));
		}
	}

	@Override
	protected boolean showTimerButton() {
		return false;
	}

}
