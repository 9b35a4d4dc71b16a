package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A plug-in hosted by ralnevo: keyed by getName(), it receives the engine's commands and the
 * activity's lifecycle.
 */
public interface ralnevo_plugin
{
  String getName();

  /**
   * Called from ralnevo.addPlugin right after the plug-in is stored under its name.
   */
  void init(Activity activity);

  /**
   * ret takes the answer; ralnevo.callCommand passes the returned flag through unchanged.
   */
  boolean callCommand(String command, JSONObject parameter, JSONObject ret);

  void onStart();

  void onStop();

  void onResume();

  void onPause();

  void onDestroy();

  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  boolean onBackPressed();
}
