package com.weltadex.webservicepojo;

/**
 * One entry of a search service answer. A stop fills name, code, indicator, towards and routes
 * ("25, 205"); a route direction from bus.php fills name ("towards ..."), route and run.
 */
public class Stops {
	private String name;
	private String code;
	private String indicator;
	private String towards;
	private String routes;
	private String route;
	private String run;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getIndicator() {
		return indicator;
	}

	public String getTowards() {
		return towards;
	}

	public String getRoutes() {
		return routes;
	}

	public String getRoute() {
		return route;
	}

	public String getRun() {
		return run;
	}

}
