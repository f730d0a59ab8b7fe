package com.velreza.handyman.utl.enums;

/**
 * Codes are distinct powers of two from 1 to 262144, so several rights can share one int as OR-ed
 * bits and be tested with AND. A new right needs the next unused power, 524288, or it will collide
 * with an existing bit.
 */
public enum ERettigheterUTL {
	/**
	 * 1 - *Aktiver varatlager (HPC)
	 */
	HPC_LAGER(1),
	/**
	 * 2 - *Aktiver varatlager uten advarsel (HPC)
	 */
	HPC_LAGER_ADVARSEL(2),

	/**
	 * 4 - Aktiver tid annet
	 */
	HPC_TID_ANNET(4),
	/**
	 * 8 - Aktiver tid annet uten advarsel
	 */
	HPC_TID_ANNET_ADVARSEL(8),
	/**
	 * 16 - Bestilling (HPC)
	 */
	HPC_BESTILLING(16),
	/**
	 * 32 - Automatisk grossistbestilling (HPC)
	 */
	HPC_BESTILLING_GROS(32),

	/**
	 * 64 - Ordrebestilling (HPC)
	 */
	HPC_BESTILLING_ORDRE(64),
	/**
	 * 128 - Oppdater varatlager
	 */
	OPPDAT_LAGER(128),

	/**
	 * 256 - se pris avtalekunde med eget avtalepris enh
	 */
	AVTAL_PRIS(256),
	/**
	 * 512 - Fieldworker kunde signatur kreves
	 */
	SIGNATUR_KREVES(512),

	/**
	 * 1 024 - Tid annet lisens (HPC)
	 */
	HPC_TID_ANNET_LISENS(1024),

	/**
	 * 2 048 - Fieldworker lås signaturlista
	 */
	KUNDE_SIG_LAAS(2048),
	/**
	 * 4 096 - Fieldworker endre alle sjekklister
	 */
	ENDRE_ALLE_SJEKKLISTER(4096),
	/**
	 * 8 192 - Avslutt uten sjekklister
	 */
	AVSLUTT_UTEN_SJEKKLISTE(8192),
	/**
	 * 16 384 - Fieldworker ordre signatur kreves
	 */
	ORDRE_SIGNATUR_KREVES(16384),
	/**
	 * 32 768 - Socket scanner enabled
	 */
	SOCKET_SCANNER_ENABLED(32768),
	/**
	 * 65 536 - Resource planner licence
	 */
	RESOURCE_PLANNER_LICENCE(65536),
	/*
	 * 131 072 - Use address 34
	 */
	USE_ADDRESS_34(131072),

	/*
	 * 262 144 - Set order to free
	 */
	ALLOW_SET_ORDER_TO_FREE(262144);

	private int code;

	ERettigheterUTL(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

}
