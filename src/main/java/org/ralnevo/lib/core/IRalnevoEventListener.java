package org.ralnevo.lib.core;

import org.json.JSONObject;

/**
 * The host's side of the events that plug-ins raise through ralnevo.raiseRalneVoEvent.
 */
public interface IRalnevoEventListener
{
  /**
   * plugin is the raising plug-in's key, such as "admob" or "appsflyer".
   */
  void onEvent(String plugin, String event, JSONObject data);
}
