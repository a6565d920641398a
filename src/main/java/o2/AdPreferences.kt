package o2

import android.content.Context

/**
 * The app's own flags: whether ads were removed by the purchase, the SD-card tree grant, the
 * intro and MIUI screens seen, and the rate dialog's state.
 */
class AdPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE)

    fun isAdFree(): Boolean = prefs.getBoolean(AD_FREE, false)

    fun isAdRemoved(): Boolean = isAdFree()

    fun getSafTreeUri(): String? = prefs.getString(SAF_TREE_URI, null)

    fun setSafTreeUri(uri: String?) = prefs.edit().putString(SAF_TREE_URI, uri).apply()

    fun setAdRemoved(removed: Boolean) = prefs.edit().putBoolean(AD_FREE, removed).apply()

    /** The intro was gone through (or skipped) once. */
    fun isIntroShown(): Boolean = prefs.getBoolean(INTRO_DONE, false)

    fun setIntroDone(done: Boolean) = prefs.edit().putBoolean(INTRO_DONE, done).apply()

    /** The MIUI instructions were shown once. */
    fun isMiuiInfoShown(): Boolean = prefs.getBoolean(MIUI_INFO_SHOWN, false)

    fun setMiuiInfoShown(shown: Boolean) = prefs.edit().putBoolean(MIUI_INFO_SHOWN, shown).apply()

    /** The rate dialog is due on leaving the home screen, until the app is rated. */
    fun isRatePending(): Boolean = prefs.getBoolean(RATE_PENDING, false)

    fun setRatePending(pending: Boolean) = prefs.edit().putBoolean(RATE_PENDING, pending).apply()

    fun isRated(): Boolean = prefs.getBoolean(RATED, false)

    fun setRated(rated: Boolean) = prefs.edit().putBoolean(RATED, rated).apply()

    private companion object {
        const val AD_FREE = "ad_free"
        const val SAF_TREE_URI = "saf_tree_uri"
        const val INTRO_DONE = "intro_done"
        const val MIUI_INFO_SHOWN = "miui_info_shown"
        const val RATE_PENDING = "rate_pending"
        const val RATED = "rated"
    }

    /** Set once a restore has brought data back: the rate dialog is then due. */
    fun setRestored(restored: Boolean) = setRatePending(restored)

    // The middle version's home: its first run (the permission instructions not yet shown) is the
    // intro's flag.
    val isFirstRun: Boolean get() = !isIntroShown()

    fun setFirstRun(firstRun: Boolean) = setIntroDone(!firstRun)
}
