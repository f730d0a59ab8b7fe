/*
 * Callback the comm layer invokes after setting its command and message fields.
 */
package com.velreza.handyman.sync;

public interface SyncEvents {
	void messageOnSocket() throws Exception;
}
