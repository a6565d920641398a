package utils

import android.content.Context
import android.content.pm.PackageManager

object PackageNameResolver {
    /** The label of an installed package; null when it is not installed. */
    @JvmStatic
    fun getAppLabel(context: Context, packageName: String): String? = try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
