package com.weltadex.london;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.weltadex.database.Favorite;
import com.weltadex.database.Recent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedStopsTest extends ScreenTest {

	@Test
	public void favouritesListTheSavedStopsAndOpenOne() {
		Favorite favorite = new Favorite(RuntimeEnvironment.getApplication()).open();
		favorite.createEntry("47011", "Bow Church", "null");
		favorite.createEntry("47013", "Tower Gateway", "L");
		favorite.close();
		Activity dashboard = start(DashboardActivity.class, new Intent());
		click(dashboard, R.id.favBtn);
		Activity favourites = follow(dashboard, FavoriteListActivity.class);
		assertEquals("Favorites", shown(favourites, R.id.favRecTitle));
		ListView list = (ListView) favourites.findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		assertEquals("", text(row(list, 0), R.id.stopPointIndicator));
		assertEquals("Tower Gateway", text(row(list, 1), R.id.stopPointName));
		assertEquals("(L)", text(row(list, 1), R.id.stopPointIndicator));
		tapRow(list, 1);
		assertEquals("47013", opened(favourites, StopDetailsActivity.class).getStringExtra("StopCode"));
	}

	@Test
	public void recentsShowTheLast16NewestFirst() {
		Recent recent = new Recent(RuntimeEnvironment.getApplication()).open();
		for (int i = 1; i <= 17; i++) {
			recent.createEntry("470" + (10 + i), "Stop " + i, "A");
		}
		recent.close();
		Activity dashboard = start(DashboardActivity.class, new Intent());
		click(dashboard, R.id.recentBtn);
		Activity recents = follow(dashboard, RecentStopsActivity.class);
		ListView list = (ListView) recents.findViewById(R.id.listView1);
		assertEquals(16, list.getCount());
		assertEquals("Stop 17", text(row(list, 0), R.id.stopPointName));
		assertEquals("Stop 2", text(row(list, 15), R.id.stopPointName));
		tapRow(list, 0);
		assertEquals("47027", opened(recents, StopDetailsActivity.class).getStringExtra("StopCode"));
	}
}
