package com.gartetix.helpers

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT
import helpers.ProgressListener
import java.io.File
import org.w3c.dom.Element

/**
 * What the backups of the four types share: the type's folder (set in settings, else
 * <storage>/AllBackup/<name>), the new file a backup writes, the rows it reads, and the checks a
 * restore makes of the XML file it is given.
 */
object BackupFiles {
    fun folder(context: Context, prefs: SharedPreferences, keyRes: Int, name: String): String =
        prefs.getString(context.getString(keyRes), null)
            ?: (Environment.getExternalStorageDirectory().path + "/AllBackup/" + name)

    /** The uri of the file name in folder, which is made when missing; null when it cannot be made. */
    fun createUri(folder: String, name: String): Uri? {
        val dir = File(folder)
        return if (dir.isDirectory || dir.mkdirs()) Uri.fromFile(File(dir, name)) else null
    }

    fun count(context: Context, uri: Uri): Int =
        context.contentResolver.query(uri, arrayOf("_id"), null, null, null)?.use { it.count } ?: 0

    /** The _id of every row, in the provider's order, with the progress reported row by row. */
    suspend fun ids(context: Context, uri: Uri, progress: ProgressListener): List<String> {
        val ids = ArrayList<String>()
        context.contentResolver.query(uri, arrayOf("_id"), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                ids.add(c.getString(0))
                progress.onProgress(c.count, ids.size)
            }
        }
        return ids
    }

    /** The answer of a writer as a result: a failed write on a full volume is out of space. */
    fun result(uri: Uri, write: () -> Boolean): BACKUP_RESULT = when {
        runCatching(write).getOrDefault(false) -> BACKUP_RESULT.BACKUP_OK
        File(uri.path!!).parentFile?.usableSpace == 0L -> BACKUP_RESULT.BACKUP_OUT_OF_SPACE
        else -> BACKUP_RESULT.BACKUP_FILE_FAIL
    }

    /**
     * Restores the XML backup at path with read: a file that is no XML is DATA_CORRUPT, one whose
     * root element is not root (another type's backup) INVALID_FILE, one without a record element
     * NO_RECORD; without the permission to write the records it is PERMISSION_FAIL.
     */
    suspend fun restore(
        context: Context, path: String, root: String, record: String, permission: String?,
        progress: ProgressListener, read: (String) -> Boolean
    ): RESTORE_RESULT {
        val doc = CommonFunctions(context).getDomElement(File(path).readText()) ?: return RESTORE_RESULT.DATA_CORRUPT
        if (doc.documentElement.tagName != root) return RESTORE_RESULT.INVALID_FILE
        val total = doc.getElementsByTagName(record).length
        if (total == 0) return RESTORE_RESULT.NO_RECORD
        if (permission != null &&
            ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
        ) return RESTORE_RESULT.PERMISSION_FAIL
        progress.onProgress(total, 0)
        if (!read(path)) return RESTORE_RESULT.RESTORE_FAIL
        progress.onProgress(total, total)
        return RESTORE_RESULT.RESTORE_OK
    }

    /**
     * The record elements of the XML backup at path (resolved against folder when relative), each as
     * its child elements' texts by name; null when the file is no XML.
     */
    fun records(context: Context, folder: String, path: String, record: String): List<Map<String, String>>? {
        val doc = CommonFunctions(context).getDomElement(File(folder).resolve(path).readText()) ?: return null
        val nodes = doc.getElementsByTagName(record)
        return (0 until nodes.length).map { i ->
            val children = nodes.item(i).childNodes
            (0 until children.length).map { children.item(it) }.filter { it is Element }
                .associate { it.nodeName to it.textContent }
        }
    }
}
