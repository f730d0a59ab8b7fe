/*
 * Records a deleted record as a pair of DatabaseID and RecordID in the ServerDeletes table.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

public class ServerDeletesPVL extends ABaseDAL{

	public void insert(int databaseID, int recordID) {
		
		// Both ids are ints, so they go into the SQL text as plain numbers.
		executeRawQuery("INSERT INTO ServerDeletes (DatabaseID, RecordID) VALUES (" + databaseID + "," +  recordID + ")");
	}
}
