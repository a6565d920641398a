package common

import android.content.Context

/** The theme chosen in the settings: 0 light, 1 dark, 2 as the system; -1 none chosen. */
class AppPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun getTheme(): Int = prefs.getInt(THEME, -1)

    fun setTheme(theme: Int) = prefs.edit().putInt(THEME, theme).apply()

    private companion object {
        const val THEME = "theme"
    }
}
