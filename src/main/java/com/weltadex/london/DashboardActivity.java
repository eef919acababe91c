/*
 * Home screen whose buttons open the app's other features and whose search box routes input three
 * ways. A five-digit entry is checked as a stop code by searchByCode, a short route number is
 * looked up by getBusStopNumber and offered as directions in a single-choice dialog, and anything
 * else goes to the search results screen. Both lookups call PhpCall on a background thread, store
 * the reply in busStopName, and either act on it or show a server alert when it is null. The map
 * button waits for a location fix before opening the map.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.weltadex.alert.MyAlert;
import com.weltadex.map.MyLocation;
import com.weltadex.map.MyLocation.LocationResult;
import com.weltadex.map.SimpleMap;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusStopName;
import com.weltadex.webservicepojo.Stops;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DashboardActivity extends Activity implements View.OnClickListener {

	private EditText search;

	private static String TAG = "T_" + DashboardActivity.class.getSimpleName();
	/**
	 * Each is set by onClick just before starting its task, which reads it on the background
	 * thread.
	 */
	private String busNumber = "", stopCode = "";
	private BusStopName busStopName;
	private static final int DIALOG_SINGLE_CHOICE = 1;
	/**
	 * Direction names in the same order as busStopName's stops, so one dialog position indexes
	 * both lists.
	 */
	private ArrayList<String> routes;
	private String latitude = "", longitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dashboard_v2);

		search = (EditText) findViewById(R.id.searchEdit);

		findViewById(R.id.nearMeBtn).setOnClickListener(this);
		findViewById(R.id.recentBtn).setOnClickListener(this);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		findViewById(R.id.mapBtn).setOnClickListener(this);
		findViewById(R.id.favBtn).setOnClickListener(this);
		findViewById(R.id.alarmBtn).setOnClickListener(this);
		findViewById(R.id.infoBtn).setOnClickListener(this);

		routes = new ArrayList<String>();

	}

	@Override
	protected void onStart() {
		super.onStart();
       EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
       EasyTracker.getInstance().activityStop(this);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return (true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.searchBtn:
			String code = search.getText().toString();
			search.setText("");
			// Empty input only shows a hint; the box has already been cleared above.
			if (code.equalsIgnoreCase("")) {
				Toast.makeText(this,
						"Please enter street name or route number",
						Toast.LENGTH_SHORT).show();
			} else {

				// Examples: "12345" fits the code pattern and is checked as a stop; "N29" or "73"
				// fit the route pattern; "1234" or "Oxford Street" fit neither and go to text
				// search.
				String routeRegex = "[A-Za-z]{0,1}[0-9]{1,3}";
				String codeRegex = "[0-9]{5}";

				boolean isCode = Pattern.matches(codeRegex, code);
				if (isCode) {

					this.stopCode = code;

					new searchByCode().execute();

				} else {
					boolean isMatch = Pattern.matches(routeRegex, code);
					if (isMatch) {
						this.busNumber = code;
						new getBusStopNumber().execute();

					} else {

						Intent intent = new Intent(DashboardActivity.this,
								SearchResultActivity.class);
						intent.putExtra("search", code);

						startActivity(intent);
						finish();

					}

				}
			}

			break;
		case R.id.nearMeBtn:
			Intent n = new Intent(DashboardActivity.this,
					NearMeUpdateActivity.class);
			startActivity(n);

			break;

		case R.id.mapBtn:
			LocationResult locationResult = new LocationResult() {
				@Override
				public void gotLocation(Location location) {
					double lat = location.getLatitude();
					/* Get Longitude of the Location */
					double lang = location.getLongitude();

					// Math.floor cuts to six decimals toward negative infinity: 51.5073509 becomes
					// 51.50735, while -0.1277583 becomes -0.127759.
					lat = Math.floor(lat * 1E6) / 1E6;
					lang = Math.floor(lang * 1E6) / 1E6;

					latitude = String.valueOf(lat);
					longitude = String.valueOf(lang);

					Intent intent = new Intent(DashboardActivity.this,
							SimpleMap.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					startActivity(intent);

				}
			};

			MyLocation myLocation = new MyLocation();
			// The map is started from the callback, so it opens only after MyLocation reports a
			// location.
			myLocation.getLocation(this, locationResult);

			break;

		case R.id.favBtn:
			Intent i = new Intent(DashboardActivity.this,
					FavoriteListActivity.class);

			startActivity(i);
			finish();

			break;
		case R.id.infoBtn:
			Intent info = new Intent(DashboardActivity.this, InfoActivity.class);
			startActivity(info);

			break;

		case R.id.alarmBtn:
			Intent alarm = new Intent(DashboardActivity.this,
					AddAlarmActivity.class);
			startActivity(alarm);
			finish();
			break;

		case R.id.recentBtn:

			Intent recent = new Intent(DashboardActivity.this,
					RecentStopsActivity.class);
			startActivity(recent);
			finish();
			break;

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_SINGLE_CHOICE:
			// The items are copied from routes when the dialog is built, and position 0 is
			// preselected, so pressing Ok without choosing opens the first direction.
			final CharSequence[] cs = routes.toArray(new CharSequence[routes

			.size()]);
			Dialog dodialog = new AlertDialog.Builder(this)

			.setIcon(R.drawable.flag)
					.setTitle("Select a route direction")
					.setSingleChoiceItems(cs, 0,
							new DialogInterface.OnClickListener() {

								// Tapping an item only marks it; navigation waits for the Ok
								// button.
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).setPositiveButton("Ok", new OkOnClickListener())
					.setNegativeButton("Cancel", new CancelOnClickListener())
					.create();

			return dodialog;
		}
		return null;

	}

	private class OkOnClickListener implements
			DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int whichButton) {

			// In this single-choice list the selected position is the entry set to true, so one
			// route screen is opened for it.
			SparseBooleanArray checked = ((AlertDialog) dialog).getListView()
					.getCheckedItemPositions();

			// route names shown in the dialog
			final CharSequence[] cs = routes.toArray(new CharSequence[routes

			.size()]);

			for (int i = 0; i < cs.length; i++) {
				if (checked.get(i)) {
					Toast.makeText(
							DashboardActivity.this,
							"Item :"
									+ busStopName.getStops().get(i)
											.getName(),
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(DashboardActivity.this,
							BusRouteListActivity.class);
					// Position i indexes busStopName's stops because routes was filled from that
					// same list in the same order.
					intent.putExtra("route", busStopName.getStops()
							.get(i).getRoute());
					intent.putExtra("run", busStopName.getStops()
							.get(i).getRun());

					startActivity(intent);
					finish();
				}
			}
		}
	}

	private class CancelOnClickListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {

			// Cancel only closes the dialog with a toast; busStopName is kept until the next
			// search resets it.
			Toast.makeText(DashboardActivity.this, "cancel",
					Toast.LENGTH_SHORT).show();

		}
	}

	private class getBusStopNumber extends AsyncTask<Void, Void, BusStopName> {

		@Override
		protected BusStopName doInBackground(Void... params) {
			PhpCall api = new PhpCall();
			// The field is shared by both search tasks and read by the Ok handler; each new search
			// resets it. Swallowed exceptions leave it null, and onPostExecute then shows an alert.
			busStopName = null;
			{

				try {
					busStopName = api.getBusNumber(busNumber);
				} catch (Exception e) {

				}

			}

			return busStopName;
		}

		@Override
		protected void onPostExecute(BusStopName result) {
			if (result != null) {

				// drop the directions of an earlier search
				routes.clear();
				for (Stops stp : result.getStops()) {

					Log.d(TAG, stp.getName().trim());
					routes.add(stp.getName());

				}
				// rebuild the dialog so it lists the current routes
				removeDialog(DIALOG_SINGLE_CHOICE);
				showDialog(DIALOG_SINGLE_CHOICE);

			} else {
				Log.d(TAG, "No data returned");
				new MyAlert(DashboardActivity.this).showDialog("Not available", "Problem with server or your internet connection");
			}

			super.onPostExecute(result);
		}

	}

	private class searchByCode extends AsyncTask<Void, Void, BusStopName> {

		@Override
		protected BusStopName doInBackground(Void... params) {
			PhpCall api = new PhpCall();
			busStopName = null;
			{

				try {
					busStopName = api.getStopCode(stopCode);
				} catch (Exception e) {

				}

			}

			return busStopName;
		}

		@Override
		protected void onPostExecute(BusStopName result) {
			if (result != null) {
				// The service reports validity as a string; any value other than "true" (in any
				// case) is treated as an unknown stop code.
				if (result.getStatus().equalsIgnoreCase("true")) {
					Intent i = new Intent(DashboardActivity.this,
							StopDetailsActivity.class);
					// Unlike a tap in the route list, no lineNumber extra is sent, and the
					// dashboard is not finished, so it stays behind the details screen.
					i.putExtra("StopCode", stopCode);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
							"Wrong stop code entered", Toast.LENGTH_SHORT)
							.show();

				}

			} else {
				Log.d(TAG, "No data returned");
				new MyAlert(DashboardActivity.this).showDialog("Not available", "Problem with server or your internet connection");
			}

			super.onPostExecute(result);
		}

	}
}
