package com.gartetix.helpers

import android.content.Context
import androidx.preference.PreferenceManager

/** The app's own flags kept in the settings. */
class ContextHelper(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /** Whether the device model was reported to the model server (AddModelDataWorker). */
    fun setModelDataAdded(added: Boolean) = prefs.edit().putBoolean("model_data_added", added).apply()

    fun isModelDataAdded(): Boolean = prefs.getBoolean("model_data_added", false)
}
