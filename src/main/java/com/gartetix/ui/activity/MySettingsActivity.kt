/*
 * Runs the app's settings screen. The activity sets up its toolbar and, on first creation only,
 * adds a preference fragment that inflates the settings XML. Each time the fragment resumes, it
 * fills in summaries (app version, stored backup folder paths, the chosen list entries and Google
 * sign-in state) and attaches change and click listeners. List choices for language, font, size
 * and interval go by index to ContextUtils, a theme choice switches the AppCompat night mode, and
 * a view-mode choice is stored before the activity stack is rebuilt. Other clicks open folder
 * browsing, a MIUI screen, a mail composer or browser pages through intents.
 */
package com.gartetix.ui.activity

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.SpannableString
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.commit
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.gartetix.ui.browse.BrowseFolderActivity
import com.gartetix.ui.home.HomeActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import databinding.ActivitySettingsBinding
import com.gartetix.R
import base.BaseActivity
import util.ContextUtils
import util.SpanUtils
import extensions.ToolbarHelper as ToolbarUtils
import common.AppPreferences
import helpers.Constant as Constants
import common.Navigator
import common.ViewModePreferences
import i3.DeviceUtils

/**
 * Activity shell around SettingsFragment; it implements KoinComponent so fields can be injected
 * with `by inject()`, and it gets its view binding from BaseActivity through inflateBinding.
 */
class MySettingsActivity : BaseActivity<ActivitySettingsBinding>(), KoinComponent {

    companion object {
        private val TAG = MySettingsActivity::class.java.name
        /**
         * Builds an explicit intent to this activity and attaches an empty Bundle under
         * EXTRA_BUNDLE, so the extra key is present even though the bundle carries no values.
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MySettingsActivity::class.java)
            val b = Bundle()
            // Adding bundle to intent
            intent.putExtra(Constants.EXTRA_BUNDLE, b)
            return intent
        }
    }

    /**
     * Lazily resolved from Koin on first access, which happens in onCreate right after
     * super.onCreate.
     */
    private val crashlytics: FirebaseCrashlytics by inject()

    /**
     * Override that supplies the binding; onCreate reads the toolbar views from `binding` only
     * after super.onCreate has run.
     */
    override fun inflateBinding(): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves a breadcrumb naming this screen, so later crash reports show that settings was
        // opened.
        crashlytics.log("MySettingsActivity")

        // Set up toolbar
        ToolbarUtils.setupToolbar(
            this,
            binding.toolbarLayout.toolbar,
            binding.toolbarLayout.toolbarTitle,
            R.string.settings
        )

        // Handle the activity's configuration change
        if (savedInstanceState == null) {
            // During initial setup, plug in the settings fragment.
            val fragment = SettingsFragment()
            // On recreation the fragment manager restores the fragment it already holds, so adding
            // only when savedInstanceState is null keeps a second copy from stacking in
            // settings_container.
            supportFragmentManager.commit {
                add(R.id.settings_container, fragment)
            }
        }
    }

    /**
     * Nested, not inner, so it holds no reference to the outer activity and reaches it through
     * requireActivity or activity; KoinComponent lets it inject the sign-in options and the named
     * SharedPreferences.
     */
    class SettingsFragment : PreferenceFragmentCompat(), KoinComponent {

        /**
         * Default folder paths, built from the external storage root when the fragment is
         * constructed; they are only used as fallback summaries when no path is stored under the
         * matching key.
         */
        private var appsPath =
            "${Environment.getExternalStorageDirectory().path}/AllBackup/Applications"
        private var contactsPath =
            "${Environment.getExternalStorageDirectory().path}/AllBackup/Contacts"
        private var messagePath =
            "${Environment.getExternalStorageDirectory().path}/AllBackup/Message"
        private var callLogPath =
            "${Environment.getExternalStorageDirectory().path}/AllBackup/CallLog"
        private var calendarPath =
            "${Environment.getExternalStorageDirectory().path}/AllBackup/Calendar"

        /**
         * Assigned in onResume before the version and folder lookups; the sign-in click listener
         * calls signOut on it, so that assignment must have run before a click.
         */
        private lateinit var mGoogleApiClient: GoogleSignInClient
        private val signInOptions: GoogleSignInOptions by inject()
        /**
         * Koin binding qualified as "setting_pref"; it is read with the same string keys as the
         * folder preferences to show each user-chosen folder.
         */
        private val preferences: SharedPreferences by inject(named("setting_pref"))

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Loads the whole settings XML; rootKey is not passed on, so every instance shows the
            // full hierarchy.
            addPreferencesFromResource(R.xml.settings)
        }

        /**
         * All setup runs on every resume, so summaries are refreshed after returning from the
         * folder browser or a sign-in change; each run replaces the listeners set by the previous
         * one.
         */
        override fun onResume() {
            super.onResume()
            // An exception in this block stops the remaining summary updates inside it, but the
            // catch lets the rest of onResume continue with the list, click and sign-in setup.
            try {
                context?.let {
                    mGoogleApiClient = GoogleSignIn.getClient(requireContext(), signInOptions)
                    // Reads this package's own PackageInfo with no extra flags, just to show its
                    // version name as the summary.
                    val versionName =
                        it.packageManager.getPackageInfo(it.packageName, 0).versionName
                    findPreference<Preference>(getString(R.string.key_version))?.summary =
                        versionName.toString()
                    // Shows the stored path when one exists, otherwise the default; for example,
                    // with nothing saved under key_apps the summary is the external storage root
                    // followed by the Applications folder path above.
                    findPreference<Preference>(getString(R.string.key_apps))?.summary =
                        preferences.getString(getString(R.string.key_apps), appsPath)
                    findPreference<Preference>(getString(R.string.key_contacts))?.summary =
                        preferences.getString(getString(R.string.key_contacts), contactsPath)
                    findPreference<Preference>(getString(R.string.key_message))?.summary =
                        preferences.getString(getString(R.string.key_message), messagePath)
                    findPreference<Preference>(getString(R.string.key_call_log))?.summary =
                        preferences.getString(getString(R.string.key_call_log), callLogPath)
                    findPreference<Preference>(getString(R.string.key_calendar))?.summary =
                        preferences.getString(getString(R.string.key_calendar), calendarPath)
                }
            } catch (e: Exception) {
            }

            // Language
            val languagePref = findPreference<ListPreference>(getString(R.string.key_language))
            if (languagePref != null) {
                // `entry` is the display label that matches the currently stored value, so the
                // summary shows the saved choice before anything changes.
                languagePref.summary = languagePref.entry
                languagePref.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        if (preference is ListPreference) {
                            // The listener runs before the new value is saved; findIndexOfValue
                            // finds its position in entryValues and entries[idx] is the label at
                            // that same position, e.g. values [a, b, c] with newValue "b" give idx
                            // 1 and entries[1].
                            val idx = preference.findIndexOfValue(newValue.toString())
                            preference.summary = preference.entries[idx]
                            // Index 0 only calls setLanguage; any other index calls setLanguage
                            // and then setLanguageIndex with that index and true.
                            if (idx == 0) {
                                languagePref.context?.let { ContextUtils.setLanguage(it) }
                            } else {
                                languagePref.context?.let { ContextUtils.setLanguage(it) }
                                languagePref.context?.let {
                                    ContextUtils.setLanguageIndex(it, idx, true)
                                }
                            }
                        }
                        // Returning true accepts the change, so the ListPreference saves newValue
                        // under its key.
                        true
                    }
            }

            // Font
            val fontPref = findPreference<ListPreference>(getString(R.string.key_font))
            if (fontPref != null) {
                // Same pattern as the language list: the summary is the current entry, and a
                // change passes its position to setFont, plus setFontIndex when the index is not
                // 0.
                fontPref.summary = fontPref.entry
                fontPref.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        if (preference is ListPreference) {
                            val idx = preference.findIndexOfValue(newValue.toString())
                            preference.summary = preference.entries[idx]
                            if (idx == 0) {
                                fontPref.context?.let { ContextUtils.setFont(it) }
                            } else {
                                fontPref.context?.let { ContextUtils.setFont(it) }
                                fontPref.context?.let {
                                    ContextUtils.setFontIndex(it, idx, true)
                                }
                            }
                        }
                        true
                    }
            }

            // Size
            val sizePref = findPreference<ListPreference>(getString(R.string.key_size))
            if (sizePref != null) {
                // Same pattern for text size: index 0 only calls setSize, while other indexes also
                // pass the index to setSizeIndex.
                sizePref.summary = sizePref.entry
                sizePref.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        if (preference is ListPreference) {
                            val idx = preference.findIndexOfValue(newValue.toString())
                            preference.summary = preference.entries[idx]
                            if (idx == 0) {
                                sizePref.context?.let { ContextUtils.setSize(it) }
                            } else {
                                sizePref.context?.let { ContextUtils.setSize(it) }
                                sizePref.context?.let {
                                    ContextUtils.setSizeIndex(it, idx, true)
                                }
                            }
                        }
                        true
                    }
            }

            // Interval
            val intervalPref = findPreference<ListPreference>(getString(R.string.key_interval))
            if (intervalPref != null) {
                // Same pattern for the interval list, using setInterval and setIntervalIndex.
                intervalPref.summary = intervalPref.entry
                intervalPref.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        if (preference is ListPreference) {
                            val idx = preference.findIndexOfValue(newValue.toString())
                            preference.summary = preference.entries[idx]
                            if (idx == 0) {
                                intervalPref.context?.let { ContextUtils.setInterval(it) }
                            } else {
                                intervalPref.context?.let { ContextUtils.setInterval(it) }
                                intervalPref.context?.let {
                                    ContextUtils.setIntervalIndex(it, idx, true)
                                }
                            }
                        }
                        true
                    }
            }

            // MIUI
            val miuiPref = findPreference<Preference>(getString(R.string.key_miui))
            // The MIUI entry is shown only when DeviceUtils reports a MIUI device; on other
            // devices it stays hidden and gets no click listener.
            if (DeviceUtils.isMiui()) {
                miuiPref?.isVisible = true
                miuiPref?.setOnPreferenceClickListener {
                    openMiui()
                    true
                }
            } else {
                miuiPref?.isVisible = false
            }

            // Theme
            val themePref = findPreference<ListPreference>(getString(R.string.key_theme))
            if (themePref != null) {
                themePref.summary = themePref.entry
                themePref.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        if (preference is ListPreference) {
                            val idx = preference.findIndexOfValue(newValue.toString())
                            preference.summary = preference.entries[idx]
                            // setNightMode receives the list position, not the stored value, so it
                            // relies on the entries being ordered 0, 1 and 2 as its `when`
                            // expects.
                            setNightMode(idx) // Apply Theme
                        }
                        true
                    }
            }

            // View mode
            val viewModePref = findPreference<ListPreference>(getString(R.string.key_view))
            if (viewModePref != null) {
                viewModePref.summary = viewModePref.entry
                viewModePref.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, selection ->
                        if (preference is ListPreference) {
                            val idx = preference.findIndexOfValue(selection.toString())
                            preference.summary = preference.entries[idx]
                            // Stores the raw selected value string, not the index, and then
                            // rebuilds the activity stack so the screens pick up the new mode.
                            ViewModePreferences(requireContext()).setViewMode(selection.toString())
                            restartActivity()
                        }
                        true
                    }
            }

            // Google account: signs out on click
            val signInPref = findPreference<Preference>(getString(R.string.key_sign_in))
            // Runs before the listener is attached, so every resume shows the current account or
            // disables the entry.
            updateSignInSummary(signInPref)
            if (signInPref != null) {
                signInPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // signOut completes asynchronously, so the summary is only refreshed in the
                    // completion callback, once the sign-in state has been cleared.
                    mGoogleApiClient.signOut().addOnCompleteListener {
                        updateSignInSummary(signInPref)
                    }
                    true
                }
            }

            // Backup folders
            findPreference<Preference>(getString(R.string.key_apps))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // Opens the folder browser for this backup type; the summary above is read
                    // again from preferences on the next onResume.
                    openBrowse(Constants.BROWSE_APPS)
                    true
                }

            findPreference<Preference>(getString(R.string.key_contacts))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    openBrowse(Constants.BROWSE_CONTACTS)
                    true
                }

            findPreference<Preference>(getString(R.string.key_message))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    openBrowse(Constants.BROWSE_MESSAGE)
                    true
                }

            findPreference<Preference>(getString(R.string.key_call_log))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    openBrowse(Constants.BROWSE_CALL_LOG)
                    true
                }

            findPreference<Preference>(getString(R.string.key_calendar))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    openBrowse(Constants.BROWSE_CALENDAR)
                    true
                }

            // Support
            findPreference<Preference>(getString(R.string.key_support))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // Opens a mail composer addressed to support.
                    openSupportMail()
                    true
                }

            // Rate
            findPreference<Preference>(getString(R.string.key_rate))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // Opens the publisher's search page in the store.
                    openRateApp()
                    true
                }

            // Privacy Policy
            findPreference<Preference>(getString(R.string.key_privacy))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    openPrivacyPolicy()
                    true
                }

            // Store Listing
            findPreference<Preference>(getString(R.string.key_store))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    openStoreListing()
                    true
                }
        }

        /**
         * With a signed-in account, enables the entry and builds a spannable made of the
         * signed_in_as text, a space, and the email tinted with the theme's colorAccent. Without
         * an account, it disables the entry so no sign-out click is possible. The `!!` means an
         * account whose email is null throws here.
         */
        private fun updateSignInSummary(signInPref: Preference?) {
            val signInAccount = GoogleSignIn.getLastSignedInAccount(requireContext())
            if (signInAccount != null) {
                signInPref?.isEnabled = true
                val fullText = SpanUtils.build {
                    var signInSummary = SpannableString(getString(R.string.signed_in_as))
                    signInSummary = SpanUtils.append(signInSummary, " ")
                    val spColor = SpanUtils.colored(
                        ContextUtils.getThemeColor(requireContext(), R.attr.colorAccent),
                        signInAccount.email!!
                    )
                    val emailSummary = SpannableString(spColor)
                    SpanUtils.concat(signInSummary, emailSummary)
                }
                signInPref?.summary = fullText
            } else {
                signInPref?.isEnabled = false
                signInPref?.summary = getString(R.string.not_signed_in)
            }
        }

        /**
         * Sets the process-wide default night mode, applies it to the current activity right away
         * through applyDayNight, and stores the same index through AppPreferences. An index
         * outside 0 to 2 changes nothing.
         */
        private fun setNightMode(selectedOption: Int) {
            when (selectedOption) {
                0 -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    (requireActivity() as AppCompatActivity).delegate.applyDayNight()
                    AppPreferences(requireContext()).setTheme(0)
                }
                1 -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    (requireActivity() as AppCompatActivity).delegate.applyDayNight()
                    AppPreferences(requireContext()).setTheme(1)
                }
                2 -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    (requireActivity() as AppCompatActivity).delegate.applyDayNight()
                    AppPreferences(requireContext()).setTheme(2)
                }
            }

        }

        /**
         * Restart activity
         */
        private fun restartActivity() {
            // Posting delays the restart until the change listener has returned and the value is
            // saved. TaskStackBuilder clears the task and starts HomeActivity with this activity's
            // own intent on top, so Back from the rebuilt settings screen leads home.
            Handler().post {
                activity?.let {
                    TaskStackBuilder.create(it)
                        .addNextIntent(Intent(it, HomeActivity::class.java))
                        .addNextIntent(it.intent)
                        .startActivities()
                }
            }
        }

        /**
         * Starts MiuiActivity with EXTRA_MIUI set to true; if the fragment is detached (context is
         * null), nothing happens.
         */
        private fun openMiui() {
            context?.let {
                val b = Bundle()
                // Adding Bundles to intents
                b.putBoolean(Constants.EXTRA_MIUI, true)
                Navigator.start(
                    it,
                    MiuiActivity::class.java,
                    b
                )
            }
        }

        /**
         * Passes one of the Constants.BROWSE_* codes as EXTRA_TYPE so BrowseFolderActivity knows
         * which backup folder is being chosen; nothing happens without a context.
         */
        private fun openBrowse(pref: Int) {
            context?.let {
                // Start BrowseFolderActivity
                val b = Bundle()
                // Adding Bundles to intents
                b.putInt(Constants.EXTRA_TYPE, pref)
                Navigator.start(
                    it,
                    BrowseFolderActivity::class.java,
                    b
                )
            }
        }

        private fun openSupportMail() {
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps, and the
            // subject and recipient go in as extras.
            val _emailIntent = Intent(Intent.ACTION_SENDTO)
            _emailIntent.data = Uri.parse("mailto:")
            _emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AllBackup: Support")
            _emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@sample-apps.example"))
            // With no app able to handle the intent, the click does nothing instead of letting
            // startActivity throw.
            if (_emailIntent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(_emailIntent)
            }
        }

        private fun openRateApp() {
            // Any failure to start the view intent, such as no app for the URI, is caught and
            // shown as the no_browser toast.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:SampleApps")
                    )
                )
            } catch (browserNotFound: Exception) {
                ContextUtils.showToast(requireContext(), getString(R.string.no_browser))
            }
        }

        private fun openPrivacyPolicy() {
            // The policy address comes from a string resource; a failure is handled the same way
            // as in openRateApp.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_url))
                    )
                )
            } catch (browserNotFound: Exception) {
                ContextUtils.showToast(requireContext(), getString(R.string.no_browser))
            }
        }

        /**
         * Appends this app's own package name, so the page is its store listing whatever the
         * build's application ID is.
         */
        private fun openStoreListing() {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + requireContext().packageName
                        )
                    )
                )
            } catch (browserNotFound: Exception) {
                ContextUtils.showToast(requireContext(), getString(R.string.no_browser))
            }
        }


    }

    /**
     * The toolbar's up button (android.R.id.home) just finishes this activity, returning to
     * whichever screen launched settings instead of navigating to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
