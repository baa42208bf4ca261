// Stand-in for the Google Mobile Ads SDK (not rebuilt; see README): ad events, which never happen
// here because no ad ever loads.
package com.google.android.gms.ads;

/**
 * Only two callbacks are declared, so overrides of others the SDK has, such as onAdFailedToLoad,
 * will not compile here.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
