package com.weltadex.webservicepojo;

/**
 * One route name, such as "25" or "N205".
 */
public class Route {
	private String route;

	public String getRoute() {
		return route;
	}

}
