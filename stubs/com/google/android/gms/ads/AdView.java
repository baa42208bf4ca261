// Stand-in for the Google Mobile Ads SDK (not rebuilt; see README): an empty banner view. There is
// no ad network here, so loadAd never loads anything and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The size and unit ID are discarded and loadAd checks nothing, whereas the SDK requires both
	 * to be set before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
