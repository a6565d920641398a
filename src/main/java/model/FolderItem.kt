package model

/**
 * A row of the folder chooser: a folder ("Folder") or the parent entry ("back", empty path), with
 * its path and an info text (item count). The parent entry sorts first, the folders by name.
 */
data class FolderItem(
    val name: String,
    val type: String,
    val path: String,
    val info: String,
    val lastModified: Long = 0L
) : Comparable<FolderItem> {
    override fun compareTo(other: FolderItem): Int =
        compareValuesBy(this, other, { it.type != "back" }, { it.name.lowercase() })
}
