/*
 * Lists menu kinds without numeric codes, so only name() and ordinal() tell them apart, and
 * reordering the constants shifts their ordinals.
 */
package com.velreza.handyman.utl.enums;

public enum EMenuTypeUTL
{
	MENU,
	SETTINGS,
	LANGUAGE,
	TIMERS,
	HOURS_AND_COSTS,
	MATERIALS,
	DOCUMENTS,
	ORDER_MENU,
	QUOTE_MENU,
	CONFIGURE_MENU,
	SIMPLE_TIMERS,
	CUSTOMER_MENU
}
