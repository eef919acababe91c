// Stand-in for Google Maps v1 (com.google.android.maps), a map renderer that can't be had here.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
