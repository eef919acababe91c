package com.weltadex.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert that screens show on failures, closed with Ok.
 */
public class MyAlert {

	private final Context context;

	public MyAlert(Context context) {
		this.context = context;
	}

	public void showDialog(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("Ok", null).show();
	}
}
