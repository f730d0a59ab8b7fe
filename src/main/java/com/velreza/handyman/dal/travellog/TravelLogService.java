/*
 * Declares what a travel log back end must offer: checking credentials against a host and port
 * with a timeout, reading and switching the user, and measuring distances from the office or
 * between two points. It also covers listing, merging, updating and counting trips.
 */
package com.velreza.handyman.dal.travellog;

import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripDistance;

import java.util.Date;
import java.util.List;

/**
 * Service providing access to Travel Log functionality
 * 
 */
public interface TravelLogService {

	void checkCredentials(String credentials, String host, String port, long timeoutInSec) throws HandymanException;

	long getUserId() throws HandymanException;
	
	long changeUser(long userId, long employeeId) throws HandymanException;

	TripDistance getLinearDistanceFromOffice(TravelLogTrip trip, double latitude, double longitude) throws HandymanException;

	TripDistance getRouteDistanceFromOffice(TravelLogTrip trip, double latitude, double longitude) throws HandymanException;

	TripDistance getPrivateDistance(double startLatitude, double startLongitude, double stopLatitude, double stopLongitude) throws HandymanException;

	/**
	 * The three flags choose which kinds of trips and data are included, and detailLevel sets how
	 * much each trip carries.
	 */
	List<TravelLogTrip> getTrips(Date from, Date to, int detailLevel, boolean privateTrips, boolean officeTrips, boolean routes) throws HandymanException;

	/**
	 * Combines several DataModel entries into a single trip.
	 */
	TravelLogTrip merge(List<DataModel> models) throws HandymanException;

	TravelLogTrip updateTrip(TravelLogTrip trip, String fromPlace) throws HandymanException;
	
	int countTripsWithoutPurpose(Date from, Date to, int detailLevel) throws HandymanException;
	
	/**
	 * The only member that takes no arguments and declares no HandymanException.
	 */
	void invalidateConnection();
}
