package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app381561.activity.MapViewActivity;
import com.cyvotia.app381561.activity.WebViewActivity;
import com.cyvotia.app381561.map.ItemOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

/** Issue 9: the map screen of an entry with a geo point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.DeviceGeocoder.class)
public class MapTest {

    /** Stands in for the device's geocoding service: answers with the addresses the test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The list is static because Robolectric creates the shadow instances itself; tests add to
         * it and tearDown empties it.
         */
        static final List<Address> ADDRESSES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Answers only at exactly the pin's coordinates (52373100 and 4892200 micro-degrees
            // are 52.3731 and 4.8922); any other point gets an empty list, and maxResults is
            // ignored.
            return latitude == 52.3731 && longitude == 4.8922 ? ADDRESSES : new ArrayList<>();
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
        // Without this clear, an address added by one test would answer lookups in the next.
        DeviceGeocoder.ADDRESSES.clear();
    }

    /** Splash, main screen, the office entry (row 2) and its showmap:// button. */
    private static MapViewActivity openOfficeMap() throws Exception {
        WebViewActivity page = AppTestSupport.openRow(AppTestSupport.openMainScreen(), 2);
        AppTestSupport.tapLink(page, "showmap://this-does-not-matter");
        return AppTestSupport.launch(AppTestSupport.nextStartedActivity(2000));
    }

    @Test
    public void mapHoldsOnePinAtTheEntryPointCentredOnIt() throws Exception {
        MapViewActivity map = openOfficeMap();

        MapView view = (MapView) map.findViewById(R.id.feed_map_view);
        // Exactly one overlay is expected, the pins.
        assertEquals(1, view.getOverlays().size());
        ItemOverlay pins = (ItemOverlay) view.getOverlays().get(0);
        assertEquals(1, pins.size());
        GeoPoint pin = pins.getItem(0).getPoint();
        // E6 values are degrees times a million: 52.3731 gives 52373100.
        assertEquals(52373100, pin.getLatitudeE6());
        assertEquals(4892200, pin.getLongitudeE6());
        // The map is centred on the pin itself.
        assertEquals(52373100, view.getMapCenter().getLatitudeE6());
        assertEquals(4892200, view.getMapCenter().getLongitudeE6());
    }

    @Test
    public void findAddressOpensAGeoViewOfTheAddressAndNothingWithoutOne() throws Exception {
        MapViewActivity map = openOfficeMap();

        // The item counts as handled even when the lookup finds nothing.
        assertTrue(map.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_find_address)));
        // With the address list empty, no activity is started.
        assertNull("no address, nothing opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Dam 1");
        address.setLocality("Amsterdam");
        address.setCountryName("Netherlands");
        DeviceGeocoder.ADDRESSES.add(address);
        assertTrue(map.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_find_address)));
        Intent geo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // Address line, locality and country are joined with single spaces ("Dam 1", "Amsterdam",
        // "Netherlands") after geo:0,0?q=, which leaves the position to the query.
        assertEquals("geo:0,0?q=Dam 1 Amsterdam Netherlands", geo.getDataString());
    }
}
