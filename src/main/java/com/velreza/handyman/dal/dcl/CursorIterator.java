/*
 * Callback that turns a query Cursor into a result object and may throw any exception.
 */
package com.velreza.handyman.dal.dcl;

import android.database.Cursor;

public interface CursorIterator {

    Object iterate(Cursor cursor) throws Exception;

}
