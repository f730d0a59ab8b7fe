/*
 * Counts and clears the supplier and customer tables, and writes one column of Settings.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

public class SettingsBasicDataPVL extends ABaseDAL {

	public long getSuppliersCount() {
		return getCount("Prisliste");
	}

	public long getCustomersCount() {
		return getCount("Kunde");
	}

	public void deleteSuppliers(){
		// Clearing suppliers empties PrisOppd as well as Prisliste.
		deleteAll("Prisliste");
		deleteAll("PrisOppd");
	}

	public void deleteCustomers(){
		deleteAll("Kunde");
	}

	public void saveReplaceWithNextSync(long newValue){
		ContentValues values = new ContentValues();
		values.put("TabellerRAS", newValue);
		// With no selection or arguments, the update writes TabellerRAS on every Settings row.
		update("Settings", values, null, null);
	}
}
