// Stand-in for the ad SDK's Ad type: the ad service is not rebuilt here, see README.md.
package com.google.ads;

/**
 * An ad that can be loaded and handed to an {@link AdListener}.
 */
public interface Ad {
}
