package com.weltadex.london;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that SetAlarmActivity makes its PendingIntent for; it does no work of its own.
 */
public class AlarmService_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
