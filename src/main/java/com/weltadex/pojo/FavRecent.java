package com.weltadex.pojo;

/**
 * One favourite or recent stop, as the Favorite and Recent databases read it back.
 */
public class FavRecent {
	private String stopCode;
	private String stopName;
	private String stopIndicator;

	public String getStopCode() {
		return stopCode;
	}

	public void setStopCode(String stopCode) {
		this.stopCode = stopCode;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public String getStopIndicator() {
		return stopIndicator;
	}

	public void setStopIndicator(String stopIndicator) {
		this.stopIndicator = stopIndicator;
	}

}
