/*
 * DeleteFileViewModel sets these in pairs: first a clearing or busy state (RootPathsCleared,
 * ListReset, ListCleared, Deleting), then the outcome; loadDirectory may set ErrorMessage between
 * the two.
 */
package viewmodel

import model.FileItem

/** What the delete-files screen shows next: list changes, messages and the end of a deletion. */
sealed class DeleteFileState {
    object RootPathsCleared : DeleteFileState()
    object ListCleared : DeleteFileState()
    object ListReset : DeleteFileState()
    object Deleting : DeleteFileState()
    class RootPathsLoaded(val paths: List<String>) : DeleteFileState()
    class InfoMessage(val message: String?) : DeleteFileState()
    class ItemsLoaded(val items: List<FileItem>, val resetAdapter: Boolean) : DeleteFileState()
    class ErrorMessage(val message: String?) : DeleteFileState()
    class ItemsAppended(val items: List<FileItem>) : DeleteFileState()
    class WarningMessage(val message: String?) : DeleteFileState()
    /**
     * Set only when at least one path was given and every delete returned true.
     */
    object Deleted : DeleteFileState()
    object Failed : DeleteFileState()
}
