/*
 * Builds a smart-banner AdView at construction, hosts it in a new FrameLayout added over the
 * activity content, and binds it to the engine, keeping the returned id. The engine then moves the
 * banner with setRect and shows or hides it with setVisible, while loadAd sends a request built by
 * the owning ralnevo_Admob instance. Width and height reported back come from the smart banner's
 * pixel size on the current activity, computed once after the view exists.
 */
package org.ralnevo.lib.admob;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

/**
 * Wraps one SMART_BANNER AdView placed in its own FrameLayout over the activity content and
 * registered with ralnevo as a native view, so the engine drives its position and visibility.
 */
class ralnevo_Banner_Ad_Container implements IRalnevoNativeViewListener
{
    private String           adUnitId;
    private AdView           adView;
    private String           placementName;
    /**
     * Stays -1 until bindAdView stores the id returned by ralnevo.bindNativeView.
     */
    private int              nativeViewId = -1;
    Size size;
    /**
     * Not read or written by the methods here; setVisible acts on the view directly.
     */
    public  boolean          visible = false;
    ralnevo_Admob admob;

    ralnevo_Banner_Ad_Container(String adUnitId, String placementName, ralnevo_Admob admob)
    {
        this.adUnitId = adUnitId;
        this.placementName = placementName;
        this.admob = admob;
        // createAdView must run first, because computeAdSize does nothing while adView is null and
        // getWidth/getHeight then have no size to read.
        createAdView();
        computeAdSize();
    }

    private void createAdView()
    {
        adView = new AdView(ralnevo.getActivity());

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setBackgroundColor(Color.BLACK);
        adView.setBackgroundColor(Color.TRANSPARENT);
        // The listener gets the placement name, this container and the view, so load events can be
        // tied back to this banner.
        adView.setAdListener(new ralnevo_Admob_Banner_AdListener(placementName, this, adView));

        FrameLayout fl = new FrameLayout(ralnevo.getActivity());
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.addView(adView, adViewParams);
        // The same WRAP_CONTENT params size the FrameLayout in the content view; setRect later
        // replaces only the AdView's own params inside it.
        ralnevo.getActivity().addContentView(fl, adViewParams);

        bindAdView();
    }

    private void bindAdView()
    {
        nativeViewId = ralnevo.bindNativeView(adView, placementName, this);
    }

    private void computeAdSize()
    {
        if (adView != null)
        {
            // Smart banner dimensions depend on the screen, so they are measured against the
            // current activity rather than fixed.
            int  adHeight     = AdSize.SMART_BANNER.getHeightInPixels(ralnevo.getActivity());
            int  adWidth      = AdSize.SMART_BANNER.getWidthInPixels(ralnevo.getActivity());
            size = new Size(adHeight, adWidth);
        }
    }


    protected boolean loadAd()
    {

        // Always returns true; whether the load succeeds arrives later through the AdListener set
        // in createAdView.
        adView.loadAd(admob.createAdRequestBuilder(1).build());
        return true;
    }

    @Override
    public void setRect(float x, float y, float width, float height)
    {
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
            .WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Position is given as left and top margins in a TOP|LEFT frame, so x=10.7, y=20.2 places
        // the banner at 10, 20 pixels; the width and height arguments are not applied and the view
        // keeps WRAP_CONTENT.
        adViewParams.leftMargin = (int)x;
        adViewParams.topMargin = (int)y;
        adViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        getAdView().setLayoutParams(adViewParams);
    }

    @Override
    public void setOpacity(float a)
    {

    }

    @Override
    public void setVisible(boolean visible)
    {
        if (adView != null) {
            if (visible) {
                // The view is enabled along with being shown; GONE also takes it out of layout, so
                // it occupies no space while hidden.
                adView.setEnabled(true);
                adView.setVisibility(View.VISIBLE);

            } else {
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void release()
    {

    }

    @Override
    public float getWidth() {
        // size is set only if adView existed when the constructor ran.
        return size.getWidth();
    }

    @Override
    public float getHeight() {
        return size.getHeight();
    }

    protected AdView getAdView()
    {
        return adView;
    }

    protected int getNativeViewId() {
        return nativeViewId;
    }

}
