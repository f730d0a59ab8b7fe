package com.velreza.handyman.bll.picker;

import android.content.ContentUris;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;

import java.util.ArrayList;
import java.util.List;

/**
 * Ringtone picker BLL
 */
public class RingtonePickerBLL extends APickerBLL {
	
	
	@Override
	protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
		// Each item's id is the ringtone's place in the list, counted from 1: media ids repeat
		// between internal and external storage.
		List<Ringtone> ringtones = getAvailableRingtones();
		
		List<DataModel> pickerItems = new ArrayList<DataModel>();
		for (Ringtone ringtone : ringtones) {
			pickerItems.add(new DataModel(ringtone.getId(), ringtone.getTitle()));
		}
		
		ExpandableDataListModel pickerDataModel = PickerUTL.getDefaultPickerModel(pickerItems);
		// Extra item with id 0, the same value getRingtoneId returns for an unknown URI.
		PickerUTL.addExtraGroup(pickerDataModel, new DataModel(0L, getString(2131166493)));
		return pickerDataModel;
	}
	
	/**
	 * The list is queried once and kept in a static field. Later calls return that same list and
	 * do not query again.
	 */
	public static List<Ringtone> getAvailableRingtones() {
		if (availableRingtones == null) {
			availableRingtones = getRingtones();
		}
		return availableRingtones;
	}
	
	private static List<Ringtone> availableRingtones;
	
	/**
	 * Get from id the ringtone Uri
	 * @param id The id
	 * @return the ringtone uri, or <b>null</b> if not exists
	 */
	public static Uri getRingtoneUri(long id) {
		// Returns the URI of the first ringtone with this id, or null if none matches.
		List<Ringtone> ringtones = getAvailableRingtones();
		for (Ringtone ringtone : ringtones) {
			if (ringtone.getId() == id) {
				return ringtone.getUri();
			}
		}
		return null;
	}
	
	/**
	 * Get from ringtone uri string the corresponding id
	 * @param ringtoneUri The ringtone uri string
	 * @return the ringtone id, or <b>0</b> if not exists
	 */
	public static long getRingtoneId(String ringtoneUri) {
		List<Ringtone> ringtones = getAvailableRingtones();
		for (Ringtone ringtone : ringtones) {
			// Compares against the full URI with the id appended. For a base URI X and id 5 that
			// is X/5, not the bare column value X.
			if (ringtone.getUri().toString().equals(ringtoneUri)) {
				return ringtone.getId();
			}
		}
		return 0;
	}
	
	private static List<Ringtone> getRingtones() {
		RingtoneManager manager = new RingtoneManager(HandymanApplication.getContext());
		// TYPE_ALL includes ringtones, notifications and alarms.
		manager.setType(RingtoneManager.TYPE_ALL);
		Cursor cursor = manager.getCursor();
		List<Ringtone> ringtones = new ArrayList<Ringtone>();
		// Starts before the first row, so each moveToNext lands on the next row. Columns 0, 1 and
		// 2 are read as id, title and base URI.
		for (int i=0; i<cursor.getCount(); i++ ) {
		    cursor.moveToNext();
		    long id = cursor.getLong(0);
		    String title = cursor.getString(1);
		    String uri    = cursor.getString(2);
		    
		    ringtones.add(new Ringtone(i + 1, title, uri, ContentUris.withAppendedId(Uri.parse(uri), id)));
		}
		cursor.close();
				
		return ringtones;
	}
	
	
	public static class Ringtone {
		
		public Ringtone(long id, String title, String uri, Uri uriInst) {
			this.id = id;
			this.title = title;
			this.uriString = uri;
			this.uri = uriInst;
		}
		
		private long id;
		private String title;
		private String uriString;
		private Uri uri;
		
		public long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public Uri getUri() {
			return uri;
		}

		
	}
	

	
	
	
}
