package com.weltadex.webservicepojo;

import java.util.List;

/**
 * The routes calling at one stop, bound by Gson from route.php.
 */
public class BusRoute {
	private List<Route> routes;

	public List<Route> getRoutes() {
		return routes;
	}

}
