/*
 * Calls ApiCall under Robolectric with real stop codes and checks how the answers bind. Stop rows
 * follow a version row, predictions follow a server time row, and failed calls give null.
 */
package com.weltadex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltadex.pojo.BusStop;
import com.weltadex.pojo.BusStopPrediction;
import com.weltadex.pojo.PredictionArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {

	@Test
	public void stopRowsBindByPositionAfterTheVersionRow() {
		// Row 0 is the version row, with responseType "4" and the version in the name slot. The
		// stop itself is row 1, with responseType "0".
		List<BusStop> stops = new ApiCall().getDataList("47011").getStops();
		assertEquals(2, stops.size());
		assertEquals("4", stops.get(0).getResponseType());
		assertEquals("1.0", stops.get(0).getStopPointName());
		BusStop bow = stops.get(1);
		assertEquals("0", bow.getResponseType());
		assertEquals("Bow Church", bow.getStopPointName());
		assertEquals("47011", bow.getStopCode1());
		assertEquals("STSS", bow.getStopPointType());
		// Missing values arrive as the text "null", not Java null, which is why the screens
		// compare against "null".
		assertEquals("null", bow.getTowards());
		assertEquals("null", bow.getStopPointIndicator());
		assertEquals("51.52780", bow.getLatitude());
		assertEquals("-0.02070", bow.getLongitude());
	}

	@Test
	public void predictionsCarryServerTimeFirstThenArrivals() {
		BusStopPrediction prediction = new ApiCall().getBusStopFilteredPrediction("47010", "15");
		PredictionArray version = prediction.getPrediction().get(0);
		long now = System.currentTimeMillis();
		// The version row carries the server time in milliseconds in its stop id slot, so that
		// time must be within a minute of the device clock.
		assertTrue(Math.abs(Long.parseLong(version.getStopID()) - now) < 60000);
		PredictionArray bus = prediction.getPrediction().get(1);
		assertEquals("Mile End Station", bus.getStopPointName());
		assertEquals("15", bus.getLineName());
		long due = Long.parseLong(bus.getEstimatedTime());
		// Estimated times are absolute milliseconds. The window accepts a bus due from one minute
		// ago up to 31 minutes ahead.
		assertTrue(due > now - 60000 && due <= now + 31 * 60000);
	}

	@Test
	public void failedAnswersGiveNullOrAnEmptyBusData() {
		// A stop code containing a space makes the call fail and return null. getData still
		// returns an object, but its data list is null.
		assertNull(new ApiCall().getDataList("470 11"));
		assertNull(new ApiCall().getBusStopData("x y", "0", "200"));
		assertNull(new ApiCall().getBusStopPrediction("470 11"));
		assertNull(new ApiCall().getData().getData());
	}
}
