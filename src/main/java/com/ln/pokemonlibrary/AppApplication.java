/*
 * Creates one interstitial ad when the process starts and loads it, then loads a new one each time
 * an ad is closed. This lets any activity call the static showInterstitial without setting
 * anything up.
 */
package com.ln.pokemonlibrary;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

public class AppApplication extends Application {
    public static InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("test","init ads");

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        interstitialAd.loadAd(adRequest);

        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                reloadAd();
            }
        });
    }


    public static void showInterstitial(){
        Log.d("test","showAds");
        // Application.onCreate runs before any activity starts, so the static field is already set
        // when activities call this.
        interstitialAd.show();

    }

    private void reloadAd() {

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
