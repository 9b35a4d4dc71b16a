/*
 * Integrates AppsFlyer attribution as a ralnevo plugin named appsflyer. init registers a
 * purchase-validation listener, reads the dev key from the application's manifest metadata and, if
 * one is present, starts tracking with a conversion listener that forwards each attribution
 * outcome to the engine as a plugin event. callCommand dispatches engine commands by name, reads
 * arguments from a JSON object and writes any reply into msg. The Activity lifecycle hooks are
 * empty.
 */
package org.ralnevo.lib.appsflyer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_AppsFlyer implements ralnevo_plugin {

    /**
     * Serves both as the plugin name and as the source of every event raised by the conversion
     * listener.
     */
    private static String    pluginName = "appsflyer";

    @Override
    public String getName() {
        return ralnevo_AppsFlyer.pluginName;
    }

    @Override
    public void init(Activity activity) {
        try
        {
            // The validator listener is registered before the key check, so it is in place even
            // when tracking never starts.
            AppsFlyerLib.getInstance().registerValidatorListener(activity, new ralnevo_AppsFlyerIAPValidationListener());
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing metadata bundle and a missing key both give the empty string, which skips
            // startTracking.
            String devKey = metaData == null ? "" : metaData.getString("appsflyer_api_key","");
            if(!devKey.isEmpty())
            {
                startTracking(devKey);
            }
            else
            {
                Log.e("appsflyer", "init failed cant get api key");
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("appsflyer", "init failed - cant get app package name");
            e.printStackTrace();
        }
    }

    @Override
    public boolean callCommand(String command, JSONObject args, JSONObject msg) {
        try {
            // init returns true at once; any command name not matched below also returns true with
            // no action.
            if(command.equals("init")) {
                return true;
            }
            if(command.equals("trackEvent")) {
                // A missing event_name or event_values throws JSONException, which the outer catch
                // turns into a false result.
                String eventName =  args.getString("event_name");
                JSONObject eventValues = args.getJSONObject("event_values");
                trackEvent(eventName, eventValues);
                Log.d("cocos2d-x", "[ralnevo_AppsFlyer] tracking event :" + eventName + " with parameters " + eventValues);
            }
            else if(command.equals("enableTracking")) {
                // The flag is inverted: enable true passes false to stopTracking, so tracking
                // resumes; enable false stops it.
                Boolean pausedTracking = !args.getBoolean("enable");
                AppsFlyerLib.getInstance().stopTracking(pausedTracking, ralnevo.getActivity());
                Log.d("cocos2d-x", "[ralnevo_AppsFlyer] enableTracking: stopTracking value:" + pausedTracking.toString());
            }
            else if(command.equals("setCustomerUserId")) {
                String id = args.getString("id");
                AppsFlyerLib.getInstance().setCustomerUserId(id);
            }
            else if(command.equals("validateAndTrackInAppPurchase")) {
                String publicKey = null;
                String signature = null;
                String purchaseData = null;
                String price = null;
                String currency = null;
                HashMap<String, String> additionalParameters = null;
                // Field errors are caught here rather than by the outer handler, so the purchase
                // is still sent for validation with the fields read so far, null for the rest, and
                // the method returns true.
                try {
                    publicKey = args.getString("public_key");
                    signature = args.getString("signature");
                    purchaseData = args.getString("purchase_data");
                    price = args.getString("price");
                    currency = args.getString("currency");
                    if(args.has("additional_parameters")) {
                        JSONObject jsonObj = args.getJSONObject("additional_parameters");
                        additionalParameters = new HashMap<String, String>();
                        Iterator<String> iterator = jsonObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Each additional parameter value is read as a string.
                            additionalParameters.put(key, jsonObj.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(ralnevo.getActivity(), publicKey, signature, purchaseData, price, currency, additionalParameters);
            }
            else if(command.equals("getAppsFlyerUID")) {
                // The reply goes into msg under appsflyer_uid.
                msg.put("appsflyer_uid",getAppsFlyerUid());
            }
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean startTracking(String devKey) {
        try {
            AppsFlyerConversionListener conversionRequestListener = new AppsFlyerConversionListener()
            {
                @Override
                public void onInstallConversionFailure(String error) {
                    Log.d("AppsFlyer_4.9.0", "error getting conversion data: " + error);
                    JSONObject eventValues = new JSONObject();
                    try {
                        eventValues.put("error", error);
                        // The engine event carries a payload with a single error field.
                        ralnevo.raiseRalneVoEvent(pluginName, "onInstallConversionFailure", eventValues);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    for (String attrName : map.keySet())
                        Log.d("AppsFlyer_4.9.0", "attribute: " + attrName + " = " + map.get(attrName));
                    // The whole conversion map is forwarded as the event payload.
                    ralnevo.raiseRalneVoEvent(pluginName, "onInstallConversionDataLoaded", new JSONObject(map));
                }

                @Override
                public void onAttributionFailure(String error) {
                    JSONObject eventValues = new JSONObject();
                    try {
                        eventValues.put("error", error);
                        // Attribution failures are raised under the name
                        // onAppOpenAttributionFailure.
                        ralnevo.raiseRalneVoEvent(pluginName, "onAppOpenAttributionFailure", eventValues);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    ralnevo.raiseRalneVoEvent(pluginName, "onAppOpenAttribution", new JSONObject(map));
                }
            };

            // init runs before startTracking, and both take the Application rather than the
            // Activity; any exception is logged, and the method still returns true.
            AppsFlyerLib.getInstance().init(devKey, conversionRequestListener, ralnevo.getActivity().getApplication());
            AppsFlyerLib.getInstance().startTracking(ralnevo.getActivity().getApplication());
        } catch (Exception e) {
            Log.e("cocos2d-x", "[ralnevo_AppsFlyer] Error while starting to track events. Error: " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    private boolean trackEvent(String eventName, JSONObject eventValuesJSON) {
        Iterator<String> iterator = eventValuesJSON.keys();
        Map<String, Object> eventValuesMap = new HashMap<String, Object>();

        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values are copied without conversion, keeping the types JSONObject.get returns.
                eventValuesMap.put(key, eventValuesJSON.get(key));
            }
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured in trackEvent");
            e.printStackTrace();
            return false;
        }

        AppsFlyerLib.getInstance().trackEvent(ralnevo.getActivity().getApplicationContext(), eventName, eventValuesMap);
        return true;
    }

    private String getAppsFlyerUid() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(ralnevo.getActivity().getApplicationContext());
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns false: this plugin handles neither activity results nor the back key.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
