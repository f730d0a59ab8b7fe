/*
 * Carries a trip id with a comment and a flag, and can be passed between Android components as a
 * Parcel or through Java serialization.
 */
package com.velreza.handyman.vo.travellog;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FailedTrip implements Parcelable, Serializable {
	private long tripId;
	private String comment;
	private boolean guardSystem;

	public FailedTrip() {
		// empty constructor
	}

	public FailedTrip(long tripId, String comment, boolean guardSystem) {
		this.tripId = tripId;
		this.comment = comment;
		this.guardSystem = guardSystem;
	}

	/**
	 * Called only by CREATOR to rebuild an instance from a parcel.
	 */
	private FailedTrip(Parcel source) {
		readFromParcel(source);
	}

	public long getTripId() {
		return tripId;
	}

	public String getComment() {
		return comment;
	}

	public boolean isGuardSystem() {
		return guardSystem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields go out as long, string, byte; readFromParcel must read them in this same order or
	 * values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(tripId);
		dest.writeString(comment);
		// The flag is stored as byte 1 or 0 and read back as true for any nonzero byte.
		dest.writeByte((byte) (guardSystem ? 1 : 0));
	}

	public void readFromParcel(Parcel source) {
		tripId = source.readLong();
		comment = source.readString();
		guardSystem = source.readByte() != 0;
	}

	public static final Parcelable.Creator<FailedTrip> CREATOR = new Parcelable.Creator<FailedTrip>() {
		public FailedTrip createFromParcel(Parcel in) {
			return new FailedTrip(in);
		}

		public FailedTrip[] newArray(int size) {
			return new FailedTrip[size];
		}
	};
}
