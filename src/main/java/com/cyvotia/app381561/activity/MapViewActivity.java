/*
 * Shows one location on a map, full screen, as a single marker titled with the caption extra.
 * onCreate parses the long and lat extras, converts them to the integer microdegrees GeoPoint
 * takes, centres the map there and adds the marker overlay. The menu's find-address item
 * reverse-geocodes the stored coordinates and opens the first address in an external map viewer. A
 * result for request 9000 closes the screen.
 */
package com.cyvotia.app381561.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.map.ItemOverlay;
import com.cyvotia.app381561.util.AddressUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	private double longitude;
	private double latitude;
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, which the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);
		
		MapView mapView = (MapView)findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);
        
        String longStr = getIntent().getExtras().getString("long");
        String latStr = getIntent().getExtras().getString("lat");
        String title = getIntent().getExtras().getString("caption");
        // parseDouble throws on a null or malformed extra, and nothing here catches it.
        longitude = Double.parseDouble(longStr);
        latitude = Double.parseDouble(latStr);
        // Example: latitude 51.5 becomes 51500000.0, and intValue truncates any fraction left
        // after scaling.
        Double longitudeE6 = longitude*1E6;
        Double latitudeE6 = latitude*1E6;
        GeoPoint point = new GeoPoint(latitudeE6.intValue(),longitudeE6.intValue());
        
    	List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = getResources().getDrawable(R.drawable.maps_icon);
        ItemOverlay itemOverlay = new ItemOverlay(drawable);
        OverlayItem overlayitem = new OverlayItem(point, title, title);
        
        mapView.getController().animateTo(point);
    	// Spans are in microdegrees, so 10000 by 10000 asks for about 0.01 degrees each way.
    	mapView.getController().zoomToSpan(10000, 10000);
        itemOverlay.addItem(overlayitem);
    	mapOverlays.add(itemOverlay);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean selected = false;
		switch(item.getItemId()) {
		case R.id.mnu_find_address: {
			Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
			try {
			    // At most one address is requested for the stored coordinates.
			    List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);
			    if (addresses.size() > 0) {
			    	// A 0,0 geo uri with a q parameter asks the map viewer to search for the
			    	// formatted address text.
			    	Uri uri = Uri.parse("geo:0,0?q=" +
			    			AddressUtils.formatAddress(addresses.get(0)));
			    	Intent mapintent = new Intent(Intent.ACTION_VIEW, uri);
				    startActivity(mapintent);
			    }
			} catch (IOException e) {
				ErrorReporter.report(e);
			}
			// The item counts as handled even when no address was found or the lookup failed.
			selected = true;
			break;
		}
		}
		return selected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result for request code 9000 closes this map screen, whatever the result code.
		if (requestCode == 9000) {
			finish();
		}
	}	
}
