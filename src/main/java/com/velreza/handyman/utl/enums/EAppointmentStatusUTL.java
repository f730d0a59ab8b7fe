/*
 * Appointment states mapped to integer codes, where 4 is unused and eAS_Active sits at 5.
 */
package com.velreza.handyman.utl.enums;

/** Calendar/appointment status
 * 	Korresponderer med ID i begrepqueryen ap_status
 */
public enum EAppointmentStatusUTL {
	eAS_NotActive(0),
	eAS_Started(1),
	eAS_Paused(2),
	eAS_Finished(3),
    eAS_Active(5);

	private int code;

	private EAppointmentStatusUTL(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static EAppointmentStatusUTL valueOf(int code) {
		EAppointmentStatusUTL status;
		switch (code) {
			case 0: status = eAS_NotActive; break;
			case 1: status = eAS_Started; break;
			case 2: status = eAS_Paused; break;
			case 3: status = eAS_Finished; break;
			case 5: status = eAS_Active; break;
			// Unknown codes, the unused 4 included, fall back to eAS_NotActive, so this lookup
			// never returns null.
			default: status = eAS_NotActive; break;
		}
		return status;
	}
}
