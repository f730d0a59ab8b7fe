package com.velreza.handyman.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.utl.BundleUTL;

import java.io.Serializable;

/**
 * Representerer et kall fra ett fragment til et annet, med plassering, id, forespørselskode og resultat.
 * Implementerer <code>Parcelable</code> og <code>Serializable</code> slik at kallet kan sendes med intents.
 *
 */
public class FragmentCall implements Parcelable, Serializable {

	private FragmentType fromType, toType;
	private FragmentLocation fromLocation, toLocation;
	private long fromId, toId;
	/**
	 * resultCode stays RESULT_CANCELED until setResult is called, including after a parcel round
	 * trip of an unanswered call.
	 */
	private int requestCode, resultCode = Activity.RESULT_CANCELED;
	/**
	 * The result Bundle is kept as a String from BundleUTL because Bundle is not Serializable, and
	 * this class must be.
	 */
	private String data;

	public static final Parcelable.Creator<FragmentCall> CREATOR 
		= new Parcelable.Creator<FragmentCall>() {

			public FragmentCall createFromParcel(Parcel in) {
				return new FragmentCall(in);
			}

			public FragmentCall[] newArray(int size) {
				return new FragmentCall[size];
			}
		};

        /**
		 * Oppretter kallet fra en parcel.
		 * @param source    - De overførte data.
		 */
		private FragmentCall(Parcel source) {
			// Only CREATOR uses this constructor.
			readFromParcel(source);
		}

        /**
         * Konstruktør som tilordner gitte verdier til feltene.
         * @param fromType          - Fragmenttypen kallet kommer fra.
         * @param fromLocation      - Plasseringen kallet kommer fra.
         * @param fromId            - Objekt-id kallet kommer fra.
         * @param toType            - Fragmenttypen kallet går til.
         * @param toLocation        - Plasseringen kallet går til.
         * @param toId              - Objekt-id kallet går til.
         * @param requestCode       - Forespørselskode.
         */
		public FragmentCall(FragmentType fromType, FragmentLocation fromLocation, long fromId, FragmentType toType, FragmentLocation toLocation, long toId, int requestCode) {
			this.fromType = fromType;
			this.fromLocation = fromLocation;
			this.fromId = fromId;
			this.toType = toType;
			this.toLocation = toLocation;
			this.toId = toId;
			this.requestCode = requestCode;
		}

        /**
         * Setter resultatene av kallet.
         * @param resultCode    - Resultatkode.
         * @param data          - Tilhørende resultat-data.
         */
		public void setResult(int resultCode, Bundle data) {
			this.resultCode = resultCode;
			
			// save data
			this.data = BundleUTL.serializeBundle(data);
		}

		public int describeContents() {
			// No file descriptors are written.
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			// The field order here must match readFromParcel exactly; the enums go through
			// writeSerializable.
			dest.writeSerializable(fromType);
			dest.writeSerializable(fromLocation);
			dest.writeLong(fromId);
			dest.writeSerializable(toType);
			dest.writeSerializable(toLocation);
			dest.writeLong(toId);
			dest.writeInt(requestCode);
			dest.writeInt(resultCode);
			dest.writeString(data);
		}
		
		/**
		 * Leser feltene fra en parcel i samme rekkefølge som de ble skrevet.
		 * @param source - Parcel med dataene.
		 */
		public void readFromParcel(Parcel source) {
			// Any field added to writeToParcel must be read at the same position here.
			fromType = (FragmentType)source.readSerializable();
			fromLocation = (FragmentLocation)source.readSerializable();
			fromId = source.readLong();
			toType = (FragmentType)source.readSerializable();
			toLocation = (FragmentLocation)source.readSerializable();
			toId = source.readLong();
			requestCode = source.readInt();
			resultCode = source.readInt();
			data = source.readString();
		}

        /**
         * Getter for plasseringen kallet kommer fra.
         * @return Plassering.
         */
		public FragmentLocation getFromLocation() {
			return fromLocation;
		}

        /**
         * Getter for id kallet kommer fra.
         * @return ID
         */
		public long getFromId() {
			return fromId;
		}

        /**
         * Getter for fragmenttypen kallet går til.
         * @return Fragmenttype.
         */
		public FragmentType getToType() {
			return toType;
		}

        /**
         * Getter for plasseringen kallet går til.
         * @return Plassering.
         */
		public FragmentLocation getToLocation() {
			return toLocation;
		}

        /**
         * Getter for id kallet går til.
         * @return Toid
         */
		public long getToId() {
			return toId;
		}

        /**
         * Getter for forespørselskoden.
         * @return Forespørselskode.
         */
		public int getRequestCode() {
			return requestCode;
		}

        /**
         * Getter for resultatkoden.
         * @return Resultatkode.
         */
		public int getResultCode() {
			return resultCode;
		}

        /**
         * Getter for resultat-dataene.
         * @return Data.
         */
		public Bundle getData() {
			// Decodes the stored string on every call; if setResult was never called, data is
			// still null at this point.
			return BundleUTL.deserializeBundle(data);
		}
	}
