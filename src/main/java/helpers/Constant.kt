package helpers

import o2.AppKeys

/**
 * The inner home screen's keys and codes: the data types and intent keys are those of o2.AppKeys,
 * which the browse, delete and success screens read, and the start command's "args/type=N".
 */
object Constant {
    const val TYPE_CONTACTS = 1
    const val TYPE_SMS = 2
    const val TYPE_CALL_LOG = 3
    const val TYPE_CALENDAR = 4

    val EXTRA_BUNDLE = AppKeys.bundleKey()
    val EXTRA_TYPE = AppKeys.sourceTypeKey()

    /** The picked file and its folder, as BrowseFileActivity returns them. */
    val BROWSE_FILE_PATH = AppKeys.selectedPathKey
    val CURRENT_DIR = AppKeys.defaultPathKey

    val FIRST_CHAR_REGEX = AppKeys.firstCharPattern
    val FILE_NAME_REGEX = AppKeys.namePattern

    val BANNER_AD_UNIT_ID = AppKeys.bannerAdUnitId
    const val INTERSTITIAL_AD_UNIT_ID = "interstitial"

    /** How long after a restore or a delete the interstitial waits, in ms. */
    const val AD_DELAY = 1000L

    object RequestCode {
        const val DEFAULT_SMS = 1
        const val RESET_DEFAULT_SMS = 2
        const val SAF_TREE = 3
        const val BROWSE_RESTORE = 4
        const val BROWSE_VIEW = 5
        const val BROWSE_SEND = 6
        const val DELETE_FILES = 7
    }

    // The settings screen's: the MIUI screen opened from it, and the folder chooser's data types.
    val EXTRA_MIUI = AppKeys.fromSettingsKey()
    val BROWSE_APPS = AppKeys.appsType
    val BROWSE_CONTACTS = AppKeys.contactsType
    val BROWSE_MESSAGE = AppKeys.messagesType
    val BROWSE_CALL_LOG = AppKeys.callLogsType
    val BROWSE_CALENDAR = AppKeys.calendarType
}
