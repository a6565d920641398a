package extensions

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import common.AppPreferences

object ActivityUtils {
    /** Applies the theme chosen in the settings (0 light, 1 dark, 2 as the system). */
    @JvmStatic
    fun prepare(activity: Activity) {
        when (AppPreferences(activity).getTheme()) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}
