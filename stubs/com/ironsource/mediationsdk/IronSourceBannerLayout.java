// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): a loaded banner shows a
// plain placeholder, 320x50 dp, or 728x90 dp on screens over 720 dp high.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    BannerListener getBannerListener() {
        return bannerListener;
    }

    void showAd() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean large = metrics.heightPixels / metrics.density > 720;
        TextView creative = new TextView(getContext());
        creative.setText("ironSource banner");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(0xFF1565C0);
        removeAllViews();
        addView(creative, new LayoutParams((int) ((large ? 728 : 320) * metrics.density), (int) ((large ? 90 : 50) * metrics.density)));
    }
}
