package filebrowser

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.gartetix.R
import model.FileItem
import java.io.File
import java.text.DecimalFormat
import java.util.Stack

/**
 * Lists storage for the file picker. Each call posts its states in order on the calling (main)
 * thread: the list or the root paths are cleared first, then the new ones follow.
 */
class BrowseViewModel(application: Application) : BaseViewModel(application) {
    private val state = MutableLiveData<ViewState>()
    val viewState: LiveData<ViewState> get() = state

    /** The storage roots: the part of each app files dir before "/Android/data/", at most two. */
    fun setExternalDirs(dirs: Array<File?>) {
        val roots = dirs.filterNotNull().filter { it.isDirectory && !it.isHidden }
            .map { it.absolutePath.substringBefore("/Android/data/", "") }
            .filter { it.isNotEmpty() }.take(2)
        state.value = ViewState.RootPathsCleared
        state.value = ViewState.RootPathsLoaded(roots)
    }

    /** The root list: the first root is the internal storage, the second the SD card. */
    fun setRootPaths(paths: ArrayList<String>) {
        val labels = intArrayOf(R.string.internal_storage, R.string.sd_card)
        val rows = paths.take(2).mapIndexed { i, path -> FileItem(text(labels[i]), FOLDER, path, count(File(path))) }
        state.value = ViewState.ItemsCleared
        state.value = ViewState.ItemsAppended(rows)
    }

    /**
     * Lists dir, sorted by name: the parent row ("...", empty path) while a folder was entered or
     * the backup folder exists, folders with their item count, files with their size.
     */
    fun loadDirectory(dir: File?, pathStack: Stack<String>, defaultPath: String?, reset: Boolean, type: Int) {
        state.value = if (reset) ViewState.ItemsReset else ViewState.ItemsCleared
        val rows = ArrayList<FileItem>()
        if (pathStack.isNotEmpty() || (defaultPath != null && File(defaultPath).isDirectory)) {
            rows.add(FileItem("...", BACK, "", text(R.string.parent_folder)))
        }
        try {
            dir?.listFiles()?.forEach { child ->
                if (child.isDirectory) rows.add(FileItem(child.name, FOLDER, child.absolutePath, count(child)))
                else rows.add(FileItem(child.name, FILE, child.absolutePath, size(child.length()), lastModified = child.lastModified()))
            }
        } catch (e: Exception) {
            state.value = ViewState.ErrorMessage(e.message)
        }
        rows.sort()
        state.value = ViewState.FilesLoaded(rows, reset)
    }

    private fun text(res: Int): String = getApplication<Application>().getString(res)

    /** "1 item", else "N items"; an unreadable folder counts 0. */
    private fun count(folder: File): String {
        val n = folder.listFiles()?.size ?: 0
        return "$n " + text(if (n == 1) R.string.item else R.string.items)
    }

    /** By powers of 1024: 1536 bytes gives "1.5 KB". */
    private fun size(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val unit = (Math.log10(bytes.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0, unit.toDouble())) + " " + units[unit]
    }

    private companion object {
        const val FOLDER = "Folder"
        const val FILE = "File"
        const val BACK = "back"
    }
}
