// Stand-in for Google Mobile Ads' AdListener: callback base class with an empty default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
