package i3

import android.os.Build

object DeviceUtils {
    /** Xiaomi's phones run MIUI. */
    @JvmStatic
    fun isMiui(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
