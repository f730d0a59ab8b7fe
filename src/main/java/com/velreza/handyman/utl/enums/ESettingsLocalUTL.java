/*
 * Names local setting keys, with one LAST_ID entry for each kind of record, such as order,
 * material, document or quote.
 */
package com.velreza.handyman.utl.enums;

public enum ESettingsLocalUTL {

	LAST_ID_ORDER,
	LAST_ID_MATERIAL,
	LAST_ID_DESCRIPTION,
	LAST_ID_HOURSANDCOST,
	LAST_ID_CHECKLIST,
	LAST_ID_SYNCPURCHASE,
	LAST_ID_SYNCRECEIPT,
	LAST_ID_DOCUMENT,
	LAST_ID_QUOTE,
	LAST_ID_QUOTE_HOURS_AND_COST,
	LAST_ID_QUOTE_MATERIAL

}
