// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): checks what this stand-in
// needs, the INTERNET permission in the app's manifest, and logs the result.
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class IntegrationHelper {
    /**
     * The real helper also checks adapters.
     */
    public static void validateIntegration(Activity activity) {
        boolean internet = activity.getPackageManager().checkPermission(Manifest.permission.INTERNET, activity.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        Log.i("IntegrationHelper", "INTERNET permission - " + (internet ? "VERIFIED" : "MISSING"));
    }
}
