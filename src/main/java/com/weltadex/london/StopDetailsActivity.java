/*
 * Shows live bus arrival predictions for one stop, given by the "StopCode" extra, in a
 * pull-to-refresh list that can be limited to the routes in the "lineNumber" extra. onCreate wires
 * the views, reads the favorites database to set the checkbox, and starts either an unfiltered or
 * a filtered background fetch; pull-to-refresh repeats whichever kind the filtered flag selects.
 * Each fetch task replaces predictionArrays and baseArray on the main thread in onPostExecute and
 * then notifies PredictionAdapter, which reads those same fields. The filter button fetches the
 * stop's routes into routes and opens a multi-choice dialog whose OK button rebuilds lineNumbers
 * and runs a filtered fetch.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.alert.MyAlert;
import com.weltadex.api.ApiCall;
import com.weltadex.api.Utilities;
import com.weltadex.database.Favorite;
import com.weltadex.map.SimpleMap;
import com.weltadex.pojo.BusStopPrediction;
import com.weltadex.pojo.PredictionArray;
import com.weltadex.webservice.PhpCall;
import com.weltadex.webservicepojo.BusRoute;
import com.weltadex.webservicepojo.Route;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StopDetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag, also prefixed to the exception messages sent to the analytics tracker.
	 */
	private static String TAG = "T_" + StopDetailsActivity.class.getSimpleName();

	/**
	 * Ids handed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_MULTIPLE_CHOICE = 1;
	private static final int DIALOG_ALERT = 10;

	private Button nearBy;
	private TextView stopTitle, towards, stopIndicator;

	/**
	 * Stop code from the launching intent; it keys every prediction and route fetch and the
	 * favorites lookup.
	 */
	private String code;
	/**
	 * Rows drawn by PredictionAdapter, kept sorted by estimated time; index 0 supplies the map
	 * coordinates and the favorite's name and indicator.
	 */
	private ArrayList<PredictionArray> predictionArrays;
	private CheckBox favStop;
	private PullToRefreshListView pullListView;
	private PredictionAdapter adapter;
	private MyAlert alert;
	/**
	 * Route names offered in the filter dialog, filled by getLineNumbers.
	 */
	private ArrayList<String> routes;
	/**
	 * Set in the same step that fills predictionArrays, so it is non-null whenever the adapter has
	 * rows to draw.
	 */
	private PredictionArray baseArray = null;
	/**
	 * Comma-separated routes sent with a filtered fetch, for example "205,25".
	 */
	private String lineNumbers = "";
	/**
	 * Chooses which fetch task pull-to-refresh starts.
	 */
	private boolean filtered = false;

	/**
	 * Orders arrivals by estimated time; arrivals due at the same time all stay. A non-numeric time
	 * makes parseLong throw.
	 */
	private static final Comparator<PredictionArray> BY_ESTIMATED_TIME = new Comparator<PredictionArray>() {
		public int compare(PredictionArray a, PredictionArray b) {
			// Times are compared as longs rather than strings, so "900" sorts before "1000".
			return Long.valueOf(a.getEstimatedTime()).compareTo(Long.valueOf(b.getEstimatedTime()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stop_details);

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getExtras returns null otherwise and this line fails.
		code = extras.getString("StopCode");

		// May be absent or empty; both mean an unfiltered fetch, as tested below.
		lineNumbers = extras.getString("lineNumber");
		Log.d(TAG, "code: " + code);
		Log.d(TAG, "line numbers: " + lineNumbers);

		stopTitle = (TextView) findViewById(R.id.stopTitle);
		towards = (TextView) findViewById(R.id.detailTowards);
		stopIndicator = (TextView) findViewById(R.id.stopIndicator);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		favStop = (CheckBox) findViewById(R.id.favStop);
		nearBy = (Button) findViewById(R.id.nearBy);

		predictionArrays = new ArrayList<PredictionArray>();
		routes = new ArrayList<String>();
		adapter = new PredictionAdapter();

		// The adapter is attached while the list is empty; rows appear once a fetch calls
		// notifyDataSetChanged.
		pullListView.setAdapter(adapter);
		alert = new MyAlert(this);

		// Needs at least one prediction, since the map is centred on the coordinates of
		// predictionArrays.get(0); before then it only says so.
		nearBy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG, "nearby is clicked");
				if (predictionArrays.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Stop details not available", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.d(TAG, "this lati" + predictionArrays.get(0).getLatitude());
				Log.d(TAG, "this longi" + predictionArrays.get(0).getLongitude());
				Intent near = new Intent(StopDetailsActivity.this, SimpleMap.class);
				near.putExtra("latitude", predictionArrays.get(0).getLatitude());
				near.putExtra("longitude", predictionArrays.get(0).getLongitude());
				startActivity(near);

			}
		});

		// Routed to this activity's onClick, which only reacts to this button.
		findViewById(R.id.filterBtn).setOnClickListener(this);

		// check if id present in favorites database
		Favorite check = new Favorite(this);
		check.open();
		boolean checkDB = check.checkDatabase();
		// The id lookup runs only when checkDatabase returns true; otherwise the box keeps its
		// layout default. The box is set before its change listener is attached below, so
		// restoring the state neither saves nor deletes a favorite.
		if (checkDB) {
			boolean isFavorite = check.checkId(code);
			if (!isFavorite) {
				favStop.setChecked(false);
			} else
				favStop.setChecked(true);
		}

		check.close();

		// if called with the key then set prediction in filtered manner else
		// set without filter
		if (lineNumbers == null || lineNumbers.isEmpty()) {
			Log.d(TAG, "no filter set");
			filtered = false;
			new getStopPrediction().execute();
		} else {
			Log.d(TAG, "Filter is set");
			Toast.makeText(getApplicationContext(), "Filter is set", Toast.LENGTH_SHORT).show();
			filtered = true;
			new getFilteredPrediction().execute();

		}

		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// A refresh repeats a filtered fetch with the current lineNumbers, or an
				// unfiltered one.
				if (filtered) {
					new getFilteredPrediction().execute();
				} else {
					new getStopPrediction().execute();
				}
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is reduced by one before indexing predictionArrays; that
				// row's route opens BusRouteListActivity with run set to "1".
				Toast.makeText(getApplicationContext(), predictionArrays.get(position - 1).getLineName(),
						Toast.LENGTH_SHORT).show();
				Intent searching = new Intent(StopDetailsActivity.this, BusRouteListActivity.class);
				searching.putExtra("route", predictionArrays.get(position - 1).getLineName());
				searching.putExtra("run", "1");
				startActivity(searching);
			}
		});

		// Adding a favorite reads the name and indicator of predictionArrays.get(0), so with no
		// predictions loaded the box is unticked again and nothing is saved.
		favStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The setChecked(false) below fires this listener again and runs the removal
				// branch; when the stop has no saved row, getId gives null and nothing is deleted.
				if (favStop.isChecked() && predictionArrays.isEmpty()) {
					favStop.setChecked(false);
					Toast.makeText(getApplicationContext(), "Stop details not available", Toast.LENGTH_SHORT).show();
				} else if (favStop.isChecked()) {
					Favorite create = new Favorite(StopDetailsActivity.this);
					create.open();
					create.createEntry(code, predictionArrays.get(0).getStopPointName().toString(), predictionArrays
							.get(0).getStopPointIndicator().toString());
					create.close();
					Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
				} else {
					Favorite del = new Favorite(StopDetailsActivity.this);
					del.open();
					// getId returns the row id as text, and it is parsed to the long that
					// deleteEntry takes; it is null when the stop was never saved.
					String id = del.getId(code);
					if (id != null) {
						long i = Long.parseLong(id);
						del.deleteEntry(i);
						Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
					}
					del.close();

				}
			}
		});
	}

	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so the analytics session follows the activity's
		// visible life.
		EasyTracker.getInstance().activityStart(this); // Google analytics
	}

	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this); // Google analytics
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true, so the default key handling does not run as
		// well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.filterBtn:
			Log.d(TAG, "filter1");
			// The route list is fetched on every press; the dialog is opened from that task's
			// onPostExecute.
			new getLineNumbers().execute();
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final CharSequence cs[];
		Dialog dialog = null;
		switch (id) {
		case DIALOG_MULTIPLE_CHOICE:
			Log.d(TAG, "filter dialog");
			Log.d(TAG, "filter Lines: " + routes);

			// Every route starts ticked; routes [25, 8] give items "25" and "8", both checked.
			cs = routes.toArray(new CharSequence[routes.size()]);
			boolean[] array = new boolean[cs.length];
			Arrays.fill(array, Boolean.TRUE);

			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.home).setTitle("Filter routes")
					.setMultiChoiceItems(cs, array, new DialogInterface.OnMultiChoiceClickListener() {
						// Ticks are read from the list view when OK is pressed, so nothing is
						// recorded here.
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {

						}
					}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
							// Reset here, not when the dialog opens, so a cancelled dialog keeps the
							// filter; the loop below prepends to lineNumbers instead of replacing it.
							lineNumbers = "";
							for (int i = 0; i < cs.length; i++) {
								if (checked.get(i)) {
									// Example: items "25", "86", "205" with 25 and 205 ticked give
									// "25," after i = 0 and "205,25," after i = 2, so the order
									// comes out reversed.
									lineNumbers = String.valueOf(cs[i]) + "," + lineNumbers;
								}
							}

							// With nothing ticked no fetch runs and lineNumbers stays empty.
							if (lineNumbers.equalsIgnoreCase("")) {
								alert.showDialog("Choose one Stop", "Please select one of the option");
							} else {

								// Drops the trailing comma: "205,25," becomes "205,25".
								lineNumbers = lineNumbers.substring(0, lineNumbers.length() - 1);

								new getFilteredPrediction().execute();
							}

						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create();

			return dialog;
		// This case builds and shows its dialog itself; its OK button finishes the activity
		// through OkOnClickListener.
		case DIALOG_ALERT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(
					"Sorry no buses are expected within 30 minutes of this stop. Please try again later or go to www.tfl.gov.uk")
					.setCancelable(true).setPositiveButton("Ok", new OkOnClickListener());

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			return dialog;
		default:
			return dialog;
		}

	}

	private final class CancelOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			Toast.makeText(getApplicationContext(), "Activity will continue", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Closes the activity when the no-buses alert is confirmed.
	 */
	private final class OkOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			StopDetailsActivity.this.finish();
		}

	}

	/**
	 * Unfiltered fetch: the network call runs in doInBackground, and onPostExecute on the main
	 * thread updates the shared list and header.
	 */
	private class getStopPrediction extends AsyncTask<Void, Void, BusStopPrediction> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Stays up during the fetch; onPostExecute dismisses it on every path.
			dialog = ProgressDialog.show(StopDetailsActivity.this, "Loading", "Please wait...");
		}

		@Override
		protected BusStopPrediction doInBackground(Void... params) {
			ApiCall api = new ApiCall();
			BusStopPrediction busPrediction = null;

			try {
				Log.d(TAG, "api called ");
				busPrediction = api.getBusStopPrediction(code);
			} catch (Exception e) {
				Log.d(TAG, "exception1");
				Tracker myTracker = EasyTracker.getTracker(); // Google
																// analytics
				myTracker.trackException(e.getMessage(), false);
			}

			return busPrediction;
		}

		@Override
		protected void onCancelled() {
			Log.d(TAG, "on cancel method called");
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(BusStopPrediction result) {

			Log.d(TAG, "Bus Prediction is there ");
			if (result != null) {
				// Cleared only once a response arrives, so a failed fetch keeps the previous rows.
				predictionArrays.clear();

				// The first element is taken out as baseArray rather than shown, so a response
				// holding only that element leaves the list empty. The adapter passes
				// baseArray.getStopID() to Utilities.getDifference for every row.
				if (result.getPrediction().size() > 1) {
					baseArray = result.getPrediction().get(0);
					result.getPrediction().remove(0);

					for (PredictionArray item : result.getPrediction()) {
						predictionArrays.add(item);
					}
					Collections.sort(predictionArrays, BY_ESTIMATED_TIME);
					Log.d(TAG, "this is stop" + result.getPrediction().get(0).getDestinationName());

					// The header is filled from the response's first remaining element, which
					// comes before sorting, not from the sorted list.
					stopTitle.setText(result.getPrediction().get(0).getStopPointName());

					// The literal text "null" marks a missing towards value, so the destination
					// name is shown instead.
					if (result.getPrediction().get(0).getTowards().equalsIgnoreCase("null")) {
						towards.setText(result.getPrediction().get(0).getDestinationName());
					} else
						towards.setText(result.getPrediction().get(0).getTowards());
					// Likewise a "null" indicator shows nothing rather than "(null)".
					if (result.getPrediction().get(0).getStopPointIndicator().equalsIgnoreCase("null")) {
						stopIndicator.setText("");
					} else
						stopIndicator.setText("(" + result.getPrediction().get(0).getStopPointIndicator() + ")");
					Log.d(TAG, "Array length:" + predictionArrays.size());

					adapter.notifyDataSetChanged();
				}

				else {
					// Reached with zero or one element: the list is emptied, while baseArray and
					// the header keep their earlier values.
					Log.d(TAG, "No data returned");
					adapter.notifyDataSetChanged();
					Tracker myTracker = EasyTracker.getTracker(); // Google
																	// analytics
					myTracker.trackException(TAG + ":Prediction- No data returned", false);

				}
			} else {
				Log.d(TAG, "No data returned");
				Tracker myTracker = EasyTracker.getTracker(); // Google analytics
				myTracker.trackException(TAG + ":Prediction- Problem with server or internet connection", false);
				alert.showDialog("Not available", "Problem with server or your internet connection");
			}
			// Runs on every path, so the spinner and the pull-to-refresh header are always reset.
			dialog.dismiss();
			pullListView.onRefreshComplete();
			Toast.makeText(StopDetailsActivity.this, "Pull to refresh", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

	}

	/**
	 * Same steps as getStopPrediction, but the request carries lineNumbers as read on the
	 * background thread when it runs.
	 */
	private class getFilteredPrediction extends AsyncTask<Void, Void, BusStopPrediction> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(StopDetailsActivity.this, "Loading", "Please wait...");
		}

		@Override
		protected BusStopPrediction doInBackground(Void... params) {
			ApiCall api = new ApiCall();
			BusStopPrediction busPrediction = null;

			try {
				Log.d(TAG, "api called ");
				busPrediction = api.getBusStopFilteredPrediction(code, lineNumbers);
			} catch (Exception e) {
				Tracker myTracker = EasyTracker.getTracker();
				myTracker.trackException(e.getMessage(), false);
			}

			return busPrediction;
		}

		@Override
		protected void onPostExecute(BusStopPrediction result) {
			if (result != null) {

				// Element 0 is split off as baseArray here without a size check, and the rest
				// replace the rows.
				baseArray = result.getPrediction().get(0);
				result.getPrediction().remove(0);
				// Removing every element of the list from itself empties it.
				predictionArrays.removeAll(predictionArrays);
				for (PredictionArray pr : result.getPrediction()) {
					Log.d(TAG, "this" + pr.getEstimatedTime());
					Log.d(TAG, pr.getLineName());
					predictionArrays.add(pr);
				}
				Collections.sort(predictionArrays, BY_ESTIMATED_TIME);

				// With no bus on the chosen routes due, the list stays empty and the stop's
				// details are left as they were.
				if (!result.getPrediction().isEmpty()) {
					stopTitle.setText(result.getPrediction().get(0).getStopPointName());
					if (result.getPrediction().get(0).getTowards().equalsIgnoreCase("null")) {
						// The fallback here is the destination text, where the unfiltered task
						// uses the destination name.
						towards.setText(result.getPrediction().get(0).getDestinationText());
					} else
						towards.setText(result.getPrediction().get(0).getTowards());
					if (result.getPrediction().get(0).getStopPointIndicator().equalsIgnoreCase("null")) {
						stopIndicator.setText("");
					} else
						stopIndicator.setText("(" + result.getPrediction().get(0).getStopPointIndicator() + ")");
				}
				Log.d(TAG, "Array length:" + predictionArrays.size());

				adapter.notifyDataSetChanged();
			} else {
				Log.d(TAG, "No data returned");
				Tracker myTracker = EasyTracker.getTracker();
				myTracker.trackException(TAG + ":FILTER No data returned", false);
				alert.showDialog("Not available", "Problem with server or your internet connection");
			}
			dialog.dismiss();
			pullListView.onRefreshComplete();
			Toast.makeText(StopDetailsActivity.this, "Pull to refresh", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the route names that serve this stop through PhpCall, then opens the filter dialog.
	 */
	private class getLineNumbers extends AsyncTask<Void, Void, BusRoute> {

		ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = ProgressDialog.show(StopDetailsActivity.this, "Loading", "Please wait...");
		}

		@Override
		protected BusRoute doInBackground(Void... params) {
			PhpCall api = new PhpCall();
			BusRoute busRoute = null;
			try {

				busRoute = api.getRoute(code);
			} catch (Exception e) {
				Tracker myTracker = EasyTracker.getTracker();

				myTracker.trackException(e.getMessage(), false);// Google
																// analytics
			}

			return busRoute;
		}

		@Override
		protected void onPostExecute(BusRoute result) {
			if (result != null) {
				// Built in a separate list and copied in, so routes changes only after every route
				// has been read.
				ArrayList<String> temp = new ArrayList<String>();
				for (Route r : result.getRoutes()) {
					Log.d(TAG, "stop Line: " + r.getRoute());
					temp.add(r.getRoute());
				}
				routes.clear();
				routes.addAll(temp);

			} else {
				Tracker myTracker = EasyTracker.getTracker();

				myTracker.trackException(TAG + ":Line Number- No data returned", false);// Google
																						// analytics
				alert.showDialog("Not available", "Problem with server or your internet connection");
			}
			dialog.dismiss();
			// The dialog is requested even after a failed fetch, in which case routes keeps whatever
			// it held before; with no routes there is nothing to choose.
			if (!routes.isEmpty()) {
				showDialog(DIALOG_MULTIPLE_CHOICE);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Reads predictionArrays and baseArray directly, so every change to them must be followed by
	 * notifyDataSetChanged; an item's id is its position.
	 */
	private class PredictionAdapter extends BaseAdapter {

		public int getCount() {
			return predictionArrays.size();
		}

		public Object getItem(int position) {
			return predictionArrays.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled row keeps its views in a ViewHolder tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bus_time_details, parent, false);
				holder = new ViewHolder();
				holder.lineName = (TextView) convertView.findViewById(R.id.textView1);
				holder.destinationText = (TextView) convertView.findViewById(R.id.textView2);
				holder.estimatedTime = (TextView) convertView.findViewById(R.id.textView3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.lineName.setText(predictionArrays.get(position).getLineName());
			holder.destinationText.setText(predictionArrays.get(position).getDestinationText());

			// The time cell shows Utilities.getDifference applied to baseArray's stop id and this
			// row's estimated time.
			holder.estimatedTime
					.setText(Utilities.getDifference(baseArray.getStopID(), predictionArrays.get(position).getEstimatedTime()));

			return convertView;
		}

	}

	/**
	 * Caches the three text views of one row so they are looked up once per inflated view.
	 */
	private static class ViewHolder {
		TextView lineName;
		TextView destinationText;
		TextView estimatedTime;
	}

}
