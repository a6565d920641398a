package backup

import com.gartetix.helpers.AppUtils.BACKUP_RESULT

/** How a scheduled backup ended. */
sealed class BackupResult {
    object Idle : BackupResult()

    object Success : BackupResult()

    data class Error(val error: BACKUP_RESULT) : BackupResult() {
        val reason get() = error
    }

    // the same results under the names the workers of the other types give them
    typealias Failure = Error
    typealias CalendarSuccess = Success
    typealias CalendarFailure = Error
    typealias CallLogSuccess = Success
    typealias CallLogFailure = Error
}
