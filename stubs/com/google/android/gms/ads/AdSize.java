// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only SMART_BANNER, sized from the screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 32 dp up to 400 dp of screen height, 50 dp up to 720, 90 above. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        return (int) ((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * metrics.density);
    }
}
