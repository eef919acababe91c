package com.weltadex.london;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.weltadex.database.AlarmDB;

/**
 * Runs when an alarm fires. It vibrates, plays the notification sound, deletes the alarm row so it
 * fires once, then opens the stop dialog.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "T_" + AlarmBroadcastReceiver.class.getSimpleName();
	int id;
	String code = "";
	String lineNumber = "";

	@Override
	public void onReceive(Context context, Intent intent) {

		// getInt returns 0 when there is no "id" extra.
		id = intent.getExtras().getInt("id");

		AlarmDB remove;

		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		int dot = 200; // Length of a Morse Code "dot" in milliseconds
		int dash = 500; // Length of a Morse Code "dash" in milliseconds
		int short_gap = 200; // Length of Gap Between dots/dashes
		int medium_gap = 500; // Length of Gap Between Letters
		int long_gap = 1000; // Length of Gap Between Words
		// The first value is the delay, then durations alternate on and off. The total is 0 + 1200
		// + 1200 + 1500 + 1000 + 1000 = 5900 ms.
		long[] pattern = { 0, // Start immediately
				dot, short_gap, dot, short_gap, dot, // s
				medium_gap, dash, short_gap, dash, short_gap, dash, // o
				medium_gap, dot, short_gap, dot, short_gap, dot, // s
				long_gap };

		// Pass the pattern into the vibrate() method,
		// with '-1' for no repeat
		v.vibrate(pattern, -1);

		Uri alarmUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(
				context.getApplicationContext(), alarmUri);
		r.play();

		// remove alarm from db
		remove = new AlarmDB(context);
		remove.open();
		// Code and line are read before deleteEntry because the row is gone afterwards.
		code = remove.getCode(id);
		lineNumber = remove.getLineName(id);
		remove.deleteEntry(id);
		remove.close();
		
		
		Log.d(TAG, code);
		Log.d(TAG, lineNumber);
		Intent intentRedirect = new Intent(context,
				ServiceDialogActivity.class);
		intentRedirect.putExtra("stopCode", code);
		intentRedirect.putExtra("lineNumber", lineNumber);
		// NEW_TASK is required to start an activity from a receiver's context.
		intentRedirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentRedirect.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intentRedirect);

	}

}
