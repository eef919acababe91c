/*
 * Shows bus stops as tappable balloon markers on a map, and on a balloon tap records the stop in
 * the Recent store and opens StopDetailsActivity for it. Markers live in m_overlays, but busItems
 * is a separate list read by the same index, so the caller must add one marker per BusStop in the
 * same order.
 */
package com.weltadex.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.weltadex.database.Recent;
import com.weltadex.london.StopDetailsActivity;
import com.weltadex.pojo.BusStop;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class SimpleItemizedOverlay extends
		BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context context;
	private ArrayList<BusStop> busItems;

	public SimpleItemizedOverlay(Drawable defaultMarker, MapView mapView, ArrayList<BusStop> bus) {
		super(boundCenter(defaultMarker), mapView);
		context = mapView.getContext();
		busItems = bus;
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		// populate makes the base overlay re-read size and createItem, so each added marker
		// becomes visible and tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}

	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
			// The Recent store is opened, checked and written before it is closed, so the stop is
			// saved only if its code is not already stored.
			Recent recent = new Recent(context);
			recent.open();
			boolean check = recent.checkId(busItems
					.get(index).getStopCode1());
			if(!check) {
			recent.createEntry(
					busItems.get(index).getStopCode1(),
					busItems.get(index).getStopPointName(),
					busItems.get(index).getStopPointIndicator());
			}
			recent.close();
			Intent redirect = new Intent(context, StopDetailsActivity.class);
			redirect.putExtra("StopCode", busItems.get(index).getStopCode1());
			redirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			redirect.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(redirect);
			((SimpleMap)context).finish();
		return true;
	}
}
