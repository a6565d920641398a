package filebrowser

import model.FileItem

/** What BrowseViewModel posts to the file picker: list and root-path changes, and messages to show. */
sealed class ViewState {
    object RootPathsCleared : ViewState()
    object ItemsCleared : ViewState()
    object ItemsReset : ViewState()
    data class RootPathsLoaded(val paths: List<String>) : ViewState()
    data class ErrorMessage(val message: String?) : ViewState()
    data class FilesLoaded(val files: List<FileItem>, val isReset: Boolean) : ViewState()
    data class WarningMessage(val message: String?) : ViewState()
    data class ItemsAppended(val items: List<FileItem>) : ViewState()
    data class InfoMessage(val message: String?) : ViewState()
}
