package extensions

import android.content.Context
import androidx.core.content.ContextCompat
import o2.AdPreferences

object StorageUtils {
    /** True for a path on a removable volume: a storage root other than the first one. */
    @JvmStatic
    fun isSdCardPath(context: Context, path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return ContextCompat.getExternalFilesDirs(context, null).drop(1).filterNotNull()
            .any { path.startsWith(it.path.substringBefore("/Android/data/")) }
    }

    /** True while the stored SD-card tree grant is still held with write access. */
    @JvmStatic
    fun hasSdCardAccess(context: Context): Boolean {
        val tree = AdPreferences(context).getSafTreeUri()
        return !tree.isNullOrEmpty() && context.contentResolver.persistedUriPermissions.any {
            it.uri.toString() == tree && it.isWritePermission
        }
    }
}
