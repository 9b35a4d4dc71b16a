/*
 * Bridges ralnevo string commands to the IronSource SDK. The init command reads the app key and
 * starts the rewarded-video unit. The interstitial, banner and offerwall units are started on
 * their cache commands, which need that key. Work that touches views is posted to the UI thread.
 * Consent and lifecycle calls are passed on to the registered adapters.
 */
package org.ralnevo.lib.supersonic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.ralnevo.lib.supersonic_ads_base.ISupersonicAdapter;

public class ralnevo_Supersonic implements ralnevo_plugin
{
  public static String SDK_REWARDED_VIDEO_AD_STARTED_KEY = "onRewardedVideoAdStarted";
  public static String SDK_REWARDED_VIDEO_AD_ENDED_KEY = "onRewardedVideoAdEnded";
  public static String SDK_REWARDED_VIDEO_AD_CLOSED_KEY = "onRewardedVideoAdClosed";
  public static String SDK_REWARDED_VIDEO_AD_OPENED_KEY = "onRewardedVideoAdOpened";
  public static String SDK_REWARDED_VIDEO_AD_CLICKED_KEY = "onRewardedVideoAdClicked";
  public static String SDK_REWARDED_VIDEO_AD_REWARDED_KEY = "onRewardedVideoAdRewarded";
  public static String SDK_REWARDED_VIDEO_AD_SHOW_FAILED_KEY = "onRewardedVideoAdShowFailed";
  public static String SDK_REWARDED_VIDEO_AD_AVAILABILITY_CHANGED_KEY = "onRewardedVideoAdAvailabilityChanged";
  /**
   * Serves as the plugin name and as the source key for events the listeners raise.
   */
  public static String SDK_KEY = "supersonic";

  /**
   * Stays null until init succeeds. Every later IronSource.init call passes it.
   */
  private String appKey;

  private ralnevo_Banner_Ad_Container bannerContainer;
  /**
   * These flags keep the interstitial and banner units from being initialised more than once per
   * plugin instance.
   */
  private boolean interstitialInitialized = false;
  private boolean bannerInitialized = false;

  /**
   * Set only by the init command. Every banner container and the bannerSize command use it.
   */
  private Size bannerSize;

  List<ISupersonicAdapter> adapters = new ArrayList<ISupersonicAdapter>();

  public String getName()
  {
    return SDK_KEY;
  }

  /**
   * Fills ret with keys that depend on the command. It returns false only when init fails or a
   * JSONException escapes from parameter or ret handling.
   */
  public boolean callCommand(String command, JSONObject parameter, JSONObject ret)
  {
    boolean didInvokeSuccessfully = false;
    try
    {
      if(command.equals("init"))
      {
        // If config is missing, the exception skips computeBannerSize. A config without appkey
        // returns false but still gets a banner size.
        didInvokeSuccessfully = initWithConfig(parameter.getJSONObject("config"));
        bannerSize = computeBannerSize();
      }
      else if(command.equals("validate"))
      {
        android.util.Log.d("cocos2d-x", "[ralnevo_supersonic] validating sdk integration");
        IntegrationHelper.validateIntegration(ralnevo.getActivity());

        didInvokeSuccessfully = true;
      }
      else if (command.equals("isRewardedVideoAvailable")) {
        ret.put("flag", IronSource.isRewardedVideoAvailable());
        didInvokeSuccessfully = true;
      }
      else if (command.equals("showRewardedVideo")) {
        if(parameter.has("placement_name")) {
          IronSource.showRewardedVideo(parameter.getString("placement_name"));
        } else {
          IronSource.showRewardedVideo();
        }

        didInvokeSuccessfully = true;
      }
      else if (command.equals("enableTracking")) {
        // Without an enable key, consent is left as it was and the command still reports success.
        if(parameter.has("enable"))
          setConsent(parameter.getBoolean("enable"));

        didInvokeSuccessfully = true;
      }
      else if(command.equals("cacheInterstitial")) {
        if(!interstitialInitialized) {
          IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
          IronSource.setInterstitialListener(new ralnevo_Supersonic_Interstitial_Listener("interstitial"));
          interstitialInitialized = true;
        }

        IronSource.loadInterstitial();
        didInvokeSuccessfully = true;
      }
      else if(command.equals("isInterstititalReady")) {
        ret.put("is_ready", IronSource.isInterstitialReady());
        didInvokeSuccessfully = true;
      }
      else if(command.equals("showInterstitial")) {
        IronSource.showInterstitial();
        didInvokeSuccessfully = true;
      }
      else if(command.equals("cacheBanner"))
      {
        // The SDK banner unit is initialised only once, but every cacheBanner posts a new
        // createBanner, which replaces the banner.
        if(!bannerInitialized)
        {
          IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.BANNER);
          bannerInitialized = true;
        }

        // Posted to the UI thread because the container adds views to the activity. The command
        // returns before the banner exists.
        ralnevo.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            createBanner();
          }
        });

        didInvokeSuccessfully = true;
      }
      else if(command.equals("hideBanner")) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideBanner();
          }
        });

        didInvokeSuccessfully = true;
      }
      else if(command.equals("getBannerAd")) {
        try {
          // The id is written before the posted setVisible(true) runs. With no banner cached yet,
          // -1 is returned.
          if(bannerContainer != null) {
            ralnevo.getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run(){
                bannerContainer.setVisible(true);
              }
            });

            ret.put("id", bannerContainer.getBindingId());
          } else {
            ret.put("id", -1);
          }
        }catch (Exception ex) {
          android.util.Log.e("supersonic", "exception: " + ex.getMessage());
        }
        didInvokeSuccessfully = true;
      }
      else if(command.equals("bannerSize")) {
        ret.put("width", bannerSize.getWidth());
        ret.put("height", bannerSize.getHeight());
        didInvokeSuccessfully = true;
      } else if(command.equals("showOfferwall")) {
        IronSource.showOfferwall();
        didInvokeSuccessfully = true;
      } else if(command.equals("cacheOfferwall")) {
        // No flag guards this, so each cacheOfferwall registers a new listener and calls init
        // again.
        ralnevo.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            initOfferwall();
          }
        });

        didInvokeSuccessfully = true;
      } else if(command.equals("isOfferwallReady")) {
        ret.put("is_ready", IronSource.isOfferwallAvailable());
        didInvokeSuccessfully = true;
      } else {
        // unknown commands are reported as handled
        didInvokeSuccessfully = true;
      }
    }
    catch (JSONException e)
    {
      android.util.Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON on callCommand.  Error: " + e.getMessage());
      e.printStackTrace();
    }

    return didInvokeSuccessfully;
  }

  private float dpToPx(float dp) {
    // Uses the system display metrics. For example, at density 3.0, 50 dp becomes 150 px.
    float density = Resources.getSystem().getDisplayMetrics().density;
    return dp * density;
  }

  private int getScreenHeightDp() {
    DisplayMetrics dm = ralnevo.getActivity().getResources().getDisplayMetrics();
    // The value is truncated. For example, 2400 px at density 3.0 gives 800 dp.
    return (int)(dm.heightPixels / dm.density);
  }

  private void setConsent(boolean consent) {
    // The SDK is set first, then each adapter in the order it was added.
    IronSource.setConsent(consent);
    for(ISupersonicAdapter adapter : adapters) {
      adapter.setConsent(consent);
    }
  }

  private void createBanner() {
    // A new banner replaces the one made before it.
    if(bannerContainer != null) {
      // Only the binding is dropped here. The new container then binds under a fresh id.
      ralnevo.unbindNativeView(bannerContainer.getBindingId());
    }
    bannerContainer = new ralnevo_Banner_Ad_Container(this, bannerSize);
  }

  private void initOfferwall() {
    IronSource.setOfferwallListener(new ralnevo_Supersonic_Offerwall_Listener("offerwall"));
    // Set before IronSource.init, so the setting is in place when the offerwall unit starts.
    SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

    IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.OFFERWALL);
  }

  private void hideBanner() {
    if(bannerContainer != null) {
      bannerContainer.setVisible(false);
    }
  }

  private boolean initWithConfig(JSONObject config)
  {
    try
    {
      appKey = config.getString("appkey");
    }
    catch (JSONException e)
    {
      android.util.Log.e("cocos2d-x", "[ralnevo_supersonic] error parsing config for initWithConfig. Error: " + e.getMessage());
      return false;
    }

    // The advertiser id becomes the user id before the rewarded-video unit starts.
    IronSource.setUserId(IronSource.getAdvertiserId(ralnevo.getActivity()));
    IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
    IronSource.setRewardedVideoListener(new ralnevo_Supersonic_RewardedVideoListener(getName()));
    IronSource.shouldTrackNetworkState(ralnevo.getActivity(), true);

    return true;
  }

  public void onStart() {
    for(ISupersonicAdapter adapter : adapters) {
      adapter.onStart();
    }
  }

  public void onStop() {
    for(ISupersonicAdapter adapter : adapters) {
      adapter.onStop();
    }
  }

  public void onResume() {
    // The shared flag lets only the first of onResume or onPause reach IronSource. After the flag
    // is cleared, only the adapters get these calls until something sets it again.
    if(ralnevo.hack_IronSourceFirstRun) {
      IronSource.onResume(ralnevo.getActivity());
      ralnevo.hack_IronSourceFirstRun = false;
    }

    for(ISupersonicAdapter adapter : adapters) {
      adapter.onResume();
    }
  }

  public void onPause() {
    if(ralnevo.hack_IronSourceFirstRun) {
      IronSource.onPause(ralnevo.getActivity());
      ralnevo.hack_IronSourceFirstRun = false;
    }

    for(ISupersonicAdapter adapter : adapters) {
      adapter.onPause();
    }
  }

  /**
   * Setup happens in the init command, not here.
   */
  public void init(Activity act) {

  }

  public void onDestroy() {
  }

  public boolean onBackPressed() {
    return false;
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
    return false;
  }

  /**
   * Adapters added after setConsent do not receive the earlier consent value.
   */
  public void addAdapter(ISupersonicAdapter adapter) {
    adapters.add(adapter);
  }

  /**
   * The banner is 90 or 50 dp high and 728 or 320 dp wide. At density 2.0 on a tall screen this
   * gives Size(180, 1456), the height first.
   */
  private Size computeBannerSize() {
    int width, height;
    // The screen height must be strictly above 720 dp. At exactly 720 the 50 by 320 dp banner is
    // chosen, which at density 2.0 is 100 by 640 px.
    if(getScreenHeightDp() > 720) {
      height = (int)dpToPx(90.0f);
      width = (int)dpToPx(728);
    } else {
      height = (int)dpToPx(50.0f);
      width = (int)dpToPx(320);
    }

    return new Size(height, width);
  }
}
