package com.example.toryes.callrecorder.base;

import android.content.Context;

import com.example.toryes.callrecorder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads and shows a full screen interstitial ad.
 */
public class AdHelper {

    /**
     * Used both for building the ad and for reading the ad unit string resource.
     */
    Context context;

    public AdHelper(Context context){
        this.context = context;
    }

    /**
     * Shows the full screen interstitial
     */
    public void showInterstitial(){
        // Create an interstitial.
        final InterstitialAd ad = new InterstitialAd(context);
        // The ad unit id comes from the interstitial_full_screen string resource.
        ad.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // ad is final so this listener can call ad.show() from its own onAdLoaded() callback. Each
        // showInterstitial call builds a fresh ad and request.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });
        // Begin loading your interstitial.
        ad.loadAd(adRequest);

    }

}
