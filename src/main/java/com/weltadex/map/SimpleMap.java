/*
 * Reads the centre from the "latitude" and "longitude" string extras, centres the map there, and
 * fetches nearby stops on a background task. When the answer arrives, it drops the leading version
 * row and keeps only rows whose stop point type Utilities.checkBusStop accepts. It then adds one
 * pin per kept stop to a single overlay. A null answer shows an alert and adds no pins.
 */
package com.weltadex.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.alert.MyAlert;
import com.weltadex.api.ApiCall;
import com.weltadex.api.Utilities;
import com.weltadex.london.R;
import com.weltadex.pojo.BusStop;
import com.weltadex.pojo.BusStopData;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map centred on the "latitude" and "longitude" extras, with a pin for each bus stop around them.
 * Tapping a pin's balloon opens that stop (SimpleItemizedOverlay).
 */
public class SimpleMap extends MapActivity {

	/**
	 * These are kept as text because ApiCall takes them as strings. The radius is fixed and sent
	 * unchanged.
	 */
	private String latitude, longitude, radius = "500";
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview);

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));

		Bundle extras = getIntent().getExtras();
		// The extras must be decimal degree text, because geoPoint parses them with
		// Double.parseDouble.
		latitude = extras.getString("latitude");
		longitude = extras.getString("longitude");

		mapView = (MapView) findViewById(R.id.map1);
		mapView.getController().setCenter(geoPoint(latitude, longitude));
		new getBusStops().execute();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private static GeoPoint geoPoint(String lat, String lon) {
		// Converts degrees to the integer microdegrees that GeoPoint takes, truncating toward
		// zero. For example, "51.5" gives 51500000 and "-0.5" gives -500000.
		return new GeoPoint((int) (Double.parseDouble(lat) * 1E6), (int) (Double.parseDouble(lon) * 1E6));
	}

	private class getBusStops extends AsyncTask<Void, Void, BusStopData> {

		@Override
		protected BusStopData doInBackground(Void... params) {
			// Runs off the main thread and reads the latitude and longitude fields, which onCreate
			// sets before calling execute.
			return new ApiCall().getBusStopData(latitude, longitude, radius);
		}

		@Override
		protected void onPostExecute(BusStopData result) {
			// A null answer stops here with an alert, so no overlay is added to the map.
			if (result == null) {
				new MyAlert(SimpleMap.this).showDialog("Not available", "Problem with server or your internet connection");
				return;
			}
			// The first row is the answer's version row, not a stop.
			result.getStops().remove(0);
			// This filtered list is handed to the overlay. Items are added from the same list, so
			// item index and stop index stay in step.
			ArrayList<BusStop> busItems = new ArrayList<BusStop>();
			for (BusStop d : result.getStops()) {
				if (Utilities.checkBusStop(d.getStopPointType())) {
					busItems.add(d);
				}
			}
			// Overlay items are added in busItems order, as the overlay's balloon tap expects.
			SimpleItemizedOverlay overlay = new SimpleItemizedOverlay(getResources().getDrawable(R.drawable.pin),
					mapView, busItems);
			for (BusStop stop : busItems) {
				// A towards value of the text "null" gives an empty subtitle. Any other value, for
				// example "Whitechapel", becomes "Towards Whitechapel".
				overlay.addOverlay(new OverlayItem(geoPoint(stop.getLatitude(), stop.getLongitude()),
						stop.getStopPointName(), "null".equals(stop.getTowards()) ? "" : "Towards " + stop.getTowards()));
			}
			mapView.getOverlays().add(overlay);
		}
	}
}
