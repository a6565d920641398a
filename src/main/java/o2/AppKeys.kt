package o2

/**
 * Intent keys, data types and request codes shared by the screens. One set of values serves the
 * several names that the screens call them by.
 */
object AppKeys {
    private const val ARGS = "args"
    private const val TYPE = "type"
    private const val CONTACTS = 1
    private const val MESSAGES = 2
    private const val CALL_LOG = 3
    private const val CALENDAR = 4
    private const val APPS = 5
    private const val BANNER_AD_UNIT = "banner"

    val argsKey = ARGS
    val bundleExtraKey = ARGS
    val extraBundleKey = ARGS
    val pickerTypeKey = TYPE
    val storageTypeKey = TYPE
    val categoryKey = TYPE
    val selectedPathKey = "selected_path"
    val defaultPathKey = "default_path"
    val fileNameKey = "file_name"
    val filePathKey = "file_path"
    val adUnitId = BANNER_AD_UNIT
    val bannerAdUnitId = BANNER_AD_UNIT

    val contactsPickerType = CONTACTS
    val messagePickerType = MESSAGES
    val callLogPickerType = CALL_LOG
    val calendarPickerType = CALENDAR
    val appPickerType = APPS
    val contactsType = CONTACTS
    val messagesType = MESSAGES
    val callLogsType = CALL_LOG
    val calendarType = CALENDAR
    val appsType = APPS
    val contactsCategory = CONTACTS
    val smsCategory = MESSAGES
    val callLogCategory = CALL_LOG
    val calendarCategory = CALENDAR

    fun bundleKey() = ARGS
    fun sourceTypeKey() = TYPE
    fun adUnitId() = BANNER_AD_UNIT
    fun contactsType() = CONTACTS
    fun messagesType() = MESSAGES
    fun callLogType() = CALL_LOG
    fun calendarType() = CALENDAR

    object RequestCodes {
        val safRequestCode = 4010
    }

    // The file-name rules of the backup name dialogs: a first character that is no letter or digit
    // is dropped, then the name may hold letters, digits, '_', '-', '.' and spaces.
    val firstCharPattern = "[^a-zA-Z0-9]"
    val namePattern = "[\\w\\-. ]+"

    // The scheduled backups' notifications (helpers.NotificationHelper): a type's progress and
    // result notification ids; progress ones go on the progress channel, result ones on the results one.
    object Channel {
        fun callLogProgress() = 31
        fun callLogResult() = 32
        fun calendarProgress() = 41
        fun calendarResult() = 42
    }

    enum class Channels(private val progressId: Int, private val resultId: Int) {
        CONTACTS(11, 12);

        fun progress() = progressId
        fun result() = resultId
    }

    /** The SMS backup's. */
    object NotificationIds {
        fun progressNotificationId() = 21
        fun resultNotificationId() = 22
    }

    // The start screens: the Bundle extra of their intents ("args", as the other screens'), the
    // home screen's optional-update flag, and the MIUI screen opened from the settings.
    val bundleKey = ARGS
    fun extrasKey() = ARGS
    fun showUpdateBannerKey() = "show_update_banner"
    fun fromSettingsKey() = "from_settings"

    /** The one in-app product: removing the ads. */
    fun removeAdsSku() = "remove_ads"

    // The home screen's cards: the inner home of contacts, messages, call log and calendar.
    const val CONTACTS_INNER_HOME_TYPE = CONTACTS
    const val MESSAGES_INNER_HOME_TYPE = MESSAGES
    const val CALL_LOG_INNER_HOME_TYPE = CALL_LOG
    const val CALENDAR_INNER_HOME_TYPE = CALENDAR

    // The other apps offered in the exit dialog.
    const val UNIT_CONVERTER_PACKAGE = "e.sk.unitconverter"
    const val DEVICE_INFO_PACKAGE = "e.sk.mydeviceinfo"
    const val SCANNER_PACKAGE = "sol.myscanner"
    const val APK_GETTER_PACKAGE = "com.apkgetter"

    object AnalyticsEvents {
        const val REMOVE_ADS = "remove_ads"
        const val PURCHASE = "purchase"
        const val CANCELLED = "purchase_cancelled"
        const val ERROR = "purchase_error"
        const val RATE = "rate"
        const val EXIT_OK = "exit_app_1"
        const val EXIT_LATER = "exit_app_2"
        const val EXIT_MORE = "exit_app_3"
        const val EXIT_OTHER = "exit_app_4"
    }

    object BillingKeys {
        fun obfuscatedAccountIdKey() = "account_id"
        fun obfuscatedProfileIdKey() = "profile_id"
        fun orderIdKey() = "order_id"
        fun responseCodeKey() = "response_code"
    }

    // The middle version's file screens: the type key and the call-log type under their names.
    val typeKey = TYPE
    val callLogType = CALL_LOG
    fun selectionTypeKey() = TYPE
    fun contactsKey() = CONTACTS
    fun messagesKey() = MESSAGES
    fun callLogKey() = CALL_LOG
    fun calendarKey() = CALENDAR

    // The middle version's splash: the ads SDK's app id.
    fun adAppId() = "ad_app"
    // The older backup-done page (ui.activity.BackupSuccessActivity) and the permission instructions.
    fun typeKey() = TYPE
    fun fileNameKey() = fileNameKey
    fun filePathKey() = filePathKey
    fun smsType() = MESSAGES
    fun key() = ARGS
    // The middle version's home: its cards' types and the type's key in the inner home's Bundle.
    fun contacts() = CONTACTS
    fun messages() = MESSAGES
    fun callLogs() = CALL_LOG
    fun calendar() = CALENDAR
    fun extra() = TYPE

    // The middle version's inner home: the types and keys under its names.
    object Keys {
        const val TYPE_CONTACTS = CONTACTS
        const val TYPE_MESSAGES = MESSAGES
        const val TYPE_CALL_LOG = CALL_LOG
        const val TYPE_CALENDAR = CALENDAR
        const val BACKUP_TYPE_KEY = TYPE
        const val BUNDLE_KEY = ARGS
        /** The picked file's path, as BrowseFileActivity returns it. */
        val BROWSE_FILE_PATH = filePathKey
        val FILE_NAME_KEY = fileNameKey
        val FILE_PATH_KEY = filePathKey
        const val INTERSTITIAL_AD_UNIT_ID = helpers.Constant.INTERSTITIAL_AD_UNIT_ID
        val LEADING_CHAR_PATTERN = firstCharPattern
        val FILE_NAME_PATTERN = namePattern
    }
}
