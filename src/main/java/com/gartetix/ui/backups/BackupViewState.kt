package com.gartetix.ui.backups

import com.gartetix.helpers.ContactsImport
import com.gartetix.models.CalendarEvent
import model.CallLogItem
import models.MessageItem

/** What ViewBackupViewModel reports: the records of one backup file, by type, or that it could not be read. */
sealed class BackupViewState {
    object Idle : BackupViewState()

    object Loading : BackupViewState()

    object Failed : BackupViewState()

    data class ContactsLoaded(val list: List<ContactsImport.Card>) : BackupViewState()

    data class MessagesLoaded(val list: List<MessageItem>) : BackupViewState()

    data class CallLogsLoaded(val list: List<CallLogItem>) : BackupViewState()

    data class EventsLoaded(val list: List<CalendarEvent>) : BackupViewState()
}
