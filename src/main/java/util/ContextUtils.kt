package util

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.preference.PreferenceManager
import app.backup.utils.cancelCalendarBackup
import app.backup.utils.cancelCallLogBackup
import app.backup.utils.cancelContactBackup
import app.backup.utils.cancelSmsBackup
import app.backup.utils.scheduleCalendarBackup
import app.backup.utils.scheduleCallLogBackup
import app.backup.utils.scheduleContactBackup
import app.backup.utils.scheduleSmsBackup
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

    /** The interval of the scheduled backups, here none: every type's schedule setting and run goes. */
    fun setInterval(context: Context) {
        reset(context, INTERVAL)
        setSchedules(context, 0)
        context.cancelContactBackup()
        context.cancelSmsBackup()
        context.cancelCallLogBackup()
        context.cancelCalendarBackup()
    }

    /** The scheduled backups every day (1) or week (2): each type's schedule setting, then its next run. */
    fun setIntervalIndex(context: Context, index: Int, save: Boolean) {
        store(context, INTERVAL, index, save)
        setSchedules(context, index)
        context.scheduleContactBackup(index, false)
        context.scheduleSmsBackup(index, false)
        context.scheduleCallLogBackup(index, false)
        context.scheduleCalendarBackup(index, false)
    }

    /** The schedule settings that each backup worker reads to enqueue its next run. */
    private fun setSchedules(context: Context, index: Int) {
        val editor = prefs(context).edit()
        for (key in listOf(R.string.key_number_schedule_contact_backup, R.string.key_number_schedule_sms_backup,
                R.string.key_number_schedule_call_log_backup, R.string.key_number_schedule_calendar_backup)) {
            editor.putString(context.getString(key), index.toString())
        }
        editor.apply()
    }

    /** The colour a theme attribute (e.g. colorAccent) has in the context's theme. */
    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    fun showToast(context: Context, message: String) = ToastUtils.showToast(context, message)
}
