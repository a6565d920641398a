package a4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import o2.AdPreferences
import o2.AppConfig
import o2.AppKeys

/**
 * The splash screen's decisions: where to go once the update checks are done, and the "remove ads"
 * purchase restored from the store into the ad-free flag.
 */
class SplashViewModel(private val prefs: AdPreferences) : ViewModel() {
    private val _state = MutableLiveData<SplashState>()
    val state: LiveData<SplashState> = _state

    fun proceed(isUpdateForced: Boolean?) {
        _state.value = SplashState.UpdateRequiredState(isUpdateForced)
    }

    fun onUpdateCheckFailed() {
        _state.value = if (AppConfig.isNetworkAvailable()) SplashState.RetryState else SplashState.NetworkErrorState
    }

    /** Owned "remove ads" sets the ad-free flag; a store that answers no such purchase clears it. */
    fun queryPurchases(client: BillingClient) {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                prefs.setAdRemoved(purchases.any {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED && AppKeys.removeAdsSku() in it.skus
                })
            }
        }
    }
}
