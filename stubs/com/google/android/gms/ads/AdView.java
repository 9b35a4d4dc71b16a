// Stand-in for Google Mobile Ads (an ad service, not rebuilt): no network; a load answers on the main
// looper, failing with code 1 for an empty ad unit id, else showing a plain placeholder creative.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() { };

    public AdView(Context context) {
        super(context);
    }

    /**
     * A second size replaces the first here; Google Mobile Ads throws IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(1);
                return;
            }
            TextView creative = new TextView(getContext());
            creative.setText("Ad " + adUnitId);
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(0xFF2E7D32);
            removeAllViews();
            addView(creative, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
            adListener.onAdLoaded();
        });
    }
}
