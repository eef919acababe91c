/*
 * Lists the user's saved stop alarms and lets one be deleted through a long-press context menu. On
 * creation the list is bound to an adapter over alarmList, then a background task loads rows from
 * AlarmDB, swaps in the new list and notifies the adapter. Deleting cancels the matching
 * AlarmManager broadcast, removes the database row and reruns the same load task, so the screen is
 * rebuilt from the database. The add button and the back key both open another screen and finish
 * this one.
 */
package com.weltadex.london;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltadex.alert.HomeButtonListener;
import com.weltadex.database.AlarmDB;
import com.weltadex.pojo.AlarmStops;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class AddAlarmActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "T_" + AddAlarmActivity.class.getSimpleName();
	private ListView list;
	private ArrayList<AlarmStops> alarmList;
	private AlarmAdapter adapter;
	/**
	 * Used by each load task, which opens and closes it inside doInBackground, so the database is
	 * held open only during a load.
	 */
	private AlarmDB al;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_list_alarm);
		Button home = (Button) findViewById(R.id.homeBtn);
		home.setOnClickListener(new HomeButtonListener(this));
		al = new AlarmDB(this);

		list = (ListView) findViewById(R.id.listView1);

		alarmList = new ArrayList<AlarmStops>();
		adapter = new AlarmAdapter();
		list.setAdapter(adapter);
		// Registering the list makes a long press call onCreateContextMenu, and the pressed row's
		// position reaches onContextItemSelected through AdapterContextMenuInfo.
		registerForContextMenu(list);

		findViewById(R.id.button1).setOnClickListener(this);

		// The adapter starts on an empty list; rows appear once this task's onPostExecute replaces
		// alarmList.
		new getAlarmList().execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
       EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "stop");
		// Finishing here means leaving the screen by any route destroys it, so coming back goes
		// through onCreate and reloads from the database.
		finish();
       EasyTracker.getInstance().activityStop(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The dashboard finished itself when it opened this screen (its alarm button calls
			// finish), so back rebuilds it rather than closing the app.
			Intent intent = new Intent(this, DashboardActivity.class);
			startActivity(intent);
			finish();
			return (true);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		menu.setHeaderTitle("Select an Option");
		menu.setHeaderIcon(R.drawable.home);
	}

	public boolean onContextItemSelected(MenuItem item) {
		
		PendingIntent sender;
		AlarmDB remove;
		switch (item.getItemId()) {
		case R.id.menu_delete:
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			Log.d(TAG, "menu info id:" + info.id);
			Log.d(TAG, "menu info pos:" + info.position);
			Toast.makeText(
					this,
					"Alarm removed for  " + alarmList.get(info.position).getName() + " : " + alarmList.get(info.position).getRoute(),
					Toast.LENGTH_SHORT).show();
			
			// The stored id is a string; it is parsed to the int used both as the PendingIntent
			// request code and as the database key.
			int alarmId = Integer.parseInt(alarmList.get(info.position).getId());
			Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
			intent.putExtra("id",alarmId);
			// PendingIntent matching ignores extras but compares the request code and target
			// class, so this rebuilt intent finds the alarm registered with the same id for this
			// receiver; cancel does nothing if none is registered.
			sender = PendingIntent.getBroadcast(this,
					alarmId, intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(sender);

			remove = new AlarmDB(this);
			remove.open();
			remove.deleteEntry(alarmId);
			remove.close();
			
			// The list is reloaded from the database instead of dropping the row locally, so the
			// screen and the store stay in step.
			new getAlarmList().execute();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private class AlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, which is why the delete handler looks the alarm up by
			// info.position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Only a new row inflates and looks up its three text views; a recycled row reuses
				// the holder kept in its tag.
				convertView = getLayoutInflater().inflate(
						R.layout.bus_time_details, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.route = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.time = (TextView) convertView
						.findViewById(R.id.textView3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.route.setText(alarmList.get(position).getRoute());
			holder.name.setText(alarmList.get(position).getName());
			holder.time.setText(alarmList.get(position).getTime());

			return convertView;
		}

	}

	private static class ViewHolder {

		TextView time;
		TextView route;
		TextView name;

	}

	private class getAlarmList extends
			AsyncTask<Void, Void, ArrayList<AlarmStops>> {

		@Override
		protected ArrayList<AlarmStops> doInBackground(Void... params) {
			al.open();

			// When checkDatabase reports false the task returns an empty list rather than null, so
			// the screen simply shows no rows.
			boolean check = al.checkDatabase();

			ArrayList<AlarmStops> st = new ArrayList<AlarmStops>();

			if (check) {
				Log.d(TAG, "database");
				st = al.getAll();

			} else {
				Log.d(TAG, "database empty");
			}

			al.close();

			return st;

		}

		@Override
		protected void onPostExecute(ArrayList<AlarmStops> result) {
			super.onPostExecute(result);

			if (result != null) {
				// Replacing the field is enough because the adapter reads alarmList on every call
				// instead of keeping its own copy.
				alarmList = result;

			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Opens the alarm setup screen and finishes this one, so this list is rebuilt when it
			// is next opened.
			Intent i = new Intent(this, SetAlarmActivity.class);
			startActivity(i);
			finish();
			break;
		}

	}
}
