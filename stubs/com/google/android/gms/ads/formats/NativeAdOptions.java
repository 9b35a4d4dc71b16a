// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the options do not change a placeholder ad.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
