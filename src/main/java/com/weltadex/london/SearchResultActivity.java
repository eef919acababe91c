/*
 * Searches bus stops for the text passed in the "search" extra and lists them. A background task
 * calls PhpCall.getData while a progress dialog is shown, then copies the returned stops into
 * stopsDetails, which backs both the adapter and the click handler. Tapping a stop records it in
 * the Recent store unless checkId reports it, then opens StopDetailsActivity with its code. If no
 * result comes back, an alert is shown and the failure is sent to the analytics tracker. The back
 * key goes to DashboardActivity.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.alert.MyAlert;
import com.weltadex.database.Recent;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusStopName;
import com.weltadex.webservicepojo.Stops;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class SearchResultActivity extends Activity {

	/**
	 * Set once in onCreate before the task starts, then read by doInBackground on the worker
	 * thread.
	 */
	private String searchText = null;
	private ListView list;
	private BusAdapter adapter;
	private static String TAG = "T_" + SearchResultActivity.class.getSimpleName();
	/**
	 * Filled only in onPostExecute on the UI thread; row positions index it directly in both the
	 * adapter and the click handler.
	 */
	private ArrayList<Stops> stopsDetails;
	private ArrayList<String> items;
	MyAlert alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_stops_list);
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));
		// The launching intent must carry extras with a "search" string, since getExtras() is
		// dereferenced directly.
		searchText = getIntent().getExtras().getString("search");
		Toast.makeText(this, "Searching: " + searchText, Toast.LENGTH_SHORT)
				.show();
		list = (ListView) findViewById(R.id.listView1);
		alert = new MyAlert(this);
		items = new ArrayList<String>();
		stopsDetails = new ArrayList<Stops>();
		adapter = new BusAdapter();
		list.setAdapter(adapter);
		new getStopList().execute();
		list.setOnItemClickListener(new OnItemClickListener() {

			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// remember the chosen stop in the recents list
				Recent recent = new Recent(SearchResultActivity.this);
				recent.open();
				// An entry is written only when checkId returns false for this code, so picking
				// the same stop again adds no second entry.
				boolean check = recent.checkId(stopsDetails.get(pos).getCode());
				if(!check)
				recent.createEntry(stopsDetails.get(pos).getCode(), stopsDetails.get(pos).getName(), stopsDetails.get(pos).getIndicator());
				recent.close();
				Intent details = new Intent(SearchResultActivity.this,StopDetailsActivity.class);
				details.putExtra("StopCode", stopsDetails.get(pos).getCode());
				// This activity is not finished here, so it stays beneath the details screen.
				startActivity(details);
				
			}
		});
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it always leads to the dashboard and this screen is closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Intent dashboard = new Intent(this,DashboardActivity.class);
	        startActivity(dashboard);
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caches the five row views in the row's tag so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		TextView busStop;
		TextView lineNumber;
		TextView towards;
		TextView mile;
		TextView indicator;
	}

	private class BusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stopsDetails.size();
		}

		@Override
		public Object getItem(int pos) {
			return stopsDetails.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.stop_details_list, parent, false);
				holder = new ViewHolder();
				holder.busStop = (TextView) convertView.findViewById(R.id.stopName);
				holder.towards = (TextView) convertView.findViewById(R.id.towards);
				holder.indicator = (TextView) convertView.findViewById(R.id.indicator);
				holder.lineNumber = (TextView) convertView.findViewById(R.id.lineNumber);
				holder.mile = (TextView) convertView.findViewById(R.id.mile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.busStop.setText(stopsDetails.get(pos).getName());
			holder.lineNumber.setText(stopsDetails.get(pos).getRoutes());
			// A towards value of "null" or empty shows the fallback text; "Oxford Circus" shows as
			// "Towards Oxford Circus".
			if(!(stopsDetails.get(pos).getTowards()).equalsIgnoreCase("null") && !(stopsDetails.get(pos).getTowards()).equalsIgnoreCase("")){
				holder.towards.setText("Towards " +stopsDetails.get(pos).getTowards());
			}
			else{
				holder.towards.setText("Towards various destinations");
			}
			// Same rule for the indicator: "null" or empty gives a blank, and "K" gives "(K)".
			if(!(stopsDetails.get(pos).getIndicator()).equalsIgnoreCase("null")&&!(stopsDetails.get(pos).getIndicator()).equalsIgnoreCase(""))
			holder.indicator.setText("(" +stopsDetails.get(pos).getIndicator()+")");
			else
				holder.indicator.setText("");
			// Search results carry no distance, so this column is always blank.
			holder.mile.setText("");
			return convertView;
		}

	}
	

	private class getStopList extends AsyncTask<Void, Void, BusStopName>{

		/**
		 * Created in onPreExecute on the UI thread and dismissed at the end of onPostExecute on
		 * both paths.
		 */
		ProgressDialog dialog ;
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(SearchResultActivity.this, "Loading", "Please wait...");
		}
		@Override
		protected BusStopName doInBackground(Void... params) {
			PhpCall api = new PhpCall();
			// Stays null if getData throws, which onPostExecute reads as failure.
			BusStopName bsn = null;
			try{
				Log.d(TAG, "php api called");
			 bsn = api.getData(searchText);
			 // If fewer than two stops come back, this throws, but bsn is already assigned, so the
			 // result is still returned and the exception is also sent to the tracker.
			 Log.d(TAG, "Search Result:" +bsn.getStops().get(1).getName());
			}catch(Exception e ){

				// Reported as non-fatal; the user-facing message comes later in onPostExecute.
				Tracker myTracker = EasyTracker.getTracker();                 // Get a tracker.
		        myTracker.trackException(e.getMessage(), false);		}
			return bsn;
		}

		@Override
		protected void onPostExecute(BusStopName result) {
			if(result!=null){
				// Appends to the existing lists, so this runs once per activity instance.
				for(Stops stp :result.getStops()){
					Log.d(TAG, "Stop Result:" +stp.getCode());
					items.add(stp.getCode().toString());
					stopsDetails.add(stp);
				}
				adapter.notifyDataSetChanged();
				}
			else{
				// Any null result, whether from an exception or from getData itself, gets this one
				// message.
				alert.showDialog("Not available", "Problem with server or your internet connection");
				Tracker myTracker = EasyTracker.getTracker();                 // Get a tracker.
		     
		        myTracker.trackException(TAG + " Problem with server or your internet connection", false);		}
			// Placed after both branches so the dialog always closes, on failure as well as
			// success.
			dialog.dismiss();
			super.onPostExecute(result);
		}
		
	}

}
