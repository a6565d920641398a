package com.gartetix.helpers

import com.bumptech.glide.request.RequestOptions
import com.gartetix.R

/** What the apps screens share (the icon options of Glide, the SDK level text), and the results that the backups and restores report. */
object AppUtils {
    /** An APK placeholder while an icon loads or when there is none. */
    fun requestOptions(): RequestOptions = RequestOptions().placeholder(R.drawable.ic_apk).error(R.drawable.ic_apk)

    enum class BACKUP_RESULT {
        BACKUP_OK, NO_RECORD, BACKUP_FILE_FAIL, BACKUP_CANCELLED, BACKUP_OUT_OF_SPACE, BACKUP_PERMISSION_FAIL
    }

    enum class RESTORE_RESULT {
        RESTORE_OK, NO_RECORD, RESTORE_FAIL, RESTORE_CANCELLED, DATA_CORRUPT, INVALID_FILE, PERMISSION_FAIL
    }

    /** An SDK level as "API 21". */
    fun formatVersion(version: Int): String = "API $version"
}
