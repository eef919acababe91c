/*
 * Fetches raw responses through ApiTest.httpGet, rewrites them as CSV, converts that to JSON with
 * org.json's CDL, and has Gson build BusStopData, BusStopPrediction or BusData from it. Each
 * public method repeats these steps with its own URL template and header, and stores the JSON text
 * in the shared output field. Any step that throws, including a null response from httpGet, makes
 * the method return null, or an empty BusData in getData.
 */
package com.weltadex.api;

import android.util.Log;

import com.weltadex.pojo.BusData;
import com.weltadex.pojo.BusStopData;
import com.weltadex.pojo.BusStopPrediction;
import com.google.gson.Gson;

import org.json.CDL;
import org.json.JSONArray;

public class ApiCall {

	/**
	 * Holds the JSON built by the most recent call; each method overwrites it before parsing.
	 */
	String output;
	private static String TAG = "T_" + ApiCall.class.getSimpleName();

	//Api calls
	
	public BusData getData() {
		BusData bd = new BusData();
		try {			
			String[] ar  = ApiTest.httpGet(null).split("]");			
			/*
			 * API return list start = [ end = ]
			 * */
			int n = ar.length;
			String str = "";

			for(int i = 0; i < n - 1; i++) {
				str += ar[i] + "],";
			}
			str = str.replace("]", "").replace("[", "");
			String cs = "id,stop,bus,time"+ "\n" + str;
			JSONArray array = CDL.toJSONArray(cs);
			String res = "{\"data\":" + array.toString(2) + "}";
			this.output = res;
			bd = new Gson().fromJson(this.output, BusData.class);
			return bd;
		} catch(Exception e) {

		}
		
		return bd;
	}
	

	public BusStopData getDataList(String stopCode) {
		BusStopData bd = null;

		try {
			String uri = String.format(APIResources.API_URL, stopCode, APIResources.STOP_RETURN_LIST);
			Log.d(TAG, "URI: " + uri);
			// The response is read as rows of bracketed values, so splitting on "]" gives one
			// piece per row plus a trailing remainder: "[4,a]\n[0,b]\n" splits into "[4,a",
			// "\n[0,b" and "\n".
			String[] ar  = ApiTest.httpGet(uri).split("]");			


			/*
			 * API return list start = [ end = ]
			 * */
			int n = ar.length;
			String str = "";

			// Stopping at n - 1 drops that remainder, and appending "]," keeps a comma between
			// rows once the brackets are removed below.
			for(int i = 0; i < n - 1; i++) {
				str += ar[i] + "],";
			}
			str = str.replace("]", "").replace("[", "");
			// Drops the final comma left by the last "],".
			str = str.substring(0, str.length() - 1);
			// Names one more column than STOP_RETURN_LIST, a leading responseType, followed by the
			// requested fields in the same order; CDL uses these names as the keys of each row
			// object.
			String cs = "responseType,stopPointName,stopID,stopCode1,stopCode2,stopPointType,towards,bearing,stopPointIndicator,stopPointState,latitude,longitude"+ "\n" + str;
			JSONArray array = CDL.toJSONArray(cs);
			// Wrapped under "stops" so that Gson can map the array into BusStopData.
			String res = "{\"stops\":" + array.toString(2) + "}";
			output = res;
			bd = new Gson().fromJson(this.output, BusStopData.class);
			return bd;

		} catch(Exception e) {

		}

		return bd;
	}
	
	public BusStopData getBusStopData(String latitude, String longitude, String radius) {
		BusStopData bsd = null;

		try {
			// Same pipeline as getDataList, but the stops come from a circle search around the
			// given point.
			String uri = String.format(APIResources.API_URL_NEAR_ME, latitude, longitude, radius, APIResources.STOP_RETURN_LIST);
			Log.d(TAG, "URI: " + uri);
			String[] ar  = ApiTest.httpGet(uri).split("]");			

			/*
			 * API return list start = [ end = ]
			 * */
			int n = ar.length;
			String str = "";

			for(int i = 0; i < n - 1; i++) {
				str += ar[i] + "],";
			}
			str = str.replace("]", "").replace("[", "");
			str = str.substring(0, str.length() - 1);
			String cs = "responseType,stopPointName,stopID,stopCode1,stopCode2,stopPointType,towards,bearing,stopPointIndicator,stopPointState,latitude,longitude"+ "\n" + str;

			JSONArray array = CDL.toJSONArray(cs);
			String res = "{\"stops\":" + array.toString(2) + "}";
			output = res;
			bsd = new Gson().fromJson(this.output, BusStopData.class);
			return bsd;

		} catch(Exception e) {

		}

		return bsd;
	}


	public BusStopPrediction getBusStopPrediction(String stopCode) {
		BusStopPrediction busStopPrediction = null;

		try {
			String uri = String.format(APIResources.API_URL, stopCode, APIResources.PREDICTION_RETURN_LIST);
			Log.d(TAG, "URI: " + uri);
			String[] ar  = ApiTest.httpGet(uri).split("]");			

			/*
			 * API return list start = [ end = ]
			 * */
			int n = ar.length;
			String str = "";

			for(int i = 0; i < n - 1; i++) {
				str += ar[i] + "],";
			}
			str = str.replace("]", "").replace("[", "");
			str = str.substring(0, str.length() - 1);
			// Adds the eight prediction fields in PREDICTION_RETURN_LIST order.
			String cs = "responseType,stopPointName,stopID,stopCode1,stopCode2,stopPointType,towards,bearing,stopPointIndicator,stopPointState,latitude,longitude,visitNumber,lineID,lineName,directionID,destinationText,destinationName,estimatedTime,expireTime"+ "\n" + str;

			JSONArray array = CDL.toJSONArray(cs);
			String res = "{\"prediction\":" + array.toString(2) + "}";
			output = res;
			busStopPrediction = new Gson().fromJson(this.output, BusStopPrediction.class);
			return busStopPrediction;

		} catch(Exception e) {
			// Only this method logs a failure; the others return null without logging.
			Log.d(TAG,"exception2");
		}

		return busStopPrediction;
	}
	
	public BusStopPrediction getBusStopFilteredPrediction(String stopCode, String lineName) {
		BusStopPrediction busStopPrediction = null;

		try {
			// Same as getBusStopPrediction, except the request is limited to one line name.
			String uri = String.format(APIResources.FILTER_API_URL, stopCode, lineName, APIResources.PREDICTION_RETURN_LIST);
			Log.d(TAG, "URI: " + uri);
			String[] ar  = ApiTest.httpGet(uri).split("]");			

			/*
			 * API return list start = [ end = ]
			 * */
			int n = ar.length;
			String str = "";

			for(int i = 0; i < n - 1; i++) {
				str += ar[i] + "],";
			}
			str = str.replace("]", "").replace("[", "");
			str = str.substring(0, str.length() - 1);
			String cs = "responseType,stopPointName,stopID,stopCode1,stopCode2,stopPointType,towards,bearing,stopPointIndicator,stopPointState,latitude,longitude,visitNumber,lineID,lineName,directionID,destinationText,destinationName,estimatedTime,expireTime"+ "\n" + str;

			JSONArray array = CDL.toJSONArray(cs);
			String res = "{\"prediction\":" + array.toString(2) + "}";
			output = res;
			busStopPrediction = new Gson().fromJson(this.output, BusStopPrediction.class);
			return busStopPrediction;

		} catch(Exception e) {

		}

		return busStopPrediction;
	}

}
