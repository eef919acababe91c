/*
 * Lists the bus stops within a radius of "500" around the device's position and opens the details
 * of a tapped stop. onCreate sets up the list and asks MyLocation for a location. Its callback
 * truncates the coordinates to six decimals, stores them and starts getAsyncTask. That task fills
 * busItems with the stops Utilities.checkBusStop accepts and routes with their stop codes at
 * matching indexes, then starts getLineNumbers, which looks up each code's routes and writes them
 * back as line-number text. Exceptions and empty results are reported to the EasyTracker tracker,
 * and onStart and onStop report the screen's visibility to it.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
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
import com.weltadex.map.MyLocation;
import com.weltadex.pojo.BusStop;
import com.weltadex.pojo.BusStopData;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusRoute;
import com.weltadex.webservicepojo.Route;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class NearMeUpdateActivity extends Activity {
	private static String TAG = "T_" + NearMeUpdateActivity.class.getSimpleName();
	/**
	 * latitude and longitude are set only by the location callback; getView parses them, but no
	 * rows exist before then because busItems starts empty.
	 */
	private String latitude = "", longitude = "", radius="500";
	private ListView list;
	/**
	 * routes entry i is the stop code of busItems entry i, and getLineNumbers writes its results
	 * back to busItems by that index.
	 */
	private ArrayList<BusStop> busItems;
	private ArrayList<String> routes;
	private BusAdapter adapter;
	MyAlert alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
               requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            setContentView(R.layout.bus_stops_list);

            Button homeBtn = (Button) findViewById(R.id.homeBtn);
            homeBtn.setOnClickListener(new HomeButtonListener(this));
            
            alert = new MyAlert(this);
            
            list = (ListView) findViewById(R.id.listView1);
            
            busItems = new ArrayList<BusStop>();
            routes = new ArrayList<String>();
            adapter = new BusAdapter(this);
            list.setAdapter(adapter);
            
            // A tap records the stop in Recent and opens StopDetailsActivity with its stop code.
            // This screen is not finished, so going back from the details returns here.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                      Toast.makeText(getApplicationContext(),
                          busItems.get(position).getStopPointName(), Toast.LENGTH_SHORT)
                          .show();
                      
                      //saving recent activities
                      Recent recent = new Recent(NearMeUpdateActivity.this);
              		recent.open();
              		boolean check = recent.checkId(busItems.get(position).getStopCode1());
              		
              		// createEntry runs only when checkId returns false for the stop code; the
              		// database is closed in either case.
              		if(!check)
              		{
              			recent.createEntry(busItems.get(position).getStopCode1(), busItems.get(position).getStopPointName(), busItems.get(position).getStopPointIndicator());
              		}
              		
              		recent.close();
                      
                      Intent details = new Intent(NearMeUpdateActivity.this, StopDetailsActivity.class);
                      details.putExtra("StopCode", busItems.get(position).getStopCode1());
                      startActivity(details);
            }
            });
            
            // Runs when MyLocation delivers a location. Each call starts a new getAsyncTask, which
            // appends to busItems and routes without clearing them.
            MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
   			 
   	            @Override
   	            public void gotLocation(Location location){
   	            	
   	            double lat = location.getLatitude();
   	            double lang = location.getLongitude();
   	            
   	            // truncate to six decimal places
   	            lat = Math.floor(lat * 1000000) / 1000000;
 			   	lang = Math.floor(lang * 1000000) / 1000000;

   	            latitude = String.valueOf(lat);
   	                longitude = String.valueOf(lang);
   	                
   	                new getAsyncTask().execute();

   	            }
   	        };
   	 
   	        MyLocation myLocation = new MyLocation();
   	        myLocation.getLocation(NearMeUpdateActivity.this, locationResult);
    }
    
    @Override
	protected void onStart() {
	    super.onStart();
	    // activityStart here and activityStop in onStop report the span during which this screen
	    // is visible to the tracker.
	    EasyTracker.getInstance().activityStart(this);
	  }
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
    
    @Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and just finishes this screen, returning to whatever
		// screen opened it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
        /**
         * Reads busItems directly, so every change to that list must be followed by
         * notifyDataSetChanged; the constructor ignores its argument.
         */
        private class BusAdapter extends BaseAdapter {
		 
            public BusAdapter(NearMeUpdateActivity nearMeUpdateActivity) {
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
                
                // A missing value arrives as the text "null", compared ignoring case, and is
                // replaced by a fallback text or left blank.
                if(busItems.get(position).getTowards().equalsIgnoreCase("null"))
                	holder.towards.setText("Towards various destinations");
                else
                	holder.towards.setText(busItems.get(position).getTowards());
                
                if(busItems.get(position).getStopPointIndicator().equalsIgnoreCase("null"))
                	holder.indicator.setText("");
                else
                	holder.indicator.setText("(" + busItems.get(position).getStopPointIndicator() + ")");

                // The distance is measured from the truncated coordinates stored by the location
                // callback to the stop's own coordinates, each parsed from a string.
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
         * Loads the bus stops around the current location and fills the list.
         */
        private class getAsyncTask extends AsyncTask<Void, Void, BusStopData> {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {

                // The dialog is shown before the request and dismissed in onPostExecute on both
                // the success path and the failure path.
                dialog = ProgressDialog.show(NearMeUpdateActivity.this, "Loading",
                                "Please wait...");
            }

            @Override
            protected BusStopData doInBackground(Void... params) {
                ApiCall api = new ApiCall();

                BusStopData bd = null;

                try {

                    Log.d(TAG, "api called ");
                    // On an exception, its message is sent to the tracker and bd stays null, which
                    // onPostExecute treats as a failure.
                    bd = api.getBusStopData(latitude, longitude,radius);

                } catch (Exception e) {
                	Tracker myTracker = EasyTracker.getTracker();
      			  	myTracker.trackException(e.getMessage(), false);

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
                            // The stop and its code are added together, which keeps routes
                            // index-aligned with busItems.
                            if(Utilities.checkBusStop(d.getStopPointType())){
                            	busItems.add(d);
                            	routes.add(d.getStopCode1());
                            }
                    }
                    adapter.notifyDataSetChanged();
                }
                else
                {
              	  // A null result is both reported to the tracker and shown to the user.
              	  Tracker myTracker = EasyTracker.getTracker();
  	      		  myTracker.trackException(TAG + " Problem occured while getting result", false);
                    alert.showDialog("Not Available", "Problem occured while getting result");
                }
                
                // The line lookup starts after both success and failure. When a first lookup
                // fails, routes is still empty, so the task makes no requests.
                new getLineNumbers().execute();
                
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
                
                Log.d(TAG, "Line routes size: " + routes.size());
                try {
                            // The stop codes are looked up one request at a time. An exception
                            // ends the loop and is sent to the tracker, leaving bsr shorter than
                            // busItems, so the rows past that point keep their current line
                            // numbers.
                            for(int i= 0; i < routes.size(); i++){
                                    if(routes.get(i).equalsIgnoreCase("null")){
                                            Log.d(TAG, "stop null " + routes.get(i));
                                            // a null entry keeps entry i of bsr on row i of busItems
                                            bsr.add(null);
                                    }else if (!routes.get(i).equalsIgnoreCase("null")){
                                	BusRoute busRoute = api.getRoute(routes.get(i).toString());
                                        bsr.add(busRoute);
                                    }
                            }
                            
                            Log.d(TAG, "Line bsr routes: " + bsr.size());

                    } catch (Exception e) {
                    	Tracker myTracker = EasyTracker.getTracker();
          			  	myTracker.trackException(e.getMessage(), false);
                    }

                return bsr;
            }

            @Override
        protected void onPostExecute(ArrayList<BusRoute> result) {

                if(result != null)
                {
                    String lineNumbers = "";
                    Log.d(TAG, "Result Size: " + result.size());
                    for(int i= 0; i < result.size(); i++){
                            // a stop with no lookup, or a failed one, gets no routes
                            if(result.get(i) != null)
                                    for(Route r: result.get(i).getRoutes())
                                            lineNumbers = r.getRoute() + ", " + lineNumbers;
                            // This removes the trailing ", ": routes 12, 36 and 171 build "171,
                            // 36, 12, ", which becomes "171, 36, 12". A stop with no routes stays
                            // "".
                            if(lineNumbers.length() >= 2){
                            	lineNumbers = lineNumbers.substring(0, lineNumbers.length() - 2);
                            }
                            // Result i belongs to busItems row i because both lists were filled in
                            // the same order from routes.
                            busItems.get(i).setLineNumbers(lineNumbers);

                            // The string is cleared so the next stop's routes do not include this
                            // stop's.
                            lineNumbers = "";


                            Log.d(TAG, "bsr routes: " + busItems.get(i).getLineNumbers());

                    }

                    // This redraws the rows so the new line numbers appear.
                    adapter.notifyDataSetChanged();
                }
                else
                {
              	  Tracker myTracker = EasyTracker.getTracker();
  	      		  myTracker.trackException(TAG + " Problem occured while getting result", false);
                    alert.showDialog("Not available", "Problem with server or your internet connection");
                }
                 super.onPostExecute(result);
            }
    }		
}
