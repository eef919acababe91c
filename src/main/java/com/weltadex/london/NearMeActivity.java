/*
 * Lists the bus stops around a point and opens the details of a tapped stop. The point comes from
 * the "latitude" and "longitude" extras when both are non-empty; otherwise it comes from the
 * provider's last known location, or failing that from the first location update. getAsyncTask
 * fetches stops within a radius of "200" and keeps the ones Utilities.checkBusStop accepts in
 * busItems, with their stop codes in routes at the same index. It then starts getLineNumbers,
 * which looks up each code's routes and writes them back to the matching busItems row. BusAdapter
 * draws busItems and measures each row's distance from the latitude and longitude fields, which
 * onLocationChanged keeps updating while the screen is resumed.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import android.widget.Toast;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.alert.MyAlert;
import com.weltadex.api.ApiCall;
import com.weltadex.api.Utilities;
import com.weltadex.database.Recent;
import com.weltadex.pojo.BusStop;
import com.weltadex.pojo.BusStopData;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusRoute;
import com.weltadex.webservicepojo.Route;

import java.util.ArrayList;

public class NearMeActivity extends Activity implements LocationListener {
	private static String TAG = "T_" + NearMeActivity.class.getSimpleName();
	/**
	 * Coordinates are kept as strings because they go to the stop API as given and are parsed back
	 * to doubles in getView; radius is sent unchanged with every lookup.
	 */
	private String latitude = "", longitude = "", radius="200";
	private ListView list;
	/**
	 * busItems and routes are parallel lists: routes entry i is the stop code of busItems entry i,
	 * and getLineNumbers writes its results back by that index.
	 */
	private ArrayList<BusStop> busItems;
	private ArrayList<String> routes;
	private BusAdapter adapter;
	/**
	 * provider is chosen once in onCreate and reused by onResume and onPause, so updates are
	 * requested from and removed on the same provider.
	 */
	private LocationManager locationManager;
	private String provider;
	/**
	 * Set when the screen opened with neither coordinates nor a last known location, so that the
	 * first location update starts the lookup.
	 */
	private boolean waitingForFix = false;
	MyAlert alert;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_stops_list);

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));
		
		//Getting latitude and longitude from the intent extras
		Bundle extras = getIntent().getExtras();
		latitude = extras.getString("latitude");
		longitude = extras.getString("longitude");

		Log.d(TAG, "lati1: " + latitude);
		Log.d(TAG, "longi1: " + longitude);
		
		alert = new MyAlert(this);
        
        	locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 	Criteria criteria = new Criteria();
		 	// With empty Criteria and enabledOnly false, the best provider is returned even if it
		 	// is currently disabled.
		 	provider = locationManager.getBestProvider(criteria, false);

		 	Location location = locationManager.getLastKnownLocation(provider);

		 	//If latitude and longitude are passed in the extras
			if(!latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase(""))
			{
				Log.d(TAG, "From current bus stop");
				new getAsyncTask().execute();
			}
			else
			{
				//if latitude and longitude are not passed in, use the last known location
				Log.d(TAG, "Current location");
		        if(location != null){
		        	Toast.makeText(NearMeActivity.this, "Waiting for location", Toast.LENGTH_LONG).show();
		        	System.out.println("Provider " + provider + " has been selected.");
		        	// Passing the last location through onLocationChanged copies it into latitude
		        	// and longitude before the task reads them; waitingForFix is still false here,
		        	// so this call starts no second lookup.
		        	onLocationChanged(location);

		        	new getAsyncTask().execute();
		        }else{
		        	// Without a fix the lookup waits for the first location update.
		        	Log.d(TAG, "Location not available");
		        	waitingForFix = true;
		        }
			}
		
		// The list and adapter are created after the task is started. This works because the
		// task's onPostExecute runs on the main thread and so only after onCreate has returned, by
		// which time busItems, routes and adapter exist.
		list = (ListView) findViewById(R.id.listView1);
		
		busItems = new ArrayList<BusStop>();
		routes = new ArrayList<String>();
		adapter = new BusAdapter(this);
		list.setAdapter(adapter);
		
		// A tap records the stop in Recent, opens StopDetailsActivity with its stop code and
		// finishes this screen, so going back from the details does not return here.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
		              Toast.makeText(getApplicationContext(),
		                  busItems.get(position).getStopPointName(), Toast.LENGTH_SHORT)
		                  .show();
		              
		              //saving recent activities
		              Recent recent = new Recent(NearMeActivity.this);
		      		recent.open();
		      		boolean check = recent.checkId(busItems.get(position).getStopCode1());
		      		
		      		// createEntry runs only when checkId returns false for the stop code; the
		      		// database is closed in either case.
		      		if(!check)
		      		{
		      			recent.createEntry(busItems.get(position).getStopCode1(), busItems.get(position).getStopPointName(), busItems.get(position).getStopPointIndicator());
		      		}
		      		
		      		recent.close();
		              
		              Intent details = new Intent(NearMeActivity.this, StopDetailsActivity.class);
		              details.putExtra("StopCode", busItems.get(position).getStopCode1());
		              startActivity(details);
		              finish();
		    }
		});
	}
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true; it opens DashboardActivity and finishes this screen
		// instead of running the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent dashboard = new Intent(this,DashboardActivity.class);
			startActivity(dashboard);
			finish();
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	/*request location update*/
	@Override
	protected void onResume() {
		super.onResume();
	    // Updates arrive at most every 400 ms and only after moving at least 1 m. They are removed
	    // again in onPause, so no callbacks reach a paused screen.
	    locationManager.requestLocationUpdates(provider, 400, 1, this);
	}

	/* Remove the locationlistener updates when Activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
	    locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Later fixes only change the coordinates used for distances. No new lookup is started, so
		// the list keeps the stops of the first area; only a screen still waiting for its first fix
		// starts one here.
		latitude= String.valueOf(location.getLatitude());
	    longitude= String.valueOf(location.getLongitude());
	    if (waitingForFix) {
	    	waitingForFix = false;
	    	new getAsyncTask().execute();
	    }
	    
	    Log.d(TAG, "lati: " + latitude);
		Log.d(TAG, "longi: " + longitude);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this, "Disabled provider " + provider, Toast.LENGTH_SHORT)
	          .show();	
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(this, "Enabled new provider " + provider, Toast.LENGTH_SHORT)
	          .show();		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	/**
	 * Reads busItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged; the constructor ignores its argument.
	 */
	private class BusAdapter extends BaseAdapter {
		 
	    public BusAdapter(NearMeActivity nearMeActivity) {
		}

		@Override
	    public int getCount() {
	        return busItems.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return busItems.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	        // A null convertView means a new row, which is inflated and given a ViewHolder; a
	        // recycled row reuses the holder stored in its tag.
	        if (convertView == null) {
	            convertView = getLayoutInflater().inflate(R.layout.stop_details_list, parent, false);
	            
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
	        holder.busStop.setText(busItems.get(position).getStopPointName());
	        holder.lineNumber.setText(busItems.get(position).getLineNumbers());
	        
	        // A missing value arrives as the text "null", compared ignoring case, and is replaced
	        // by a fallback text or left blank.
	        if(busItems.get(position).getTowards().equalsIgnoreCase("null"))
	        	holder.towards.setText("Towards various destinations");
	        else
	        	holder.towards.setText(busItems.get(position).getTowards());
	        
	        if(busItems.get(position).getStopPointIndicator().equalsIgnoreCase("null"))
	        	holder.indicator.setText("");
	        else
	        	holder.indicator.setText("(" + busItems.get(position).getStopPointIndicator() + ")");
	        
	        Log.d(TAG, "Distance between" + Utilities.getDistance(Double.parseDouble(latitude), Double.parseDouble(longitude), Double.parseDouble(busItems.get(position).getLatitude()),Double.parseDouble(busItems.get(position).getLongitude())));
	        
	        // The distance uses the latitude and longitude held when the row is drawn. After a new
	        // fix, redrawn rows show distances from the new position, while the stops themselves
	        // still come from the first lookup.
	        holder.mile.setText(Utilities.getDistance(Double.parseDouble(latitude), Double.parseDouble(longitude), Double.parseDouble(busItems.get(position).getLatitude()),Double.parseDouble(busItems.get(position).getLongitude()))+ " mile");

	        return convertView;
	    }
	}
	/**
	 * Holds the five TextViews of a row in the row's tag, so recycled rows skip the findViewById
	 * calls.
	 */
	private static class ViewHolder {
        public TextView busStop;
        public TextView towards;
        public TextView indicator;
        public TextView lineNumber;
        public TextView mile;
    }
	/**
     * Loads the bus stops around the current coordinates and fills the list.
     */
    private class getAsyncTask extends AsyncTask<Void, Void, BusStopData> {
    	ProgressDialog dialog;
    	
    	@Override
	    protected void onPreExecute() {
    		
    		// The dialog is shown before the request and dismissed in onPostExecute on both the
    		// success path and the failure path.
    		dialog = ProgressDialog.show(NearMeActivity.this, "Loading",
			        "Please wait...");
	    }
    	
		@Override
		protected BusStopData doInBackground(Void... params) {
			ApiCall api = new ApiCall();
			
			BusStopData bd = null;
			
			try {
				
				Log.d(TAG, "api called ");
				// Any exception thrown in this block is swallowed, which leaves bd null;
				// onPostExecute then shows the error dialog.
				bd = api.getBusStopData(latitude, longitude,radius);
				
				Log.d(TAG, bd.getStops().get(2).getStopPointName());
			
			} catch (Exception e) {
				
			}
			return bd;
		}
		
		@Override
        protected void onPostExecute(BusStopData result) {
			
			if(result != null)
			{
				// The first entry of the returned stop list is removed before filtering.
				result.getStops().remove(0);
				
				for(BusStop d: result.getStops()){
					// The stop and its code are added together, which keeps routes index-aligned
					// with busItems.
					if(Utilities.checkBusStop(d.getStopPointType())){
						busItems.add(d);
						routes.add(d.getStopCode1());
					}
				}
				
				// The line lookup starts only after routes is complete. The refresh that follows
				// shows the stops right away, and their line numbers fill in when that task
				// finishes.
				new getLineNumbers().execute();
				
				adapter.notifyDataSetChanged();
			}
			else
			{
				alert.showDialog("Not Available", "Problem occured while getting result");
			}
			dialog.dismiss();
             super.onPostExecute(result);
        }
	}
    
    /**
     * Fetches the routes serving each stop and shows them as line numbers.
     */
    private class getLineNumbers extends AsyncTask<Void, Void, ArrayList<BusRoute>> {
    	ProgressDialog dialog;
    	
    	@Override
	    protected void onPreExecute() {
    		
	    }
    	
		@Override
		protected ArrayList<BusRoute> doInBackground(Void... params) {
			PhpCall api = new PhpCall();
			
			ArrayList<BusRoute> bsr = new ArrayList<BusRoute>();
			
			Log.d(TAG, "routes: " + routes.size());
			try {
					// The stop codes are looked up one request at a time. An exception ends the
					// loop early, leaving bsr shorter than busItems, so the rows past that point
					// keep their current line numbers.
					for(int i= 0; i < routes.size(); i++){
						// Stop codes sent as the text "null" are not looked up; a null entry in
						// their place keeps entry i of bsr on row i of busItems.
						if(routes.get(i).equalsIgnoreCase("null")){
							Log.d(TAG, "stop null ");
							bsr.add(null);
						}else{
							BusRoute busRoute = api.getRoute(routes.get(i).toString());
							bsr.add(busRoute);
						}
					}
					Log.d(TAG, "bsr routes: " + bsr.size());

				} catch (Exception e) {
					
				}
			
			return bsr;
		}
		
		@Override
        protected void onPostExecute(ArrayList<BusRoute> result) {
			
			if(result != null)
			{
				String lineNumbers = "";
				for(int i= 0; i < result.size(); i++){
					// Each route is prepended to the string. For example, routes 12, 36 and 171
					// give "171, 36, 12, " before trimming. A stop with no lookup, or a failed
					// one, gets none.
					if(result.get(i) != null)
						for(Route r: result.get(i).getRoutes())
							lineNumbers = r.getRoute() + ", " + lineNumbers;
				
					// This removes the trailing ", ": "171, 36, 12, " becomes "171, 36, 12". A
					// stop with no routes leaves "", which is shorter than 2 and stays empty.
					if(lineNumbers.length() >= 2){
						lineNumbers = lineNumbers.substring(0, lineNumbers.length() - 2);
					}

					busItems.get(i).setLineNumbers(lineNumbers);
					
					// The string is cleared so the next stop's routes do not include this stop's.
					lineNumbers = "";
					

					Log.d(TAG, "bsr routes: " + busItems.get(i).getLineNumbers());

				}
				
				// This redraws the rows so the new line numbers appear.
				adapter.notifyDataSetChanged();
			}
			else
			{
				alert.showDialog("Not available", "Problem with server or your internet connection");
			}
             super.onPostExecute(result);
        }
	}		
}
