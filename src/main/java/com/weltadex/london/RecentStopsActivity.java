/*
 * Shows the stops kept in the Recent store as a list, newest first, loading them on a background
 * task so the screen appears before the data arrives. The adapter reads the shared recents list
 * directly, and the load task fills it and then refreshes the adapter. Tapping a row opens
 * StopDetailsActivity with that stop's code and closes this screen. The back key goes to
 * DashboardActivity instead, and onStop also finishes the activity, so each visit builds a fresh
 * instance that reloads the list.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.database.Recent;
import com.weltadex.pojo.FavRecent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collections;

public class RecentStopsActivity extends Activity{
	
	/**
	 * Holds no data of its own; it reads recents directly, so any change to recents must be
	 * followed by notifyDataSetChanged.
	 */
	private favoriteListAdapter adapter;
	private ArrayList<FavRecent> recents;
	private TextView title;
	private ListView listView;
	private static final String TAG = "T_" + RecentStopsActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorite_list);
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));
		// Starts empty so the adapter reports zero rows until the background load finishes.
		recents = new ArrayList<FavRecent>();
		title = (TextView) findViewById(R.id.favRecTitle);
		listView =(ListView) findViewById(R.id.listView1);
		adapter = new favoriteListAdapter();
		listView.setAdapter(adapter);
		title.setText("Recents");
		new getRecents().execute();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent details = new Intent(RecentStopsActivity.this,StopDetailsActivity.class);
				// pos indexes recents directly, which holds because the adapter maps row positions
				// one-to-one onto list indexes.
				details.putExtra("StopCode", recents.get(pos).getStopCode());
				startActivity(details);
				finish();
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling never runs and the user
		// always lands on the dashboard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Intent dashboard = new Intent(this,DashboardActivity.class);
	        startActivity(dashboard);
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * Caches a row's text views in its tag so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView indicator;
		TextView title; 
		}
	
	
	private class favoriteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recents.size();
		}

		@Override
		public Object getItem(int pos) {
			return recents.get(pos);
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
						R.layout.fav_rec_list, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.stopPointName);
				holder.indicator = (TextView) convertView.findViewById(R.id.stopPointIndicator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(recents.get(pos).getStopName());
			// A null indicator or the literal text "null" both give a blank; an indicator of "K"
			// shows as "(K)".
			if(recents.get(pos).getStopIndicator()!=null&&!(recents.get(pos).getStopIndicator()).equalsIgnoreCase("null"))
			holder.indicator.setText("(" +recents.get(pos).getStopIndicator()+")");
			else
				holder.indicator.setText("");
			return convertView;
		}

	}
	
	private class getRecents extends AsyncTask<Void, Void, ArrayList<FavRecent>>{


		@Override
		protected ArrayList<FavRecent> doInBackground(Void... params) {
			// Starts as an empty list, so if opening or reading the store throws, the empty list
			// is returned and the screen just shows no rows.
			ArrayList<FavRecent> data = new ArrayList<FavRecent>();
			try{
				Recent recent = new Recent(RecentStopsActivity.this);
				recent.open();
				data = recent.getRecents();
				Log.d("T_", "count: " +recent.count());
				recent.close();
			}catch(Exception e ){}
			return data;
		}
		
		@Override
		protected void onPostExecute(ArrayList<FavRecent> result) {
			if(result!=null){
				// Appends to the existing contents and then reverses the whole list, so stored A,
				// B, C are shown as C, B, A.
				recents.addAll(result);
				// newest entries first
				Collections.reverse(recents);
			}
			// Runs even when nothing was added, so the list always redraws once loading ends.
			adapter.notifyDataSetChanged();
			
			super.onPostExecute(result);
		}
		
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);	}
	@Override
	protected void onStop() {
		Log.d(TAG, "stop");
		// Finishing here means any departure ends the screen, and coming back creates a new
		// instance that loads again.
		finish();
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
