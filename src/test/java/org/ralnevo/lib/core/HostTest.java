package org.ralnevo.lib.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the tests and the example host start from, as an engine does: an Activity (whose app has
 * meta-data of its own) handed to ralnevo, with the raised events collected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest
{
  protected Activity activity;
  protected final Bundle metaData = new Bundle();
  protected final List<String> events = new ArrayList<String>();

  /**
   * Every test gets a fresh Activity. The meta-data bundle is put into the package info before
   * ralnevo.init, so init can read it. The "meta" verb of ExampleHost writes into the same bundle.
   */
  @Before
  public void startHost()
  {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    metaData.putString("android.app.lib_name", "game");
    shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
    ralnevo.init(activity);
    ralnevo.setEventListener((plugin, event, data) -> events.add(plugin + " " + event + " " + data));
  }

  protected static void idle()
  {
    // Work posted to the main looper runs only here.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The engine placing a native view. */
  protected static void setRect(int id, float x, float y, float w, float h)
  {
    ralnevoNativeViewUtilities.setNativeViewRect(id, x, y, w, h);
  }

  /** Sends a command that must succeed and returns what it answered. */
  protected static JSONObject call(String plugin, String command, String parameter) throws JSONException
  {
    JSONObject ret = new JSONObject();
    assertTrue(command, ralnevo.callCommand(plugin, command, new JSONObject(parameter), ret));
    return ret;
  }

  /** An implementation of the interface that records each call and gives the answer (getName: "recorder"). */
  protected static <T> T recorder(Class<T> type, List<String> calls, Object answer)
  {
    // Non-void calls other than getName return answer, which must fit the method's return type. A
    // null answer for a primitive return throws NullPointerException.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
      return method.getName().equals("getName") ? "recorder" : method.getReturnType() == void.class ? null : answer;
    }));
  }
}
