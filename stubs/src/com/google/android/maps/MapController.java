// Stand-in for Google Maps v1 (com.google.android.maps): it keeps the centre that the map shows.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setContentDescription("Map centred on " + point);
	}
}
