// Stand-in for the ad SDK's DfpInterstitialAd: the ad service is not rebuilt, so loadAd fetches
// nothing; see README.md.
package com.google.ads.doubleclick;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * A full-screen ad. loadAd answers onReceiveAd on the main looper, to the listener set by then.
 */
public class DfpInterstitialAd implements Ad {

	private static final String TAG = "DfpInterstitialAd";

	private final String adUnitId;
	private AdListener listener;

	public DfpInterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId + " " + request);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(DfpInterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		Log.i(TAG, "show " + adUnitId);
	}
}
