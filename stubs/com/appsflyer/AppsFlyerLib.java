// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt): no network. Tracking hands the
// conversion listener the install data, events are logged as kept unless tracking is stopped, the UID
// and the stop are kept in SharedPreferences, and a purchase's SHA1withRSA signature is checked for real.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        return this;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    private boolean tracking(Context context) {
        return devKey != null && !preferences(context).getBoolean("stopped", false);
    }

    public void startTracking(Application application) {
        if (!tracking(application)) {
            Log.w(TAG, "startTracking: no dev key, or tracking is stopped");
            return;
        }
        SharedPreferences preferences = preferences(application);
        Map<String, String> installData = new HashMap<>();
        installData.put("af_status", "Organic");
        // Unlike the real SDK, whose conversion data comes from its servers and can report a
        // non-organic install, this stub always reports Organic. It sets is_first_launch only from
        // a local flag, so the value is "true" on the first startTracking for this preferences
        // store and "false" after that.
        installData.put("is_first_launch", String.valueOf(!preferences.getBoolean("launched", false)));
        preferences.edit().putBoolean("launched", true).apply();
        if (conversionListener != null) {
            conversionListener.onInstallConversionDataLoaded(installData);
        }
    }

    public void stopTracking(boolean stop, Context context) {
        preferences(context).edit().putBoolean("stopped", stop).apply();
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking(context)) {
            Log.w(TAG, "event dropped, tracking is off: " + eventName);
            return;
        }
        Log.i(TAG, "event kept: " + eventName + " " + eventValues + " customer_user_id=" + customerUserId);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = preferences(context);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** Checks the purchase data against its base64 signature with the base64 X.509 public key. */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, Map<String, String> additionalParameters) {
        if (publicKey == null || signature == null || purchaseData == null || price == null || currency == null) {
            validatorListener.onValidateInAppFailure("missing purchase field");
            return;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(signature))) {
                validatorListener.onValidateInAppFailure("signature does not match the purchase data");
                return;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            validatorListener.onValidateInAppFailure("cannot verify: " + e.getMessage());
            return;
        }
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("af_revenue", price);
        purchase.put("af_currency", currency);
        if (additionalParameters != null) {
            purchase.putAll(additionalParameters);
        }
        trackEvent(context, "af_purchase", purchase);
        validatorListener.onValidateInApp();
    }
}
