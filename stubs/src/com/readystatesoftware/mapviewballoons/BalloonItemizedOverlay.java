// Stand-in for mapviewballoons' BalloonItemizedOverlay, which no registry serves: tapping a pin
// shows its balloon (title and snippet) on the map; tapping the balloon calls onBalloonTap.
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private TextView balloon;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	@Override
	protected final boolean onTap(final int index) {
		final Item item = getItem(index);
		if (balloon == null) {
			balloon = new TextView(mapView.getContext());
			mapView.addView(balloon);
		}
		balloon.setText(item.getTitle() + "\n" + item.getSnippet());
		balloon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		return true;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}
}
