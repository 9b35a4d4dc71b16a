/*
 * Adapts InMobi mediation to the AdMob adapter interface. Only setGdprConsent does any work,
 * sending InMobi a JSON consent object; every lifecycle, request and display hook is empty.
 */
package org.ralnevo.lib.admob_inmobi;

import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.admob.IAdmobAdapter;

public class ralnevo_Admob_Inmobi implements IAdmobAdapter
{


    @Override
    public void setGdprConsent(boolean consent)
    {
        JSONObject consentObject = new JSONObject();
        try {
            // gdpr_consent_available carries the raw boolean, alongside the inverted gdpr string.
            consentObject.put("gdpr_consent_available", consent);
            // The "gdpr" flag is inverted against the argument: granted consent is sent as "0" and
            // refused as "1".
            if (consent)
            {
                consentObject.put("gdpr", "0");
            }
            else
            {
                consentObject.put("gdpr", "1");
            }
        } catch (JSONException e) {
            // The object is still sent to InMobi after this, holding whatever was added before the
            // failure.
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void configureRequest(AdRequest.Builder requestBuilder, int adType) {

    }

    @Override
    public void onInterstitialLoaded(InterstitialAd interstitialAd) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onClose() {

    }

}
