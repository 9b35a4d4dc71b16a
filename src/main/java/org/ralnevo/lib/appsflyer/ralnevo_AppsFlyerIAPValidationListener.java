/*
 * Reports the AppsFlyer purchase validation result under "appsflyer": success with empty data,
 * failure with the SDK's message as "error".
 */
package org.ralnevo.lib.appsflyer;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Raises the outcome of validateAndTrackInAppPurchase under "appsflyer".
 */
public class ralnevo_AppsFlyerIAPValidationListener implements AppsFlyerInAppPurchaseValidatorListener {

    @Override
    public void onValidateInApp() {
        ralnevo.raiseRalneVoEvent("appsflyer", "onValidateInApp", new JSONObject());
    }

    @Override
    public void onValidateInAppFailure(String error) {
        JSONObject eventValues = new JSONObject();
        try {
            // If put fails, only the stack trace is printed and no failure event reaches the host.
            eventValues.put("error", error);
            ralnevo.raiseRalneVoEvent("appsflyer", "onValidateInAppFailure", eventValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
