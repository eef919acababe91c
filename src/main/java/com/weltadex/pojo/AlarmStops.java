/*
 * Holds one saved alarm's id, stop code, stop name, route and time, all as strings. The time keeps
 * the form it was stored in, hour then unpadded minute, for example "23:5" for five past eleven at
 * night.
 */
package com.weltadex.pojo;

/**
 * One saved alarm, as AlarmDB reads it back; every value is text.
 */
public class AlarmStops {
	private String id;
	private String code;
	private String name;
	private String route;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
