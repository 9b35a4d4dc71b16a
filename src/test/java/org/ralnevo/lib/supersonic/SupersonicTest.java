/*
 * Drives the Supersonic plugin only through ralnevo's commands, the way an engine does. Before
 * each test, after HostTest's setup, a new ralnevo_Supersonic is added with an adapter that
 * records its calls. Its callbacks are posted to the main looper, so each test calls idle() before
 * checking the events, which are stored as "plugin event json". The banner test reads the
 * activity's view tree, and the consent test reads Robolectric's log under the IronSource tag.
 */
package org.ralnevo.lib.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.ralnevo.lib.core.HostTest;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.supersonic_ads_base.ISupersonicAdapter;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SupersonicTest extends HostTest
{
  /**
   * The recorder adapter answers null to every call, so only the names and arguments of its calls
   * are checked.
   */
  private final List<String> adapterCalls = new ArrayList<String>();

  @Before
  public void addSupersonic()
  {
    ralnevo_Supersonic supersonic = new ralnevo_Supersonic();
    supersonic.addAdapter(recorder(ISupersonicAdapter.class, adapterCalls, null));
    ralnevo.addPlugin(supersonic);
  }

  private void init() throws Exception
  {
    call("supersonic", "init", "{config: {appkey: key}}");
    // Callbacks from init, such as rewarded-video availability, only arrive once the looper has
    // run.
    idle();
  }

  private List<String> ironSourceLogs()
  {
    List<String> logs = new ArrayList<String>();
    for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("IronSource"))
      logs.add(item.msg);
    return logs;
  }

  @Test
  public void initNeedsAnAppkeyAndRewardedVideoIsShownWithOrWithoutPlacement() throws Exception
  {
    // Init without an appkey must fail.
    assertFalse(ralnevo.callCommand("supersonic", "init", new JSONObject("{config: {}}"), new JSONObject()));
    init();
    assertEquals(List.of("supersonic onRewardedVideoAdAvailabilityChanged {\"ad\":\"supersonic\",\"flag\":true}"), events);
    assertTrue(call("supersonic", "isRewardedVideoAvailable", "{}").getBoolean("flag"));

    call("supersonic", "showRewardedVideo", "{placement_name: Level_End}");
    call("supersonic", "showRewardedVideo", "{}");
    idle();
    String ad = "supersonic onRewardedVideoAd%s {\"ad\":\"supersonic\"}";
    String rewarded = "supersonic onRewardedVideoAdRewarded {\"ad\":\"supersonic\",\"placement_name\":\"%s\",\"reward_name\":\"Virtual Item\",\"reward_amount\":1}";
    // The expected list starts with the availability event from init, then five events for each
    // show. The show without a placement is credited to DefaultRewardedVideo.
    List<String> expected = new ArrayList<String>(events.subList(0, 1));
    for(String placement : new String[]{"Level_End", "DefaultRewardedVideo"})
      expected.addAll(List.of(String.format(ad, "Opened"), String.format(ad, "Started"), String.format(ad, "Ended"),
          String.format(rewarded, placement), String.format(ad, "Closed")));
    assertEquals(expected, events);
  }

  @Test
  public void interstitialIsCachedReadyAndShown() throws Exception
  {
    init();
    call("supersonic", "cacheInterstitial", "{}");
    idle();
    assertTrue(call("supersonic", "isInterstititalReady", "{}").getBoolean("is_ready"));
    call("supersonic", "showInterstitial", "{}");
    idle();
    // A shown interstitial is no longer ready, so it has to be cached again.
    assertFalse(call("supersonic", "isInterstititalReady", "{}").getBoolean("is_ready"));
    String ad = "supersonic interstitial%s {\"ad\":\"interstitial\"}";
    // subList(1) skips the availability event that init raised.
    assertEquals(List.of(String.format(ad, "Ready"), String.format(ad, "Opened"), String.format(ad, "ShowSucceeded"),
        String.format(ad, "Closed")), events.subList(1, events.size()));
  }

  @Test
  public void bannerIsCachedGivenByIdHiddenAndSizedByScreenHeight() throws Exception
  {
    // Before init there is no banner, and the id comes back as -1.
    assertEquals(-1, call("supersonic", "getBannerAd", "{}").getInt("id"));
    init();
    assertEquals("{\"width\":320,\"height\":50}", call("supersonic", "bannerSize", "{}").toString());
    call("supersonic", "cacheBanner", "{}");
    idle();
    assertTrue(events.contains("supersonic bannerLoaded {\"ad\":\"banner\"}"));
    assertTrue(call("supersonic", "getBannerAd", "{}").getInt("id") > 0);
    ViewGroup content = activity.findViewById(android.R.id.content);
    // The banner sits in a container, which is the first child of the content view.
    View banner = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    assertTrue(banner instanceof IronSourceBannerLayout);
    assertEquals(View.VISIBLE, banner.getVisibility());
    call("supersonic", "hideBanner", "{}");
    assertEquals(View.GONE, banner.getVisibility());

    // A second cache replaces the banner, and the engine's rect places the new one on the screen.
    call("supersonic", "cacheBanner", "{}");
    idle();
    // A second cache leaves one container, so the old banner is replaced rather than stacked.
    assertEquals(1, content.getChildCount());
    // The engine places the new banner at x 10, y 20 with zero width and height; only the position
    // is checked, relative to the content view.
    setRect(call("supersonic", "getBannerAd", "{}").getInt("id"), 10, 20, 0, 0);
    idle();
    banner = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    int[] bannerAt = new int[2], contentAt = new int[2];
    banner.getLocationInWindow(bannerAt);
    content.getLocationInWindow(contentAt);
    assertEquals(List.of(10, 20), List.of(bannerAt[0] - contentAt[0], bannerAt[1] - contentAt[1]));

    // The new qualifiers only reach the plugin through a second init, which then reports the
    // larger 728x90 size instead of 320x50.
    RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
    init();
    assertEquals("{\"width\":728,\"height\":90}", call("supersonic", "bannerSize", "{}").toString());
  }

  @Test
  public void offerwallIsCachedShownCreditedAndItsShowFailureReachesThePlugin() throws Exception
  {
    init();
    call("supersonic", "cacheOfferwall", "{}");
    idle();
    assertTrue(call("supersonic", "isOfferwallReady", "{}").getBoolean("is_ready"));
    events.clear();
    call("supersonic", "showOfferwall", "{}");
    idle();
    // This calls the listener directly, as the SDK would on failure, and checks that code 508
    // reaches the host as "error".
    new ralnevo_Supersonic_Offerwall_Listener("offerwall").onOfferwallShowFailed(new IronSourceError(508, "not ready"));
    assertEquals("supersonic offerwallOpened {\"ad\":\"offerwall\"}", events.get(0));
    // The pattern accepts any total that ends in 0 and has two or more digits, so credits kept
    // from earlier runs do not break the test.
    assertTrue(events.get(1).matches("supersonic offerwallCreditsReceived \\{\"credits\":10,\"totalCredits\":\\d+0,\"totalCreditsFlag\":false}"));
    assertEquals(List.of("supersonic offerwallDismissed {\"ad\":\"offerwall\"}",
        "supersonic offerwallShowFailed {\"ad\":\"offerwall\",\"error\":508}"), events.subList(2, 4));
  }

  @Test
  public void consentAndOnlyTheFirstResumeOrPauseReachIronSource() throws Exception
  {
    call("supersonic", "enableTracking", "{enable: false}");
    // With this flag set, IronSource logs only the first onResume, while the adapter gets
    // setConsent and all three lifecycle calls.
    ralnevo.hack_IronSourceFirstRun = true;
    ralnevo.onResume();
    ralnevo.onPause();
    ralnevo.onResume();
    assertEquals(List.of("setConsent false", "onResume"), ironSourceLogs());
    assertEquals(List.of("setConsent[false]", "onResume", "onPause", "onResume"), adapterCalls);
  }
}
