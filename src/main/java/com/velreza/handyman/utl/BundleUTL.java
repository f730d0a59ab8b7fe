package com.velreza.handyman.utl;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/**
 * Bundle is not Serializable, so it is kept as a String (StringUTL.toString of the parcelled
 * bundle) and turned back into a Bundle when needed.
 */
public class BundleUTL {

	/**
	 * A null bundle gives null.
	 */
	public static String serializeBundle(Bundle bundle) {
		return bundle == null ? null : StringUTL.toString(bundle);
	}

	/**
	 * A blank string gives null.
	 */
	public static Bundle deserializeBundle(String serializedBundle) {
		return (Bundle) StringUTL.toParcelable(serializedBundle, Bundle.class);
	}

	/**
	 * A new Bundle holding each entry of the map as a Serializable value.
	 */
	public static Bundle getBundle(Map<String, Serializable> values) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Serializable> entry : values.entrySet()) {
			bundle.putSerializable(entry.getKey(), entry.getValue());
		}
		return bundle;
	}
}
