// Stand-in for Google Mobile Ads: an ad view that never fills, so the screen shows an empty ad
// container. Only the members the app calls. Why not the real SDK: no single served version holds
// them all. The registry serves play-services-ads 8.4.0, 19.0.1, 25.5.0 and play-services-ads-lite
// 19.0.1, 25.3.0. 8.4.0 and 19.0.1 (lite) hold InterstitialAd(Context), NativeExpressAdView and
// MobileAds.initialize(Context, String), but no LoadAdError (their AdListener.onAdFailedToLoad takes
// an int), and 8.4.0 has no AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize; 25.x keeps the
// API classes in play-services-ads-api, which is not served, so it holds no AdView, AdRequest or
// AdListener at all (and that SDK dropped InterstitialAd(Context) and NativeExpressAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    /** From a layout: keeps the id and layout attributes. */
    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdListener(AdListener listener) { this.adListener = listener; }
    public AdListener getAdListener() { return adListener; }

    /** No ad network here: every request ends as "no fill". */
    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad: stand-in"));
    }

    public void pause() { }
    public void resume() { }
    public void destroy() { }
}
