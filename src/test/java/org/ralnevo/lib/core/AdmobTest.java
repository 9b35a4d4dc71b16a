/*
 * Exercises the AdMob plug-in end to end. Before each test it adds the InMobi adapter and a
 * recording adapter, then inits a config with one banner and six native placements. The helpers
 * cache a placement, run pending work with idle, ask show for its id, lay it out through
 * ralnevoNativeViewUtilities, then read the newest child of the activity's content view. The tests
 * check banner visibility and size, the native template each area gets, refresh and failure
 * events, and how consent and request types reach the adapters.
 */
package org.ralnevo.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.ralnevo.lib.admob.IAdmobAdapter;
import org.ralnevo.lib.admob.R;
import org.ralnevo.lib.admob.ralnevo_Admob;
import org.ralnevo.lib.admob_inmobi.ralnevo_Admob_Inmobi;

public class AdmobTest extends HostTest
{
  /**
   * The recording adapter fills this with "method[args]" strings in call order.
   */
  private final List<String> adapterCalls = new ArrayList<String>();

  @Before
  public void addAdmob() throws Exception
  {
    ralnevo_Admob admob = new ralnevo_Admob();
    admob.addAdapter(new ralnevo_Admob_Inmobi());
    admob.addAdapter(recorder(IAdmobAdapter.class, adapterCalls, null));
    ralnevo.addPlugin(admob);
    // The "empty" placement has an empty unit id, so its load fails; the other native placements
    // share unit-n and differ only in the area they are laid out in.
    call("admob", "init", "{config: {top: {type: banner, id: unit-b}, empty: {type: native, id: ''},"
        + " wide: {type: native, id: unit-n}, small: {type: native, id: unit-n}, edge: {type: native, id: unit-n},"
        + " tall: {type: native, id: unit-n}, thin: {type: native, id: unit-n}}}");
  }

  private View lastOnScreen()
  {
    ViewGroup content = activity.findViewById(android.R.id.content);
    // Ad views are attached to the content view, so its last child belongs to the placement laid
    // out most recently.
    return content.getChildAt(content.getChildCount() - 1);
  }

  /** Caches and shows a native placement, lays it out at the rect and answers its view. */
  private ViewGroup placeNative(String name, int w, int h) throws Exception
  {
    call("admob", "cache", "{name: " + name + "}");
    // idle runs the pending work so the placement is cached and loaded before show asks for its
    // id.
    idle();
    ralnevoNativeViewUtilities.setNativeViewRect(call("admob", "show", "{name: " + name + "}").getInt("id"), 5, 7, w, h);
    idle();
    return (ViewGroup) lastOnScreen();
  }

  @Test
  public void bannerStaysHiddenUntilShownAndIsPlacedByTheEngine() throws Exception
  {
    // Init without a config object is reported as failed.
    assertFalse(ralnevo.callCommand("admob", "init", new JSONObject(), new JSONObject()));
    // The answer is -1 because top has not been cached yet.
    assertEquals(-1, call("admob", "show", "{name: top}").getInt("id"));
    call("admob", "cache", "{name: top}");
    idle();
    View adView = ((ViewGroup) lastOnScreen()).getChildAt(0);
    // The banner has loaded but is still gone: no show has been sent, so the remembered visibility
    // is hidden.
    assertEquals(View.GONE, adView.getVisibility());
    assertEquals(List.of("admob bannerLoaded {\"ad\":\"top\"}"), events);

    int id = call("admob", "show", "{name: top}").getInt("id");
    assertEquals(View.VISIBLE, adView.getVisibility());
    ralnevoNativeViewUtilities.setNativeViewRect(id, 10.9f, 20, 300, 40);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
    // The x of 10.9 becomes a margin of 10, with the fraction dropped.
    assertEquals(10, params.leftMargin);
    assertEquals(20, params.topMargin);
    // The content size is the banner's own 320 by 50, not the 300 by 40 rect.
    assertEquals(320f, ralnevoNativeViewUtilities.getNativeViewContentWidth(id), 0);
    assertEquals(50f, ralnevoNativeViewUtilities.getNativeViewContentHeight(id), 0);

    call("admob", "hide", "{name: top}");
    assertEquals(View.GONE, adView.getVisibility());
  }

  @Test
  public void nativeAdTakesTheTemplateOfItsAreaFilledAndAttachedAtTheRect() throws Exception
  {
    // Each row holds the placement, width, height and the optional views expected: 320 by 50 gets
    // icon and message, 100 by 100 only the icon, 150 by 250 only the media view, and 151 by 251
    // all three.
    String[][] cases = {{"wide", "320", "50", "icon msg"}, {"small", "100", "100", "icon"},
        {"edge", "150", "250", "mediaView"}, {"tall", "151", "251", "icon msg mediaView"}};
    for(String[] area : cases)
    {
      ViewGroup adView = placeNative(area[0], Integer.parseInt(area[1]), Integer.parseInt(area[2]));
      assertEquals("Native ad 1", ((TextView) adView.findViewById(R.id.title)).getText().toString());
      assertEquals("Open", ((TextView) adView.findViewById(R.id.appinstall_call_to_action)).getText().toString());
      // The placement name is the assertion message, so a failing row can be identified.
      assertEquals(area[0], area[3].contains("icon"), adView.findViewById(R.id.icon) != null);
      assertEquals(area[0], area[3].contains("msg"), adView.findViewById(R.id.msg) != null);
      assertEquals(area[0], area[3].contains("mediaView"), adView.findViewById(R.id.mediaView) != null);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
      // The view is attached at the rect itself: margins of 5 and 7 and a size equal to the area.
      assertEquals(List.of(5, 7, Integer.parseInt(area[1]), Integer.parseInt(area[2])),
          List.of(params.leftMargin, params.topMargin, params.width, params.height));
    }
  }

  @Test
  public void nativeAdWithoutAnIconLeavesItEmptyAndAVeryTallAreaGetsNoTemplate() throws Exception
  {
    call("admob", "cache", "{name: wide}");
    idle();
    int id = call("admob", "show", "{name: wide}").getInt("id");
    Object container = ralnevo.nativeViewMap.get(id).listener;
    Field nativeAd = container.getClass().getDeclaredField("nativeAd");
    nativeAd.setAccessible(true);
    // Swaps in an ad with no icon through the private field, so the next layout fills the view
    // from it.
    nativeAd.set(container, new UnifiedNativeAd("unit-n", 1) {
      @Override
      public NativeAd.Image getIcon() { return null; }
    });
    // Laying out again refills the view from the swapped ad; the icon view is still there but has
    // no drawable.
    ralnevoNativeViewUtilities.setNativeViewRect(id, 5, 7, 320, 50);
    View adView = lastOnScreen();
    assertNull(((ImageView) adView.findViewById(R.id.icon)).getDrawable());

    // A 20 by 100 area gets no template, so nothing new is attached and the newest child is still
    // the wide ad's view.
    assertSame(adView, placeNative("thin", 20, 100));
  }

  @Test
  public void nativeAdRefreshRefillsItsViewAndAFailedLoadRaisesItsEvent() throws Exception
  {
    ViewGroup adView = placeNative("wide", 320, 50);
    // A second cache of the same name refreshes the existing container instead of making a new
    // one.
    call("admob", "cache", "{name: wide}");
    idle();
    assertSame(adView, lastOnScreen());
    assertEquals(View.VISIBLE, adView.getVisibility());
    // The refreshed view keeps its place and visibility and shows the second ad's title.
    assertEquals("Native ad 2", ((TextView) adView.findViewById(R.id.title)).getText().toString());

    call("admob", "cache", "{name: empty}");
    idle();
    // The empty unit id makes the load fail with error code 1.
    assertTrue(events.contains("admob nativeFailedToLoad {\"ad\":\"empty\",\"error\":1}"));
  }

  @Test
  public void consentReachesInMobiInvertedAndAdaptersShapeEachRequest() throws Exception
  {
    call("admob", "enableTracking", "{enable: true}");
    // InMobi gets the inverse: tracking enabled gives "gdpr" "0", and disabled gives "1".
    assertEquals("{\"gdpr_consent_available\":true,\"gdpr\":\"0\"}", InMobiConsent.getConsentObj().toString());
    call("admob", "enableTracking", "{enable: false}");
    assertEquals("{\"gdpr_consent_available\":false,\"gdpr\":\"1\"}", InMobiConsent.getConsentObj().toString());

    call("admob", "cache", "{name: top}");
    call("admob", "cache", "{name: wide}");
    // The recorder sees both consent calls, then one configureRequest per cached placement: type 1
    // for the banner and type 2 for the native ad.
    assertEquals(List.of("setGdprConsent[true]", "setGdprConsent[false]"), adapterCalls.subList(0, 2));
    assertTrue(adapterCalls.get(2).matches("configureRequest\\[.*AdRequest\\$Builder.*, 1\\]"));
    assertTrue(adapterCalls.get(3).matches("configureRequest\\[.*AdRequest\\$Builder.*, 2\\]"));
  }
}
