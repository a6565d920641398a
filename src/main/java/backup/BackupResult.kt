package backup

import com.gartetix.helpers.AppUtils.BACKUP_RESULT

/** How a scheduled backup ended. */
sealed class BackupResult {
    object Idle : BackupResult()

    object Success : BackupResult()

    data class Error(val error: BACKUP_RESULT) : BackupResult()
}
