package org.ralnevo.lib.core;

/**
 * A size in pixels. The constructor takes the height first, then the width.
 */
public class Size
{
  private final float height;
  private final float width;

  /**
   * Height comes first: new Size(50, 320) is 320 wide and 50 tall.
   */
  public Size(float height, float width)
  {
    this.height = height;
    this.width = width;
  }

  public float getWidth()
  {
    return width;
  }

  public float getHeight()
  {
    return height;
  }
}
