/*
 * Exercises DashboardActivity's search box and buttons under Robolectric. The search helper starts
 * the dashboard on the first search and reuses it, so later searches in the same test run on the
 * same screen. The checks cover how text is routed: a known stop code opens the stop, while an
 * unknown code or empty text gives a toast. A route number offers its directions and any other
 * text opens a name search. They also cover the result list, saving to Recent, and the info
 * screen's home button.
 */
package com.weltadex.london;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.weltadex.database.Recent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class DashboardTest extends ScreenTest {

	private Activity dashboard;

	private void search(String text) {
		if (dashboard == null) {
			dashboard = start(DashboardActivity.class, new Intent());
		}
		((EditText) dashboard.findViewById(R.id.searchEdit)).setText(text);
		click(dashboard, R.id.searchBtn);
	}

	@Test
	public void launcherShowsSearchBoxAndSevenButtons() throws Exception {
		// Resolves the launcher activity through the package manager instead of naming a class. It
		// then builds that activity with setup, which runs it through create, start and resume.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.weltadex.london");
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity launched = Robolectric.buildActivity(cls, launch).setup().get();
		assertTrue(launched.findViewById(R.id.searchEdit) instanceof EditText);
		int[] buttons = { R.id.nearMeBtn, R.id.recentBtn, R.id.searchBtn, R.id.mapBtn, R.id.favBtn, R.id.alarmBtn, R.id.infoBtn };
		for (int id : buttons) {
			View button = launched.findViewById(id);
			assertTrue(button instanceof Button);
			assertEquals(View.VISIBLE, button.getVisibility());
		}
	}

	@Test
	public void stopCodeOpensThatStopOrSaysItIsWrong() {
		search("47003");
		assertEquals("47003", opened(dashboard, StopDetailsActivity.class).getStringExtra("StopCode"));
		search("99999");
		// 99999 is not a known stop code, so no screen opens and a toast says so.
		assertEquals("Wrong stop code entered", toast());
		search("");
		assertEquals("Please enter street name or route number", toast());
	}

	@Test
	public void routeNumberListsBothRunsAndOkOpensTheChosenOne() {
		search("25");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select a route direction", shadowOf(dialog).getTitle().toString());
		ListView runs = dialog.getListView();
		assertEquals(2, runs.getAdapter().getCount());
		assertEquals("towards Bow Church", runs.getAdapter().getItem(0).toString());
		assertEquals("towards Aldgate Station", runs.getAdapter().getItem(1).toString());
		// Checking item 1 selects the second direction. Ok then passes the route and that
		// direction's run, "2" here.
		runs.setItemChecked(1, true);
		pressOk(dialog);
		Intent list = opened(dashboard, BusRouteListActivity.class);
		assertEquals("25", list.getStringExtra("route"));
		assertEquals("2", list.getStringExtra("run"));
	}

	@Test
	public void searchTextIsRoutedByItsForm() {
		// Lower case "n205" is still recognised as a route, so the direction dialog opens.
		search("n205");
		assertEquals("towards Bow Church",
				ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
		// six digits, or a route with a space, are names
		for (String name : new String[] { "123456", "N29 ", "Bow" }) {
			search(name);
			// Each of these texts reaches SearchResultActivity unchanged as the "search" extra,
			// including the trailing space.
			assertEquals(name, opened(dashboard, SearchResultActivity.class).getStringExtra("search"));
		}
	}

	@Test
	public void nameSearchListsMatchingStopsAndTapSavesRecent() {
		// The name search lists both matching stops. Each row shows the towards text, the
		// indicator in brackets and the route string.
		search("aldgate east");
		Activity results = follow(dashboard, SearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		assertEquals("Aldgate East Station", text(first, R.id.stopName));
		assertEquals("Towards Whitechapel", text(first, R.id.towards));
		assertEquals("(T)", text(first, R.id.indicator));
		assertEquals("25, 205, 15, N205", text(first, R.id.lineNumber));
		// Tapping a row opens that stop by its code and records the code in Recent.
		tapRow(list, 0);
		assertEquals("47003", opened(results, StopDetailsActivity.class).getStringExtra("StopCode"));
		Recent recent = new Recent(results).open();
		assertTrue(recent.checkId("47003"));
		recent.close();

		// "&" is part of the searched name, not the start of another parameter
		search("aldgate & east");
		results = follow(dashboard, SearchResultActivity.class);
		// "&" is searched as part of the text, so no stop matches and the list is empty.
		assertEquals(0, ((ListView) results.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void infoScreenAndHomeButton() {
		dashboard = start(DashboardActivity.class, new Intent());
		click(dashboard, R.id.infoBtn);
		Activity info = follow(dashboard, InfoActivity.class);
		click(info, R.id.homeBtn);
		// The home button starts the dashboard and finishes the info screen.
		opened(info, DashboardActivity.class);
		assertTrue(info.isFinishing());
	}
}
