/*
 * Logs each uncaught exception with the thread name and message, without rethrowing it.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.sync.LoggerUTL;

public class AppExceptionHandlerUTL implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		LoggerUTL.e(getClass(), t.getName() + " | "+ e.getMessage(), e);
	}
}
