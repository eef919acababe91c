package com.weltadex.alert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltadex.london.DashboardActivity;

/**
 * The home button of every screen: opens the dashboard and closes the screen.
 */
public class HomeButtonListener implements View.OnClickListener {

	private final Activity activity;

	public HomeButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent home = new Intent(activity, DashboardActivity.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(home);
		activity.finish();
	}
}
