package model

/**
 * A row of the file lists: a folder ("Folder"), a file ("File") or the parent entry, with its path,
 * an info text (item count or size) and whether it is ticked.
 */
data class FileItem(
    val name: String,
    val type: String,
    val path: String,
    val info: String,
    var selected: Boolean = false,
    val lastModified: Long = 0L
) : Comparable<FileItem> {
    override fun compareTo(other: FileItem): Int = name.lowercase().compareTo(other.name.lowercase())
}
