/*
 * Turns IronSource offerwall callbacks into ralnevo events raised under the Supersonic SDK key.
 * Each event is a JSONObject built in the callback. If building it throws, the stack trace is
 * printed and no event is raised. The name given at construction is copied into every event except
 * credits.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Forwards offerwall callbacks as ralnevo events, each carrying the "ad" name, except credit
 * events.
 */
class ralnevo_Supersonic_Offerwall_Listener implements OfferwallListener {
  protected static String creditsReceivedEvent = "offerwallCreditsReceived";
  protected static String availableEvent = "offerwallAvailable";
  protected static String openedEvent = "offerwallOpened";
  protected static String showFailedEvent = "offerwallShowFailed";
  protected static String dismissedEvent = "offerwallDismissed";

  private String adName;

  public ralnevo_Supersonic_Offerwall_Listener(String adName) {
    this.adName = adName;
  }

  /**
   * Raises an event whose only field is the ad name.
   */
  private void raiseEvent(String eventName) {
    JSONObject result = new JSONObject();
    try {
      result.put("ad", adName);

      ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, eventName, result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onOfferwallAvailable(boolean available) {
    JSONObject result = new JSONObject();
    try {
      result.put("ad", adName);
      // is_ready carries the availability flag passed in by the SDK.
      result.put("is_ready", available);

      ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, availableEvent, result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onOfferwallOpened() {
    raiseEvent(openedEvent);
  }

  @Override
  public void onOfferwallShowFailed(IronSourceError ironSourceError) {
    JSONObject result = new JSONObject();
    try {
      result.put("ad", adName);
      // Only the numeric error code is sent, not the error message.
      result.put("error", ironSourceError.getErrorCode());

      ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, showFailedEvent, result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
    JSONObject result = new JSONObject();
    try {
      // Credits, the running total and its flag are passed through unchanged, with no ad name.
      result.put("credits", credits);
      result.put("totalCredits", totalCredits);
      result.put("totalCreditsFlag", totalCreditsFlag);

      ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, creditsReceivedEvent, result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // True is returned even when building the event fails.
    return true;
  }

  /**
   * A failure to fetch credits raises no event.
   */
  @Override
  public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

  }

  @Override
  public void onOfferwallClosed() {
    // The SDK's closed callback reaches listeners as the dismissed event.
    raiseEvent(dismissedEvent);
  }
}
