// Stand-in for the ad SDK's AdListener: the ad service is not rebuilt here, see README.md.
package com.google.ads;

/**
 * Receives the life-cycle events of an {@link Ad}.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
