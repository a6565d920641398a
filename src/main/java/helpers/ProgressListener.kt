package helpers

/** How far a backup or restore has got: progress records done of total. */
interface ProgressListener {
    suspend fun onProgress(total: Int, progress: Int)
}
