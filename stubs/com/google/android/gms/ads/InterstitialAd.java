// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the type that adapters are handed.
package com.google.android.gms.ads;

public class InterstitialAd {
}
