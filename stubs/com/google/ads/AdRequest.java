// Stand-in for the ad SDK's AdRequest: the ad service is not rebuilt here, see README.md.
package com.google.ads;

import android.location.Location;

/**
 * The targeting data sent with an ad request.
 */
public class AdRequest {

	public enum Gender {
		UNKNOWN, MALE
	}

	/** Why an ad did not arrive. */
	public enum ErrorCode {
		NO_FILL
	}

	private Location location;
	private Gender gender = Gender.UNKNOWN;

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		return "AdRequest[gender=" + gender + ", location=" + location + "]";
	}
}
