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

    /** 1536 bytes give "1.5 KB"; zero or less gives "0 B". */
    @JvmStatic
    fun formatSize(size: Long): String {
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val group = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return java.text.DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, group.toDouble())) + " " + units[group]
    }
}
