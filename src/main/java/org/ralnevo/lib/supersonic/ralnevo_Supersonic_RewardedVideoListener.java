/*
 * Turns one rewarded-video ad name's callbacks into events under ralnevo_Supersonic.SDK_KEY. Each
 * callback goes through the static raiseEvent, which builds an object with "ad" set to the name.
 * It adds the reward fields when a placement is given and the error code when an error is given.
 * The availability callback builds its own object with a "flag" instead.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Forwards rewarded video callbacks as ralnevo events named by the SDK_REWARDED_VIDEO_* keys, each
 * carrying the "ad" name and the placement or error the callback gives.
 */
class ralnevo_Supersonic_RewardedVideoListener implements RewardedVideoListener {
  private String adName;

  public ralnevo_Supersonic_RewardedVideoListener(String adName) {
    this.adName = adName;
  }

  /**
   * Also serves the interstitial and banner listeners, which give no placement.
   */
  static void raiseEvent(String adName, String eventName, Placement placement, IronSourceError error) {
    // A rewarded callback yields ad, placement_name, reward_name and reward_amount, while a show
    // failure yields ad and error only.
    JSONObject result = new JSONObject();
    try {
      result.put("ad", adName);
      if (placement != null) {
        result.put("placement_name", placement.getPlacementName());
        result.put("reward_name", placement.getRewardName());
        result.put("reward_amount", placement.getRewardAmount());
      }
      if (error != null) {
        result.put("error", error.getErrorCode());
      }

      ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, eventName, result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRewardedVideoAvailabilityChanged(boolean available) {
    JSONObject result = new JSONObject();
    try {
      result.put("ad", adName);
      // Availability is sent as "flag", e.g. {"ad":"main","flag":true}.
      result.put("flag", available);

      ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_AVAILABILITY_CHANGED_KEY, result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRewardedVideoAdOpened() {
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_OPENED_KEY, null, null);
  }

  @Override
  public void onRewardedVideoAdStarted() {
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_STARTED_KEY, null, null);
  }

  @Override
  public void onRewardedVideoAdEnded() {
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_ENDED_KEY, null, null);
  }

  @Override
  public void onRewardedVideoAdRewarded(Placement placement) {
    // Rewarded and clicked are the only callbacks here that pass a placement.
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_REWARDED_KEY, placement, null);
  }

  @Override
  public void onRewardedVideoAdClicked(Placement placement) {
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_CLICKED_KEY, placement, null);
  }

  @Override
  public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_SHOW_FAILED_KEY, null, ironSourceError);
  }

  @Override
  public void onRewardedVideoAdClosed() {
    raiseEvent(adName, ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_CLOSED_KEY, null, null);
  }
}
