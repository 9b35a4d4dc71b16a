package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A mediation adapter that ralnevo_Admob hands consent, lifecycle and every ad request to.
 */
public interface IAdmobAdapter
{
    void setGdprConsent(boolean consent);

    void onStart();

    void onPause();

    void onDestroy();

    /**
     * Called on the shared builder before build(); adType is 1 for a banner request and 2 for a
     * native one.
     */
    void configureRequest(AdRequest.Builder requestBuilder, int adType);

    void onInterstitialLoaded(InterstitialAd interstitialAd);

    void onShow();

    void onHide();

    void onClose();
}
