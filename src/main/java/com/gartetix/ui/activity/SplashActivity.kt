package com.gartetix.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.gartetix.R
import com.gartetix.service.AuthService
import com.google.android.gms.ads.MobileAds
import g2.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o2.AppKeys

/**
 * Splash screen activity that starts the authentication service and initializes the ads SDK
 * before navigating to the main home screen.
 */
class SplashActivity : BaseActivity() {
    /**
     * Delay before the home screen opens and before the ads SDK is initialized.
     */
    companion object {
        private val splashDelayMillis: Long = 2000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fullscreen flags are set before setContentView so the splash layout is first drawn
        // without the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
        )
        setContentView(R.layout.act_splash)

        // Initialize authentication service
        val authIntent = Intent(this, AuthService::class.java)
        // Authentication work is queued at once, so it runs during the splash delay instead of
        // after it.
        AuthService.Companion.enqueueWork(this, authIntent)

        // Runs on the main thread because MobileAds.initialize and opening an activity both touch
        // the UI context after the delay. It is cancelled when the screen is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            // Wait for splash screen timeout
            delay(splashDelayMillis)

            // Initialize advertisement service
            MobileAds.initialize(
                this@SplashActivity,
                AppKeys.adAppId(),
            )

            // Navigate to home activity
            openActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        }
    }
}
