/*
 * Queries a remote transit service over HTTP and turns each JSON reply into a BusStopName or
 * BusRoute with Gson. Each method builds its own query URL, fetches the body through
 * ApiTest.httpGet, keeps it in the shared output field and parses it. Any exception is swallowed
 * and the method returns null, so callers must check for null.
 */
package com.weltadex.webservice;

import android.util.Log;

import com.weltadex.api.ApiTest;
import com.weltadex.webservicepojo.BusRoute;
import com.weltadex.webservicepojo.BusStopName;
import com.google.gson.Gson;

import java.net.URLEncoder;

public class PhpCall {

	private static String TAG = "T_" + PhpCall.class.getSimpleName();
	/**
	 * output holds the body from whichever call ran last on this instance, so calls made on one
	 * instance from several threads overwrite each other.
	 */
	String output;

	public BusStopName getData(String search) {
		BusStopName bsn = null;
		String URL;
		try {
			// The text is URL-encoded, so characters such as & and # stay part of the search.
			URL = String.format("http://transit-api.example/tflv1/search.php?q=%s",
					URLEncoder.encode(search, "UTF-8"));
			Log.d(TAG, "URI: " + URL);
			output = ApiTest.httpGet(URL);
			Log.d(TAG, "OUTPUT: " + output);
			Gson gson = new Gson();
			bsn = gson.fromJson(output, BusStopName.class);
		} catch (Exception e) {

		}
		return bsn;
	}

	public BusRoute getRoute(String code) {
		BusRoute busRoute = null;
		String URL;
		try {
			// Only spaces are escaped here: a code of "Oxford St" gives code=Oxford%20St, so the
			// input is expected to hold no other reserved URL characters.
			URL = String.format("http://transit-api.example/tflv1/route.php?code=%s",
					code).replaceAll(" ", "%20");
			Log.d(TAG, "URI: " + URL);
			output = ApiTest.httpGet(URL);
			Gson gson = new Gson();
			busRoute = gson.fromJson(output, BusRoute.class);
		} catch (Exception e) {

		}
		return busRoute;
	}
	
	public BusStopName getBusNumber(String number) {
		BusStopName bsn = null;
		String URL;
		try {
			// The seq parameter is fixed at 1 for every call.
			URL = String.format("http://transit-api.example/tflv1/bus.php?bus=%s&seq=%s",
					number, 1).replaceAll(" ", "%20");
			Log.d(TAG, "URI: " + URL);
			output = ApiTest.httpGet(URL);
			Gson gson = new Gson();
			bsn = gson.fromJson(output, BusStopName.class);
		} catch (Exception e) {

		}
		return bsn;
	}
	
	public BusStopName getRouteList(String number, String run) {
		BusStopName bsn = null;
		String URL;
		try {
			URL = String.format("http://transit-api.example/tflv1/routelist.php?bus=%s&run=%s",
					number, run).replaceAll(" ", "%20");
			Log.d(TAG, "URI: " + URL);
			output = ApiTest.httpGet(URL);
			Gson gson = new Gson();
			bsn = gson.fromJson(output, BusStopName.class);
		} catch (Exception e) {

		}
		return bsn;
	}
	
	public BusStopName getStopCode(String code) {
		BusStopName bsn = null;
		String URL;
		try {
			URL = String.format("http://transit-api.example/tflv1/code.php?c=%s",
					code).replaceAll(" ", "%20");
			Log.d(TAG, "URI: " + URL);
			output = ApiTest.httpGet(URL);
			Gson gson = new Gson();
			bsn = gson.fromJson(output, BusStopName.class);
		} catch (Exception e) {

		}
		return bsn;
	}
}
