package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Forwards banner callbacks as ralnevo events, each carrying the "ad" name and, on a failed load,
 * the error code.
 */
class ralnevo_Supersonic_Banner_Listener implements BannerListener {
  /**
   * Same names as AdMob's banner events; the plug-in key raised with them tells them apart.
   */
  protected static String loadedEvent = "bannerLoaded";
  protected static String loadFailedEvent = "bannerLoadFailed";

  private String adName;

  public ralnevo_Supersonic_Banner_Listener(String adName) {
    this.adName = adName;
  }

  private void raiseEvent(String eventName, IronSourceError error) {
    // No placement is passed, so only "ad" and, on a failed load, "error" are sent.
    ralnevo_Supersonic_RewardedVideoListener.raiseEvent(adName, eventName, null, error);
  }

  @Override
  public void onBannerAdLoaded() {
    raiseEvent(loadedEvent, null);
  }

  @Override
  public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
    raiseEvent(loadFailedEvent, ironSourceError);
  }
}
