// Stand-in for Google Maps v1 (com.google.android.maps), a renderer that can't be had here: it
// draws no map, only one row per overlay item, which a user can tap.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends LinearLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			super.add(overlay);
			overlay.show(MapView.this);
			return true;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}
}
