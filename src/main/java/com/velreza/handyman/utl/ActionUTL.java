/*
 * Holds no members beyond a private constructor, so it cannot be instantiated.
 */
package com.velreza.handyman.utl;

public class ActionUTL {

	private ActionUTL() {
	}

}
