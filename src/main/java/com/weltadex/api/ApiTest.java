package com.weltadex.api;

import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApiTest {
	private static String TAG = "T_";
	/**
	 * Returns the body as text, or null on any failure, including a missing entity. Exceptions are
	 * caught here despite the throws clause.
	 */
	public static String httpGet(String link) throws Exception {
		InputStream inputStream = null;
		String result = null;

		try {
			
			/*
			 *   StopCode1=%s = bus stop code Eg : 51999 
			 *   ReturnList=%s = data return type Eg: StopPointName
			 * */

			HttpClient httpClient = new DefaultHttpClient(); //create an HTTP client
			HttpGet request = new HttpGet(link); //make GET request to the given URL to create and HTTP request
			HttpResponse response = httpClient.execute(request); //recieving the response
			inputStream = response.getEntity().getContent(); //get the content soreceived
			result = Utilities.convertStreamToString(inputStream); //convert the InputStream into a string			
			inputStream.close();
			httpClient.getConnectionManager().shutdown(); // each request has its own client

		} catch (Exception e) {
			System.out.println("No internet connectivity"+e.getMessage());
			Log.d(TAG,"exception3");

		}		

		return result;
	}

}
