/*
 * Places a smart-banner AdView inside a LinearLayout, found by id on the activity, and requests
 * ads for it. BannerAdListener makes that container visible only after an ad loads, so the
 * container can start hidden. Setup and load errors are printed and swallowed.
 */
package com.ln.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBanner {
	private AdView adView;

	public AdBanner(Activity activity, int viewResourceId, String adUnitId) {
		// adView stays null only if constructing the AdView throws, and loadAd skips the request
		// in that case.
		this.adView = null;

		try {
			this.adView = new AdView(activity);
			this.adView.setAdSize(AdSize.SMART_BANNER);
			this.adView.setAdUnitId(adUnitId);

			LinearLayout adContainer = (LinearLayout) activity.findViewById(viewResourceId);
			adContainer.addView(this.adView);

			this.adView.setAdListener(new BannerAdListener(adContainer));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadAd() {
		try {
			if (this.adView != null) {
				this.adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the container so onAdLoaded can reveal it.
	 */
	class BannerAdListener extends AdListener {
		final LinearLayout container;

		BannerAdListener(LinearLayout container) {
			this.container = container;
		}

		@Override
		public void onAdLoaded() {
			this.container.setVisibility(View.VISIBLE);
		}
	}
}
