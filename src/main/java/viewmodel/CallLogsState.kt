package viewmodel

import model.CallLogItem

/** What the call-log screen shows next. */
sealed class CallLogsState {
    object PermissionRequired : CallLogsState()
    object Loading : CallLogsState()
    object CreatingBackup : CallLogsState()
    object Deleting : CallLogsState()
    class Loaded(val callLogs: List<CallLogItem>) : CallLogsState()
    object LoadFailed : CallLogsState()
    class BackupCreated(val backupFile: String) : CallLogsState()
    object BackupFailed : CallLogsState()
    object OutOfSpace : CallLogsState()
    class Deleted(val deletedCalls: List<CallLogItem>) : CallLogsState()
    object DeleteFailed : CallLogsState()
}
