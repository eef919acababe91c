/*
 * Checks three Utilities helpers. The first gives the minute difference between two millisecond
 * times as "due", "1 min" or "N mins". The second gives miles between coordinates rounded to two
 * decimals. The third accepts only an exact set of stop point types.
 */
package com.weltadex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilitiesTest {

	private static final long BASE = 1765900080000L; // a time at second 0 of its minute

	private static String minutesLater(int minutes) {
		// The extra 30 seconds keep the end time inside the same clock minute as the whole-minute
		// offset. So 12 gives "12 mins" however part minutes are treated.
		return Utilities.getDifference(String.valueOf(BASE), String.valueOf(BASE + minutes * 60000L + 30000L));
	}

	@Test
	public void differenceInMinutesOfTheHour() {
		assertEquals("due", minutesLater(0));
		assertEquals("1 min", minutesLater(1));
		assertEquals("12 mins", minutesLater(12));
		// 10:58 to 11:03 wraps past the hour
		String at1058 = String.valueOf(BASE - BASE % 3600000L + 58 * 60000L);
		String at1103 = String.valueOf(BASE - BASE % 3600000L + 63 * 60000L);
		// BASE - BASE % 3600000 is the start of BASE's hour, so the two times fall at :58 and at
		// :03 of the next hour. Across that wrap the difference must still come out as 5 minutes.
		assertEquals("5 mins", Utilities.getDifference(at1058, at1103));
	}

	@Test
	public void distanceInMilesToTwoDecimals() {
		assertEquals(0.0, Utilities.getDistance(51.51404, -0.07551, 51.51404, -0.07551), 0);
		assertEquals(0.28, Utilities.getDistance(51.51404, -0.07551, 51.51620, -0.06990), 0);
		// One degree of latitude along a meridian comes out as 69.09 miles.
		assertEquals(69.09, Utilities.getDistance(51, 0, 52, 0), 0);
	}

	@Test
	public void busStopTypesMatchExactly() {
		for (String type : new String[] { "STBR", "STBC", "STZZ", "STBS", "STSS" }) {
			assertTrue(Utilities.checkBusStop(type));
		}
		assertFalse(Utilities.checkBusStop("STCO"));
		// The match is exact, so case and trailing spaces matter. Null is rejected without
		// throwing.
		assertFalse(Utilities.checkBusStop("stbr"));
		assertFalse(Utilities.checkBusStop("STBR "));
		assertFalse(Utilities.checkBusStop(null));
	}
}
