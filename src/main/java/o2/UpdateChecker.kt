package o2

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The remote version check: Remote Config holds the latest version name and whether updating to it
 * is forced. A newer version than the installed one calls back onUpdateAvailable(forced); none, or
 * an unreadable version, calls back onNoUpdate().
 */
object UpdateChecker {
    private const val VERSION_KEY = "latest_version"
    private const val FORCE_UPDATE_KEY = "force_update"

    interface UpdateListener {
        fun onUpdateAvailable(isForced: Boolean)
        fun onNoUpdate()
    }

    class UpdateCheck private constructor(private val activity: Activity) {
        private var listener: UpdateListener? = null

        fun setListener(listener: UpdateListener): UpdateCheck {
            this.listener = listener
            return this
        }

        fun start() {
            val config = FirebaseRemoteConfig.getInstance()
            // Defaults serve any key absent from the fetched config.
            config.setDefaultsAsync(mapOf<String, Any>(VERSION_KEY to "1.0.0", FORCE_UPDATE_KEY to false))
            // A failed fetch leaves the values last activated (or the defaults).
            config.fetchAndActivate().addOnCompleteListener {
                val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                if (isNewer(config.getString(VERSION_KEY), installed)) {
                    listener?.onUpdateAvailable(config.getBoolean(FORCE_UPDATE_KEY))
                } else {
                    listener?.onNoUpdate()
                }
            }
        }

        /** "1.2.0" is newer than "1.1.9"; a part that is no number counts as 0. */
        private fun isNewer(latest: String, installed: String?): Boolean {
            val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
            val b = (installed ?: return false).split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (diff != 0) return diff > 0
            }
            return false
        }

        companion object {
            @JvmStatic
            fun with(activity: Activity) = UpdateCheck(activity)
        }
    }
}
