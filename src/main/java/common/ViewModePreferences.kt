package common

import android.content.Context

/** How the lists are shown, as chosen in the settings (the list-mode value). */
class ViewModePreferences(context: Context) {
    private val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun getViewMode(): String? = prefs.getString(VIEW_MODE, null)

    fun setViewMode(mode: String) = prefs.edit().putString(VIEW_MODE, mode).apply()

    private companion object {
        const val VIEW_MODE = "view_mode"
    }
}
