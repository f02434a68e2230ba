// Stand-in for the analytics SDK's GoogleAnalytics: it sends nothing, see README.md.
package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Hands out one {@link Tracker} per tracking id.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
