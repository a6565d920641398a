package com.gartetix.listeners

import utils.BackupError

/** How the middle inner home's background tasks end: a restore's success, a backup's result. */
interface BackupListener {
    fun onBackupResult(type: Int, success: Boolean)

    fun onBackupStatus(type: Int, status: BackupError.BackupResult)
}
