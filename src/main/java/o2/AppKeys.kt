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
}
