/*
 * Holds one prediction record as string fields for the line, direction, destination, vehicle and
 * estimated time, plus the same stop fields that BusStop has. The two classes share no common
 * type, so stop data moves between them field by field. Every accessor just reads or writes its
 * field without checks.
 */
package com.weltadex.pojo;

public class PredictionArray {
	private String responseType;
	/**
	 * visitNumber is a string too, so putting visits in numeric order also needs parsing.
	 */
	private String visitNumber;
	/**
	 * These ID fields end in capital ID while their accessors use Id, as in getLineId. The
	 * JavaBeans property names are therefore lineId, directionId, vehicleId and tripId, while the
	 * fields are lineID, directionID, vehicleID and tripID, so code that maps by field name must
	 * use the capital spelling.
	 */
	private String lineID;
	private String lineName;
	private String directionID;
	private String destinationText;
	private String destinationName;
	private String vehicleID;
	private String tripID;
	private String registrationNumber;
	/**
	 * estimatedTime is text, so any comparison or countdown needs the caller to parse it first;
	 * sorting these strings compares them character by character.
	 */
	private String estimatedTime;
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
	 * As in BusStop, the coordinates are strings and must be parsed before they are used as
	 * numbers.
	 */
	private String latitude;
	private String longitude;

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

	public String getVisitNumber() {
		return visitNumber;
	}

	public void setVisitNumber(String visitNumber) {
		this.visitNumber = visitNumber;
	}

	public String getLineId() {
		return lineID;
	}

	public void setLineId(String lineId) {
		this.lineID = lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getDirectionId() {
		return directionID;
	}

	public void setDirectionId(String directionId) {
		this.directionID = directionId;
	}

	public String getDestinationText() {
		return destinationText;
	}

	public void setDestinationText(String destinationText) {
		this.destinationText = destinationText;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getVehicleId() {
		return vehicleID;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleID = vehicleId;
	}

	public String getTripId() {
		return tripID;
	}

	public void setTripId(String tripId) {
		this.tripID = tripId;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getEstimatedTime() {
		return estimatedTime;
	}

	public void setEstimatedTime(String estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

}
