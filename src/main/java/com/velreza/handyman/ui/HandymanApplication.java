package com.velreza.handyman.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.AppExceptionHandlerUTL;
import com.velreza.handyman.utl.LanguageUTL;

import java.util.Locale;

/**
 * Applikasjonsklassen som startes av Android. Setter ipv4-stack fremfor ipv6-stack.
 *
 */
public class HandymanApplication extends Application {

	/**
	 * Set in the constructor, but getContext() works only once the base context has been attached.
	 */
	private static HandymanApplication instance;

	/**
	 * Setter ipv4-stack.
 	 */
	public HandymanApplication() {
		// Use IPV4 network only
		System.setProperty("java.net.preferIPv4Stack", "true");
		// Set in the constructor, ahead of onCreate and any network use, because the Java
		// networking classes read these properties when they are first initialised.
		System.setProperty("java.net.preferIPv6Addresses", "false");

		// keep static instance
		instance = this;
	}

	/**
	 * Setter default error handler, auto-setter riktig lokalisering (språk) og oppretter Notification channel.
	 */
	@Override
	public void onCreate() {
		LoggerUTL.i(getClass(), "Starting");

		// The exception handler is installed before the language is read, so failures in that
		// setup reach it.
		super.onCreate();

		// Set default exception handler for all threads
		Thread.setDefaultUncaughtExceptionHandler(new AppExceptionHandlerUTL());

		// Read language
		String language = AppConfigUTL.getInstance().getLanguage();
		LoggerUTL.d(getClass(), "Set locale: " + language);

		// Set language
		setLocale(language);

		SyncUtilities.createNotificationChannel();
	}

	/**
	 * Returnerer applikasjonens kontekst.
	 *  
	 */
	public static Context getContext() {
		return instance.getApplicationContext();
	}
	
	/**
	 * Returnerer aktuelt språk.
	 * 
	 */
	public static LanguageUTL getLanguage() {
		return LanguageUTL.getInstance(AppConfigUTL.getInstance().getLanguage());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change restores the device locale in resources, so the stored language
		// is applied again.
		String language = AppConfigUTL.getInstance().getLanguage();
		
		// Set language
		setLocale(language);
	}
	
	/**
	 * Setter riktig locale for applikasjonen. <code>Locale.setDefault(Locale)</code>
	 * settes også, slik at AlertDialog viser riktig språk.
	 */
	private void setLocale(String language){
	    Locale locale = new Locale(language); 
	    Locale.setDefault(locale);
	    Configuration config = getBaseContext().getResources().getConfiguration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}	
	
	/**
	 * Endrer applikasjonslokale til nytt språk. 
	 * 
	 * @param language - nytt språk.
	 */
	public void changeLanguage(LanguageUTL language) {
		LoggerUTL.d(getClass(), "Change locale to " + language.getLanguage());
		// Stored before it is applied, so later configuration changes reapply the new language.
		AppConfigUTL.getInstance().setLanguage(language.getLanguage());
		setLocale(language.getLanguage());
	}
	
	/**
	 * Getter for aktuell pakke, returnerer applikasjonens pakkenavn (com.velreza.handyman).
	 * @return Navnet på aktuell pakke.
	 */
	public static String getApplicationPackage()  {
		// The manifest's package, which the app is installed under and its resources are looked
		// up by; the package of this class (com.velreza.handyman.ui) is neither.
		return getContext().getPackageName();
	}
}
