/*
 * Drives the home dashboard: it wires cards to permission requests that open an inner screen by
 * type, renders storage usage pushed by the view model, shows an adaptive banner ad until ads are
 * removed, and sells ad removal as an in-app product. onCreate builds the billing client with this
 * activity as purchase listener and starts its connection; the remove-ads menu item then queries
 * the product and launches the purchase flow, and onPurchasesUpdated stores the unlock, hides the
 * ad and menu item and logs analytics. Views are looked up once and kept in a map by id. Back
 * presses pass through a rate dialog or an exit dialog, chosen by stored flags, before finishing.
 */
package com.gartetix.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import base.BaseViewModelActivity
import binding.ActivityHomeBinding
import com.gartetix.R
import com.gartetix.customview.Banner
import com.gartetix.ui.activity.MySettingsActivity
import com.gartetix.ui.applications.AppsMainActivity
import com.gartetix.ui.innerhome.InnerHomeActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.gms.ads.AdSize
import extensions.ActivityUtils
import extensions.DialogUtils
import extensions.FileUtils
import extensions.ToastUtils
import extensions.ToolbarHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import o2.AppKeys
import o2.AppKeys.AnalyticsEvents
import o2.AppKeys.BillingKeys
import o2.AppLogger
import o2.AdPreferences
import extensions.StorageUtils
import viewmodel.StorageState
import viewmodel.StorageViewModel
import app.resources.ViewIds

class HomeActivity : BaseViewModelActivity<StorageViewModel, ActivityHomeBinding>(R.layout.activity_home), PurchasesUpdatedListener {
    private val storageViewModel: StorageViewModel by viewModel()
    /**
     * Returns the Koin-provided instance so the base class and this activity work on one and the
     * same view model.
     */
    override val viewModel: StorageViewModel get() = storageViewModel
    private val settingsManager: AdPreferences by inject()
    private val analytics: FirebaseAnalytics by inject()
    private val billingClientBuilder: BillingClient.Builder by inject()
    private var removeAdsMenuItem: MenuItem? = null
    private lateinit var billingClient: BillingClient
    /**
     * Holds exactly one product id, so a successful query yields at most the details for that
     * product.
     */
    private val inAppSkus: List<String> = listOf(AppKeys.removeAdsSku())
    private var adView: AdView? = null
    /**
     * Set on the first global layout pass so loadAd runs once, although the layout listener stays
     * registered and fires on every later pass.
     */
    private var adShown = false

    /**
     * Filled lazily by getCachedView; entries are never removed, so each id maps to the view found
     * on its first successful lookup.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only non-null results are cached; an id with no view is looked up again on every call and
     * returns null each time.
     */
    private fun getCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            val view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        }
    }

    /**
     * Each cast throws if the id has no view or the view has another type, so this runs in
     * onCreate after super.onCreate and the UI setup.
     */
    protected fun setupListeners() {
        val bannerView = getCachedView(ViewIds.banner) as Banner
        bannerView.setLeftButtonAction {
            bannerView.hide()
        }
        // The right button also opens this app's own store page, using packageName; the left
        // button only hides the banner.
        bannerView.setRightButtonAction {
            bannerView.hide()
            ToolbarHelper.openAppPage(this@HomeActivity, packageName)
        }
        
        (getCachedView(ViewIds.cardApps) as androidx.cardview.widget.CardView).setOnClickListener {
            onAppsClick()
        }
        (getCachedView(ViewIds.cardSettings) as androidx.cardview.widget.CardView).setOnClickListener {
            onSettingsClick()
        }
        (getCachedView(ViewIds.cardInnerHome) as androidx.cardview.widget.CardView).setOnClickListener {
            onInnerHomeClick()
        }
        (getCachedView(ViewIds.cardBackup) as androidx.cardview.widget.CardView).setOnClickListener {
            onBackupClick()
        }
        (getCachedView(ViewIds.cardRestore) as androidx.cardview.widget.CardView).setOnClickListener {
            onRestoreClick()
        }
    }
    
    /**
     * Reads the flag from the nested bundle written by newIntent; a missing bundle or key yields
     * false, and the value is computed once on first access.
     */
    private val showUpdateBanner: Boolean by lazy {
        val key = AppKeys.showUpdateBannerKey()
        val bundle = intent.getBundleExtra(AppKeys.extrasKey())
        if (bundle != null && bundle.containsKey(key)) {
            bundle.getBoolean(key)
        } else {
            false
        }
    }

    /**
     * Routes every back press through handleBackPress, which may show a dialog instead of
     * finishing.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.prepare(this)
        // Registering this activity as listener makes every purchase result arrive in
        // onPurchasesUpdated; the client is built before any menu action can call queryInAppSkus.
        billingClient = billingClientBuilder.setListener(this).build()
        startBillingConnection()
        
        initUi()
        setupListeners()

        // The observer is bound to this activity's lifecycle, and load starts the states that
        // updateStorageUi renders.
        storageViewModel.state.observe(this) { updateStorageUi(it) }
        storageViewModel.load()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard, menu)
        // The item is kept so onPurchasesUpdated can hide it later without rebuilding the menu.
        removeAdsMenuItem = menu.findItem(R.id.action_remove_ads)
        removeAdsMenuItem?.isVisible = !settingsManager.isAdRemoved()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_remove_ads -> {
                // queryInAppSkus does nothing while the client is not ready, yet the event is
                // logged on every tap.
                queryInAppSkus()
                analytics.logEvent(AnalyticsEvents.REMOVE_ADS, null)
                true
            }

            R.id.action_settings -> {
                val intent = MySettingsActivity.newIntent(this@HomeActivity)
                openActivity(intent)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initUi() {
        val toolbar = getCachedView(ViewIds.toolbar) as androidx.appcompat.widget.Toolbar
        val toolbarTitle = getCachedView(ViewIds.toolbar_title) as androidx.appcompat.widget.AppCompatTextView
        ToolbarHelper.setup(this, toolbar, toolbarTitle, R.string.dashboard)
        // The banner is shown 200 ms later on the main thread, only when the launching intent
        // asked for it.
        if (showUpdateBanner) {
            CoroutineScope(Dispatchers.Main).launch {
                delay(200L)
                val bannerView = getCachedView(ViewIds.banner) as Banner
                bannerView.show()
            }
        }
        // The ad view is created only for users who have not removed ads, and loading waits for
        // the first layout so the container has a measured width for getAdSize.
        if (!settingsManager.isAdRemoved()) {
            adView = AdView(this)
            val adContainer = getCachedView(ViewIds.adContainer) as FrameLayout
            adContainer.addView(adView)
            adContainer.viewTreeObserver.addOnGlobalLayoutListener {
                if (!adShown) {
                    adShown = true
                    loadAd()
                }
            }
        }
    }

    /**
     * Converts the container width from pixels to dp for the adaptive anchored size; for example
     * 1080 px at density 2.625 gives 411 dp after truncation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = (getCachedView(ViewIds.adContainer) as FrameLayout).width.toFloat()
        // A container not yet laid out reports width 0, so the full screen width is used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    
    /**
     * Maps each billing response to a stored unlock, an analytics event, or both.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Only purchases in the PURCHASED state unlock; purchases in any other state in
                // the list are skipped.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    settingsManager.setAdRemoved(true)
                    removeAdsMenuItem?.isVisible = false
                    adView?.let { FileUtils.hide(it) }
                    // Every unlocked purchase is acknowledged with its token.
                    acknowledgePurchase(purchase.purchaseToken)
                    val bundle = Bundle()
                    // Account identifiers are added only when the purchase carries them; the order
                    // id is always added.
                    purchase.accountIdentifiers?.let {
                        bundle.putString(BillingKeys.obfuscatedAccountIdKey(), it.obfuscatedAccountId)
                        bundle.putString(BillingKeys.obfuscatedProfileIdKey(), it.obfuscatedProfileId)
                    }
                    bundle.putString(BillingKeys.orderIdKey(), purchase.orderId)
                    analytics.logEvent(AnalyticsEvents.PURCHASE, bundle)
                }
            }
        } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            analytics.logEvent(AnalyticsEvents.CANCELLED, null)
        } else if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            settingsManager.setAdRemoved(true)
            removeAdsMenuItem?.isVisible = false
            adView?.let { FileUtils.hide(it) }
        } else {
            // Every other response code is logged with its numeric value for diagnosis.
            val bundle = Bundle()
            bundle.putInt(BillingKeys.responseCodeKey(), billingResult.responseCode)
            analytics.logEvent(AnalyticsEvents.ERROR, bundle)
        }
    }

    private fun onAppsClick() {
        openActivity(AppsMainActivity.newIntent(this@HomeActivity))
    }

    /**
     * Public entry to open the inner screen for a given type, used by each card handler.
     */
    fun openInnerHome(type: Int) {
        openActivity(InnerHomeActivity.newIntent(this, type))
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The acknowledgement result is not examined.
        billingClient.acknowledgePurchase(acknowledgeParams) { billingResult ->
        }
    }

    /**
     * A pending, unrated rating request takes priority; otherwise users with ads get the exit
     * dialog, and only ad-free users with no pending rating leave directly.
     */
    private fun handleBackPress() {
        if (settingsManager.isRatePending() && !settingsManager.isRated()) {
            showRateDialog()
        } else if (!settingsManager.isAdRemoved()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Skipped while finishing so no dialog is attached to a closing window. Rating logs the event,
     * marks the app rated and clears the pending flag before opening the store; the other choice
     * finishes the activity.
     */
    private fun showRateDialog() {
        if (isFinishing) return
        val title = getString(R.string.title_rate_app)
        val message = getString(R.string.summary_rate_app)
        val rate = getString(R.string.str_rate)
        val cancel = getString(R.string.cancel)
        DialogUtils.showRateDialog(
            this,
            title,
            message,
            rate,
            cancel,
            {
                analytics.logEvent(AnalyticsEvents.RATE, null)
                settingsManager.setRated(true)
                settingsManager.setRatePending(false)
                rateApp()
            },
            {
                finish()
            }
        )
    }

    /**
     * Opens this package's store listing in a viewer; any exception, such as no app able to handle
     * the intent, shows a toast instead.
     */
    private fun rateApp() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        } catch (e: Exception) {
            val text = getString(R.string.no_app_found)
            ToastUtils.showToast(this, text)
        }
    }

    /**
     * The first callback finishes the activity; each of the other four logs its own event and
     * launches one listed package.
     */
    private fun showExitDialog() {
        if (isFinishing) return
        val title = getString(R.string.exit)
        val ok = getString(R.string.ok)
        val cancel = getString(R.string.cancel)
        DialogUtils.showExitDialog(
            this,
            title,
            ok,
            cancel,
            {
                finish()
            },
            {
                analytics.logEvent(AnalyticsEvents.EXIT_OK, null)
                launchPackage(AppKeys.UNIT_CONVERTER_PACKAGE)
            },
            {
                analytics.logEvent(AnalyticsEvents.EXIT_LATER, null)
                launchPackage(AppKeys.DEVICE_INFO_PACKAGE)
            },
            {
                analytics.logEvent(AnalyticsEvents.EXIT_MORE, null)
                launchPackage(AppKeys.SCANNER_PACKAGE)
            },
            {
                analytics.logEvent(AnalyticsEvents.EXIT_OTHER, null)
                launchPackage(AppKeys.APK_GETTER_PACKAGE)
            }
        )
    }

    private fun launchPackage(pkg: String) {
        try {
            val packageManager = packageManager
            val intent = packageManager.getLaunchIntentForPackage(pkg)
            if (intent != null) {
                // The new-task flag starts the other app in its own task rather than on top of
                // this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A missing launch intent makes startActivity throw, which falls back to the app page
            startActivity(intent)
        } catch (e: Exception) {
            ToolbarHelper.openAppPage(this, pkg)
        }
    }

    /**
     * Launches one billing flow for each returned product detail; a failed or empty query does
     * nothing.
     */
    private fun queryInAppSkus() {
        if (billingClient.isReady) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(inAppSkus)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build()
                        billingClient.launchBillingFlow(this, flowParams)
                    }
                }
            }
        }
    }

    /**
     * Unit id and size are set before the request is sent; any exception while configuring or
     * loading is logged under the "Home" tag.
     */
    private fun loadAd() {
        try {
            val adRequest = AdRequest.Builder().build()
            adView?.apply {
                adUnitId = AppKeys.adUnitId()
                adSize = this@HomeActivity.getAdSize()
                loadAd(adRequest)
            }
        } catch (exception: Exception) {
            AppLogger.logError("Home", exception)
        }
    }

    /**
     * Idle hides the external storage section; Internal fills the internal bar and label; External
     * shows that section and fills its bar and label. The percent is converted with toInt, so any
     * fractional part is truncated.
     */
    private fun updateStorageUi(state: StorageState) {
        when (state) {
            is StorageState.Idle -> FileUtils.hide((getCachedView(ViewIds.clSDViewActHome) as androidx.constraintlayout.widget.ConstraintLayout))
            is StorageState.Internal -> {
                (getCachedView(ViewIds.progressInternal) as ProgressBar).progress = state.percent.toInt()
                (getCachedView(ViewIds.textInternal) as androidx.appcompat.widget.AppCompatTextView).text = String.format(getString(R.string.str_storage_size_val), StorageUtils.formatSize(state.used), StorageUtils.formatSize(state.total))
            }
            is StorageState.External -> {
                // The section is shown here because Idle may have hidden it earlier.
                FileUtils.show((getCachedView(ViewIds.clSDViewActHome) as androidx.constraintlayout.widget.ConstraintLayout))
                (getCachedView(ViewIds.progressExternal) as ProgressBar).progress = state.percent.toInt()
                (getCachedView(ViewIds.textExternal) as androidx.appcompat.widget.AppCompatTextView).text = String.format(getString(R.string.str_storage_size_val), StorageUtils.formatSize(state.used), StorageUtils.formatSize(state.total))
            }
        }
    }

    private fun startBillingConnection() {
        // Both callbacks are empty; readiness is checked later through isReady in queryInAppSkus.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Both the access request and permission request 12 must report 1 before the contacts screen
     * opens.
     */
    private fun onSettingsClick() {
        requestAccess { result ->
            if (result == 1) {
                requestPermission(12) { code ->
                    if (code == 1) {
                        openInnerHome(AppKeys.CONTACTS_INNER_HOME_TYPE)
                    }
                }
            }
        }
    }
    
    private fun onInnerHomeClick() {
        // The result of request 13 is not checked; only request 5 must report 1 before the
        // messages screen opens.
        requestPermission(13) {
            requestPermission(5) { code ->
                if (code == 1) {
                    openInnerHome(AppKeys.MESSAGES_INNER_HOME_TYPE)
                }
            }
        }
    }
    
    private fun onBackupClick() {
        requestAccess { result ->
            if (result == 1) {
                // Access must report 1, the extra access result is not checked, and request 5 must
                // report 1 before the call log screen opens.
                requestExtraAccess {
                    requestPermission(5) { code ->
                        if (code == 1) {
                            openInnerHome(AppKeys.CALL_LOG_INNER_HOME_TYPE)
                        }
                    }
                }
            }
        }
    }
    
    private fun onRestoreClick() {
        // A basic access result of 1 opens the calendar screen directly.
        requestBasicAccess { result ->
            if (result == 1) {
                openInnerHome(AppKeys.CALENDAR_INNER_HOME_TYPE)
            }
        }
    }

    companion object {
        /**
         * Wraps the banner flag in a nested bundle under the extras key, the layout that
         * showUpdateBanner reads.
         */
        fun newIntent(context: Context, showUpdateBanner: Boolean): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putBoolean(AppKeys.showUpdateBannerKey(), showUpdateBanner)
                putExtra(AppKeys.extrasKey(), bundle)
            }
        }
    }
}
