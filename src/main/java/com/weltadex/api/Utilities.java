/*
 * Helpers for the api package: reading an HTTP body into a string, formatting the minutes between
 * two timestamps, the great-circle distance between two coordinates, and membership in
 * APIResources.list.
 */
package com.weltadex.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Utilities {

	public static String convertStreamToString(InputStream is) {
		String str = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				// Each line gets "\n" appended, so non-empty output always ends in a newline; an
				// IOException mid-read keeps the text read so far.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {	

				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			str = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		

		// Null only when UTF-8 is reported unsupported.
		return str;
	}

	/**
	 * x and y are millisecond timestamps written as decimal strings; a non-numeric value throws
	 * NumberFormatException.
	 */
	public static String getDifference(String x, String y) {
		String time = null;

		Date date = new Date();
		Calendar cal = GregorianCalendar.getInstance();
		date.setTime(Long.valueOf(x));
		cal.setTime(date);
		int minute1 = cal.get(Calendar.MINUTE);

		Date date2 = new Date();
		Calendar cal2 = GregorianCalendar.getInstance();
		date2.setTime(Long.valueOf(y));
		cal2.setTime(date2);
		int minute2 = cal2.get(Calendar.MINUTE);
		int min = 0; 
		if(minute2 >= minute1) {
			min = minute2 - minute1;			
		} else {
			// Only the minute of the hour is compared, wrapping across the hour: minute1 58 and
			// minute2 3 give 60 - 55 = 5, "5 mins". Whole hours are ignored, so a 65-minute gap
			// also reads "5 mins".
			min = 60 - ( minute1 - minute2);			
		} 
		time = String.valueOf(min);
		if(time.equalsIgnoreCase("1")) {
			time = String.valueOf(min) + " min";
		} else {
			if(time.equalsIgnoreCase("0")) {
				time = "due";
			} else {
				time = String.valueOf(min) + " mins";
			}
						
		}

		
		return time;
	}

	/*
	 * Returns the distance between both points in miles,
	 * rounded to two decimals.
	 * */

	public static double getDistance(double lat1, double lon1, double lat2,double lon2) {
		double dist = 0.0;
		double earthRadius = 3958.35;
		double dLat = Math.toRadians(lat2-lat1);
		double dLng = Math.toRadians(lon2-lon1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		// a is the haversine term and c the central angle in radians; for points 0.01 degrees of
		// latitude apart, c is about 0.0001745 and dist about 0.691, which rounds to 0.69.
		double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
				* Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		dist = earthRadius * c;

		// fixed symbols so the formatted value parses back in every locale
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		dist = Double.valueOf(twoDForm.format(dist));

		return dist;
	}

	public static boolean checkBusStop(String s) {
		// The match is exact and case-sensitive, since it uses ArrayList.contains.
		return APIResources.list.contains(s);
	}
}
