package utils

import android.content.Context

/**
 * What the default-SMS switch keeps: the SMS app that was the default before this app asked for the
 * role (to hand it back later), and whether the user was already told why the switch is needed.
 */
class SmsPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("sms_preferences", Context.MODE_PRIVATE)

    fun saveDefaultPackage(packageName: String) = prefs.edit().putString(DEFAULT_PACKAGE, packageName).apply()

    /** True once the explanation was shown: the system prompt then opens at once. */
    fun shouldAskDefault(): Boolean = prefs.getBoolean(PROMPT_SHOWN, false)

    private companion object {
        const val DEFAULT_PACKAGE = "default_sms_package"
        const val PROMPT_SHOWN = "sms_prompt_shown"
    }

    /** The SMS app that was the default before the switch, or null. */
    fun getSavedSmsPackage(): String? = prefs.getString(DEFAULT_PACKAGE, null)

    fun setPromptShown() = prefs.edit().putBoolean(PROMPT_SHOWN, true).apply()

    // The middle version's inner home: the same package and flag under its names; after the role
    // request it clears the flag, so the explanation shows again next time.
    fun setSmsPackage(packageName: String) = saveDefaultPackage(packageName)

    fun getSmsRolePackage(): String? = getSavedSmsPackage()

    fun isSmsRoleRequested(): Boolean = shouldAskDefault()

    fun clearSmsRole() = prefs.edit().remove(PROMPT_SHOWN).apply()
}
