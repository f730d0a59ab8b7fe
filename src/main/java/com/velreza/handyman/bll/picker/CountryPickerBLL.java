/*
 * Builds a country picker from the platform's ISO country list and guesses the device's current
 * country. getPickerModel and getCountryId both call updateCountries first, which fills the static
 * countries set and countryMapping once and keeps them for the whole process. getCurrentCountry
 * tries three sources in order: the network, then the SIM, then a reverse geocode of the last
 * known location. Results of the geocode step are kept in locationCache.
 */
package com.velreza.handyman.bll.picker;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.compat.R;
import android.telephony.TelephonyManager;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.dal.GeocodingPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.LanguageUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CountryPickerBLL extends APickerBLL
{
	/**
	 * Maps an exact coordinate pair to the country code that was geocoded for it. Only non-blank
	 * codes are stored, so a failed lookup is retried on the next call.
	 */
	private static final Map<Coordinates, String> locationCache = Collections.synchronizedMap(new HashMap<Coordinates, String>());

	/**
	 * Sorted by display name through Country.compareTo. The names are resolved in the locale in
	 * force at the first fill and stay that way until the process ends.
	 */
	private static final Set<Country> countries = Collections.synchronizedSet(new TreeSet<Country>());
	/**
	 * Maps a country code to a stable picker item id. Ids are assigned from 1 in display-name
	 * order, so id 0 is left free for the "none" item.
	 */
	private static final Map<String, Long> countryMapping = Collections.synchronizedMap(new HashMap<String, Long>());

	/**
	 * Produces three headerless groups: group 0 holds a single "none" item, group 1 holds the
	 * highlighted countries, and group 2 holds all the others. The pickerModel argument is not
	 * used; a new model is returned every time.
	 */
	@Override
	protected ExpandableDataListModel getPickerModel(final PickerParameters pickerParameters,
													 final ExpandableDataListModel pickerModel)
	{
		final ExpandableDataListModel countryPickerModel = new ExpandableDataListModel();

		final DataModel extraGroupModel = new DataModel(0L);
		countryPickerModel.addExtraGroup(extraGroupModel);
		countryPickerModel.addSelectedGroupId(extraGroupModel.getItemId());
		countryPickerModel.addGroupWithoutHeaderId(extraGroupModel.getItemId());
		// The item id 0 and the empty content mean that choosing this item gives no country code.
		// This id is also what getCountryId returns for an unknown code.
		final DataModel noneItem = new DataModel(0L, getString(2131166360));
		noneItem.setItemContent("");
		countryPickerModel.addItemToGroup(extraGroupModel.getItemId(), noneItem);

		final DataModel mainCountryGroupModel = new DataModel(1L);
		countryPickerModel.addGroup(mainCountryGroupModel);
		countryPickerModel.addSelectedGroupId(mainCountryGroupModel.getItemId());
		countryPickerModel.addGroupWithoutHeaderId(mainCountryGroupModel.getItemId());

		final DataModel countryGroupModel = new DataModel(2L);
		countryPickerModel.addGroup(countryGroupModel);
		countryPickerModel.addSelectedGroupId(countryGroupModel.getItemId());
		countryPickerModel.addGroupWithoutHeaderId(countryGroupModel.getItemId());

		// This must run before the loop so that countryMapping.get never returns null for a
		// country in the set.
		CountryPickerBLL.updateCountries();
		// Holds "GB" plus the short language code of every LanguageUTL value. A country is
		// highlighted only when its code is in this set.
		final Set<String> mainCountries = new LinkedHashSet<>();
		mainCountries.add("GB");
		for (final LanguageUTL language : LanguageUTL.values())
		{
			mainCountries.add(language.getShortLanguageCode());
		}

		for (final Country country : CountryPickerBLL.countries)
		{
			final DataModel countryItem = new DataModel(CountryPickerBLL.countryMapping.get(country.code), country.name);
			countryItem.setItemContent(country.code);
			final Label title = new Label(country.name);
			countryItem.addLabel(R.id.title, title);
			// Highlighted countries are listed in bold in group 1, and every other country is
			// listed normally in group 2. Both groups keep the name order of the set.
			if (mainCountries.contains(country.code))
			{
				countryPickerModel.addItemToGroup(mainCountryGroupModel.getItemId(), countryItem);
				title.setTypeface(Typeface.BOLD);
			}
			else
			{
				countryPickerModel.addItemToGroup(countryGroupModel.getItemId(), countryItem);
				title.setTypeface(Typeface.NORMAL);
			}
		}

		return countryPickerModel;
	}

	/**
	 * Synchronized on the class, so two callers cannot both find the set empty and fill it twice.
	 */
	private static synchronized void updateCountries()
	{
		// The set is filled only while it is empty. Later calls reuse the ids that were already
		// assigned.
		if (CountryPickerBLL.countries.isEmpty())
		{
			long id = 1L;
			for (final Country country : getAllCountries())
			{
				CountryPickerBLL.countries.add(country);
				CountryPickerBLL.countryMapping.put(country.code, id++);
			}
		}
	}

	/**
	 * Gives the id used for a code in the picker. A code the mapping does not hold, including null
	 * or the empty "none" content, gives 0.
	 */
	public static long getCountryId(final String countryCode)
	{
		CountryPickerBLL.updateCountries();
		final Long countryId = CountryPickerBLL.countryMapping.get(countryCode);
		return countryId != null ? countryId : 0L;
	}

	/**
	 * Sorts through the local TreeSet before anything is copied, so the ids in updateCountries
	 * follow display-name order. Two codes whose names compare equal keep only the one added
	 * first.
	 */
	private static Set<Country> getAllCountries()
	{
		final Set<Country> countries = new TreeSet<>();
		for (final String countryCode : Locale.getISOCountries())
		{
			final Locale countryLocale = new Locale("", countryCode);
			// Each name is shown in the device language; see getCurrentLocale.
			final String countryName = countryLocale.getDisplayCountry(getCurrentLocale());
			countries.add(new Country(countryCode, countryName));
		}
		return countries;
	}

	private static Locale getCurrentLocale()
	{
		final Locale locale = Locale.getDefault();
		// When the default language matches LanguageUTL.LANGUAGE_NORSK, names are resolved in the
		// "nb" locale instead of the default one.
		if (locale.getLanguage().equals(LanguageUTL.LANGUAGE_NORSK.getLanguage()))
		{
			return new Locale("nb");
		}
		return locale;
	}

	/**
	 * Returns an upper-case country code. It can be blank when the network, the SIM and the
	 * location lookup all give nothing.
	 */
	public static String getCurrentCountry()
	{
		String countryCode;

		final TelephonyManager tm = (TelephonyManager)HandymanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		// The network ISO code is upper-cased to match the Locale codes, so "se" becomes "SE".
		countryCode = tm.getNetworkCountryIso().toUpperCase();
		if (StringUTL.isBlank(countryCode))
		{
			countryCode = tm.getSimCountryIso().toUpperCase();
		}

		// The location fallback is tried only when both telephony sources gave a blank code.
		if (StringUTL.isBlank(countryCode))
		{
			final LocationManager locationManager = (LocationManager)HandymanApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
			final Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
			if (location != null)
			{
				// Cache keys compare the doubles exactly, so a fix that moves by any amount will
				// miss the cache.
				final Coordinates coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
				final String cachedCountryCode = CountryPickerBLL.locationCache.get(coordinates);

				if (StringUTL.isBlank(cachedCountryCode))
				{
					// Checks whether the caller is on the main looper. If it is, the geocode runs
					// on a worker thread.
					final boolean uiThread = Looper.myLooper() == Looper.getMainLooper();
					LoggerUTL.d(CountryPickerBLL.class, "UI thread: " + uiThread);

					List<Address> addresses;
					if (uiThread)
					{
						addresses = getAddressesForLocationFromUIThread(location.getLatitude(), location.getLongitude());
					}
					else
					{
						addresses = getAddressesForLocation(location.getLatitude(), location.getLongitude());
					}

					if (addresses != null && addresses.size() > 0)
					{
						// Only the first address is used. A null country code there leaves
						// countryCode at its earlier blank value.
						countryCode = addresses.get(0).getCountryCode() != null ? addresses.get(0).getCountryCode().toUpperCase() : countryCode;
						if (!StringUTL.isBlank(countryCode))
						{
							CountryPickerBLL.locationCache.put(coordinates, countryCode);
						}
					}
				}
				else
				{
					LoggerUTL.d(CountryPickerBLL.class, "Use country from cache: " + cachedCountryCode);
					countryCode = cachedCountryCode;
				}
			}
		}

		return countryCode;
	}

	/**
	 * Runs the lookup on a new thread but still blocks the caller in join until that thread ends.
	 * An empty list comes back when the lookup gives null or the wait is interrupted.
	 */
	private static List<Address> getAddressesForLocationFromUIThread(final double latitude, final double longitude)
	{
		final List<Address> addresses = new ArrayList<>();
		final Thread backgroundThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final List<Address> foundAddresses = getAddressesForLocation(latitude, longitude);
				if (foundAddresses != null)
				{
					addresses.addAll(foundAddresses);
				}
			}
		});
		backgroundThread.start();
		// If the thread has already finished, join is skipped. The list filled by the worker is
		// read only after the thread ends.
		if (backgroundThread.isAlive())
		{
			try
			{
				backgroundThread.join();
			}
			catch (final InterruptedException e)
			{
				LoggerUTL.w(CountryPickerBLL.class, "Unknown exception", e);
			}
		}
		return addresses;
	}

	/**
	 * Asks the platform Geocoder for at most one address. If that throws IOException, it falls
	 * back to GeocodingPVL, and null comes back if that also fails.
	 */
	private static List<Address> getAddressesForLocation(final double latitude, final double longitude)
	{
		List<Address> addresses;
		try
		{
			final Geocoder geocoder = new Geocoder(HandymanApplication.getContext());
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		}
		catch (final IOException e)
		{
			try
			{
				addresses = GeocodingPVL.getInstance().getAvailableAddresses(latitude, longitude, 1);
			}
			catch (HandymanException e1)
			{
				addresses = null;
			}
		}
		return addresses;
	}

	/**
	 * Key type for locationCache. equals uses Double.compare and hashCode uses doubleToLongBits,
	 * so both treat 0.0 and -0.0 as different and NaN as equal to itself.
	 */
	private static class Coordinates
	{
		private double latitude;
		private double longitude;

		private Coordinates(final double latitude, final double longitude)
		{
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public boolean equals(final Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			final Coordinates that = (Coordinates)o;

			if (Double.compare(that.latitude, latitude) != 0)
			{
				return false;
			}
			return Double.compare(that.longitude, longitude) == 0;

		}

		@Override
		public int hashCode()
		{
			int result;
			long temp;
			temp = Double.doubleToLongBits(latitude);
			result = (int)(temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(longitude);
			result = 31 * result + (int)(temp ^ (temp >>> 32));
			return result;
		}
	}

	/**
	 * A country code paired with its localized display name.
	 */
	private static class Country implements Comparable<Country>
	{
		private String code;
		private String name;

		private Country(final String code, final String name)
		{
			this.code = code;
			this.name = name;
		}

		@Override
		public boolean equals(final Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			final Country country = (Country)o;

			if (code != null ? !code.equals(country.code) : country.code != null)
			{
				return false;
			}
			return name != null ? name.equals(country.name) : country.name == null;

		}

		@Override
		public int hashCode()
		{
			int result = code != null ? code.hashCode() : 0;
			result = 31 * result + (name != null ? name.hashCode() : 0);
			return result;
		}

		/**
		 * Ordering uses the name alone, while equals also checks the code. A TreeSet therefore
		 * treats two countries with the same name as duplicates.
		 */
		@Override
		public int compareTo(final Country another)
		{
			return this.name.compareTo(another.name);
		}
	}
}
