/*
 * Shows the ordered stops of one bus route in one direction, fetched from the web service.
 * onCreate reads the route and run extras, binds an adapter over the stops list and starts
 * getRouteList, whose onPostExecute appends the returned stops, reverses them and titles the
 * screen with the destination. The switch button toggles run between "1" and "2" and refetches;
 * tapping a stop opens its details with the route and finishes this screen.
 */
package com.weltadex.london;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.alert.MyAlert;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusStopName;
import com.weltadex.webservicepojo.Stops;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collections;

public class BusRouteListActivity extends Activity implements View.OnClickListener {
	private static String TAG = "T_" + BusRouteListActivity.class.getSimpleName();
	private ListView list;

	private ArrayList<Stops> stops;
	private RouteListAdapter adapter;
	private BusStopName busStopName;
	/**
	 * run is the direction value sent to the service; the "1" default is overwritten by the intent
	 * extra in onCreate.
	 */
	private String route, run = "1";
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_route);
		Bundle extras = getIntent().getExtras();
		route = extras.getString("route");
		run = extras.getString("run");

		Button home = (Button) findViewById(R.id.homeBtn);
		home.setOnClickListener(new HomeButtonListener(this));
		
		title = (TextView) findViewById(R.id.routeName);
		findViewById(R.id.switchRoute).setOnClickListener(this);

		list = (ListView) findViewById(R.id.listView1);

		stops = new ArrayList<Stops>();
		adapter = new RouteListAdapter();
		list.setAdapter(adapter);
		// The fetch runs off the UI thread, so the list stays empty and the title unchanged until
		// it finishes.
		new getRouteList().execute();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(BusRouteListActivity.this,
						StopDetailsActivity.class);

				// The adapter shows stops in the same order, so the tapped row's position indexes
				// the stop it displays.
				i.putExtra("StopCode", stops.get(position).getCode());
				i.putExtra("lineNumber", route);

				startActivity(i);
				finish();

			}

		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, DashboardActivity.class);
			startActivity(intent);
			finish();
			return (true);
		}
		return super.onKeyDown(keyCode, event);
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
		// Finishing on stop means any exit destroys the screen; the back key and home button both
		// lead elsewhere rather than returning here.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switchRoute:
			// Empties the list before refetching, since onPostExecute appends and would otherwise
			// mix both directions; the list is told at once, so no old row can be tapped.
			stops.removeAll(stops);
			adapter.notifyDataSetChanged();
			// Toggle example: "1" becomes "2" and the other direction is fetched; a second tap
			// goes back to "1", and any other value also becomes "1".
			if (run.equalsIgnoreCase("1")) {
				run = "2";
				new getRouteList().execute();
			} else {
				run = "1";
				new getRouteList().execute();
			}

			break;

		}

	}

	/**
	 * Reads the activity's stops list directly, so additions, clears and the reverse show after
	 * notifyDataSetChanged.
	 */
	private class RouteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stops.size();
		}

		@Override
		public Object getItem(int position) {
			return stops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.bus_route_list, parent, false);
				holder = new ViewHolder();
				holder.routeName = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.routeName.setText(stops.get(position).getName());

			return convertView;
		}

	}

	private static class ViewHolder {

		TextView routeName;

	}

	private class getRouteList extends AsyncTask<Void, Void, BusStopName> {

		@Override
		protected BusStopName doInBackground(Void... params) {
			PhpCall api = new PhpCall();
			// Any exception leaves the result null, and onPostExecute then shows an alert.
			busStopName = null;
			{

				try {
					// route and run are read on the background thread; onClick sets run before
					// starting the task, so each task asks for the direction chosen at that
					// moment.
					busStopName = api.getRouteList(route, run);
				} catch (Exception e) {

				}

			}

			return busStopName;
		}

		@Override
		protected void onPostExecute(BusStopName result) {
			if (result != null) {

				for (Stops stp : result.getStops()) {

					// Names are trimmed only for the log; the list shows them as the service
					// returned them.
					Log.d(TAG, stp.getName().trim());
					stops.add(stp);

				}
				// After reversing, the last entry is the first stop the service returned, and it
				// becomes the "towards" destination in the title; a route with no stops has none.
				Collections.reverse(stops);
				if (!stops.isEmpty()) {
					String towards = stops.get(stops.size() - 1).getName();
					title.setText("Stops along " + route + " towards " + towards);
				}
				adapter.notifyDataSetChanged();

			} else {
				Log.d(TAG, "No data returned");
				new MyAlert(BusRouteListActivity.this).showDialog("Not available", "Problem with server or your internet connection");
			}

			super.onPostExecute(result);
		}

	}
}
