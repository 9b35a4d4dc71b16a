// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): the smart banner size.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();
}
