package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The core the engine talks to: it holds the activity, hosts the plug-ins, dispatches commands to
 * them, hands their events to the host and keeps the native views that the engine lays out by id.
 */
public class ralnevo
{
  public static final String TAG = "ralnevo";
  // The first resume or pause is forwarded to ironSource, later ones only to its adapters.
  public static boolean hack_IronSourceFirstRun = true;

  /**
   * Also read by the engine's thread while the UI thread binds and unbinds.
   */
  static final Map<Integer, ralnevoNativeView> nativeViewMap = new ConcurrentHashMap<Integer, ralnevoNativeView>();
  private static final Map<String, ralnevo_plugin> plugins = new ConcurrentHashMap<String, ralnevo_plugin>();
  private static Activity activity;
  private static IRalnevoEventListener eventListener;
  private static int lastNativeViewId = 0;

  public static void init(Activity act)
  {
    activity = act;
  }

  public static Activity getActivity()
  {
    return activity;
  }

  public static void setEventListener(IRalnevoEventListener listener)
  {
    eventListener = listener;
  }

  public static void addPlugin(ralnevo_plugin plugin)
  {
    // A plug-in whose name is already present replaces the earlier one.
    plugins.put(plugin.getName(), plugin);
    // Gets whatever activity is set by now, which is null before ralnevo.init.
    plugin.init(activity);
  }

  /**
   * Returns false when no plug-in has that name, else the plug-in's own answer.
   */
  public static boolean callCommand(String plugin, String command, JSONObject parameter, JSONObject ret)
  {
    ralnevo_plugin target = plugins.get(plugin);
    if(target == null)
    {
      Log.e(TAG, "callCommand: no plugin named " + plugin);
      return false;
    }
    return target.callCommand(command, parameter, ret);
  }

  public static void raiseRalneVoEvent(String plugin, String event, JSONObject data)
  {
    // Read once, so a listener cleared in between cannot turn into a call on null.
    IRalnevoEventListener listener = eventListener;
    if(listener == null)
    {
      // Events raised without a listener are logged and dropped, not queued.
      Log.w(TAG, "no event listener for " + plugin + " " + event + " " + data);
      return;
    }
    listener.onEvent(plugin, event, data);
  }

  /**
   * Registers a view and the listener that drives it; the engine reaches it by the returned id.
   */
  public static synchronized int bindNativeView(View view, String name, IRalnevoNativeViewListener listener)
  {
    // Pre-increment from 0: the first id is 1, so 0 and the -1 that admob answers never name a
    // view.
    int id = ++lastNativeViewId;
    nativeViewMap.put(id, new ralnevoNativeView(view, name, listener));
    return id;
  }

  public static void unbindNativeView(int id)
  {
    // Removing first makes a second unbind of the same id a logged no-op.
    final ralnevoNativeView nativeView = nativeViewMap.remove(id);
    if(nativeView == null)
    {
      Log.e(TAG, "unbindNativeView: id " + id + " is not bound");
      return;
    }
    // Release runs on the UI thread, after the engine can no longer reach the id.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        nativeView.listener.release();
      }
    });
  }

  public static void onStart()
  {
    for(ralnevo_plugin plugin : plugins.values())
      plugin.onStart();
  }

  public static void onStop()
  {
    for(ralnevo_plugin plugin : plugins.values())
      plugin.onStop();
  }

  public static void onResume()
  {
    for(ralnevo_plugin plugin : plugins.values())
      plugin.onResume();
  }

  public static void onPause()
  {
    for(ralnevo_plugin plugin : plugins.values())
      plugin.onPause();
  }

  public static void onDestroy()
  {
    for(ralnevo_plugin plugin : plugins.values())
      plugin.onDestroy();
  }

  /**
   * True when a plug-in handled the result; the others are not asked.
   */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Plug-ins are asked in the map's iteration order, not the order they were added.
    for(ralnevo_plugin plugin : plugins.values())
      if(plugin.onActivityResult(requestCode, resultCode, data))
        return true;
    return false;
  }

  public static boolean onBackPressed()
  {
    for(ralnevo_plugin plugin : plugins.values())
      if(plugin.onBackPressed())
        return true;
    return false;
  }
}
