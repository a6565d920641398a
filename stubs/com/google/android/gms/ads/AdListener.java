// Stand-in for Google Mobile Ads' ad listener (why not the real SDK: see BaseAdView).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdFailedToLoad(LoadAdError error) { }
    public void onAdClosed() { }
    public void onAdOpened() { }
}
