package com.gartetix.helpers

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.gartetix.R
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT
import helpers.ProgressListener
import models.MessageItem

/**
 * The SMS backups: the messages of content://sms to an <allsms> file in the messages folder and
 * back, with CommonFunctions' writer and reader.
 */
class MessagesRepository(private val context: Context, private val prefs: SharedPreferences) {

    fun getMessageCount(): Int = BackupFiles.count(context, SMS)

    fun createMessagesUri(name: String): Uri? =
        BackupFiles.createUri(BackupFiles.folder(context, prefs, R.string.msg_key, "Message"), name)

    suspend fun loadMessages(progress: ProgressListener): List<String> = BackupFiles.ids(context, SMS, progress)

    fun writeMessages(ids: List<String>, uri: Uri): BACKUP_RESULT =
        BackupFiles.result(uri) { CommonFunctions(context).saveSelectedMsg(ArrayList(ids), uri.path) }

    /** The phone takes the messages only from the default SMS app, which the screen makes this app first. */
    suspend fun restoreMessages(path: String, progress: ProgressListener): RESTORE_RESULT =
        BackupFiles.restore(context, path, "allsms", "sms", null, progress) { CommonFunctions(context).readMsgData(it) }

    private companion object {
        val SMS: Uri = Uri.parse("content://sms/")
    }

    /** The messages of the backup at path, in the file's order. */
    fun readBackup(folder: String, path: String): List<MessageItem>? =
        BackupFiles.records(context, folder, path, "sms")?.mapIndexed { i, m ->
            MessageItem(i.toString(), m["address"] ?: "", m["name"] ?: "", m["body"] ?: "",
                m["date"]?.toLongOrNull() ?: 0, m["type"]?.toIntOrNull() ?: 0, m["photo_uri"])
        }
}
