// Stand-in for the Google Mobile Ads listener: the ad stand-ins never call it.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded can be overridden here, while the library's listener has further callbacks such
 * as onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
