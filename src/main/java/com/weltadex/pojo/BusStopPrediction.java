/*
 * Holds a list of PredictionArray records behind one getter and setter pair, and stores the list
 * exactly as given.
 */
package com.weltadex.pojo;

import java.util.List;

public class BusStopPrediction {
	private List<PredictionArray> prediction;

	public List<PredictionArray> getPrediction() {
		return prediction;
	}

	public void setPrediction(List<PredictionArray> prediction) {
		this.prediction = prediction;
	}

}
