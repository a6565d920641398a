package com.gartetix.helpers

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.CallLog
import com.gartetix.R
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT
import helpers.ProgressListener
import java.text.SimpleDateFormat
import model.CallLogItem

/**
 * The call-log backups: the calls of CallLog.Calls to an <alllogs> file in the call-log folder and
 * back, with CommonFunctions' writer and reader.
 */
class CallLogsRepository(private val context: Context, private val prefs: SharedPreferences) {

    fun getCallLogCount(): Int = BackupFiles.count(context, CallLog.Calls.CONTENT_URI)

    fun createCallLogsUri(name: String): Uri? =
        BackupFiles.createUri(BackupFiles.folder(context, prefs, R.string.cal_log_key, "CallLog"), name)

    suspend fun loadCallLogs(progress: ProgressListener): List<String> =
        BackupFiles.ids(context, CallLog.Calls.CONTENT_URI, progress)

    fun writeCallLogs(ids: List<String>, uri: Uri): BACKUP_RESULT =
        BackupFiles.result(uri) { CommonFunctions(context).callLogSelectedBackup(uri.path, ArrayList(ids)) }

    suspend fun restoreCallLogs(path: String, progress: ProgressListener): RESTORE_RESULT =
        BackupFiles.restore(context, path, "alllogs", "log", Manifest.permission.WRITE_CALL_LOG, progress) {
            CommonFunctions(context).readCallLogData(it)
        }

    /** The calls of the backup at path, in the file's order; the time as CommonFunctions writes it. */
    fun readBackup(folder: String, path: String): List<CallLogItem>? =
        BackupFiles.records(context, folder, path, "log")?.mapIndexed { i, m ->
            val date = runCatching { SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(m["time"] ?: "")!!.time }.getOrDefault(0L)
            CallLogItem(i.toString(), m["number"] ?: "", m["name"] ?: "", date,
                m["type"]?.toIntOrNull() ?: 0, m["dur"]?.toLongOrNull() ?: 0, m["photo_uri"])
        }
}
