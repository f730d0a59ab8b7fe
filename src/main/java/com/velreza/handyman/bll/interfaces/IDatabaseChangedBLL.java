/*
 * Callback contract for receiving a DatabaseChangedEventUTL that describes a database change.
 */
package com.velreza.handyman.bll.interfaces;

import com.velreza.handyman.utl.DatabaseChangedEventUTL;

public interface IDatabaseChangedBLL
{
	public void onDatabaseChanged(DatabaseChangedEventUTL changeEvent);
}
