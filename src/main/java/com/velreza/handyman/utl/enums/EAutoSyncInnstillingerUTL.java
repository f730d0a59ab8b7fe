/*
 * Codes after None are distinct powers of two, so several settings combine into one int with
 * bitwise OR and test with AND.
 */
package com.velreza.handyman.utl.enums;

/** Telefoninnstillinger
 */
public enum EAutoSyncInnstillingerUTL {
	None (0),
	AutoSyncAskFirst (1),
	AutoSyncAfterPurchaseOrder (2),
	AutoSyncOrderFinished (4),
	AutoSyncActivateOrder (8),
	AutoSyncTaskStatusChanged (16),
	AutoSyncTravelTimer(32);

	private int code;
	private EAutoSyncInnstillingerUTL(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}

}
