package com.gartetix.helpers

/** The results that the backups and restores report to the screens. */
object AppUtils {
    enum class BACKUP_RESULT {
        BACKUP_OK, NO_RECORD, BACKUP_FILE_FAIL, BACKUP_CANCELLED, BACKUP_OUT_OF_SPACE, BACKUP_PERMISSION_FAIL
    }

    enum class RESTORE_RESULT {
        RESTORE_OK, NO_RECORD, RESTORE_FAIL, RESTORE_CANCELLED, DATA_CORRUPT, INVALID_FILE, PERMISSION_FAIL
    }
}
