/*
 * Drives the alarm screens end to end under Robolectric. Favourites seeded in the database fill
 * SetAlarmActivity's spinners. Setting an alarm saves an AlarmDB row and schedules it with
 * AlarmManager. Firing the scheduled PendingIntent vibrates, removes the row and leads to
 * ServiceDialogActivity, whose View button opens the stop filtered to the route. The other tests
 * check that a time already past rolls over to the next day and that deleting from
 * AddAlarmActivity cancels the alarm.
 */
package com.weltadex.london;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.weltadex.database.AlarmDB;
import com.weltadex.database.Favorite;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

public class AlarmTest extends ScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records what the app schedules, so the tests read back the next alarm instead of
	 * waiting for it.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void setAlarmSavesAndSchedulesItAndItGoesOffIntoTheFilteredStop() throws Exception {
		Favorite favorite = new Favorite(app).open();
		favorite.createEntry("47003", "Aldgate East Station", "T");
		favorite.createEntry("47013", "Tower Gateway", "L");
		favorite.close();

		Activity setAlarm = start(SetAlarmActivity.class, new Intent());
		Spinner stops = (Spinner) setAlarm.findViewById(R.id.spinnerStopName);
		Spinner routes = (Spinner) setAlarm.findViewById(R.id.spinnerRouteNumber);
		// The stop spinner lists both favourites. The route spinner holds the four routes of the
		// stop selected by default, Aldgate East Station, and "15" is the third of them.
		assertEquals(2, stops.getCount());
		assertEquals("Tower Gateway", stops.getItemAtPosition(1));
		assertEquals(4, routes.getCount());
		assertEquals("15", routes.getItemAtPosition(2));
		routes.setSelection(2);
		TimePicker time = (TimePicker) setAlarm.findViewById(R.id.timePicker1);
		// The picker is in 24-hour mode, so setting hour 18 gives an evening time directly.
		assertTrue(time.is24HourView());
		time.setCurrentHour(18);
		time.setCurrentMinute(5);
		click(setAlarm, R.id.setAlarm);
		// The minute shows unpadded, "18:5", the same form that is stored and listed.
		assertEquals("Alarm set for Aldgate East Station at 18:5", toast());

		Activity list = follow(setAlarm, AddAlarmActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		assertEquals(1, rows.getCount());
		// Each alarm row shows the route, stop name and time in textView1, textView2 and
		// textView3.
		assertEquals("15", text(row(rows, 0), R.id.textView1));
		assertEquals("Aldgate East Station", text(row(rows, 0), R.id.textView2));
		assertEquals("18:5", text(row(rows, 0), R.id.textView3));

		// the device's notification sound
		Uri sound = Uri.parse("content://media/internal/audio/media/1");
		// Gives ShadowMediaPlayer a known duration for both the concrete sound and the default
		// notification URI, so whichever one the alarm plays can be prepared.
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, sound);
		for (Uri uri : new Uri[] { sound, Settings.System.DEFAULT_NOTIFICATION_URI }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// send delivers the scheduled PendingIntent as if its time had come, and idle then runs
		// the work it queued.
		alarm.operation.send();
		idle();
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		AlarmDB db = new AlarmDB(app).open();
		// After the only alarm has fired, checkDatabase is false.
		assertFalse(db.checkDatabase());
		db.close();

		// null is passed because the broadcast receiver, not one of the test's activities, started
		// the dialog screen.
		Activity stopDialog = follow(null, ServiceDialogActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Route 15 at stop 47003", shadowOf(dialog).getMessage().toString());
		pressOk(dialog);
		// View passes the route as well as the stop code, so the details screen can filter to that
		// route.
		Intent details = opened(stopDialog, StopDetailsActivity.class);
		assertEquals("47003", details.getStringExtra("StopCode"));
		assertEquals("15", details.getStringExtra("lineNumber"));
	}

	@Test
	public void aTimeAlreadyGoneTodayIsSetForTomorrow() {
		Favorite favorite = new Favorite(app).open();
		favorite.createEntry("47003", "Aldgate East Station", "T");
		favorite.close();
		Activity setAlarm = start(SetAlarmActivity.class, new Intent());
		// A time one minute before now has already passed today, so the alarm must trigger after
		// now and no more than 24 hours later.
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MINUTE, -1);
		TimePicker time = (TimePicker) setAlarm.findViewById(R.id.timePicker1);
		time.setCurrentHour(earlier.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(earlier.get(Calendar.MINUTE));
		click(setAlarm, R.id.setAlarm);
		long at = alarms.getNextScheduledAlarm().triggerAtTime, now = System.currentTimeMillis();
		assertTrue(at > now && at <= now + 24 * 3600 * 1000);
	}

	@Test
	public void deleteCancelsTheAlarmAndRemovesItsRow() {
		// a favourite stop with no routes: there is no alarm to set
		Favorite favorite = new Favorite(app).open();
		favorite.createEntry("47005", "Aldgate Coach Stand", "null");
		favorite.close();
		Activity setAlarm = start(SetAlarmActivity.class, new Intent());
		// The stop has no routes, so pressing set only shows a toast and schedules nothing.
		click(setAlarm, R.id.setAlarm);
		assertEquals("Please choose a stop and a route", toast());
		assertNull(alarms.getNextScheduledAlarm());
		click(setAlarm, R.id.cancel);
		Activity list = follow(setAlarm, AddAlarmActivity.class);
		// button1 on the alarm list opens SetAlarmActivity again.
		click(list, R.id.button1);
		opened(list, SetAlarmActivity.class);

		AlarmDB db = new AlarmDB(app).open();
		long id = db.createEntry("47001", "Aldgate Station", "25", "7:30");
		db.close();
		// The row id serves both as the "id" extra and as the request code, and the trigger time
		// is fixed and far ahead. AlarmManager cancels a PendingIntent equal to this one, with the
		// same receiver and the same request code.
		Intent fire = new Intent(app, AlarmBroadcastReceiver.class).putExtra("id", (int) id);
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, 1L << 40,
				android.app.PendingIntent.getBroadcast(app, (int) id, fire, 0));

		list = start(AddAlarmActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		assertEquals(1, rows.getCount());
		// A long press opens a menu whose first item is Delete. Choosing it cancels the scheduled
		// alarm and removes the row from the list that is on screen.
		rows.getChildAt(0).performLongClick();
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", menu.getListView().getItemAtPosition(0).toString());
		tapRow(menu.getListView(), 0);
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(0, rows.getCount());
	}
}
