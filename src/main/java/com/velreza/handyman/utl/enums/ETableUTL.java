package com.velreza.handyman.utl.enums;

public enum ETableUTL {

	ANSATTE, APPOINTMENT, BESKRIVELSE, BESTILLING, BESTILLINGVARE, DOCUMENT, EGETLAGER, FAVORITTVARE, GROSSIST, GROSSISTFTP, GROSSISTLAGER, GROSSISTPROSJEKT, HOVEDLAGER, INSTALLATION, INSTALLATION_SLA, KATEGORI, KUNDE, KUNDEOPPD, LAGER, LAGERENDRING, LAGERVARE, LONNSART, MATERIELL, MOTTAK, ORDERTASK, ORDERVIASMS, ORDRE, PAKKE, PAKKEVARE, PAKKESEDDEL, PAKKESEDDELVARE, PLUGIN, PLUGINEXT, PLUKKLISTE, PLUKKVARE, PRISOPPD, PRISLISTE,

	/** Table containing entities on server which have been deleted */
	SERVERDELETES, SETTINGS, SETTINGSLOCAL, SIGNEDHOURS, SLUTTREG, SLUTTKONTROLL, SLUTTKONTROLLTYPE, SYNCBESTILLING, SYNCBESTILLINGVARE, SYNCMOTTAK, SYNCMOTTAKVARE, TEKSTTYPE, TERMINOLOGI, TIDANNET, TIMELISTE, TIMER, TIMEREVENT, TXTHVA, TXTHVOR, TXTOPPGAVE, VAREGRUPPE, VAREGRUPPETYPE, FILE, MATERIELLKATEGORI,

	QUOTEORDER,

	INCOMECATEGORY;

	/**
	 * Gets the enum from table name text.
	 * @param tableName the name of the table - case insensitive
	 * @return the matching table, or null if none matches
	 */
	public static ETableUTL GetTableEnum(String tableName)
	{
		// tableName must not be null, because equalsIgnoreCase is called on it.
		for (ETableUTL table : ETableUTL.values())
		{
			// This compares against the constant names, since toString() is not overridden.
			// Renaming a constant changes which table name strings resolve, and underscores as in
			// INSTALLATION_SLA must match exactly.
			if (tableName.equalsIgnoreCase(table.toString())) { return table; }
		}
		return null;
	}

}
