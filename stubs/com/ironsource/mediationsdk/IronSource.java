// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): no network. A unit works
// once it is initialised with a non-empty app key; each call answers through its listener on the
// main looper, and before that with the call's failure callback.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Replays each unit's callbacks on the main looper without displaying anything, whereas the real
 * SDK shows full-screen video, interstitial and offerwall screens.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static final String TAG = "IronSource";
    private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static boolean interstitialReady;
    private static int totalCredits;

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static IronSourceError notInitialised(AD_UNIT unit) {
        return new IronSourceError(508, unit + " is not initialised");
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init " + Arrays.toString(adUnits) + ": no app key");
            return;
        }
        final List<AD_UNIT> started = Arrays.asList(adUnits);
        units.addAll(started);
        post(() -> {
            if (started.contains(AD_UNIT.REWARDED_VIDEO) && rewardedVideoListener != null)
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            if (started.contains(AD_UNIT.OFFERWALL) && offerwallListener != null)
                offerwallListener.onOfferwallAvailable(true);
        });
    }

    public static String getAdvertiserId(Context context) {
        // Returns the device's ANDROID_ID setting, whereas the real SDK reports the advertising
        // identifier.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void setConsent(boolean consent) {
        Log.d(TAG, "setConsent " + consent);
    }

    /**
     * The flag is ignored here, while the real SDK uses it to follow connectivity changes.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return units.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) return;
        post(() -> {
            if (!isRewardedVideoAvailable()) {
                listener.onRewardedVideoAdShowFailed(notInitialised(AD_UNIT.REWARDED_VIDEO));
                return;
            }
            // Fires the whole open-to-close sequence at once, with a fixed reward of one and no
            // video, unlike the real SDK, which plays an ad first.
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement(placementName, "Virtual Item", 1));
            listener.onRewardedVideoAdClosed();
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener == null) return;
        post(() -> {
            if (!units.contains(AD_UNIT.INTERSTITIAL)) {
                listener.onInterstitialAdLoadFailed(notInitialised(AD_UNIT.INTERSTITIAL));
                return;
            }
            interstitialReady = true;
            listener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener == null) return;
        post(() -> {
            if (!interstitialReady) {
                listener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial is loaded"));
                return;
            }
            interstitialReady = false;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The size is ignored here; the real SDK sizes the banner from it.
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(() -> {
            if (!units.contains(AD_UNIT.BANNER)) {
                banner.getBannerListener().onBannerAdLoadFailed(notInitialised(AD_UNIT.BANNER));
                return;
            }
            banner.showAd();
            banner.getBannerListener().onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
        Log.d(TAG, "destroyBanner");
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return units.contains(AD_UNIT.OFFERWALL);
    }

    /** Each completed offer credits 10; credits reach the listener only with client-side callbacks. */
    public static void showOfferwall() {
        final OfferwallListener listener = offerwallListener;
        if (listener == null) return;
        post(() -> {
            if (!isOfferwallAvailable()) {
                listener.onOfferwallShowFailed(notInitialised(AD_UNIT.OFFERWALL));
                return;
            }
            listener.onOfferwallOpened();
            if (SupersonicConfig.getConfigObj().getClientSideCallbacks()) {
                totalCredits += 10;
                listener.onOfferwallAdCredited(10, totalCredits, false);
            }
            listener.onOfferwallClosed();
        });
    }
}
