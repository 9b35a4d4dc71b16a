/*
 * Hosts one unified native ad whose layout template is chosen from the area the engine assigns.
 * The AdLoader built in the constructor delivers ads asynchronously; setRect records the size,
 * picks the template type from the first density-independent dimensions, fills the template when
 * an ad is present, applies the position, and adds the view to the activity once both an ad and a
 * view exist. refresh hides the view, destroys the current ad and requests a new one, with
 * pendingLoad making the load callback refill the template. Views are created and attached lazily,
 * so several setRect calls may be needed before the ad appears.
 */
package org.ralnevo.lib.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Native_Ad_Container implements IRalnevoNativeViewListener
{

    UnifiedNativeAd nativeAd;
    UnifiedNativeAdView adView;
    int state;
    long loadTime;
    /**
     * True from a load callback until the next refresh; attachView waits for it.
     */
    boolean adLoaded;
    private String adUnitId;
    private String placementName;
    AdLoader adLoader;
    private int height;
    private int width;
    // 1 = banner, 2 = rect, 3 = small rect, 4 = interstitial layout
    private int adType;
    /**
     * Shared by applyMargins and attachView; created on the first setRect.
     */
    private FrameLayout.LayoutParams layoutParams;
    private boolean attached;
    /**
     * Fixed at the first nonzero conversion: setRect recomputes them only while they are 0, so
     * later resizes keep the template chosen first.
     */
    private int dpHeight;
    private int dpWidth;
    /**
     * Set once a template has been filled; until then each setRect calls populateIfNeeded.
     */
    private boolean bound;
    /**
     * Set by refresh so the next load callback fills the template at once.
     */
    private boolean pendingLoad;

    public ralnevo_Native_Ad_Container(String adUnitId, String placementName)
    {
        this.placementName = placementName;
        this.adUnitId = adUnitId;
        adLoader = createAdLoader();
        bound = false;
        attached = false;
        pendingLoad = false;
    }

    private AdLoader createAdLoader()
    {

        return new AdLoader.Builder(ralnevo.getActivity(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad)
                    {
                        // If the ad arrives before a template is bound, a later setRect fills it
                        // through populateIfNeeded; the fill happens here only when a refresh is
                        // pending.
                        nativeAd = ad;
                        adLoaded = true;
                        loadTime = System.currentTimeMillis();
                        if (pendingLoad)
                        {
                            populateView();
                            pendingLoad = false;
                        }
                    }
                })
                .withAdListener(new ralnevo_Admob_Native_AdListener(placementName, this))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(3)
                        .build())
                .build();
    }

    private void populateView()
    {
        if (nativeAd == null)
        {
            Log.e("cocos2d-x", "[ralnevo_Admob] the ad view had not been created or failed to create");
            return ;
        }

        LayoutInflater inflater = (LayoutInflater) ralnevo.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The template is inflated at most once; a refresh reuses the same view and only rebinds
        // the assets.
        if (adView == null)
        {
            // adType is 0 until computeAdType assigns it, and no branch matches 0.
            if (adType == 1)
            {
                adView = (UnifiedNativeAdView)inflater.inflate(R.layout.native_unified_banner, null);
            }
            else if (adType == 3)
            {
                adView = (UnifiedNativeAdView)inflater.inflate(R.layout.native_unified_small_rect, null);
            }
            else if (adType == 2)
            {
                adView = (UnifiedNativeAdView)inflater.inflate(R.layout.native_unified_rect, null);
            }
            else if (adType == 4)
            {
                adView = (UnifiedNativeAdView)inflater.inflate(R.layout.native_unified_interstitial, null);
            }
        }
        else
        {
            Log.w("admob", "unifiedNativeAdView already inflated, not inflating again");
        }
        if (adView == null)
        {
            // A very tall first area has no template, so the ad is not shown.
            return;
        }
        // title and appinstall_call_to_action are looked up in every layout without checking the
        // type.
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        // Bind each asset view to the template's underlying ad object.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        
        // The rect layout has no icon, and an ad may come without one; only banner and interstitial
        // layouts carry a body text, and only rect and interstitial carry media.
        if (adType != 2)
        {
            adView.setIconView(adView.findViewById(R.id.icon));
            NativeAd.Image icon = nativeAd.getIcon();
            ((ImageView) adView.getIconView()).setImageDrawable(icon == null ? null : icon.getDrawable());
        }
        if (adType == 1 || adType == 4)
        {
            adView.setBodyView(adView.findViewById(R.id.msg));
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (adType == 2 || adType == 4)
        {
            adView.setMediaView(adView.findViewById(R.id.mediaView));
        }

        // bound becomes true only after the ad has been set on the fully bound view.
        adView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
        bound = true;
    }

    public void attachView()
    {
        // Nothing is added to the activity before an ad has loaded; setRect retries while
        // attached is false.
        if (!adLoaded)
        {
            return;
        }
        // If no template was inflated, nothing is attached and attached stays false, so the next
        // setRect tries again.
        if (adView != null)
        {
            // The view itself is added with the margins and size set by applyMargins.
            ralnevo.getActivity().addContentView(adView, layoutParams);
            attached = true;
        }
    }

    protected void destroyAd()
    {
        if ((nativeAd != null) && nativeAd.getVideoController().hasVideoContent())
        {
            adView.setMediaView(null);
            adView.setNativeAd(nativeAd);
        }
        nativeAd.destroy();
    }

    public void refresh()
    {
        // Without an inflated view, refresh does nothing.
        View v = getView();
        if (v != null)
        {
            adLoaded = false;
            // pendingLoad makes the loader callback fill the existing template with the new ad as
            // soon as it arrives.
            pendingLoad = true;
            // The view stays hidden until populateView makes it VISIBLE again.
            v.setVisibility(View.GONE);
            destroyAd();
            AdRequest.Builder builder = new AdRequest.Builder();
            adLoader.loadAd(builder.build());
        }
    }

    private View getView()
    {
        if (adView != null)
            return adView;
        else
        {
            Log.w("admob", "no valid view returned");
            return null;
        }
    }

    @Override
    public void setRect(float x, float y, float width, float height)
    {

        this.width = (int)width;
        this.height = (int)height;
        boolean sizeChanged = false;
        // Example: at densityDpi 320, a 640x100 px area becomes 320x50 dp, a ratio of 6.4, so
        // computeAdType picks 1 (banner).
        if (dpHeight == 0)
        {
            dpHeight = (int)toDp(height);
            sizeChanged = true;
        }
        if (dpWidth == 0)
        {
            dpWidth = (int)toDp(width);
            sizeChanged = true;
        }
        if (sizeChanged)
        {
            computeAdType();
        }

        if (!bound)
        {
            populateIfNeeded();
        }
        // Margins and size are reapplied on every call, so a repeated setRect moves and resizes an
        // attached view.
        applyMargins(x, y);
        View view = getView();
        if (view != null)
        {
            view.setLayoutParams(layoutParams);
        }

        if (!attached)
        {
            attachView();
        }
    }

    private void applyMargins(float x, float y)
    {
        if (layoutParams == null)
        {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.leftMargin = (int)x;
        layoutParams.topMargin = (int)y;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = this.width;
        layoutParams.height = this.height;
    }


    private void populateIfNeeded()
    {
        if (nativeAd != null)
        {
            populateView();
        }
    }

    private void computeAdType()
    {
        // Example: 300x250 dp gives a ratio of 1.2; the height is not above 250, but 300 and 250
        // both exceed 130, so 2 (rect). 320x480 dp gives 4, and 120x100 dp gives 3. A ratio of
        // exactly 4.0 fails both range tests and falls to the final else, giving 1.
        float ratio = (float)this.dpWidth / (float)this.dpHeight;

        if (ratio > 4.0f)
        {
            adType = 1;
        }
        else if (ratio < 0.25)
        {
            // very tall areas leave the ad type unchanged
        }
        else if (ratio < 4.0f && ratio >= 0.25f)
        {
            if (this.dpWidth > 150 && this.dpHeight > 250)
            {
                adType = 4;
            }
            else if (this.dpWidth > 130 && this.dpHeight > 130)
            {
                adType = 2;
            }
            else
            {
                adType = 3;
            }
        }
        else
        {
            adType = 1;
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (getView() != null)
        {
            if (visible)
            {
                getView().setVisibility(View.VISIBLE);
            }
            else
            {
                getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOpacity(float v)
    {
        View view = getView();
        if (view != null)
        {
            view.setAlpha(v);
        }
    }

    @Override
    public void release()
    {
        final View view = getView();
        if (view != null)
        {
            // Removal is posted to the UI thread, so attached stays true until it runs; the view
            // and ad are kept, and a later setRect adds the view again.
            ralnevo.getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (view.getParent() != null)
                    {
                        ((ViewGroup) view.getParent()).removeView(view);
                        attached = false;
                    }
                }
            });
        }
    }



    private float toDp(float pixel)
    {
        DisplayMetrics metrics = ralnevo.getActivity().getApplicationContext().getResources()
                .getDisplayMetrics();
        // densityDpi divided by DENSITY_DEFAULT (160) is the scale factor: at 480 dpi, 300 px
        // becomes 300 / 3 = 100 dp.
        return pixel / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public float getWidth() {
        // Both sizes report 0; this container takes its size from setRect instead.
        return 0;
    }

    @Override
    public float getHeight() {
        return 0;
    }

}
