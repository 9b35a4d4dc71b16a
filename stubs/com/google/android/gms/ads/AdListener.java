// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the ad callbacks, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
