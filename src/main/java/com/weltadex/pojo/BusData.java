package com.weltadex.pojo;

import java.util.List;
import java.util.Map;

/**
 * Rows of ApiCall.getData, bound by Gson under the key "data"; each row maps its column names
 * (id, stop, bus, time) to its values.
 */
public class BusData {
	private List<Map<String, String>> data;

	public List<Map<String, String>> getData() {
		return data;
	}

}
