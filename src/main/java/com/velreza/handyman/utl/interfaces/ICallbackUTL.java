/*
 * Declares a single callback with no arguments and no result.
 */
package com.velreza.handyman.utl.interfaces;

public interface ICallbackUTL {
	public void execute();
}
