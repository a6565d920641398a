package com.gartetix.service

import android.util.Log
import com.crashlytics.android.a
import com.google.android.gms.tasks.OnFailureListener

/**
 * A single shared instance serves every upload, so it keeps no per-file state.
 */
object UploadFailureListener : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Handle failure
        Log.e(FileUploadService.TAG, "Failed to upload file to cloud storage")
        // The same failure text goes to both logs; the exception itself is not passed on.
        a.a(
            "FileUploadService",
            "Failed to upload file to cloud storage"
        )
    }
}
