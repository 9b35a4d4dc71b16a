/*
 * Drives the AppsFlyer plug-in through ralnevo.callCommand and checks the host events and the log
 * lines it leaves. The tests add the plug-in with an API key in the app meta-data. Init then
 * reports install conversion data, so tests that check later events clear the list first.
 */
package org.ralnevo.lib.appsflyer;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.ralnevo.lib.core.HostTest;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.shadows.ShadowLog;

public class AppsFlyerTest extends HostTest
{
  /**
   * addPlugin calls init at once, so the key must be in the meta-data before the plug-in is added.
   */
  private void addWithKey()
  {
    metaData.putString("appsflyer_api_key", "dev-key");
    ralnevo.addPlugin(new ralnevo_AppsFlyer());
  }

  @Test
  public void initStartsTrackingOnlyWithTheMetaDataKey()
  {
    // Without the key, init only logs its failure and raises no event.
    ralnevo.addPlugin(new ralnevo_AppsFlyer());
    assertEquals(List.of(), events);
    assertEquals("init failed cant get api key", ShadowLog.getLogsForTag("appsflyer").get(0).msg);

    // The second add replaces the first under the same name and, now finding the key, raises the
    // organic first-launch conversion data.
    addWithKey();
    assertEquals(List.of("appsflyer onInstallConversionDataLoaded {\"af_status\":\"Organic\",\"is_first_launch\":\"true\"}"), events);
  }

  @Test
  public void eventsAreTrackedForTheCustomerUntilTrackingIsDisabled() throws Exception
  {
    addWithKey();
    call("appsflyer", "setCustomerUserId", "{id: player-7}");
    call("appsflyer", "enableTracking", "{enable: true}");
    call("appsflyer", "trackEvent", "{event_name: level_up, event_values: {level: 2}}");
    // Events sent after tracking is turned off are logged as dropped rather than kept, and kept
    // events carry the customer id set earlier.
    call("appsflyer", "enableTracking", "{enable: false}");
    call("appsflyer", "trackEvent", "{event_name: level_down, event_values: {}}");
    List<String> logs = new ArrayList<String>();
    for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer"))
      logs.add(item.msg);
    assertEquals(List.of("event kept: level_up {level=2} customer_user_id=player-7",
        "event dropped, tracking is off: level_down"), logs);

    // The UID must be the same on repeated calls.
    String uid = call("appsflyer", "getAppsFlyerUID", "{}").getString("appsflyer_uid");
    assertEquals(uid, call("appsflyer", "getAppsFlyerUID", "{}").getString("appsflyer_uid"));
  }

  @Test
  public void aPurchaseValidatesOnlyWithItsSignatureAndEveryField() throws Exception
  {
    addWithKey();
    // A fresh RSA key pair signs the exact purchase_data string with SHA1withRSA, so only that
    // string verifies.
    KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    Signature signer = Signature.getInstance("SHA1withRSA");
    signer.initSign(keys.getPrivate());
    signer.update("{\"orderId\":\"1\"}".getBytes("UTF-8"));
    JSONObject purchase = new JSONObject().put("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
        .put("signature", Base64.getEncoder().encodeToString(signer.sign())).put("purchase_data", "{\"orderId\":\"1\"}")
        .put("price", "0.99").put("currency", "EUR");
    // Drops the conversion event raised by init.
    events.clear();
    call("appsflyer", "validateAndTrackInAppPurchase", purchase.toString());
    // Changing purchase_data after signing makes the signature fail to verify.
    call("appsflyer", "validateAndTrackInAppPurchase", purchase.put("purchase_data", "{\"orderId\":\"2\"}").toString());
    // Without a signature the purchase is rejected for a missing field rather than for a bad
    // signature.
    purchase.remove("signature");
    call("appsflyer", "validateAndTrackInAppPurchase", purchase.toString());
    assertEquals(List.of("appsflyer onValidateInApp {}",
        "appsflyer onValidateInAppFailure {\"error\":\"signature does not match the purchase data\"}",
        "appsflyer onValidateInAppFailure {\"error\":\"missing purchase field\"}"), events);
  }

  @Test
  public void conversionAndAttributionCallbacksAreRaisedUnderTheirNames() throws Exception
  {
    addWithKey();
    // Reads the listener the plug-in registered from AppsFlyerLib's private field, so its
    // callbacks can be fired directly.
    Field field = AppsFlyerLib.class.getDeclaredField("conversionListener");
    field.setAccessible(true);
    AppsFlyerConversionListener listener = (AppsFlyerConversionListener) field.get(AppsFlyerLib.getInstance());
    events.clear();
    listener.onInstallConversionFailure("offline");
    listener.onAppOpenAttribution(Map.of("link", "game://level"));
    // An attribution failure is raised as onAppOpenAttributionFailure, and the link's slashes
    // appear escaped, as JSONObject writes them.
    listener.onAttributionFailure("bad link");
    assertEquals(List.of("appsflyer onInstallConversionFailure {\"error\":\"offline\"}",
        "appsflyer onAppOpenAttribution {\"link\":\"game:\\/\\/level\"}",
        "appsflyer onAppOpenAttributionFailure {\"error\":\"bad link\"}"), events);
  }
}
