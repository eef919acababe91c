package com.weltadex.webservicepojo;

import java.util.List;

/**
 * Answer of the search service's search, code, bus and routelist calls, bound by Gson. code.php
 * sets status to "true" for a known stop code.
 */
public class BusStopName {
	private String status;
	private List<Stops> stops;

	public String getStatus() {
		return status;
	}

	public List<Stops> getStops() {
		return stops;
	}

}
