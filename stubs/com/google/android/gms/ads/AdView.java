// Stand-in for Google Mobile Ads' AdView: loading shows a one-line "Ad" placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private TextView banner;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (banner == null) {
            banner = new TextView(getContext());
            banner.setText("Ad");
            banner.setSingleLine(true);
            addView(banner, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // Called before loadAd returns and with no ad size or unit ID check; the real AdView loads
        // asynchronously.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
