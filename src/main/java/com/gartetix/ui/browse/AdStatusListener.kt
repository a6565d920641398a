/*
 * An ad listener whose only override, for failed loads, does nothing, so a failed banner load is
 * silently dropped.
 */
package com.gartetix.ui.browse

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdStatusListener:AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Load failures are ignored
    }
}
