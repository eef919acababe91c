package com.weltadex.london;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by AlarmBroadcastReceiver when an alarm goes off: a dialog naming the stop and route,
 * from which the user opens that stop's arrivals filtered to the route, or closes it.
 */
public class ServiceDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String stopCode = getIntent().getStringExtra("stopCode");
		final String lineNumber = getIntent().getStringExtra("lineNumber");

		new AlertDialog.Builder(this).setIcon(R.drawable.flag).setTitle("Bus alarm")
				.setMessage("Route " + lineNumber + " at stop " + stopCode)
				.setPositiveButton("View", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent details = new Intent(ServiceDialogActivity.this, StopDetailsActivity.class);
						details.putExtra("StopCode", stopCode);
						details.putExtra("lineNumber", lineNumber);
						startActivity(details);
						finish();
					}
				}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}
}
