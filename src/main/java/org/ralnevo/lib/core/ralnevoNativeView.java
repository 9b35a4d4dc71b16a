package org.ralnevo.lib.core;

import android.view.View;

/**
 * One entry of ralnevo.nativeViewMap: the view bound under a name and the listener that drives it.
 */
class ralnevoNativeView
{
  /**
   * Null for AdMob native ads, which are bound without a view.
   */
  final View view;
  final String name;
  final IRalnevoNativeViewListener listener;

  ralnevoNativeView(View view, String name, IRalnevoNativeViewListener listener)
  {
    this.view = view;
    this.name = name;
    this.listener = listener;
  }
}
