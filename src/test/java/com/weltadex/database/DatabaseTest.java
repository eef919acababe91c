/*
 * Runs the Recent, Favorite and AlarmDB helpers against Robolectric's application context. open
 * returns the helper itself, so it can be chained. Each test writes rows and then checks lookups
 * by stop code and by row id, deletion, and the limit on recent stops.
 */
package com.weltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltadex.pojo.AlarmStops;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void recentFindsRowsByCodeAndDropsTheOldestPast16() {
		Recent recent = new Recent(context).open();
		// createEntry returns the new row id, and getId gives that id back as text for the same
		// code.
		long first = recent.createEntry("47001", "Aldgate Station", "S");
		assertTrue(recent.checkId("47001"));
		assertFalse(recent.checkId("47002"));
		assertEquals(String.valueOf(first), recent.getId("47001"));
		long second = recent.createEntry("47002", "Aldgate Station", "R");
		// getName takes a row id and, as asserted here, returns that row's stop code, not its stop
		// name.
		assertEquals("47002", recent.getName(second));
		// getSearch and checkId both tell whether a code is stored. getId and getName give null
		// for an absent code or row rather than throwing.
		assertTrue(recent.getSearch("47002"));
		assertFalse(recent.getSearch("47099"));
		assertNull(recent.getId("47099"));
		// This makes 18 rows in total. The count stays at 16: the oldest row, 47001, is gone,
		// while 48000, the first of the new rows, remains.
		for (int i = 0; i < 16; i++) {
			recent.createEntry("4800" + i, "Stop " + i, "A");
		}
		assertEquals(16, recent.count());
		assertFalse(recent.checkId("47001"));
		assertTrue(recent.checkId("48000"));
		assertNull(recent.getName(first));
		recent.close();
	}

	@Test
	public void favoriteCreateFindAndDelete() {
		Favorite favorite = new Favorite(context).open();
		// checkDatabase is false before any favourite has been written.
		assertFalse(favorite.checkDatabase());
		favorite.createEntry("47001", "Aldgate Station", "S");
		long id = favorite.createEntry("47013", "Tower Gateway", "L");
		assertTrue(favorite.checkId("47013"));
		assertEquals(String.valueOf(id), favorite.getId("47013"));
		assertEquals("47013", favorite.getName(id));
		// After deleteEntry, every lookup by code and by id misses the deleted row, and the other
		// favourite is still found.
		favorite.deleteEntry(id);
		assertFalse(favorite.checkId("47013"));
		assertFalse(favorite.getSearch("47013"));
		assertTrue(favorite.getSearch("47001"));
		assertNull(favorite.getId("47013"));
		assertNull(favorite.getName(id));
		assertTrue(favorite.checkId("47001"));
		favorite.close();
	}

	@Test
	public void alarmRowsReadBackByIdAndDelete() {
		AlarmDB alarms = new AlarmDB(context).open();
		// With no alarms stored, getLastId gives an empty string, not null. After inserts it gives
		// the newest row's id.
		assertEquals("", alarms.getLastId());
		alarms.createEntry("47001", "Aldgate Station", "25", "7:30");
		// The time is stored exactly as given, as hour then unpadded minute.
		long id = alarms.createEntry("47010", "Mile End Station", "N205", "23:5");
		assertEquals(String.valueOf(id), alarms.getLastId());
		assertEquals("47010", alarms.getCode(id));
		// updateEntry with unchanged values keeps the row readable by the same id.
		alarms.updateEntry(id, "47010", "Mile End Station", "N205", "23:5");
		assertEquals("N205", alarms.getLineName(id));
		// getAll returns the rows in insertion order, so the second alarm is at index 1.
		ArrayList<AlarmStops> all = alarms.getAll();
		assertEquals(2, all.size());
		assertEquals("Mile End Station", all.get(1).getName());
		assertEquals("23:5", all.get(1).getTime());
		alarms.deleteEntry(id);
		assertNull(alarms.getCode(id));
		assertEquals(1, alarms.getAll().size());
		assertEquals("25", alarms.getAll().get(0).getRoute());
		alarms.close();
	}
}
