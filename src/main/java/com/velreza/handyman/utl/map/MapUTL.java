package com.velreza.handyman.utl.map;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.compat.R;

import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.dal.GeocodingPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MapAddressModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.progress.Progress;
import com.velreza.handyman.vo.CustomerListVO;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteVO;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Map utilities class.
 */
public class MapUTL {
	/** Constructor. */
	private MapUTL() {
	}
	
	/**
	 * Creates the address string.
	 *
	 * @param parts the parts
	 * @return the string
	 */
	public static String createAddressString(String... parts){
		// Null and blank parts are skipped, and kept parts are appended untrimmed. A space follows
		// every kept part except the one at the last index. For example, ("Main", "", "12") gives
		// "Main 12".
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<parts.length; i++){
			if(parts[i] != null && !"".equals(parts[i].trim())){
				sb.append(parts[i]);
				if(i<parts.length-1){
					sb.append(" ");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Gets the available addresses.
	 *
	 * @param location the location
	 * @param innerProvider if inner provider should be used
	 * @return the available addresses
	 * @throws HandymanException the handyman exception
	 */
	public static List<Address> getAvailableAddresses(String location, boolean innerProvider) throws HandymanException{
		LoggerUTL.d(MapUTL.class, "Get available addresses: " + location);
		List<Address> availableAddresses = null;
		if(innerProvider){
			try {
				Geocoder coder = new Geocoder(HandymanApplication.getContext());
				// The Geocoder is asked for at most 20 results. Its IOException is wrapped as
				// MAP_SERVICE_EXCEPTION, while the outer provider's errors pass through unchanged.
				availableAddresses = coder.getFromLocationName(location, 20);
			} catch (IOException e) {
				throw new HandymanException(e, HandymanExceptionTypeUTL.MAP_SERVICE_EXCEPTION);
			} 
		} else {
			GeocodingPVL pvl = GeocodingPVL.getInstance();
			availableAddresses = pvl.getAvailableAddresses(location, 20);
		}
		return availableAddresses;
	}

	/**
	 * Gets the available addresses.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 * @return the available addresses
	 * @throws HandymanException the handyman exception
	 */
	public static List<Address> getAvailableAddresses(long latitude, long longitude) throws HandymanException{
		List<Address> result = null;
		try{
			// Always call the inner provider first
			result = getAvailableAddresses(latitude, longitude, true);
		} catch (HandymanException ex){
			result = getAvailableAddresses(latitude, longitude, false);
		}
		if (result == null || result.isEmpty()){
			result = getAvailableAddresses(latitude, longitude, false);
		}
		return result;
	}
	
	/**
	 * Gets the available addresses.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 * @param innerProvider if inner provider should be used
	 * @return the available addresses
	 * @throws HandymanException the handyman exception
	 */
	public static List<Address> getAvailableAddresses(long latitude, long longitude, boolean innerProvider) throws HandymanException{
		LoggerUTL.d(MapUTL.class, "Get available addresses: latitude = " + latitude + ", longitude = " + longitude);
		List<Address> availableAddresses = null;
		if(innerProvider){
			try {
				Geocoder coder = new Geocoder(HandymanApplication.getContext());
				// Coordinates are held as longs in millionths of a degree. For example, 59913900 /
				// 1E6 = 59.9139 degrees.
				availableAddresses = coder.getFromLocation(latitude/1E6, longitude/1E6, 20);
			} catch (IOException e) {
				throw new HandymanException(e, HandymanExceptionTypeUTL.MAP_SERVICE_EXCEPTION);
			} 
		} else {
			GeocodingPVL pvl = GeocodingPVL.getInstance();
			availableAddresses = pvl.getAvailableAddresses(latitude/1E6, longitude/1E6, 20);
		}
		return availableAddresses;
	}	
	
	/**
	 * Gets the available addresses.
	 *
	 * @param addressModel the address model
	 * @return the available addresses. If not found a list of size = 0 will be returned
	 * @throws HandymanException the handyman exception
	 */
	public static List<Address> getAvailableAddresses(AddressModel addressModel) throws HandymanException{
		// Try the inner provider
		List<Address> result = null;
		// Only the inner provider is tried here. A HandymanException becomes an empty list, so
		// callers get an empty list rather than a thrown error.
		try{
			result = getAvailableAddresses(addressModel, true);
		} catch (HandymanException ex){
			result = new ArrayList<Address>();
		}
		return result;
	}
	
	/**
	 * Gets the available addresses.
	 *
	 * @param addressModel the address model
	 * @param innerProvider if inner provider should be used
	 * @return the available addresses
	 * @throws HandymanException the handyman exception
	 */
	public static List<Address> getAvailableAddresses(AddressModel addressModel, boolean innerProvider) throws HandymanException{
		LoggerUTL.d(MapUTL.class, "Address - address1: " + addressModel.getAddress1());
		LoggerUTL.d(MapUTL.class, "Address - streetNo: " + addressModel.getStreetNo());
		LoggerUTL.d(MapUTL.class, "Address - address2: " + addressModel.getAddress2());
		LoggerUTL.d(MapUTL.class, "Address - address3: " + addressModel.getAddress3());
		LoggerUTL.d(MapUTL.class, "Address - postCode: " + addressModel.getPostNr());
		LoggerUTL.d(MapUTL.class, "Address - city: " + addressModel.getPostalPlace());
		LoggerUTL.d(MapUTL.class, "Address - address4: " + addressModel.getAddress4());
		String address = null;
		List<Address> availableAddresses = new ArrayList<Address>();
		
		// The searches run from most to least specific. Each later step runs only while nothing
		// has been found, so a broader query never replaces a narrower hit. Address3 is used only
		// for filtering, never in a query.
		if(!StringUTL.isBlank(addressModel.getAddress1())){
			LoggerUTL.d(MapUTL.class, "Search by full address 1");
			address = createAddressString(
	        				addressModel.getAddress1(),
	        				addressModel.getStreetNo(),
	        				addressModel.getPostNr(),
	        				addressModel.getPostalPlace(),
	        				addressModel.getAddress4());
			availableAddresses = getAvailableAddresses(address, innerProvider);
		}
		if((availableAddresses == null || availableAddresses.isEmpty()) && 
			!StringUTL.isBlank(addressModel.getAddress1())){
			LoggerUTL.d(MapUTL.class, "Search by address 1");
			address = createAddressString(
	        				addressModel.getAddress1(),
	        				addressModel.getStreetNo(),
	        				addressModel.getPostalPlace());
			availableAddresses = getAvailableAddresses(address, innerProvider);
		}
		if((availableAddresses == null || availableAddresses.isEmpty()) && 
			!StringUTL.isBlank(addressModel.getAddress2())){
			LoggerUTL.d(MapUTL.class, "Search by full address 2");
			address = createAddressString(
							addressModel.getAddress2(),
			        		addressModel.getStreetNo(),
			        		addressModel.getPostNr(),
			        		addressModel.getPostalPlace());
			availableAddresses = getAvailableAddresses(address, innerProvider);
		}
		if((availableAddresses == null || availableAddresses.isEmpty()) && 
			!StringUTL.isBlank(addressModel.getAddress2())){
			LoggerUTL.d(MapUTL.class, "Search by address 2");
			address = createAddressString(
							addressModel.getAddress2(),
			        		addressModel.getStreetNo(),
			        		addressModel.getPostalPlace());
			availableAddresses = getAvailableAddresses(address, innerProvider);
		}
		if((availableAddresses == null || availableAddresses.isEmpty()) && 
				!StringUTL.isBlank(addressModel.getPostNr())){
			LoggerUTL.d(MapUTL.class, "Search by post code");
			address = createAddressString(
					addressModel.getPostNr(),
					addressModel.getPostalPlace());
			availableAddresses = getAvailableAddresses(address, innerProvider);
		}
		return filterAddresses(availableAddresses, addressModel);
	}
	
	/**
	 * Filter addresses.
	 *
	 * @param allAddresses the all addresses
	 * @param addressModel the address model to compare with
	 * @return the filtered list
	 */
	private static List<Address> filterAddresses(List<Address> allAddresses, AddressModel addressModel) {
		List<Address> result = allAddresses;
		// Lists of zero or one address come back unchanged. For longer lists each address scores 0
		// to 3 and only those with the highest score are kept. If every score is 0, all of them
		// are kept.
		if (allAddresses != null && allAddresses.size() > 1){
			// A LinkedHashMap keeps the provider's order, so the survivors come out in the order
			// they arrived.
			Map<Address, Integer> addressesPriority = new LinkedHashMap<Address, Integer>();
			int maxPriority = 0;
			for (Address address : allAddresses) {
				int currentPriority = 0;
				if (contains(address.getLocality(), addressModel.getPostalPlace())){
					currentPriority++;
				}
				if (contains(address.getPostalCode(), addressModel.getPostNr())){
					currentPriority++;
				}
				// The street match counts at most once. The sub-thoroughfare is tried only when
				// the thoroughfare is not found in any address field.
				if (contains(address.getThoroughfare(), addressModel.getStreetNo(),
					addressModel.getAddress1(), addressModel.getAddress2(), addressModel.getAddress3(),
					addressModel.getAddress4())){
					currentPriority++;
				} else if (contains(address.getSubThoroughfare(), addressModel.getStreetNo(),
						addressModel.getAddress1(), addressModel.getAddress2(), addressModel.getAddress3(),
						addressModel.getAddress4())){
					currentPriority++;
				}
				addressesPriority.put(address, currentPriority);
				if (currentPriority > maxPriority){
					maxPriority = currentPriority;
				}
			}
			result = new ArrayList<Address>();
			for(Map.Entry<Address,Integer> entry : addressesPriority.entrySet()) {
				if (entry.getValue() == maxPriority){
					result.add(entry.getKey());
				}
			}
		}
		return result;
	}

	/**
	 * Contains.
	 *
	 * @param part the part
	 * @param containers the containers
	 * @return true, if successful
	 */
	private static boolean contains(String part, String... containers) {
		boolean result = false;
		if (part != null){
			for (String container : containers) {
				// The geocoder field is the part looked for inside the model's text, not the other
				// way round. The match ignores case. An empty part matches any non-null container.
				if (container!= null && container.toLowerCase().contains(part.toLowerCase())){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Build menu
	 *
	 * @param addresses the addresses
	 * @return the menu
	 */
	public static List<MenuItem> buildMenu(List<Address> addresses){
		List<MenuItem> result = new ArrayList<MenuItem>();
		for (Address address : addresses) {
			MenuItem item = new MenuItem();
			// The action carries the coordinates in degrees as returned by the Geocoder, not the
			// long form used elsewhere.
			item.setItemAction(new ActionModel(430, address.getLatitude(), address.getLongitude()));
			Label title = new Label(formatAddress(address));
			title.setSingleLine(false);
			title.setTextSize((float) ResourceUTL.getResources().getDimensionPixelSize(2131230882));
			item.addLabel(R.id.title, title);
			result.add(item);
		}
		return result;
	}
	
	/**
	 * Builds the marker menu.
	 *
	 * @param addresses the addresses
	 * @return the list
	 */
	public static List<MenuItem> buildMarkerMenu(List<MapAddressModel> addresses){
		List<MenuItem> result = new ArrayList<MenuItem>();
		for (MapAddressModel address : addresses) {
			MenuItem item = new MenuItem();
			item.setItemAction(new ActionModel(513, address.getId()));
			item.addLabel(R.id.title, new Label(address.getLocationSubtitle()));
			item.addLabel(2131494118, new Label(address.getLocationTitle()));
			result.add(item);
		}
		return result;
	}
	
	/**
	 * Gets the address model.
	 *
	 * @param address the address
	 * @return the address model
	 */
	public static AddressModel getAddressModel(Address address){
		// This converts degrees back to millionths. The cast truncates toward zero, so 10.7522001
		// gives 10752200 and the fraction below one millionth is lost.
		return new AddressModel(0, address.getThoroughfare(), address.getSubThoroughfare(),
				null, null, address.getPostalCode(), address.getLocality(), null, null,
				address.getSubAdminArea(), (long)(address.getLatitude()*1.E6), (long)(address.getLongitude()*1.E6));
	}

	/**
	 * Build address menu.
	 *
	 * @param addresses the addresses
	 * @return the resulting menu
	 */
	public static List<MenuItem> buildAddressMenu(List<Address> addresses) {
		List<MenuItem> result = new ArrayList<MenuItem>();
		for (Address address : addresses) {
			AddressModel addressModel = MapUTL.getAddressModel(address);
			// Addresses without a thoroughfare get no menu item, so the menu can be shorter than
			// the input list.
			if (!StringUTL.isBlank(addressModel.getAddress1())){
				MenuItem item = new MenuItem();
				// The action carries its own AddressModel, built separately from the one used for
				// the label.
				item.setItemAction(new ActionModel(431, MapUTL.getAddressModel(address)));
				Label addrLabel = new Label(StringUTL.formatAddress(addressModel.getAddressName(),
						addressModel.getAddress1(), addressModel.getStreetNo(),
						addressModel.getAddress2(), addressModel.getAddress3(), addressModel.getPostNr(),
						addressModel.getPostalPlace(), addressModel.getPostalPlace(),
						false, SettingsLocalCacheBLL.getInstance().hasPostnrForst(), true, true));
				addrLabel.setSingleLine(false);
				addrLabel.setTextSize((float) ResourceUTL.getResources().getDimensionPixelSize(2131230882));
				item.addLabel(R.id.title, addrLabel);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Format address.
	 *
	 * @param address the address
	 * @return the string
	 */
	private static String formatAddress(Address address) {
		StringBuilder sb = new StringBuilder();
		// getMaxAddressLineIndex is -1 when the address has no lines, so the result is then an
		// empty string. Lines are joined with ", ".
		for(int i=0; i<=address.getMaxAddressLineIndex(); i++){
			sb.append(address.getAddressLine(i));
			if(i != address.getMaxAddressLineIndex()){
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Format coordinate.
	 *
	 * @param coordinate the coordinate
	 * @return the string
	 */
	public static String formatCoordinate(long coordinate){
		// Zero is treated as no coordinate and printed as "0" rather than "0.000000". Locale.UK
		// fixes the decimal separator to a dot whatever the device locale is.
		return coordinate==0 ? "0" : NumberUTL.format("0.000000", GpsUTL.convertCoordinate(coordinate), Locale.UK);
	}
	
	/**
	 * Gets the coordinate.
	 *
	 * @param coordinateStr the coordinate str
	 * @return the coordinate
	 */
	public static long getCoordinate(String coordinateStr){
		// Unparseable or empty input yields 0, the same value formatCoordinate prints as "0".
		long result = 0;
		try {
			Number number = NumberUTL.getNumber(coordinateStr);
			if(number != null){
				result = GpsUTL.convertCoordinate(number.doubleValue());
			}
		} catch (ParseException e) {
			LoggerUTL.e(MapUTL.class, "Cannot convert location: " + coordinateStr, e);
		}
		return result;
	}

    /**
     * Retrieves a Bundle with information to send it to MAP.
     * @param cust The customer
     * @return the bundle ready with information to send it to MAP
     */
	public static Bundle getGoogleMapAttributes(CustomerListVO cust){
         Bundle bundle = new Bundle();
         String titleName = cust.getKundeNavn();
         String subTitleName = Long.toString(cust.getKundeNummer());
         long latitude = cust.getLatitude();
         long longitude = cust.getLongitude();
         String address1 = cust.getAdresse1();
         String streetNo = cust.getGateNummer();
         String address2 = cust.getAdresse2();
         String address3 = cust.getAdresse3();
         String address4 = cust.getAdresse4();
         String city = cust.getPostSted();
         String zip = cust.getPostNr();
         int originResource = 0; //It is not necessary in the marker pin.
		
		MapAddressModel addressModel = new MapAddressModel(0, address1, streetNo, null, address2, zip, city, address3, address4, 
												   null, latitude, longitude, titleName, subTitleName, originResource);
		
		ArrayList<MapAddressModel> addresses = new ArrayList<MapAddressModel>();
		addresses.add(addressModel);
		// An ArrayList is used because putSerializable needs a Serializable value and readers cast
		// it back to ArrayList.
		bundle.putSerializable("MAP_ADDRESSES", addresses);
		return bundle;
	}
	
	/**
     * Retrieves a Bundle with information to send it to MAP.
	 * @param addressModel The address where to create the pin
	 * @param titleName The title for the marker in map
	 * @param costumerNumber The customer number used as subtitle for the marker in map
	 * @return The bundle to send it to map
	 */
	public static Bundle getGoogleMapAttributes(AddressModel addressModel, String titleName, long costumerNumber){
		Bundle bundle = new Bundle();
		String subTitleName = Long.toString(costumerNumber);
		long latitude = addressModel.getLatitude();
		long longitude = addressModel.getLongitude();
		String address1 = addressModel.getAddress1();
		String streetNo = addressModel.getStreetNo();
		String address2 = addressModel.getAddress2();
		String address3 = addressModel.getAddress3();
		String address4 = addressModel.getAddress4();
		String city = addressModel.getPostalPlace();
		String zip = addressModel.getPostNr();
		int originResource = 0; //It is not necessary in the marker pin.
		
		MapAddressModel mapAddress = new MapAddressModel(0L, address1, streetNo, null, address2, 
				zip, city, address3, address4, null, latitude, longitude, titleName, subTitleName, originResource);
		
		ArrayList<MapAddressModel> addresses = new ArrayList<MapAddressModel>();
		addresses.add(mapAddress);
		bundle.putSerializable("MAP_ADDRESSES", addresses);
		return bundle;
	}
	
	/**
	 * Retrieve information to show Marker Pin to the OrdreVO given
	 * @param bundle Consider to be the same bundle object as given as argument
	 *                (in order to add their information to their key as value in the bundle)
	 * @param ordreVO the order to represent in a pin marker
	 * @param isWatchOrder true if it is an already done order to and icon different
	 * @return the bundle that keeps and joins information of the order
	 */
	public static Bundle addGoogleMapAttributes(Bundle bundle, OrdreVO ordreVO, boolean isWatchOrder){
        String address1 = ordreVO.getArbeidssted();
        String streetNo = ordreVO.getArbGateNummer();
        String address2 = ordreVO.getArbAdresse2();
        String address3 = ordreVO.getArbAdresse3();
        String address4 = ordreVO.getArbAdresse4();
        String city = ordreVO.getArbPoststed();
        String zip = ordreVO.getArbPostnr();
        long longitude = ordreVO.getArbLongitude();
        long latitude  = ordreVO.getArbLatitude();
        String titleName = ordreVO.getKundeNavn();

        String subTitleName = StringUTL.getOrderNumber(ordreVO.getIdOrdre(), ordreVO.getOrdrenummer());
        int originResource = 0;
        // A non-zero resource is used only for watch orders. Every other pin passes 0.
        if(isWatchOrder)
        	originResource = 2130837762;
		
		// Only order pins carry a real id (the order id). Customer, address and installation pins
		// use 0.
		MapAddressModel addressModel = new MapAddressModel(ordreVO.getIdOrdre(), address1, streetNo, null, address2, zip, city, address3, address4, 
												   null, latitude, longitude, titleName, subTitleName, originResource);
		// When a bundle is passed in, it and any list already stored under "MAP_ADDRESSES" are
		// changed in place. Several orders can be added to one bundle this way, one pin each.
		Bundle b = bundle==null? new Bundle() : bundle;
		// The unchecked cast assumes nothing other than an ArrayList of MapAddressModel was stored
		// under this key.
		ArrayList<MapAddressModel> addresses = (ArrayList<MapAddressModel>) b.getSerializable("MAP_ADDRESSES");
		if(addresses == null){
			addresses = new ArrayList<MapAddressModel>();
			// The list is stored before the element is added. Because the bundle holds this same
			// list object, the add below is still visible through the bundle.
			b.putSerializable("MAP_ADDRESSES", addresses);
		}
		addresses.add(addressModel);
		return b;
	}
	
	/**
	 * Retrieves a Bundle with information to send it to MAP
	 * @param ordreVO the order to represent in a pin marker
	 * @param isWatchOrder true if it is an already done order to and icon different
	 * @return the bundle that keeps information of the order
	 */
	public static Bundle getGoogleMapAttributes(OrdreVO ordreVO, boolean isWatchOrder){
		return addGoogleMapAttributes(null, ordreVO, isWatchOrder);
	}
	
	
    /**
     * Retrieves a Bundle with information to send it to MAP
     * @param quoteVO the quote to represent in a pin marker
     * @return the bundle that keeps information of the quote
     */
    public static Bundle getGoogleMapAttributes(QuoteVO quoteVO){
    	// We can reuse the code above and add a title label to the bundle.
    	Bundle b = addGoogleMapAttributes(null, QuoteCacheBLL.convert(quoteVO), false);
    	b.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL.getString(2131166665));
    	return b;
    }
	
	/**
     * Retrieves the google map attributes
	 * @param instVo Installation that belongs to the customer
	 * @return the bundle ready with information to send it to MAP
	 */
	public static Bundle getGoogleMapAttributes(InstallationVO instVo){
        Bundle bundle = new Bundle();
        String address1 = instVo.getAdresse1();
        String streetNo = instVo.getGatenummer();
        String address2 = instVo.getAdresse2();
        String address3 = instVo.getAdresse3();
        String address4 = instVo.getAdresse4();
        String city = instVo.getPoststed();
        String zip = instVo.getPostnummer();
        long longitude = instVo.getLongitude();
        long latitude  = instVo.getLatitude();
        String titleName = instVo.getKundeNavn();
        String subTitleName = instVo.getInstallationName();
        
        int originResource = 0; //It is not necessary in the marker pin.
		
		MapAddressModel addressModel = new MapAddressModel(0, address1, streetNo, null, address2, zip,
												city, address3, address4, null, latitude, longitude, 
												titleName, subTitleName, originResource);
		
		ArrayList<MapAddressModel> addresses = new ArrayList<MapAddressModel>();
		addresses.add(addressModel);
		bundle.putSerializable("MAP_ADDRESSES", addresses);
		return bundle;
	}
	
	/**
	 * Encapsulates the result from a fetching addresses task
	 */
	public static class AddressesResult<Params>{
		private HandymanException exception;
		private Params params;
		private List<Address> addresses;
		
		public AddressesResult(List<Address> addresses, Params params) {
			super();
			this.addresses = addresses;
			this.params = params;
		}

		public AddressesResult(HandymanException exception, Params params) {
			super();
			this.exception = exception;
			this.params = params;
		}

		public List<Address> getAddresses() {
			return addresses;
		}

		public HandymanException getException() {
			return exception;
		}

		public Params getParams() {
			return params;
		}
	}
	
	/**
	 * Used for general address map to fetch available addresses in background and present
	 * them afterwards.
	 *
	 * @param <Params> the generic type
	 */
	public static abstract class AddressRetrievingTask<Params> extends Task<Params, Progress, AddressesResult<Params>>{
		protected GenericFragment fragment;
		protected IndeterminateProgressDialog progressDialog;
		
		public AddressRetrievingTask(GenericFragment fragment){
			this.fragment = fragment;
			// Without a fragment there is no dialog, and the show and dismiss steps are skipped.
			this.progressDialog = fragment == null ? null : getProgressDialog(fragment);
		}
		
		/* (non-Javadoc)
		 * @see com.velreza.handyman.utl.Task#doInBackground(java.lang.Object[])
		 */
		@Override
		protected AddressesResult<Params> doInBackground(Params... params) {
			// Only the first parameter is used. Executing with no parameters fails here.
			final Params p = params[0];
			AddressesResult<Params> result;
			try {
				result = new AddressesResult<Params>(getAddresses(p), p);
			} catch (HandymanException e) {
				result = new AddressesResult<Params>(e, p);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AddressesResult<Params> result) {
			// The dialog is dismissed before any callback runs, whatever the outcome.
			if (this.progressDialog != null){
				this.progressDialog.dismiss();
			}
			// Exactly one callback fires. An exception takes precedence, null or empty goes to
			// onEmptyAddress, and one result goes to onAddress rather than onAddresses.
			if (result.getException() != null) {
				onException(result.getException(), result.getParams());
			} else {
				if(result.getAddresses() == null || result.getAddresses().size() == 0){
					onEmptyAddress(result.getParams());
				} else if(result.getAddresses().size() == 1){
					onAddress(result.getAddresses().get(0), result.getParams());
				} else {
					onAddresses(result.getAddresses(), result.getParams());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (this.progressDialog != null){
				this.progressDialog.show();
			}
			super.onPreExecute();
		}

		/**
		 * Gets the progress dialog.
		 *
		 * @param fragment the fragment
		 * @return the progress dialog
		 */
		protected IndeterminateProgressDialog getProgressDialog(GenericFragment fragment) {
			IndeterminateProgressDialog ipd = new IndeterminateProgressDialog(fragment.getGenericActivity());
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			ipd.setCancelable(false);
			return ipd;
		}
		
		/**
		 * Gets the addresses to retrieve
		 *
		 * @param params the parameters
		 * @return the addresses
		 * @throws HandymanException the handyman exception
		 */
		protected abstract List<Address> getAddresses(Params params) throws HandymanException;
		
		/**
		 * Called when a single address is returned
		 *
		 * @param address the address
		 * @param params the params
		 */
		protected abstract void onAddress(Address address, Params params);
		
		/**
		 * Called when no address is returned
		 *
		 * @param params the params
		 */
		protected abstract void onEmptyAddress(Params params);
		
		/**
		 * Called when several addresses are returned
		 *
		 * @param addresses the addresses
		 * @param params the params
		 */
		protected abstract void onAddresses(List<Address> addresses, Params params);
		
		/**
		 * Called when exception occurs.
		 *
		 * @param e the e
		 * @param params the params
		 */
		protected abstract void onException(HandymanException e, Params params);
	}
}
