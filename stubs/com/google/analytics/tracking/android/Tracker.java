// Stand-in for the analytics SDK's Tracker: each hit goes to the log and nothing is sent, see
// README.md.
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Records screen views, events and exceptions for one tracking id.
 */
public class Tracker {

	private static final String TAG = "Tracker";

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		Log.i(TAG, trackingId + " view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendException(String description, boolean fatal) {
		Log.i(TAG, trackingId + " exception " + description + " fatal=" + fatal);
	}
}
