/*
 * Turns AdMob callbacks for one banner placement into "admob" events whose data carries the
 * placement as "ad" and, on failure, the error code. The static raiseEvent also serves the native
 * listener.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Raises a banner's ad events under "admob"; a loaded banner takes the visibility that show or
 * hide last asked for, so it stays hidden until shown.
 */
class ralnevo_Admob_Banner_AdListener extends AdListener
{
    protected static String loadedEvent = "bannerLoaded";
    protected static String failedEvent = "bannerFailedToLoad";

    private String placement;
    private ralnevo_Banner_Ad_Container container;

    ralnevo_Admob_Banner_AdListener(String placement, ralnevo_Banner_Ad_Container container, AdView adView)
    {
        this.placement = placement;
        this.container = container;
    }

    static void raiseEvent(String placement, String eventName, Integer error)
    {
        JSONObject result = new JSONObject();
        try
        {
            result.put("ad", placement);
            // A null error leaves the key out, e.g. a load gives {"ad":"top"} while a failure with
            // code 3 gives {"ad":"top","error":3}.
            if (error != null)
            {
                result.put("error", error);
            }
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, eventName, result);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded()
    {
        // This runs before the event is raised, so the host gets bannerLoaded with the view
        // already in its requested state.
        container.setVisible(container.visible);
        raiseEvent(placement, loadedEvent, null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        raiseEvent(placement, failedEvent, errorCode);
    }
}
