package viewmodel

/** The home screen's storage bars: used space of the internal storage and of the SD card. */
sealed class StorageState {
    /** No SD card. */
    object Idle : StorageState()

    data class Internal(val percent: Int, val used: Long, val total: Long) : StorageState()

    data class External(val percent: Int, val used: Long, val total: Long) : StorageState()
}
