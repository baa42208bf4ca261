/*
 * A rate-the-app dialog that sets itself up and shows itself as soon as it is constructed. The
 * constructor starts loading an interstitial ad, loads three fonts into static fields, and wires
 * three buttons. Cancel shows the ad and closes the dialog. Exit closes the dialog and finishes
 * the host activity. Rate opens the app's store page and then does the same.
 */
package com.ln.pokemonlibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.Random;

public class RateDialog extends Dialog{


    /**
     * Static, so every construction reloads these from assets and overwrites them for all
     * instances.
     */
    public static Typeface boldFont,mediumFont,regularFont;
    private MainActivity activity;
    SharedPreferences preferences;
    int showRateRent;
    InterstitialAd interstitialAd;

    public RateDialog(MainActivity activity, int themeResId) {
        super(activity,themeResId);
        this.activity =activity;
        preferences =this.activity.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        Random random =new Random();
        // nextInt(6) yields 0..5, so this is a value from 5 to 10 inclusive.
        showRateRent =random.nextInt(6) + 5;


        AdRequest adRequest =new AdRequest.Builder().build();
        interstitialAd =new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId(this.activity.getResources().getString(R.string.inter));
        // The ad load starts here so it has the dialog's lifetime to finish before Cancel calls
        // show().
        interstitialAd.loadAd(adRequest);


        // Android requires window features to be requested before setContentView adds content, so
        // this must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.rate_dialog);
        boldFont =Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        mediumFont =Typeface.createFromAsset(activity.getAssets(),
                "fonts/Roboto-Medium.ttf");
        regularFont =Typeface.createFromAsset(activity.getAssets(),
                "fonts/Roboto-Regular.ttf");
        // Tapping outside no longer closes the dialog, so the user has to choose one of the
        // buttons.
        setCanceledOnTouchOutside(false);

        TextView btCancel =(TextView)findViewById(R.id.btCancle);
        TextView btExit=(TextView)findViewById(R.id.btExit);
        TextView btRate =(TextView)findViewById(R.id.btRate);
        TextView tvtitle =(TextView)findViewById(R.id.tvRateTitle);
        TextView tvcontent =(TextView)findViewById(R.id.tvRateContent);


        btCancel.setTypeface(RateDialog.mediumFont);
        btExit.setTypeface(RateDialog.mediumFont);
        btRate.setTypeface(RateDialog.mediumFont);

        ((TextView)findViewById(R.id.tvRateTitle)).setTypeface(RateDialog.mediumFont);
        ((TextView)findViewById(R.id.tvRateContent)).setTypeface(RateDialog.regularFont);



        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown before dismissing, so it appears over the activity as the dialog
                // closes.
                interstitialAd.show();
                RateDialog.this.dismiss();
            }
        });
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and finishes the host activity too.
                RateDialog.this.dismiss();
                RateDialog.this.activity.finish();
            }
        });
        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    final String uri =
                            "https://play.google.com/store/apps/details?id="
                                    + RateDialog.this.activity.getPackageName();
                    // Opens the app's store page by package name, then closes the dialog and
                    // finishes the activity.
                    RateDialog.this.activity.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri)));
                    RateDialog.this.dismiss();
                    RateDialog.this.activity.finish();

            }
        });

        // Showing happens inside the constructor, so creating a RateDialog is enough to put it on
        // screen.
        show();
    }
}
