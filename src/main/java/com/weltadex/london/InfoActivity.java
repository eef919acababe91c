/*
 * Shows the info layout with no title bar. Its only behaviour is the home button, which starts the
 * dashboard and closes this screen.
 */
package com.weltadex.london;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.weltadex.alert.HomeButtonListener;

/**
 * A screen about the app, with the home button.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new HomeButtonListener(this));
	}
}
