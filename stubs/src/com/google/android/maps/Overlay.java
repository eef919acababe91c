// Stand-in for Google Maps v1 (com.google.android.maps): something shown on a MapView.
package com.google.android.maps;

public abstract class Overlay {
	/** The stand-in's drawing: puts this overlay's rows on the map. */
	void show(MapView mapView) {
	}
}
