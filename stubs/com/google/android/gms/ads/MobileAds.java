// Stand-in for Google Mobile Ads' SDK start: nothing to start (why not the real SDK: see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() { }

    public static void initialize(Context context, String appId) { }
}
