/*
 * Relays every interstitial callback for one ad name through the rewarded-video listener's shared
 * raiseEvent, so the data has the same shape: "ad" always, "error" only for the two failure
 * callbacks, never a placement.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Forwards interstitial callbacks as ralnevo events, each carrying the "ad" name and, on a
 * failure, the error code.
 */
class ralnevo_Supersonic_Interstitial_Listener implements InterstitialListener {
  /**
   * These are the event names the host receives; they are static and not final, so changing one
   * renames that event for every instance.
   */
  protected static String readyEvent = "interstitialReady";
  protected static String loadFailedEvent = "interstitialLoadFailed";
  protected static String openedEvent = "interstitialOpened";
  protected static String showSucceededEvent = "interstitialShowSucceeded";
  protected static String showFailedEvent = "interstitialShowFailed";
  protected static String closedEvent = "interstitialClosed";

  private String adName;

  public ralnevo_Supersonic_Interstitial_Listener(String adName) {
    this.adName = adName;
  }

  private void raiseEvent(String eventName, IronSourceError error) {
    // Placement is passed as null because interstitial callbacks carry none.
    ralnevo_Supersonic_RewardedVideoListener.raiseEvent(adName, eventName, null, error);
  }

  @Override
  public void onInterstitialAdReady() {
    raiseEvent(readyEvent, null);
  }

  @Override
  public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
    raiseEvent(loadFailedEvent, ironSourceError);
  }

  @Override
  public void onInterstitialAdOpened() {
    raiseEvent(openedEvent, null);
  }

  @Override
  public void onInterstitialAdShowSucceeded() {
    raiseEvent(showSucceededEvent, null);
  }

  @Override
  public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
    raiseEvent(showFailedEvent, ironSourceError);
  }

  @Override
  public void onInterstitialAdClosed() {
    raiseEvent(closedEvent, null);
  }
}
