// Stand-in for InMobi's AdMob mediation adapter (an ad service, not rebuilt): keeps the last GDPR
// consent object, which the adapter would send with each request.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    private static JSONObject consentObj;

    public static void updateGDPRConsent(JSONObject consent) {
        consentObj = consent;
    }

    public static JSONObject getConsentObj() {
        return consentObj;
    }
}
