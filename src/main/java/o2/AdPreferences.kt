package o2

import android.content.Context

/**
 * The app's own flags: whether ads were removed by the purchase, and the SD-card tree grant.
 */
class AdPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE)

    fun isAdFree(): Boolean = prefs.getBoolean(AD_FREE, false)

    fun isAdRemoved(): Boolean = isAdFree()

    fun getSafTreeUri(): String? = prefs.getString(SAF_TREE_URI, null)

    fun setSafTreeUri(uri: String?) = prefs.edit().putString(SAF_TREE_URI, uri).apply()

    private companion object {
        const val AD_FREE = "ad_free"
        const val SAF_TREE_URI = "saf_tree_uri"
        const val RESTORED = "restored"
    }

    /** Set once a restore has brought data back. */
    fun setRestored(restored: Boolean) = prefs.edit().putBoolean(RESTORED, restored).apply()
}
