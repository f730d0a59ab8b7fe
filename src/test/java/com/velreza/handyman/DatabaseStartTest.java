/*
 * Checks a new device's first start: with no database present, DatabaseHelper.prepareDatabase
 * creates one, reports it as neither pre-existing nor needing an upgrade, and leaves Settings with
 * IdKl 0, which SettingsCacheBLL reports as a locked application.
 */
package com.velreza.handyman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.dal.dcl.DatabaseInfo;
import com.velreza.handyman.utl.DatabaseUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S1: a new device gets its database from the Handyman.zip asset and stays locked until a sync. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseStartTest {

    @Test
    public void newDeviceGetsTheInitialDatabaseAndStaysLocked() throws Exception {
        // Drops the connection and cached singletons that an earlier test left in statics.
        TestApp.reset();
        assertFalse(DatabaseUTL.databaseExists());

        DatabaseInfo info = DatabaseHelper.prepareDatabase();

        assertFalse(info.isExists());
        assertFalse(info.isNeedUpgrade());
        assertTrue(DatabaseUTL.databaseExists());
        // The cache is dropped so the next reads come from the newly created database.
        SettingsCacheBLL.getInstance().invalidate();
        assertEquals(0, SettingsCacheBLL.getInstance().getSettings().getIdKl());
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());
    }
}
