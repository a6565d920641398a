package viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.gartetix.R
import model.FileItem
import o2.AppLogger
import java.io.File
import java.text.DecimalFormat
import java.util.Stack

/**
 * Lists the storage roots and folders of the delete-files screen and deletes the ticked files.
 * Each step is told to the screen through [state].
 */
class DeleteFileViewModel(application: Application) : BaseViewModel(application) {
    private val _state = MutableLiveData<DeleteFileState>()
    val state: LiveData<DeleteFileState> = _state

    private fun text(res: Int) = getApplication<Application>().getString(res)

    /** "1 item", "N items"; a folder that cannot be listed counts 0. */
    private fun countInfo(folder: File): String {
        val count = folder.listFiles()?.size ?: 0
        return "$count " + text(if (count == 1) R.string.item else R.string.items)
    }

    /** 1536 bytes give "1.5 KB"; zero or negative lengths give "0 B". */
    private fun sizeInfo(size: Double): String {
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (Math.log10(size) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * The root of each usable storage volume is its files dir cut before "/Android/data/"; only the
     * first two usable volumes count (internal storage, SD card).
     */
    fun showRootFiles(rootFiles: Array<File?>) {
        _state.value = DeleteFileState.RootPathsCleared
        val paths = ArrayList<String>()
        var count = 0
        rootFiles.forEach {
            if (it != null && it.exists() && it.isAbsolute && it.isDirectory && !it.isHidden) {
                val index = it.absolutePath.indexOf("/Android/data/")
                if (index >= 0 && count < 2) paths.add(it.absolutePath.substring(0, index))
                count++
            }
        }
        _state.value = DeleteFileState.RootPathsLoaded(paths)
    }

    /**
     * Lists a folder: the parent entry (empty path) when there is history or the default folder
     * exists, then the folders with their item count, then the files with their size.
     */
    fun loadDirectory(directory: File?, pathStack: Stack<String?>, defaultPath: String?, resetAdapter: Boolean) {
        _state.value = DeleteFileState.ListReset
        val items = ArrayList<FileItem>()
        if (!pathStack.empty() || (defaultPath != null && File(defaultPath).isDirectory)) {
            items.add(FileItem("...", "back", "", text(R.string.parent_folder)))
        }
        val folders = ArrayList<FileItem>()
        val files = ArrayList<FileItem>()
        try {
            directory?.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    folders.add(FileItem(file.name, "Folder", file.absolutePath, countInfo(file)))
                } else {
                    files.add(FileItem(file.name, "File", file.absolutePath, sizeInfo(file.length().toDouble()), false, file.lastModified()))
                }
            }
        } catch (e: Exception) {
            _state.value = DeleteFileState.ErrorMessage(e.message)
        }
        items.addAll(folders.sorted())
        items.addAll(files.sorted())
        _state.value = DeleteFileState.ItemsLoaded(items, resetAdapter)
    }

    /** The list of storage roots: internal storage, and the SD card when there is one. */
    fun loadRootPaths(rootPaths: ArrayList<String>) {
        _state.value = DeleteFileState.ListCleared
        val items = ArrayList<FileItem>()
        items.add(FileItem(text(R.string.internal_storage), "Folder", rootPaths[0], countInfo(File(rootPaths[0]))))
        if (rootPaths.size > 1) {
            items.add(FileItem(text(R.string.sd_card), "Folder", rootPaths[1], countInfo(File(rootPaths[1]))))
        }
        _state.value = DeleteFileState.ItemsAppended(items)
    }

    /** Deletes the files; it succeeds when there was at least one and File.delete removed each. */
    fun deleteFiles(paths: List<String>) {
        _state.value = DeleteFileState.Deleting
        var deleted = false
        var allDeleted = true
        try {
            for (path in paths) {
                if (!File(path).delete()) allDeleted = false
                deleted = true
            }
        } catch (e: Exception) {
            AppLogger.logError("DeleteFileViewModel", e)
            deleted = false
        }
        _state.value = if (deleted && allDeleted) DeleteFileState.Deleted else DeleteFileState.Failed
    }
}
