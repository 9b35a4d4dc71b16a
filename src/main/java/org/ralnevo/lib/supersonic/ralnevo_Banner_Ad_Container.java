/*
 * Hosts one IronSource banner inside a full-screen FrameLayout that is added to the activity, and
 * registers itself with ralnevo as the "banner" native view. The native-view utilities then drive
 * it by binding id through setRect, setVisible and the size getters. The constructor builds, binds
 * and starts loading the banner, so it should run on the UI thread.
 */
package org.ralnevo.lib.supersonic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Banner_Ad_Container implements IRalnevoNativeViewListener {
  /**
   * Stays -1 until bindNativeView stores the id that ralnevo returns.
   */
  private int bindingId = -1;
  private IronSourceBannerLayout banner;

  Size size;
  ralnevo_Supersonic supersonic;

  ralnevo_Banner_Ad_Container(ralnevo_Supersonic supersonic, Size size) {
    this.supersonic = supersonic;
    this.size = size;
    initBanner();
  }

  private void initBanner() {
    banner = IronSource.createBanner(ralnevo.getActivity(), ISBannerSize.SMART);

    FrameLayout adView = new FrameLayout(ralnevo.getActivity());

    FrameLayout.LayoutParams frameParams =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    frameParams.gravity = Gravity.CENTER;
    // The banner starts centred in the wrapper until setRect moves it.
    adView.addView(banner, frameParams);

    // The wrapper fills the content view, so the margins that setRect gives place the banner on it.
    ralnevo.getActivity().addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT));
    banner.setBannerListener(new ralnevo_Supersonic_Banner_Listener("banner"));

    // Binding happens before loadBanner, so the id exists from the moment loading starts.
    bindNativeView();

    IronSource.loadBanner(banner);
  }

  private void bindNativeView()
  {
    bindingId = ralnevo.bindNativeView(null, "banner", this);
  }

  @Override
  public void setRect(float x, float y, float w, float h) {
    FrameLayout.LayoutParams frameParams =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    // Margins are truncated pixel offsets from the wrapper's top-left corner, so x = 10.7 gives
    // leftMargin 10.
    frameParams.leftMargin = (int)x;
    frameParams.topMargin = (int)y;
    frameParams.gravity = Gravity.TOP | Gravity.LEFT;

    banner.setLayoutParams(frameParams);
  }

  @Override
  public void setVisible(boolean v) {
    if (banner != null) {
      if (v) {
        banner.setEnabled(true);
        banner.setVisibility(View.VISIBLE);
      } else {
        banner.setEnabled(false);
        // GONE also removes the banner from layout, not just from view.
        banner.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setOpacity(float o) {

  }

  @Override
  public float getWidth() {
    // Returns the size given at construction, not the banner's measured size.
    return size.getWidth();
  }

  @Override
  public float getHeight() {
    return size.getHeight();
  }

  @Override
  public void release() {
    // The banner's parent is the wrapper from initBanner. Removing the wrapper from the content
    // view comes before the SDK destroys the banner.
    View wrapper = (View) banner.getParent();
    ((ViewGroup) wrapper.getParent()).removeView(wrapper);
    IronSource.destroyBanner(banner);
  }

  protected int getBindingId() {
    return bindingId;
  }
}
