/*
 * Lets the user pick one of their favourite stops, one of its bus routes and a time of day, then
 * saves the alarm and schedules it. When the screen is created, the favourite stop codes and
 * indicators are read from the database, and a background task fetches each stop's routes from the
 * web service. That task fills the stop list and a map from stop label to routes. Choosing a stop
 * rebuilds the route spinner from that map. Setting the alarm writes a row to the alarm database,
 * schedules a broadcast with that row's id, and then returns to AddAlarmActivity.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.database.AlarmDB;
import com.weltadex.database.Favorite;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusRoute;
import com.weltadex.webservicepojo.Route;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetAlarmActivity extends Activity implements View.OnClickListener {
	/**
	 * Stop code of the stop chosen most recently in the stop spinner; it is saved with the alarm
	 * row.
	 */
	private String code = "";
	private String name = "";
	private String route = "";
	private String time = "";
	private static final String TAG = "T_"+SetAlarmActivity.class.getSimpleName();
	private TimePicker timePicker;
	private Spinner spinnerStop;
	private Spinner spinnerRoute;
	ArrayAdapter<String> adapter;
	private PendingIntent alarmSender;
	private ArrayAdapter<String> dataAdapter;
	private ArrayAdapter<String> routeAdapter;
	private static int pos = 0;
	List<String> stopList;
	List<String> routeList;
	List<String> codeList;
	List<String> indicatorList;
	List<String> spinnerList;
	/**
	 * Keys are "stop name (indicator)" labels, the same format the stop listener builds. Each maps
	 * to that stop's routes, filled in onPostExecute.
	 */
	private Map<String,ArrayList<Route>> subMap = new HashMap<String,ArrayList<Route>>();
	Favorite favorite = new Favorite(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		alarmSender = PendingIntent.getService(this, 0,
				new Intent(this, AlarmService_Service.class), 0);
		setContentView(R.layout.alarm_set_time);
		Button homeBtn = (Button)findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this) );
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		spinnerStop = (Spinner) findViewById(R.id.spinnerStopName);
		spinnerRoute = (Spinner) findViewById(R.id.spinnerRouteNumber);
		stopList = new ArrayList<String>();
		routeList = new ArrayList<String>();
		codeList = new ArrayList<String>();
		indicatorList = new ArrayList<String>();
		spinnerList = new ArrayList<String>();
		favorite.open();
		// The codes read here are cleared on the first stop selection, and the list then holds
		// route names. codeList and indicatorList must line up by index with the names read later
		// in onPostExecute.
		routeList = favorite.getCodes();
		codeList = favorite.getCodes();
		indicatorList = favorite.getIndicators();
		favorite.close();
		 for (int i = 0; i < stopList.size(); i++) {
			 
				Log.d(TAG, "route Names: " +stopList.get(pos).toString () + " ("+indicatorList.get(pos).toString()+")");
			     spinnerList.add(stopList.get(pos).toString () + " ("+indicatorList.get(pos).toString()+")");	
				
		 }
		setCurrentTimeOnView();
		// The task fills stopList after onCreate returns. Its notifyDataSetChanged reaches the
		// stop spinner because the adapter below wraps this same list object.
		new getStopRouteList().execute();
		// Selections, and so route loading, can only happen once the task has put stops into
		// stopList.
		spinnerStop.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stopList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStop.setAdapter(adapter);
		findViewById(R.id.setAlarm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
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
	/**
	 * Presets the picker to the current hour and minute, so an untouched picker means "now".
	 */
	public void setCurrentTimeOnView() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;		
		// Back always goes to AddAlarmActivity and finishes this screen. Returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent setAlarm = new Intent(SetAlarmActivity.this,
					AddAlarmActivity.class);
			startActivity(setAlarm);
			finish();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setAlarm:
			Log.d(TAG, "code selected "+code);
			// An empty spinner, such as a stop whose routes did not load, has no selection.
			if (spinnerStop.getSelectedItem() == null || spinnerRoute.getSelectedItem() == null) {
				Toast.makeText(SetAlarmActivity.this, "Please choose a stop and a route", Toast.LENGTH_SHORT).show();
				break;
			}
			name = spinnerStop.getSelectedItem().toString();
			route = spinnerRoute.getSelectedItem().toString();
			int hr = timePicker.getCurrentHour();
			int min = timePicker.getCurrentMinute();
			// Neither part is zero-padded, so 9 and 5 are stored as "9:5".
			time = String.valueOf(hr) + ":" + String.valueOf(min);
			// add the data in database
			AlarmDB entry = new AlarmDB(SetAlarmActivity.this);
			entry.open();
			entry.createEntry(code, name, route, time);
			entry.close();
			entry.open();
			String strID = entry.getLastId();
			int id = Integer.parseInt(strID);
			entry.close();
			Intent intent = new Intent(SetAlarmActivity.this,
					AlarmBroadcastReceiver.class);
			intent.putExtra("id", id);
			// Using the row id as the request code keeps each alarm's PendingIntent distinct, so a
			// new alarm does not reuse an earlier one.
			PendingIntent sender = PendingIntent.getBroadcast(
					SetAlarmActivity.this, id, intent, 0);
			// set time to alarmManager
			Calendar calendar = Calendar.getInstance();
			// a time of day already gone by today is tomorrow's
			if (hr * 60 + min < calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, hr);
			calendar.set(Calendar.MINUTE, min);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Subtracting the current second moves the trigger back to the start of the chosen
			// minute on the date chosen above. Example: at 14:05:37, choosing 18:30 gives 18:30:37,
			// minus 37000 ms is 18:30:00 plus leftover milliseconds.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
					- (calendar.get(Calendar.SECOND) * 1000), sender);
			Toast.makeText(SetAlarmActivity.this, "Alarm set for " + name
					+ " at " + hr + ":" + min, Toast.LENGTH_LONG).show();
			id = id + 1;
			Intent redirect = new Intent(SetAlarmActivity.this,
					AddAlarmActivity.class);
			startActivity(redirect);
			finish();
			break;
		case R.id.cancel:
			Intent cancel = new Intent(SetAlarmActivity.this,
					AddAlarmActivity.class);
			startActivity(cancel);
			finish();
			break;
		}
	}
	/**
	 * The spinner position indexes stopList, indicatorList and codeList together, so these lists
	 * must share one order.
	 */
	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			String name = stopList.get(pos).toString () + " ("+indicatorList.get(pos).toString()+")";
			Log.d(TAG, "stop selected "+name);
			Log.d(TAG, "stop code selected "+codeList.get(pos).toString());
			code = codeList.get(pos).toString();
			List<Route> routes = subMap.get(name);
			// routeList is reused across selections, so it is emptied before the new stop's routes
			// are added.
			routeList.clear();
			// a stop whose routes failed to load has no entry
			if (routes != null) {
				for (Route item : routes) {
					routeList.add(item.getRoute());
				}
			}
			routeAdapter = new ArrayAdapter<String>(SetAlarmActivity.this,
					android.R.layout.simple_spinner_item, routeList);
			routeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerRoute.setAdapter(routeAdapter);
			routeAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Fetches routes off the UI thread with one web call per stop code, in codeList order. It then
	 * builds subMap on the UI thread and shows a progress dialog meanwhile.
	 */
	private class getStopRouteList extends
			AsyncTask<Void, Void, ArrayList<BusRoute>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			
			dialog = ProgressDialog.show(SetAlarmActivity.this, "Loading",
					"Please wait...");
		}

		@Override
		protected ArrayList<BusRoute> doInBackground(Void... params) {
			ArrayList<BusRoute> bsr = new ArrayList<BusRoute>();
			PhpCall api = new PhpCall();
			// Any exception ends the loop. The partial list is returned, so stops after the
			// failure get no entry in subMap, a case the stop listener handles.
			try {
				for (int i = 0; i < codeList.size(); i++) {
					Log.d(TAG, "code list: " + codeList.get(i).toString());
					BusRoute busRoute = api.getRoute(codeList.get(i).toString());
					bsr.add(busRoute);
				}
				return bsr;
			} catch (Exception e) {
				Log.d(TAG, "Exception in class");
			}
			return bsr;
		}

		@Override
		protected void onPostExecute(ArrayList<BusRoute> result) {
			if (result != null) {
				// stopList is refilled in place because the stop spinner's adapter wraps this
				// exact list.
				stopList.clear();
				favorite.open();
				 ArrayList<String> tempStop = favorite.getNames();
				 favorite.close();
				 stopList.addAll(tempStop);
				// Index i links result, stopList and indicatorList, which relies on getNames
				// returning stops in the same order as getCodes.
				for ( int i = 0; i < result.size(); i++) {
					ArrayList<Route> routes = new ArrayList<Route>();
					subMap.put(stopList.get(i).toString ()+" ("+indicatorList.get(i).toString()+")", routes);

					// a failed request gave null, and its stop gets no routes
					if (result.get(i) != null)
					   for (Route r : result.get(i).getRoutes()) {
						       routes.add(r);
						      }
					 
				}
				// Only logs the map. Two stops with the same label share one key, which makes
				// subMap smaller than stopList.
				for (int i = 0; i < subMap.size(); i++) {
					Log.d(TAG, "stop Names: " + stopList.get(i).toString());
					List<Route> stopRoutes = subMap.get(stopList.get(i).toString ()+" ("+indicatorList.get(i).toString()+")");

					for (int j = 0; j < stopRoutes.size(); j++) {
						Log.d(TAG, "route Names: "
								+ stopRoutes.get(j).getRoute());
					}
				}
				adapter.notifyDataSetChanged();
			}
			// The dialog is dismissed whether or not any routes were loaded.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

}
