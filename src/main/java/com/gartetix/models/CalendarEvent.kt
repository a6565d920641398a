package com.gartetix.models

/**
 * An event of the calendar provider or of a calendar backup: its columns by name, the dates as the
 * backup writes them (CalendarRepository.DATE_FORMAT).
 */
class CalendarEvent(val values: Map<String, String>) {
    val id: String get() = values["_id"] ?: ""

    val title: String get() = values["title"] ?: ""

    /** The start, e.g. "05/03/2021 14:00:00 PM". */
    val date: String get() = values["dtstart"] ?: ""
}
