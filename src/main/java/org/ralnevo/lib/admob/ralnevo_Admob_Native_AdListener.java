package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Raises a native ad's events under "admob"; the ad itself reaches the container through the
 * loader's unified-ad listener.
 */
class ralnevo_Admob_Native_AdListener extends AdListener
{
    protected static String loadedEvent = "nativeLoaded";
    protected static String failedEvent = "nativeFailedToLoad";

    private String placement;

    ralnevo_Admob_Native_AdListener(String placement, ralnevo_Native_Ad_Container container)
    {
        this.placement = placement;
    }

    @Override
    public void onAdLoaded()
    {
        // Same event shape as banners, through the banner listener's helper.
        ralnevo_Admob_Banner_AdListener.raiseEvent(placement, loadedEvent, null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        // The SDK's error code is sent as given, with no message.
        ralnevo_Admob_Banner_AdListener.raiseEvent(placement, failedEvent, errorCode);
    }
}
