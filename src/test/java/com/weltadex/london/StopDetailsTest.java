package com.weltadex.london;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weltadex.database.Favorite;
import com.weltadex.pojo.PredictionArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StopDetailsTest extends ScreenTest {

	/** The routes of the arrivals on screen, after checking that they are sorted by time. */
	private static String routesShown(ListView list) {
		StringBuilder routes = new StringBuilder();
		long last = 0;
		for (int position = 1; position < list.getCount(); position++) {
			PredictionArray arrival = (PredictionArray) list.getItemAtPosition(position);
			long time = Long.parseLong(arrival.getEstimatedTime());
			assertTrue(time > last);
			last = time;
			assertTrue(text(list.getAdapter().getView(position, null, list), R.id.textView3).matches("due|1 min|([2-9]|[1-3][0-9]) mins"));
			routes.append(arrival.getLineName()).append(' ');
		}
		return routes.toString();
	}

	@Test
	public void arrivalsShowSortedAndReloadFromTheHeader() {
		Activity details = start(StopDetailsActivity.class, extras("StopCode", "47003"));
		assertEquals("Aldgate East Station", shown(details, R.id.stopTitle));
		assertEquals("Whitechapel", shown(details, R.id.detailTowards));
		assertEquals("(T)", shown(details, R.id.stopIndicator));
		ListView list = (ListView) details.findViewById(R.id.pull_to_refresh_listview);
		assertTrue(list.getCount() > 4);
		String routes = routesShown(list);
		assertTrue(routes, routes.contains("25 ") && routes.contains("205 ") && routes.contains("15 "));
		PredictionArray first = (PredictionArray) list.getItemAtPosition(1);
		assertEquals(first.getDestinationText(), text(list.getAdapter().getView(1, null, list), R.id.textView2));

		int toasts = ShadowToast.shownToastCount();
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Pull to refresh", toast());

		String firstRoute = ((PredictionArray) list.getItemAtPosition(1)).getLineName();
		tapRow(list, 1);
		assertEquals(firstRoute, opened(details, BusRouteListActivity.class).getStringExtra("route"));
	}

	@Test
	public void serverFailureSaysNotAvailable() {
		start(StopDetailsActivity.class, extras("StopCode", "470 03"));
		assertEquals("Not available", latestAlertTitle());
	}

	@Test
	public void filterKeepsTickedRoutesAndNeedsOne() {
		Activity details = start(StopDetailsActivity.class, extras("StopCode", "47004"));
		click(details, R.id.filterBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Filter routes", shadowOf(dialog).getTitle().toString());
		ListView choices = dialog.getListView();
		assertEquals(4, choices.getCount());
		assertEquals("25", choices.getItemAtPosition(0).toString());
		for (int i = 0; i < 4; i++) {
			assertTrue(choices.isItemChecked(i));
		}
		for (int i = 1; i < 4; i++) {
			tapRow(choices, i);
		}
		pressOk(dialog);
		ListView list = (ListView) details.findViewById(R.id.pull_to_refresh_listview);
		assertTrue(list.getCount() > 1);
		assertEquals("", routesShown(list).replace("25 ", ""));

		click(details, R.id.filterBtn);
		tapRow(choices, 0);
		pressOk(dialog);
		assertEquals("Choose one Stop", latestAlertTitle());
	}

	@Test
	public void aStopWithNoBusDueLeavesTheListEmptyAndItsButtonsSafe() {
		Activity details = start(StopDetailsActivity.class, extras("StopCode", "47005", "lineNumber", "25"));
		ListView list = (ListView) details.findViewById(R.id.pull_to_refresh_listview);
		assertEquals(1, list.getCount());
		details = start(StopDetailsActivity.class, extras("StopCode", "47005"));
		click(details, R.id.nearBy);
		assertNull(shadowOf(details).getNextStartedActivity());
		CheckBox star = (CheckBox) details.findViewById(R.id.favStop);
		star.performClick();
		assertFalse(star.isChecked());
		assertEquals("Stop details not available", toast());
		Favorite favorite = new Favorite(details).open();
		assertFalse(favorite.checkDatabase());
		favorite.close();
		click(details, R.id.filterBtn);
		assertNotEquals("Filter routes", latestAlertTitle());
	}

	@Test
	public void starAddsAndRemovesTheFavourite() {
		Activity details = start(StopDetailsActivity.class, extras("StopCode", "47001"));
		CheckBox star = (CheckBox) details.findViewById(R.id.favStop);
		star.performClick();
		assertEquals("Added to favorites", toast());
		Favorite favorite = new Favorite(details).open();
		assertTrue(favorite.checkId("47001"));
		assertEquals("Aldgate Station", favorite.getFavorites().get(0).getStopName());
		star.performClick();
		assertFalse(favorite.checkId("47001"));
		favorite.close();
	}

	@Test
	public void routeListShowsTheRunInOrderSwitchesAndOpensAFilteredStop() {
		Activity routeList = start(BusRouteListActivity.class, extras("route", "25", "run", "1"));
		ListView list = (ListView) routeList.findViewById(R.id.listView1);
		assertEquals("Stops along 25 towards Bow Church", shown(routeList, R.id.routeName));
		assertEquals(7, list.getCount());
		assertEquals("Aldgate Station", text(row(list, 0), R.id.textView1));
		assertEquals("Aldgate East Station", text(row(list, 1), R.id.textView1));
		routeList.findViewById(R.id.switchRoute).performClick();
		// the old run's rows go at once, before the other run arrives
		assertEquals(0, list.getCount());
		idle();
		assertEquals("Stops along 25 towards Aldgate Station", shown(routeList, R.id.routeName));
		assertEquals(6, list.getCount());
		assertEquals("Bow Church", text(row(list, 0), R.id.textView1));
		tapRow(list, 4);
		Activity details = follow(routeList, StopDetailsActivity.class);
		assertEquals("Aldgate East Station", shown(details, R.id.stopTitle));
		ListView arrivals = (ListView) details.findViewById(R.id.pull_to_refresh_listview);
		assertTrue(arrivals.getCount() > 1);
		assertEquals("", routesShown(arrivals).replace("25 ", ""));

		routeList = start(BusRouteListActivity.class, extras("route", "99", "run", "1"));
		assertEquals(0, ((ListView) routeList.findViewById(R.id.listView1)).getCount());
	}
}
