package util

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.preference.PreferenceManager
import com.gartetix.R
import extensions.ToastUtils

/**
 * The settings' list choices kept by their index: language (applied to the app at once), font,
 * text size and interval. setX goes back to the default; setXIndex(…, save = true) keeps index.
 */
object ContextUtils {
    private const val LANGUAGE = "language_index"
    private const val FONT = "font_index"
    private const val SIZE = "size_index"
    private const val INTERVAL = "interval_index"

    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    private fun reset(context: Context, key: String) = prefs(context).edit().remove(key).apply()

    private fun store(context: Context, key: String, index: Int, save: Boolean) {
        if (save) prefs(context).edit().putInt(key, index).apply()
    }

    /** The language of the system. */
    fun setLanguage(context: Context) {
        reset(context, LANGUAGE)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    /** The language at index of the language list (its language tag). */
    fun setLanguageIndex(context: Context, index: Int, save: Boolean) {
        store(context, LANGUAGE, index, save)
        val tag = context.resources.getStringArray(R.array.pref_language_values)[index]
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
    }

    fun setFont(context: Context) = reset(context, FONT)

    fun setFontIndex(context: Context, index: Int, save: Boolean) = store(context, FONT, index, save)

    fun setSize(context: Context) = reset(context, SIZE)

    fun setSizeIndex(context: Context, index: Int, save: Boolean) = store(context, SIZE, index, save)

    fun setInterval(context: Context) = reset(context, INTERVAL)

    fun setIntervalIndex(context: Context, index: Int, save: Boolean) = store(context, INTERVAL, index, save)

    /** The colour a theme attribute (e.g. colorAccent) has in the context's theme. */
    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    fun showToast(context: Context, message: String) = ToastUtils.showToast(context, message)
}
