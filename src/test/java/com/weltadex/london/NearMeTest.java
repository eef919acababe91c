/*
 * Feeds simulated location fixes through Robolectric's location manager and checks the near-me
 * screens and the map. NearMeUpdateActivity waits for a fix. NearMeActivity takes coordinates from
 * its extras; when they are empty it uses the last known location if there is one, otherwise it
 * waits for a fix. Each list row shows a stop with the routes looked up for it, and tapping a row
 * opens that stop and saves it to Recent. The map test goes from the dashboard's map button to
 * SimpleMap and its pins.
 */
package com.weltadex.london;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltadex.database.Recent;
import com.weltadex.map.SimpleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

public class NearMeTest extends ScreenTest {

	private ShadowLocationManager locations;

	@Before
	public void gpsOn() {
		// Before each test this grants the location permissions and enables GPS. A simulated fix
		// then reaches listeners registered on enabled providers, which is how MyLocation asks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private static Location at(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** The stop names on the list with the routes shown on their rows. */
	private static String rows(ListView list) {
		// Appends "name: routes; " for each row in order, so a single string compares the whole
		// list.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			rows.append(text(row, R.id.stopName)).append(": ").append(text(row, R.id.lineNumber)).append("; ");
		}
		return rows.toString();
	}

	@Test
	public void locationFixListsStopsWithin500mWithDistanceAndRoutes() {
		Activity nearMe = start(NearMeUpdateActivity.class, new Intent());
		locations.simulateLocation(at(51.51404, -0.07551));
		idle();
		ListView list = (ListView) nearMe.findViewById(R.id.listView1);
		// a stop with no code has no routes to look up, and the rows after it keep their own
		assertEquals("Goulston Street: ; Aldgate Station: N205, 205, 25; Aldgate Station: 205, 25; "
				+ "Aldgate East Station: N205, 15, 205, 25; Aldgate East Station: N205, 15, 205, 25; "
				+ "Whitechapel Gallery: 15, 205, 25; Commercial Street: 15; Tower Gateway: N205, 205; ", rows(list));
		View gallery = row(list, 5);
		// The distance from the fix is shown rounded to two decimals, followed by " mile".
		assertEquals("0.28 mile", text(gallery, R.id.mile));
		assertEquals("Whitechapel", text(gallery, R.id.towards));
		assertEquals("(V)", text(gallery, R.id.indicator));

		// Row 6 is Commercial Street, whose stop code is 47012.
		tapRow(list, 6);
		assertEquals("47012", opened(nearMe, StopDetailsActivity.class).getStringExtra("StopCode"));
		Recent recent = new Recent(nearMe).open();
		assertTrue(recent.checkId("47012"));
		recent.close();
	}

	@Test
	public void stopsNearAPointKeepTheirOwnRoutesPastANonBusStop() {
		// With coordinates in the extras the list is built straight away, with no location fix.
		Activity nearMe = start(NearMeActivity.class, extras("latitude", "51.51585", "longitude", "-0.07375"));
		ListView list = (ListView) nearMe.findViewById(R.id.listView1);
		assertEquals("Goulston Street: ; Aldgate East Station: N205, 15, 205, 25; Aldgate East Station: N205, 15, 205, 25; "
				+ "Commercial Street: 15; ", rows(list));

		// with no last known location, the first fix starts the lookup
		nearMe = start(NearMeActivity.class, extras("latitude", "", "longitude", ""));
		locations.simulateLocation(at(51.51070, -0.07380));
		idle();
		list = (ListView) nearMe.findViewById(R.id.listView1);
		assertEquals("Tower Gateway: N205, 205; ", rows(list));

		// Once a last known location is set, the list is filled without simulating a fix.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.51070, -0.07380));
		nearMe = start(NearMeActivity.class, extras("latitude", "", "longitude", ""));
		list = (ListView) nearMe.findViewById(R.id.listView1);
		assertEquals("Tower Gateway: N205, 205; ", rows(list));
	}

	@Test
	public void mapPinsEachBusStopAndItsBalloonOpensTheStop() {
		Activity dashboard = start(DashboardActivity.class, new Intent());
		// The map button also waits for a fix and then opens SimpleMap centred on it.
		click(dashboard, R.id.mapBtn);
		locations.simulateLocation(at(51.51404, -0.07551));
		idle();
		SimpleMap map = follow(dashboard, SimpleMap.class);
		ViewGroup pins = (ViewGroup) map.findViewById(R.id.map1);
		// There are eight pins, one per bus stop, each a child view of map1. Child 3 is Aldgate
		// East Station.
		assertEquals(8, pins.getChildCount());
		TextView pin = (TextView) pins.getChildAt(3);
		assertEquals("Aldgate East Station", pin.getText().toString());
		pin.performClick();
		// Tapping a pin adds its balloon as the ninth child, showing the stop name with its
		// towards line.
		TextView balloon = (TextView) pins.getChildAt(8);
		assertEquals("Aldgate East Station\nTowards Whitechapel", balloon.getText().toString());
		// Tapping the balloon opens the stop by its code, finishes the map and records the stop in
		// Recent.
		balloon.performClick();
		idle();
		assertEquals("47003", opened(map, StopDetailsActivity.class).getStringExtra("StopCode"));
		assertTrue(map.isFinishing());
		Recent recent = new Recent(map).open();
		assertTrue(recent.checkId("47003"));
		recent.close();
	}
}
