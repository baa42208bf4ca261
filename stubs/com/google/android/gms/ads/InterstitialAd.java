// Stand-in for the Google Mobile Ads SDK (not rebuilt; see README): there is no ad network here,
// so loadAd never loads an ad and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * No isLoaded() is declared, unlike the SDK's InterstitialAd, so callers cannot check readiness
 * before show().
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * The ID is discarded, whereas the SDK requires it to be set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void show() {
	}
}
