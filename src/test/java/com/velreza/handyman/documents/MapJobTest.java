/*
 * Checks that the map for order 501 shows one marker, titled with the customer name, at the
 * order's work address, and that clicking it moves the camera there. The coordinates are written
 * straight into the Ordre row, OrderDataListBLL builds the map attributes from that row, and
 * DocsData.open shows the MAP fragment with them.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;
import android.content.ContentValues;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Z5: action 1 in the order list opens MAP with the order's work address as a marker. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    @Test
    public void orderMapShowsTheOrdersMarker() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(7);
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
        ContentValues position = new ContentValues();
        // Stored as whole numbers: 59913900 is read back as a marker latitude of 59.9139, so
        // degrees times 1,000,000.
        position.put("ArbLatitude", 59913900L);
        position.put("ArbLongitude", 10752200L);
        DocsData.db().update("Ordre", position, "IdOrdre = ?", new String[]{"501"});

        Bundle attributes = new OrderDataListBLL().getGoogleMapAttributes(501);
        Activity activity = DocsData.open(FragmentType.MAP, attributes);

        MapFragment map = null;
        // Of the active fragments, the last MapFragment is kept.
        for (GenericFragment fragment : ((GenericActivity) activity).getActiveFragments()) {
            if (fragment instanceof MapFragment) {
                map = (MapFragment) fragment;
            }
        }
        assertNotNull(map);
        // The GoogleMap is held in MapFragment's private googleMap field, so it is read by
        // reflection.
        Field field = MapFragment.class.getDeclaredField("googleMap");
        field.setAccessible(true);
        GoogleMap googleMap = (GoogleMap) field.get(map);
        List<Marker> markers = googleMap.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Berg Elektro AS", markers.get(0).getTitle());
        assertEquals(59.9139, markers.get(0).getPosition().latitude, 0.001);
        // After the click and settle, the camera target's longitude must be 10.7522, the second
        // stored value.
        googleMap.performMarkerClick(markers.get(0));
        DocsData.settle();
        assertEquals(10.7522, googleMap.getCameraPosition().target.longitude, 0.001);
    }
}
