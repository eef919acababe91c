/*
 * Holds the request templates that ApiCall fills with String.format, the field lists sent as the
 * ReturnList parameter, and a fixed set of codes that Utilities.checkBusStop matches against.
 */
package com.weltadex.api;

import java.util.ArrayList;

public class APIResources {


	//API_URL = for getting direct list of data for a stop code
	//PHP_API_URL = for search API (helper)
	public static final String API_URL = "http://countdown.api.tfl.gov.uk/interfaces/ura/instant_V1?StopCode1=%s&ReturnList=%s";
	public static final String FILTER_API_URL = "http://countdown.api.tfl.gov.uk/interfaces/ura/instant_V1?StopCode1=%s&LineName=%s&ReturnList=%s";
	/**
	 * Placeholders are latitude, longitude, radius and return list, in the order getBusStopData
	 * passes them.
	 */
	public static final String API_URL_NEAR_ME = "http://countdown.api.tfl.gov.uk/interfaces/ura/instant_V1?Circle=%s,%s,%s&ReturnList=%s";
	public static final String PHP_API_URL = "http://stops-service.example/tflv1/search.php?q=%s";
	public static final String STOP_RETURN_LIST = "StopPointName,StopID,StopCode1,StopCode2,StopPointType,Towards,Bearing,StopPointIndicator,StopPointState,Latitude,Longitude";
	/**
	 * Adds eight prediction fields to the stop fields; ApiCall's prediction CSV header lists the
	 * same names in this order, so the two must change together.
	 */
	public static final String PREDICTION_RETURN_LIST = "StopPointName,StopID,StopCode1,StopCode2,StopPointType,Towards,Bearing,StopPointIndicator,StopPointState,Latitude,Longitude,VisitNumber,LineID,LineName,DirectionID,DestinationText,DestinationName,EstimatedTime,ExpireTime";
	public static final String SEARCH_ROUTE_API = "http://stops-service.example/tflv1/route.php?code=%s";
	public static final String SEARCH_ROUTE_NUMBER_API = "http://stops-service.example/tflv1/bus.php?bus=%s&seq=%s";
	public static final String ROUTE_LIST_API = "http://stops-service.example/tflv1/routelist.php?bus=%s&run=%s";
	public static final String STOP_CODE_CHECK = "http://stops-service.example/tflv1/code.php?c=%s";  //check if bus stop code valid
	
	/**
	 * Double-brace initialization fills an anonymous ArrayList subclass once, when the class
	 * loads.
	 */
	public static final ArrayList<String> list = new ArrayList<String>() {{
	    add("STBR");
	    add("STBC");
	    add("STZZ");
	    add("STBS");
	    add("STSS");
	 }};

	
}
