/*
 * Holds one bus stop's attributes as plain strings, with a getter and setter per field and no
 * checks, so null or malformed values pass through unchanged. The map overlay uses stopCode1 as
 * the key for the Recent store and the StopCode extra, and stores stopPointName and
 * stopPointIndicator with it.
 */
package com.weltadex.pojo;

public class BusStop {

		/**
		 * lineNumbers is a single string rather than a list, so splitting it into separate lines
		 * is left to whoever reads it.
		 */
		private String lineNumbers;
		private String responseType;
		private String stopPointName;
		private String stopID;
		private String stopCode1;
		private String stopCode2;
		private String stopPointType;
		private String towards;
		private String bearings;
		private String stopPointIndicator;
		private String stopPointState;
		/**
		 * Latitude and longitude are kept as text, so a caller placing the stop on a map must
		 * parse them into numbers first.
		 */
		private String latitude;
		private String longitude;

public String getLineNumbers() {
return lineNumbers;
}

public void setLineNumbers(String lineNumbers) {
this.lineNumbers = lineNumbers;
}

public String getResponseType() {
return responseType;
}

public void setResponseType(String responseType) {
this.responseType = responseType;
}

public String getStopPointName() {
return stopPointName;
}

public void setStopPointName(String stopPointName) {
this.stopPointName = stopPointName;
}

public String getStopID() {
return stopID;
}

public void setStopID(String stopID) {
this.stopID = stopID;
}

public String getStopCode1() {
return stopCode1;
}

public void setStopCode1(String stopCode1) {
this.stopCode1 = stopCode1;
}

public String getStopCode2() {
return stopCode2;
}

public void setStopCode2(String stopCode2) {
this.stopCode2 = stopCode2;
}

public String getStopPointType() {
return stopPointType;
}

public void setStopPointType(String stopPointType) {
this.stopPointType = stopPointType;
}

public String getTowards() {
return towards;
}

public void setTowards(String towards) {
this.towards = towards;
}

public String getBearings() {
return bearings;
}

public void setBearings(String bearings) {
this.bearings = bearings;
}

public String getStopPointIndicator() {
return stopPointIndicator;
}

public void setStopPointIndicator(String stopPointIndicator) {
this.stopPointIndicator = stopPointIndicator;
}

public String getStopPointState() {
return stopPointState;
}

public void setStopPointState(String stopPointState) {
this.stopPointState = stopPointState;
}

public String getLatitude() {
return latitude;
}

public void setLatitude(String latitude) {
this.latitude = latitude;
}

public String getLongitude() {
return longitude;
}

public void setLongitude(String longitude) {
this.longitude = longitude;
}

}
