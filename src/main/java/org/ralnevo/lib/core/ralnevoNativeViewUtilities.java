/*
 * Static entry points that act on a native view registered in ralnevo.nativeViewMap, looked up by
 * its integer id. An unknown id is logged and ignored; getters return zeros for it. Setters
 * capture their arguments and post the change to the view's listener on the UI thread, so they
 * return before it is applied. Getters read on the calling thread.
 */
package org.ralnevo.lib.core;

import android.graphics.Point;
import android.view.View;

class ralnevoNativeViewUtilities
{
  private static Point tempPoint = new Point();

  public static void setNativeViewRect(final int id, final float x, final float y, final float w, final float h)
  {
    // The id is checked before get, so the later lookup returns a registered view.
    if(!ralnevo.nativeViewMap.containsKey(id))
    {
      android.util.Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
      return;
    }

    android.util.Log.d(ralnevo.TAG, "setNativeViewRect: id:" + id + " x: " + x + " y: " + y + " w: " + w + " h: " + h);

    final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);
    ralnevo.getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        nativeView.listener.setRect(x, y, w, h);
      }
    });
  }

  public static void setNativeViewVisibility(final int id, final boolean visible)
  {
    if(!ralnevo.nativeViewMap.containsKey(id))
    {
      android.util.Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
      return;
    }

    android.util.Log.d(ralnevo.TAG, "setNativeViewVisibility called");

    final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);
    ralnevo.getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        nativeView.listener.setVisible(visible);
      }
    });
  }

  /**
   * Reports the laid-out pixel size of the inner Android view, which is zero before layout. The
   * content size from the listener can differ from it.
   */
  public static float[] getNativeViewSizeInPixels(int id)
  {
    if(!ralnevo.nativeViewMap.containsKey(id))
    {
      android.util.Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
      return new float[]{0,0};
    }

    final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);
    View innerView = nativeView.view;

    return new float[]{innerView.getWidth(), innerView.getHeight()};
  }

  public static void setNativeViewOpacity(final int id, final float opacity)
  {
    if(!ralnevo.nativeViewMap.containsKey(id))
    {
      android.util.Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
      return;
    }

    final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);
    ralnevo.getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        nativeView.listener.setOpacity(opacity);
      }
    });
  }

  /**
   * Unlike getNativeViewSizeInPixels, this asks the listener for its content size instead of
   * measuring the view.
   */
  public static float getNativeViewContentWidth(int id)
  {
    if(!ralnevo.nativeViewMap.containsKey(id))
    {
      android.util.Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
      return 0;
    }

    return ralnevo.nativeViewMap.get(id).listener.getWidth();
  }

  public static float getNativeViewContentHeight(int id)
  {
    if(!ralnevo.nativeViewMap.containsKey(id))
    {
      android.util.Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
      return 0;
    }

    return ralnevo.nativeViewMap.get(id).listener.getHeight();
  }
}
