// Stand-in for Google Mobile Ads' full-screen ad of the SDKs before 20, InterstitialAd(Context): it
// never fills, so it is never loaded and show() shows nothing. The served SDKs that hold it (8.4.0,
// 19.0.1) have no LoadAdError: see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { this.adListener = listener; }
    public AdListener getAdListener() { return adListener; }

    /** No ad network here: every request ends as "no fill". */
    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad: stand-in"));
    }

    public boolean isLoaded() { return false; }

    public void show() { }
}
