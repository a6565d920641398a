package com.gartetix.helpers

import android.content.Context
import android.content.SharedPreferences
import com.gartetix.R
import java.io.File

/** The contacts backups: the vCards of the contacts to a .vcf in the contacts folder, as CommonFunctions writes them. */
class ContactsExport(private val prefs: SharedPreferences) {

    enum class ExportResult { EXPORT_OK, EXPORT_CANCELLED, EXPORT_FAIL }

    /** A file of that name is replaced, as the other backups replace theirs (getVCF appends). */
    fun exportContacts(context: Context, entries: List<ContactsStats.Entry>, name: String): ExportResult {
        val uri = BackupFiles.createUri(BackupFiles.folder(context, prefs, R.string.con_key, "Contacts"), name)
            ?: return ExportResult.EXPORT_FAIL
        File(uri.path!!).delete()
        val comFun = CommonFunctions(context)
        val (sim, phone) = entries.partition { it.sim }
        val written = comFun.getVCF(ArrayList(phone.map { it.id }), uri.path) &&
            (sim.isEmpty() || comFun.getSimVCF(ArrayList(sim.map { it.id }), uri.path))
        return if (written) ExportResult.EXPORT_OK else ExportResult.EXPORT_FAIL
    }
}
