package viewmodels

import models.MessageItem

/** What the messages screen shows next. */
sealed class ViewState {
    object NeedPermission : ViewState()
    object Loading : ViewState()
    object CreatingBackup : ViewState()
    object Deleting : ViewState()
    class Loaded(val messages: List<MessageItem>) : ViewState()
    /** Loading failed. */
    object Failed : ViewState()
    class BackupCreated(val fileName: String) : ViewState()
    /** Writing the backup failed. */
    object Error : ViewState()
    object OutOfSpace : ViewState()
    class Deleted(val deletedItems: List<MessageItem>) : ViewState()
    /** Deleting failed. */
    object Unknown : ViewState()
}
