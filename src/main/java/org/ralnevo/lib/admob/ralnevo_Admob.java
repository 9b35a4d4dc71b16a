/*
 * Runs the AdMob side of the engine's commands: init stores the placement config, cache builds or
 * reloads a placement's container on the UI thread, show and hide toggle that container and answer
 * its native-view id, and enableTracking passes consent to each adapter. cache fills containers
 * and nativeViewIds together, keyed by placement name, and show and hide read them, so a placement
 * must be cached before show can answer a real id. Adapters get start, pause and destroy in the
 * order they were added, and every request builder passes through each of them.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

/**
 * AdMob plug-in: banner and native placements from the init config, each bound as a native view
 * the engine lays out by id, with mediation adapters shaping requests and receiving consent.
 */
public class ralnevo_Admob implements ralnevo_plugin
{
    /**
     * Key under which ralnevo finds this plug-in and under which both ad listeners raise their
     * events.
     */
    public static String SDK_KEY = "admob";

    /**
     * Starts empty, so a cache sent before init finds no placement and callCommand returns false.
     */
    private JSONObject config = new JSONObject();
    // Filled on the UI thread, read on the engine's thread.
    private Map<String, IRalnevoNativeViewListener> containers = new ConcurrentHashMap<String, IRalnevoNativeViewListener>();
    /**
     * Holds the id that each cached placement was bound under; show answers it to the engine.
     */
    private Map<String, Integer> nativeViewIds = new ConcurrentHashMap<String, Integer>();

    /**
     * The order of addition is the order in which adapters are consulted for consent, lifecycle
     * and requests.
     */
    List<IAdmobAdapter> adapters = new ArrayList<IAdmobAdapter>();

    public String getName()
    {
        return SDK_KEY;
    }

    public void addAdapter(IAdmobAdapter adapter)
    {
        adapters.add(adapter);
    }

    /**
     * A new request builder that every adapter configures for the given ad type (1: banner,
     * 2: native).
     */
    AdRequest.Builder createAdRequestBuilder(int adType)
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (IAdmobAdapter adapter : adapters)
        {
            // The same builder is passed to each adapter in turn, so all their settings accumulate
            // on one request.
            adapter.configureRequest(builder, adType);
        }
        return builder;
    }

    /**
     * Returns false when parameters are missing (init's config, a placement's name) or the
     * placement is not in the config; unknown commands are reported as handled.
     */
    public boolean callCommand(String command, JSONObject parameter, JSONObject ret)
    {
        try
        {
            if (command.equals("init"))
            {
                config = parameter.getJSONObject("config");
            }
            else if (command.equals("cache"))
            {
                // getString throws when name is missing and getJSONObject throws when the
                // placement is not in the config; both are caught below and return false before
                // anything is posted to the UI thread.
                final String name = parameter.getString("name");
                final JSONObject placement = config.getJSONObject(name);
                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // optString yields an empty string for a missing type or id; an empty type
                        // is not "banner", so such a placement is built as native.
                        cache(name, placement.optString("type"), placement.optString("id"));
                    }
                });
            }
            else if (command.equals("show") || command.equals("hide"))
            {
                final String name = parameter.getString("name");
                final boolean visible = command.equals("show");
                final IRalnevoNativeViewListener container = containers.get(name);
                // The flag is stored before the UI task runs, so a banner that finishes loading
                // later still takes the requested state.
                if (container instanceof ralnevo_Banner_Ad_Container)
                {
                    ((ralnevo_Banner_Ad_Container) container).visible = visible;
                }
                // With no container yet, nothing is stored, so a show or hide sent before the
                // first cache is not remembered.
                if (container != null)
                {
                    ralnevo.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.setVisible(visible);
                        }
                    });
                }
                if (visible)
                {
                    // -1 tells the caller that the placement has not been cached yet.
                    Integer id = nativeViewIds.get(name);
                    ret.put("id", id == null ? -1 : id);
                }
            }
            else if (command.equals("enableTracking"))
            {
                for (IAdmobAdapter adapter : adapters)
                {
                    // getBoolean runs once per adapter; with no adapters a missing "enable" goes
                    // unnoticed and the command still returns true.
                    adapter.setGdprConsent(parameter.getBoolean("enable"));
                }
            }
        }
        catch (JSONException e)
        {
            android.util.Log.e("cocos2d-x", "[ralnevo_Admob] callCommand " + command + " failed: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The first cache of a placement makes its container and loads it; a later one reloads it.
     */
    private void cache(String name, String type, String adUnitId)
    {
        // cache only runs from the posted UI task, so the lookup and the puts below are not
        // interleaved with another cache of the same name.
        IRalnevoNativeViewListener container = containers.get(name);
        if (container instanceof ralnevo_Banner_Ad_Container)
        {
            ((ralnevo_Banner_Ad_Container) container).loadAd();
        }
        else if (container != null)
        {
            ((ralnevo_Native_Ad_Container) container).refresh();
        }
        else if (type.equals("banner"))
        {
            ralnevo_Banner_Ad_Container banner = new ralnevo_Banner_Ad_Container(adUnitId, name, this);
            containers.put(name, banner);
            nativeViewIds.put(name, banner.getNativeViewId());
            banner.loadAd();
        }
        else
        {
            ralnevo_Native_Ad_Container nativeAd = new ralnevo_Native_Ad_Container(adUnitId, name);
            containers.put(name, nativeAd);
            // Native containers are bound with no view of their own; the returned id is what show
            // answers.
            nativeViewIds.put(name, ralnevo.bindNativeView(null, name, nativeAd));
            // Type 2 tells each adapter that this request is for a native ad.
            nativeAd.adLoader.loadAd(createAdRequestBuilder(2).build());
        }
    }

    public void init(Activity activity)
    {
    }

    /**
     * Only start, pause and destroy reach the adapters; stop and resume do nothing in this
     * plug-in.
     */
    public void onStart()
    {
        for (IAdmobAdapter adapter : adapters)
        {
            adapter.onStart();
        }
    }

    public void onStop()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
        for (IAdmobAdapter adapter : adapters)
        {
            adapter.onPause();
        }
    }

    public void onDestroy()
    {
        for (IAdmobAdapter adapter : adapters)
        {
            adapter.onDestroy();
        }
    }

    /**
     * Returning false lets ralnevo go on to ask the next plug-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public boolean onBackPressed()
    {
        return false;
    }
}
