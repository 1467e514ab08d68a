/*
 * Reads parallel arrays of latitudes, longitudes, zoom levels, titles and snippets from the
 * starting intent. It adds one map marker per index and centres the camera on index 0 at that
 * index's zoom. onStart and onStop hand the activity to BaseEviActivity's shared lifecycle
 * handling.
 */
package com.belrora.android.evi.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrora.android.evi.BaseEviActivity;
import com.belrora.android.evi.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the locations an answer names on a map: a marker per location with its title and address,
 * and the camera on the first location at its zoom.
 */
public class GoogleMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		Intent intent = getIntent();
		double[] latitudes = intent.getDoubleArrayExtra("com.belrora.android.evi.INTENT_EXTRA_COORD_LATITUDE");
		double[] longitudes = intent.getDoubleArrayExtra("com.belrora.android.evi.INTENT_EXTRA_COORD_LONGITUDE");
		int[] zooms = intent.getIntArrayExtra("com.belrora.android.evi.INTENT_EXTRA_ZOOMS");
		String[] titles = intent.getStringArrayExtra("com.belrora.android.evi.INTENT_EXTRA_TITLE");
		String[] snippets = intent.getStringArrayExtra("com.belrora.android.evi.INTENT_EXTRA_SNIPPET");

		GoogleMap map = ((MapView) findViewById(R.id.map)).getMap();
		// The loop runs over the latitude count, so the longitude, title and snippet arrays must
		// be at least as long.
		for (int i = 0; i < latitudes.length; i++) {
			map.addMarker(new MarkerOptions().position(new LatLng(latitudes[i], longitudes[i]))
					.title(titles[i]).snippet(snippets[i]));
		}
		// With no locations, the camera stays at its default position.
		if (latitudes.length > 0) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudes[0], longitudes[0]), zooms[0]));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		BaseEviActivity.onStart(this);
	}

	@Override
	protected void onStop() {
		// Called before super.onStop, the reverse of onStart, where it runs after super.onStart.
		BaseEviActivity.onStop(this);
		super.onStop();
	}
}
