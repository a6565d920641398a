package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The names that the backup name dialogs offer, e.g. "msg20240131094500.xml". */
object BackupError {
    private fun stamp() = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    @JvmStatic
    fun messagesBackupName() = "msg${stamp()}.xml"

    @JvmStatic
    fun callLogsBackupName() = "calllog${stamp()}.xml"
}
