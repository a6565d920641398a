package com.gartetix.helpers

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.CalendarContract
import androidx.preference.PreferenceManager
import android.util.Xml
import com.gartetix.R
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT
import com.gartetix.models.CalendarEvent
import com.gartetix.models.CalendarInfo
import helpers.ProgressListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The calendar backups: the calendars and their events to an XML file in the calendar folder, in
 * the form CommonFunctions.readCalData reads back: <allcalendars> holding a <Calendar> element a
 * calendar, then an <Events> element an event, with a child element a column.
 */
class CalendarRepository(
    private val context: Context,
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
) {

    fun getEventCount(): Int = BackupFiles.count(context, CalendarContract.Events.CONTENT_URI)

    fun createCalendarUri(name: String): Uri? =
        BackupFiles.createUri(BackupFiles.folder(context, prefs, R.string.cal_key, "Calendar"), name)

    fun getCalendars(): List<CalendarInfo> = rows(CalendarContract.Calendars.CONTENT_URI, CALENDAR, null).map(::CalendarInfo)

    /** The events of the selection, null for all. */
    fun getEvents(selection: String?): List<CalendarEvent> =
        rows(CalendarContract.Events.CONTENT_URI, EVENT, selection).map(::CalendarEvent)

    suspend fun loadEvents(progress: ProgressListener): List<CalendarEvent> =
        getEvents(null).also { if (it.isNotEmpty()) progress.onProgress(it.size, it.size) }

    fun writeCalendar(uri: Uri, calendars: List<CalendarInfo>, events: List<CalendarEvent>): BACKUP_RESULT =
        BackupFiles.result(uri) {
            val xml = Xml.newSerializer()
            File(uri.path!!).writer().use { out ->
                xml.setOutput(out)
                xml.startDocument("UTF-8", true)
                xml.startTag("", "allcalendars")
                calendars.forEach { element(xml, "Calendar", it.values) }
                events.forEach { element(xml, "Events", it.values) }
                xml.endTag("", "allcalendars")
                xml.endDocument()
            }
            true
        }

    suspend fun restoreCalendar(path: String, progress: ProgressListener): RESTORE_RESULT =
        BackupFiles.restore(context, path, "allcalendars", "Events", Manifest.permission.WRITE_CALENDAR, progress) {
            CommonFunctions(context).readCalData(it)
        }

    /** Each row as column to text ("" for null); the four dates of an event as readCalData parses them. */
    private fun rows(uri: Uri, columns: Array<String>, selection: String?): List<Map<String, String>> {
        val rows = ArrayList<Map<String, String>>()
        context.contentResolver.query(uri, columns, selection, null, null)?.use { c ->
            while (c.moveToNext()) {
                rows.add(columns.indices.associate { i ->
                    val value = c.getString(i) ?: ""
                    columns[i] to if (columns[i] in DATES) DATE_FORMAT.format(Date(value.toLongOrNull() ?: 0)) else value
                })
            }
        }
        return rows
    }

    private fun element(xml: org.xmlpull.v1.XmlSerializer, tag: String, row: Map<String, String>) {
        xml.startTag("", tag)
        row.forEach { (column, value) -> xml.startTag("", column).text(value).endTag("", column) }
        xml.endTag("", tag)
    }

    companion object {
        private val CALENDAR = arrayOf(
            "_id", "account_name", "account_type", "name", "calendar_displayName", "ownerAccount",
            "calendar_color", "calendar_access_level", "calendar_timezone", "sync_events"
        )
        private val EVENT = arrayOf(
            "_id", "calendar_id", "title", "description", "dtstart", "dtend", "exdate", "rdate", "eventLocation",
            "eventTimezone", "duration", "deleted", "exrule", "rrule", "selfAttendeeStatus", "organizer",
            "hasAttendeeData", "accessLevel", "allDay", "eventStatus", "availability", "hasAlarm"
        )
        private val DATES = setOf("dtstart", "dtend", "exdate", "rdate")

        /** The pattern of CommonFunctions.readCalData, AM/PM marker and all. */
        @JvmField
        val DATE_FORMAT = SimpleDateFormat("dd/MM/yyyy HH:mm:ss a")
    }

    /** The events of the backup at path, in the file's order. */
    fun readBackup(folder: String, path: String): List<CalendarEvent>? =
        BackupFiles.records(context, folder, path, "Events")?.map(::CalendarEvent)
}
