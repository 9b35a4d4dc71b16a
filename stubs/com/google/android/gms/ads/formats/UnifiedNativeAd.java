// Stand-in for Google Mobile Ads (an ad service, not rebuilt): a plain placeholder native ad, numbered
// by the loads of its ad unit.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final int number;

    public UnifiedNativeAd(String adUnitId, int number) {
        this.adUnitId = adUnitId;
        this.number = number;
    }

    public String getHeadline() {
        return "Native ad " + number;
    }

    public String getBody() {
        return "From " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(0xFFFF8F00));
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /**
     * Empty here; the real one releases the ad's resources.
     */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
