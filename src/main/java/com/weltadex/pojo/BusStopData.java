package com.weltadex.pojo;

import java.util.List;

/**
 * Wrapper around the stop rows of one answer; the first row is the answer's version row.
 */
public class BusStopData {
	private List<BusStop> stops;

	public List<BusStop> getStops() {
		return stops;
	}

}
