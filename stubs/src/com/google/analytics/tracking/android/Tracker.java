// Stand-in for Google Analytics v2's Tracker, an analytics service that can't be had here: it
// sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public void trackException(String description, boolean fatal) {
	}
}
