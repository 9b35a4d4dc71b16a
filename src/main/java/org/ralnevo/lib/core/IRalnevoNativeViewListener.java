package org.ralnevo.lib.core;

/**
 * What the engine drives of a bound native view through ralnevoNativeViewUtilities.
 */
public interface IRalnevoNativeViewListener
{
  void setRect(float x, float y, float w, float h);

  void setVisible(boolean visible);

  void setOpacity(float opacity);

  float getWidth();

  float getHeight();

  /**
   * Run on the UI thread by ralnevo.unbindNativeView, after the id is removed.
   */
  void release();
}
