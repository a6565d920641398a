package com.gartetix

import a4.SplashViewModel
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import backup.BackupService
import com.gartetix.helpers.AppDispatchers
import com.gartetix.helpers.MessagesRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.ContactsExport
import com.gartetix.helpers.ContactsImport
import com.gartetix.helpers.ContactsStats
import com.gartetix.helpers.CalendarRepository
import com.gartetix.helpers.ContactsRepository
import com.gartetix.ui.backups.ViewBackupViewModel
import com.gartetix.ui.innerhome.InnerHomeViewModel
import com.android.billingclient.api.BillingClient
import com.gartetix.helpers.ContextHelper
import com.gartetix.workers.AddModelDataWorker
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import filebrowser.BrowseViewModel
import o2.AdPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import utils.SmsPreferences
import repository.ModelRepository
import viewmodel.BrowseFolderViewModel
import viewmodel.CallLogsViewModel
import viewmodel.DeleteFileViewModel
import viewmodel.StorageViewModel
import viewmodels.MessagesViewModel
import w3.UploadViewModel

/**
 * The app's Application: starts Koin before any screen, receiver or worker is built.
 */
class MyApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Koin starts before onCreate: a host may build the manifest's receivers (BootCompleteReceiver
        // looks Koin up in its constructor) and providers between attach and onCreate, as Robolectric does.
        // Koin is global: a second Application in the same process (tests) replaces the first.
        stopKoin()
        startKoin {
            androidContext(this@MyApplication)
            modules(appModule)
        }
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        // The device model is reported once (the worker sets the flag). On a phone WorkManager's start-up
        // provider has set it up by now; a host without it (Robolectric) starts the app again once it is there.
        if (WorkManager.isInitialized() && !ContextHelper(this).isModelDataAdded()) WorkManager.getInstance(this).enqueueUniqueWork(
            "AddModelDataWorker", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(AddModelDataWorker::class.java))
    }

    fun isDarkTheme(): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    companion object {
        /** What the screens inject. */
        val appModule = module {
            // The backup folders: the same store as the older code's default preferences.
            single(named("setting_pref")) { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
            single { FirebaseCrashlytics.getInstance() }
            single { AdPreferences(androidContext()) }
            viewModel { BrowseFolderViewModel() }
            viewModel { DeleteFileViewModel(androidApplication()) }
            single { GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build() }
            viewModel { UploadViewModel(androidApplication(), get()) }
            viewModel { BrowseViewModel(androidApplication()) }
            single { AppDispatchers() }
            viewModel { MessagesViewModel(get(), androidApplication()) }
            viewModel { CallLogsViewModel(get(), androidApplication()) }
            // the backup engine: SMS, call log, calendar and contacts backups and restores
            single { MessagesRepository(androidContext(), get(named("setting_pref"))) }
            single { CallLogsRepository(androidContext(), get(named("setting_pref"))) }
            single { CalendarRepository(androidContext(), get(named("setting_pref"))) }
            single { ContactsStats(androidContext()) }
            single { ContactsExport(get(named("setting_pref"))) }
            single { ContactsImport(androidContext()) }
            single { ContactsRepository(get()) }
            single { BackupService(androidContext(), get(), get(), get(), get(), get()) }
            single { SmsPreferences(androidContext()) }
            viewModel { InnerHomeViewModel(get(), androidApplication()) }
            viewModel { ViewBackupViewModel(get(), androidApplication()) }
            single { ModelRepository(androidContext()) }
            single { ContextHelper(androidContext()) }
            single { FirebaseAnalytics.getInstance(androidContext()) }
            viewModel { SplashViewModel(get()) }
            single { androidContext().getSystemService(NotificationManager::class.java) }
            // a new builder for each screen, which sets itself as its purchases listener
            factory { BillingClient.newBuilder(androidContext()).enablePendingPurchases() }
            viewModel { StorageViewModel(androidApplication(), get()) }
        }

        private lateinit var app: MyApplication

        @JvmStatic
        fun instance(): MyApplication = app
    }
}
