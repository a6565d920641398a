package com.gartetix

import android.app.Application
import android.content.res.Configuration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The app's Application: starts Koin before any screen, receiver or worker is built.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        // Koin is global: a second Application in the same process (tests) replaces the first.
        stopKoin()
        startKoin {
            androidContext(this@MyApplication)
        }
    }

    fun isDarkTheme(): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    companion object {
        private lateinit var app: MyApplication

        @JvmStatic
        fun instance(): MyApplication = app
    }
}
