/*
 * Names the two sources a TravelLogTrip can record as its origin.
 */
package com.velreza.handyman.vo.travellog;

public enum TripSource {
	ABAX, GUARD;
}
