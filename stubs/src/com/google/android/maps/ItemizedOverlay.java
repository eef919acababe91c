// Stand-in for Google Maps v1 (com.google.android.maps): a list of pins, each shown as a row with
// the marker and its title; tapping a row taps the pin.
package com.google.android.maps;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private int count;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenter(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		count = size();
	}

	public final Item getItem(int position) {
		return createItem(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	void show(MapView mapView) {
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView pin = new TextView(mapView.getContext());
			pin.setText(getItem(i).getTitle());
			pin.setCompoundDrawablesWithIntrinsicBounds(marker, null, null, null);
			pin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onTap(index);
				}
			});
			mapView.addView(pin);
		}
	}
}
