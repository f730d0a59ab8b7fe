/*
 * Lists three results, NEXT, UPDATE and PREVIOUS, with no extra data.
 */
package com.velreza.handyman.utl;

public enum ChecklistEditingResultUTL {
	NEXT,
	UPDATE,
	PREVIOUS
}
