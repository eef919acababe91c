/*
 * Loads the favourite stops once from the Favorite database when the screen is created and keeps
 * them in the favorites field. An inner adapter lists that field, and the row click listener reads
 * the same field. A row tap sends the code of the stop at that position to StopDetailsActivity as
 * the "StopCode" extra and closes this screen. Back starts the dashboard and closes this screen
 * too. Analytics tracking starts in onStart and stops in onStop.
 */
package com.weltadex.london;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.weltadex.database.Favorite;
import com.weltadex.pojo.FavRecent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Shows the favourite stops. Tapping a row opens StopDetailsActivity for that stop's code.
 */
public class FavoriteListActivity extends Activity {

	/**
	 * Assigned only in onCreate, before the adapter is set. The adapter and the click listener
	 * both index it by row position, so the list order is the screen order.
	 */
	private ArrayList<FavRecent> favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorite_list);
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));
		((TextView) findViewById(R.id.favRecTitle)).setText("Favorites");

		Favorite favorite = new Favorite(this);
		// The database is open only while the rows are read. favorites is not reloaded later, so
		// favourites added or removed elsewhere show only when this screen is created again.
		favorite.open();
		favorites = favorite.getFavorites();
		favorite.close();

		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new FavoriteAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent details = new Intent(FavoriteListActivity.this, StopDetailsActivity.class);
				// pos is the adapter position, which getItemId also returns, so it indexes
				// favorites directly.
				details.putExtra("StopCode", favorites.get(pos).getStopCode());
				startActivity(details);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dashboard closed itself when it opened this list.
			startActivity(new Intent(this, DashboardActivity.class));
			finish();
			return true;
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
	}

	private class FavoriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int pos) {
			return favorites.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The position doubles as the row id, so ids change if the list order changes.
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is. A new one is inflated only when none is given,
			// with attachToRoot false because the ListView adds the row itself.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.fav_rec_list, parent, false);
			}
			FavRecent stop = favorites.get(pos);
			((TextView) convertView.findViewById(R.id.stopPointName)).setText(stop.getStopName());
			// A missing indicator can arrive as Java null or as the text "null" in any case, and
			// both show as empty. An indicator such as "T" shows as "(T)".
			String indicator = stop.getStopIndicator();
			((TextView) convertView.findViewById(R.id.stopPointIndicator))
					.setText(indicator == null || indicator.equalsIgnoreCase("null") ? "" : "(" + indicator + ")");
			return convertView;
		}
	}
}
